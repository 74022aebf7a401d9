/*
 * Turns playback broadcasts from the audio service into screen updates on the Radio24231 it was
 * built with. Every action is ignored unless the activity's playlist is the one the service holds.
 * A state change sets the play and pause buttons, the progress blink, the seek bar and the status
 * text, then redraws the list rows. Position and now-playing broadcasts update only the time or
 * status text, and an error shows its message. It reads and writes the activity's package-private
 * fields (audioService, seekBar, statusText) directly, so those fields are state shared with the
 * activity.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24231$AudioServiceReceiver extends BroadcastReceiver {

	final Radio24231 activity;
	
	public Radio24231$AudioServiceReceiver(Radio24231 act) {
		activity = act;
	}
	
        @Override
        public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // isPlaylistActive compares the activity's playlist with the service's. With no
                // service it is false, and the broadcast is dropped whatever its action.
                if (activity.isPlaylistActive()) {
                        if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                                String stateName = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                                intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                                // The STATE extra must hold the exact name of a PlaybackState
                                // constant, because Enum.valueOf throws on null or on any other
                                // string.
                                PlaybackState state = PlaybackState.valueOf(stateName);
                                switch (state) {
                                // Preparing shows the pause button at once and zeroes the seek bar
                                // and the time, so the counter starts again for the new track.
                                case Preparing:
                                	if (activity.audioService != null) {
                                                activity.setStatusText(activity.audioService.getNowPlayingText());
                                        }
                                        activity.updatePlayButtons(true);
                                        activity.stopProgressBlink();
                                        if (activity.seekBar != null) {
                                            activity.seekBar.setProgress(0);
                                        }
                                        activity.setTimeText("0:00");
                                        break;
                                case Stopped:
                                    activity.resetProgress();
                                    activity.updatePlayButtons(false);
                                    activity.stopProgressBlink();
                                    // The status is cleared only when it holds real text, such as
                                    // a track name or an error. Null or the placeholder title are
                                    // left as they are, so a stopped screen keeps its prompt.
                                    if (activity.statusText == null || activity.statusText.
                                            equals(activity.getString(R.string.intent_get_audio_title))) {
                                    } else {
                                    	activity.setStatusText("");
                                    }
                                    break;
                                case Playing:
                                        activity.updateNowPlaying();
                                        activity.updatePlayButtons(true);
                                        activity.stopProgressBlink();
                                        break;
                                case Paused:
                                    activity.updatePlayButtons(false);
                                    // Pausing keeps the elapsed time on screen but starts the
                                    // blink. The Preparing, Stopped and Playing cases end the
                                    // blink through stopProgressBlink.
                                    activity.startProgressBlink();
                                    break;
                                default:
                                    break;
                                }
                                // The rows are redrawn after every state change, whichever case
                                // ran, so the adapter can show the current track's new state.
                                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                        } else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
                                // The seek bar may not be looked up yet, since the activity sets
                                // it in resetProgress and nulls it in onStop. The time text is
                                // updated either way from the same SEEK_POSITION value, which is 0
                                // when the extra is absent.
                                if (activity.seekBar != null) {
                                        int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                                        activity.seekBar.setProgress(position);
                                        activity.setTimeText(TimeFormatter.format(position));
                                } else {
                                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                                    activity.setTimeText(TimeFormatter.format(position));
                                }
                        } else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                                String newText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                                // Empty or missing text falls back to the placeholder title. When
                                // the service is stopped and the screen shows non-placeholder
                                // text, the new text becomes blank instead. For example, state
                                // Stopped, status "Song A" and new text "Song B" give "".
                                if (newText == null || newText.length() == 0) {
                                        newText = activity.getString(R.string.intent_get_audio_title);
                                } else if (activity.audioService != null && activity.audioService.
                                        getState() == PlaybackState.Stopped && activity.statusText != 
                                        null && !activity.statusText.equals(activity.getString(R.string.intent_get_audio_title))) {
                                        newText = "";
                                }
                                activity.setStatusText(newText);
                        } else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
                                        && "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
                                // TRACK_CHANGED is registered but is excluded from this test, so
                                // it changes nothing. An ERROR broadcast replaces the status only
                                // when its message extra is present.
                                String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                                if (message != null) {
                                        activity.setStatusText(message);
                                }
                        }
                }
        }
}
