package com.mivorio.dev260045.app248543;

/**
 * Builds the track-info text from TrackInfo; a null or empty result falls back to the bare title
 * with no details.
 */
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
        if ((info != null) && (info != TrackInfo.empty())) {
            String str = System.getProperty("line.separator");
            // A non-empty description is appended below the title after one blank line.
            if (info.getDescription().length() > 0) this.radio.trackTitle = (this.item.getTitle() + str + str + info.getDescription()); else {
                this.radio.trackTitle = this.item.getTitle();
            }
            // Details list status first (a nonzero status code means corrupt), then frame size,
            // frames, layers and depth, one per line.
            this.radio.trackDetails = ((info.getStatusCode() != 0 ? this.radio.getString(R.string.status_corrupt) : this.radio.getString(R.string.status_good)) + str + this.radio.getString(R.string.dialog_frame_size, new Object[] { Integer.valueOf(info.getWidth()), Integer.valueOf(info.getHeight()) }) + str + this.radio.getString(R.string.dialog_frames, new Object[] { Integer.valueOf(info.getFrames()) }) + str + this.radio.getString(R.string.dialog_layers, new Object[] { Integer.valueOf(info.getLayers()) }) + str + this.radio.getString(R.string.dialog_bpc, new Object[] { Integer.valueOf(info.getDepth()) }));
        } else {
            this.radio.trackTitle = this.item.getTitle();
            this.radio.trackDetails = "";
        }
        this.radio.trackArtist = "";
        this.radio.trackAlbum = "";
        this.radio.trackGenre = "";
        this.radio.trackFile = this.item.getPath();
        Radio24196.showTrackInfo(this.radio);
        this.radio.dialogOpen = true;
        Radio24196.resetTrackInfo(this.radio);
        this.radio.showDialog(2);
        Analytics.logEvent("Radio", "Show Track Info", "7.html");
    }
}
