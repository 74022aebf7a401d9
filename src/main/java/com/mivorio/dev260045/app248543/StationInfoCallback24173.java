/*
 * Handles a station info result for one AudioItem. It removes dialog 3, hides the refresh action
 * and fills the activity's track-info fields from the result, or from the item alone. It then
 * shows the track-info view and dialog 2, resets the task and logs an analytics event. A null or
 * empty result still shows the dialog, with the title and label only.
 */
package com.mivorio.dev260045.app248543;

final class StationInfoCallback24173 implements TrackInfoListener {
    final Radio24173 radio;
    final AudioItem item;

    StationInfoCallback24173(Radio24173 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        radio.hideRefreshAction();
        // Update track info text
        if ((info != null) && (info != TrackInfo.empty())) {
            // This branch runs for a non-null info that is not the reference TrackInfo.empty()
            // returns; the check compares references, not contents.
            String lineSeparator = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                // With a song title, the title becomes the item title, a blank line, then the
                // song, e.g. Station, empty line, Song.
                radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // Builds five lines in a fixed order: status, unique listeners with the peak, max
            // listeners, current listeners and bitrate. There is no separator after the last line.
            StringBuilder trackInfoShoutcastBuilder = new StringBuilder();

            // Any nonzero stream status counts as active.
            trackInfoShoutcastBuilder.append(
                info.getStreamStatus() != 0 ? radio.getString(R.string.info_active) : radio.getString(R.string.info_inactive));
            trackInfoShoutcastBuilder.append(lineSeparator);

            trackInfoShoutcastBuilder.append(radio.getString(R.string.info_next_log, info.getUniqueListeners(), info.getPeakListeners()));
            trackInfoShoutcastBuilder.append(lineSeparator);

            trackInfoShoutcastBuilder.append(radio.getString(R.string.info_max_listeners, info.getMaxListeners()));
            trackInfoShoutcastBuilder.append(lineSeparator);

            trackInfoShoutcastBuilder.append(radio.getString(R.string.info_current_listeners, info.getCurrentListeners()));
            trackInfoShoutcastBuilder.append(lineSeparator);

            trackInfoShoutcastBuilder.append(radio.getString(R.string.info_listeners_this_session, info.getBitrate()));

            radio.trackInfoShoutcast = trackInfoShoutcastBuilder.toString();

        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        // Artist, album and year are cleared on both paths.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getLabel();
        Radio24173.showTrackInfoView(radio);
        radio.showingTrackInfo = true;
        Radio24173.resetTrackInfoTask(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
