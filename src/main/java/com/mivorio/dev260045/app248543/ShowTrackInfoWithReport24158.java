/*
 * Builds the Radio24158 track-info dialog from a stream report. The title gains the current song,
 * and the shoutcast field lists server visibility, bitrate, listener limit and listener counts;
 * artist, album and year are always blank.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoWithReport24158 implements TrackInfoListener {
    final Radio24158 radio;
    final AudioItem item;

    ShowTrackInfoWithReport24158(Radio24158 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void onTrackInfo(TrackInfo info) {
        this.radio.removeDialog(3);
        Radio24158.resetTrackInfo(this.radio);
        // A null report, or the TrackInfo.empty() instance (compared by reference), gives just the
        // item title and an empty shoutcast text.
        if (info == null || info == TrackInfo.empty()) {
            this.radio.trackInfoTitle = this.item.getTitle();
            this.radio.trackInfoShoutcast = "";
        } else {
            String nl = System.getProperty("line.separator");
            // Example: item title "Station" with song "Tune" gives "Station", a blank line, then
            // "Tune"; an empty song keeps the title alone.
            if (info.getSongTitle().length() > 0) {
                this.radio.trackInfoTitle = this.item.getTitle() + nl + nl + info.getSongTitle();
            } else {
                this.radio.trackInfoTitle = this.item.getTitle();
            }
            // A nonzero stream status picks the public-server label and zero picks the private
            // one; four formatted resource lines follow, each joined by the system line separator.
            this.radio.trackInfoShoutcast = (info.getStreamStatus() != 0 ? this.radio.getString(R.string.lbl_public_server) : this.radio.getString(R.string.lbl_private_server)) + nl + this.radio.getString(R.string.pattern_shoutcast_details, new Object[]{Integer.valueOf(info.getBitrate()), Integer.valueOf(info.getMaxListeners())}) + nl + this.radio.getString(R.string.pattern_listeners, new Object[]{Integer.valueOf(info.getCurrentListeners())}) + nl + this.radio.getString(R.string.pattern_listener_peak, new Object[]{Integer.valueOf(info.getPeakListeners())}) + nl + this.radio.getString(R.string.pattern_unique_listeners, new Object[]{Integer.valueOf(info.getUniqueListeners())});
        }
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoDescription = this.item.getLabel();
        Radio24158.refreshTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        Radio24158.prepareTrackInfo(this.radio);
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
