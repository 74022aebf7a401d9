/*
 * Updates Radio24220's playback position display from the AudioService. It reposts itself through
 * positionUpdater every 1000 ms while the service is playing, so the loop stops by itself once
 * playback stops. With a progress bar it updates the bar and the counter text; without one it
 * syncs the playback state and updates only the counter.
 */
package com.mivorio.dev260045.app248543;

final class PositionUpdateRunnable
  implements Runnable
{
  final Radio24220 radio;

  PositionUpdateRunnable(Radio24220 radio)
  {
    this.radio = radio;
  }

  public final void run()
  {
    if (this.radio.audioService != null)
    {
      if (this.radio.progressBar != null)
      {
        int position = this.radio.audioService.getPosition();
        if (position != -1)
        {
          this.radio.progressBar.setProgress(position);
          Radio24220.setCounterTextFor(this.radio, Radio24220.formatTime(position));
        }
        else
        {
          this.radio.progressBar.setProgress(position);
          Radio24220.setCounterTextFor(this.radio, "0:00");
        }
        if (this.radio.audioService.isPlaying())
          this.radio.progressBar.postDelayed(this.radio.positionUpdater, 1000L);
      }
      else
      {
        Radio24220.syncPlaybackState();
        int position = this.radio.audioService.getPosition();
        if (position != -1)
          Radio24220.setCounterTextFor(this.radio, Radio24220.formatTime(position));
        else
          Radio24220.setCounterTextFor(this.radio, "0:00");
        if (this.radio.audioService.isPlaying())
          this.radio.counterView.postDelayed(this.radio.positionUpdater, 1000L);
      }
    }
  }
}
