/*
 * Refreshes the playback position while the audio service is set. The position goes to the seek
 * bar if one exists, and the counter text is set in both branches. While audio plays the task
 * reposts itself once a second, so the updates stop by themselves when playback stops.
 */
package com.mivorio.dev260045.app248543;

final class PositionUpdateTask implements Runnable {

	PositionUpdateTask(Radio61140 r) {
		radio = r;
	}
	final Radio61140 radio;
	
	@Override
	public final void run() {
		if (radio.audioService != null) {

			// Update progress and set display text.
			if (radio.seekBar != null) {
				
	    		// Update seek bar.
	    		int position = radio.audioService.getPosition();
	    		// A position of -1 means the service has no position, and the counter shows 0:00.
	    		if (position != -1) {
	    			radio.seekBar.setProgress(position);
	    			radio.setCounterText(TimeFormatter.format(position));
	    		} else {
	    			radio.seekBar.setProgress(position);
	    			radio.setCounterText("0:00");	    			
	    		}

	    		// Each run posts the next one, one second later, through the seek bar's handler,
	    		// which keeps the loop on the UI thread.
	    		if (radio.audioService.isPlaying()) {
		    		// Schedule the next update while playing.
	    			radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
	    		}
	    		
	    	} else {
	    		
	    		Radio61140.getLogTag();

	    		// Update counter.
	    		int position = radio.audioService.getPosition();
	    		if (position != -1) {
	    			radio.setCounterText(TimeFormatter.format(position));
	    		} else {
	    			radio.setCounterText("0:00");	    			
	    		}

	    		// Without a seek bar, the counter view carries the next post.
	    		if (radio.audioService.isPlaying()) {
		    		// Schedule the next update while playing.
	    			radio.counterView.postDelayed(radio.positionUpdater, 1000L);
	    		}
	    	}

		}

	}

}
