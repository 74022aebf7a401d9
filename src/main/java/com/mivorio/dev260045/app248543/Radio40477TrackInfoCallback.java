/*
 * Turns stream info for one audio item into the track info dialog. It closes dialog 3, resets the
 * fields, and builds the title and the stream details text from the result. It then blanks artist,
 * album and year, takes the description from the item, prepares the info, marks it as shown,
 * refreshes the view, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class Radio40477TrackInfoCallback
    implements TrackInfoListener
{

    Radio40477TrackInfoCallback(Radio40477 radio, AudioItem audioItem)
    {
        this.radio = radio;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo result)
    {
        radio.removeDialog(3);
        Radio40477.clearTrackInfo(radio);
        // A null result, or the shared empty instance compared by reference, gives only the item
        // title and no stream details.
        if(result == null || result == TrackInfo.empty())
        {
            radio.trackInfoTitle = audioItem.getTitle();
            radio.trackInfoShoutcast = "";
        } else
        {
            String newLine = System.getProperty("line.separator");
            // When there is a song title, the title becomes the item title, an empty line, then
            // the song: for item Station and song Song it reads Station, a blank line, Song.
            if(result.getSongTitle().length() > 0)
                radio.trackInfoTitle = (new StringBuilder()).append(audioItem.getTitle()).append(newLine).append(newLine).append(result.getSongTitle()).toString();
            else
                radio.trackInfoTitle = audioItem.getTitle();
            // Five lines joined by the line separator with no trailing one: status text picked by
            // a non-zero status, listeners with unique ones, peak, max listeners, bitrate.
            radio.trackInfoShoutcast = (new StringBuilder())
      	        .append(result.getStreamStatus() != 0 ? radio.getString(R.string.stream_status_up) : radio.getString(R.string.stream_status_down))
      	        .append(newLine)
      	        .append(radio.getString(R.string.stream_listeners, new Object[] {
		            Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())
          		}))
          		.append(newLine)
          		.append(radio.getString(R.string.stream_peak_listeners, new Object[] {
          		    Integer.valueOf(result.getPeakListeners())
          		}))
          		.append(newLine)
          		.append(radio.getString(R.string.stream_max_listeners, new Object[] {
          		    Integer.valueOf(result.getMaxListeners())
          		}))
          		.append(newLine)
          		.append(radio.getString(R.string.stream_bitrate, new Object[] {
          		    Integer.valueOf(result.getBitrate())
          		}))
          		.toString();
        }
        // Stream info carries no artist, album or year, so these are blanked after either branch.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = audioItem.getLabel();
        // Preparation runs only after every field is set, so the view never shows a mix of old and
        // new values.
        Radio40477.prepareTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio40477.refreshTrackInfoView(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }

    final Radio40477 radio;
    final AudioItem audioItem;
}
