/*
 * Refreshes playback progress from the audio service and, while it plays, posts itself again one
 * second later, giving a once-per-second tick. With a progress bar, both the bar and the elapsed
 * label follow the position; without one, progress is reset and only the label changes.
 */
package com.mivorio.dev260045.app248543;

final class RadioAProgressRunnable	implements Runnable {
    RadioAProgressRunnable(Radio24194 radio) { this.radio = radio; }
    final Radio24194 radio;

    @Override public final void run() {
        if (this.radio.audioService != null) {
            if (this.radio.progressBar != null) {
                int pos = this.radio.audioService.getPosition();
                if (pos != -1) {
                    this.radio.progressBar.setProgress(pos);
                    this.radio.setElapsedText(TimeFormatter.format(pos));
                } else {
                    // A position of -1 still goes to the bar, while the label falls back to 0:00.
                    this.radio.progressBar.setProgress(pos);
                    this.radio.setElapsedText("0:00");
                }
                if (this.radio.audioService.isPlaying())
                    this.radio.progressBar.postDelayed(this, 1000);
            } else {
                // without a progress bar only the time label is updated
                this.radio.resetProgress();
                int pos = this.radio.audioService.getPosition();
                if (pos != -1) this.radio.setElapsedText(TimeFormatter.format(pos));
                else this.radio.setElapsedText("0:00");
                // Rescheduling also needs the label view, since the next tick is posted on it.
                if (this.radio.audioService.isPlaying() && this.radio.elapsedText != null)
                    this.radio.elapsedText.postDelayed(this, 1000);
            }
        }
    }
}
