package com.mivorio.dev260045.app248543;

final class Radio24199ProgressUpdater implements Runnable {

	final Radio24199 radio;

	Radio24199ProgressUpdater(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.mAudioService != null) {
			if (radio.mSeekBar != null) {
				int pos = radio.mAudioService.getPosition();
		        // -1 means no position: the text shows 0:00 and the bar clamps to 0.
		        if (pos != -1) {
		        	radio.mSeekBar.setProgress(pos);
		        	Radio24199.setPositionText(radio, Radio24199.formatTime(pos));
		        }
		        else {
		        	radio.mSeekBar.setProgress(pos);
	        		Radio24199.setPositionText(radio, "0:00");
		        }
		        // The next update is posted after 1000 ms only while playing, so updates stop with
		        // playback.
		        if (radio.mAudioService.isPlaying()) {
		        	radio.mSeekBar.postDelayed(radio.mPositionRunnable, 1000);
		        }
			}
			else {
				Radio24199.refreshDisplay();
				int pos = radio.mAudioService.getPosition();
		        if (pos != -1) {
	        		Radio24199.setPositionText(radio, Radio24199.formatTime(pos));
		        }
		        else {
	        		Radio24199.setPositionText(radio, "0:00");
		        }
		        if (radio.mAudioService.isPlaying()) {
	        		radio.mPositionText.postDelayed(radio.mPositionRunnable, 1000);
		        }
			}
		}
	}
}
