/*
 * Listens for the ringtone service's result broadcasts for the radio activity: RINGTONE_SET after
 * success and ERROR after failure.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24159$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio24159 radio;

    @Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action))
        {
        }
    }

    /**
     * The activity creates and registers it in onStart with a filter for exactly these two
     * actions.
     */
    public Radio24159$SetRingtoneReceiver(Radio24159 radio) {
        super();
        this.radio = radio;
    }
}
