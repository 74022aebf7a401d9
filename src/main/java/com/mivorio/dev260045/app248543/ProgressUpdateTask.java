/*
 * Shows the playback position from the AudioService on the counter, and on the seek bar when
 * present. It reposts radio.counterRunnable after one second while the service is still playing.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateTask implements Runnable
{
	final Radio24154 radio;
	
	ProgressUpdateTask(Radio24154 value)
	{
		radio = value;
	}

	public final void run()
	{
		if(radio.audioService != null)
		{
			if(radio.seekBar != null)
			{
				int position = radio.audioService.getPosition();

				// A position of -1 is shown as "0:00" rather than being formatted.
				if(position != -1)
				{
					radio.seekBar.setProgress(position);
					Radio24154.showCounter(radio, radio.formatTime(position));
				}
				else
				{
					radio.seekBar.setProgress(position);
					Radio24154.showCounter(radio, "0:00");
				}

				if(radio.audioService.isPlaying() == true)
				{
					// Polling stops by itself once playback stops; counterRunnable must be posted
					// again to restart it.
					radio.seekBar.postDelayed(radio.counterRunnable, 1000);
				}
			}
			else
			{
				// Without a seek bar, the delay is posted on nowPlayingText instead.
				Radio24154.showsCounter();

				final int position = radio.audioService.getPosition();

				if(position != -1)
				{
					Radio24154.showCounter(radio, radio.formatTime(position));
				}
				else
				{
					Radio24154.showCounter(radio, "0:00");
				}

				if(radio.audioService.isPlaying() == true)
				{
					radio.nowPlayingText.postDelayed(radio.counterRunnable, 1000);
				}
			}
		}
	}
}
