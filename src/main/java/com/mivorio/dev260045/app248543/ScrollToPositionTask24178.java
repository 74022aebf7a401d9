package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionTask24178
    implements Runnable {

    /**
     * Reads infoScrollY when the task runs, not when it is created.
     */
    @Override
    public void run() {
        scrollView.scrollTo(0, radio.infoScrollY);
    }

    final Radio24178 radio;
    final ScrollView scrollView;

    ScrollToPositionTask24178(Radio24178 radio1, ScrollView scrollview) {
        radio = radio1;
        scrollView = scrollview;
    }
}
