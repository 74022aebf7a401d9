package com.mivorio.dev260045.app248543;

/**
 * Shows the track-info dialog with only title and path when details could not be read; every other
 * field is cleared to an empty string.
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
        this.radio.trackTitle = this.item.getTitle();
        this.radio.trackArtist = "";
        this.radio.trackAlbum = "";
        this.radio.trackGenre = "";
        this.radio.trackDetails = "";
        this.radio.trackFile = this.item.getPath();
        Radio24194.showTrackInfo(this.radio);
        this.radio.dialogOpen = true;
        this.radio.showDialog(2);
        Analytics.logEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
