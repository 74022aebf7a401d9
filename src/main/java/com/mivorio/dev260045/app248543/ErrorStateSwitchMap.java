/*
 * The three arrays are filled once in the static initializer, each sized to its enum's constant
 * count, so a switch can index them with ordinal(). They are shared and package-visible, and
 * writing to them would change every switch that reads them.
 */
package com.mivorio.dev260045.app248543;

/**
 * Lookup tables from enum ordinal to a case number starting at 1, for switches over PlaylistStatus,
 * PlaybackState and RepeatMode. An entry left at 0 matches no case.
 */
final class ErrorStateSwitchMap {
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus = new int[PlaylistStatus.values().length];
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode;

	static {
		// Each assignment has its own try block. A constant missing from the enum at run time
		// raises NoSuchFieldError, which leaves only that slot at 0 while the other slots are
		// still filled.
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		// For example, if Paused had ordinal 2, slot 2 of this array would hold 4 once the block
		// below finishes, and a switch would take its fourth case.
		$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		// With three RepeatMode cases, a RepeatMode that has any extra constant keeps 0 in that
		// slot and falls to the default branch.
		$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
	}
}
