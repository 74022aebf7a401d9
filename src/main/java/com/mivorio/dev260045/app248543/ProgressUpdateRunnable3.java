/*
 * Updates the playback position display once, then reposts itself after 1000 ms only while the
 * service is playing, so the loop ends when playback stops. With a seek bar, both the bar and the
 * text change. Without one, only the text changes.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateRunnable3 implements Runnable {
	final Radio24204 radio;

	ProgressUpdateRunnable3(Radio24204 radio) {
		this.radio = radio;
	}

	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int position = radio.audioService.getPosition();
				// A position of -1 means none is known: the text falls back to 0:00, though the
				// bar is still set to -1.
				if (position != -1) {
					radio.seekBar.setProgress(position);
					radio.setPositionText(TimeFormatter.format(position));
				} else {
					radio.seekBar.setProgress(position);
					radio.setPositionText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
				}
			} else {
				Radio24204.checkPlaybackState();
				int position = radio.audioService.getPosition();
				if (position != -1) {
					radio.setPositionText(TimeFormatter.format(position));
				} else {
					radio.setPositionText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.positionLabel.postDelayed(radio.positionUpdater, 1000L);
				}
			}
		}
	}
}
