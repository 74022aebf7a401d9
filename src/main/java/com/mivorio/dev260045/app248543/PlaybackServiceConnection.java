package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection
  implements ServiceConnection
{
  private static final String TAG = "AudioServiceConnection";
  final Radio24220 radio;

  PlaybackServiceConnection(Radio24220 paramRadio24220)
  {
    this.radio = paramRadio24220;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The binder must be a ServiceBinder wrapping an AudioService, or the cast fails.
    this.radio.audioService = ((AudioService)((ServiceBinder)paramIBinder).getService());
    this.radio.serviceBound = true;
    Radio24220.syncPlaybackState();
    this.radio.refreshPlayerState();
    // Resumes only a paused service, and only while this activity's playlist is active.
    if ((this.radio.audioService != null) && (this.radio.isPlaylistActive()) && (this.radio.audioService.getState() == PlaybackState.Paused))
      Radio24220.resumePlayback(this.radio);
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
          localAudioService2.setRepeatMode(Radio24220.defaultRepeatMode());
          Radio24220.defaultRepeatMode();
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
        localAudioService1.setRepeatMode(Radio24220.defaultRepeatMode());
      }
      Radio24220.defaultRepeatMode();
      // Auto-start is checked only when both playlist and service exist.
      if (this.radio.pendingAutoStart)
      {
        Radio24220.playFirstTrack(this.radio);
        Radio24220.clearPendingAutoStart(this.radio);
      }
    }
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.radio.serviceBound = false;
  }
}
