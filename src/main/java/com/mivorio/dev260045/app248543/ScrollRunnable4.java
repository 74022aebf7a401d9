/*
 * Scrolls the given ScrollView to Radio24212's trackInfoScrollY with x at 0, reading the value
 * when run rather than when built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollRunnable4 implements Runnable
{
	final Radio24212 radio;
	final ScrollView scrollView;

	ScrollRunnable4(Radio24212 radio, ScrollView scrollView)
	{
		this.radio = radio;
		this.scrollView = scrollView;
	}

	public final void run()
	{
		this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
	}
}
