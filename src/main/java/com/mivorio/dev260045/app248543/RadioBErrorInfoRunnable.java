/*
 * Opens dialog 2 with a bare record for one item: after closing dialog 3 and the status and
 * resetting track info, it sets the item title, uses the item URI as the description, clears all
 * other fields, raises showingTrackInfo and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class RadioBErrorInfoRunnable	implements Runnable {
    final AudioItem		item;
    final Radio24196	radio;

    RadioBErrorInfoRunnable(Radio24196 radio, AudioItem item) {
        this.radio	= radio;
        this.item	= item;
    }

    @Override public final void run() {
        this.radio.removeDialog(3);
        Radio24196.hideStatus(this.radio);
        Radio24196.resetTrackInfo(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getUri();
        Radio24196.showTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
