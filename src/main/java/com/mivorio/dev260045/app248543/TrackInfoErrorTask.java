/*
 * Runnable for a failed track-info load on Radio24154: it removes dialog 3, clears the pending
 * item and loader, and shows dialog 2 with only the item title and URI.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorTask implements Runnable
{
	final Radio24154 radio;
	final AudioItem item;
	
	TrackInfoErrorTask(Radio24154 radioValue, AudioItem itemValue)
	{
		radio = radioValue;
		item = itemValue;
	}

	public final void run()
	{
		radio.removeDialog(3);
		Radio24154.clearTrackInfoItem(radio);

		Radio24154.clearTrackInfoLoader(radio);
		// These values match what the metadata callback sets when no metadata arrives, so dialog 2
		// looks the same in both cases.
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getUri();
		Radio24154.resetTrackInfoScrollY(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		
		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
