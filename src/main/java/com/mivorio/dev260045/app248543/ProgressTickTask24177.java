package com.mivorio.dev260045.app248543;

final class ProgressTickTask24177
    implements Runnable {

    /**
     * Run by progressController while paused: each tick shows or hides the position text, so it
     * blinks.
     */
    @Override
    public void run() {
        if (radio.positionView != null) {
            radio.positionView.setVisibility(radio.positionVisible ? 0 : 4);
            radio.positionVisible = !radio.positionVisible;
        }
    }

    final Radio24177 radio;

    ProgressTickTask24177(Radio24177 radio1) {
        radio = radio1;
    }
}
