/*
 * Wraps Color.parseColor so it also accepts the short #RGB and #ARGB forms.
 */
package com.mivorio.dev260045.app248543;

import android.graphics.Color;

public final class ColorParser {
    public static int parseColor(String colorString) {
        if (colorString != null && colorString.charAt(0) == '#') {
            switch (colorString.length()) {
                case 4:
                case 5:
                    // Expand short form (#RGB / #ARGB) by doubling each digit
                    StringBuilder color = new StringBuilder("#");
                    for (int i = 1; i < colorString.length(); i++) {
                        char hexDigit = colorString.charAt(i);
                        color.append(hexDigit).append(hexDigit);
                    }
                    colorString = color.toString();
                    break;
            }
        }
        return Color.parseColor(colorString);
    }
}
