/*
 * Shows the service's playback position on the seek bar and in the title, then posts
 * progressRunnable again after 1000 ms while the service is playing, so the loop stops once
 * playback stops. Without a seek bar, the playback state is refreshed and the title view carries
 * the repost. Nothing runs while audioService is null.
 */
package com.mivorio.dev260045.app248543;

/**
 * Runnable to update an item's playback progress.
 */
final class UpdateProgressRunnable implements Runnable {
    final Radio24191 radio;

    UpdateProgressRunnable(Radio24191 r) {
        radio = r;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                final int position = radio.audioService.getPosition();
                // A position of -1 still goes to the seek bar unchanged, but the title shows 0:00
                // instead of a formatted time.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setTitleText(
                            TimeFormatter.format(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setTitleText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    // Posts radio.progressRunnable rather than this instance, with a 1000 ms delay
                    // on the seek bar's queue.
                    radio.seekBar.postDelayed(radio.progressRunnable,
                            1000L);
                }
            } else {
                Radio24191.refreshPlaybackState();
                final int position = radio.audioService.getPosition();
                // With no seek bar, -1 again shows as 0:00, and other positions go through
                // TimeFormatter.format.
                if (position != -1) {
                    radio.setTitleText(
                            TimeFormatter.format(position));
                } else {
                    radio.setTitleText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.titleView.postDelayed(radio.progressRunnable,
                            1000L);
                }
            }
        }
    }
}
