package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackServiceConnection
  implements ServiceConnection
{
  private static final String TAG = "AudioServiceConnection";
  final Radio24225 radio;

  AltPlaybackServiceConnection(Radio24225 paramRadio24225)
  {
    this.radio = paramRadio24225;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The binder must be a ServiceBinder wrapping an AudioService, or the cast fails.
    this.radio.audioService = ((AudioService)((ServiceBinder)paramIBinder).getService());
    this.radio.serviceBound = true;
    Radio24225.syncPlaybackState();
    this.radio.updatePlaybackUi();
    // Resumes only a paused service, and only while this activity's playlist is active.
    if ((this.radio.audioService != null) && (this.radio.isPlaylistActive()) && (this.radio.audioService.getState() == PlaybackState.Paused))
      Radio24225.resumePlayback(this.radio);
    if ((this.radio.playlist != null) && (this.radio.audioService != null))
    {
      Playlist localPlaylist = this.radio.audioService.getPlaylist();
      // A non-empty service playlist wins. It is adopted only if it matches, and a mismatch leaves
      // both lists untouched.
      if ((localPlaylist != null) && (localPlaylist.size() != 0))
      {
        if (this.radio.playlist.isSamePlaylist(localPlaylist))
        {
          // Taking the service's instance puts the adapter and the service on one list object.
          this.radio.playlist = localPlaylist;
          this.radio.audioService.refresh();
          AudioService localAudioService2 = this.radio.audioService;
          localAudioService2.setRepeatMode(this.radio.getRepeatMode());
          this.radio.getRepeatMode();
          PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)this.radio.getListAdapter();
          if (localPlaylistAdapter != null)
            localPlaylistAdapter.setPlaylist(localPlaylist);
        }
      }
      else
      {
        // An empty or missing service playlist gets this activity's list pushed to it.
        this.radio.audioService.setPlaylist(this.radio.playlist);
        this.radio.audioService.refresh();
        AudioService localAudioService1 = this.radio.audioService;
        localAudioService1.setRepeatMode(this.radio.getRepeatMode());
      }
      this.radio.getRepeatMode();
      // needsListScroll gates the auto-start, checked only when both playlist and service exist.
      if (this.radio.needsListScroll)
      {
        Radio24225.autoStartPlayback(this.radio);
        Radio24225.autoStartPlaylist(this.radio);
      }
    }
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.radio.serviceBound = false;
  }
}
