package com.mivorio.dev260045.app248543;

/**
 * Fills the track info fields for a stream from its loaded status and shows dialog 2. Artist,
 * album and year are always left empty on this path.
 */
final class StreamInfoCallback implements TrackInfoListener
{
	final Radio24154 radio;
	final AudioItem item;
	
	StreamInfoCallback(Radio24154 radioValue, AudioItem itemValue)
	{
		radio = radioValue;
		item = itemValue;
	}
	
	public final void onTrackInfo(TrackInfo info)
	{
		radio.removeDialog(3);
		Radio24154.clearTrackInfoItem(radio);
		
		// TrackInfo.empty() stands for a status page that could not be read.
		if(info != null && info != TrackInfo.empty())
		{
			String newline = System.getProperty("line.separator");
			if(info.getSongTitle().length() > 0)
			{
				radio.trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
			}
			else
			{
				radio.trackInfoTitle = item.getTitle();
			}
			
			String status = radio.getString(info.getStreamStatus() != 0 ? R.string.stream_status_up : R.string.stream_status_down);
			radio.trackInfoShoutcast = status + newline
					+ radio.getString(R.string.stream_listeners, info.getCurrentListeners(), info.getUniqueListeners()) + newline
					+ radio.getString(R.string.stream_peak_listeners, info.getPeakListeners()) + newline
					+ radio.getString(R.string.stream_max_listeners, info.getMaxListeners()) + newline
					+ radio.getString(R.string.stream_bitrate, info.getBitrate());
		}
		else
		{
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getUri();
		Radio24154.resetTrackInfoScrollY(radio);
		
		radio.showingTrackInfo = true;
		Radio24154.clearTrackInfoLoader(radio);
		radio.showDialog(2);
		
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
