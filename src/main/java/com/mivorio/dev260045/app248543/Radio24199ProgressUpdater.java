/*
 * Self-rescheduling progress tick. It reads the service position, shows it on the seek bar when
 * one exists and as elapsed text, and reposts itself one second later only while the service is
 * playing, so the loop ends when playback stops. A position of -1 shows as 0:00. Nothing runs
 * without the audio service.
 */
package com.mivorio.dev260045.app248543;

final class Radio24199ProgressUpdater implements Runnable {

	final Radio24199 radio;

	Radio24199ProgressUpdater(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int pos = radio.audioService.getPosition();
		        if (pos != -1) {
		        	radio.seekBar.setProgress(pos);
		        	radio.setElapsedText(TimeFormatter.format(pos));
		        }
		        else {
		        	radio.seekBar.setProgress(pos);
	        		radio.setElapsedText("0:00");
		        }
		        if (radio.audioService.isPlaying()) {
		        	radio.seekBar.postDelayed(radio.progressUpdater, 1000);
		        }
			}
			else {
				Radio24199.refreshDisplay();
				int pos = radio.audioService.getPosition();
		        if (pos != -1) {
	        		radio.setElapsedText(TimeFormatter.format(pos));
		        }
		        else {
	        		radio.setElapsedText("0:00");
		        }
		        if (radio.audioService.isPlaying()) {
	        		radio.elapsedText.postDelayed(radio.progressUpdater, 1000);
		        }
			}
		}
	}
}
