package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class NullItemRunnable24174 implements Runnable {
    final Radio24174 radio;

    NullItemRunnable24174(Radio24174 radio) {
        this.radio = radio;
    }

    /**
     * Removes the "getting track info" dialog and says that there is no track to look up.
     */
    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.item_not_found, Toast.LENGTH_LONG).show();
    }
}
