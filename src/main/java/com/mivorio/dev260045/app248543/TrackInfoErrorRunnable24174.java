/*
 * Runnable for a failed Radio24174 track lookup: it swaps loading dialog 3 for info dialog 2,
 * filled only from the playlist item, and logs the failure to analytics.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorRunnable24174 implements Runnable {
    final Radio24174 radio;
    final AudioItem item;

    TrackInfoErrorRunnable24174(Radio24174 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * The error path: the track info dialog shows only the item's title and description.
     */
    @Override
    public final void run() {
        // Removing dialog 3 first keeps the loading dialog from staying up under the info dialog.
        radio.removeDialog(3);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        Radio24174.showTrackInfoView(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
