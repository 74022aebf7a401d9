/*
 * Updates the playback position display and reposts itself every second while the service plays.
 * With a seek bar it moves the bar and the counter text; without one it updates only the text and
 * posts through counterView. A null audioService makes the run do nothing.
 */
package com.mivorio.dev260045.app248543;

final class ProgressRunnable40486 implements Runnable {
    final Radio40486 radio;

    ProgressRunnable40486(Radio40486 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int position = radio.audioService.getPosition();
                // A position of -1 shows 0:00 in place of a formatted time, while the seek bar is
                // still given -1.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setCounterText(TimeFormatter.format(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setCounterText("0:00");
                }
                // Once isPlaying is false the runnable is not reposted, which ends the one-second
                // loop.
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.counterUpdater, 1000L);
                }
            } else {
                Radio40486.ensureServiceReady();
                int position = radio.audioService.getPosition();
                if (position != -1) {
                    radio.setCounterText(TimeFormatter.format(position));
                } else {
                    radio.setCounterText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.counterView.postDelayed(radio.counterUpdater, 1000L);
                }
            }
        }
    }

}
