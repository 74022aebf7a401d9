package com.mivorio.dev260045.app248543;

/**
 * Fills the track info fields from media metadata, then opens dialog 2.
 */
final class ShowMetadataInfoListenerAlt
  implements MetadataListener
{
  final Radio24161 radio;
  final AudioItem item;
  
  ShowMetadataInfoListenerAlt(Radio24161 paramRadio24161, AudioItem paramAudioItem)
  {
    this.radio = paramRadio24161;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onMetadata(TrackMetadata paramTrackMetadata)
  {
    this.radio.removeDialog(3);
    Radio24161.clearTrackInfoTask(this.radio);
    this.radio.trackInfoTitle = this.item.getTitle();
    // With null metadata the dialog still opens, showing the title and URL with blank artist,
    // album and year.
    if (paramTrackMetadata != null)
    {
      this.radio.trackInfoArtist = paramTrackMetadata.getArtist();
      this.radio.trackInfoAlbum = paramTrackMetadata.getAlbum();
      this.radio.trackInfoYear = paramTrackMetadata.getYear();
    }
    else
    {
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
    }
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoDescription = this.item.getUri();
    // All fields are set before the view refresh and showDialog(2).
    Radio24161.refreshTrackInfoView(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24161.updateTrackInfoFields(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
  }
}
