/*
 * Reads the position from radio.audioService and writes it to the progress bar, if there is one,
 * and to the counter text. It posts radio.positionRunnable again on whichever view exists. Nothing
 * happens while audioService is null.
 */
package com.mivorio.dev260045.app248543;

// Refreshes the playback position display, rescheduling itself every second while playing.
final class ProgressUpdater5 implements Runnable {
    final Radio61137 radio;

    ProgressUpdater5(Radio61137 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() { 
        if(radio.audioService != null) {
            if(radio.progressBar != null) {
                int position = radio.audioService.getPosition();
                // A position of -1 means there is no position. The counter then shows "0:00"
                // instead of formatting -1.
                if(position != -1) {
                	radio.progressBar.setProgress(position);
                    radio.setCounterText(TimeFormatter.format(position));
                }
                else {
                	// The bar receives -1 as it is, and ProgressBar clamps negative values to 0.
                	radio.progressBar.setProgress(position);
                    radio.setCounterText("0:00");
                }

                if(radio.audioService.isPlaying()) {
                	// The next post happens only while playing. Once isPlaying() is false the
                	// chain ends, and it runs again only if something posts positionRunnable.
                	radio.progressBar.postDelayed(radio.positionRunnable, 1000);
                }
            }
            else {
                // With no progress bar, ensureServiceReady() runs first, and then only the counter
                // view is updated and used for the delayed post.
                Radio61137.ensureServiceReady();
                int position = radio.audioService.getPosition();
                if(position != -1) {
                    radio.setCounterText(TimeFormatter.format(position));
                }
                else {
                    radio.setCounterText("0:00");
                }

                if(radio.audioService.isPlaying()) {
                	radio.counterView.postDelayed(radio.positionRunnable, 1000);
                }
            }
        }
    }
}
