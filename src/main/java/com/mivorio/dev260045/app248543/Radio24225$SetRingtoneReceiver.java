/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of the activity
 * that constructs it; onReceive only compares the action with those two names and changes no
 * state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24225$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio24225 activity;

    public Radio24225$SetRingtoneReceiver(Radio24225 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)
                || "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
