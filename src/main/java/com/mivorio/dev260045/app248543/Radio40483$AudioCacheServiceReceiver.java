/*
 * A broadcast receiver that holds a reference to the radio activity; its onReceive ignores every
 * intent it gets.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40483$AudioCacheServiceReceiver extends BroadcastReceiver {
		Radio40483 radio;
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}

}
