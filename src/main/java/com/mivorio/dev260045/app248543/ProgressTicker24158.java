/*
 * Refreshes a Radio24158's elapsed-time display and its seek bar when present, then reposts
 * positionRunnable after 1000 ms while the service is playing. Without a seek bar, it syncs state
 * first and posts on timeView instead.
 */
package com.mivorio.dev260045.app248543;

final class ProgressTicker24158 implements Runnable {
    final Radio24158 radio;

    ProgressTicker24158(Radio24158 radio) {
        this.radio = radio;
    }

    public final void run() {
        int position;
        if (this.radio.audioService != null) {
            if (this.radio.seekBar != null) {
                position = this.radio.audioService.getPosition();
                // A -1 from the service is shown as "0:00" rather than being formatted.
                if (position != -1) {
                    this.radio.seekBar.setProgress(position);
                    this.radio.setTimeText(TimeFormatter.format(position));
                } else {
                    this.radio.seekBar.setProgress(position);
                    this.radio.setTimeText("0:00");
                }
                // Once playback stops, no further post happens, so the runnable must be posted
                // again to restart ticking.
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.positionRunnable, 1000);
                }
            } else {
                Radio24158.syncState();
                position = this.radio.audioService.getPosition();
                if (position != -1) {
                    this.radio.setTimeText(TimeFormatter.format(position));
                } else {
                    this.radio.setTimeText("0:00");
                }
                if (this.radio.audioService.isPlaying()) {
                    this.radio.timeView.postDelayed(this.radio.positionRunnable, 1000);
                }
            }
        }
    }
}
