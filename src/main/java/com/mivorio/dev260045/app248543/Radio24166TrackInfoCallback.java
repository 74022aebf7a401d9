/*
 * Handles a finished track-info load for one audio item. It removes dialog 3 and builds the title
 * and stream-detail text from the result. It then fills the radio's track-info fields, refreshes
 * the views, shows dialog 2 and logs an analytics event. Artist, album and year are always blank
 * here, and the description is the item's label.
 */
package com.mivorio.dev260045.app248543;

final class Radio24166TrackInfoCallback implements TrackInfoListener {
	final Radio24166 radio;

	final AudioItem item;

	Radio24166TrackInfoCallback(Radio24166 r0, AudioItem item1) {
		super();
		this.radio = r0;
		this.item = item1;
	}

	/**
	* Called when track info has been loaded
	*/
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.radio.removeDialog(3);
		this.radio.clearTrackInfoFields();
		// A null result, or the shared empty instance compared by identity, gets the bare item
		// title and no stream details.
		if ((trackInfo == null) || (trackInfo == TrackInfo.empty())) {
			this.radio.trackInfoTitle = this.item.getTitle();
			this.radio.trackInfoShoutcast = "";
		} else {
			String separator = System.getProperty("line.separator");
			String comment = trackInfo.getSongTitle();
			// Example: item title "Jazz FM" with song "Tune" gives "Jazz FM", two line separators,
			// then "Tune"; an empty song title leaves just "Jazz FM".
			if (comment.length() > 0) {
				this.radio.trackInfoTitle = new StringBuilder(String.valueOf(this.item.getTitle())).append(separator).append(separator).append(comment).toString();
			} else {
				this.radio.trackInfoTitle = this.item.getTitle();
			}
			// Five lines joined by the platform separator: stereo when stream status is nonzero,
			// otherwise mono, followed by four formatted resource strings filled from the bitrate
			// and listener counts.
			this.radio.trackInfoShoutcast = new StringBuilder(String.valueOf(trackInfo.getStreamStatus() != 0 ? this.radio.getString(R.string.stereo) : this.radio.getString(R.string.mono))).append(separator).append(this.radio.getString(R.string.bitrate_format, new Object[]{trackInfo.getBitrate(), trackInfo.getUniqueListeners()})).append(separator).append(this.radio.getString(R.string.layer_format, new Object[]{trackInfo.getPeakListeners()})).append(separator).append(this.radio.getString(R.string.version_format, new Object[]{trackInfo.getMaxListeners()})).append(separator).append(this.radio.getString(R.string.duration_format, new Object[]{trackInfo.getCurrentListeners()})).toString();
		}
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoDescription = this.item.getLabel();
		this.radio.updateTrackInfoViews();
		this.radio.showingTrackInfo = true;
		this.radio.resetTrackInfoState();
		this.radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
		return;
	}
}
