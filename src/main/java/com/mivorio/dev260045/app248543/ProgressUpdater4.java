/*
 * Updates the playback counter once per run. While the service is playing, it reposts the radio's
 * counterTicker every 1000 ms. With a seek bar it sets both the bar progress and the text; without
 * one it syncs playback state and updates only the text.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdater4 implements Runnable {
    final Radio24209 radio;

    ProgressUpdater4(Radio24209 radio) {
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
                    radio.setCounterText(TimeFormatter.format(pos));
                } else {
                    radio.seekBar.setProgress(pos);
                    radio.setCounterText("0:00");
                }
                // Once playback stops no repost is made, so updates end until something posts the
                // ticker again.
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.counterTicker, 1000);
                    return;
                }
                return;
            }
            Radio24209.syncPlaybackState();
            int position = radio.audioService.getPosition();
            if (position != -1) {
                counter = TimeFormatter.format(position);
            } else {
                counter = "0:00";
            }
            radio.setCounterText(counter);
            if (radio.audioService.isPlaying()) {
                radio.positionText.postDelayed(radio.counterTicker, 1000);
            }
        }
    }
}
