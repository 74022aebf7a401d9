/*
 * Shows dialog 2 with only the item's title and URI when richer track info is not used. Dialog 3
 * is removed, the other info fields are blanked, and an analytics event records the error case.
 */
package com.mivorio.dev260045.app248543;

/**
 * Runnable to display basic track info.
 */
final class ShowTrackInfoErrorRunnable2 implements Runnable {
    final Radio24191 radio;
    final AudioItem item;

    ShowTrackInfoErrorRunnable2(Radio24191 r,
            AudioItem audioItem) {
        radio = r;
        item = audioItem;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.clearTrackInfoState();
        // Here the state is updated before the fields are set, while the metadata and stream
        // callbacks update it after setting them.
        radio.updateTrackInfoState();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getUri();
        radio.updateTrackInfoViews();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info",
                        "Error (AssetFileDescriptor)");
    }
}
