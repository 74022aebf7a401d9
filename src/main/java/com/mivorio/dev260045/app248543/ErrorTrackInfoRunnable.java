package com.mivorio.dev260045.app248543;

/**
 * Used when track info cannot be read. It shows dialog 2 with only the playlist title and path.
 */
final class ErrorTrackInfoRunnable implements Runnable {

    /**
     * The activity instance.
     */
    final Radio69188 radio;

    /**
     * The audio item the info is for.
     */
    final AudioItem item;

    /**
     * Constructs a new Runnable.
     *
     * @param screen The activity instance.
     * @param audioItem The item to get Track info for.
     */
    ErrorTrackInfoRunnable(final Radio69188 screen,
                                final AudioItem audioItem) {
        radio = screen;
        item = audioItem;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {

        // Dismiss the progress dialog.
        radio.removeDialog(3);
        Radio69188.clearInfoTask(radio);

        // Update the info dialog.
        Radio69188.updateInfoDialog(radio);

        // Use the item from the playlist.
        radio.trackTitle = item.getTitle();
        // All other text fields are blanked, so nothing from an earlier track appears.
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getLabel();
        Radio69188.prepareTrackInfo(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);

        // Tracking.
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
