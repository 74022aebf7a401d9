/*
 * Shows the Radio24208 track-info dialog for one AudioItem from a loaded TrackInfo. Dialog 3 is
 * removed and the state is reset first. The title and a multi-line summary are then filled from
 * the info, artist, album and year are blanked, the description takes the item's label, and dialog
 * 2 opens.
 */
package com.mivorio.dev260045.app248543;

/** Displays track info once it's loaded. */
final class ShowTrackInfoLoadedCallback implements TrackInfoListener
{
	final Radio24208 radio;
	final AudioItem item;

	ShowTrackInfoLoadedCallback(Radio24208 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		AudioItem song = item;

		radio.removeDialog(3);
		Radio24208.resetTrackInfo(radio);

		// An info that is null or is the TrackInfo.empty() instance (compared by reference) yields
		// only the item title and an empty summary.
		if (info != null && info != TrackInfo.empty())
		{
			final String newline = System.getProperty("line.separator");

			// A non-empty song title goes two line separators below the item title, e.g.
			// "Station", sep, sep, "Song".
			if (info.getSongTitle().length() > 0)
				radio.trackInfoTitle = song.getTitle() + newline + newline + info.getSongTitle();
			else
				radio.trackInfoTitle = song.getTitle();

			// A nonzero stream status picks the mono string and zero picks stereo. The five
			// strings are then joined by line separators in this fixed order.
			String mono = radio.getString(info.getStreamStatus() != 0 ? R.string.ti_channels_mono
					: R.string.ti_channels_stereo);
			String bitrate = radio.getString(R.string.ti_bitrate, info.getCurrentListeners(), info.getUniqueListeners());
			String mpeg = radio.getString(R.string.ti_mpeg, info.getPeakListeners());
			String rate = radio.getString(R.string.ti_sampling_rate, info.getMaxListeners());
			String layer = radio.getString(R.string.ti_layer, info.getBitrate());

			StringBuilder builder = new StringBuilder();
			builder.append(mono).append(newline).append(bitrate).append(newline).append(mpeg).append(newline)
					.append(rate).append(newline).append(layer);
			radio.trackInfoShoutcast = builder.toString();
		}
		else
		{
			radio.trackInfoTitle = song.getTitle();
			radio.trackInfoShoutcast = "";
		}

		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = song.getLabel();
		Radio24208.updateTrackInfoViews(radio);

		radio.showingTrackInfo = true;
		Radio24208.refreshTrackInfoState(radio);
		radio.showDialog(2);

		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
