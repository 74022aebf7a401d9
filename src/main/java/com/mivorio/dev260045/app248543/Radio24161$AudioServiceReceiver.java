/*
 * Passes the audio service's broadcasts on to the activity's views, and acts only while the
 * activity's playlist is the one the service plays. STATE_CHANGED switches on the PlaybackState
 * name to set the play and pause controls, progress bar, position counter, blink timer and title,
 * then redraws the list. POSITION_CHANGED moves the bar and counter, NOW_PLAYING_TEXT_CHANGED sets
 * the title, and ERROR shows its message as the title. Every change goes through the activity's
 * package-visible fields and helpers. Some views are looked up lazily because onStop sets
 * titleView and progressBar to null.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24161$AudioServiceReceiver extends BroadcastReceiver {
  /**
   * Set once by the constructor. onStart creates one receiver per registration, and onStop
   * unregisters it and drops it.
   */
  final Radio24161 radio;

  public Radio24161$AudioServiceReceiver(Radio24161 radio) {
    super();

    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final Radio24161 radio = this.radio;
    final String action = intent.getAction();

    // isPlayingPlaylist needs both the bound service and the activity's playlist, and compares
    // their sources. Broadcasts that arrive before the service connects, or that come from
    // playback of another playlist, change nothing.
    if (radio.isPlayingPlaylist()) {
      if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
        final String state = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");

        intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);

        // The STATE extra must be the exact name of a PlaybackState constant. Enum.valueOf throws
        // NullPointerException when the extra is missing and IllegalArgumentException for any
        // other string.
        PlaybackState playbackState = PlaybackState.valueOf(state);

        switch (playbackState) {
          // For the buttons, buffering counts as playing, so the pause control shows. The blink
          // timer is stopped and the counter made visible, and the bar and counter text go back to
          // zero.
          case Preparing:
            if (radio.audioService != null) {
              // Show stream title while buffering
              radio.setTitleText(radio.audioService.getNowPlayingText());
            }

            radio.updateControls(true);

            if (radio.progressTimer != null && radio.positionView != null) {
              radio.progressTimer.stop();
              radio.positionView.setVisibility(View.VISIBLE);
            }

            if (radio.progressBar != null) {
              radio.progressBar.setProgress(0);
            }

            radio.setPositionText("0:00");
            break;

          // Only this state looks progressBar up again, because onStop sets that field to null;
          // the other cases skip the bar while it is null.
          case Stopped:
            if (radio.progressBar == null) {
              radio.progressBar = (SeekBar) radio.findViewById(R.id.playProgressBar);
            }

            if (radio.progressBar != null) {
              radio.progressBar.setProgress(0);
            }

            radio.setPositionText("0:00");

            radio.updateControls(false);

            if (radio.progressTimer != null && radio.positionView != null) {
              radio.progressTimer.stop();
              radio.positionView.setVisibility(View.VISIBLE);
            }

            // Reset stream title text
            if (radio.statusText != null &&
                !radio.statusText.equals(radio.getString(R.string.text_streaming))) {
              radio.setTitleText("");
            }
            break;

          case Playing:
            // updatePlayback refreshes the counter from the service position and, while playing,
            // schedules positionUpdater one second later; updateControls(true) then shows the
            // pause control.
            radio.updatePlayback();
            radio.updateControls(true);

            if (radio.progressTimer != null && radio.positionView != null) {
              radio.progressTimer.stop();
              radio.positionView.setVisibility(View.VISIBLE);
            }
            break;

          case Paused:
            // Paused leaves the counter text as it is and starts progressTimer, the repeating
            // BlinkVisibilityRunnable task. The Preparing, Stopped and Playing cases stop it and
            // force the counter visible again.
            radio.updateControls(false);

            if (radio.progressTimer != null) {
              radio.progressTimer.start();
            }
            break;

          default:
            break;
        }

        // The list is redrawn after every state change, including states that fall to the default
        // case, so row state follows the service.
        BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();

        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
      else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
        if (radio.progressBar != null) {
          // SEEK_POSITION defaults to 0 when absent. The same value drives the bar and, through
          // TimeFormatter, the counter text; without a bar only the text is updated.
          int seekPosition = intent.getIntExtra(
              "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
          radio.progressBar.setProgress(seekPosition);
          radio.setPositionText(TimeFormatter.format(seekPosition));
        }
        else {
          int seekPosition = intent.getIntExtra(
              "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
          radio.setPositionText(TimeFormatter.format(seekPosition));
        }
      }
      else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        String nowPlaying = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
        
        // A missing or empty text falls back to the text_streaming placeholder, which is then
        // shown whatever the playback state.
        if (nowPlaying == null || nowPlaying.length() == 0) {
          nowPlaying = radio.getString(R.string.text_streaming);
        }
        // While stopped, clear a title other than the streaming placeholder
        else if (radio.audioService != null &&
            radio.audioService.getState() == PlaybackState.Stopped &&
            radio.statusText != null &&
            !radio.statusText.equals(radio.getString(R.string.text_streaming))) {
          nowPlaying = "";
        }

        radio.setTitleText(nowPlaying);
      }
      else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
          && "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
        // Reached only for ERROR: TRACK_CHANGED is in the filter registered by onStart but matches
        // no branch, so the screen stays as it is. A null message keeps the current title.
        String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
        
        if (errorMessage != null) {
          radio.setTitleText(errorMessage);
        }
      }
    }
  }
}
