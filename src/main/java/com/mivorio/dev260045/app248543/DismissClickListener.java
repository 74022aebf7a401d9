/*
 * Clears the radio's showingTrackInfo flag when any dialog button is pressed. The button that was
 * pressed is ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Radio61137 radio;

    DismissClickListener(Radio61137 radio) {
    	this.radio = radio;
    }
    
    @Override
	public final void onClick( DialogInterface dialog, int which ) 
	{
    	radio.showingTrackInfo = false;
	}
}
