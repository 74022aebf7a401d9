/*
 * Turns playback-service broadcasts into updates on the Radio24178 screen passed to the
 * constructor. Every action is ignored unless the screen's playlist is the one the service holds.
 * STATE_CHANGED maps the state extra onto buttons, time text, seek bar and status line, then
 * redraws the list so rows can reflect the new state. POSITION_CHANGED moves the seek bar and
 * counter, and NOW_PLAYING_TEXT_CHANGED and ERROR set the status line.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24178$AudioServiceReceiver extends BroadcastReceiver {
	
	final Radio24178 activity;
	
	public Radio24178$AudioServiceReceiver(Radio24178 activity24178) {
		activity = activity24178;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts about another playlist are dropped so they cannot repaint this screen with
		// someone else's track.
		if (activity.isPlayingPlaylist24178()) {
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED"
					.equals(action)) {
				String stateValue = intent
						.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);

				// valueOf throws if the state extra is null or names no PlaybackState constant, so
				// every STATE_CHANGED sender must include a valid name.
				switch (PlaybackState.valueOf(stateValue)) {
				// A track is starting: show its now-playing text and put the seek bar and counter
				// back to 0:00 before positions arrive.
				case Preparing: {
					if (activity.service != null) {
						activity.setStatusText24178(activity.service.getNowPlayingText());
					}
					activity.updateButtons24178(true);
					activity.showTimeView24178();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeText24178("0:00");
					break;
				}
				case Playing:
					activity.refreshPlayback24178();
					activity.updateButtons24178(true);
					activity.showTimeView24178();
					break;
				// The status line is blanked on stop unless it already shows the no-station text,
				// so that placeholder is kept.
				case Stopped: {
					activity.resetProgress24178();
					activity.updateButtons24178(false);
					activity.showTimeView24178();
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.station_none))) {
						activity.setStatusText24178("");
					}
					break;
				}
				// Paused starts the repeating blink task; the other states call showTimeView24178,
				// which stops it and leaves the time text visible.
				case Paused: {
					activity.updateButtons24178(false);
					activity.startPositionTimer24178();
					break;
				}
				}
				
				// Redrawn after every state change so rows that show the playing or paused track
				// pick up the new state.
				BaseAdapter la = (BaseAdapter)activity.getListAdapter();
				if (la != null) {
					la.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// The seek bar can be null after onStop clears it; the counter text is still
				// updated in that case.
				if (activity.seekBar != null) {
					int position = intent
							.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity
							.setTimeText24178(TimeFormatter.format(position));
				} else {
					int position = intent
							.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity
							.setTimeText24178(TimeFormatter.format(position));
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String text = intent
						.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// An empty text becomes the no-station string; a text that arrives while the
				// service is stopped is blanked, unless the status line already shows the
				// no-station string.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.station_none);
				}
				else if (activity.service != null && activity.service.getState() == PlaybackState.Stopped) {
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.station_none))) {
						text = "";
					}
				}
				activity
						.setStatusText24178(text);
			} else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				String errorMessage = intent
						.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setStatusText24178(errorMessage);
				}
			}
		}
	}
}
