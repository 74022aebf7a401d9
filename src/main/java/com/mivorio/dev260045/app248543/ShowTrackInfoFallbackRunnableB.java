/*
 * Shows dialog 2 after removing dialog 3, with only the item's title and its label as description,
 * and with artist, album, year and shoutcast text set blank. The clear and prepare helpers run
 * before the fields are assigned, and the analytics event is logged last.
 */
package com.mivorio.dev260045.app248543;

class ShowTrackInfoFallbackRunnableB implements Runnable {
    final Radio40479 radio;
    final AudioItem item;
    ShowTrackInfoFallbackRunnableB(Radio40479 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);

        Radio40479.clearTrackInfo(radio);
        Radio40479.prepareTrackInfo(radio);

        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();

        Radio40479.refreshTrackInfoView(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);

        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
