/*
 * Receives metadata for one Radio24154 item. It removes dialog 3 and clears the pending item, then
 * fills title, artist, album and year, using empty strings when no metadata arrives. The item URI
 * becomes the description, and the method then marks track info as showing, clears the loader and
 * shows dialog 2.
 */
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
	
	public final void onMetadata(TrackMetadata md)
	{	
		radio.removeDialog(3);
		Radio24154.clearTrackInfoItem(radio);
		radio.trackInfoTitle = item.getTitle();

		// A null result still shows the dialog, with only the title and URI filled.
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
		radio.trackInfoDescription = item.getUri();
		// resetTrackInfoScrollY runs only after every field is set, including the empty shoutcast text.
		Radio24154.resetTrackInfoScrollY(radio);
		
		radio.showingTrackInfo = true;
		Radio24154.clearTrackInfoLoader(radio);
		radio.showDialog(2);
		
		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
