/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts while the radio screen is
 * started. onReceive reads the action but changes no screen state for either one.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40486$SetRingtoneReceiver extends BroadcastReceiver
{
    final Radio40486 activity;

    public Radio40486$SetRingtoneReceiver(Radio40486 radio)
    {
        super();
        activity = radio;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
        }
    }
}
