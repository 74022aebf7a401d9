/*
 * Shows the Radio24208 track-info dialog without metadata. It removes dialog 3, resets and
 * refreshes the track-info state, takes the title and description from the item's title and label,
 * and blanks the other fields. Then it updates the views, sets showingTrackInfo and opens dialog
 * 2.
 */
package com.mivorio.dev260045.app248543;

/** Shows the track info without metadata if an error occurs. */
final class ShowTrackInfoErrorRunnable3 implements Runnable
{
	final Radio24208 radio;
	final AudioItem item;

	ShowTrackInfoErrorRunnable3(Radio24208 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		radio.removeDialog(3);
		Radio24208.resetTrackInfo(radio);

		// Here the refresh runs before showingTrackInfo becomes true.
		Radio24208.refreshTrackInfoState(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getLabel();
		Radio24208.updateTrackInfoViews(radio);

		radio.showingTrackInfo = true;
		radio.showDialog(2);

		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
