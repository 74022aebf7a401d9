/*
 * Fallback for when track info for an AudioItem cannot be read. It removes dialog 3, hides the
 * refresh action and resets the task. It still shows the track-info view and dialog 2 with only
 * the item title and label, clears every other field, then logs an analytics error event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorRunnable24173 implements Runnable {
    final Radio24173 radio;
    final AudioItem item;

    TrackInfoErrorRunnable24173(Radio24173 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.hideRefreshAction();
        Radio24173.resetTrackInfoTask(radio);
        // Update track info text
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        Radio24173.showTrackInfoView(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
