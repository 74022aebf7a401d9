/*
 * Shows the current playback position on the progress bar and counter text. It reschedules
 * radio.positionRunnable every 1000 ms, but only while the service is playing, so the loop ends
 * once playback stops.
 */
package com.mivorio.dev260045.app248543;

final class PlaybackProgressTask implements Runnable {
	final Radio61138 radio;

	PlaybackProgressTask(Radio61138 r) {
		radio = r;
	}

	public final void run() {
		if (radio.audioService != null) {
			if (radio.progressBar != null) {
				int position = radio.audioService.getPosition();

				// A position of -1 means none is known: the counter shows "0:00" and the bar still
				// receives -1.
				if (position != -1) {
					radio.progressBar.setProgress(position);
					radio.setCounterText(TimeFormatter.format(position));
				} else {
					radio.progressBar.setProgress(position);
					radio.setCounterText("0:00");
				}

				if (radio.audioService.isPlaying()) {
					radio.progressBar.postDelayed(radio.positionRunnable, 1000L);
				}
			} else {
				// Without a progress bar, only the counter text is updated, and the repost goes
				// through counterView.
				Radio61138.resetPlaybackUi();
				int position = radio.audioService.getPosition();

				if (position != -1) {
					radio.setCounterText(TimeFormatter.format(position));
				} else {
					radio.setCounterText("0:00");
				}

				if (radio.audioService.isPlaying()) {
					radio.counterView.postDelayed(radio.positionRunnable, 1000L);
				}
			}
		}
	}
}
