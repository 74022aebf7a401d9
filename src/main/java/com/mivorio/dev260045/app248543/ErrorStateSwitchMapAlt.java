/*
 * The three shared arrays are filled once in the static initializer, each sized to its enum's
 * constant count, so switches can index them by ordinal(). Because they are package-visible and
 * mutable, any write would alter every switch that reads them.
 */
package com.mivorio.dev260045.app248543;

/**
 * Maps enum ordinals to case numbers starting at 1 for PlaylistStatus, PlaybackState and RepeatMode
 * switches. An entry of 0 matches no case.
 */
final class ErrorStateSwitchMapAlt {
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus = new int[PlaylistStatus.values().length];
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode;

	static {
		// Each entry is set in its own try block. If a constant is absent at run time,
		// NoSuchFieldError skips just that entry, leaving it at 0, and the remaining entries are
		// still set.
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		// For example, if Playing had ordinal 1, slot 1 would end up holding 3 and a switch on it
		// would select its third case.
		$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		// Any RepeatMode constant not listed below keeps 0 in its slot, so a switch sends it to
		// the default branch.
		$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
