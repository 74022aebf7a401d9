/*
 * Self-rescheduling progress ticker: each run reads the audio service's position, sets it on the
 * seek bar when one exists, and writes it as counter text. It then reposts itself one second later
 * while the service is still playing.
 */
package com.mivorio.dev260045.app248543;

/**
* Mechanism to update the current playback position
*/
final class Radio24167ProgressRunnable implements Runnable {
	final Radio24167 radio;

	Radio24167ProgressRunnable(Radio24167 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void run() {
		if (this.radio.audioService != null) {
			if (this.radio.seekBar != null) {
				int pos = this.radio.audioService.getPosition();
				// A position of -1 shows "0:00" as counter text, but the bar still receives -1.
				if (pos != -1) {
					this.radio.seekBar.setProgress(pos);
					this.radio.setCounterText(TimeFormatter.format(pos));
				} else {
					this.radio.seekBar.setProgress(pos);
					this.radio.setCounterText("0:00");
				}
				// Once playback stops no repost happens, so progressUpdater must be posted again
				// to resume ticking.
				if (this.radio.audioService.isPlaying()) {
					this.radio.seekBar.postDelayed(this.radio.progressUpdater, 1000L);
				}
			} else {
				// Without a seek bar, prepareServiceState runs first and the repost goes through
				// counterView.
				this.radio.prepareServiceState();
				int pos = this.radio.audioService.getPosition();
				if (pos != -1) {
					this.radio.setCounterText(TimeFormatter.format(pos));
				} else {
					this.radio.setCounterText("0:00");
				}
				if (this.radio.audioService.isPlaying()) {
					this.radio.counterView.postDelayed(this.radio.progressUpdater, 1000L);
				}
			}
		}
	}
}
