package com.mivorio.dev260045.app248543;

/**
 * Shows track info with only title and description; every other field is set blank so nothing
 * from an earlier track remains.
 */
class ShowTrackInfoFallbackRunnable implements Runnable {
    final Radio40477 radio;
    final AudioItem item;
    ShowTrackInfoFallbackRunnable(Radio40477 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);

        Radio40477.clearTrackInfo(radio);
        Radio40477.prepareTrackInfo(radio);

        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();

        Radio40477.refreshTrackInfoView(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);

        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
