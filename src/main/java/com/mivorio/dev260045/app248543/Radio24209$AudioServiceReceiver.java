/*
 * Turns playback broadcasts from the audio service into updates on the Radio24209 screen:
 * now-playing text, seek bar, position counter, play and pause buttons, and the list rows. Every
 * broadcast is ignored unless the service is playing the same playlist this screen shows, so a
 * service busy with another playlist leaves these controls alone. The receiver reads and writes
 * the activity's package-visible fields directly. Any of those fields can be null at any step, so
 * each view access is guarded or goes through the activity's lazy setters.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24209$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * Screen that every broadcast updates; it is fixed when onStart builds the receiver.
	 */
	final Radio24209 activity;

	public Radio24209$AudioServiceReceiver(Radio24209 whichactivity)
	{
		activity = whichactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		 
		// isServicePlayingPlaylist is false while the service is unbound or the screen has no
		// playlist, so broadcasts that arrive before binding finishes are dropped.
		if (activity.isServicePlayingPlaylist())
		{
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
			{
				String name = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
	            // valueOf throws IllegalArgumentException for a name that is not a PlaybackState
	            // constant, and NullPointerException when the STATE extra is missing, so senders
	            // must always include a valid state name.
	            PlaybackState state = PlaybackState.valueOf(name);
	            
	            switch(state)
	            {
	            	// A new track is loading: show its text and the pause button, stop the
	            	// blinking of a paused counter, and reset progress to 0:00.
	            	case Preparing:
	 	                if (activity.audioService != null)
	 	                {
	 	                	activity.setNowPlayingText(activity.audioService.getNowPlayingText());
	 	                }
	 	                
	                    activity.updatePlayButtons(true);
	 	                
                        if (activity.progressUpdater != null && activity.positionText != null)
                        {
                        	// Stopping the toggler alone could leave the counter hidden partway
                        	// through a blink, so it is made visible again.
                        	activity.progressUpdater.stop();
    	 	                activity.positionText.setVisibility(View.VISIBLE);
                        }
                        
                        if (activity.seekBar != null)
                        {
                        	activity.seekBar.setProgress(0);
                        }
                        
                        activity.setCounterText(INITIAL_COUNTER_STRING);
		               
	                    break;
	                // While paused, the progress updater is restarted so the counter blinks; the
	                // Preparing, Stopped and Playing cases stop it again.
	                case Paused:
	                	activity.updatePlayButtons(false);
	                    
                        if (activity.progressUpdater != null)
                        {
                        	activity.progressUpdater.start();
                        }
                        
		                break;
	                case Stopped:
	                    // onStop drops the seek bar reference, so it is looked up again here
	                    // before being reset.
	                    if (activity.seekBar == null)
	                    {
	                    	activity.seekBar = (SeekBar)activity.findViewById(R.id.SeekBar01);
	                    }
	                    
                        if (activity.seekBar != null)
                        {
                        	activity.seekBar.setProgress(0);
                        }
                        
                        activity.setCounterText(INITIAL_COUNTER_STRING);
                    	activity.updatePlayButtons(false);
                        
                        if (activity.progressUpdater != null && activity.positionText != null)
                        {
                        	activity.progressUpdater.stop();
    	 	                activity.positionText.setVisibility(View.VISIBLE);
                        }
                        
	                	// The text is cleared on stop unless it currently holds the loading
	                	// message, so a loading message already shown for the next track is not
	                	// wiped.
	                	if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.loading_message)))
	                	{
	                		activity.setNowPlayingText("");
	                	}
	                	
	                    break;
			         case Playing:
			                 // updateNowPlaying re-reads position and text from the service and,
			                 // while it plays, schedules the one-second counter ticker.
			                 activity.updateNowPlaying();
			             	activity.updatePlayButtons(true);
			                 
	                         if (activity.progressUpdater != null && activity.positionText != null)
	                         {
	                         	activity.progressUpdater.stop();
	     	 	                activity.positionText.setVisibility(View.VISIBLE);
	                         }
	                         
			                 break;
			         default:
			        	 break;
					}

		            // Rows are redrawn after every state change, whichever state arrived.
		            BaseAdapter a = (BaseAdapter)activity.getListAdapter();
		            
		            if (a != null)
		            {
		                a.notifyDataSetChanged();
		            }
	       }
	       else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
	       {
	    	   if (activity.seekBar != null)
	    	   {
		           // The position extra defaults to 0. The counter text is updated whether or not
		           // a seek bar exists; only the bar itself needs the null check.
		           int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
		           activity.seekBar.setProgress(position);
		           activity.setCounterText(TimeFormatter.format(position));
	       		}
	    	   else
	    	   {
		    	   activity.setCounterText(TimeFormatter.format(intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0)));
	    	   }
	       }
	       else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
	       {
	    	   String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
	    	   
	    	   // Empty or missing text shows the loading message. Otherwise the text is blanked
	    	   // when the service is stopped and the current text is not the loading message,
	    	   // following the same rule as the Stopped case above.
	    	   if (text == null || text.length() == 0)
	    	   {
	    		   text = activity.getString(R.string.loading_message);
	    	   }
	    	   else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.loading_message)))
	    	   {
	    		   text = "";
	    	   }
	    	   
	    	   activity.setNowPlayingText(text);
	       }
	       else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action))
	       {
	       }
	       else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
	       {
	          	// Only a non-null error message replaces the now-playing text; a missing one
	          	// leaves the screen as it was.
	          	String error = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
	        	
	          	if (error != null)
	          	{
	        		activity.setNowPlayingText(error);
	          	}
	       }
		}
	}
	
	/**
	 * Counter text shown whenever progress is reset to the start.
	 */
	private static final String INITIAL_COUNTER_STRING = "0:00";
}
