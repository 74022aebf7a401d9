/*
 * Fallback for when no track info is available. It removes dialog 3, clears and refreshes the
 * track-info view, and fills only the title and description from the item, leaving the other
 * fields empty. Then it populates the view, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ErrorTrackInfoTask implements Runnable {
    final Radio24209 radio;
    final AudioItem item;

    ErrorTrackInfoTask(Radio24209 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio24209.clearTrackInfo(radio);
        Radio24209.refreshTrackInfoView(radio);
        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getLabel();
        Radio24209.populateTrackInfo(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
