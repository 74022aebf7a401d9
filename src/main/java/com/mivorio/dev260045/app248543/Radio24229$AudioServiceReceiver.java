/*
 * Mirrors the audio service's playback broadcasts on the Radio24229 screen passed to the
 * constructor. onReceive first checks that the service is playing this screen's playlist, then
 * dispatches on the action. STATE_CHANGED updates the play and next buttons, counter, seek bar and
 * blink task for the new state and then redraws the list. POSITION_CHANGED moves the seek bar and
 * counter, and NOW_PLAYING_TEXT_CHANGED and ERROR replace the subtitle. It works directly on the
 * activity's package-private views and fields, and relies on the activity's lazy lookups where a
 * view has not been found yet.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24229$AudioServiceReceiver extends BroadcastReceiver {

    final Radio24229 activity;

    /**
     * The activity creates and registers this receiver in onStart and unregisters it in onStop.
     */
    public Radio24229$AudioServiceReceiver(Radio24229 activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every broadcast is dropped while the service is unbound or holds a different playlist,
        // so events about another playlist leave this screen unchanged.
        if (activity.isServicePlayingPlaylist()) {
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                // valueOf needs the extra to hold an exact PlaybackState constant name; a missing
                // extra throws NullPointerException, an unknown name throws
                // IllegalArgumentException, and neither is caught here.
                PlaybackState state = PlaybackState.valueOf(stateName);
                switch (state) {
                    // A new track starts at zero: the seek bar and counter reset and the counter
                    // stops blinking.
                    case Preparing: {
                        // The state broadcast carries no text, so the subtitle is read from the
                        // bound service when there is one.
                        if (activity.audioService != null) {
                            activity.setNowPlayingText(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);

                        if (activity.progressUpdater != null && activity.counterView != null) {
                            activity.progressUpdater.stop();
                            activity.counterView.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCounterText("0:00");
                        break;
                    }
                    case Playing: {
                        // updatePlaybackUi redraws the counter from the service position and,
                        // while the service plays, schedules the one-second progress runnable.
                        activity.updatePlaybackUi();
                        activity.updatePlayPauseButtons(true);

                        // After the blink task stops, the counter is made visible again, whatever
                        // state the task left it in.
                        if (activity.progressUpdater != null && activity.counterView != null) {
                            activity.progressUpdater.stop();
                            activity.counterView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case Paused: {
                        activity.updatePlayPauseButtons(false);
                        if (activity.progressUpdater != null) {
                            // The blink task keeps running until a Preparing, Playing or Stopped
                            // broadcast stops it.
                            activity.progressUpdater.start();
                        }
                        break;
                    }
                    case Stopped:
                        // onStop clears seekBar, so it is looked up again here before being reset.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekBar1);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setCounterText("0:00");

                        activity.updatePlayPauseButtons(false);

                        if (activity.progressUpdater != null && activity.counterView != null) {
                            activity.progressUpdater.stop();
                            activity.counterView.setVisibility(View.VISIBLE);
                        }

                        // The subtitle is cleared on stop unless it shows the loading message, so
                        // the loading notice stays up.
                        if (activity.statusText != null && !activity.statusText.
                                equals(activity.getString(R.string.loading_message))) {
                            activity.setNowPlayingText("");
                        }
                        break;
                    default:
                        break;
                }
                // Every state change redraws the rows so the list can show the new state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
                // The same position feeds both the seek bar and the counter; without a seek bar
                // only the counter text changes.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCounterText(TimeFormatter.format(position));
                } else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);

                    activity.setCounterText(TimeFormatter.format(position));
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String statusText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                // Trace: a missing or empty text shows the loading message. A real text is blanked
                // when the bound service is stopped and the subtitle isn't already the loading
                // message. Otherwise it is shown as sent.
                if (statusText == null || statusText.length() == 0) {
                    statusText = activity.getString(R.string.loading_message);
                } else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped &&
                        activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.loading_message))) {
                    statusText = "";
                }
                activity.setNowPlayingText(statusText);
            } else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
                // track changes need no handling here
            } else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                // A missing message leaves the subtitle unchanged.
                if (message != null) {
                    activity.setNowPlayingText(message);
                }
            }
        }
    }
}
