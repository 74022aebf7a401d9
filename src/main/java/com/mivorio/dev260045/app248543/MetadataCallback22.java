/*
 * Turns a metadata result into the track info dialog. It closes dialog 3, clears the track info
 * state, then takes the title from the item and artist, album and year from the metadata. It sets
 * the item's label as description, updates state, shows dialog 2 and logs the event.
 */
package com.mivorio.dev260045.app248543;

final class MetadataCallback22 implements MetadataListener {
  final Radio24186 radio;

  final AudioItem item;

  MetadataCallback22(Radio24186 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onMetadata(TrackMetadata metadata) {
    radio.removeDialog(3);
    radio.clearTrackInfoState();
    radio.trackInfoTitle = item.getTitle();
    // A null result still shows the dialog, with artist, album and year blank instead of throwing.
    if (metadata != null) {
      radio.trackInfoArtist = metadata.getArtist();
      radio.trackInfoAlbum = metadata.getAlbum();
      radio.trackInfoYear = metadata.getYear();
    } else {
      radio.trackInfoArtist = "";
      radio.trackInfoAlbum = "";
      radio.trackInfoYear = "";
    }

    // Stream text is always blank here, since metadata carries no stream status.
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getLabel();
    Radio24186.access$4600(radio);
    radio.showingTrackInfo = true;
    radio.updateTrackInfoState();
    radio.showDialog(2);
    Analytics.trackEvent(
        "Radio",
        "Show Track Info",
        "MediaMetadata");
  }
}
