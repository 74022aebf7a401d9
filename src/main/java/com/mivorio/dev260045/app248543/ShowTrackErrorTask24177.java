/*
 * Opens the track-info dialog using only the item's data. It removes dialog id 3, runs access$4200
 * and access$5000, and sets the title and the description from the item's title and label. Artist,
 * album, year and shoutcast are emptied before access$4600 runs. It then sets showingTrackInfo,
 * shows dialog id 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackErrorTask24177
    implements Runnable {

    @Override
    public void run() {
        radio.removeDialog(3);
        Radio24177.access$4200(radio);
        Radio24177.access$5000(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        Radio24177.access$4600(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Radio24177 radio;
    final AudioItem item;

    ShowTrackErrorTask24177(Radio24177 radio1, AudioItem audioitem) {
        radio = radio1;
        item = audioitem;
    }

}
