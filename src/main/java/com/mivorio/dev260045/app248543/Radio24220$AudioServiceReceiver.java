/*
 * Turns audio service broadcasts into screen updates on a Radio24220 activity, but only while that
 * activity's playlist is the one the service holds. State broadcasts set the play/pause buttons,
 * progress bar, counter and blink timer, then redraw the list. Text, position and error broadcasts
 * write the title or the counter through the activity's static helpers.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24220$AudioServiceReceiver
extends BroadcastReceiver
{
	final Radio24220 activity;
	
	public Radio24220$AudioServiceReceiver(Radio24220 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		// Only respond to broadcasts related to the active playlist
		if (activity.isPlaylistActive())
		{
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
			{
				String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				// PlaybackState.valueOf needs the exact constant name, so a missing STATE extra or
				// an unknown name throws out of onReceive.
				PlaybackState state = PlaybackState.valueOf(text);

				int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				
				switch (state)
				{
				case Stopped:
					Radio24220.resetProgress(activity);
					Radio24220.updatePlayPauseButtonsFor(activity, false);
					Radio24220.stopPositionTimer(activity);
					
					// The title is blanked only when it holds something other than the default
					// status string, so a default status stays on screen after a stop.
					if ((activity.statusText != null) &&
						!activity.statusText.equals(activity.getString(R.string.player_status_default)))
						Radio24220.setTitleTextFor(activity, "");
	                break;
	                
				case Preparing:
					if (activity.audioService != null)
						Radio24220.setTitleTextFor(activity, activity.audioService.getNowPlayingText());
					Radio24220.updatePlayPauseButtonsFor(activity, true);
					Radio24220.stopPositionTimer(activity);

					// progressBar is null until resetProgress looks it up and again after onStop
					// clears it, hence the check.
					if (activity.progressBar != null)
						activity.progressBar.setProgress(0);
					
					Radio24220.setCounterTextFor(activity, "0:00");
					break;
							
				case Playing:
					// refreshPlayerState brings the counter and buttons in line with the service,
					// and stopping the blink timer leaves the counter visible.
					activity.refreshPlayerState();
					Radio24220.updatePlayPauseButtonsFor(activity, true);
					Radio24220.stopPositionTimer(activity);
					break;
	
				case Paused:
					Radio24220.updatePlayPauseButtonsFor(activity, false);

					// Continue counting
	                if (activity.positionTimer != null)
	                	activity.positionTimer.start();
					break;
				}

				// The adapter is told its data changed after every state, so the rows are drawn
				// again.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// An empty text falls back to the default status string. A real text becomes an
				// empty title when the service is Stopped and the title shows something other than
				// the default. For example, Stopped with statusText "Song A" sets the title to "".
				if (text == null || text.length() == 0)
					text = activity.getString(R.string.player_status_default);
				else
				{
					if (activity.audioService != null)
					{
						if (activity.audioService.getState() == PlaybackState.Stopped &&
							activity.statusText != null &&
							!activity.statusText.equals(activity.getString(R.string.player_status_default)))
							text = "";
					}
				}

				Radio24220.setTitleTextFor(activity, text);
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
			{
				// SEEK_POSITION defaults to 0, and the counter is written whether or not a
				// progress bar exists.
				if (activity.progressBar != null)
				{
					int pos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.progressBar.setProgress(pos);
					Radio24220.setCounterTextFor(activity, Radio24220.formatTime(pos));
				}
				else
				{
					int pos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					Radio24220.setCounterTextFor(activity, Radio24220.formatTime(pos));
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
			{
				String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if (text != null)
					Radio24220.setTitleTextFor(activity, text);
			}
		}
	}
}
