/*
 * Updates the position text, and the seek bar when present, from the audio service. It then
 * reposts positionUpdater one second later while playback continues, so the loop ends once
 * playback stops.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateTask2 implements Runnable {
	final Radio40480 radio;

	ProgressUpdateTask2(Radio40480 radio) {
		this.radio = radio;
	}

	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int i = radio.audioService.getPosition();
				// A position of -1 shows 0:00, while the bar still receives -1.
				if (i != -1) {
					radio.seekBar.setProgress(i);
					radio.setPositionText(TimeFormatter.format(i));
				} else {
					radio.seekBar.setProgress(i);
					radio.setPositionText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
				}
			} else {
				Radio40480.isDebug();
				int i = radio.audioService.getPosition();
				if (i != -1) {
					radio.setPositionText(TimeFormatter.format(i));
				} else {
					radio.setPositionText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.positionView.postDelayed(radio.positionUpdater, 1000L);
				}
			}
		}
	}
}
