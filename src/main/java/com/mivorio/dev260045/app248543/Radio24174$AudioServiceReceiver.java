/*
 * Turns the audio service's broadcasts into screen updates on the activity, but only while the
 * service is playing the activity's own playlist. State changes update the status line, seek bar,
 * position text, navigation buttons and the paused-state ticker, and then redraw the list rows.
 * Position, now-playing text and error broadcasts each update one field. TRACK_CHANGED is received
 * but matches no branch, so it changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Holds the activity it updates and reads and writes that activity's package-private fields
 * directly.
 */
public class Radio24174$AudioServiceReceiver extends BroadcastReceiver
{

	final Radio24174 activity;

	public Radio24174$AudioServiceReceiver(Radio24174 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		// Every broadcast is ignored unless the service is playing the activity's playlist.
		if (activity.isPlayingPlaylist())
		{
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
			{
				String playerState = intent
						.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// valueOf throws if the STATE extra is missing or is not a PlaybackState name.
				switch (PlaybackState.valueOf(playerState))
				{
					case Preparing:
					{
						// Preparing shows the new track's text, marks the buttons as playing,
						// stops the ticker and resets the position to 0:00.
						if (activity.audioService != null)
						{
							activity.setStatusText(activity.audioService.getNowPlayingText());
						}
						activity.updateNavButtons(true);
						activity.stopProgressTicker();
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						activity.setPositionText("0:00");
						break;
					}
					case Stopped:
					{
						// Stopped resets the seek bar and the counter and shows the buttons as not
						// playing.
						activity.resetPositionDisplay();
						activity.updateNavButtons(false);
						activity.stopProgressTicker();
						// keep the "no track loaded" notice, clear anything else
						if (activity.statusText != null
								&& !activity.statusText.equals(activity.getString(R.string.no_track_loaded)))
						{
							activity.setStatusText("");
						}
						break;
					}
					case Playing:
					{
						Radio24174.isPodcast();
						Radio24174.isRadio();
						// updateNowPlaying refreshes the text and position and schedules the
						// one-second position updater.
						activity.updateNowPlaying();
						activity.updateNavButtons(true);
						activity.stopProgressTicker();
						break;
					}
					case Paused:
					{
						activity.updateNavButtons(false);
						// Paused starts the ticker that makes the position text blink.
						activity.startProgressTicker();
						break;
					}
					default:
						break;
				}
				// The rows are redrawn after every state change, so the list reflects the new
				// state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
			{
				// The seek bar, when present, and the position text both take SEEK_POSITION, which
				// is 0 when the extra is missing.
				if (activity.seekBar != null)
				{
					final int progress = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(progress);
					activity.setPositionText(Radio24174.formatTime(progress));
				}
				else
				{
					Radio24174.isRadio();
					final int progress = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					activity.setPositionText(Radio24174.formatTime(progress));
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				Radio24174.showsNowPlayingText();
				String infoText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// An empty or missing text shows the no_track_loaded notice. A non-empty text that
				// arrives while the service is stopped is replaced by an empty one, unless the
				// notice is what is shown now.
				if (infoText != null && infoText.length() != 0)
				{
					if (activity.audioService != null
							&& activity.audioService.getState() == PlaybackState.Stopped
							&& activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track_loaded)))
					{
						infoText = "";
					}
				}
				else
				{
					infoText = activity.getString(R.string.no_track_loaded);
				}
				activity.setStatusText(infoText);
			}
			else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
			{
				// A missing error message leaves the status unchanged.
				final String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if (message != null)
				{
					activity.setStatusText(message);
				}
			}
		}
	}
}
