package com.mivorio.dev260045.app248543;

/**
 * Turns the result of a track info request into the texts for dialog 2, after dismissing dialog 3
 * and clearing the task.
 */
final class TrackInfoCallbackB implements TrackInfoListener {

    /**
     * The activity instance.
     */
    final Radio69189 radio;

    /**
     * The audio item the info is for.
     */
    final AudioItem item;

    /**
     * Constructs a new TrackInfoCallback.
     *
     * @param screen The screen instance.
     * @param audioItem The item to get Track info for.
     */
    TrackInfoCallbackB(final Radio69189 screen,
                                final AudioItem audioItem) {
        radio = screen;
        item = audioItem;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {

        // Texts for the track info dialog.
        String radioText;
        // With notes, trackText is the title, a blank line, then the notes, e.g. "Song", "", "Live
        // take". Without notes it is the title alone.
        String trackText;

        // Dismiss the progress dialog.
        radio.removeDialog(3);
        // Dialog 3 is removed and the task cleared before any check, so the progress state ends
        // even when no info arrived.
        Radio69189.clearTrackInfoTask(radio);

        // Got a valid TrackInfo object?
        if ((trackInfo != null) && (trackInfo != TrackInfo.empty())) {

            // Add relevant information.
            String lineBreak = System.getProperty("line.separator");

            // Add additional track information.
            if (trackInfo.getSongTitle().length() > 0) {

                // Title followed by the notes.
                trackText = item.getTitle() + lineBreak + lineBreak + trackInfo.getSongTitle();
            } else {

                // Title only.
                trackText = item.getTitle();
            }

            // Header depends on the kind of info.
            if (trackInfo.getStreamStatus() != 0) {
                // A non-zero kind selects the first header string and zero selects the second.
                // Both end with a line break before the detail lines.
                radioText = radio.getString(R.string.stream_status_up) + lineBreak;
            } else {
                radioText = radio.getString(R.string.stream_status_down) + lineBreak;
            }

            // Add the other stuff.
            radioText += radio.getString(R.string.stream_listeners, Integer.valueOf(trackInfo.getCurrentListeners()), Integer.valueOf(trackInfo.getUniqueListeners())) + lineBreak
                      + radio.getString(R.string.stream_peak_listeners, Integer.valueOf(trackInfo.getPeakListeners())) + lineBreak
                      + radio.getString(R.string.stream_max_listeners, Integer.valueOf(trackInfo.getMaxListeners())) + lineBreak
                      + radio.getString(R.string.stream_bitrate, Integer.valueOf(trackInfo.getBitrate()));
        } else {

            // Didn't get any info. Use title from playlist.
            trackText = item.getTitle();

            // No TrackInfo.
            radioText = "";
        }

        // Set information.
        radio.trackInfoTitle = trackText;
        // A null or empty TrackInfo leaves radioText empty and trackText as the playlist title.
        radio.trackInfoShoutcast = radioText;

        // No metadata fields.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getLabel();
        // All track fields are assigned before resetTrackInfoScrollY runs, and showingTrackInfo is set
        // before dialog 2 is shown.
        Radio69189.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        Radio69189.updateInfoDialog(radio);
        radio.showDialog(2);

        // Tracking.
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
