/*
 * Each array is indexed by an enum constant's ordinal and holds a case number starting at 1.
 * Constants that are not listed keep 0, which sends a switch to its default. Each assignment has
 * its own try block, so a constant missing at run time raises NoSuchFieldError that is swallowed,
 * and the rest of the table still fills. Because the sizes come from values() when the class is
 * initialised, the lengths match the enums as loaded.
 */
package com.mivorio.dev260045.app248543;

// Ordinal lookup tables used by switch statements over the player enums.
final class EnumSwitchMaps7 {
    /**
     * Preparing maps to 1, Stopped to 2, Playing to 3 and Paused to 4. Any other PlaybackState
     * reads 0.
     */
    static final int[] playbackStateMap;
    /**
     * Only the three error statuses get cases. For example, a status that is not listed reads 0.
     */
    static final int[] playlistStatusMap;
    /**
     * OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
     */
    static final int[] repeatModeMap;
    
    static {
        playlistStatusMap  = new int[PlaylistStatus.values().length];
        try {
            EnumSwitchMaps7.playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) {           
        }

        try {
        	EnumSwitchMaps7.playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
        	EnumSwitchMaps7.playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) {
        }

        playbackStateMap = new int[PlaybackState.values().length];
        try {
        	EnumSwitchMaps7.playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
        	EnumSwitchMaps7.playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
        	EnumSwitchMaps7.playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
        	EnumSwitchMaps7.playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) {
        }

        repeatModeMap = new int[RepeatMode.values().length];
        try {
        	EnumSwitchMaps7.repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
        	EnumSwitchMaps7.repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
        	EnumSwitchMaps7.repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) {            
        }
        
    }
}
