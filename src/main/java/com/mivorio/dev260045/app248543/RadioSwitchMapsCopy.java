/*
 * Holds three int tables that turn PlaylistStatus, PlaybackState and RepeatMode ordinals into
 * small case numbers starting at 1. The static initializer fills them once when the class loads,
 * and each table has one slot per enum constant.
 */
package com.mivorio.dev260045.app248543;

final class RadioSwitchMapsCopy {

	// Static variables
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus = new int[PlaylistStatus
			.values().length];
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode;

	// -------------------------------------------------------------------------
	// Static initializer
	// -------------------------------------------------------------------------

	static {
		// Every store is wrapped so that a constant missing from the enum at run time raises
		// NoSuchFieldError, which is ignored. That slot stays 0 and the other stores still run.
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_SAVING
					.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_LOADING
					.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING
					.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}

		// Each array is created just before its entries are set. The static initializer may assign
		// each final field only once.
		$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState = new int[PlaybackState
				.values().length];

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Preparing
					.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Stopped
					.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Playing
					.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Paused
					.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}

		$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode = new int[RepeatMode
				.values().length];

		// Example: if ONE_TRACK had ordinal 0, slot 0 would hold 2. The numbers follow this
		// block's order, not the enum's.
		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.OFF
					.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ONE_TRACK
					.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ALL_TRACKS
					.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
	}
}
