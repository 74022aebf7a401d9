/*
 * Fills Radio24219's track-info fields for an item whose details could not be read. The title
 * comes from the item, the description from its URI, and artist, album, year and shoutcast text
 * are blank; dialog 3 is removed before dialog 2 is shown.
 */
package com.mivorio.dev260045.app248543;

final class AssetErrorRunnable
	implements Runnable
{
	final Radio24219 radio;
	final AudioItem item;

	AssetErrorRunnable(Radio24219 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	public final void run()
	{
		this.radio.removeDialog(3);
		Radio24219.access$4200(this.radio);
		Radio24219.access$5000(this.radio);
		this.radio.trackInfoTitle = this.item.getTitle();
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getUri();
		// Dialog 2 opens only after access$4600 runs and showingTrackInfo is set; the reset
		// listeners clear that flag again.
		Radio24219.access$4600(this.radio);
		this.radio.showingTrackInfo = true;
		this.radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
