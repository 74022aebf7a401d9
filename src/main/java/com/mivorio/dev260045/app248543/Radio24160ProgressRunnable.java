/*
 * Updates the Radio24160 seek bar and time counter from the audio service's position. While
 * playing, it reposts the screen's counterRunnable one second later, so the display keeps ticking
 * until playback stops.
 */
package com.mivorio.dev260045.app248543;

final class Radio24160ProgressRunnable implements Runnable {
   final Radio24160 radio;

   Radio24160ProgressRunnable(Radio24160 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      if(this.radio.audioService != null) {
         if(this.radio.seekBar != null) {
            int timeFormatted = this.radio.audioService.getPosition();
            // A position of -1 shows 0:00 on the counter but is still passed to the seek bar as
            // is.
            if(timeFormatted != -1) {
               this.radio.seekBar.setProgress(timeFormatted);
               this.radio.setCounterText(TimeFormatter.format(timeFormatted));
            } else {
               this.radio.seekBar.setProgress(timeFormatted);
               this.radio.setCounterText("0:00");
            }

            if(this.radio.audioService.isPlaying()) {
               this.radio.seekBar.postDelayed(this.radio.counterRunnable, 1000L);
            }
         } else {
            // Without a seek bar the next update is posted on counterView, so counterView must not
            // be null here.
            Radio24160.ensureInitialized();
            int timeFormatted = this.radio.audioService.getPosition();
            if(timeFormatted != -1) {
               this.radio.setCounterText(TimeFormatter.format(timeFormatted));
            } else {
               this.radio.setCounterText("0:00");
            }

            if(this.radio.audioService.isPlaying()) {
               this.radio.counterView.postDelayed(this.radio.counterRunnable, 1000L);
            }
         }
      }

   }
}
