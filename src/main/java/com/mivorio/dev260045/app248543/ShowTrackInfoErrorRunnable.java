/*
 * Shows the track-info dialog with only the item's title and URI after a failed lookup. It removes
 * dialog 3, clears the task, blanks artist, album, year and stream text, then sets
 * showingTrackInfo and opens dialog 2.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoErrorRunnable
  implements Runnable
{
  final Radio24160 radio;
  final AudioItem item;
  
  ShowTrackInfoErrorRunnable(Radio24160 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    this.radio.removeDialog(3);
    Radio24160.clearTrackInfoTask(this.radio);
    // Here the fields are updated before the new values are assigned, while the metadata path
    // updates them afterward.
    Radio24160.updateTrackInfoFields(this.radio);
    this.radio.trackInfoTitle = this.item.getTitle();
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoDescription = this.item.getUri();
    Radio24160.refreshTrackInfoView(this.radio);
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
  }
}
