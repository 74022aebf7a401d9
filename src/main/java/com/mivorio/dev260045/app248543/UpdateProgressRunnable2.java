/*
 * Refreshes the playback position display from the audio service. While playback continues it
 * reposts radio.progressRunnable after 1000 ms, so the display ticks once a second until isPlaying
 * turns false.
 */
package com.mivorio.dev260045.app248543;

final class UpdateProgressRunnable2 implements Runnable {
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	UpdateProgressRunnable2(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// Runnable implementation
	// -------------------------------------------------------------------------

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				final int position = radio.audioService.getPosition();
				// getPosition returns -1 when there is no position, and the counter then shows
				// 0:00. Otherwise TimeFormatter formats the position.
				if (position != -1) {
					// Update progress bar
					radio.seekBar.setProgress(position);
					// Update position string
					radio.setCounterText(
							TimeFormatter.format(position));
				} else {
					// Reset position
					radio.seekBar.setProgress(position);
					radio.setCounterText( "0:00");
				}

				// Rescheduling stops once isPlaying is false, so a paused or stopped player ends
				// the loop, and a new post is needed to restart it.
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.progressRunnable, 1000);
				}
			} else {
				// Without a seek bar only the counter text is updated, and the next tick is posted
				// on counterView.
				Radio24229.resetPlaybackState();
				final int position = radio.audioService.getPosition();
				if (position != -1) {
					// Update position string
					radio.setCounterText(
							TimeFormatter.format(position));
				} else {
					// Reset position
					radio.setCounterText( "0:00");
				}

				if (radio.audioService.isPlaying()) {
					radio.counterView.postDelayed(radio.progressRunnable,
							1000);
				}
			}
		}
	}
}
