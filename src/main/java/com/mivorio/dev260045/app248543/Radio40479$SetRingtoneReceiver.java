/*
 * Receives the ringtone service's success and error broadcasts for the radio screen; both are
 * accepted and cause no change. The activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40479$SetRingtoneReceiver extends BroadcastReceiver {
		final Radio40479 radio;

		public Radio40479$SetRingtoneReceiver(final Radio40479 theRadio) {
			super();
			this.radio = theRadio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
				// Do nothing
			} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
				// Do nothing
			}
		}
	}
