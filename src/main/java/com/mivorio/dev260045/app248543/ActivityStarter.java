/*
 * Wraps one Context and one Intent so that starting an activity can be queued as a Runnable; each
 * run calls startActivity with the pair given to the constructor.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.Intent;

public final class ActivityStarter implements Runnable
{

    public ActivityStarter(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run()
    {
        context.startActivity(intent);
    }

    private final Context context;
    private final Intent intent;
}
