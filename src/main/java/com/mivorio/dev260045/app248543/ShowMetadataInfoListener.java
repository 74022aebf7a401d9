/*
 * Fills the activity's track-info fields once metadata arrives, then opens dialog 2. The item
 * supplies the title and URI, and null metadata blanks artist, album and year. The task is cleared
 * and dialog 3 removed first, and showingTrackInfo is set before updateTrackInfoFields runs and
 * the dialog opens.
 */
package com.mivorio.dev260045.app248543;

final class ShowMetadataInfoListener
  implements MetadataListener
{
  final Radio24160 radio;
  final AudioItem item;
  
  ShowMetadataInfoListener(Radio24160 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  @Override
  public final void onMetadata(TrackMetadata metadata)
  {
    this.radio.removeDialog(3);
    Radio24160.clearTrackInfoTask(this.radio);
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
    this.radio.trackInfoDescription = this.item.getUri();
    Radio24160.refreshTrackInfoView(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24160.updateTrackInfoFields(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
  }
}
