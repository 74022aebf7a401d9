package com.mivorio.dev260045.app248543;

/**
 * Fills Radio61143 track info from TrackMetadata. Title and label always come from the playlist
 * item, and the details text stays empty.
 */
final class SecondaryTrackMetadataCallback implements MetadataListener
{
    SecondaryTrackMetadataCallback(Radio61143 instance, AudioItem audioItem)
    {
        radio = instance;
        item = audioItem;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata)
    {
        // Remove the loading dialog
        radio.removeDialog(3);

        Radio61143.clearTrackInfo(radio);

        // Use the title from the playlist. Use metadata, if available.
        radio.trackInfoTitle = item.getTitle();
        // Null metadata blanks artist, album and year; otherwise the values are copied as
        // returned.
        if (metadata != null)
        {
            radio.trackInfoArtist = metadata.getArtist();
            radio.trackInfoAlbum = metadata.getAlbum();
            radio.trackInfoYear = metadata.getYear();
        }
        else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }

        radio.trackInfoShoutcast = "";

        // Store the playlist label
        radio.trackInfoDescription = item.getLabel();

        // Format the track information for display
        Radio61143.populateTrackInfo(radio);

        // Store a flag indicating we should display the track information
        radio.showingTrackInfo = true;

        // Update the Track Info view
        Radio61143.updateTrackInfoView(radio);

        // Show the dialog
        radio.showDialog(2);

        // Track this event
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }

    final Radio61143 radio;
    final AudioItem item;
}
