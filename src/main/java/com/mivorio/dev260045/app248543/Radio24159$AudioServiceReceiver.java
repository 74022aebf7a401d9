/*
 * Turns audio service broadcasts into updates on the radio activity's playback screen. onReceive
 * acts only while the service holds this activity's playlist, then dispatches on the action. State
 * changes drive the play and pause buttons, the counter blink, the seek bar and the status text.
 * Position changes move the seek bar and counter. Now-playing text and error broadcasts set the
 * status line. The activity passes itself in through the constructor and registers the receiver in
 * onStart, so these calls write into that activity's fields and views.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24159$AudioServiceReceiver extends BroadcastReceiver {
    final Radio24159 radio;

    @Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

    	// Broadcasts that arrive while audioService or the playlist is null, or while the service
    	// holds a different playlist, are ignored entirely.
    	if (this.radio.isPlayingThisPlaylist()) {
	        if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
	            String state = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
	            intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);

	            // The STATE extra carries the name of a PlaybackState constant, which valueOf
	            // turns back into the enum.
	            switch (PlaybackState.valueOf(state)) {
	            // Preparing shows the pause button and stops the blink, then rewinds the seek bar
	            // and counter to 0:00 before any position arrives.
	            case Preparing:
	                if (radio.audioService != null) {
	                    radio.setStatusText(radio.audioService.getNowPlayingText());
	                }
	                radio.updatePlayButtons(true);
	                radio.stopBlinking();
	                if (radio.seekBar != null) {
	                    radio.seekBar.setProgress(0);
	                }
	                radio.setCounterText("0:00");
                    break;
	            case Playing:
	                radio.updatePlaybackUi();
	                radio.updatePlayButtons(true);
	                radio.stopBlinking();
	                break;
	            // Paused shows the play button and starts the blinking timer on the counter.
	            case Paused:
	                radio.updatePlayButtons(false);
	                radio.startBlinking();
	                break;
	            // Stopped resets the seek bar and counter, shows the play button and stops the
	            // blinking.
	            case Stopped:
	                radio.resetProgress();
	                radio.updatePlayButtons(false);
	                radio.stopBlinking();
	                // Clear the status text unless it shows the "None loaded" text.
					if ((radio.statusText != null) && (!radio.statusText.equals(radio.getString(R.string.audio_none_loaded)))) {
	                	radio.setStatusText("");
				    }
	                break;
	            default:
	                break;
	            }

	            // Any state change redraws the list rows through the adapter, so rows that depend
	            // on playback state follow the new state.
	            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();

	            if (adapter != null) {
	                adapter.notifyDataSetChanged();
	            }
	        }
	        else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
	            // Both branches set the counter from SEEK_POSITION, which defaults to 0 when the
	            // extra is absent; the seek bar is moved as well when it exists.
	            if (radio.seekBar != null) {
	            	int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);

	                radio.seekBar.setProgress(position);
	                radio.setCounterText(TimeFormatter.format(position));
	            }
	            else {
	            	int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);

	                radio.setCounterText(TimeFormatter.format(position));
	            }
	        }
	        else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	        	String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");

	        	// Null or empty text shows the none-loaded string. Non-empty text is blanked
	        	// instead while the service is stopped and the status line already shows some
	        	// other message, such as an error.
	        	if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
	                nowPlayingText = radio.getString(R.string.audio_none_loaded);
	            }
	            else if ((radio.audioService != null) && (radio.audioService.getState() == PlaybackState.Stopped) &&
	            	(radio.statusText != null) && (!radio.statusText.equals(radio.getString(R.string.audio_none_loaded)))) {
	            	// Another message is shown while stopped; clear the text.
	            	nowPlayingText = "";
	            }

	            radio.setStatusText(nowPlayingText);
	     	}
	        else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
	        }
	        else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
	        	// An ERROR broadcast puts its message on the status line; a missing message leaves
	        	// the line as it is.
	        	String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");

	        	if (message != null) {
	        		radio.setStatusText(message);
	        	}
	    	}
    	}
    }

    /**
     * The activity passes itself here when it creates the receiver in onStart.
     */
    public Radio24159$AudioServiceReceiver(Radio24159 radio) {
        super();
        this.radio = radio;
    }
}
