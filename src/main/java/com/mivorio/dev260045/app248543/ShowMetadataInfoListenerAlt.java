/*
 * Fills the activity's track-info fields once metadata arrives, then opens dialog 2. The item
 * supplies the title and URI, and null metadata blanks artist, album and year. The task is cleared
 * and dialog 3 removed first, and showingTrackInfo is set before updateTrackInfoFields runs and
 * the dialog opens.
 */
package com.mivorio.dev260045.app248543;

final class ShowMetadataInfoListenerAlt
  implements MetadataListener
{
  final Radio24161 radio;
  final AudioItem item;
  
  ShowMetadataInfoListenerAlt(Radio24161 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  @Override
  public final void onMetadata(TrackMetadata metadata)
  {
    this.radio.removeDialog(3);
    Radio24161.clearTrackInfoTask(this.radio);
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
    Radio24161.refreshTrackInfoView(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24161.updateTrackInfoFields(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
  }
}
