/*
 * Turns the audio service's broadcasts into screen updates on the Radio40477 activity it was built
 * with. Playback-state changes set the buttons, the blink timer, the seek bar, the counter and the
 * status line. Position broadcasts move the seek bar and counter, and now-playing and error
 * broadcasts rewrite the status line. Each broadcast is ignored unless the service is playing the
 * activity's own playlist, so playback of another playlist leaves this screen unchanged.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

// Receiver for messages sent from the audio service.
  public class Radio40477$AudioServiceReceiver extends BroadcastReceiver {

  /**
   * The activity whose package-visible fields (seekBar, counterView, blinkTimer, statusText,
   * audioService) this receiver reads and writes directly.
   */
  final Radio40477 radio;

  public Radio40477$AudioServiceReceiver(Radio40477 radio) {
    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // isServiceOnPlaylist is false when either the service or the activity's playlist is null, so
    // nothing below runs before both exist.
    if ( radio.isServiceOnPlaylist() ) {
      if ( "com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action) ) {
        String state = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
        intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
        // valueOf needs the STATE extra to be an exact PlaybackState constant name; a missing
        // extra or any other string throws instead of reaching a case.
        switch ( PlaybackState.valueOf(state) ){
          // Paused shows the play button (updateButtons(false)) and starts the counter blinking
          // until a later Playing, Preparing or Stopped state stops it.
          case Paused:
            radio.updateButtons(false);
            if (radio.blinkTimer != null) {
              radio.blinkTimer.start();
            }
            break;
          case Playing:
            radio.updateProgress();
            radio.updateButtons(true);
            if (radio.blinkTimer != null && radio.counterView != null) {
              radio.blinkTimer.stop();
              radio.counterView.setVisibility(View.VISIBLE);
            }
            break;
          // Preparing means a track is being set up, so the now-playing text is fetched from the
          // service and the seek bar and counter go back to 0 and "0:00".
          case Preparing:
            if (radio.audioService != null) {
              radio.setNowPlaying(radio.audioService.getNowPlayingText());
            }
            radio.updateButtons(true);
            if (radio.blinkTimer != null && radio.counterView != null) {
              radio.blinkTimer.stop();
              radio.counterView.setVisibility(View.VISIBLE);
            }
            if (radio.seekBar != null) {
              radio.seekBar.setProgress(0);
            }
            radio.setCounterText("0:00");
            break;
          case Stopped:
            // onStop sets seekBar to null, so the bar is looked up again here before it is reset.
            if (radio.seekBar == null) {
              radio.seekBar = (SeekBar) radio.findViewById(R.id.progress_bar);
            }
            if (radio.seekBar != null) {
              radio.seekBar.setProgress(0);
            }
            radio.setCounterText("0:00");
            radio.updateButtons(false);
            if (radio.blinkTimer != null && radio.counterView != null) {
              radio.blinkTimer.stop();
              radio.counterView.setVisibility(View.VISIBLE);
            }
            // Clear the status text unless it is the "connecting" message.
            if (radio.statusText == null ||
                    radio.statusText.equals(radio.getString(R.string.connecting))) {
              break;
            }
            radio.setNowPlaying("");
            break;
          default:
            break;
        }
        // The rows are redrawn after every state change, including unhandled states, so the list
        // reflects the service's new state.
        BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      } else if ( "com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action) ) {
        // The counter gets the same SEEK_POSITION value whether or not a seek bar exists; a
        // missing extra counts as position 0.
        if (radio.seekBar != null) {
          int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
          radio.seekBar.setProgress(seekPosition);
          radio.setCounterText(TimeFormatter.format(seekPosition));
        } else {
          int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
          radio.setCounterText(TimeFormatter.format(seekPosition));
        }
      } else if ( "com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action) ) {
          String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
          // A missing or empty text shows the "connecting" string, for example while a stream has
          // not yet sent a title.
          if (text == null || text.length() == 0) {
            text = radio.getString(R.string.connecting);
          } else {
            // Once playback has stopped, clear the text unless the
            // "connecting" message is showing.
            if (radio.audioService != null &&
                    radio.audioService.getState() == PlaybackState.Stopped &&
                    radio.statusText != null &&
                    !radio.statusText.equals(radio.getString(R.string.connecting))) {
              text = "";
            }
          }
          radio.setNowPlaying(text);
      } else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
      } else if ( "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action) ) {
        // An ERROR broadcast without a message leaves the status line as it was.
        String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
        if ( message != null ) {
          radio.setNowPlaying(message);
        }
      }
    }
  }

}
