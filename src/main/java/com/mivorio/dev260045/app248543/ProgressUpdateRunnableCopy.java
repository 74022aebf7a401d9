/*
 * Refreshes the playback position on the progress bar and counter text, then schedules itself
 * again after 1000 ms while the service reports playing. When playback stops, no repost happens
 * and the updates end. Without a progress bar, only the counter text is set and the repost goes
 * through counterView.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateRunnableCopy
implements Runnable {

  final Radio24205 radio;

  ProgressUpdateRunnableCopy(Radio24205 radio) {
    super();
    this.radio = radio;
  }

  public final void run() {
    if (radio.audioService != null) {
      if (radio.progressBar != null) {
        int position = radio.audioService.getPosition();
        // -1 stands for an unknown position, shown as 0:00. Any other value, e.g. 65000, is
        // formatted by TimeFormatter.
        if (position != -1) {
          radio.progressBar.setProgress(position);
          radio.setCounterText(TimeFormatter.format(position));
        } else {
          radio.progressBar.setProgress(position);
          radio.setCounterText("0:00");
        }
        if (radio.audioService.isPlaying()) {
          radio.progressBar.postDelayed(radio.positionRunnable, 1000L);
        }
      } else {
        Radio24205.checkPlaybackState();
        int position = radio.audioService.getPosition();
        if (position != -1) {
          radio.setCounterText(TimeFormatter.format(position));
        } else {
          radio.setCounterText("0:00");
        }
        if (radio.audioService.isPlaying()) {
          radio.counterView.postDelayed(radio.positionRunnable, 1000L);
        }
      }
    }
  }
}
