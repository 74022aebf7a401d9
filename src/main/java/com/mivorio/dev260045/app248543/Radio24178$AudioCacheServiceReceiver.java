/*
 * A broadcast receiver tied to a Radio24178 screen through its package-visible activity field;
 * onReceive only reads that field and changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24178$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio24178 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio24178 radio = activity;
	}
}
