/*
 * Shows the Radio24205 track-info dialog without metadata. It removes dialog 3, resets and
 * refreshes the state, takes the title from the item and the description from its URI, and blanks
 * the other fields. Then it updates the views, sets showingTrackInfo and opens dialog 2.
 */
package com.mivorio.dev260045.app248543;

/** Shows the track info without metadata if an error occurs. */
final class ShowTrackInfoErrorTask implements Runnable
{
	final Radio24205 radio;
	final AudioItem item;

	ShowTrackInfoErrorTask(Radio24205 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		radio.removeDialog(3);
		Radio24205.resetTrackInfo(radio);

		// Here the refresh runs before showingTrackInfo becomes true.
		Radio24205.refreshTrackInfoState(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getUri();
		Radio24205.updateTrackInfoViews(radio);

		radio.showingTrackInfo = true;
		radio.showDialog(2);

		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
