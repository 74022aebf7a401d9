/*
 * Broadcast receiver that holds a field referring to the radio screen; on a broadcast it only
 * reads that field and changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24166$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio24166 radio;

	@Override
	public void onReceive(Context context, Intent intent) {

		Radio24166 me = radio;
	}
}
