/*
 * Updates the counter text through showCounter, and the seek bar when present, from the audio
 * service. It then reposts progressUpdater one second later while playing, so the loop stops by
 * itself when playback stops.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateTaskAlt implements Runnable {
	final Radio40483 radio;

	ProgressUpdateTaskAlt(Radio40483 radio) {
		this.radio = radio;
	}

	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int i = radio.audioService.getPosition();
				// A position of -1 shows 0:00, while the bar still receives -1.
				if (i != -1) {
					radio.seekBar.setProgress(i);
					Radio40483.showCounter(radio, Radio40483.formatPosition(i));
				} else {
					radio.seekBar.setProgress(i);
					Radio40483.showCounter(radio, "0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
				}
			} else {
				Radio40483.isDebug();
				int i = radio.audioService.getPosition();
				if (i != -1) {
					Radio40483.showCounter(radio, Radio40483.formatPosition(i));
				} else {
					Radio40483.showCounter(radio, "0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.positionView.postDelayed(radio.progressUpdater, 1000L);
				}
			}
		}
	}
}
