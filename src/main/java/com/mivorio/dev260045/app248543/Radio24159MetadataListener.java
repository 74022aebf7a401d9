/*
 * Receives an item's media metadata and shows it in the track-info dialog. The title and label
 * come from the item, and the artist, album and year come from the metadata. The stream block is
 * blanked.
 */
package com.mivorio.dev260045.app248543;

final class Radio24159MetadataListener implements MetadataListener {
   final AudioItem item;
   final Radio24159 radio;

   Radio24159MetadataListener(Radio24159 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void onMetadata(TrackMetadata metadata) {
      this.radio.removeDialog(3);
      Radio24159.clearTrackInfoState(this.radio);
      this.radio.trackInfoTitle = this.item.getTitle();
      // A null result still opens the dialog, with the artist, album and year left empty.
      if(metadata != null) {
         this.radio.trackInfoArtist = metadata.getArtist();
         this.radio.trackInfoAlbum = metadata.getAlbum();
         this.radio.trackInfoYear = metadata.getYear();
      } else {
         this.radio.trackInfoArtist = "";
         this.radio.trackInfoAlbum = "";
         this.radio.trackInfoYear = "";
      }

      this.radio.trackInfoShoutcast = "";
      this.radio.trackInfoDescription = this.item.getLabel();
      Radio24159.updateTrackInfoViews(this.radio);
      this.radio.showingTrackInfo = true;
      // The scroll is reset after the views are updated and before the dialog opens.
      Radio24159.resetTrackInfoScroll(this.radio);
      this.radio.showDialog(2);
      Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
   }
}
