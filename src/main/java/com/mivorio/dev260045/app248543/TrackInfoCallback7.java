/*
 * Builds the track-info dialog from stream info for one item. It removes dialog 3, resets the
 * fields, and sets the title and a five-line stream summary from the info. It leaves artist, album
 * and year empty and takes the description from the item label. Then it populates and refreshes
 * the view, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback7 implements TrackInfoListener {
    final Radio24209 radio;
    final AudioItem item;

    TrackInfoCallback7(Radio24209 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        Radio24209.clearTrackInfo(radio);
        // A null info, or the exact instance returned by TrackInfo.empty(), falls back to the
        // plain item title and an empty summary.
        if (info != null && info != TrackInfo.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // A non-empty song title is appended after a blank line. For example, item title
            // "Station A" and song "Song B" give "Station A", two separators, then "Song B".
            if (info.getSongTitle().length() > 0) {
                radio.trackTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            } else {
                radio.trackTitle = item.getTitle();
            }
            // Five lines joined by the platform separator: one of two strings chosen by the stream
            // status, current with unique listeners, peak and max listeners, bitrate.
            radio.trackShoutcast = (info.getStreamStatus() != 0 ? radio.getString(R.string.stream_status_up) : radio.getString(R.string.stream_status_down)) + lineSeparator + radio.getString(R.string.stream_listeners, new Object[] {Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())}) + lineSeparator + radio.getString(R.string.stream_peak_listeners, new Object[] {Integer.valueOf(info.getPeakListeners())}) + lineSeparator + radio.getString(R.string.stream_max_listeners, new Object[] {Integer.valueOf(info.getMaxListeners())}) + lineSeparator + radio.getString(R.string.stream_bitrate, new Object[] {Integer.valueOf(info.getBitrate())});
        } else {
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        }
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getLabel();
        Radio24209.populateTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio24209.refreshTrackInfoView(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
