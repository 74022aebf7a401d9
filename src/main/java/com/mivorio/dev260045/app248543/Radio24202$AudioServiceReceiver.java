/*
 * Reacts to the audio service's broadcasts by updating the owning activity's play/pause buttons,
 * seek bar, elapsed counter and status text. It works directly on the activity's package-visible
 * fields, which the activity can null out (onStop clears seekBar), so each use is null-checked
 * first. Every state change also notifies the list adapter so the playlist rows redraw with the
 * new state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Media player service broadcast receiver.
 */
public class Radio24202$AudioServiceReceiver extends BroadcastReceiver {
	final  Radio24202 activity;

	public Radio24202$AudioServiceReceiver(Radio24202 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Broadcasts arriving while the service is on some other playlist are dropped entirely,
		// errors included, so this screen only mirrors playback of its own playlist.
		if (activity.isServicePlayingPlaylist()) {
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				// The state of the service has changed.
				final String stateName = intent.getStringExtra(
						"com.mivorio.dev260045.app248543.extra.STATE");
				// The player type extra is read, but its value is not used by any branch.
				intent.getIntExtra(
						"com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold the exact name of a PlaybackState constant; valueOf
				// throws if the name is unknown or the extra is absent.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
					case Playing:
						activity.updateNowPlaying();
						activity.updatePlayPauseButtons(true);
						// In Playing, Preparing and Stopped the progress timer is stopped and the
						// elapsed view is forced visible; only Paused starts the timer.
						if (activity.progressTimer != null &&
								activity.elapsedTextView != null) {
							activity.progressTimer.stop();
							activity.elapsedTextView.setVisibility(View.VISIBLE);
						}
						break;
					case Preparing:
						if (activity.audioService != null) {
							// Display the name of the current item.
							activity.setStatusText(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						if (activity.progressTimer != null &&
								activity.elapsedTextView != null) {
							// Prepare counter display.
							activity.progressTimer.stop();
							activity.elapsedTextView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null) {
							// Prepare seek bar control.
							activity.seekBar.setProgress(0);
						}
						activity.setElapsedText(Radio24202.INITIAL_COUNTER_STRING);
						break;
					case Stopped:
						// onStop nulls seekBar, so the Stopped case looks it up again before
						// resetting it to 0.
						if (activity.seekBar == null) {
							// Prepare seek bar control.
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setElapsedText(Radio24202.INITIAL_COUNTER_STRING);
						activity.updatePlayPauseButtons(false);
						if (activity.progressTimer != null &&
								activity.elapsedTextView != null) {
							// Clear counter display.
							activity.progressTimer.stop();
							activity.elapsedTextView.setVisibility(View.VISIBLE);
						}
						// The status is cleared on stop unless it is showing the "title not
						// available" text, which is left in place.
						if (activity.statusText != null &&
								!activity.statusText.equals(activity.getString(R.string.
									title_not_available))) {
							activity.setStatusText("");
						}
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.progressTimer != null) {
							activity.progressTimer.start();
						}
						break;
					default:
						break;
				}

				// Let the adapter know about the state change.
				BaseAdapter adapter =
						(BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				// Without a seek bar, only the elapsed counter follows the position.
				if (activity.seekBar != null) {
					int seekPosition = intent.getIntExtra(
							"com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					activity.setElapsedText(TimeFormatter.format(seekPosition));
				}
				else {
					final int position = intent.getIntExtra(
						"com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.setElapsedText(TimeFormatter.format(position));
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra(
						"com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// A missing or empty text becomes the "title not available" string. Non-empty text
				// is blanked while the service reports Stopped, unless the status already shows
				// that string.
				if (text != null && text.length() != 0) {
					if (activity.audioService != null &&
							activity.audioService.getState() == PlaybackState.Stopped &&
							activity.statusText != null &&
							!activity.statusText.equals(activity.getString(R.string.
								title_not_available))) {
						// Playback has been stopped; clear status text.
						text = "";
					}
				}
				else {
					// Set generic no-info title.
					text = activity.getString(R.string.title_not_available);
				}
				activity.setStatusText(text);
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
				// The current-track info is already displayed; nothing to do here.
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				// An error occurred while playing.
				String error = intent.getStringExtra(
						"com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");

				// An error broadcast without a message leaves the current status text untouched.
				if (error != null) {
					activity.setStatusText(error);
				}
			}
		}
	}
}
