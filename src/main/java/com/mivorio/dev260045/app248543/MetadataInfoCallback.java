/*
 * Takes media metadata for one AudioItem in Radio24220, closes dialog 3 and clears the pending
 * task state. It fills the track-info fields: title and description from the item, artist, album
 * and year from the metadata, and blank shoutcast text. It then refreshes the views, resets the
 * saved scroll position and shows dialog 2.
 */
package com.mivorio.dev260045.app248543;

final class MetadataInfoCallback
  implements MetadataListener
{
  final Radio24220 radio;
  final AudioItem item;

  MetadataInfoCallback(Radio24220 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }

  public final void onMetadata(TrackMetadata metadata)
  {
    this.radio.removeDialog(3);
    Radio24220.clearTrackInfoTask(this.radio);
    Radio24220.clearGettingTrackInfo(this.radio);
    this.radio.trackInfoTitle = this.item.getTitle();
    if (metadata != null)
    {
      this.radio.trackInfoArtist = metadata.getArtist();
      this.radio.trackInfoAlbum = metadata.getAlbum();
      this.radio.trackInfoYear = metadata.getYear();
    }
    else
    {
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
    }
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoDescription = this.item.getLabel();
    Radio24220.updateTrackInfoFields(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24220.clearTrackInfoScrollY(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
  }
}
