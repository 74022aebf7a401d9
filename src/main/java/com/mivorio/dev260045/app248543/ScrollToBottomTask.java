/*
 * Scrolls the given ScrollView to Radio61138's trackInfoScrollY, reading the offset only when the
 * runnable runs.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable {

	ScrollToBottomTask(Radio61138 r, ScrollView view) {
		radio = r;
		scrollView = view;
	}
	final Radio61138 radio;
	final ScrollView scrollView;
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}

}
