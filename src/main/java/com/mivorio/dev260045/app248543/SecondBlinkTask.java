/*
 * Runnable that switches counterView between visible and invisible on each run, using
 * trackInfoLoading as the phase flag; it performs one toggle and does not repost itself.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class SecondBlinkTask implements Runnable
{
	final Radio24155 radio;
	
	SecondBlinkTask(Radio24155 value)
	{
		radio = value;
	}
	
	public final void run()
	{
		// Blink the requesting text
		if(radio.counterView != null)
		{
			if(radio.trackInfoLoading == true)
			{
				radio.counterView.setVisibility(View.VISIBLE);
			}
			else
			{
				radio.counterView.setVisibility(View.INVISIBLE);
			}
			
			// The flag flips after the change, so the next run shows the opposite state.
			radio.trackInfoLoading = !radio.trackInfoLoading;
		}
	}
}
