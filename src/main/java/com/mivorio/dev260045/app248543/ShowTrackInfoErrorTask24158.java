/*
 * Opens dialog 2 for a Radio24158 when track metadata is unavailable. It removes dialog 3, resets
 * and prepares the state, takes the title and description from the item, empties the other fields
 * and sends an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoErrorTask24158 implements Runnable {
    final Radio24158 radio;
    final AudioItem item;

    ShowTrackInfoErrorTask24158(Radio24158 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void run() {
        this.radio.removeDialog(3);
        Radio24158.resetTrackInfo(this.radio);
        Radio24158.prepareTrackInfo(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getLabel();
        Radio24158.refreshTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        // showingTrackInfo is set before showDialog, so the flag is already true when the dialog
        // opens.
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
