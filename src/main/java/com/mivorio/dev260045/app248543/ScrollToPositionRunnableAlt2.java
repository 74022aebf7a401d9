package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/** Used for scrolling the ScrollView to a desired position. */
final class ScrollToPositionRunnableAlt2 implements Runnable
{
	final Radio24208 radio;
	final ScrollView view;

	ScrollToPositionRunnableAlt2(Radio24208 radio, ScrollView view)
	{
		this.radio = radio;
		this.view = view;
	}

	@Override
	public final void run()
	{
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
