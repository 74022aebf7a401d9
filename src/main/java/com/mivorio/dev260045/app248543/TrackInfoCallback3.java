package com.mivorio.dev260045.app248543;

final class TrackInfoCallback3 implements MetadataListener
{	
	final Radio24154 radio;
	final AudioItem item;
	
	TrackInfoCallback3(Radio24154 radioValue, AudioItem itemValue)
	{
		radio = radioValue;
		item = itemValue;
	}
	
	/**
	 * A null metadata result still opens dialog 2, showing the title and URL with empty artist,
	 * album and year.
	 */
	public final void onMetadataLoaded(TrackMetadata md)
	{	
		// Dialog 3 is removed on every outcome of a lookup: success, error and cancel.
		radio.removeDialog(3);
		radio.resetTrackInfo();
		radio.trackInfoTitle = item.getTitle();

		if(md != null)
		{
			radio.trackInfoArtist = md.getArtist();
			radio.trackInfoAlbum = md.getAlbum();
			radio.trackInfoYear = md.getYear();
		}
		else
		{
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}

		radio.trackInfoShoutcast = "";
		radio.trackInfoUrl = item.getUrl();
		// applyTrackInfo runs only after every field is set, including the empty shoutcast text.
		radio.applyTrackInfo();
		
		radio.showingTrackInfo = true;
		radio.clearTrackInfoLoader();
		radio.showDialog(2);
		
		Analytics.logEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
