/*
 * Builds the track-info dialog contents from stream info for one item. A non-empty result appends
 * the song title to the item title and composes a five-line stream summary. A null or empty result
 * keeps only the item title and leaves the stream text empty. Artist, album and year are blanked
 * in every case, and the URI becomes the description before dialog 2 opens.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback4
  implements TrackInfoListener
{
  final Radio24161 radio;
  final AudioItem item;
  
  TrackInfoCallback4(Radio24161 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.radio.removeDialog(3);
    Radio24161.clearTrackInfoTask(this.radio);
    // The check compares by reference against TrackInfo.empty(), so only that exact instance is
    // treated as empty.
    if ((info != null) && (info != TrackInfo.empty()))
    {
      String lineSeparator = System.getProperty("line.separator");
      // For example, an item title of "X" with song title "Y" gives "X", two separators, then "Y";
      // an empty song title leaves just "X".
      if (info.getSongTitle().length() > 0)
        this.radio.trackInfoTitle = (this.item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle());
      else
        this.radio.trackInfoTitle = this.item.getTitle();
      // Five lines joined by the platform separator: status (nonzero picks the first string),
      // current/unique listeners, peak, max, bitrate.
      this.radio.trackInfoShoutcast = ((info.getStreamStatus() != 0 ? this.radio.getString(R.string.stream_status_up) : this.radio.getString(R.string.stream_status_down)) + lineSeparator + this.radio.getString(R.string.stream_listeners, new Object[] { Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()) }) + lineSeparator + this.radio.getString(R.string.stream_peak_listeners, new Object[] { Integer.valueOf(info.getPeakListeners()) }) + lineSeparator + this.radio.getString(R.string.stream_max_listeners, new Object[] { Integer.valueOf(info.getMaxListeners()) }) + lineSeparator + this.radio.getString(R.string.stream_bitrate, new Object[] { Integer.valueOf(info.getBitrate()) }));
    }
    else
    {
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoShoutcast = "";
    }
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoDescription = this.item.getUri();
    Radio24161.refreshTrackInfoView(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24161.updateTrackInfoFields(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "7.html");
  }
}
