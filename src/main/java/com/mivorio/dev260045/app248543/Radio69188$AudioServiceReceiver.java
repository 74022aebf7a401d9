/*
 * Turns the audio service's broadcasts into screen updates on the activity it was built with.
 * State changes reset or restart the seek bar, counter, buttons and status line. Position
 * broadcasts move the seek bar and counter, and now-playing and error broadcasts rewrite the
 * status line. It reads and writes the activity's package-private fields directly, so those fields
 * and the lazy view lookups in setCounterText and setStatusText are state it shares with the
 * activity. The activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio69188$AudioServiceReceiver extends BroadcastReceiver {

    final Radio69188 activity;

    public Radio69188$AudioServiceReceiver(Radio69188 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every broadcast is ignored unless the service is playing this activity's own playlist,
        // so playback of another playlist never touches these views.
        if (activity.isPlayingPlaylist()) {
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra(
                        "com.mivorio.dev260045.app248543.extra.STATE");
                int playerType = intent.getIntExtra(
                        "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                // The STATE extra must name a PlaybackState constant; a missing or unknown name
                // makes valueOf throw.
                switch (PlaybackState.valueOf(state)) {

                    // Preparing shows the service's now-playing text and the pause button, stops
                    // the repeating task and resets the position to zero.
                    case Preparing:
                        AudioService service = activity.audioService;
                        if (service != null) {
                            activity.setStatusText(activity.audioService.getNowPlayingText());
                        }
                        activity.updateButtons(true);
                        // The task started on Paused is stopped and the counter is then set
                        // visible, so the counter returns to a fixed visible state whatever the
                        // task last did to it.
                        if (activity.progressHelper != null && activity.counterView != null) {
                            activity.progressHelper.stop();
                            activity.counterView.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCounterText("0:00");
                        break;

                    case Stopped:
                        // Stopped looks the seek bar up itself when none is held yet, so the reset
                        // to zero reaches the view.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seek);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCounterText("0:00");
                        activity.updateButtons(false);
                        if (activity.progressHelper != null && activity.counterView != null) {
                            activity.progressHelper.stop();
                            activity.counterView.setVisibility(View.VISIBLE);
                        }
                        // The status line is cleared on stop unless it already shows the
                        // loading_remote_now_playing text, which is kept.
                        if (activity.statusText != null &&
                                !activity.statusText.equals(activity.getString(R.string.loading_remote_now_playing))) {
                            activity.setStatusText("");
                        }
                        break;

                    case Playing:
                        activity.updatePlayback();
                        activity.updateButtons(true);
                        if (activity.progressHelper != null && activity.counterView != null) {
                            activity.progressHelper.stop();
                            activity.counterView.setVisibility(View.VISIBLE);
                        }
                        break;

                    // Paused shows the play button and starts the repeating task; Preparing,
                    // Stopped and Playing stop it again.
                    case Paused:
                        activity.updateButtons(false);
                        if (activity.progressHelper != null) {
                            activity.progressHelper.start();
                        }
                        break;

                    default:
                        break;
                }
                // After any state change the list is redrawn so its rows can reflect the new
                // state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
                // The counter follows the SEEK_POSITION extra, 0 when absent, even when no seek
                // bar is held; only the seek bar update depends on it.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCounterText(TimeFormatter.format(position));
                } else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.setCounterText(TimeFormatter.format(position));
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                // Empty or missing text becomes the loading placeholder. Real text is replaced by
                // an empty string when the service is stopped and the status line is not already
                // the placeholder. For example, "Song" arriving while stopped with status "Old"
                // clears the line, but with the placeholder showing the line becomes "Song".
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.loading_remote_now_playing);
                } else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.loading_remote_now_playing))) {
                        text = "";
                    }
                }
                activity.setStatusText(text);
            } else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to update on a track change
            } else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
                String err = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                // An ERROR broadcast without a message leaves the status line unchanged.
                if (err != null) {
                    activity.setStatusText(err);
                }
            }
        }
    }
}
