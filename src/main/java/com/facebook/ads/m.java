package com.facebook.ads;

// Ordinal lookup table used by switch statements over n.
final class m {
    /**
     * Slots default to 0. VIDEO maps to 1 and DISPLAY to 2, and those numbers are the switch case
     * labels.
     */
    static final int[] $SwitchMap$com$facebook$ads$n = new int[n.values().length];

    static {
        // If a constant is missing at run time, its slot stays 0 instead of failing.
        try {
            $SwitchMap$com$facebook$ads$n[n.VIDEO.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$facebook$ads$n[n.DISPLAY.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) {
        }
    }
}
