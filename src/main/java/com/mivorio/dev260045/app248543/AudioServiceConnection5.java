/*
 * Reconciles the activity with the playback service when the binding comes up. It stores the
 * service, syncs state, updates playback and resumes a paused playlist. It then either adopts the
 * service's differing non-empty playlist or hands the activity's playlist to a service that has
 * none. A pending list refresh is applied last, and a disconnect only clears serviceConnected.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection5
  implements ServiceConnection
{
  private static final String TAG = "AudioServiceConnection";
  final Radio24161 radio;
  
  AudioServiceConnection5(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioService = ((AudioService)((ServiceBinder)service).getService());
    this.radio.serviceConnected = true;
    Radio24161.syncPlaybackState();
    this.radio.updatePlayback();
    // Resume runs only when the service reports Paused and the activity says it is playing its
    // playlist.
    if ((this.radio.audioService != null) && (this.radio.isPlayingPlaylist()) && (this.radio.audioService.getState() == PlaybackState.Paused))
      Radio24161.resumeFromPaused(this.radio);
    if ((this.radio.playlist != null) && (this.radio.audioService != null))
    {
      Playlist servicePlaylist = this.radio.audioService.getPlaylist();
      // A null or empty service playlist falls to the else branch, so the activity's own list is
      // pushed to the service.
      if ((servicePlaylist != null) && (servicePlaylist.size() != 0))
      {
        if (this.radio.playlist.differsFrom(servicePlaylist))
        {
          this.radio.playlist = servicePlaylist;
          this.radio.audioService.refresh();
          this.radio.audioService.setRepeatMode(Radio24161.getPendingPlaylistId());
          Radio24161.getPendingPlaylistId();
          PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
          if (adapter != null)
            adapter.setPlaylist(servicePlaylist);
        }
      }
      else
      {
        this.radio.audioService.setPlaylist(this.radio.playlist);
        this.radio.audioService.refresh();
        this.radio.audioService.setRepeatMode(Radio24161.getPendingPlaylistId());
      }
      Radio24161.getPendingPlaylistId();
      // Because this sits inside the playlist branch, a null activity playlist skips the pending
      // refresh.
      if (this.radio.listRefreshPending)
      {
        Radio24161.refreshPendingList(this.radio);
        Radio24161.restorePlaybackView(this.radio);
      }
    }
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.serviceConnected = false;
  }
}
