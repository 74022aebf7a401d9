/*
 * Fills the track info fields from a stream's track info and shows dialog 2, using the activity's
 * static helpers for the status and track info views. Dialog 3 is removed and the status is hidden
 * first. The song title is appended to the item title when it is non-empty. A status block then
 * lists stream state, listener counts and bitrate. A null or empty result keeps only the item's
 * title. The item's label becomes the description.
 */
package com.mivorio.dev260045.app248543;

/**
 * Callback that shows the track info of a stream.
 */
final class ShowTrackInfoCallbackAlt implements TrackInfoListener {
    final Radio24194 radio;
    final AudioItem item;

    ShowTrackInfoCallbackAlt(Radio24194 r, AudioItem audioItem) {
        radio = r;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        Radio24194.hideStatus(radio);
        // Identity comparison with TrackInfo.empty(): only that same instance counts as empty, not
        // an equal copy.
        if (info != null && info != TrackInfo.empty()) {
            final String newline = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                // Example: title "Jazz FM" and song "Tune" gives "Jazz FM", two line separators,
                // then "Tune". An empty song title leaves just "Jazz FM".
                radio.trackInfoTitle = item.getTitle() +
                        newline + newline + info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // A nonzero stream status means up and zero means down. The remaining lines are
            // formatted resources separated by the platform line separator.
            radio.trackInfoShoutcast = (info.getStreamStatus() != 0 ?
                    radio.getString(R.string.stream_status_up) :
                    radio.getString(R.string.stream_status_down)) +
                    newline + radio.getString(
                    R.string.stream_listeners,
                    info.getCurrentListeners(),
                    info.getUniqueListeners()) + newline +
                    radio.getString(R.string.stream_peak_listeners,
                            info.getPeakListeners()) + newline +
                    radio.getString(R.string.stream_max_listeners,
                            info.getMaxListeners()) + newline +
                    radio.getString(R.string.stream_bitrate,
                            info.getBitrate());
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getLabel();
        // showTrackInfo runs only after all fields are assigned, and resetTrackInfo runs before
        // the dialog opens.
        Radio24194.showTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio24194.resetTrackInfo(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info",
                "7.html");
    }
}
