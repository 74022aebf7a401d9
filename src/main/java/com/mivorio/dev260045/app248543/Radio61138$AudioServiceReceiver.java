/*
 * Relays playback broadcasts to the Radio61138 activity passed to the constructor, translating
 * each action into updates of the activity's status text, play buttons, counter, progress bar and
 * list. Nothing happens unless the activity reports that a playlist is playing. State changes are
 * mapped through PlaybackState names. Position changes drive the counter and progress bar.
 * Now-playing text and error broadcasts set the status line.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio61138$AudioServiceReceiver extends BroadcastReceiver
{
  private final Radio61138 activity;

  public Radio61138$AudioServiceReceiver(Radio61138 radio)
  {
    this.activity = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Every action is dropped while no playlist is playing, so updates arriving then are lost
    // rather than queued.
    if (this.activity.isPlayingPlaylist())
    {
      if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
      {
        String state = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
        intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
        // Enum valueOf throws NullPointerException when the STATE extra is missing and
        // IllegalArgumentException when the name matches no constant.
        switch (PlaybackState.valueOf(state))
        {
        case Preparing:
          if (this.activity.audioService != null)
            this.activity.setStatusText(this.activity.audioService.getNowPlayingText());
          // Buttons show the active form while Preparing or Playing and the inactive form when
          // Stopped or Paused.
          this.activity.updatePlayButtons(true);
          this.activity.stopCounterBlink();
          if (this.activity.progressBar != null)
            this.activity.progressBar.setProgress(0);
          this.activity.setCounterText("0:00");
          break;
        case Stopped:
          this.activity.resetCounter();
          this.activity.updatePlayButtons(false);
          this.activity.stopCounterBlink();
          // Stopping clears the status unless it shows the loading message.
          if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.loading_message)))
            this.activity.setStatusText("");
          break;
        case Playing:
          this.activity.updateNowPlaying();
          this.activity.updatePlayButtons(true);
          this.activity.stopCounterBlink();
          break;
        case Paused:
          this.activity.updatePlayButtons(false);
          // Paused is the only state that starts the counter blinking; each other handled state
          // stops it.
          this.activity.startCounterBlink();
          break;
        default:
          break;
        }
        // Refreshing the list after any state change lets rows redraw for the new state; the cast
        // requires the adapter to be a BaseAdapter.
        BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
        if (adapter != null)
          adapter.notifyDataSetChanged();
      }
      else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
      {
        // Without a progress bar, the counter text is still updated from the same position.
        if (this.activity.progressBar != null)
        {
          int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
          this.activity.progressBar.setProgress(position);
          this.activity.setCounterText(TimeFormatter.format(position));
        }
        else
        {
          int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
          this.activity.setCounterText(TimeFormatter.format(position));
        }
      }
      else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
      {
        String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
        // Empty text becomes the loading message. Non-empty text is blanked while stopped unless the
        // status still shows that message.
        if (text != null && text.length() != 0)
        {
          // For example, when the service is Stopped and the status reads something other than the
          // loading message, incoming text "Song" becomes "" and blanks the status.
          if (this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped
              && this.activity.statusText != null
              && !this.activity.statusText.equals(this.activity.getString(R.string.loading_message)))
            text = "";
        }
        else
        {
          text = this.activity.getString(R.string.loading_message);
        }
        this.activity.setStatusText(text);
      }
      else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
          && "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
      {
        // A missing error message leaves the current status text unchanged.
        String message = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
        if (message != null)
          this.activity.setStatusText(message);
      }
    }
  }
}
