/*
 * Receives stream details for one Radio24155 item. It removes dialog 3, resets track info, fills
 * the activity's track-info fields and then shows dialog 2. With usable info, the title gains the
 * song title after a blank line and a five-line stream summary is built; otherwise only the item
 * title is used and the summary is empty.
 */
package com.mivorio.dev260045.app248543;

final class TrackDetailsCallback implements TrackInfoListener
{	
	final Radio24155 radio;
	final AudioItem item;
	
	TrackDetailsCallback(Radio24155 radioValue, AudioItem itemValue)
	{
		radio = radioValue;
		item = itemValue;
	}
	
	public final void onTrackInfo(TrackInfo info)
	{	
		radio.removeDialog(3);
		Radio24155.resetTrackInfo(radio);

		// Both null and the TrackInfo.empty() instance take the fallback branch; the comparison is
		// by reference.
		if(info != null && info != TrackInfo.empty())
		{
			String newLine = System.getProperty("line.separator");

			// Example: item "Station" and song "Tune" give "Station", a blank line, then "Tune";
			// an empty song title leaves just "Station".
			if(info.getSongTitle().length() > 0)
			{
				radio.trackTitle = item.getTitle() + newLine + newLine
								+ info.getSongTitle();
			}
			else
			{
				radio.trackTitle = item.getTitle();
			}

			StringBuilder infoText = new StringBuilder();

			int mode = info.getStreamStatus();

			// Any non-zero stream status selects the MP3 label, and zero selects Ogg.
			if(mode != 0)
			{
				infoText.append(radio.getString(R.string.TrackMp3));
			}
			else
			{
				infoText.append(radio.getString(R.string.TrackOgg));
			}

			infoText.append(newLine);

			String playback = radio.getString(R.string.TrackPlayback,
						info.getBitrate(), info.getUniqueListeners());

			infoText.append(playback);
			infoText.append(newLine);

			String channel = radio.getString(R.string.TrackChannels,
								info.getPeakListeners());

			infoText.append(channel);
			infoText.append(newLine);

			String duration = radio.getString(R.string.TrackDuration,
							info.getMaxListeners());

			infoText.append(duration);
			infoText.append(newLine);

			String size = radio.getString(R.string.TrackSize, info.getCurrentListeners());
			infoText.append(size);

			radio.trackShoutcast = infoText.toString();
		}
		else
		{
			radio.trackTitle = item.getTitle();
			radio.trackShoutcast = "";
		}

		radio.trackArtist = "";
		radio.trackAlbum = "";
		radio.trackYear = "";
		radio.trackDescription = item.getLabel();
		Radio24155.refreshTrackInfo(radio);
		
		// The fields and the flag are set before showDialog(2), so the dialog reads current
		// values.
		radio.showingTrackInfo = true;
		Radio24155.prepareTrackInfo(radio);
		radio.showDialog(2);
		
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
