package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/**
 * Moves the view to the saved trackInfoScrollY. The x offset stays 0, so only the vertical
 * position is restored.
 */
final class ScrollToBottomRunnable implements Runnable {

    /**
     * The parent Screen.
     */
    final Radio61143 radio;

    /**
     * The view to scroll.
     */
    final ScrollView view;

    /**
     * Constructs a new Runnable.
     *
     * @param screen The activity instance.
     * @param scrollView The scroll view to move to the saved position.
     */
    ScrollToBottomRunnable(final Radio61143 screen, final ScrollView scrollView) {
        radio = screen;
        view = scrollView;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
