/*
 * Runs the fallback for Radio24202 when an item's metadata cannot be read. It removes dialog 3,
 * clears old info and updates the views, then fills only the title and the URI-based description
 * and empties the other fields. It then marks the info as showing, shows dialog 2 and logs the
 * error case to analytics.
 */
package com.mivorio.dev260045.app248543;

final class InfoErrorRunnable2 implements Runnable {
    final Radio24202 radio;
    final AudioItem item;

    InfoErrorRunnable2(Radio24202 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void run() {
        this.radio.removeDialog(3);
        this.radio.clearTrackInfo();
        this.radio.updateTrackInfoViews();
        this.radio.trackTitle = this.item.getTitle();
        this.radio.trackArtist = "";
        this.radio.trackAlbum = "";
        this.radio.trackYear = "";
        this.radio.trackShoutcast = "";
        this.radio.trackDescription = this.item.getUri();
        this.radio.resetTrackViews();
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        String str = "Error (AssetFileDescriptor)";
        Analytics.trackEvent("Radio", "Show Track Info", str);
    }
}
