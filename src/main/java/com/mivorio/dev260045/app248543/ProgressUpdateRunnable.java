package com.mivorio.dev260045.app248543;

/**
 * Updates the seek bar and counter from the service position. It reposts itself every 1000 ms
 * while playing and stops once playback ends.
 */
final class ProgressUpdateRunnable implements Runnable {

    /**
     * The activity instance.
     */
    final Radio69188 radio;

    /**
     * Constructs a new Runnable.
     *
     * @param screen The Activity instance.
     */
    ProgressUpdateRunnable(final Radio69188 screen) {
        radio = screen;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {

        // Do we have an AudioService?
        if (radio.audioService != null) {
            if (radio.seekBar != null) {

                // Get the current position.
                final int position = radio.audioService.getPosition();
                // A position of -1 means there is no position, so the counter shows "0:00" instead
                // of a formatted time.
                if (position != -1) {

                    // Set the position.
                    radio.seekBar.setProgress(position);

                    // Set the text.
                    radio.setCounterText(TimeFormatter.format(position));
                } else {

                    // Set the position.
                    radio.seekBar.setProgress(position);

                    // Set the text.
                    radio.setCounterText("0:00");
                }

                // If it's still playing, reschedule to check one more time.
                if (radio.audioService.isPlaying()) {
                    // Posting on the view keeps the next update on the UI thread. Without a seek
                    // bar, counterView is used instead.
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000);
                }
            } else {

                // Sync the playback UI.
                Radio69188.syncPlaybackUi();

                // Get the current position.
                final int position = radio.audioService.getPosition();
                if (position != -1) {

                    // Set the text.
                    radio.setCounterText(TimeFormatter.format(position));
                } else {

                    // Set the text.
                    radio.setCounterText("0:00");
                }

                // If it's still playing, reschedule to check one more time.
                if (radio.audioService.isPlaying()) {
                    radio.counterView.postDelayed(radio.positionUpdater, 1000);
                }
            }
        }
    }
}
