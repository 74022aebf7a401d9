/*
 * Turns a stream info result into the radio's track fields and opens dialog 2 after removing
 * dialog 3. With no info, the title is the item's alone and the server text is blank. Otherwise
 * the song title is appended and a multi-line server summary is built from string resources.
 * Artist, album and year are always blanked, and the description comes from the item label.
 */
package com.mivorio.dev260045.app248543;

class ShowTrackDetailsCallbackB implements TrackInfoListener {
    final Radio40480 radio;
    final AudioItem item;
    ShowTrackDetailsCallbackB(Radio40480 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);

        radio.finishTrackInfoLoading();
        // The comparison with TrackInfo.empty() is by reference, so only that exact instance
        // counts as empty.
        if (info == null || info == TrackInfo.empty()) {
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        } else {
            String lineSep = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                // For example, item title A and song title B give A, two line separators, then B.
                radio.trackTitle = item.getTitle() + lineSep + lineSep + info.getSongTitle();
            } else {
                radio.trackTitle = item.getTitle();
            }

            StringBuilder shoutcast = new StringBuilder();
            shoutcast.append(info.getStreamStatus() != 0 ? radio.getString(R.string.source_server_shoutcast) : radio.getString(R.string.source_server_icycast));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_version, info.getCurrentListeners(), info.getUniqueListeners()));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_name, info.getPeakListeners()));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_genre, info.getMaxListeners()));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_bitrate, info.getBitrate()));
            radio.trackShoutcast = shoutcast.toString();
        }
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getLabel();

        radio.showTrackHistoryButtonIfNeeded();
        radio.showingTrackInfo = true;
        radio.resetTrackInfoDialog();
        radio.showDialog(2);

        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
