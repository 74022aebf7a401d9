package com.mivorio.dev260045.app248543;

/**
 * Fills the track info fields from a loaded stream status and shows dialog 2. Artist, album and
 * year are always left empty on this path.
 */
final class TrackInfoLoadCallback
  implements TrackInfoListener
{
  final Radio24220 radio;
  final AudioItem item;

  TrackInfoLoadCallback(Radio24220 paramRadio24220, AudioItem paramAudioItem)
  {
    this.radio = paramRadio24220;
    this.item = paramAudioItem;
  }

  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    this.radio.removeDialog(3);
    Radio24220.clearTrackInfoTask(this.radio);
    Radio24220.clearGettingTrackInfo(this.radio);
    // empty() is compared by reference, so only that exact instance, or null, falls back to the
    // plain item title.
    if ((paramTrackInfo != null) && (paramTrackInfo != TrackInfo.empty()))
    {
      String str1 = System.getProperty("line.separator");
      if (paramTrackInfo.getSongTitle().length() > 0) {
        // Example: title "Station" and song "Hit" give "Station", a blank line, then "Hit".
        this.radio.trackInfoTitle = (this.item.getTitle() + str1 + str1 + paramTrackInfo.getSongTitle());
      } else {
        this.radio.trackInfoTitle = this.item.getTitle();
      }
      String str2;
      if (paramTrackInfo.getStreamStatus() != 0)
        str2 = this.radio.getString(R.string.stream_status_up);
      else
        str2 = this.radio.getString(R.string.stream_status_down);
      // Five lines joined by the platform line separator: status, current and unique listeners,
      // peak, max, bitrate.
      this.radio.trackInfoShoutcast = (str2 + str1 + this.radio.getString(R.string.stream_listeners, new Object[] { Integer.valueOf(paramTrackInfo.getCurrentListeners()), Integer.valueOf(paramTrackInfo.getUniqueListeners()) }) + str1 + this.radio.getString(R.string.stream_peak_listeners, new Object[] { Integer.valueOf(paramTrackInfo.getPeakListeners()) }) + str1 + this.radio.getString(R.string.stream_max_listeners, new Object[] { Integer.valueOf(paramTrackInfo.getMaxListeners()) }) + str1 + this.radio.getString(R.string.stream_bitrate, new Object[] { Integer.valueOf(paramTrackInfo.getBitrate()) }));
    }
    else
    {
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoShoutcast = "";
    }
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoDescription = this.item.getLabel();
    Radio24220.updateTrackInfoFields(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24220.clearTrackInfoScrollY(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "7.html");
  }
}
