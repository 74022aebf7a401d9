/*
 * Fills Radio24178's info fields from a TrackInfo and opens dialog id 2 after removing dialog id
 * 3. With usable info, the song title is added to the item title and shoutcast gets five lines of
 * stream figures. With null or the empty instance, only the item title is used and shoutcast is
 * cleared. Artist, album and year are always emptied.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoCallback24178
    implements TrackInfoListener {

    @Override
    public void onTrackInfo(TrackInfo trackinfo) {
        radio.removeDialog(3);
        Radio24178.access$4200(radio);
        // The comparison uses identity, so only the TrackInfo.empty() instance itself takes the
        // fallback branch.
        if (trackinfo != null && trackinfo != TrackInfo.empty()) {
            String s = System.getProperty("line.separator");
            // Example: item title Station A and song title Song B give Station A, two line
            // separators, then Song B; an empty song title leaves just Station A.
            if (trackinfo.getSongTitle().length() > 0)
                radio.infoTitle = (new StringBuilder(String.valueOf(item.getTitle()))).append(s).append(s).append(trackinfo.getSongTitle()).toString();
            else
                radio.infoTitle = item.getTitle();
            String s1;
            // Any non-zero stream status is shown as up; only 0 is shown as down.
            if (trackinfo.getStreamStatus() != 0)
                s1 = radio.getString(R.string.stream_status_up);
            else
                s1 = radio.getString(R.string.stream_status_down);
            // Builds five lines joined by the line separator: status, listeners with unique ones,
            // peak, max listeners, and bitrate.
            radio.infoShoutcast = new StringBuilder().append(s1).append(s)
                .append(radio.getString(R.string.stream_listeners, new Object[] {
                    Integer.valueOf(trackinfo.getCurrentListeners()), Integer.valueOf(trackinfo.getUniqueListeners())
                })).append(s).append(radio.getString(R.string.stream_peak_listeners, new Object[] {
                    Integer.valueOf(trackinfo.getPeakListeners())
                })).append(s).append(radio.getString(R.string.stream_max_listeners, new Object[] {
                    Integer.valueOf(trackinfo.getMaxListeners())
                })).append(s).append(radio.getString(R.string.stream_bitrate, new Object[] {
                    Integer.valueOf(trackinfo.getBitrate())
                })).toString();
        } else {
            radio.infoTitle = item.getTitle();
            radio.infoShoutcast = "";
        }
        radio.infoArtist = "";
        radio.infoAlbum = "";
        radio.infoYear = "";
        radio.infoDescription = item.getLabel();
        Radio24178.access$4600(radio);
        radio.showingTrackInfo = true;
        Radio24178.access$5000(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }

    final Radio24178 radio;
    final AudioItem item;

    ShowTrackInfoCallback24178(Radio24178 radio1, AudioItem audioitem) {
        radio = radio1;
        item = audioitem;
    }
}
