/*
 * Broadcast receiver type that keeps a reference to the radio activity in a package-visible field
 * named activity.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24201$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio24201 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
