/*
 * Holds three lookup tables that turn the ordinal of a PlaylistStatus, PlaybackState or RepeatMode
 * constant into a small case number starting at 1. The static initializer fills them once, when
 * the class is first used. A switch can index a table by ordinal and branch on the number, so the
 * switch does not depend on the enums' declaration order.
 */
package com.mivorio.dev260045.app248543;

class EnumSwitchMaps6 {
    /**
     * Each array is sized to its enum's constant count; any constant not listed keeps the default
     * 0, which matches no numbered case.
     */
    static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode;
    static {
        // Each assignment sits in its own try, so a constant missing from the enum at run time
        // throws NoSuchFieldError and leaves only that slot at 0 while the rest of the table still
        // fills.
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
