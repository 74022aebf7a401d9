/*
 * Refreshes Radio24219's playback position from the audio service. It reposts the activity's
 * progressRunnable after 1000 ms while the service reports playing, so the loop ends by itself
 * once playback stops. With a seekBar it moves the bar and the position text; without one it
 * updates the text alone and posts through positionView.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateRunnable5
	implements Runnable
{
	final Radio24219 radio;

	ProgressUpdateRunnable5(Radio24219 radio)
	{
		this.radio = radio;
	}

	public final void run()
	{
		if (this.radio.audioService != null)
		{
			if (this.radio.seekBar != null)
			{
				int position = this.radio.audioService.getPosition();
				// -1 marks an unknown position, so the text reads 0:00 instead of a formatted
				// time.
				if (position != -1)
				{
					this.radio.seekBar.setProgress(position);
					this.radio.setPositionText(TimeFormatter.format(position));
				}
				else
				{
					this.radio.seekBar.setProgress(position);
					this.radio.setPositionText("0:00");
				}
				if (this.radio.audioService.isPlaying())
					this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000L);
			}
			else
			{
				Radio24219.ensureServiceState();
				int position = this.radio.audioService.getPosition();
				if (position != -1)
					this.radio.setPositionText(TimeFormatter.format(position));
				else
					this.radio.setPositionText("0:00");
				if (this.radio.audioService.isPlaying())
					this.radio.positionView.postDelayed(this.radio.progressRunnable, 1000L);
			}
		}
	}
}
