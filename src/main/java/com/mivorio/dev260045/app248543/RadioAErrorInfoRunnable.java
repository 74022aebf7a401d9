package com.mivorio.dev260045.app248543;

/**
 * Shows the track-info dialog with only title and description when details could not be read;
 * every other field is cleared to an empty string.
 */
final class RadioAErrorInfoRunnable	implements Runnable {
    final AudioItem		item;
    final Radio24194	radio;

    RadioAErrorInfoRunnable(Radio24194 radio, AudioItem item) {
        this.radio	= radio;
        this.item	= item;
    }

    @Override public final void run() {
        this.radio.removeDialog(3);
        Radio24194.hideStatus(this.radio);
        Radio24194.resetTrackInfo(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getLabel();
        Radio24194.showTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
