package com.mivorio.dev260045.app248543;

/**
 * Fills the Radio61143 track info fields from a TrackInfo result, then shows dialog 2. Title and
 * label always come from the playlist item.
 */
final class SecondaryTrackInfoCallback implements TrackInfoListener
{
    SecondaryTrackInfoCallback(Radio61143 instance, AudioItem audioItem)
    {
        radio = instance;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info)
    {
        // Remove the loading dialog
        radio.removeDialog(3);

        Radio61143.clearTrackInfo(radio);

        // A null result and the shared empty instance, compared by reference, both give the plain
        // title and an empty details text.
        if (info != null && info != TrackInfo.empty())
        {
            String lineSeparator = System.getProperty("line.separator");

            // A description may or may not be available...
            if (info.getSongTitle().length() > 0)
            {
                // One blank line separates title and description, e.g. "Title", an empty line,
                // then "Description".
                radio.trackInfoTitle = item.getTitle() + lineSeparator +
                    lineSeparator +
                    info.getSongTitle();
            }
            else
            {
                radio.trackInfoTitle = item.getTitle();
            }

            // Store audio type, sample rate, channels, bit depth, bitrate, and length.
            StringBuilder sb = new StringBuilder();
            // Any nonzero type reads as VBR; only 0 reads as CBR.
            if (info.getStreamStatus() != 0)
            {
                sb.append(radio.getString(R.string.trackinfo_type_vbr));
            }
            else
            {
                sb.append(radio.getString(R.string.trackinfo_type_cbr));
            }
            sb.append(lineSeparator);
            sb.append(radio.getString(R.string.trackinfo_template1,
                info.getCurrentListeners(),
                info.getUniqueListeners()));
            sb.append(lineSeparator);
            sb.append(radio.getString(R.string.trackinfo_template2, info.getPeakListeners()));
            sb.append(lineSeparator);
            sb.append(radio.getString(R.string.trackinfo_template3, info.getBitrate()));
            sb.append(lineSeparator);
            sb.append(radio.getString(R.string.trackinfo_template4, info.getMaxListeners()));
            radio.trackInfoShoutcast = sb.toString();
        }
        else
        {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }

        // Artist, album and year are always blank on this path.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";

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
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }

    final Radio61143 radio;
    final AudioItem item;
}
