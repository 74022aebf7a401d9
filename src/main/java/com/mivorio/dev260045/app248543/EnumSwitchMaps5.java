/*
 * Holds three int tables, one each for PlaylistStatus, PlaybackState and RepeatMode. Each table is
 * indexed by a constant's ordinal and holds a case number counting up from 1. A switch that
 * matches on these numbers keeps working when constants are reordered; for example,
 * PlaybackState.Paused maps to 4 wherever it sits.
 */
package com.mivorio.dev260045.app248543;

// Ordinal lookup tables for switch statements over these enums.
final class EnumSwitchMaps5
{
	/**
	 * Sized from values(), so every ordinal has a slot; a slot left unset stays 0, which matches
	 * no case number.
	 */
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus = new int[PlaylistStatus.values().length];
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev260045$app248543$RepeatMode;

	static
	{
		// Each assignment sits in its own try. A constant missing from the enum at run time raises
		// NoSuchFieldError, which leaves only that slot at 0 while the rest still fill in.
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState = new int[PlaybackState.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$mivorio$dev260045$app248543$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
