/*
 * Draws the current playback position once and reposts counterUpdater one second later while the
 * service is playing. With a seek bar it moves the bar and the counter text; without one it
 * updates only the text and posts on counterView. With no service bound it does nothing and posts
 * nothing.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdater22 implements Runnable {
  final Radio24186 radio;

  ProgressUpdater22(Radio24186 radio) {
    this.radio = radio;
  }

  @Override
  public final void run() {
    if (radio.audioService != null) {
      if (radio.seekBar != null) {
        int position = radio.audioService.getPosition();
        // A position of -1 shows "0:00" as text, while the bar still receives the raw value.
        if (position != -1) {
          radio.seekBar.setProgress(position);
          radio.setCounterText(TimeFormatter.format(position));
        } else {
          radio.seekBar.setProgress(position);
          radio.setCounterText("0:00");
        }

        if (radio.audioService.isPlaying()) {
          // Reposting only while playing ends the one-second loop once playback pauses or stops.
          radio.seekBar.postDelayed(
              radio.counterUpdater, 1000L);
        }
      } else {
        int position;
        Radio24186.access$3700();
        position = radio.audioService.getPosition();
        if (position != -1) {
          radio.setCounterText(TimeFormatter.format(position));
        } else {
          radio.setCounterText("0:00");
        }

        if (radio.audioService.isPlaying()) {
          radio.counterView.postDelayed(
              radio.counterUpdater,
              1000L);
        }
      }
    }
  }
}
