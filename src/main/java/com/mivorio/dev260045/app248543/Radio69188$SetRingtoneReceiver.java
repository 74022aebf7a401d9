/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity it holds,
 * which registers it in onStart and unregisters it in onStop; both actions are matched but change
 * nothing on screen.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio69188$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio69188 activity;

    public Radio69188$SetRingtoneReceiver(Radio69188 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // Nothing is shown when the ringtone is set
        } else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
            // Errors are not reported here
        }
    }
}
