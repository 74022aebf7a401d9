/*
 * Turns the audio service's broadcasts into updates on the owning Radio24196 screen. State changes
 * toggle the buttons, the counter and the seek bar; position changes move the seek bar and time
 * text; now-playing and error broadcasts set the status line. Each branch works through the
 * owner's package-visible fields and methods. TRACK_CHANGED is accepted but has no effect.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24196$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio24196 owner;

	public Radio24196$AudioServiceReceiver(Radio24196 activity)
	{
		owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Checked on every broadcast, so events for a list other than the one on screen leave the
		// screen untouched, as they also do before the service is bound.
		if (owner.isActivePlaylist())
		{
			Object listAdapter;
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
			{
				String value = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				// valueOf throws IllegalArgumentException for a name that is not a PlaybackState
				// constant, and NullPointerException when the STATE extra is absent.
				PlaybackState state = PlaybackState.valueOf(value);

				switch (state)
				{
					case Preparing :
						if (owner.audioService != null)
						{
							owner.setStatusText(owner.audioService.getNowPlayingText());
						}
						owner.updateButtons(true);
						owner.stopCounter();
						if (owner.seekBar != null)
						{
							owner.seekBar.setProgress(0);
						}

						owner.setTimeText("0:00");
						break;
					case Stopped :
						owner.resetProgress();

						owner.updateButtons(false);

						owner.stopCounter();

						// Blanked only when it shows something other than the stopped title, so a
						// stopped title already on screen stays.
						if (owner.statusText != null && !owner.statusText.equals(owner.getString(R.string.title_stopped)))
						{
							owner.setStatusText("");
						}
						break;
					case Playing :
						owner.refreshPlayerUi();
						owner.updateButtons(true);
						owner.stopCounter();
						break;
					// Paused is the one state that starts the repeating task; Preparing, Stopped
					// and Playing all stop it.
					case Paused :
						owner.updateButtons(false);

						owner.startCounter();
						break;
					default :
						break;
				}

				listAdapter = owner.getListAdapter();
				if (listAdapter != null)
				{
					((BaseAdapter) listAdapter).notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
			{
				// onStop nulls seekBar, so the time text is updated even without one.
				if (owner.seekBar != null)
				{
					int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					owner.seekBar.setProgress(position);
					owner.setTimeText(TimeFormatter.format(position));
				}
				else
				{
					int position2 = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					owner.setTimeText(TimeFormatter.format(position2));
				}
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String statusText2 = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// Empty text falls back to the stopped title. Non-empty text is blanked instead
				// when the service reports Stopped and the status line shows something other than
				// that title.
				if (statusText2 == null || statusText2.length() == 0)
				{
					statusText2 = owner.getString(R.string.title_stopped);
				}
				else if (owner.audioService != null)
				{
					PlaybackState playerState = owner.audioService.getState();
					if (playerState == PlaybackState.Stopped && owner.statusText != null
							&& !owner.statusText.equals(owner.getString(R.string.title_stopped)))
					{
						statusText2 = "";
					}
				}
				owner.setStatusText(statusText2);
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
			{
				String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				if (message != null)
				{
					owner.setStatusText(message);
				}
			}
		}
	}
}
