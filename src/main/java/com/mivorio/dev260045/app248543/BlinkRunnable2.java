package com.mivorio.dev260045.app248543;

import android.view.View;

/**
 * Each run flips counterView between visible and invisible by toggling busy. Posted repeatedly, it
 * makes the counter blink. It is skipped while counterView is null.
 */
final class BlinkRunnable2 implements Runnable {

    /**
     * The activity instance.
     */
    final Radio69188 radio;

    /**
     * Constructs a new Runnable.
     *
     * @param screen The Activity instance.
     */
    BlinkRunnable2(final Radio69188 screen) {
        radio = screen;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {

        if (radio.counterView != null) {

            // Show or hide the view depending on the flag.
            if (radio.busy) {

                // Show the view.
                radio.counterView.setVisibility(View.VISIBLE);
            } else {

                // Hide the view.
                radio.counterView.setVisibility(View.INVISIBLE);
            }

            // Get ready to toggle the visibility of the view next time.
            radio.busy = !radio.busy;
        }
    }
}
