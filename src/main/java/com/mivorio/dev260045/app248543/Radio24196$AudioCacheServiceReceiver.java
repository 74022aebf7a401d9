/*
 * Broadcast receiver that holds a Radio24196 reference in owner; its onReceive does nothing with
 * the intent.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24196$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio24196 owner;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
