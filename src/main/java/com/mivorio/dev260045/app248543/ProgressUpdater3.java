/*
 * Updates Radio24202's seek bar and elapsed text from the service position and reposts itself as
 * progressUpdater every 1000 ms while playing. Position -1 is shown as "0:00". Without a seek bar
 * it syncs the state first and posts through the elapsed-time view. It does nothing when no audio
 * service is bound.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdater3 implements Runnable {
    final Radio24202 radio;

    ProgressUpdater3(Radio24202 radio) {
        this.radio = radio;
    }

    public final void run() {
        int i;
        if (this.radio.audioService != null) {
            if (this.radio.seekBar != null) {
                i = this.radio.audioService.getPosition();
                if (i != -1) {
                    this.radio.seekBar.setProgress(i);
                    this.radio.setElapsedText(TimeFormatter.format(i));
                } else {
                    // The seek bar still receives -1 here; only the text shows "0:00".
                    this.radio.seekBar.setProgress(i);
                    this.radio.setElapsedText("0:00");
                }
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.progressUpdater, 1000);
                    return;
                }
                return;
            }
            // Only the branch without a seek bar resyncs the radio's state before reading the
            // position.
            this.radio.syncState();
            i = this.radio.audioService.getPosition();
            if (i != -1) {
                this.radio.setElapsedText(TimeFormatter.format(i));
            } else {
                this.radio.setElapsedText("0:00");
            }
            // Without the elapsed-time view there is nothing to post on, so updates stop even
            // while playing.
            if (this.radio.audioService.isPlaying() && this.radio.elapsedTextView != null) {
                this.radio.elapsedTextView.postDelayed(this.radio.progressUpdater, 1000L);
            }
        }
    }
}
