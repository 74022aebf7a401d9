/*
 * Runnable that performs one blink step on the now-playing text, using trackInfoLoading as the
 * phase flag; it does not repost itself.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkTask implements Runnable
{
	final Radio24154 radio;
	
	BlinkTask(Radio24154 value)
	{
		radio = value;
	}
	
	public final void run()
	{
		// Blink the requesting text
		if(radio.nowPlayingText != null)
		{
			if(radio.trackInfoLoading == true)
			{
				radio.nowPlayingText.setVisibility(View.VISIBLE);
			}
			else
			{
				radio.nowPlayingText.setVisibility(View.INVISIBLE);
			}
			
			// The flag flips after the visibility change, so the next run shows the opposite
			// state.
			radio.trackInfoLoading = !radio.trackInfoLoading;
		}
	}
}
