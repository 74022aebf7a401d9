/*
 * Turns a stream-status reply into Radio24219's track-info fields and opens dialog 2. A null
 * reply, or the very TrackInfo.empty() instance, yields just the item title and blank shoutcast
 * text. Artist, album and year are blank either way, and the description is the item URI.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoListener2 implements TrackInfoListener
{
	final Radio24219 radio;
	final AudioItem item;

	TrackInfoListener2(Radio24219 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		this.radio.removeDialog(3);
		Radio24219.access$4200(this.radio);
		if ((trackInfo != null) && (trackInfo != TrackInfo.empty()))
		{
			String separator = System.getProperty("line.separator");
			// Example with a one-character separator: title Jazz and song Blue give Jazz, a blank
			// line, then Blue; an empty song title leaves just Jazz.
			if (trackInfo.getSongTitle().length() > 0)
				this.radio.trackInfoTitle = (this.item.getTitle() + separator + separator + trackInfo.getSongTitle());
			else
				this.radio.trackInfoTitle = this.item.getTitle();
			Radio24219 activity = this.radio;
			String[] lines = new String[4];
			// Status reads up for any nonzero stream status. The text spans five lines, in order:
			// status, current and unique listeners, peak, maximum and bitrate; the bitrate line
			// has no trailing separator.
			lines[0] = (radio.getString(trackInfo.getStreamStatus() != 0 ? R.string.stream_status_up : R.string.stream_status_down) + separator);
			lines[1] = (radio.getString(R.string.stream_listeners, new Object[] {trackInfo.getCurrentListeners(), trackInfo.getUniqueListeners()}) + separator);
			lines[2] = (radio.getString(R.string.stream_peak_listeners, new Object[] {trackInfo.getPeakListeners()}) + separator);
			lines[3] = (radio.getString(R.string.stream_max_listeners, new Object[] {trackInfo.getMaxListeners()}) + separator + radio.getString(R.string.stream_bitrate, new Object[] {trackInfo.getBitrate()}));
			activity.trackInfoShoutcast = (lines[0] + lines[1] + lines[2] + lines[3]);
		}
		else
		{
			this.radio.trackInfoTitle = this.item.getTitle();
			this.radio.trackInfoShoutcast = "";
		}
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoDescription = this.item.getUri();
		Radio24219.access$4600(this.radio);
		this.radio.showingTrackInfo = true;
		Radio24219.access$5000(this.radio);
		this.radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
