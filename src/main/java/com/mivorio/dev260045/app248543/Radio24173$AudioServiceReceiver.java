/*
 * Mirrors playback broadcasts from the audio service onto the Radio24173 screen it holds. A
 * broadcast changes anything only while the activity's playlist is the one the service is playing.
 * STATE_CHANGED switches on the PlaybackState name in its STATE extra to set the controls, the
 * blinking of the position label, the seek bar and the now-playing text, then redraws the list.
 * POSITION_CHANGED moves the seek bar and position label. NOW_PLAYING_TEXT_CHANGED and ERROR
 * replace the now-playing text. The receiver keeps only the activity passed to its constructor and
 * works on that activity's package-visible fields and methods directly.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24173$AudioServiceReceiver extends BroadcastReceiver {

	/**
	 * Set once in the constructor; every branch below reads and writes the screen's state through
	 * it.
	 */
	final Radio24173 activity;

	public Radio24173$AudioServiceReceiver(Radio24173 radio) {
		super();
		activity = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// isPlayingPlaylist is false when the service is not bound or plays another playlist, and
		// then the broadcast is dropped whatever its action.
		boolean isPlaying = activity.isPlayingPlaylist();
		if (isPlaying) {
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent
						.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra(
						"com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);

				// valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException when the STATE extra is absent, so the sender must always
				// put a valid PlaybackState name.
				switch (PlaybackState.valueOf(stateName)) {
				// A track is being prepared: the now-playing text is taken from the service, the
				// counter restarts at 0:00 and the label stops blinking.
				case Preparing:
					if (activity.audioService != null) {
						activity.setNowPlayingText(activity.audioService.getNowPlayingText());
					}
					activity.updateControls(true);
					activity.stopBlinking();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setPositionText("0:00");
					break;

				// Paused shows the play button again and starts the ticker that blinks the
				// position label.
				case Paused:
					activity.updateControls(false);
					activity.startBlinking();
					break;

				case Playing:
					activity.updatePlaybackUi();
					activity.updateControls(true);
					activity.stopBlinking();
					break;

				// On stop, the now-playing text is cleared unless it currently shows the stream
				// label, which therefore survives a stop.
				case Stopped:
					activity.resetPosition();
					activity.updateControls(false);
					activity.stopBlinking();

					if ((activity.statusText != null)
							&& !activity.statusText
									.equals(activity.getString(R.string.label_stream))) {
						activity.setNowPlayingText("");
					}
					break;

				default:
					break;
				}

				// Runs after every state, the default one included, so the rows redraw with the
				// new state; the cast requires the list adapter to be a BaseAdapter.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// Without a seek bar the position text is still updated from the same
				// SEEK_POSITION extra, which defaults to 0.
				if (activity.seekBar != null) {
					int seekPosition = intent
							.getIntExtra(
									"com.mivorio.dev260045.app248543.extra.SEEK_POSITION",
									0);
					activity.seekBar.setProgress(seekPosition);
					activity.setPositionText(TimeFormatter.format(seekPosition));
				} else {
					int seekPosition = intent
							.getIntExtra(
									"com.mivorio.dev260045.app248543.extra.SEEK_POSITION",
									0);
					activity.setPositionText(TimeFormatter.format(seekPosition));
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String nowPlayingText = intent
						.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// A missing or empty text shows the stream label instead.
				boolean showNotPlaying = ((nowPlayingText == null) || (nowPlayingText
						.length() == 0));
				if (showNotPlaying) {
					nowPlayingText = activity.getString(R.string.label_stream);
				} else if ((activity.audioService != null)
						&& (activity.audioService.getState() == PlaybackState.Stopped)
						&& ((activity.statusText != null) && !activity.statusText
								.equals(activity.getString(R.string.label_stream)))) {
					// A non-empty text is blanked while the service is stopped and the screen
					// shows something other than the stream label, matching the Stopped case
					// above.
					nowPlayingText = "";
				}
				activity.setNowPlayingText(nowPlayingText);
			} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				String errorMsg = intent
						.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				// A missing message leaves the current text on screen.
				if (errorMsg != null) {
					activity.setNowPlayingText(errorMsg);
				}
			}
		}
	}
}
