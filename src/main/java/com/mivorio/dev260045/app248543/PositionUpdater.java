/*
 * Updates Radio24201's position display and reposts itself every 1000 ms while the service is
 * playing, so stopping or pausing ends the loop. Position -1 is shown as "0:00". It posts through
 * the seek bar when there is one, and through the position text otherwise. It does nothing without
 * an audio service.
 */
package com.mivorio.dev260045.app248543;

final class PositionUpdater implements Runnable {
	final Radio24201 radio;

	PositionUpdater(Radio24201 radio) {
		this.radio = radio;
	}

	public final void run() {
		if (this.radio.mAudioService != null) {
			if (this.radio.mSeekBar != null) {
				int i = this.radio.mAudioService.getPosition();
				if (i != -1) {
					this.radio.mSeekBar.setProgress(i);
					this.radio.setCounterText(TimeFormatter.format(i));
				} else {
					// The seek bar still receives -1 here; only the text is replaced with "0:00".
					this.radio.mSeekBar.setProgress(i);
					this.radio.setCounterText("0:00");
				}
				if (this.radio.mAudioService.isPlaying())
					this.radio.mSeekBar.postDelayed(
							this.radio.mPositionRunnable, 1000L);
			} else {
				Radio24201.getRepeatMode();
				int i = this.radio.mAudioService.getPosition();
				if (i != -1)
					this.radio.setCounterText(TimeFormatter.format(i));
				else
					this.radio.setCounterText("0:00");
				if (this.radio.mAudioService.isPlaying())
					this.radio.mPositionText
							.postDelayed(this.radio.mPositionRunnable, 1000L);
			}
		}
	}
}
