/*
 * Updates the Radio61137 screen from playback service broadcasts by writing straight into the
 * activity's shared fields: progressBar, counterView, counterUpdater and statusText. A broadcast
 * is handled only while the activity's playlist is the one loaded in the service. A state change
 * adjusts the buttons, counter and status, then redraws the list. Position, now-playing text and
 * error broadcasts each update one part of the display.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio61137$AudioServiceReceiver extends BroadcastReceiver {

	final Radio61137 activity;
	
	public Radio61137$AudioServiceReceiver(Radio61137 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	    // isPlayingPlaylist is false when audioService or playlist is null, or when the service
	    // holds another playlist, and then every action is ignored.
	    if (activity.isPlayingPlaylist()) {
	        if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// A missing or unrecognised STATE extra makes valueOf throw, so the sender must
				// pass a PlaybackState name.
				PlaybackState state = PlaybackState.valueOf(stateString);
				switch (state) {
					case Playing:
                    	// This will display the status
                    	activity.updateNowPlaying();
				        activity.updatePlayButtons(true);
						// Stops the updater started by the Paused case and shows the counter
						// again; Preparing and Stopped repeat the same pair.
						if (activity.counterUpdater != null && activity.counterView != null) {
							activity.counterUpdater.stop();
							activity.counterView.setVisibility(View.VISIBLE);
						}
						break;
					case Preparing:
						// Preparing shows the service's now-playing text, then resets progress to
						// 0 and the counter to 0:00.
						if (activity.audioService != null) {
							activity.setStatusText(activity.audioService.getNowPlayingText());
						}

				        activity.updatePlayButtons(true);
				        // Update the counter
	        			if (activity.counterUpdater != null && activity.counterView != null) {
	        				activity.counterUpdater.stop();
							activity.counterView.setVisibility(View.VISIBLE);
    					}
				        // Reset counter
						if (activity.progressBar != null) {
							activity.progressBar.setProgress(0);
						}
						activity.setCounterText("0:00");
						break;
					case Paused:
						activity.updatePlayButtons(false);

			        	// Blink the counter
		        		if (activity.counterUpdater != null) {
		        			// Paused starts the repeating counterUpdater, which runs until a
		        			// Playing, Preparing or Stopped broadcast stops it.
		        			activity.counterUpdater.start();
    					}
		        		break;
					case Stopped:
			    		// Clear progress bar
			    		if (activity.progressBar == null) {
			    			// onStop sets progressBar to null, so it is looked up again here
			    			// before it is cleared.
			    			activity.progressBar = (SeekBar)activity.findViewById(R.id.progressBar);
			    		}
			    		if (activity.progressBar != null) {
			    			activity.progressBar.setProgress(0);
			    		}
			        	// Clear counter
			    		activity.setCounterText("0:00");
			    		
			    		activity.updatePlayButtons(false);
	        		
						// Update the counter
			        	if (activity.counterUpdater != null && activity.counterView != null) {
			        		activity.counterUpdater.stop();
							activity.counterView.setVisibility(View.VISIBLE);
			        	}

			        	// Clear the status string unless it's the error message
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.filename_missing))) {
							activity.setStatusText("");
						}

			        	break;
					default:
						break;
				}

				// Force list to refresh
				BaseAdapter adapter =
					(BaseAdapter)activity.getListAdapter();
				// The adapter is null until updateList first sets one.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				// Show current position, also on the progress bar if there is one
				if (activity.progressBar != null) {
					// SEEK_POSITION defaults to 0, and the counter shows the same value through
					// TimeFormatter whether or not there is a bar.
					int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.progressBar.setProgress(position);
					activity.setCounterText(TimeFormatter.format(position));
				} else {
					int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.setCounterText(TimeFormatter.format(position));
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				if (text == null || text.length() == 0) {
					// Null or empty now-playing text is shown as the filename_missing message.
					text = activity.getString(R.string.filename_missing);
				} else {
					// Don't wipe out the error message
					if (activity.audioService != null &&
							activity.audioService.getState() == PlaybackState.Stopped &&
							activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.filename_missing))) {
						text = "";
					}
				}
				activity.setStatusText(text);
			} else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do
			} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
	        	String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
	        	// An ERROR broadcast without a message leaves the status text as it was.
	        	if (message != null) {
        			activity.setStatusText(message);
	        	}
			}
    	}
	}

}
