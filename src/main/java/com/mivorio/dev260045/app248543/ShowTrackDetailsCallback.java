/*
 * Turns a stream info result into the radio's track info fields and opens dialog 2 after removing
 * dialog 3. With no info, the title is the item's alone and the server text is blank. Otherwise
 * the song title is appended and a multi-line server summary is built from string resources.
 * Artist, album and year are always blanked, and the description comes from the item label.
 */
package com.mivorio.dev260045.app248543;

class ShowTrackDetailsCallback implements TrackInfoListener {
    final Radio40479 radio;
    final AudioItem item;
    ShowTrackDetailsCallback(Radio40479 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);

        Radio40479.clearTrackInfo(radio);
        // The comparison with TrackInfo.empty() is by reference, so only that exact instance
        // counts as empty.
        if (info == null || info == TrackInfo.empty()) {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        } else {
            String lineSep = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                // For example, item title A and song title B give A, two line separators, then B.
                radio.trackInfoTitle = item.getTitle() + lineSep + lineSep + info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }

            StringBuilder shoutcast = new StringBuilder();
            shoutcast.append(info.getStreamStatus() != 0 ? radio.getString(R.string.source_server_shoutcast) : radio.getString(R.string.source_server_icycast));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_version, info.getCurrentListeners(), info.getUniqueListeners()));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_name, info.getPeakListeners()));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_genre, info.getMaxListeners()));
            shoutcast.append(lineSep).append(radio.getString(R.string.source_server_bitrate, info.getBitrate()));
            radio.trackInfoShoutcast = shoutcast.toString();
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getLabel();

        Radio40479.refreshTrackInfoView(radio);
        radio.showingTrackInfo = true;
        Radio40479.prepareTrackInfo(radio);
        radio.showDialog(2);

        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
