/*
 * Listens for the ringtone service's result broadcasts for the activity; onReceive reads the
 * action and compares it with the set and error action names, but changes nothing on screen.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24177$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio24177 activity;

    public Radio24177$SetRingtoneReceiver(Radio24177 radio24177) {
        super();
        this.activity = radio24177;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
        }
    }
}
