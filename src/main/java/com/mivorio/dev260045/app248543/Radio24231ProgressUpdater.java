/*
 * Updates the playback position once per run and, while the service is playing, schedules the next
 * run one second later. With a seek bar it moves the bar and sets the time text. Without one it
 * refreshes service state and sets only the time text, posting the next run on the time view.
 */
package com.mivorio.dev260045.app248543;

final class Radio24231ProgressUpdater
    implements Runnable
{

    Radio24231ProgressUpdater(Radio24231 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        if(radio.audioService == null)
            return;
        if(radio.seekBar != null)
        {
            int position = radio.audioService.getPosition();
            // A position of -1 means none is known: the bar still receives -1, but the text falls
            // back to 0:00.
            if(position != -1)
            {
                radio.seekBar.setProgress(position);
                radio.setTimeText(TimeFormatter.format(position));
            } else
            {
                radio.seekBar.setProgress(position);
                radio.setTimeText("0:00");
            }
            // Once playback stops, no next run is posted, so the updates end until
            // progressRunnable is posted again.
            if(radio.audioService.isPlaying())
                radio.seekBar.postDelayed(radio.progressRunnable, 1000L);
        } else
        {
            Radio24231.refreshServiceState();
            int position = radio.audioService.getPosition();
            if(position != -1)
                radio.setTimeText(TimeFormatter.format(position));
            else
                radio.setTimeText("0:00");
            if(radio.audioService.isPlaying())
                radio.timeView.postDelayed(radio.progressRunnable, 1000L);
        }
    }

    final Radio24231 radio;
}
