/*
 * Turns the audio service's broadcasts into updates of a Radio61143 screen: its seek bar, position
 * counter, now-playing text, play and pause buttons and the blinking position ticker. It reads and
 * writes the activity's package-visible fields and calls its helpers directly, so it only does
 * work while the activity has it registered, which is from onStart to onStop. Each action is
 * handled only while the service holds the activity's own playlist. A state change ends by
 * redrawing the list so each row can reflect the new state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio61143$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Activity whose views and helpers every broadcast updates; set once by the constructor.
     */
    final Radio61143 activity;

    public Radio61143$AudioServiceReceiver(Radio61143 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // isCurrentPlaylistPlaying is false without a service, without a playlist, or when the
        // service holds another playlist, and then every action, errors included, is dropped.
        if (activity.isCurrentPlaylistPlaying()) {
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {

                String stateString = intent.getStringExtra(
                        "com.mivorio.dev260045.app248543.extra.STATE");
                int playerType = intent.getIntExtra(
                        "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);

                // valueOf throws IllegalArgumentException for a name that is not a PlaybackState,
                // and NullPointerException when the STATE extra is missing.
                PlaybackState state = PlaybackState.valueOf(stateString);
                switch (state) {

                    case Stopped:
                        // onStop nulls the seek bar, so it is looked up again here before being
                        // reset to the start.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar)
                                    activity.findViewById(R.id.seek_bar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setPositionText("0:00");
                        activity.updatePlayPauseButtons(false);

                        // Stopping the ticker and then forcing the counter visible leaves it shown
                        // whatever point of the blink it had reached; Preparing and Playing repeat
                        // this pair.
                        if (activity.progressTicker != null) {
                            if (activity.positionView != null) {
                                activity.progressTicker.stop();
                                activity.positionView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Clear the status unless it shows buffering.
                        if (activity.statusText != null) {
                            if (!activity.statusText.equals(
                                    activity.getString(R.string.buffering))) {
                                activity.setNowPlayingText("");
                            }
                        }
                        break;

                    case Preparing:
                        // Preparing already shows the pause button and the service's now-playing
                        // text, and puts the seek bar and counter back to 0:00 for the new track.
                        if (activity.audioService != null) {
                            activity.setNowPlayingText(
                                    activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTicker != null) {
                            if (activity.positionView != null) {
                                activity.progressTicker.stop();
                                activity.positionView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setPositionText("0:00");
                        break;

                    // Paused is the only state that starts the ticker, so the counter blinks until
                    // another state stops it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        if (activity.progressTicker != null) {
                            activity.progressTicker.start();
                        }
                        break;

                    case Playing:

                        // updateNowPlaying also posts the position updater again when the service
                        // reports that it is playing.
                        activity.updateNowPlaying();
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTicker != null) {
                            if (activity.positionView != null) {
                                activity.progressTicker.stop();
                                activity.positionView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    default:
                        break;
                }

                // The adapter is null until the playlist has been shown; otherwise every state
                // change redraws the rows.
                final BaseAdapter adapter = (BaseAdapter)
                        activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {

                // The same position value drives both the seek bar and the counter text; when
                // onStop has dropped the seek bar, only the text changes.
                if (activity.seekBar != null) {
                    int seekPosition = intent.getIntExtra(
                            "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setPositionText(
                            TimeFormatter.format(seekPosition));
                }
                else {
                    int seekPosition = intent.getIntExtra(
                            "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.setPositionText(
                            TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(
                    action)) {

                String nowPlayingText = intent.getStringExtra(
                        "com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                // A missing or empty text is replaced by the buffering string.
                if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
                    nowPlayingText = activity.getString(R.string.buffering);
                }
                else if ((activity.audioService != null) &&
                        (activity.audioService.getState() == PlaybackState.Stopped)) {
                    // While the service is stopped, a non-empty text is blanked unless the status
                    // still shows buffering; for example, stopped with the status "Song A" gives
                    // "".
                    if (activity.statusText != null) {
                        if (!activity.statusText.equals(
                                activity.getString(R.string.buffering))) {
                            nowPlayingText = "";
                        }
                    }
                }
                activity.setNowPlayingText(nowPlayingText);
            }
            else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {

                String errorMessage = intent.getStringExtra(
                        "com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                // A missing message leaves the current status text in place.
                if (errorMessage != null) {
                    activity.setNowPlayingText(errorMessage);
                }
            }
        }
    }
}
