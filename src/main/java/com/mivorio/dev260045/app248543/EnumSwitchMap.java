/*
 * Maps enum constants to case numbers by ordinal. Each table has one slot per constant of its
 * enum. The listed constants get 1, 2, 3 and so on in the order they are assigned below, and any
 * constant not listed stays 0.
 */
package com.mivorio.dev260045.app248543;

/**
 * Ordinal lookup tables for switches over enums.
 */
final class EnumSwitchMap {

	/**
	 * For example, operationResult[PlaylistStatus.ERROR_LOADING.ordinal()] holds 2.
	 */
	static final int[] operationResult =
			new int[PlaylistStatus.values().length];

	static final int[] trackPlaybackState;

	static final int[] repeatMode;

	static {
		operationResult[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		operationResult[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		operationResult[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		// The last two tables are created in the static block and sized from their enum's values()
		// before they are filled.
		trackPlaybackState = new int[PlaybackState.values().length];
		trackPlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		trackPlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		trackPlaybackState[PlaybackState.Playing.ordinal()] = 3;
		trackPlaybackState[PlaybackState.Paused.ordinal()] = 4;
		repeatMode = new int[RepeatMode.values().length];
		repeatMode[RepeatMode.OFF.ordinal()] = 1;
		repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
	}
}
