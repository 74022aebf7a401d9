/*
 * Shows the track-info dialog for an item whose info could not be loaded. It clears the pending
 * task state and fills the fields from the item's title and label alone, with every other field
 * blank. It then refreshes the views, shows dialog 2 and logs the error case.
 */
package com.mivorio.dev260045.app248543;

final class ErrorTrackInfoRunnable4
  implements Runnable
{
  final Radio24220 radio;
  final AudioItem item;

  ErrorTrackInfoRunnable4(Radio24220 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }

  public final void run()
  {
    this.radio.removeDialog(3);
    Radio24220.clearTrackInfoTask(this.radio);
    Radio24220.clearGettingTrackInfo(this.radio);
    // Unlike the load callbacks, clearTrackInfoScrollY runs here before the fields are set.
    Radio24220.clearTrackInfoScrollY(this.radio);
    this.radio.trackInfoTitle = this.item.getTitle();
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoDescription = this.item.getLabel();
    Radio24220.updateTrackInfoFields(this.radio);
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(2);
    Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
  }
}
