/*
 * Runnable that shows the track-info dialog for an item whose details could not be read: only the
 * title and label are filled, and every other field is blanked.
 */
package com.mivorio.dev260045.app248543;

final class Radio24159ErrorInfoRunnable implements Runnable {
   final AudioItem item;
   final Radio24159 radio;

   Radio24159ErrorInfoRunnable(Radio24159 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void run() {
      // Dialog 3 is removed first, and the fields and views are set before showDialog(2), so the
      // dialog opens showing this item's text.
      this.radio.removeDialog(3);
      Radio24159.clearTrackInfoState(this.radio);
      Radio24159.resetTrackInfoScroll(this.radio);
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
      this.radio.trackInfoShoutcast = "";
      this.radio.trackInfoDescription = this.item.getLabel();
      Radio24159.updateTrackInfoViews(this.radio);
      this.radio.showingTrackInfo = true;
      this.radio.showDialog(2);
      Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
   }
}
