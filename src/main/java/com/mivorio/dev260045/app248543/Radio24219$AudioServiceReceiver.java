/*
 * Turns audio-service broadcasts into screen updates on its Radio24219 activity, and only while
 * that activity's playlist is the one the service is playing. State changes switch the play and
 * pause buttons, the blinking position text and the status text, then redraw the list. Position
 * broadcasts move the seek bar and counter, and now-playing text and error broadcasts rewrite the
 * status line. The activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24219$AudioServiceReceiver extends BroadcastReceiver {

	final Radio24219 activity;

	public Radio24219$AudioServiceReceiver(Radio24219 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if(activity.isPlayingThisPlaylist()) {
			if("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// valueOf throws if the STATE extra is missing or names no PlaybackState constant,
				// so the service has to send a constant's name.
				switch(PlaybackState.valueOf(stateString)) {
				case Preparing: 
					if(activity.audioService != null) {
						activity.setStatusText(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayButtons(true);
					activity.stopBlinking();
					if(activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setPositionText("0:00");
					break;

				case Stopped:
					activity.resetPosition();
					activity.updatePlayButtons(false);
					activity.stopBlinking();
					// Clears the status only when it shows something other than the app name, so
					// the idle title stays.
					if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.app_name))) {
						activity.setStatusText("");
					}
					break;

				case Playing:
					activity.updateNowPlaying();
					activity.updatePlayButtons(true);
					activity.stopBlinking();
					break;

				case Paused:
					activity.updatePlayButtons(false);
					activity.startBlinking();
					break;

				default:
					break;
				}
				{
					// Runs after every state broadcast, including states the switch ignores, so
					// the list always redraws.
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				if(activity.seekBar != null) {
					int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					activity.setPositionText(TimeFormatter.format(seekPosition));
				} else {
					int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.setPositionText(TimeFormatter.format(seekPosition));
				}
			} else if("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the app name. A non-empty one is blanked
				// instead when the service is stopped and the status already shows something other
				// than the app name.
				if(nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.app_name);
				} else if(activity.audioService != null &&
						activity.audioService.getState() == PlaybackState.Stopped &&
						activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.app_name))) {
					nowPlayingText = "";
				}
				activity.setStatusText(nowPlayingText);
			} else if(!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				// TRACK_CHANGED falls through every branch and changes nothing; ERROR shows its
				// message, and a missing message leaves the status as it was.
				String messageText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if(messageText != null) {
					activity.setStatusText(messageText);
				}
			}
		}
	}
}
