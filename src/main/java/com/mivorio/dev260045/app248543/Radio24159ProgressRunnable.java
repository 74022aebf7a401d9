/*
 * Updates the Radio24159 seek bar and time counter from the audio service's position. While
 * playing, it reposts the screen's positionRunnable one second later, so the display keeps ticking
 * until playback stops.
 */
package com.mivorio.dev260045.app248543;

final class Radio24159ProgressRunnable implements Runnable {
   final Radio24159 radio;

   Radio24159ProgressRunnable(Radio24159 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      if(this.radio.audioService != null) {
         if(this.radio.seekBar != null) {
            int timeFormatted = this.radio.audioService.getPosition();
            // A position of -1 shows 0:00 on the counter but is still passed to the seek bar.
            if(timeFormatted != -1) {
               this.radio.seekBar.setProgress(timeFormatted);
               this.radio.setCounterText(TimeFormatter.format(timeFormatted));
            } else {
               this.radio.seekBar.setProgress(timeFormatted);
               this.radio.setCounterText("0:00");
            }

            if(this.radio.audioService.isPlaying()) {
               this.radio.seekBar.postDelayed(this.radio.positionRunnable, 1000L);
            }
         } else {
            // Without a seek bar the next update is posted on counterView, so counterView must not
            // be null here.
            Radio24159.ensureInitialized();
            int timeFormatted = this.radio.audioService.getPosition();
            if(timeFormatted != -1) {
               this.radio.setCounterText(TimeFormatter.format(timeFormatted));
            } else {
               this.radio.setCounterText("0:00");
            }

            if(this.radio.audioService.isPlaying()) {
               this.radio.counterView.postDelayed(this.radio.positionRunnable, 1000L);
            }
         }
      }

   }
}
