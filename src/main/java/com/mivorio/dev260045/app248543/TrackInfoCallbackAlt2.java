/*
 * Handles a stream-status reply for a Radio61137 screen. It removes dialog 3 and the loading
 * state, then writes the title and stream summary, or only the item title when the reply is null
 * or the empty instance. It blanks artist, album and year, refreshes the views and resets the
 * state before dialog 2 opens and the event is logged.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallbackAlt2 implements TrackInfoListener {
    final Radio61137 radio;
    final AudioItem item;

    TrackInfoCallbackAlt2(Radio61137 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        Radio61137.clearTrackInfoLoading(radio);
        // Identity check against TrackInfo.empty(): only null or that exact instance counts as no
        // reply.
        if (info != null && info != TrackInfo.empty()) {
            String newline = System.getProperty("line.separator");
            // A non-empty song title is appended below the item title after a blank line.
            if (info.getSongTitle().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // The first line is the Shoutcast label for a nonzero stream status and the Icecast
            // label for zero, and four formatted lines of values follow, joined by the platform
            // line separator.
            radio.trackInfoShoutcast = (info.getStreamStatus() != 0 ? radio.getString(R.string.track_info_shoutcast) : radio.getString(R.string.track_info_icecast)) +
                    newline + radio.getString(R.string.track_info_bitrate, info.getBitrate(), info.getUniqueListeners()) +
                    newline + radio.getString(R.string.track_info_channels, info.getPeakListeners()) +
                    newline + radio.getString(R.string.track_info_duration, info.getMaxListeners()) +
                    newline + radio.getString(R.string.track_info_size, info.getCurrentListeners());
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getLabel();
        Radio61137.refreshTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio61137.resetTrackInfoState(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
