/*
 * Fallback for when no track info is available. It removes dialog 3, clears and refreshes the
 * track-info view, and fills only the title and label from the item, leaving the other fields
 * empty. Then it populates the view, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ErrorTrackInfoTask2 implements Runnable {
    final Radio24212 radio;
    final AudioItem item;

    ErrorTrackInfoTask2(Radio24212 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio24212.clearTrackInfo(radio);
        Radio24212.refreshTrackInfoView(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoLabel = item.getLabel();
        Radio24212.populateTrackInfo(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
