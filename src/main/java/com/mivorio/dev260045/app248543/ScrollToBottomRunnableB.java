package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/**
 * Moves the view to the saved infoScrollY. The x offset stays 0, so only the vertical position is
 * restored.
 */
final class ScrollToBottomRunnableB implements Runnable {

    /**
     * The parent Screen.
     */
    final Radio69188 radio;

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
    ScrollToBottomRunnableB(final Radio69188 screen, final ScrollView scrollView) {
        radio = screen;
        view = scrollView;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        view.scrollTo(0, radio.infoScrollY);
    }
}
