/*
 * When the dialog is cancelled, for example with the back key or an outside touch, clears the
 * radio's showingTrackInfo flag so that other code knows the info is no longer shown.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DismissCancelListener2 implements DialogInterface.OnCancelListener {
    final Radio61137 radio;

    DismissCancelListener2(Radio61137 radio) {
    	this.radio = radio;
    }

    @Override
	public final void onCancel( DialogInterface dialog ) 
	{
    	radio.showingTrackInfo = false;
	}
}
