/*
 * Turns the playback service's broadcasts into updates of the radio activity's views, using the
 * activity's static show and timer helpers and its package-visible fields. A broadcast is dropped
 * unless the activity's playlist is the one the service currently holds, so another activity's
 * playback never changes these views. A state change switches the play/pause buttons, the status
 * line, the counter and the progress timer, and then has the list adapter redraw its rows.
 * Position, now-playing text and error broadcasts each update a single view.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio40483$AudioServiceReceiver extends BroadcastReceiver {
		final Radio40483 radio;
		
		public Radio40483$AudioServiceReceiver(Radio40483 radio) {
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Only react while this activity's playlist is the one being played.
			if (!radio.isCurrentPlaylistActive())
				return;
			
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				int mode = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				
				// valueOf throws on a null state extra or a name that is not a PlaybackState
				// constant, so the sender has to put one of those names in the extra.
				PlaybackState playbackState = PlaybackState.valueOf(state);
				switch (playbackState) {
				// Preparing resets the seek bar and counter to zero and stops the timer, so a new
				// track starts from a clean display.
				case Preparing:
					if (radio.audioService != null)
						Radio40483.showStatus(radio, radio.audioService.getNowPlayingText());
					Radio40483.showPlaying(radio, true);
					Radio40483.stopProgressTimer(radio);
					
					// Start with a zero counter.
					if (radio.seekBar != null)
						radio.seekBar.setProgress(0);

					Radio40483.showCounter(radio, "0:00");
					break;
					
				case Stopped:
					Radio40483.resetProgress(radio);
					Radio40483.showPlaying(radio, false);
					Radio40483.stopProgressTimer(radio);
					// The status is cleared only when it holds something other than the
					// no-now-playing placeholder, so that placeholder survives a stop.
					if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_now_playing_text)))
						Radio40483.showStatus(radio, "");
					break;
					
				case Playing:
					radio.updateNowPlaying();
					Radio40483.showPlaying(radio, true);
					// stopProgressTimer also makes the counter view visible again, so Playing and
					// Preparing always leave the counter shown.
					Radio40483.stopProgressTimer(radio);
					break;
					
				case Paused:
					Radio40483.showPlaying(radio, false);
					// Paused is the only state that starts the repeating timer; every other
					// handled state stops it.
					Radio40483.startProgressTimer(radio);
					break;
					
				default:
					break;
				}
				
				// Runs after every state change, including unhandled ones, so the rows redraw to
				// show the new state.
				BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				// Update seekbar, if it exists.
				if (radio.seekBar != null) {
					// Both branches show the same formatted position on the counter; the seek bar
					// gets the raw value only when it exists. A missing extra reads as 0.
					int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					
					radio.seekBar.setProgress(seekPosition);
					Radio40483.showCounter(radio, Radio40483.formatPosition(seekPosition));
				} else {
					int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					Radio40483.showCounter(radio, Radio40483.formatPosition(seekPosition));
				}
					
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String statusText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				
				// An empty or missing text is replaced by the placeholder. A non-empty text that
				// arrives while the service is stopped is blanked, unless the status already shows
				// the placeholder.
				if (statusText == null || statusText.length() == 0)
					statusText = radio.getString(R.string.no_now_playing_text);
				else if (radio.audioService != null && radio.audioService.getState() == PlaybackState.Stopped && radio.statusText != null)
					if (!radio.statusText.equals(radio.getString(R.string.no_now_playing_text)))
						// Don't show now playing data while stopped.
						statusText = "";
				
				Radio40483.showStatus(radio, statusText);

			} else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {

			} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				// A null message leaves the current status text untouched.
				String error = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if (error != null)
					Radio40483.showStatus(radio, error);
			}
			
		}
}
