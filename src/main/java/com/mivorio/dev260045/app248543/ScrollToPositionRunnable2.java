package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/** Used for scrolling the ScrollView to a desired position. */
final class ScrollToPositionRunnable2 implements Runnable
{
	final Radio24205 radio;
	final ScrollView view;

	ScrollToPositionRunnable2(Radio24205 radio, ScrollView view)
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
