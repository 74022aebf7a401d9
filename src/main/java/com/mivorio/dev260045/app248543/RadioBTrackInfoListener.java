/*
 * Builds the track-info dialog for one item from stream statistics. A usable info adds the song
 * title and a details block; a null or empty one leaves the bare title and no details. Either way,
 * artist, album and year are cleared and the item URI becomes the description, before dialog 2
 * opens and an analytics event is logged.
 */
package com.mivorio.dev260045.app248543;

final class RadioBTrackInfoListener	implements TrackInfoListener {
    final AudioItem		item;
    final Radio24196	radio;

    RadioBTrackInfoListener(Radio24196 radio, AudioItem item) {
        this.radio	= radio;
        this.item	= item;
    }

    @Override public final void onTrackInfo(TrackInfo info) {
        this.radio.removeDialog(3);
        Radio24196.hideStatus(this.radio);
        // The empty check compares references, so only the very instance returned by
        // TrackInfo.empty() counts as empty.
        if ((info != null) && (info != TrackInfo.empty())) {
            // Example: with 12 current and 9 unique listeners, the second details line is
            // dialog_frame_size filled with 12 and 9, and each line is joined by the platform line
            // separator.
            String str = System.getProperty("line.separator");
            // A non-empty song title is appended below the title after one blank line.
            if (info.getSongTitle().length() > 0) this.radio.trackInfoTitle = (this.item.getTitle() + str + str + info.getSongTitle()); else {
                this.radio.trackInfoTitle = this.item.getTitle();
            }
            // Details list the stream status first (a nonzero status means up), then listeners,
            // peak, max and bitrate, one per line.
            this.radio.trackInfoShoutcast = ((info.getStreamStatus() != 0 ? this.radio.getString(R.string.status_corrupt) : this.radio.getString(R.string.status_good)) + str + this.radio.getString(R.string.dialog_frame_size, new Object[] { Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()) }) + str + this.radio.getString(R.string.dialog_frames, new Object[] { Integer.valueOf(info.getPeakListeners()) }) + str + this.radio.getString(R.string.dialog_layers, new Object[] { Integer.valueOf(info.getMaxListeners()) }) + str + this.radio.getString(R.string.dialog_bpc, new Object[] { Integer.valueOf(info.getBitrate()) }));
        } else {
            this.radio.trackInfoTitle = this.item.getTitle();
            this.radio.trackInfoShoutcast = "";
        }
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoDescription = this.item.getUri();
        Radio24196.showTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        Radio24196.resetTrackInfo(this.radio);
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
