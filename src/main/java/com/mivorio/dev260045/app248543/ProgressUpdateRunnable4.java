/*
 * Refreshes the Radio24208 playback position from the audio service. With a seek bar, it sets the
 * progress and the time text. Without one, it sets only the text. While the service reports
 * playing, it posts radio.seekUpdater again after 1000 ms.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateRunnable4 implements Runnable
{
	final Radio24208 radio;

	ProgressUpdateRunnable4(final Radio24208 radio)
	{
		this.radio = radio;
	}

	@Override
	public void run()
	{
		if (radio.audioService != null)
		{
			if (radio.seekBar != null)
			{
				int position = radio.audioService.getPosition();
				// A position of -1 shows "0:00" rather than a formatted time, but the seek bar
				// still receives -1.
				if (position != -1)
				{
					radio.seekBar.setProgress(position);
					radio.setNowPlayingText(TimeFormatter.format(position));
				}
				else
				{
					radio.seekBar.setProgress(position);
					radio.setNowPlayingText("0:00");
				}
				// Repeat every second while playing
				if (radio.audioService.isPlaying())
					radio.seekBar.postDelayed(radio.seekUpdater, 1000);
			}
			else // No seek bar visible; show text instead
			{
				Radio24208.checkServiceState();
				int position = radio.audioService.getPosition();
				if (position != -1)
					radio.setNowPlayingText(TimeFormatter.format(position));
				else
					radio.setNowPlayingText("0:00");
				// Repeat every second while playing
				if (radio.audioService.isPlaying())
					radio.nowPlayingView.postDelayed(radio.seekUpdater, 1000);
			}
		}
	}
}
