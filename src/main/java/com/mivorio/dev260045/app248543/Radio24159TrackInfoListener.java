/*
 * Receives stream info for an item and opens the track-info dialog. When info is present, the song
 * title is appended to the item title, and a multi-line stream block lists the status, listeners,
 * peak, maximum and bitrate. Otherwise only the item title shows. The artist, album and year are
 * blanked in both cases.
 */
package com.mivorio.dev260045.app248543;

final class Radio24159TrackInfoListener implements TrackInfoListener {
   final AudioItem item;
   final Radio24159 radio;

   Radio24159TrackInfoListener(Radio24159 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.radio.removeDialog(3);
      Radio24159.clearTrackInfoState(this.radio);
      // TrackInfo.empty() is compared by reference, so only that exact instance counts as no info.
      if(info != null && info != TrackInfo.empty()) {
         String resetVisibility = System.getProperty("line.separator");
         if(info.getSongTitle().length() > 0) {
            // Example: item "Jazz FM" with song "Blue" gives "Jazz FM", a blank line, then "Blue".
            this.radio.trackInfoTitle = this.item.getTitle() + resetVisibility + resetVisibility + info.getSongTitle();
         } else {
            this.radio.trackInfoTitle = this.item.getTitle();
         }

         String statusText;
         // Any non-zero stream status counts as up.
         if(info.getStreamStatus() != 0) {
            statusText = this.radio.getString(R.string.stream_status_up);
         } else {
            statusText = this.radio.getString(R.string.stream_status_down);
         }

         // Lines are joined with the platform line separator; the listeners line takes the current
         // count, then the unique count.
         this.radio.trackInfoShoutcast = statusText + resetVisibility + this.radio.getString(R.string.stream_listeners, new Object[]{Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())}) + resetVisibility + this.radio.getString(R.string.stream_peak_listeners, new Object[]{Integer.valueOf(info.getPeakListeners())}) + resetVisibility + this.radio.getString(R.string.stream_max_listeners, new Object[]{Integer.valueOf(info.getMaxListeners())}) + resetVisibility + this.radio.getString(R.string.stream_bitrate, new Object[]{Integer.valueOf(info.getBitrate())});
      } else {
         this.radio.trackInfoTitle = this.item.getTitle();
         this.radio.trackInfoShoutcast = "";
      }

      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
      this.radio.trackInfoDescription = this.item.getLabel();
      Radio24159.updateTrackInfoViews(this.radio);
      this.radio.showingTrackInfo = true;
      Radio24159.resetTrackInfoScroll(this.radio);
      this.radio.showDialog(2);
      Analytics.trackEvent("Radio", "Show Track Info", "7.html");
   }
}
