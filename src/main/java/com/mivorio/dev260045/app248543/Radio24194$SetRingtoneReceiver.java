/*
 * Receives the ringtone service's set and error broadcasts for the activity. onReceive only reads
 * and compares the action, so neither broadcast changes the activity. The activity registers it in
 * onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24194$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio24194 activity;

    public Radio24194$SetRingtoneReceiver(Radio24194 radio24194)
    {
        activity = radio24194;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
        }
    }
}
