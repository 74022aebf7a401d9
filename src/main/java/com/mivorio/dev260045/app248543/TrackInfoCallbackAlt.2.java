package com.mivorio.dev260045.app248543;

final class TrackInfoCallbackAlt implements TrackInfoListener {
    final Radio61137 radio;
    final AudioItem item;

    TrackInfoCallbackAlt(Radio61137 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * Fills the track info fields from the stream details, then closes dialog 3 and shows dialog
     * 2. Artist, album and year are always cleared here.
     */
    @Override
    public void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        Radio61137.clearTrackInfoLoading(radio);
        // A null result and the shared empty TrackInfo are both treated as no details, so only the
        // title is shown.
        if (info != null && info != TrackInfo.empty()) {
            String newline = System.getProperty("line.separator");
            if (info.getComment().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + newline + newline + info.getComment();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // A nonzero kind selects the Shoutcast label and zero the Icecast label. Each detail
            // line is joined with the platform line separator.
            radio.trackInfoShoutcast = (info.getKind() != 0 ? radio.getString(R.string.track_info_shoutcast) : radio.getString(R.string.track_info_icecast)) +
                    newline + radio.getString(R.string.track_info_bitrate, info.getBitrate(), info.getSampleRate()) +
                    newline + radio.getString(R.string.track_info_channels, info.getChannels()) +
                    newline + radio.getString(R.string.track_info_duration, info.getDuration()) +
                    newline + radio.getString(R.string.track_info_size, info.getSize());
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoArt = item.getArtUrl();
        Radio61137.refreshTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio61137.resetTrackInfoState(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
    }
}
