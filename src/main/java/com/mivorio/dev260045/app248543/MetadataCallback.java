package com.mivorio.dev260045.app248543;

/**
 * Fills the track info dialog from media metadata. The title always comes from the playlist item,
 * and the station text is always empty.
 */
final class MetadataCallback implements MetadataListener {

    /**
     * The activity instance.
     */
    final Radio69188 radio;

    /**
     * The audio item the info is for.
     */
    final AudioItem item;

    /**
     * Constructs a new MetadataCallback.
     *
     * @param screen The activity instance.
     * @param audioItem The audio item.
     */
    MetadataCallback(final Radio69188 screen,
                                final AudioItem audioItem) {
        radio = screen;
        item = audioItem;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onMetadata(final TrackMetadata metadata) {

        // Dismiss the progress dialog.
        radio.removeDialog(3);
        Radio69188.clearInfoTask(radio);

        // Use the playlist title and the metadata.
        radio.trackTitle = item.getTitle();
        // A null metadata result blanks artist, album and year instead of keeping values from an
        // earlier track.
        if (metadata != null) {
            radio.trackArtist = metadata.getArtist();
            radio.trackAlbum = metadata.getAlbum();
            radio.trackYear = metadata.getYear();
        } else {

            // No TrackMetadata.
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }

        // No station info.
        radio.trackShoutcast = "";
        radio.trackDescription = item.getLabel();
        // The fields are set before prepareTrackInfo, and the flag before dialog 2 is shown.
        Radio69188.prepareTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio69188.updateInfoDialog(radio);
        radio.showDialog(2);

        // Tracking.
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
