/*
 * Applies the playlist manager's broadcasts to Radio61138 by reading and writing the activity's
 * package fields directly. LOADED and EXPANDED both install the manager's static playlist with
 * repeat OFF and the current playlist mode, reconcile it with the audio service and redraw the
 * list. LOADED also saves it, updates the now-playing display and may start the counter blink,
 * while EXPANDED hides the refresh spinner. NOT_LOADED falls back to expandPlaylist, so a failed
 * load becomes a rebuild from resources, and an ERROR broadcast with status ERROR_EXPANDING hides
 * the spinner.
 */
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

  public Radio61138$PlaylistManagerReceiver(Radio61138 radio)
  {
    this.activity = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Decided before the activity's playlist is replaced, so the service's playlist is compared
    // with the old one. No service gives false, a service with no playlist keeps true, and a
    // service holding a different playlist gives false.
    boolean pushToService = true;
    String action = intent.getAction();
    if ("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    {
      if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
          && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
        pushToService = false;
      RepeatMode repeatMode = RepeatMode.OFF;
      // Read before the assignment below, so the previous playlist's mode carries over, or else
      // the service's, or else SEQUENTIAL.
      PlaylistMode playlistMode = this.activity.getPlaylistMode();
      Playlist playlist = Radio61138_PlaylistManager.getPlaylist();
      // A null static playlist leaves the activity unchanged.
      if (playlist != null)
      {
        this.activity.playlist = playlist;
        this.activity.playlist.setRepeatMode(repeatMode);
        this.activity.playlist.setPlaylistMode(playlistMode);
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.refreshList(this.activity.getListView());
        // The loaded list is written back to Radio61138_playlist.json.
        this.activity.savePlaylist();
        if (pushToService)
        {
          // Pushed directly only when the service held no playlist or the same one;
          // syncServicePlaylist above runs its own checks first.
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.refresh();
        }
        this.activity.updateNowPlaying();
        // A paused service on this playlist makes the counter blink.
        if (this.activity.audioService != null && this.activity.isPlayingPlaylist()
            && this.activity.audioService.getState() == PlaybackState.Paused)
          this.activity.startCounterBlink();
      }
    }
    else if ("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
    {
      this.activity.expandPlaylist();
    }
    else if ("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
    {
      if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
          && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
        pushToService = false;
      RepeatMode repeatMode = RepeatMode.OFF;
      PlaylistMode playlistMode = this.activity.getPlaylistMode();
      Playlist playlist = Radio61138_PlaylistManager.getPlaylist();
      if (playlist != null)
      {
        this.activity.playlist = playlist;
        this.activity.playlist.setRepeatMode(repeatMode);
        this.activity.playlist.setPlaylistMode(playlistMode);
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.refreshList(this.activity.getListView());
        if (pushToService)
        {
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.refresh();
        }
      }
      // Runs even when no playlist came back, so any expansion reply hides the spinner.
      this.activity.hideProgressAction();
    }
    else if (!"com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
        && "com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.ERROR".equals(action))
    {
      String statusName = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
      if (statusName != null)
      {
        // valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus
        // constant.
        PlaylistStatus status = PlaylistStatus.valueOf(statusName);
        switch (status)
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
