/*
 * Updates the seek bar and time label from the service position, showing 0:00 for a position of
 * -1. Without a seek bar it resets progress and sets only the label. While playing, it posts the
 * activity's counterRunnable, not this instance, one second later.
 */
package com.mivorio.dev260045.app248543;

final class RadioBProgressRunnable	implements Runnable {
    RadioBProgressRunnable(Radio24196 radio) { this.radio = radio; }
    final Radio24196 radio;

    @Override public final void run() {
        if (this.radio.audioService != null) {
            if (this.radio.seekBar != null) {
                int pos = this.radio.audioService.getPosition();
                if (pos != -1) {
                    this.radio.seekBar.setProgress(pos);
                    this.radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    this.radio.seekBar.setProgress(pos);
                    this.radio.setTimeText("0:00");
                }
                // The tick repeats only if counterRunnable leads back here; once playback stops,
                // no post is made.
                if (this.radio.audioService.isPlaying())
                    this.radio.seekBar.postDelayed(this.radio.counterRunnable, 1000);
            } else {
                // without a progress bar only the time label is updated
                this.radio.resetProgress();
                int pos = this.radio.audioService.getPosition();
                if (pos != -1) this.radio.setTimeText(TimeFormatter.format(pos));
                else this.radio.setTimeText("0:00");
                if (this.radio.audioService.isPlaying())
                    this.radio.timeView.postDelayed(this.radio.counterRunnable, 1000);
            }
        }
    }
}
