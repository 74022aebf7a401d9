/*
 * Each run shows or hides the Radio24208 now-playing view according to blinkVisible and then flips
 * that flag, so repeated runs alternate. With no view, nothing changes.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class ToggleVisibilityRunnable implements Runnable
{
	final Radio24208 radio;

	ToggleVisibilityRunnable(Radio24208 radio)
	{
		this.radio = radio;
	}
	
	@Override
	public void run()
	{
		if (radio.nowPlayingView != null)
		{
			if (radio.blinkVisible)
				radio.nowPlayingView.setVisibility(View.VISIBLE);
			else
				radio.nowPlayingView.setVisibility(View.INVISIBLE);
			radio.blinkVisible = !radio.blinkVisible;
		}
	}
}
