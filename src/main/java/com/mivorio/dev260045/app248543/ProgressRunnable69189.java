package com.mivorio.dev260045.app248543;

final class ProgressRunnable69189 implements Runnable {
    final Radio69189 radio;

    ProgressRunnable69189(Radio69189 radio) {
        this.radio = radio;
    }

    /**
     * Shows the service's position and reposts itself every 1000 ms only while playing, so the
     * updates end once playback pauses or stops. A position of -1 is shown as "0:00".
     */
    @Override
    public final void run() {
        if (radio.audioService != null) {
            int position = radio.audioService.getPosition();
            if (radio.seekBar != null) {
                radio.seekBar.setProgress(position);
            }
            Radio69189.showTimeText(radio, position != -1 ? Radio69189.formatTime(position) : "0:00");
            if (radio.audioService.isPlaying() && radio.timeView != null) {
                radio.timeView.postDelayed(radio.progressRunnable, 1000L);
            }
        }
    }
}
