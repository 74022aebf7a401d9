/*
 * Updates the activity's now-playing panel from audio service broadcasts, but only while the
 * service is playing the activity's own playlist; any other broadcast is ignored. State changes
 * set the transport buttons, start or stop the paused blink timer, reset the seek bar and elapsed
 * text, and redraw the list rows. Position broadcasts move the seek bar and elapsed text,
 * now-playing text broadcasts set the status line, and errors replace it. The activity registers
 * this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24199AudioServiceReceiver extends BroadcastReceiver {
    final Radio24199 radio;

    public Radio24199AudioServiceReceiver(Radio24199 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcasts are dropped entirely when the service is on another playlist or is not bound.
        if (radio.isPlayingPlaylist()) {
            BaseAdapter adapter;
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                // The STATE extra must hold a PlaybackState constant name; Enum.valueOf throws for
                // null or an unknown name.
                PlaybackState playbackState = PlaybackState.valueOf(stateName);
                switch (playbackState) {
                    case Playing:
                    {
                        // Playing stops the blink and makes sure the elapsed text is visible,
                        // since a pause may have left it hidden.
                        radio.refreshPlayerUi();
                        radio.updateTransportButtons(true);
                        if (radio.positionTimer != null && radio.elapsedText != null) {
                            radio.positionTimer.stop();
                            radio.elapsedText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                    // While a track prepares, pause shows, the position resets to 0:00 and the
                    // status comes straight from the service.
                    case Preparing:
                        if (radio.audioService != null) {
                            radio.setStatusText(radio.audioService.getNowPlayingText());
                        }
                        radio.updateTransportButtons(true);
                        if (radio.positionTimer != null && radio.elapsedText != null) {
                            radio.positionTimer.stop();
                            radio.elapsedText.setVisibility(View.VISIBLE);
                        }
                        if (radio.seekBar != null) {
                            radio.seekBar.setProgress(0);
                        }
                        radio.setElapsedText("0:00");
                        break;

                    case Paused:
                        // Paused shows play and starts the blinking of the elapsed text.
                        radio.updateTransportButtons(false);
                        if (radio.positionTimer != null) {
                            radio.positionTimer.start();
                        }
                        break;

                    case Stopped:
                        // Reset the position display
                        if (radio.seekBar == null) {
                            radio.seekBar = (SeekBar) radio.findViewById(R.id.seek_bar);
                        }
                        if (radio.seekBar != null) {
                            radio.seekBar.setProgress(0);
                        }
                        radio.setElapsedText("0:00");
                        radio.updateTransportButtons(false);
                        if (radio.positionTimer != null && radio.elapsedText != null) {
                            radio.positionTimer.stop();
                            radio.elapsedText.setVisibility(View.VISIBLE);
                        }
                        // The status line is emptied on stop unless it already shows the stopped
                        // string.
                        if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.stopped))) {
                            radio.setStatusText("");
                        }
                        break;
                }
                // The rows are redrawn after every state change, whatever the state.
                adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
                // The seek bar follows only if it has already been found; the elapsed text is
                // updated either way.
                if (radio.seekBar != null) {
                    final int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(position);
                    radio.setElapsedText(TimeFormatter.format(position));
                } else {
                    // If no seek bar refresh the text position
                    final int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    radio.setElapsedText(TimeFormatter.format(position));
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                // An empty text becomes the stopped string. A real title arriving while the
                // service is stopped is blanked unless the line already reads stopped.
                if ((title == null) || (title.length() == 0)) {
                    title = radio.getString(R.string.stopped);
                } else if ((radio.audioService != null)
                        && (radio.audioService.getState() == PlaybackState.Stopped)) {
                    if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.stopped))) {
                        title = "";
                    }
                }
                radio.setStatusText(title);
            } else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to update when the track changes
            } else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
                final String errorText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                if (errorText != null) {
                    radio.setStatusText(errorText);
                }
            }
        }
    }
}
