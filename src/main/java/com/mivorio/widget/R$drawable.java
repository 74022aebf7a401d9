/*
 * Holds the int resource id of the icon drawable. It is a static final constant, so code that
 * reads it gets the value inlined.
 */
package com.mivorio.widget;

public final class R$drawable {
    public static final int icon = 2130837798;
}
