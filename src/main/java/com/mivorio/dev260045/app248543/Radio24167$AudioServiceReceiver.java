/*
 * Turns the audio service's broadcasts into screen updates on the Radio24167 activity it holds.
 * Every action is ignored unless isPlayingThisPlaylist reports that the service is playing the
 * activity's own playlist. STATE_CHANGED drives the control buttons, counter, seek bar and list
 * rows. POSITION_CHANGED moves the seek bar and counter text. NOW_PLAYING_TEXT_CHANGED and ERROR
 * set the status line.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24167$AudioServiceReceiver
		extends BroadcastReceiver {
		
	/**
	 * The activity whose fields and methods each handled broadcast reads and changes.
	 */
	final Radio24167 activity;

	public Radio24167$AudioServiceReceiver(Radio24167
    										activityLocal) {
		activity = activityLocal;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (activity
				.isPlayingThisPlaylist() == true) {
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String stateString =
						intent.getStringExtra(
								"com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra(
						"com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// The STATE extra must name a PlaybackState constant exactly; valueOf throws for
				// any other string, including null.
				PlaybackState newState = PlaybackState.valueOf
						(stateString);
				switch (newState) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setStatusText(activity
								.audioService.getNowPlayingText());
					}
					// Preparing counts as playing for the buttons, so pause shows, and the seek
					// bar and counter restart from zero.
					activity.updateControlButtons(true);
					activity.showCounter();
					if (activity.seekBar != null) {
						// Reset seek bar
						activity.seekBar.setProgress(0);
					}
					
					activity.setCounterText("0:00");
					break;
					
				// Paused shows the play button and starts the activity's progress ticker; Playing
				// and Stopped call showCounter, which stops that ticker again.
				case Paused:
					activity.updateControlButtons(false);
					activity.startProgressTicker();
					break;
					
				case Playing:
					activity.updatePlaybackUi();
					activity.updateControlButtons(true);
					activity.showCounter();
					break;
				
				// On Stopped the status line is cleared unless it currently holds the default
				// R.string.playing text, which is kept.
				case Stopped:
					activity.resetSeekBar();
					activity.updateControlButtons(false);
					activity.showCounter();
					if (activity.statusText != null) {
						if (!activity.statusText.equals(activity
								.getString(R.string.playing))) {
							activity.setStatusText("");
						}
					}
					break;

				default:
					break;
				}
					
				// The list rows are redrawn after every STATE_CHANGED, whatever the new state was.
				BaseAdapter adapter = (BaseAdapter) activity
						.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
					
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED"
					.equals(action) == true)
			{
				// Both branches write the counter text; only the seek bar update depends on the
				// bar being present. A missing SEEK_POSITION extra counts as 0.
				if (activity.seekBar != null) {
					int position = intent.getIntExtra(
							"com.mivorio.dev260045.app248543.extra.SEEK_POSITION",
							0);
					activity.seekBar.setProgress(position);
					activity.setCounterText(TimeFormatter
							.format(position));
				} else {
					int position = intent.getIntExtra(
							"com.mivorio.dev260045.app248543.extra.SEEK_POSITION",
							0);
					activity.setCounterText(TimeFormatter
							.format(position));
				}
    		} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED"
    				.equals(action) == true) {
    			String message = intent.getStringExtra(
    					"com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
    			
    			// Update the status bar with current message or title, or with a default message
				// if nothing is playing.
    			if (message == null || message.length() == 0) {
					// A missing or empty text is replaced by the default R.string.playing string,
					// so "" becomes that string.
					message = activity.getString(R.string.playing);
				} else {
					// Clear the text while stopped, unless the default status is shown.
					if (activity.audioService != null) {
						// A non-empty text is blanked while the service is Stopped, unless the
						// status line already shows the default string; in that case the new text
						// is set.
						if (activity.audioService.getState() ==
								PlaybackState.Stopped) {
							if (activity.statusText != null) {
								if (!activity.statusText.equals(activity
										.getString(R.string.playing))) {
									message = "";
								}
							}
						}
					}
				}
    			
    			activity.setStatusText(message);
					
			} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR"
					.equals(action) == true) {
				String message = intent.getStringExtra(
						"com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				// An ERROR broadcast without a message leaves the status line as it was.
				if (message != null) {
					activity.setStatusText(message);
				}
			}
		}
	}
}
