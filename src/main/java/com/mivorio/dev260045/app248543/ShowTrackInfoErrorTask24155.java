/*
 * Opens track-info dialog 2 for an item whose metadata could not be read. It removes dialog 3,
 * resets and prepares the track info, fills only the title and description from the item, and logs
 * an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoErrorTask24155 implements Runnable {
    final Radio24155 radio;
    final AudioItem item;

    ShowTrackInfoErrorTask24155(Radio24155 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void run() {
        this.radio.removeDialog(3);
        Radio24155.resetTrackInfo(this.radio);
        Radio24155.prepareTrackInfo(this.radio);
        this.radio.trackTitle = this.item.getTitle();
        // Empty strings, never null, are stored for the fields the item cannot supply.
        this.radio.trackArtist = "";
        this.radio.trackAlbum = "";
        this.radio.trackYear = "";
        this.radio.trackShoutcast = "";
        this.radio.trackDescription = this.item.getLabel();
        Radio24155.refreshTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
