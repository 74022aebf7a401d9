/*
 * Turns the audio service's playback broadcasts into updates on the radio screen that owns this
 * receiver. State changes drive the play and stop buttons, the counter, the seek bar and the
 * status text. Position broadcasts drive the seek bar and counter, and now-playing and error
 * broadcasts set the status line. Every broadcast is ignored unless isPlaylistActive shows that
 * the service holds this screen's playlist. The receiver works only through the activity's fields
 * and helpers, so it is built with that activity, and Radio40486.onStart registers it.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio40486$AudioServiceReceiver extends BroadcastReceiver
{
    final Radio40486 activity;

    public Radio40486$AudioServiceReceiver(Radio40486 radio)
    {
        super();
        activity = radio;
    }

    /**
     * Maps a state name to its PlaybackState constant. A null name, or one that matches no
     * constant, gives null instead of throwing, so onReceive can drop a bad extra.
     */
    private static PlaybackState parsePlayerState(String name)
    {
        if (name == null)
        {
            return null;
        }
        try
        {
            return PlaybackState.valueOf(name);
        } catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Without this check, broadcasts about a different playlist would overwrite this screen's
        // controls with another source's state.
        if (activity.isPlaylistActive())
        {
            BaseAdapter adapter;
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
            {
                String newState = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                PlaybackState state = parsePlayerState(newState);
                // A missing or unknown state leaves the screen untouched, including the list
                // redraw below.
                if (state == null)
                {
                    return;
                }
                switch (state)
                {
                // Preparing shows the stop button and resets the seek bar and counter to 0:00. It
                // also stops the blink timer and leaves the counter visible, because the blink may
                // have hidden it while paused.
                case Preparing:
                    if (activity.audioService != null)
                    {
                        activity.setStatusText(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayButtons(true);
                    if (activity.counterTimer != null && activity.counterView != null)
                    {
                        activity.counterTimer.stop();
                        activity.counterView.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null)
                    {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCounterText("0:00");
                    break;
                case Stopped:
                    // onStop drops the seek bar reference, so it is looked up again here before
                    // being reset.
                    if (activity.seekBar == null)
                    {
                        activity.seekBar = (SeekBar)activity.findViewById(R.id.full_player_seekbar);
                    }
                    if (activity.seekBar != null)
                    {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCounterText("0:00");
                    activity.updatePlayButtons(false);
                    if (activity.counterTimer != null && activity.counterView != null)
                    {
                        activity.counterTimer.stop();
                        activity.counterView.setVisibility(View.VISIBLE);
                    }
                    // The status line is cleared unless it already shows the select-station
                    // prompt, so that prompt survives a stop.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.status_select_station)))
                    {
                        activity.setStatusText("");
                    }
                    break;
                case Playing:
                    activity.updateNowPlaying();
                    activity.updatePlayButtons(true);
                    if (activity.counterTimer != null && activity.counterView != null)
                    {
                        activity.counterTimer.stop();
                        activity.counterView.setVisibility(View.VISIBLE);
                    }
                    break;
                case Paused:
                    // Paused starts the repeating timer that blinks the counter; every other state
                    // stops it again.
                    activity.updatePlayButtons(false);
                    if (activity.counterTimer != null)
                    {
                        activity.counterTimer.start();
                    }
                    break;
                default:
                    break;
                }
                // After each recognised state, the list rows are redrawn so they reflect the new
                // playback state.
                adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            } else
            if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
            {
                // The same SEEK_POSITION value (default 0) feeds both the seek bar and the
                // counter. Without a seek bar, only the counter shows it.
                if (activity.seekBar != null)
                {
                    int progress = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(progress);
                    activity.setCounterText(TimeFormatter.format(progress));
                } else
                {
                    int progress = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.setCounterText(TimeFormatter.format(progress));
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                // A non-empty text is blanked while the service is stopped, unless the status
                // already shows the select-station prompt. A null or empty text is replaced by
                // that prompt.
                if (nowPlayingText != null && nowPlayingText.length() != 0)
                {
                    if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped)
                    {
                        if (activity.statusText != null
                                && !activity.statusText.equals(activity.getString(R.string.status_select_station)))
                        {
                            nowPlayingText = "";
                        }
                    }
                } else
                {
                    nowPlayingText = activity.getString(R.string.status_select_station);
                }
                activity.setStatusText(nowPlayingText);
            } else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action));
            else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
            {
                // A broadcast with no message leaves the current status as it is.
                String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                {
                    activity.setStatusText(errorMessage);
                }
            }
        }
    }
}
