/*
 * Runnable that scrolls the given ScrollView to radio.trackInfoScrollY, read at run time so a
 * value set after posting still applies.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable
{
	final Radio24154 radio;
	final ScrollView scroller;
	
	ScrollToPositionTask(Radio24154 radioValue, ScrollView scrollerValue)
	{
		radio = radioValue;
		scroller = scrollerValue;
	}

	public final void run()
	{
		scroller.scrollTo(0, radio.trackInfoScrollY);
	}
}
