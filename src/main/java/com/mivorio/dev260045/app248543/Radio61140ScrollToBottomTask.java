/*
 * Scrolls the given ScrollView to Radio61140's trackInfoScrollY at the left edge. The offset is
 * read when the runnable runs, not when it is built, so a later change is picked up.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class Radio61140ScrollToBottomTask implements Runnable {

	Radio61140ScrollToBottomTask(Radio61140 r, ScrollView view) {
		radio = r;
		scrollView = view;
	}
	final Radio61140 radio;
	final ScrollView scrollView;
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}

}
