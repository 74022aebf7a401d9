/*
 * Scrolls the given view to x 0 and to the activity's trackInfoScrollY, reading that value when
 * the task runs rather than when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class Radio24231ScrollRunnable
    implements Runnable
{

    Radio24231ScrollRunnable(Radio24231 radio, ScrollView scrollView)
    {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }

    final Radio24231 radio;
    final ScrollView scrollView;
}
