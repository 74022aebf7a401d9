/*
 * Takes loaded stream info for one AudioItem and fills Radio24225's track-info fields from it. It
 * then refreshes those views, prepares and shows dialog 2 and logs an analytics event. A null or
 * empty result falls back to the item's title with no stream block.
 */
package com.mivorio.dev260045.app248543;

final class AltTrackInfoLoadCallback
  implements TrackInfoListener
{
  final Radio24225 radio;
  final AudioItem item;

  AltTrackInfoLoadCallback(Radio24225 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }

  public final void onTrackInfo(TrackInfo info)
  {
    this.radio.removeDialog(3);
    Radio24225.resetTrackInfo(this.radio);
    // The test against TrackInfo.empty() is by reference, so only that exact instance counts as
    // empty.
    if ((info != null) && (info != TrackInfo.empty()))
    {
      String lineSeparator = System.getProperty("line.separator");
      if (info.getSongTitle().length() > 0) {
        // The two separators leave a blank line between the item title and the song title: the
        // item title, an empty line, then the current song.
        this.radio.trackInfoTitle = (this.item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle());
      } else {
        this.radio.trackInfoTitle = this.item.getTitle();
      }
      String status;
      if (info.getStreamStatus() != 0)
        status = this.radio.getString(R.string.stream_status_up);
      else
        status = this.radio.getString(R.string.stream_status_down);
      // Builds five lines, each formatted from a string resource: up or down status, current with
      // unique listeners, peak listeners, max listeners and bitrate.
      this.radio.trackInfoShoutcast = (status + lineSeparator + this.radio.getString(R.string.stream_listeners, new Object[] { Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()) }) + lineSeparator + this.radio.getString(R.string.stream_peak_listeners, new Object[] { Integer.valueOf(info.getPeakListeners()) }) + lineSeparator + this.radio.getString(R.string.stream_max_listeners, new Object[] { Integer.valueOf(info.getMaxListeners()) }) + lineSeparator + this.radio.getString(R.string.stream_bitrate, new Object[] { Integer.valueOf(info.getBitrate()) }));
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
    Radio24225.updateTrackInfoViews(this.radio);
    this.radio.showingTrackInfo = true;
    Radio24225.prepareTrackInfo(this.radio);
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "7.html");
  }
}
