/*
 * Turns stream info for an item into the track info dialog. It closes dialog 3, clears state and
 * builds the title from the item title and the current song. It also builds a stream summary of
 * status, listener counts and bitrate, then fills the other fields, marks the dialog shown,
 * updates state, shows dialog 2 and logs the event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback22 implements TrackInfoListener {
  final Radio24186 radio;

  final AudioItem item;

  TrackInfoCallback22(Radio24186 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info) {
    radio.removeDialog(3);
    radio.clearTrackInfoState();
    // Null info and the TrackInfo.empty() instance, compared by reference, both fall back to the
    // bare item title and no stream text.
    if (info != null && info != TrackInfo.empty()) {
      String sep = System.getProperty("line.separator");
      // The song is appended after a blank line only when non-empty, e.g. item "Jazz FM" and song
      // "Blue" give "Jazz FM", two separators, "Blue".
      if (info.getSongTitle().length() > 0) {
        radio.trackInfoTitle =
            item.getTitle() + sep + sep + info.getSongTitle();
      } else {
        radio.trackInfoTitle = item.getTitle();
      }
      // Any nonzero status reads as up. The summary has five lines: status, current and unique
      // listeners, peak, max and bitrate, joined by the system line separator.
      radio.trackInfoShoutcast =
          ((info.getStreamStatus() != 0) ? radio
              .getString(R.string.stream_status_up) : radio
              .getString(R.string.stream_status_down))
                  + sep + radio.getString(R.string.stream_listeners,
                      info.getCurrentListeners(), info.getUniqueListeners())
                  + sep + radio.getString(R.string.stream_peak_listeners, ((Integer) info
                      .getPeakListeners()))
                  + sep + radio.getString(R.string.stream_max_listeners, ((Integer) info
                      .getMaxListeners()))
                  + sep + radio.getString(R.string.stream_bitrate,
                      ((Integer) info.getBitrate()));
    } else {
      radio.trackInfoTitle = item.getTitle();
      radio.trackInfoShoutcast = "";
    }

    // Artist, album and year are blank on both paths, since stream info has none of them.
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoDescription = item.getLabel();
    Radio24186.access$4600(radio);

    radio.showingTrackInfo = true;
    radio.updateTrackInfoState();
    radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info",
        "7.html");
  }
}
