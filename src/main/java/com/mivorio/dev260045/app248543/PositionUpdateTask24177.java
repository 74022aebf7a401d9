package com.mivorio.dev260045.app248543;

final class PositionUpdateTask24177
    implements Runnable {

    /**
     * Shows the player's position (-1, no position, shows "0:00") and runs again a second later
     * while it plays.
     */
    @Override
    public void run() {
        if (radio.audioService != null && radio.positionView != null) {
            int position = radio.audioService.getPosition();
            if (radio.seekBar != null) {
                radio.seekBar.setProgress(position);
            }
            radio.setPositionText(position != -1 ? TimeFormatter.format(position) : "0:00");
            if (radio.audioService.isPlaying()) {
                radio.positionView.postDelayed(this, 1000L);
            }
        }
    }

    final Radio24177 radio;

    PositionUpdateTask24177(Radio24177 radio1) {
        radio = radio1;
    }
}
