/*
 * Supplies an array of class names, given a Context.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;

public interface ClassNamesProvider {
    String[] getClassNamesArray(Context context);
}
