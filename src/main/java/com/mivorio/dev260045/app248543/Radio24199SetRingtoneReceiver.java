/*
 * Receives the ring tone service's set and error broadcasts for the activity; it reads the action
 * and compares it with both names without changing the activity.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24199SetRingtoneReceiver extends BroadcastReceiver {
    final Radio24199 radio;

    public Radio24199SetRingtoneReceiver(Radio24199 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
        }
    }
}
