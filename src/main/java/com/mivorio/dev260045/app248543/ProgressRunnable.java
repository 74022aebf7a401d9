/*
 * Refreshes Radio24225's seek bar and counter from the AudioService position, formatted by
 * TimeFormatter. It reposts progressRunnable after 1000 ms only while the service is playing, so
 * the loop ends when playback stops. Without a seek bar it syncs the playback state and updates
 * only the counter. A null service makes a run do nothing and ends the loop.
 */
package com.mivorio.dev260045.app248543;

final class ProgressRunnable
  implements Runnable
{
  final Radio24225 radio;

  ProgressRunnable(Radio24225 radio)
  {
    this.radio = radio;
  }

  public final void run()
  {
    if (this.radio.audioService != null)
    {
      if (this.radio.seekBar != null)
      {
        int position = this.radio.audioService.getPosition();
        if (position != -1)
        {
          this.radio.seekBar.setProgress(position);
          this.radio.setCounterText(TimeFormatter.format(position));
        }
        else
        {
          this.radio.seekBar.setProgress(position);
          this.radio.setCounterText("0:00");
        }
        if (this.radio.audioService.isPlaying())
          this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000L);
      }
      else
      {
        Radio24225.syncPlaybackState();
        int position = this.radio.audioService.getPosition();
        if (position != -1)
          this.radio.setCounterText(TimeFormatter.format(position));
        else
          this.radio.setCounterText("0:00");
        if (this.radio.audioService.isPlaying())
          this.radio.counterView.postDelayed(this.radio.progressRunnable, 1000L);
      }
    }
  }
}
