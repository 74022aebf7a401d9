/*
 * Turns the playback service's broadcasts into screen updates on the activity, but only while the
 * service is playing the activity's own playlist. A STATE_CHANGED broadcast carries the name of a
 * PlaybackState constant. parseState maps it, and the switch then sets the buttons, the counter,
 * the status text and the blink task, after which the list is redrawn so its rows follow the new
 * state. POSITION_CHANGED moves the seek bar and the counter, while NOW_PLAYING_TEXT_CHANGED and
 * ERROR set the status line. The activity registers an instance in onStart and unregisters it in
 * onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24225$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The activity whose package-visible fields (audioService, seekBar, statusText) this receiver
     * reads and writes directly, so each check here reflects the activity's live state.
     */
    final Radio24225 activity;

    public Radio24225$AudioServiceReceiver(Radio24225 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts that arrive while the service plays some other playlist are dropped, so this
        // screen is never driven by a list it is not showing.
        if (this.activity.isPlaylistActive()) {
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                PlaybackState state = parseState(stateString);
                // A missing or unknown state string parses to null and skips the switch, but the
                // adapter below is still told to redraw.
                if (state != null) switch (state) {
                    // Preparing shows the service's now-playing text, shows the pause button,
                    // stops the counter blinking and resets the seek bar and counter to the start.
                    case Preparing:
                        if (this.activity.audioService != null) {
                            this.activity.setStatusText(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlaybackButtons(true);
                        this.activity.resumeProgressUpdates();
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCounterText("0:00");
                        break;
                    case Stopped:
                        this.activity.resetProgress();
                        this.activity.updatePlaybackButtons(false);
                        this.activity.resumeProgressUpdates();
                        // Stopped clears the status line unless it currently shows the loading
                        // message, so a pending loading notice survives the stop.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.loading_message))) {
                            this.activity.setStatusText("");
                        }
                        break;
                    case Playing:
                        this.activity.updatePlaybackUi();
                        this.activity.updatePlaybackButtons(true);
                        this.activity.resumeProgressUpdates();
                        break;
                    // Paused starts the repeating task that blinks the counter while playback is
                    // held.
                    case Paused:
                        this.activity.updatePlaybackButtons(false);
                        this.activity.pauseProgressUpdates();
                        break;
                    default:
                        break;
                }
                // The cast requires the list adapter to be a BaseAdapter; notifyDataSetChanged
                // redraws every row so markers for the current track follow the new state.
                BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // A broadcast without the position extra counts as position 0; the counter is
                    // updated even when the seek bar has not been looked up yet.
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCounterText(TimeFormatter.format(position));
                } else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    this.activity.setCounterText(TimeFormatter.format(position));
                }
            } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                // Empty or missing text shows the loading message instead. Non-empty text is
                // blanked while the service is stopped, unless the status line already shows the
                // loading message.
                if (text != null && text.length() != 0) {
                    if (this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped
                            && this.activity.statusText != null
                            && !this.activity.statusText.equals(this.activity.getString(R.string.loading_message))) {
                        text = "";
                    }
                } else {
                    text = this.activity.getString(R.string.loading_message);
                }
                this.activity.setStatusText(text);
            } else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
                String errorText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                // An error without a message leaves the status line as it was.
                if (errorText != null) {
                    this.activity.setStatusText(errorText);
                }
            }
        }
    }

    /**
     * Returns null for a null string or for any name that is not a PlaybackState constant. valueOf
     * is case-sensitive, so "playing" gives null while "Playing" matches.
     */
    private static PlaybackState parseState(String stateString) {
        if (stateString == null) {
            return null;
        }
        try {
            return PlaybackState.valueOf(stateString);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
