/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts. The action string is
 * compared against both names, but neither result changes anything, so receiving either broadcast
 * has no effect on the activity.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Set Ringtone service broadcast receiver.
 */
public class Radio24202$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio24202 activity;

    public Radio24202$SetRingtoneReceiver(Radio24202 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
        }
    }
}
