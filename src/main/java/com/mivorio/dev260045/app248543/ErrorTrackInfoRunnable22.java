package com.mivorio.dev260045.app248543;

/**
 * Fallback that shows dialog 2 with only the item's title and artwork. Unlike the callbacks, it
 * calls updateTrackInfoState before setting the fields.
 */
final class ErrorTrackInfoRunnable22 implements Runnable {
  final Radio24186 radio;

  final AudioItem item;

  ErrorTrackInfoRunnable22(Radio24186 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void run() {
    radio.removeDialog(3);
    radio.clearTrackInfoState();
    radio.updateTrackInfoState();
    radio.trackInfoTitle = item.getTitle();
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getLabel();
    Radio24186.access$4600(radio);

    radio.showingTrackInfo = true;
    radio.showDialog(2);
    Analytics.trackEvent(
        "Radio",
        "Show Track Info",
        "Error (AssetFileDescriptor)");
  }
}
