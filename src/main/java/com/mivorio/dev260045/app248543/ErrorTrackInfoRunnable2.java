/*
 * Fallback for a track whose details could not be read. It closes dialog 3, runs two radio helpers
 * and fills the track info fields with only the item's title and label. It then shows dialog 2 and
 * logs an analytics event tagged as an error.
 */
package com.mivorio.dev260045.app248543;

final class ErrorTrackInfoRunnable2 implements Runnable {
  final Radio24179 radio;

  final AudioItem item;

  ErrorTrackInfoRunnable2(Radio24179 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void run() {
    radio.removeDialog(3);
    Radio24179.access$4200(radio);
    Radio24179.access$5000(radio);
    radio.trackInfoTitle = item.getTitle();
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getLabel();
    Radio24179.access$4600(radio);

    radio.showingTrackInfo = true;
    radio.showDialog(2);
    Analytics.trackEvent(
        "Radio",
        "Show Track Info",
        "Error (AssetFileDescriptor)");
  }
}
