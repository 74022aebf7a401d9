package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/**
 * This class implements a task that scrolls the specified ScrollView to the
 * stored track information scroll position.
 */
final class ScrollToRunnable implements Runnable
{
    ScrollToRunnable(Radio61142 instance, ScrollView instanceView)
    {
        radio = instance;
        view = instanceView;
    }

    @Override
    public final void run()
    {
        // trackInfoScrollY is read when the task runs, not when it is built; x stays 0.
        view.scrollTo(0, radio.trackInfoScrollY);
    }

    final ScrollView view;
    final Radio61142 radio;
}
