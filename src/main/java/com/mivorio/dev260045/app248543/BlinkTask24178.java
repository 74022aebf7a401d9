package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkTask24178
    implements Runnable {

    /**
     * Toggles between VISIBLE (0) and INVISIBLE (4). INVISIBLE keeps the view's layout space.
     * Nothing happens, including the flag flip, while timeView is null.
     */
    @Override
    public void run() {
        if (radio.timeView != null) {
            View view = radio.timeView;
            int i;
            if (radio.blinkVisible)
                i = 0;
            else
                i = 4;
            view.setVisibility(i);
            Radio24178 radio1 = radio;
            boolean flag;
            if (!radio.blinkVisible)
                flag = true;
            else
                flag = false;
            radio1.blinkVisible = flag;
        }
    }

    final Radio24178 radio;

    BlinkTask24178(Radio24178 radio1) {
        radio = radio1;
    }

}
