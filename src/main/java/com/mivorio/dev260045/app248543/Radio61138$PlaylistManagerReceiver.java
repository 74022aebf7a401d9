package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies Radio61138_PlaylistManager results to the activity.
 */
public class Radio61138$PlaylistManagerReceiver extends BroadcastReceiver
{
  private final Radio61138 activity;

  public Radio61138$PlaylistManagerReceiver(Radio61138 paramRadio61138)
  {
    this.activity = paramRadio61138;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    boolean bool1 = true;
    String str = paramIntent.getAction();
    if ("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(str))
    {
      // This is computed before the playlist is replaced. It is true when the service has no
      // playlist or holds the activity's old one, and only then is the new list pushed to it.
      if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
          && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
        bool1 = false;
      RepeatMode localRepeatMode = RepeatMode.OFF;
      PlaylistMode localPlaylistMode = this.activity.getPlaylistMode();
      Playlist localPlaylist2 = Radio61138_PlaylistManager.getPlaylist();
      if (localPlaylist2 != null)
      {
        // Repeat is forced OFF and the activity's playlist mode reapplied to the loaded list.
        this.activity.playlist = localPlaylist2;
        this.activity.playlist.setRepeatMode(localRepeatMode);
        this.activity.playlist.setPlaylistMode(localPlaylistMode);
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.refreshList(this.activity.getListView());
        // The loaded list is written back to Radio61138_playlist.json.
        this.activity.savePlaylist();
        if (bool1)
        {
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.refresh();
        }
        this.activity.updateNowPlaying();
        if (this.activity.audioService != null && this.activity.isPlayingPlaylist()
            && this.activity.audioService.getState() == PlaybackState.Paused)
          this.activity.startCounterBlink();
      }
    }
    else if ("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(str))
    {
      // A failed load falls back to expansion.
      this.activity.expandPlaylist();
    }
    else if ("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(str))
    {
      if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
          && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
        bool1 = false;
      RepeatMode localRepeatMode = RepeatMode.OFF;
      PlaylistMode localPlaylistMode = this.activity.getPlaylistMode();
      Playlist localPlaylist1 = Radio61138_PlaylistManager.getPlaylist();
      if (localPlaylist1 != null)
      {
        this.activity.playlist = localPlaylist1;
        this.activity.playlist.setRepeatMode(localRepeatMode);
        this.activity.playlist.setPlaylistMode(localPlaylistMode);
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.refreshList(this.activity.getListView());
        if (bool1)
        {
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.refresh();
        }
      }
      // The spinner is hidden even when no playlist came back.
      this.activity.hideProgressAction();
    }
    else if (!"com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(str)
        && "com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.ERROR".equals(str))
    {
      String str2 = paramIntent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
      if (str2 != null)
      {
        // STATUS must name a PlaylistStatus constant. Only ERROR_EXPANDING clears the spinner.
        PlaylistStatus localPlaylistStatus = PlaylistStatus.valueOf(str2);
        switch (localPlaylistStatus)
        {
        case ERROR_EXPANDING:
          this.activity.hideProgressAction();
          break;
        default:
          break;
        }
      }
    }
  }
}
