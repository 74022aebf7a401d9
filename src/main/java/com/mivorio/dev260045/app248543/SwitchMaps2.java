/*
 * Lookup tables that map PlaylistStatus, PlaybackState and RepeatMode constants to small case
 * numbers starting at 1, indexed by ordinal. Any entry not set stays 0. Each store sits in its own
 * try, so a constant missing at runtime raises NoSuchFieldError for that entry only while the rest
 * of the table still fills.
 */
package com.mivorio.dev260045.app248543;

final class SwitchMaps2 {
	static final int storageErrorMap[] = new int[PlaylistStatus.values().length];
	static final int playbackStateMap[];
	static final int repeatModeMap[];
	static {
		try {
			storageErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			storageErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			storageErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError _ex) {
		}
		// Sized from the enum at runtime, so the table always covers every ordinal. For example,
		// Paused maps to 4 whatever its ordinal is.
		playbackStateMap = new int[PlaybackState.values().length];
		try {
			playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError _ex) {
		}
		repeatModeMap = new int[RepeatMode.values().length];
		try {
			repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError _ex) {
		}
	}
}
