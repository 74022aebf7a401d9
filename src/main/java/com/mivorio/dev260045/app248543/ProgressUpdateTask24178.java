/*
 * Shows the bound AudioService's playback position and, while playback continues, reposts
 * positionTicker one second later. The repost goes through the seek bar or, when there is none,
 * through the time view. Nothing happens while service is null.
 */
package com.mivorio.dev260045.app248543;

final class ProgressUpdateTask24178
    implements Runnable {

    @Override
    public void run() {
        if (radio.service != null) {
            if (radio.seekBar != null) {
                int position = radio.service.getPosition();
                // A position of -1 is shown as 0:00, although the seek bar is still given -1.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText24178(TimeFormatter.format(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText24178("0:00");
                }
                // The repost stops once isPlaying is false, so the cycle ends on its own and
                // something must post positionTicker again to restart it.
                if (radio.service.isPlaying())
                    radio.seekBar.postDelayed(radio.positionTicker, 1000L);
            } else {
                // Without a seek bar, only the time text is updated, and timeView carries the
                // repost.
                Radio24178.access$3700();
                int position = radio.service.getPosition();
                if (position != -1)
                    radio.setTimeText24178(TimeFormatter.format(position));
                else
                    radio.setTimeText24178("0:00");
                if (radio.service.isPlaying())
                    radio.timeView.postDelayed(radio.positionTicker, 1000L);
            }
        }
    }

    final Radio24178 radio;

    ProgressUpdateTask24178(Radio24178 radio1) {
        radio = radio1;
    }

}
