package com.mivorio.dev260045.app248543;

/**
 * Updates the playback position once per run and, while the service is playing, schedules the next
 * run one second later. With a seek bar it moves the bar and sets the counter text. Without one it
 * refreshes service state and sets only the counter text, posting the next run on the counter
 * view.
 */
final class Radio40477ProgressUpdater
    implements Runnable
{

    Radio40477ProgressUpdater(Radio40477 radio)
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
                radio.setCounterText(TimeFormatter.format(position));
            } else
            {
                radio.seekBar.setProgress(position);
                radio.setCounterText("0:00");
            }
            // Once playback stops, no next run is posted, so the updates end until progressUpdater
            // is posted again.
            if(radio.audioService.isPlaying())
                radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
        } else
        {
            Radio40477.refreshServiceState();
            int position = radio.audioService.getPosition();
            if(position != -1)
                radio.setCounterText(TimeFormatter.format(position));
            else
                radio.setCounterText("0:00");
            if(radio.audioService.isPlaying())
                radio.counterView.postDelayed(radio.progressUpdater, 1000L);
        }
    }

    final Radio40477 radio;
}
