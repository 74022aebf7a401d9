/*
 * Fills the Radio24208 track-info fields for one AudioItem once its metadata arrives. The title
 * and description come from the item's title and label. Artist, album and year come from the
 * metadata, or are empty strings when it is null. The views are then updated and dialog 2 is
 * shown.
 */
package com.mivorio.dev260045.app248543;

/** Callback for music metadata retrieval. */
final class MediaTrackInfoCallback implements MetadataListener
{
	final Radio24208 radio;
	final AudioItem item;

	MediaTrackInfoCallback(Radio24208 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata metadata)
	{
		// Dialog 3 is removed before the info dialog 2 opens.
		radio.removeDialog(3);
		Radio24208.resetTrackInfo(radio);

		radio.trackInfoTitle = item.getTitle();

		// Set track info from retrieved metadata
		if (metadata != null)
		{
			radio.trackInfoArtist = metadata.getArtist();
			radio.trackInfoAlbum = metadata.getAlbum();
			radio.trackInfoYear = metadata.getYear();
		}
		else
		{
			// Clear fields and display empty info
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}

		// The shoutcast field is always blanked on this path.
		radio.trackInfoShoutcast = "";

		radio.trackInfoDescription = item.getLabel();
		Radio24208.updateTrackInfoViews(radio);

		radio.showingTrackInfo = true;
		Radio24208.refreshTrackInfoState(radio);
		radio.showDialog(2);

		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
