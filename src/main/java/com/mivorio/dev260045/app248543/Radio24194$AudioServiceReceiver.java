/*
 * Turns the audio service's broadcasts into updates of the activity's title, elapsed time,
 * progress bar, play and pause buttons and list icons. Every broadcast is ignored unless
 * isServicePlayingPlaylist shows the service holding the activity's playlist, so broadcasts about
 * a different playlist leave this screen alone. The activity creates and registers it in onStart
 * and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio24194$AudioServiceReceiver extends BroadcastReceiver {
    final Radio24194 activity;

    public Radio24194$AudioServiceReceiver(Radio24194 radio24194)
    {
        activity = radio24194;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (activity.isServicePlayingPlaylist()) {
            if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
                // The STATE extra must name a PlaybackState constant: a missing extra makes
                // valueOf throw NullPointerException and an unknown name throws
                // IllegalArgumentException. States other than the four below change only the list
                // icons.
                switch (PlaybackState.valueOf(state)) {
                // A new track is starting. The title comes from the service, and the pause button
                // shows because this branch only runs for the activity's own playlist. The paused
                // poller stops and progress restarts at zero.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayButtons(true);
                    activity.stopPositionPolling();
                    if (activity.progressBar != null) {
                        activity.progressBar.setProgress(0);
                    }
                    activity.setElapsedText( "0:00");
                    break;
	            // The title is cleared on stop unless it already holds the default urlTitle text.
	            // A null statusText also leaves it alone.
	            case Stopped:
	                activity.resetProgress();
	                activity.updatePlayButtons(false);
	                activity.stopPositionPolling();
	                if (activity.statusText != null &&
	                	!activity.statusText.equals(activity.getString(R.string.urlTitle))) {
	                    activity.setTrackTitle("");
	                }
	                break;
                case Playing:
                    activity.refreshPlaybackUi();
                    activity.updatePlayButtons(true);
                    activity.stopPositionPolling();
                    break;
                // Paused is the one state that starts playbackPoller. Each other handled state
                // stops it through stopPositionPolling.
                case Paused:
                    activity.updatePlayButtons(false);
                    activity.startPositionPolling();
                    break;
                default:
                    break;
                }
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    // State changes may change the icons in the list.
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
                // progressBar is only looked up by resetProgress and is cleared in onStop. Until
                // the next reset, only the elapsed text follows the SEEK_POSITION extra, which
                // defaults to 0.
                if (activity.progressBar != null) {
                	int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.progressBar.setProgress(position);
                    activity.setElapsedText(TimeFormatter.format(position));
                }
                else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                    activity.setElapsedText(TimeFormatter.format(position));                	
                }
            }
            else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Example: while the service is Stopped and the title shows a track name, a new
                // text arrives and the title becomes empty. If the title shows urlTitle instead,
                // the new text is shown as sent.
                String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.urlTitle);
                }
                else {
                    // Clear the text if stopped, unless the current text is the default message.
                    if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped
                            && activity.statusText != null
                            && !activity.statusText.equals(activity.getString(R.string.urlTitle))) {
                        text = "";
                    }
                }
                activity.setTrackTitle(text);
            }
            else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
                    && "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
                String trackLabelText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                if (trackLabelText != null) {
                    activity.setTrackTitle(trackLabelText);
                }
            }
        }
    }
}
