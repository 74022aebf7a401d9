/*
 * Takes the stream status loaded for one AudioItem and writes it into the track-info fields of
 * Radio24177. It then replaces dialog 3 with dialog 2 and logs the event. Both the screen and the
 * item are fixed at construction.
 */
package com.mivorio.dev260045.app248543;

final class ShowArtworkCallback24177
    implements TrackInfoListener {

    /**
     * Fills the track-info fields from the stream's status, then shows dialog 2. Artist, album and
     * year stay empty on this path; without a status only the title and description remain.
     */
    @Override
    public void onTrackInfo(TrackInfo trackinfo) {
        radio.removeDialog(3);
        Radio24177.access$4200(radio);
        // empty() is compared by identity, so only that shared instance counts as no status, not
        // another TrackInfo holding zeros.
        if (trackinfo != null && trackinfo != TrackInfo.empty()) {
            String separator = System.getProperty("line.separator");
            if (trackinfo.getSongTitle().length() > 0) {
                // A title T with a song S gives T, a blank line, then S.
                radio.trackInfoTitle = item.getTitle() + separator + separator + trackinfo.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            String status = radio.getString(trackinfo.getStreamStatus() != 0 ? R.string.stream_status_up : R.string.stream_status_down);
            // The stream text has five lines joined by the platform separator, with none after the
            // last: status, current with unique listeners, peak, max, then bitrate.
            radio.trackInfoShoutcast = status + separator
                    + radio.getString(R.string.stream_listeners, trackinfo.getCurrentListeners(), trackinfo.getUniqueListeners()) + separator
                    + radio.getString(R.string.stream_peak_listeners, trackinfo.getPeakListeners()) + separator
                    + radio.getString(R.string.stream_max_listeners, trackinfo.getMaxListeners()) + separator
                    + radio.getString(R.string.stream_bitrate, trackinfo.getBitrate());
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getLabel();
        Radio24177.access$4600(radio);
        radio.showingTrackInfo = true;
        Radio24177.access$5000(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }

    final Radio24177 radio;
    final AudioItem item;

    ShowArtworkCallback24177(Radio24177 radio1, AudioItem audioitem) {
        radio = radio1;
        item = audioitem;
    }
}
