/*
 * Turns playback broadcasts from the audio service into updates on the radio screen, writing
 * straight into the activity's package-visible fields such as seekBar, counterView and statusText.
 * Every intent is ignored unless the screen's playlist is the one the service holds. State changes
 * set the play and pause buttons, the elapsed counter and its blink timer, then redraw the list.
 * Position, now-playing text and error broadcasts touch only the counter or the status text. The
 * activity registers it in onStart and unregisters it in onStop, so it only reacts while the
 * screen is started.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio40479$AudioServiceReceiver extends BroadcastReceiver {
		final Radio40479 radio;

		public Radio40479$AudioServiceReceiver(final Radio40479 theRadio) {
			super();
			this.radio = theRadio;
		}

		/**
		 * Maps the STATE extra to a PlaybackState. A missing extra, or a name that matches no
		 * constant, gives null, so onReceive can return quietly instead of letting valueOf throw.
		 */
		private static PlaybackState parseState(final String name) {
			if (name == null) {
				return null;
			}
			try {
				return PlaybackState.valueOf(name);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Broadcasts for another playlist leave this screen untouched. isPlayingThisPlaylist
			// is also false while no service is bound, so early broadcasts are dropped too.
			if (radio.isPlayingThisPlaylist()) {
				if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
					String name = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
					intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);

					final PlaybackState state = parseState(name);
					if (state == null) {
						return;
					}

					// Preparing resets the display for a new track: the pause button is shown, the
					// seek bar goes to 0 and the counter to 0:00, and the now-playing text is
					// taken from the service when one is bound.
					switch (state) {
						case Preparing: {
							if (radio.audioService != null) {
								radio.setNowPlayingText(radio.audioService.getNowPlayingText());
							}

							radio.updatePlayPauseButtons(true);

							// Stopping the blink timer is always paired with making the counter
							// visible, so the counter never stays in whatever visibility the timer
							// left it.
							if (radio.counterTimer != null) {
								if (radio.counterView != null) {
									radio.counterTimer.stop();
									radio.counterView.setVisibility(View.VISIBLE);
								}
							}

							if (radio.seekBar != null) {
								radio.seekBar.setProgress(0);
							}

							radio.setCounterText("0:00");
							break;
						}

						case Playing: {
							radio.updateNowPlaying();
							radio.updatePlayPauseButtons(true);

							if (radio.counterTimer != null) {
								if (radio.counterView != null) {
									radio.counterTimer.stop();
									radio.counterView.setVisibility(View.VISIBLE);
								}
							}

							break;
						}

						// Paused is the only state that starts the blink timer. Preparing, Playing
						// and Stopped all stop it again.
						case Paused: {
							radio.updatePlayPauseButtons(false);
							if (radio.counterTimer != null) {
								radio.counterTimer.start();
							}
							break;
						}

						case Stopped: {
							// onStop clears the seekBar reference, so it may be null here and is
							// looked up from the layout again before being reset.
							if (radio.seekBar == null) {
								radio.seekBar = (SeekBar) radio.findViewById(R.id.audioSeekBar);
							}

							if (radio.seekBar != null) {
								radio.seekBar.setProgress(0);
							}

							radio.setCounterText("0:00");
							radio.updatePlayPauseButtons(false);
							if (radio.counterTimer != null) {
								if (radio.counterView != null) {
									radio.counterTimer.stop();
									radio.counterView.setVisibility(View.VISIBLE);
								}
							}

							// Set now playing text
							if (radio.statusText != null &&
									!radio.statusText.equals(radio.getString(R.string.loading_message))) {
								// The text is blanked only when it isn't the loading message, so a
								// stop that arrives during a load keeps "loading" on screen. A
								// null statusText is also left alone.
								radio.setNowPlayingText("");
							}

							break;
						}

						default: {
							// Do nothing
							break;
						}
					}

					// Runs after every parsed state, including ones the switch ignores, so the
					// list rows are redrawn. An unparsable state returned earlier and skips this.
					final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
					// The counter text follows SEEK_POSITION (0 when the extra is absent) with or
					// without a seek bar. The bar's progress is only set when a bar is held.
					if (radio.seekBar != null) {
						final int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
						radio.seekBar.setProgress(position);
						radio.setCounterText(TimeFormatter.format(position));
					} else {
						final int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
						radio.setCounterText(TimeFormatter.format(position));
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
					// A missing or empty text becomes the loading message. A real text is blanked
					// instead when the service reports Stopped and the screen isn't showing the
					// loading message, matching the Stopped branch above.
					if (nowPlayingText == null || nowPlayingText.length() == 0) {
						nowPlayingText = radio.getString(R.string.loading_message);
					} else if (radio.audioService != null) {
						final PlaybackState playbackState = radio.audioService.getState();

						if (playbackState == PlaybackState.Stopped && radio.statusText != null &&
								!radio.statusText.equals(radio.getString(R.string.loading_message))) {
							nowPlayingText = "";
						}
					}

					radio.setNowPlayingText(nowPlayingText);
				} else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
					// Do nothing
				} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
					// An error broadcast without a message leaves the status text unchanged.
					final String error = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
					if (error != null) {
						radio.setNowPlayingText(error);
					}
				}
			}
		}
	}
