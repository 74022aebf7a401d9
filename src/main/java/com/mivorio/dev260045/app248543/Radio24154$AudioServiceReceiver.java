/*
 * Keeps the activity's playback display in step with broadcasts from the audio service, but only
 * while isPlayingThisPlaylist() holds; while the service plays another playlist, every event is
 * dropped. STATE_CHANGED switches on the PlaybackState name in the STATE extra and resets or
 * restarts the seek bar, counter, play and pause buttons, status line and progress updates.
 * POSITION_CHANGED moves the seek bar and counter. NOW_PLAYING_TEXT_CHANGED and ERROR feed the
 * status line. The activity registers this receiver in onStart and unregisters it in onStop, so it
 * gets broadcasts only between those calls.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Class implementing a broadcast receiver for audio service status messages
 *
 */
public class Radio24154$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * Every branch reads or changes this activity's package-private fields and calls its static
	 * helpers.
	 */
	final Radio24154 activity;

	public Radio24154$AudioServiceReceiver(Radio24154 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Handle broadcasts for tracks currently playing only
		if (activity.isPlayingThisPlaylist())
		{
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				
				// valueOf throws IllegalArgumentException for a name that is not a PlaybackState
				// constant, and NullPointerException when the STATE extra is missing, so senders
				// must always include a valid state name.
				PlaybackState state = PlaybackState.valueOf(stateString);
				switch (state)
				{
					// Stopped rewinds the seek bar and counter to 0:00, shows the play button and
					// halts the progress updates.
					case Stopped:
						Radio24154.resetProgress(activity);
						Radio24154.showPlayButtons(activity, false);
						Radio24154.stopProgressAndShowNowPlaying(activity);
						
						// The status is cleared on stop unless it already shows the string
						// R.string.loading_message.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.loading_message)))
						{
							Radio24154.showStatus(activity, "");
						}
						break;
					case Playing:
						Radio24154.hasPlaylistHeader();
						Radio24154.showsCounter();
						activity.updateNowPlaying();
						Radio24154.showPlayButtons(activity, true);
						Radio24154.stopProgressAndShowNowPlaying(activity);
						break;
					// Paused swaps the pause button back to play and restarts the repeating
					// progress task, which runs only in this state.
					case Paused:
						Radio24154.showPlayButtons(activity, false);
						Radio24154.startProgressUpdates(activity);
						break;
					// Preparing shows the service's now-playing text and sets position 0 before
					// any POSITION_CHANGED arrives.
					case Preparing:
						if (activity.audioService != null)
						{
							Radio24154.showStatus(activity, activity.audioService.getNowPlayingText());
						}
						Radio24154.showPlayButtons(activity, true);
						Radio24154.stopProgressAndShowNowPlaying(activity);
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						Radio24154.showCounter(activity, "0:00");
						break;
					default:
						break;
				}
				
				// Every state change redraws the list so rows can reflect the new state. The cast
				// requires the list adapter to be a BaseAdapter.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
			{
				// The offset goes straight into the seek bar and, formatted by formatTime, into
				// the counter. Without a seek bar, only the counter changes.
				if (activity.seekBar != null)
				{
					int offset = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(offset);
					Radio24154.showCounter(activity, Radio24154.formatTime(offset));
				}
				else
				{
					Radio24154.showsCounter();
					int offset = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					Radio24154.showCounter(activity, Radio24154.formatTime(offset));
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action))
			{
				// Nothing to do
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				Radio24154.showsNowPlayingText();
				String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// Empty text becomes the string R.string.loading_message.
				if (statusString == null || statusString.length() == 0)
				{
					statusString = activity.getString(R.string.loading_message);
				}
				else
				{
					// The text is blanked only when the service is bound and Stopped and the
					// status already shows something other than the loading message. Otherwise the
					// incoming text is shown, for example during playback or while the status
					// reads the loading message.
					if (!(activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) ||
						(activity.statusText == null || activity.statusText.equals(activity.getString(R.string.loading_message))))
					{
						// Do nothing
					}
					else
					{
						statusString = "";
					}
				}
				Radio24154.showStatus(activity, statusString);
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
			{
				String errorString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				
				// A missing message leaves the status line unchanged.
				if (errorString != null)
				{
					Radio24154.showStatus(activity, errorString);
				}
			}
		}
	}
}
