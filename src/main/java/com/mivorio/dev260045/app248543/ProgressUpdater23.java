/*
 * Updates the playback position display once per run. While the service is playing, it reposts the
 * radio's positionUpdater every 1000 ms. With a seek bar it sets both the bar progress and the
 * text; without one it syncs playback state and updates only the text.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdater23 implements Runnable {
    final Radio24212 radio;

    ProgressUpdater23(Radio24212 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            String counter;
            if (radio.seekBar != null) {
                int pos = radio.audioService.getPosition();
                // A position of -1 shows as "0:00", while the bar still receives -1.
                if (pos != -1) {
                    radio.seekBar.setProgress(pos);
                    radio.setPositionText(TimeFormatter.format(pos));
                } else {
                    radio.seekBar.setProgress(pos);
                    radio.setPositionText("0:00");
                }
                // Once playback stops no repost is made, so updates end until something posts the
                // updater again.
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000);
                    return;
                }
                return;
            }
            Radio24212.syncPlaybackState();
            int position = radio.audioService.getPosition();
            if (position != -1) {
                counter = TimeFormatter.format(position);
            } else {
                counter = "0:00";
            }
            radio.setPositionText(counter);
            if (radio.audioService.isPlaying()) {
                radio.positionView.postDelayed(radio.positionUpdater, 1000);
            }
        }
    }
}
