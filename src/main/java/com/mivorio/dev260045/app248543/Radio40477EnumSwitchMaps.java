/*
 * Builds three static int tables, one per enum. Each table is sized to the enum's value count, is
 * indexed by ordinal, and maps the listed constants to case numbers starting at 1. Switch code
 * reads table[value.ordinal()] and branches on that number, so the branches still hold if the
 * constants are reordered. Ordinals that are not listed keep the default 0, which matches no
 * numbered case.
 */
package com.mivorio.dev260045.app248543;

// Ordinal lookup tables used by switch statements over the player enums
final class Radio40477EnumSwitchMaps
{

    Radio40477EnumSwitchMaps()
    {
    }

    /**
     * ERROR_SAVING maps to 1, ERROR_LOADING to 2 and ERROR_EXPANDING to 3; every other status
     * reads 0.
     */
    static final int $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[];
    /**
     * Preparing maps to 1, Stopped to 2, Playing to 3 and Paused to 4.
     */
    static final int $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[];
    /**
     * OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
     */
    static final int $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[];

    static 
    {
        $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            // Each store has its own try, so a constant missing from the enum at run time raises
            // NoSuchFieldError only for that entry; the entry stays 0 and the others still fill
            // in.
            $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        // For example, if Paused were the first PlaybackState constant, this table would hold 4 at
        // index 0.
        $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
        try
        {
            $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror9) { }
    }
}
