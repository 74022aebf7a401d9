package com.mivorio.dev260045.app248543;

final class PositionUpdateRunnable24174 implements Runnable {
    final Radio24174 radio;

    PositionUpdateRunnable24174(Radio24174 radio) {
        this.radio = radio;
    }

    /**
     * Shows the service's position and reposts itself every 1000 ms only while playing, so the
     * updates end once playback pauses or stops. A position of -1 is shown as "0:00".
     */
    @Override
    public final void run() {
        if (radio.audioService != null) {
            final int position = radio.audioService.getPosition();
            if (radio.seekBar != null) {
                radio.seekBar.setProgress(position);
            }
            radio.setPositionText(position != -1 ? Radio24174.formatTime(position) : "0:00");
            if (radio.audioService.isPlaying() && radio.positionView != null) {
                radio.positionView.postDelayed(radio.positionUpdater, 1000L);
            }
        }
    }
}
