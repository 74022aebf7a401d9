package com.mivorio.dev260045.app248543;

import android.view.View;

final class Radio40477BlinkTask
    implements Runnable
{

    Radio40477BlinkTask(Radio40477 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        // Each run toggles once: 0 (VISIBLE) when unusedFlag was true, else 4 (INVISIBLE), then
        // the flag flips. Without a view the flag is left unchanged.
        if(radio.counterView != null)
        {
            if(radio.unusedFlag)
                radio.counterView.setVisibility(View.VISIBLE);
            else
                radio.counterView.setVisibility(View.INVISIBLE);
            radio.unusedFlag = !radio.unusedFlag;
        }
    }

    final Radio40477 radio;
}
