/*
 * Keeps the Radio61143 activity's seek bar and position text in step with the bound audio service.
 * After each update it posts radio.positionUpdater with a 1000 ms delay, but only while
 * isPlaying() is true, so pausing or stopping ends the repeating updates. When seekBar is null,
 * only the text is set and positionView carries the delayed post. A null audioService makes the
 * run a no-op.
 */
package com.mivorio.dev260045.app248543;

/**
 * This class implements a task that updates the seek bar and
 * elapsed time after every second of playback.
 */
final class SecondaryProgressUpdater implements Runnable
{
    SecondaryProgressUpdater(Radio61143 instance)
    {
        radio = instance;
    }

    @Override
    public final void run()
    {
        if (radio.audioService != null)
        {
            if (radio.seekBar != null)
            {
                int position = radio.audioService.getPosition();
                // -1 stands for no position: the seek bar gets -1 unchanged and the text shows
                // 0:00.
                if (position != -1)
                {
                    radio.seekBar.setProgress(position);
                    radio.setPositionText(TimeFormatter.format(position));
                }
                else
                {
                    radio.seekBar.setProgress(position);
                    radio.setPositionText("0:00");
                }

                // Tested after drawing, so the final position before a pause or stop stays visible
                // once the repeating posts cease.
                if (radio.audioService.isPlaying())
                {
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
                }
            }
            else
            {
                Radio61143.logServiceEvent();

                int position = radio.audioService.getPosition();
                if (position != -1)
                {
                    radio.setPositionText(TimeFormatter.format(position));
                }
                else
                {
                    radio.setPositionText("0:00");
                }

                if (radio.audioService.isPlaying())
                {
                    radio.positionView.postDelayed(radio.positionUpdater, 1000L);
                }
            }
        }
    }

    final Radio61143 radio;
}
