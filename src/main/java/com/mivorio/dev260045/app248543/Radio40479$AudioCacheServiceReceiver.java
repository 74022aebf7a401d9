/*
 * A broadcast receiver for the radio screen whose onReceive takes no action on any intent it is
 * given.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40479$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio40479 radio;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Cache broadcasts need no handling here.
		}
	}
