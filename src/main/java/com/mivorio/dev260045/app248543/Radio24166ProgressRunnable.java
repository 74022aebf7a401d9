/*
 * Self-rescheduling progress ticker: each run reads the audio service's position, puts it on the
 * seek bar if one exists, and shows it as formatted time text. It then reposts itself one second
 * later while the service is still playing.
 */
package com.mivorio.dev260045.app248543;

/**
* Mechanism to update the current playback position
*/
final class Radio24166ProgressRunnable implements Runnable {
	final Radio24166 radio;

	Radio24166ProgressRunnable(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void run() {
		if (this.radio.audioService != null) {
			if (this.radio.seekBar != null) {
				int pos = this.radio.audioService.getPosition();
				// A position of -1 shows "0:00" as text, but the bar still receives -1.
				if (pos != -1) {
					this.radio.seekBar.setProgress(pos);
					this.radio.setTimeText(TimeFormatter.format(pos));
				} else {
					this.radio.seekBar.setProgress(pos);
					this.radio.setTimeText("0:00");
				}
				if (this.radio.audioService.isPlaying()) {
					// Once playback stops no repost happens, so progressRunnable must be posted
					// again to resume.
					this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000L);
				}
			} else {
				// Without a seek bar, prepareServiceState runs first and the repost goes through
				// positionText.
				this.radio.prepareServiceState();
				int pos = this.radio.audioService.getPosition();
				if (pos != -1) {
					this.radio.setTimeText(TimeFormatter.format(pos));
				} else {
					this.radio.setTimeText("0:00");
				}
				if (this.radio.audioService.isPlaying()) {
					this.radio.positionText.postDelayed(this.radio.progressRunnable, 1000L);
				}
			}
		}
	}
}
