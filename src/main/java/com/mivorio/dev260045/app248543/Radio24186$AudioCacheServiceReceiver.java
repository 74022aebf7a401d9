/*
 * A broadcast receiver whose onReceive only reads its activity field and returns, leaving the
 * screen unchanged.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24186$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio24186 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio24186 activity = this.activity;
	}		
}
