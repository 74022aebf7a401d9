/*
 * Fills Radio24219's track-info fields from one item's media metadata and opens dialog 2. Artist,
 * album and year come from the metadata, or are blank when it is null; the title comes from the
 * item and the description from its URI.
 */
package com.mivorio.dev260045.app248543;

final class MetadataTrackInfoListener implements MetadataListener
{
	final Radio24219 radio;
	final AudioItem item;

	MetadataTrackInfoListener(Radio24219 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata trackmetadata)
	{
		radio.removeDialog(3);
		Radio24219.access$4200(radio);
		radio.trackInfoTitle = item.getTitle();
		if(trackmetadata != null)
		{
			radio.trackInfoArtist = trackmetadata.getArtist();
			radio.trackInfoAlbum = trackmetadata.getAlbum();
			radio.trackInfoYear = trackmetadata.getYear();
		} else
		{
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getUri();
		Radio24219.access$4600(radio);
		radio.showingTrackInfo = true;
		Radio24219.access$5000(radio);
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
