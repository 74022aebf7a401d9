/*
 * Reacts to the audio service's STATE_CHANGED, POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED and
 * ERROR broadcasts by calling straight into the activity's package-private fields and helpers.
 * Every branch is skipped unless the service is on the activity's playlist, so broadcasts about
 * another playlist leave this screen as it is. Actions that match no branch are ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

// Updates the player controls and the now playing text in response to audio service broadcasts
public class Radio24186$AudioServiceReceiver extends BroadcastReceiver {
	final Radio24186 activity;
	
	public Radio24186$AudioServiceReceiver(Radio24186 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (activity.isServiceOnPlaylist()) {
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String stateText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold the name of a PlaybackState constant; valueOf throws
				// on null or on any other string.
				PlaybackState state = PlaybackState.valueOf(stateText);
				switch (state) {
				// Preparing fills in the new track's text and resets the seek bar and counter to
				// 0:00.
				case Preparing:
				    if (activity.audioService != null) {
				    	activity.setNowPlayingText(activity.audioService.getNowPlayingText());
				    }
				    activity.updatePlayButtons(true);
				    activity.stopProgressUpdates();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCounterText("0:00");
					break;
				case Stopped:
					activity.resetProgress();
			    	activity.updatePlayButtons(false); 					        
			    	activity.stopProgressUpdates();
				    // Stopped blanks the now playing text unless it is the idle text; for example
				    // an error message is cleared, while the idle text stays.
				    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.idle_text))) {
					    activity.setNowPlayingText("");
				    }
				    break;
				case Playing:
					activity.refreshPlaybackState();
					activity.updatePlayButtons(true);
					activity.stopProgressUpdates();
					break;
				// Only Paused starts progressUpdater; Preparing, Stopped and Playing stop it and
				// leave the counter visible.
				case Paused:
					activity.updatePlayButtons(false);
					activity.startProgressUpdates();
				    break;
				default:
				    break;
				}
				
				// The list is redrawn after every state change, whatever the new state is.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// A missing SEEK_POSITION extra counts as 0; the counter is updated even when
					// there is no seek bar.
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPos);
					activity.setCounterText(TimeFormatter.format(seekPos));
				} else {					
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.setCounterText(TimeFormatter.format(seekPos));
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");					
				if (nowPlayingText != null && nowPlayingText.length() != 0) {
					// Non-empty text is blanked while the service is stopped and the current text
					// is not the idle text; null or empty text is replaced by the idle text.
					if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.idle_text))) {
						nowPlayingText = "";						
					}
				} else {
					nowPlayingText = activity.getString(R.string.idle_text); 
				}
				activity.setNowPlayingText(nowPlayingText);
			} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				// An ERROR broadcast without a message changes nothing.
				if (errorMessage != null) {
					activity.setNowPlayingText(errorMessage);
				} 
			}
		}
	}	
}
