package com.mivorio.dev260045.app248543;

/**
 * Shows the Radio61143 track info dialog from playlist data alone when loading failed.
 */
final class SecondaryTrackInfoFailureRunnable implements Runnable
{
    SecondaryTrackInfoFailureRunnable(Radio61143 instance, AudioItem audioItem)
    {
        radio = instance;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        // Remove the loading dialog
        radio.removeDialog(3);

        // Here the view update runs before the fields are filled, the reverse order of the success
        // callbacks.
        Radio61143.clearTrackInfo(radio);

        // Update the track information view.
        Radio61143.updateTrackInfoView(radio);

        // Populate with information from the playlist entry.
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();

        // Format the track information for display
        Radio61143.populateTrackInfo(radio);

        // Store a flag indicating we should display the track information
        radio.showingTrackInfo = true;

        // Show the dialog
        radio.showDialog(2);

        // Track this event
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Radio61143 radio;
    final AudioItem item;
}
