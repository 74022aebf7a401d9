/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the Radio24229 screen,
 * which registers it in onStart and unregisters it in onStop; it keeps the screen given to its
 * constructor and matches the action without changing any state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24229$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio24229 activity;

    public Radio24229$SetRingtoneReceiver(Radio24229 activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Neither broadcast triggers any action in this screen.
        if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
