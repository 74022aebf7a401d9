/*
 * When the dialog is cancelled during a track info lookup, cancels the running task with
 * interruption, resets the track info state, clears the loading flag and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
    final Radio61137 radio;

    CancelTaskListener3(Radio61137 radio) {
    	this.radio = radio;
    }

    @Override
	public final void onCancel( DialogInterface dialog ) 
	{
		// Does nothing when there is no task, so a cancel that comes before a task starts leaves
		// the state unchanged.
		if ( radio.trackInfoTask != null ) 
		{
			radio.trackInfoTask.cancel(true);
			Radio61137.resetTrackInfoState(radio);
	    	Radio61137.clearTrackInfoLoading( radio );
	    	radio.removeDialog(3);
		}
	}
}
