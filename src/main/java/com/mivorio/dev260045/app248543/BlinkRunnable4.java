/*
 * Each run shows positionView when loadingTrack is true and hides it otherwise, then inverts
 * loadingTrack, so repeated runs alternate the view's visibility. Nothing happens while
 * positionView is null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkRunnable4 implements Runnable
{
	final Radio24219 radio;

	BlinkRunnable4(Radio24219 radio)
	{
		this.radio = radio;
	}

	public final void run()
	{
		boolean toggled = false;
		if (this.radio.positionView != null)
		{
			if (this.radio.loadingTrack)
				this.radio.positionView.setVisibility(View.VISIBLE);
			else
				this.radio.positionView.setVisibility(View.INVISIBLE);
			Radio24219 activity = this.radio;
			if (!this.radio.loadingTrack)
				toggled = true;
			activity.loadingTrack = toggled;
		}
	}
}
