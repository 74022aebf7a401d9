/*
 * Turns player-service broadcasts into updates of the radio activity's controls, status text,
 * counter and seek bar. Each broadcast is ignored unless the activity's playlist is the one the
 * service is playing, as isCurrentPlaylist reports. A state change picks a set of button, timer
 * and counter calls for its PlaybackState and then redraws the list so the rows match. Position,
 * now-playing and error broadcasts each touch only the display they concern. The receiver reads
 * and writes the activity's package-visible fields directly, so those views may be null and are
 * checked before use.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24201$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio24201 activity;

	/**
	 * The activity creates this receiver in onStart and unregisters it in onStop, so the reference
	 * lasts no longer than that registration.
	 */
	public Radio24201$AudioServiceReceiver(Radio24201 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts about a different playlist must not change this screen, so nothing below runs
		// unless this list is current.
		if (activity.isCurrentPlaylist()) {
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String playerStateString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// valueOf needs the STATE extra to hold the exact name of a PlaybackState
				// constant; a missing extra or an unknown name throws before the switch is
				// reached.
				PlaybackState playerState = PlaybackState.valueOf(playerStateString);
				switch (playerState) {
					// A track is starting: show its now-playing text, switch to the pause button,
					// stop the position timer and restart the seek bar and counter from zero.
					case Preparing: {
						if (activity.mAudioService != null) {
							activity.setStatusText(activity.mAudioService.getNowPlayingText());
						}
						activity.updatePlayButtons(true);
						activity.refreshPositionDisplay();
						if (activity.mSeekBar != null) {
							activity.mSeekBar.setProgress(0);
						}
						activity.setCounterText("0:00");
						break;
					}
					// Stopped clears the status line unless it already shows the status_none text,
					// so that placeholder survives a stop.
					case Stopped: {
						activity.resetSeekBar();
						activity.updatePlayButtons(false);
						activity.refreshPositionDisplay();
						if (activity.mStatusText != null && !activity.mStatusText.equals(activity.getString(R.string.status_none))) {
							activity.setStatusText("");
						}
						break;
					}
					case Playing: {
						activity.updatePlaybackState();
						activity.updatePlayButtons(true);
						activity.refreshPositionDisplay();
						break;
					}
					// Paused shows the play button and starts the activity's repeating position
					// timer; the other states stop it again through refreshPositionDisplay.
					case Paused: {
						activity.updatePlayButtons(false);
						activity.startPositionTimer();
						break;
					}
					default: {
						break;
					}
				}
				// Redraws every row so the list reflects the new playback state.
				BaseAdapter la = (BaseAdapter)activity.getListAdapter();
				if (la!=null) { la.notifyDataSetChanged(); }
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				// Both branches set the counter from the same SEEK_POSITION extra, which defaults
				// to 0; only a seek bar that has already been looked up has its progress moved
				// too.
				if (activity.mSeekBar != null) {
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.mSeekBar.setProgress(seekPos);
					activity.setCounterText(TimeFormatter.format(seekPos));
				} else {
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.setCounterText(TimeFormatter.format(seekPos));
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// A non-empty text is blanked when the service is stopped and the status line
				// holds something other than status_none; a null or empty text shows status_none
				// instead.
				if (nowPlayingText != null && nowPlayingText.length() != 0) {
					if (activity.mAudioService != null && activity.mAudioService.getState() == PlaybackState.Stopped
							&& activity.mStatusText != null && !activity.mStatusText.equals(activity.getString(R.string.status_none))) {
						nowPlayingText = "";
					}
				} else {
					nowPlayingText = activity.getString(R.string.status_none);
				}
				activity.setStatusText(nowPlayingText);
			} else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if (message != null) {
					activity.setStatusText(message);
				}
			}
		}
	}
}
