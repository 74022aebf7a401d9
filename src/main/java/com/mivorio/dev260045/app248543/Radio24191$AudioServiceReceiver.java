/*
 * Mirrors playback broadcasts from the audio service onto the Radio24191 screen: the seek bar, the
 * elapsed-time title, the play and stop buttons, the status line and the list rows. A broadcast is
 * dropped unless the service is working on the screen's own playlist. The receiver reads and
 * writes the activity's package-private fields directly. It looks the seek bar up again when
 * needed, because onStop clears the cached seek bar and status view.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24191$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The activity whose views and fields each broadcast updates; Radio24191.onStart passes it in
     * at construction.
     */
    final Radio24191 radio;

    public Radio24191$AudioServiceReceiver(Radio24191 radioFragment) {
        super();
        this.radio = radioFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // isPlayingThisPlaylist is false when no service is bound, when there is no playlist, or
        // when the service holds another playlist, so playback of another screen never changes
        // this one.
        boolean isPlaying = radio.isPlayingThisPlaylist();
        if (isPlaying) {
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                final String value = intent
                        .getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                final int player = intent.getIntExtra(
                        "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                // Enum valueOf throws NullPointerException when the STATE extra is missing and
                // IllegalArgumentException for a name that is not a PlaybackState constant.
                PlaybackState state = PlaybackState.valueOf(value);
                switch (state) {
                case Stopped:
                    // onStop sets seekBar to null, so it is looked up again before being reset to
                    // 0.
                    if (radio.seekBar == null) {
                        radio.seekBar =
                            (SeekBar) radio.findViewById(R.id.progress);
                    }
                    if (radio.seekBar != null) {
                        radio.seekBar.setProgress(0);
                    }
                    radio.setTitleText("0:00");
                    radio.updateControls(false);
                    // The position updater blinks the title while paused, and stopping it could
                    // leave the title hidden, so the title is made visible again.
                    if (radio.positionUpdater != null
                            && radio.titleView != null) {
                        radio.positionUpdater.stop();
                        radio.titleView.setVisibility(View.VISIBLE);
                    }
                    // A null status is left alone and the streamenable placeholder is kept; any
                    // other text is cleared.
                    if (radio.statusText != null && !radio.statusText.equals(
                            radio.getString(R.string.streamenable))) {
                        radio.setStatusText("");
                    }

                    break;
                case Paused:
                    radio.updateControls(false);
                    if (radio.positionUpdater != null) {
                        // A pause starts the blinking title; Stopped, Preparing and Playing stop
                        // it again.
                        radio.positionUpdater.start();
                    }
                    break;
                case Preparing:
                    if (radio.audioService != null) {
                        // While the stream is being prepared, the status line shows the service's
                        // now-playing text.
                        radio.setStatusText(radio.audioService
                                .getNowPlayingText());
                    }
                    radio.updateControls(true);
                    if (radio.positionUpdater != null
                            && radio.titleView != null) {
                        radio.positionUpdater.stop();
                        radio.titleView.setVisibility(View.VISIBLE);
                    }
                    if (radio.seekBar != null) {
                        radio.seekBar.setProgress(0);
                    }
                    radio.setTitleText("0:00");
                    break;
                case Playing:
                    // updateNowPlaying sets the time from the service position and schedules the
                    // one-second progress refresh.
                    radio.updateNowPlaying();
                    radio.updateControls(true);
                    if (radio.positionUpdater != null
                            && radio.titleView != null) {
                        radio.positionUpdater.stop();
                        radio.titleView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
                }

                // The rows are redrawn after each state change so they pick up the playlist's new
                // state.
                BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
			else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
			    if (radio.seekBar != null) {
			        int position =
			            intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
			        // The same SEEK_POSITION value drives both the bar and the formatted title; a
			        // missing extra gives 0.
			        radio.seekBar.setProgress(position);
			        radio.setTitleText(TimeFormatter.format(position));
			    } else {
			        final int position =
			            intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
			        radio.setTitleText(TimeFormatter.format(position));
			    }
            } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                String status = intent
                        .getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");

                // An empty or missing text becomes the streamenable placeholder. When the service
                // is Stopped and the status shows anything other than the placeholder, the new
                // text is replaced by an empty string, so a stopped stream leaves the line blank.
                if (status == null || status.length() == 0) {
                    status = radio.getString(R.string.streamenable);
                } else if (radio.audioService != null &&
                        radio.audioService.getState() ==
                    PlaybackState.Stopped && radio.statusText != null &&
                    !radio.statusText.equals(radio.getString(
                            R.string.streamenable))) {
                    status = "";
                }
                radio.setStatusText(status);
            } else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
                String error = intent.getStringExtra(
                        "com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                if (error != null) {
                    radio.setStatusText(error);
                }
            }
        }
    }
}
