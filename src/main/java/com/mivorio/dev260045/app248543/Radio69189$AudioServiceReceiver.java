/*
 * Turns the audio service's broadcasts into updates of the activity's status text, time text, seek
 * bar, play buttons and list. onReceive ignores every broadcast while the activity's playlist is
 * not the one the service holds. Otherwise it branches on the action: state changes switch on a
 * PlaybackState parsed from the STATE extra, position changes move the seek bar and time text,
 * now-playing text changes rewrite the status line, and errors show their message. The receiver
 * reads and writes fields of the activity it was built with, which registers it in onStart and
 * unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio69189$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose views and service this receiver updates; it is set once by the
	 * constructor.
	 */
	final Radio69189 activity;

    public Radio69189$AudioServiceReceiver(Radio69189 activity) {
            this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// isPlaylistActive is false when the service or the playlist is null, or when the service
		// holds a different playlist; in each of those cases no view is touched.
		if (!activity.isPlaylistActive())
			return;
		
		String stateValue = null;
		if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
			// The player state changed.
			stateValue = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
	    	int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
	    	
        	// valueOf throws IllegalArgumentException for a name that is not a PlaybackState
        	// constant and NullPointerException when the STATE extra is missing, so the sender
        	// must always include a valid name.
        	PlaybackState state = PlaybackState.valueOf(stateValue);
            switch (state) {
                case Preparing: {
                    // Update the track & artist.
        	    	if (this.activity.audioService != null)
        	    		Radio69189.showStatusText(this.activity, this.activity.audioService.getNowPlayingText());
        	    	
                	// Show the player controls.
        	    	Radio69189.showPlayButtons(this.activity, true);
                	// The first three cases stop the progress timer; only Paused starts it.
                	Radio69189.stopProgressUpdates(this.activity);
                	if (this.activity.seekBar != null)
                		this.activity.seekBar.setProgress(0);
                    // A track that is being prepared starts from zero, so the seek bar and the
                    // time text are reset together.
                    Radio69189.showTimeText(this.activity, "0:00");
                	break;
                }
                	            	
                case Playing: {
                    // Update the player controls and progress based on the state.
                	Radio69189.isSeekEnabled();
                	Radio69189.isRadioMode();
        	    	this.activity.refreshNowPlaying();
                	Radio69189.showPlayButtons(this.activity, true);
                	Radio69189.stopProgressUpdates(this.activity);
                	break;
                }
                	
                case Paused: {
                    Radio69189.showPlayButtons(this.activity, false);
                	Radio69189.startProgressUpdates(this.activity);
                	break;
                }
                	
                case Stopped: {
                	Radio69189.resetProgress(this.activity);
        	    	Radio69189.showPlayButtons(this.activity, false);
                	Radio69189.stopProgressUpdates(this.activity);
                	// A status equal to the caching message survives the stop; any other status
                	// text is cleared.
                	if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.msg_caching)))
                	{
                    	Radio69189.showStatusText(this.activity, "");
                	}
                	break;
                }
            }
            
        	// The list redraws after every state change so its rows reflect the new state; the
        	// cast requires the adapter to be a BaseAdapter.
        	BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if (adapter != null)
            	adapter.notifyDataSetChanged();
        }
		else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
		    // With a seek bar, both the bar and the time text follow the position; without one,
		    // only the time text does. A missing SEEK_POSITION extra counts as 0.
		    if (this.activity.seekBar != null) {
			    int progress = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
			    this.activity.seekBar.setProgress(progress);
                Radio69189.showTimeText(this.activity, Radio69189.formatTime(progress));
        	}
        	else {
        		Radio69189.isRadioMode();
                int progress = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                Radio69189.showTimeText(this.activity, Radio69189.formatTime(progress));
        	}
		}
		else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// The audio text changed.
			Radio69189.usesNowPlayingText();
	    	String audioText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
	    	// A missing or empty text shows the caching message instead, so a null extra displays
	    	// msg_caching.
	    	if (audioText == null || audioText.length() == 0) {
	    		audioText = this.activity.getString(R.string.msg_caching);
	    	}
	    	else if (this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped &&
					this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.msg_caching))) {
	    		audioText = "";
	    	}
	    		
	    	Radio69189.showStatusText(this.activity, audioText);
	    }
		else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
			// Nothing to do for a track change.
		}
		else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
		{
        	String errorText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
        	// A missing message leaves the current status text unchanged.
        	if (errorText != null)
        		Radio69189.showStatusText(this.activity, errorText);
		}		
	}
}
