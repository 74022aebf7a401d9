package com.mivorio.dev260045.app248543;

/**
 * Updates elapsed time once a second while playing. Rescheduling stops when playback stops, so it
 * must be posted again to restart.
 */
class ProgressUpdateRunnable6 implements Runnable {
    final Radio40479 radio;
    ProgressUpdateRunnable6(Radio40479 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.audioService == null) {
            // No audio service instance, so don't bother with any more updates
            // this time around.
            return;
        }
        if (radio.seekBar != null) {
            // Track time is displayed in the seek bar if the seek bar exists.
            int currentTime = radio.audioService.getPosition();
            // A position of -1 shows 0:00 instead of a formatted time.
            if (currentTime != -1) {
                radio.seekBar.setProgress(currentTime);
                radio.setCounterText(TimeFormatter.format(currentTime));
            } else {
                radio.seekBar.setProgress(currentTime);
                radio.setCounterText("0:00");
            }

            if (radio.audioService.isPlaying()) {
                // Still playing, update again in a second.
                radio.seekBar.postDelayed(radio.counterUpdater, 1000);
            }

        } else {
            // Without a seek bar, the counter view shows the time and carries the next tick.
            Radio40479.syncServiceState();
            int currentTime = radio.audioService.getPosition();
            if (currentTime != -1) {
                radio.setCounterText(TimeFormatter.format(currentTime));
            } else {
                radio.setCounterText("0:00");
            }

            if (radio.audioService.isPlaying()) {
                // Still playing, update again in a second.
                radio.counterView.postDelayed(radio.counterUpdater, 1000);
            }

        }
    }
}
