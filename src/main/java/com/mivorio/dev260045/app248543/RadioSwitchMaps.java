/*
 * Fills three lookup tables once, when the class loads. Each table is sized to its enum's constant
 * count, so every ordinal is a valid index even when only some constants get a case number.
 */
package com.mivorio.dev260045.app248543;

/**
 * Maps each enum constant's ordinal to a fixed case number, starting at 1, so switches on
 * PlaylistStatus, PlaybackState and RepeatMode can index these tables. Ordinals not listed here stay
 * 0.
 */
final class RadioSwitchMaps {
    /**
     * Only this table is created in its declaration; the other two final fields are assigned
     * exactly once in the static block below.
     */
    static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode;

    static {
        // Each store sits in its own try block. If a constant is absent from the enum at run time,
        // the access throws NoSuchFieldError, which is swallowed, and the remaining entries are
        // still filled.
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
        // Example: if Preparing had ordinal 2, index 2 of this table would hold 1 after the next
        // statement. Slots for constants that are not listed keep the default 0.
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
        // The case numbers follow this block's order, not the enum's: OFF, ONE_TRACK and
        // ALL_TRACKS get 1, 2 and 3 whatever their ordinals are.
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
