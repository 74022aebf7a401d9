package com.mivorio.dev260045.app248543;

final class TrackInfoErrorRunnable69189 implements Runnable {
    final Radio69189 radio;
    final AudioItem item;

    TrackInfoErrorRunnable69189(Radio69189 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * Shows the dialog with just the item's title and description when its asset could not be
     * opened. Every other field is cleared first.
     */
    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        Radio69189.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        Radio69189.updateInfoDialog(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
