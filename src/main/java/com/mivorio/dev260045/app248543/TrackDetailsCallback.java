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
	
	public final void onTrackInfoLoaded(TrackInfo info)
	{	
		radio.removeDialog(3);
		radio.resetTrackInfo();

		// The != operator compares references, so only the exact object returned by empty() takes
		// the fallback branch.
		if(info != null && info != TrackInfo.empty())
		{
			String newLine = System.getProperty("line.separator");

			// Notes, when present, go under the title after a blank line: title, separator,
			// separator, notes.
			if(info.getNotes().length() > 0)
			{
				radio.trackTitle = item.getTitle() + newLine + newLine
								+ info.getNotes();
			}
			else
			{
				radio.trackTitle = item.getTitle();
			}

			StringBuilder infoText = new StringBuilder();

			int mode = info.getMode();

			// Any nonzero mode is labelled TrackMp3. Only mode 0 gets TrackOgg.
			if(mode != 0)
			{
				infoText.append(radio.getString(R.string.TrackMp3));
			}
			else
			{
				infoText.append(radio.getString(R.string.TrackOgg));
			}

			infoText.append(newLine);

			// The summary has five lines: format, playback, channels, duration and size. Only the
			// size line lacks a trailing separator.
			String playback = radio.getString(R.string.TrackPlayback,
						info.getBitrate(), info.getSampleRate());

			infoText.append(playback);
			infoText.append(newLine);

			String channel = radio.getString(R.string.TrackChannels,
								info.getChannels());

			infoText.append(channel);
			infoText.append(newLine);

			String duration = radio.getString(R.string.TrackDuration,
							info.getDuration());

			infoText.append(duration);
			infoText.append(newLine);

			String size = radio.getString(R.string.TrackSize, info.getSize());
			infoText.append(size);

			// The technical summary is stored in trackShoutcast. Artist, album and year are always
			// blank on this path.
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
		radio.trackUrl = item.getUrl();
		radio.applyTrackInfo();
		
		radio.showingTrackInfo = true;
		radio.clearTrackInfoLoader();
		radio.showDialog(2);
		
		Analytics.logEvent("Radio", "Show Track Info", "7.html");
	}
}
