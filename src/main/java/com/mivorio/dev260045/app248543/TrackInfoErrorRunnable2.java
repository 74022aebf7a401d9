/*
 * Fallback for a failed track info lookup. It takes the same steps as the null-metadata case in
 * TrackInfoCallback9, except that resetTrackInfoState runs before the fields are filled and the
 * Analytics label names an error.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorRunnable2 implements Runnable {
    final Radio61137 radio;
    final AudioItem item;

    TrackInfoErrorRunnable2(Radio61137 radio, AudioItem item) {
    	this.radio = radio;
    	this.item = item;
    }

    @Override
    public final void run() {
    	this.radio.removeDialog(3);
    	Radio61137.clearTrackInfoLoading(this.radio);
        Radio61137.resetTrackInfoState(this.radio);
        this.radio.trackInfoTitle = item.getTitle();
        // Only the title and description come from the item. Every other field is blanked so
        // values from an earlier track never appear.
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = item.getLabel();
        Radio61137.refreshTrackInfoViews(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        Analytics.trackEvent( "Radio", "Show Track Info", "Error (AssetFileDescriptor)" );
    }
}
