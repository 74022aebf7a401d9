/*
 * Broadcast receiver holding a Radio24220 reference; its onReceive copies that reference into a
 * local and changes no state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24220$AudioCacheServiceReceiver
extends BroadcastReceiver
{
	Radio24220 activity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Radio24220 act = activity;
	}
}
