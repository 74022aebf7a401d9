/*
 * Lookup tables that turn the ordinal of a PlaylistStatus, PlaybackState or RepeatMode constant
 * into a small case number, counting from 1 in the order listed; any constant not listed keeps the
 * default 0. The tables are filled once in the static initializer and only read afterwards.
 */
package com.mivorio.dev260045.app248543;

final class EnumSwitchMaps2 {
   /**
    * Sized by values().length so that every ordinal of the enum is a valid index.
    */
   static final int[] playlistErrorSwitch = new int[PlaylistStatus.values().length];
   static final int[] playbackStateSwitch;
   static final int[] repeatModeSwitch;

   static {
      try {
         // A NoSuchFieldError means the named constant is absent at run time; the entry is skipped
         // and stays 0, and the remaining entries are still filled.
         playlistErrorSwitch[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         playlistErrorSwitch[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         playlistErrorSwitch[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // For example Stopped maps to 2 and Paused to 4, whatever their ordinals are.
      playbackStateSwitch = new int[PlaybackState.values().length];
      try {
         playbackStateSwitch[PlaybackState.Preparing.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         playbackStateSwitch[PlaybackState.Stopped.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         playbackStateSwitch[PlaybackState.Playing.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         playbackStateSwitch[PlaybackState.Paused.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      repeatModeSwitch = new int[RepeatMode.values().length];
      try {
         repeatModeSwitch[RepeatMode.OFF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         repeatModeSwitch[RepeatMode.ONE_TRACK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         repeatModeSwitch[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
