/*
 * Turns metadata for one audio item into the track info dialog. It drops dialog 3, resets the
 * track info fields, takes title and description from the item and artist, album and year from the
 * result, then shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class Radio24231MetadataCallback
    implements MetadataListener
{

    Radio24231MetadataCallback(Radio24231 radio, AudioItem audioItem)
    {
        this.radio = radio;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadata(TrackMetadata result)
    {
        radio.removeDialog(3);
        Radio24231.clearTrackInfo(radio);
        radio.trackInfoTitle = audioItem.getTitle();
        // A null result shows title and description only, with artist, album and year as empty
        // strings.
        if(result != null)
        {
            radio.trackInfoArtist = result.getArtist();
            radio.trackInfoAlbum = result.getAlbum();
            radio.trackInfoYear = result.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // This path never fills in stream details, so the field is set empty rather than keeping a
        // value.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = audioItem.getLabel();
        // The fields are all assigned before binding, so the bound view shows this item's values.
        Radio24231.bindTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio24231.refreshTrackInfoView(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }

    final Radio24231 radio;
    final AudioItem audioItem;
}
