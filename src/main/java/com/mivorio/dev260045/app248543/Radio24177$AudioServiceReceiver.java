/*
 * Mirrors the playback service's broadcasts onto the Radio24177 screen it was built with. Each
 * intent is first gated on the activity showing the same playlist the service holds. The action
 * then picks a branch that rewrites the title, position text, seek bar, play/pause buttons and
 * blink tick through the activity's package-private fields and methods. Only the state-change
 * branch redraws the list afterwards.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24177$AudioServiceReceiver extends BroadcastReceiver {
    final Radio24177 activity;

    public Radio24177$AudioServiceReceiver(Radio24177 radio24177) {
        super();
        this.activity = radio24177;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts are dropped whole while the activity shows a playlist other than the
        // service's, so playback of another list never changes this screen's controls.
        if (this.activity.isCurrentPlaylist()) {
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws if the extra is missing or names no PlaybackState constant,
                // so the service must send the exact constant name.
                PlaybackState playerState = PlaybackState.valueOf(stateName);
                switch (playerState) {
	                	// Preparing counts as playing for the buttons. The blink is stopped with
	                	// the position left visible, and the counter restarts at 0:00.
	                	case Preparing:
		                    if (this.activity.audioService != null) {
			                    this.activity.setTitleText(this.activity.audioService.getNowPlayingText());
		                    }
	                        this.activity.updatePlayPauseButtons(true);
	                        if (this.activity.positionView != null && this.activity.progressController != null) {
	    	                	this.activity.progressController.stop();
	    	                	this.activity.positionView.setVisibility(View.VISIBLE);
	                        }
	                        if (this.activity.seekBar != null) {
	                        	this.activity.seekBar.setProgress(0);
	                        }
                            this.activity.setPositionText("0:00");
	                        break;
	                        
	                	case Stopped:
	                        // The seek bar may have been cleared in onStop, so it is looked up
	                        // again before being zeroed.
	                        if (this.activity.seekBar == null) {
	                    	    this.activity.seekBar = (SeekBar)this.activity.findViewById(R.id.seek_bar);
	                        }
	                        if (this.activity.seekBar != null) {
	                            this.activity.seekBar.setProgress(0);
	                        }
	                        this.activity.setPositionText("0:00");
	                        this.activity.updatePlayPauseButtons(false);
	    	                if (this.activity.positionView != null && this.activity.progressController != null) {
	    	                	this.activity.progressController.stop();
	    	                	this.activity.positionView.setVisibility(View.VISIBLE);
	    	                }
		                    // The title is cleared only when the status line holds real text; when
		                    // it already shows the "none" string it is left as is.
		                    if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.none))) {
			                    this.activity.setTitleText("");
		                    }
	                		break;
                            
                		case Playing:
		                    // updateNowPlaying refreshes the counter and may schedule the
		                    // one-second position updater; the blink then stops with the counter
		                    // visible.
		                    this.activity.updateNowPlaying();
	                        this.activity.updatePlayPauseButtons(true);
	    	                if (this.activity.positionView != null && this.activity.progressController != null) {
		    	                this.activity.progressController.stop();
	    	                    this.activity.positionView.setVisibility(View.VISIBLE);
	    	                }
	                		break;
	                	
	                	case Paused:
	    	                this.activity.updatePlayPauseButtons(false);
		                	// Pausing starts the repeating tick that flips the position text on
		                	// and off.
		                	if (this.activity.progressController != null) {
		                		this.activity.progressController.start();
		                	}
	                		break;

	                	default:
	                		break;
                	}
                // List rows rebuild their views after every state change.
                BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
                // The position extra is read in both branches and defaults to 0. The seek bar
                // moves only when it has been looked up, while the text is written either way.
                if (this.activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
		            this.activity.setPositionText(TimeFormatter.format(position));
	                } else {
	                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
		                this.activity.setPositionText(TimeFormatter.format(position));
	                }
                } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                // A missing or empty text shows the "none" string. Real text is blanked while the
                // service is stopped and the status line already holds something other than
                // "none", matching the Stopped branch.
                if (text == null || text.length() == 0) {
                	text = this.activity.getString(R.string.none);
                } else if (this.activity.audioService != null &&
                        this.activity.audioService.getState() == PlaybackState.Stopped &&
        	                this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.none))) {
                	text = "";
                }
             	this.activity.setTitleText(text);
            } else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
                    && "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
          			// Because of the first test, TRACK_CHANGED matches no branch and only ERROR
          			// reaches here; an error without a message leaves the title unchanged.
          			String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
          			if (message != null) {
                        this.activity.setTitleText(message);
          			}
                }
        }
    }
}
