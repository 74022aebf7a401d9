/*
 * Shows the service's playback position on the seek bar and the position text, and reposts
 * radio.progressRunnable every 1000 ms while audio plays. Without a seek bar it syncs service
 * state first, updates only the text and posts on the position label. Nothing happens while
 * audioService is null.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateRunnable24173 implements Runnable {
    final Radio24173 radio;

    ProgressUpdateRunnable24173(Radio24173 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int position = radio.audioService.getPosition();
                // A position of -1 from the service is shown as 0:00 instead of a formatted time.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setPositionText(TimeFormatter.format(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setPositionText("0:00");
                }
                // The once-a-second loop ends by itself when playback stops, because no further
                // post is made.
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.progressRunnable, 1000);
                }
            } else {
                // Only this branch syncs service state before reading the position.
                Radio24173.syncServiceState();
                int position = radio.audioService.getPosition();
                if (position != -1) {
                    radio.setPositionText(TimeFormatter.format(position));
                } else {
                    radio.setPositionText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.positionLabel.postDelayed(radio.progressRunnable, 1000);
                }
            }
        }
    }
}
