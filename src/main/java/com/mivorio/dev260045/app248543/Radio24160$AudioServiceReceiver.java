/*
 * Turns playback broadcasts from the audio service into changes to the radio screen's play and
 * pause buttons, seek bar, counter and status line. A broadcast is acted on only while the
 * activity's playlist is the one the service is playing, so playback of another list cannot redraw
 * these controls. STATE_CHANGED switches on the playback state. POSITION_CHANGED moves the seek
 * bar and counter. NOW_PLAYING_TEXT_CHANGED and ERROR set the status text, and TRACK_CHANGED is
 * matched but changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24160$AudioServiceReceiver extends BroadcastReceiver {
	
	final Radio24160 activity;
	
	public Radio24160$AudioServiceReceiver(Radio24160 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		String action = receivedIntent.getAction();
		
		// isPlayingThisPlaylist returns false while the service is unbound or the activity has no
		// playlist, so early broadcasts are dropped.
		if (activity.isPlayingThisPlaylist()) {
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String state = receivedIntent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				int playerType = receivedIntent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				
				// The state extra must hold the exact name of a PlaybackState constant, because
				// valueOf throws for any other string, including null.
				PlaybackState playbackState = PlaybackState.valueOf(state);
				
				switch (playbackState) {
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					
					activity.showCounter();
					
					// On stop, the ready message is left in place and any other status, such as a
					// finished track's title, is blanked.
					if (activity.statusText != null) {
						if (!activity.statusText.equals(activity.getString(R.string.status_ready))) {
							activity.setStatusText("");
						}
					}
					break;
				// Preparing shows the service's now-playing text and puts the seek bar and counter
				// back to zero, so a new track starts its display at 0:00 while it loads.
				case Preparing:
					if (activity.audioService != null) {
						activity.setStatusText(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					
					activity.showCounter();
					
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					
					activity.setCounterText("0:00");
					break;
				case Playing:
					activity.updateNowPlaying();
					activity.updatePlayPauseButtons(true);
					
					activity.showCounter();
					break;
				case Paused:
					// Only Paused starts the ticker that blinks the counter; the other handled
					// states stop it through showCounter.
					activity.updatePlayPauseButtons(false);
					
					activity.startCounter();
					break;
				default:
					break;
				}
				
				// The rows are redrawn after every state change so the adapter rebuilds them with
				// the new state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				// Seek position has changed
				if (activity.seekBar != null) {
					// A missing position extra counts as 0, and the counter text is still updated
					// when no seek bar has been found.
					int seekPosition = receivedIntent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					
					String timeString = TimeFormatter.format(seekPosition);
					activity.setCounterText(timeString);
				} else {
					int seekPosition = receivedIntent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					String timeString = TimeFormatter.format(seekPosition);
					activity.setCounterText(timeString);
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String statusText = receivedIntent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the ready string. A real title that
				// arrives while the service is stopped is blanked, unless the ready text is what
				// the status line shows.
				if (statusText == null || statusText.length() == 0) {
					statusText = activity.getString(R.string.status_ready);
				} else {
					if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
						if (activity.statusText != null) {
							if (!activity.statusText.equals(activity.getString(R.string.status_ready))) {
								statusText = "";
							}
						}
					}
				}
				
				activity.setStatusText(statusText);
			} else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				// A broadcast without a message leaves the status line unchanged.
				String errorMessage = receivedIntent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setStatusText(errorMessage);
				}
			}
		}
	}
	
	
}
