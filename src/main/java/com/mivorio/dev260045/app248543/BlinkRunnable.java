package com.mivorio.dev260045.app248543;

import android.view.View;

/**
 * This class implements a task that toggles the visibility of the
 * position text so that it blinks.
 */
final class BlinkRunnable implements Runnable
{
    BlinkRunnable(Radio61142 instance)
    {
        radio = instance;
    }

    @Override
    public final void run()
    {
        // With no position text, neither the visibility nor the flag changes.
        if (radio.positionText != null)
        {
            if (radio.loadingFlag)
            {
                radio.positionText.setVisibility(View.VISIBLE);
            }
            else
            {
                radio.positionText.setVisibility(View.INVISIBLE);
            }
            // Flipped on each run, so successive posts alternate visible and invisible.
            radio.loadingFlag = !radio.loadingFlag;
        }
    }

    final Radio61142 radio;
}
