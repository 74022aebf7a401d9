/*
 * Updates a Radio24155's playback position once per run and reposts itself every 1000 ms while the
 * service is playing. With a seek bar present, it moves the bar and sets the counter text; without
 * one, it syncs state first and updates only the counter.
 */
package com.mivorio.dev260045.app248543;

final class ProgressTicker24155 implements Runnable {
    final Radio24155 radio;

    ProgressTicker24155(Radio24155 radio) {
        this.radio = radio;
    }

    public final void run() {
        int position;
        if (this.radio.audioService != null) {
            if (this.radio.seekBar != null) {
                position = this.radio.audioService.getPosition();
                // A position of -1 shows "0:00" instead of a formatted time, but the bar still
                // receives -1.
                if (position != -1) {
                    this.radio.seekBar.setProgress(position);
                    this.radio.setCounterText(TimeFormatter.format(position));
                } else {
                    this.radio.seekBar.setProgress(position);
                    this.radio.setCounterText("0:00");
                }
                // Rescheduling stops as soon as the service is not playing, so the ticker must be
                // posted again when playback restarts.
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.positionUpdater, 1000);
                }
            } else {
                Radio24155.syncState();
                position = this.radio.audioService.getPosition();
                if (position != -1) {
                    this.radio.setCounterText(TimeFormatter.format(position));
                } else {
                    this.radio.setCounterText("0:00");
                }
                if (this.radio.audioService.isPlaying()) {
                    this.radio.counterView.postDelayed(this.radio.positionUpdater, 1000);
                }
            }
        }
    }
}
