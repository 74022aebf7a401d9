/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts for the Radio24191 screen it was
 * built with; onStart registers it and onStop unregisters it.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24191$SetRingtoneReceiver extends BroadcastReceiver {
    /**
     * The activity passed in by Radio24191.onStart.
     */
    final Radio24191 radio;

    public Radio24191$SetRingtoneReceiver(Radio24191 radioFragment) {
        super();
        this.radio = radioFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
