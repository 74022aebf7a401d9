package com.mivorio.dev260045.app248543;

import android.view.View;

/**
 * This class implements a task that toggles the visibility of the
 * position text so that it blinks.
 */
final class SecondaryBlinkRunnable implements Runnable
{
    SecondaryBlinkRunnable(Radio61143 instance)
    {
        radio = instance;
    }

    @Override
    public final void run()
    {
        // With no position view, neither the visibility nor the forceRefresh flag changes.
        if (radio.positionView != null)
        {
            if (radio.forceRefresh)
            {
                radio.positionView.setVisibility(View.VISIBLE);
            }
            else
            {
                radio.positionView.setVisibility(View.INVISIBLE);
            }
            // Flipped on each run, so successive posts alternate visible and invisible.
            radio.forceRefresh = !radio.forceRefresh;
        }
    }

    final Radio61143 radio;
}
