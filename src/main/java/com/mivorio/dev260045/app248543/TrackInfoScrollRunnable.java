/*
 * Runnable that puts the track info scroll view back at the offset Radio69189 stored.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class TrackInfoScrollRunnable implements Runnable {
    final Radio69189 radio;
    final ScrollView scrollView;

    TrackInfoScrollRunnable(Radio69189 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    /**
     * Restores the saved vertical offset; x is always 0.
     */
    @Override
    public final void run() {
        // The offset is read at run time, not at construction.
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
