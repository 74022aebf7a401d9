package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class TrackInfoMissingRunnable implements Runnable {
    final Radio69189 radio;

    TrackInfoMissingRunnable(Radio69189 radio) {
        this.radio = radio;
    }

    /**
     * Removes the "getting track info" dialog and says that there is no track to look up.
     */
    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.msg_cannot_retrieve_item_details, Toast.LENGTH_LONG).show();
    }
}
