/*
 * Makes the time view blink by toggling it between visible and invisible on each run, using
 * radio.refreshing as the phase flag.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class Radio24231BlinkTask
    implements Runnable
{

    Radio24231BlinkTask(Radio24231 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        if(radio.timeView != null)
        {
            if(radio.refreshing)
                radio.timeView.setVisibility(View.VISIBLE);
            else
                radio.timeView.setVisibility(View.INVISIBLE);
            // Flipping the flag after the choice makes the next run pick the other visibility;
            // with no time view the flag is left unchanged.
            radio.refreshing = !radio.refreshing;
        }
    }

    final Radio24231 radio;
}
