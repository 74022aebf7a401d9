/*
 * Refreshes the playback position from the audio service and re-posts itself every second while
 * playing. With a progress bar it sets both the bar and the text; without one it syncs state first
 * and updates only the text.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateRunnable2
  implements Runnable
{
  final Radio24161 radio;
  
  ProgressUpdateRunnable2(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void run()
  {
    if (this.radio.audioService != null)
    {
      if (this.radio.progressBar != null)
      {
        int position = this.radio.audioService.getPosition();
        // A position of -1 means none; the bar still receives -1, but the text shows 0:00.
        if (position != -1)
        {
          this.radio.progressBar.setProgress(position);
          this.radio.setPositionText(TimeFormatter.format(position));
        }
        else
        {
          this.radio.progressBar.setProgress(position);
          this.radio.setPositionText("0:00");
        }
        // The next tick is posted only while playing, so pausing ends the loop until
        // positionUpdater is posted again.
        if (this.radio.audioService.isPlaying())
          this.radio.progressBar.postDelayed(this.radio.positionUpdater, 1000L);
      }
      else
      {
        Radio24161.syncPlaybackState();
        int position = this.radio.audioService.getPosition();
        if (position != -1)
          this.radio.setPositionText(TimeFormatter.format(position));
        else
          this.radio.setPositionText("0:00");
        if (this.radio.audioService.isPlaying())
          this.radio.positionView.postDelayed(this.radio.positionUpdater, 1000L);
      }
    }
  }
}
