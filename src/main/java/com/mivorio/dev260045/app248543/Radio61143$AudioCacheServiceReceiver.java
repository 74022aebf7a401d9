/*
 * Broadcast receiver with a Radio61143 field whose onReceive takes no action on any intent.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61143$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio61143 activity;
	@Override
	public void onReceive(Context context, Intent intent) {
    }
}
