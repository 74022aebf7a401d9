/*
 * Turns broadcasts from the audio service into screen updates on the owning Radio24155. State
 * changes reset or restart the counter, seek bar, play/pause buttons and status text. Position
 * broadcasts move the counter and seek bar, and now-playing text and error broadcasts replace the
 * status text. Every branch runs only while activity.isPlaylistActive() holds, so broadcasts about
 * another playlist leave this screen untouched. The receiver writes straight into fields the
 * activity shares with its own methods (seekBar, counterView, counterTimer, statusText), and the
 * activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24155$AudioServiceReceiver extends BroadcastReceiver {
   /**
    * Fixed for the receiver's whole life; every handler reads and writes this activity's fields
    * directly rather than keeping its own copies.
    */
   final Radio24155 activity;

   /**
    * Create the receiver on behalf of a specific Activity.
    * 
    * @param activity The activity from which the receiver is created.
    */
   public Radio24155$AudioServiceReceiver(Radio24155 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      
      // Only update the UI while this activity's playlist is the active one.
      if (activity.isPlaylistActive()) {
         if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra(
                  "com.mivorio.dev260045.app248543.extra.STATE");
            final int playerType = intent.getIntExtra(
                  "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
            // The STATE extra must hold the exact name of a PlaybackState constant; Enum.valueOf
            // throws on a null or unknown name, and nothing here catches it.
            PlaybackState playbackState = PlaybackState.valueOf(state);
            
            switch (playbackState) {
               // Preparing shows the service's now-playing text, switches to the pause button and
               // rewinds the counter and seek bar to zero before any position broadcast arrives.
               case Preparing:
                  if (activity.audioService != null) {
                     activity.setStatusText(activity.audioService.getNowPlayingText());
                  }
                  
                  activity.updatePlayButtons(true);
                  
                  // Stopping the timer that the Paused case starts, then forcing the counter
                  // VISIBLE, keeps the counter from staying in whatever state the pause blink left
                  // it.
                  if (activity.counterTimer != null && activity.counterView != null) {
                     activity.counterTimer.stop();
                     activity.counterView.setVisibility(View.VISIBLE);
                  }
                  
                  if (activity.seekBar != null) {
                     activity.seekBar.setProgress(0);
                  }

                  activity.setCounterText("0:00");
                  break;
                  
               case Playing:
                  // refreshNowPlaying re-reads position and play state from the service and, while
                  // playing, schedules positionUpdater on the counter view.
                  activity.refreshNowPlaying();
                  
                  activity.updatePlayButtons(true);
                  
                  if (activity.counterTimer != null && activity.counterView != null) {
                     activity.counterTimer.stop();
                     activity.counterView.setVisibility(View.VISIBLE);
                  }
                  break;
                  
               case Paused:
                  // updatePlayButtons(false) brings the play button back, and the counter timer
                  // then blinks the counter for as long as playback stays paused.
                  activity.updatePlayButtons(false);
                  
                  if (activity.counterTimer != null) {
                     activity.counterTimer.start();
                  }
                  break;
                  
               case Stopped:
                  // onStop drops seekBar, so after a restart the view is looked up again here
                  // before it is reset.
                  if (activity.seekBar == null) {
                     activity.seekBar = (SeekBar)activity.findViewById(R.id.seek);
                  }
                  
                  if (activity.seekBar != null) {
                     activity.seekBar.setProgress(0);
                  }
                  
                  activity.setCounterText("0:00");
                  activity.updatePlayButtons(false);
                  
                  if (activity.counterTimer != null && activity.counterView != null) {
                     activity.counterTimer.stop();
                     activity.counterView.setVisibility(View.VISIBLE);
                  }
                  
                  // The loading message is left in place so a stream that is still loading keeps
                  // saying so; any other status is cleared once playback stops.
                  if (activity.statusText != null) {
                     if (!activity.statusText.equals(activity.getString(R.string.loading_message))) {
                        activity.setStatusText("");
                     }
                  }
                  break;
                  
               default:
                  break;
            } 
          
            // Runs after every state change, whatever the state, so the list redraws its rows from
            // the current playlist.
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }
         else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
            // SEEK_POSITION defaults to 0 when missing; both branches format it for the counter,
            // and only the seek bar update depends on the view being present.
            if (activity.seekBar != null) {
               int seekPosition = intent.getIntExtra(
                     "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
               
               activity.seekBar.setProgress(seekPosition);
               
               activity.setCounterText(TimeFormatter.format(seekPosition));
            }
            else {
               int seekPosition = intent.getIntExtra(
                     "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
               activity.setCounterText(TimeFormatter.format(seekPosition));
            }
         }
         else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlaying = intent.getStringExtra(
                  "com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
            // A missing or empty text becomes the loading message. A real text is blanked only
            // when the service reports Stopped and the status is not already the loading message,
            // matching the Stopped case above.
            if (nowPlaying == null || nowPlaying.length() == 0) {
               nowPlaying = activity.getString(R.string.loading_message);
            }
            else if (activity.audioService != null && 
                  activity.audioService.getState() == PlaybackState.Stopped) {
               if (activity.statusText != null &&
                     !activity.statusText.equals(activity.getString(R.string.loading_message))) {
                  nowPlaying = "";
               }
            }
            
            activity.setStatusText(nowPlaying);
         }
         else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do for track changes.
         }
         else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
            // A broadcast without ERROR_MESSAGE leaves the status text unchanged.
            String error = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
            if (error != null) {
               activity.setStatusText(error);
            }
         }
      }
   }
}
