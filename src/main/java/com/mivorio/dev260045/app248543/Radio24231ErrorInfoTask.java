package com.mivorio.dev260045.app248543;

/**
 * Shows dialog 2 with only the title and description when the track's info could not be
 * read. The analytics label marks this error path.
 */
final class Radio24231ErrorInfoTask
    implements Runnable
{

    Radio24231ErrorInfoTask(Radio24231 radio, AudioItem audioItem)
    {
        this.radio = radio;
        this.audioItem = audioItem;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        Radio24231.clearTrackInfo(radio);
        Radio24231.refreshTrackInfoView(radio);
        radio.trackInfoTitle = audioItem.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = audioItem.getLabel();
        Radio24231.bindTrackInfo(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Radio24231 radio;
    final AudioItem audioItem;
}
