package com.mivorio.dev260045.app248543;

final class MetadataInfoCallback
  implements MetadataListener
{
  final Radio24220 radio;
  final AudioItem item;

  MetadataInfoCallback(Radio24220 paramRadio24220, AudioItem paramAudioItem)
  {
    this.radio = paramRadio24220;
    this.item = paramAudioItem;
  }

  /**
   * Title and link always come from the item. Only artist, album and year come from metadata.
   */
  public final void onMetadata(TrackMetadata paramTrackMetadata)
  {
    this.radio.removeDialog(3);
    Radio24220.clearTrackInfoTask(this.radio);
    Radio24220.clearGettingTrackInfo(this.radio);
    this.radio.trackInfoTitle = this.item.getTitle();
    // Null metadata leaves those three empty, and the stream status text is always cleared.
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
    this.radio.trackInfoDescription = this.item.getLabel();
    Radio24220.updateTrackInfoFields(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24220.clearTrackInfoScrollY(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
  }
}
