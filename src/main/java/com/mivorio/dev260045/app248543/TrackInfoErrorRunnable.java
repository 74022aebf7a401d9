/*
 * Opens track-info dialog 2 showing only the item's title and label, with every other field
 * blanked. It removes dialog 3 and clears loading first. Unlike the reply callbacks, it resets the
 * state before filling the fields, and it logs an error analytics event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorRunnable implements Runnable {
    final Radio40486 radio;
    final AudioItem item;

    TrackInfoErrorRunnable(Radio40486 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Radio40486.clearTrackInfoLoading(radio);
        Radio40486.resetTrackInfoState(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        Radio40486.refreshTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
