/*
 * Connects Radio24225 to the playback AudioService and brings the two sides in line once bound. On
 * connect it stores the service, syncs the state and the UI, and resumes a paused service when the
 * activity's playlist is active. It then either adopts the service's playlist when it is the same
 * one, or gives the activity's playlist to a service that holds none. When needsListScroll is set
 * it then calls autoStartPlayback and autoStartPlaylist. Disconnect only clears serviceBound.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackServiceConnection
  implements ServiceConnection
{
  private static final String TAG = "AudioServiceConnection";
  final Radio24225 radio;

  AltPlaybackServiceConnection(Radio24225 radio)
  {
    this.radio = radio;
  }

  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioService = ((AudioService)((ServiceBinder)service).getService());
    this.radio.serviceBound = true;
    Radio24225.syncPlaybackState();
    this.radio.updatePlaybackUi();
    // The resume runs before the playlist check, so it applies even when radio.playlist is null.
    if ((this.radio.audioService != null) && (this.radio.isPlaylistActive()) && (this.radio.audioService.getState() == PlaybackState.Paused))
      Radio24225.resumePlayback(this.radio);
    if ((this.radio.playlist != null) && (this.radio.audioService != null))
    {
      Playlist servicePlaylist = this.radio.audioService.getPlaylist();
      if ((servicePlaylist != null) && (servicePlaylist.size() != 0))
      {
        // A non-empty service playlist that differs from the activity's is left untouched on both
        // sides.
        if (this.radio.playlist.isSamePlaylist(servicePlaylist))
        {
          this.radio.playlist = servicePlaylist;
          this.radio.audioService.refresh();
          this.radio.audioService.setRepeatMode(this.radio.getRepeatMode());
          this.radio.getRepeatMode();
          PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
          if (adapter != null)
            adapter.setPlaylist(servicePlaylist);
        }
      }
      else
      {
        this.radio.audioService.setPlaylist(this.radio.playlist);
        this.radio.audioService.refresh();
        this.radio.audioService.setRepeatMode(this.radio.getRepeatMode());
      }
      this.radio.getRepeatMode();
      if (this.radio.needsListScroll)
      {
        Radio24225.autoStartPlayback(this.radio);
        Radio24225.autoStartPlaylist(this.radio);
      }
    }
  }

  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.serviceBound = false;
  }
}
