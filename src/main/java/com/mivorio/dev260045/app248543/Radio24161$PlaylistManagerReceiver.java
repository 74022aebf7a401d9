/*
 * Applies the playlist manager service's results to the activity. A loaded or expanded playlist is
 * fetched from Radio24161_PlaylistManager's static holder and given repeat OFF and the current
 * playlist mode. It is then handed to the audio service through syncServicePlaylist and shown with
 * updateList. Only a loaded playlist is saved back and followed by updatePlayback. A failed load
 * starts an expansion, and either an expanded result or an ERROR_EXPANDING status hides the
 * refresh spinner that expandPlaylist showed.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24161$PlaylistManagerReceiver extends BroadcastReceiver {
  /**
   * The activity whose package-visible fields this receiver rewrites; set by the constructor and
   * never reassigned.
   */
  final Radio24161 radio;

  public Radio24161$PlaylistManagerReceiver(Radio24161 radio) {
    super();

    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    Playlist newPlaylist = null;
    
    if ("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      // Check if playlist should be synchronized
      boolean syncService = radio.audioService != null && (radio.audioService.getPlaylist() == null ||
          radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

      // syncService above was evaluated against the old radio.playlist. Repeat mode is reset to
      // OFF on every load. The playlist mode is read before the field is replaced, so the old
      // playlist's mode carries over, or the stored preference when there was no playlist.
      RepeatMode repeatMode = RepeatMode.OFF;
      PlaylistMode playlistMode = radio.getPlaylistMode();
      // The result comes from the manager's static holder, not from the intent; when it is null,
      // no field or view changes.
      newPlaylist = Radio24161_PlaylistManager.getPlaylist();

      if (newPlaylist != null) {
        radio.playlist = newPlaylist;
        radio.playlist.setRepeatMode(repeatMode);
        radio.playlist.setPlaylistMode(playlistMode);
        
        // Runs after radio.playlist is replaced, so syncServicePlaylist's identity check compares
        // the service's playlist with the new one. When the two share a source, the service's
        // current index and playback state are moved onto it.
        radio.syncServicePlaylist(radio.playlist);
        
        radio.updateList(radio.getListView());

        // Saving back happens only in this loaded branch; expandPlaylist asks for
        // SAVE_AFTER_EXPANDING instead.
        radio.savePlaylist();

        if (syncService) {
          // The service is forced onto the new playlist and refreshed only if it had no playlist
          // or was playing the same source as the old one.
          radio.audioService.setPlaylist(radio.playlist);
          radio.audioService.refresh();
        }

        radio.updatePlayback();
        
        // When the service is paused on this playlist, progressTimer is started again, as the
        // audio receiver does for the Paused state.
        if (radio.audioService != null && radio.isPlayingPlaylist() &&
            radio.audioService.getState() == PlaybackState.Paused) {
          if (radio.progressTimer != null) {
            radio.progressTimer.start();
          }
        }
      }
    }
    else if ("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
      // When no saved playlist could be loaded, expandPlaylist rebuilds it from the array
      // resources; the expanded result is handled by the branch below.
      radio.expandPlaylist();
    }
    else if ("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
      // Check if playlist should be synchronized
      boolean syncService = radio.audioService != null 
          && (radio.audioService.getPlaylist() == null 
          || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

      RepeatMode repeatMode = RepeatMode.OFF;
      PlaylistMode playlistMode = radio.getPlaylistMode();
      newPlaylist = Radio24161_PlaylistManager.getPlaylist();

      if (newPlaylist != null) {
        radio.playlist = newPlaylist;
        radio.playlist.setRepeatMode(repeatMode);
        radio.playlist.setPlaylistMode(playlistMode);
        
        radio.syncServicePlaylist(radio.playlist);
        
        radio.updateList(radio.getListView());

        if (syncService) {
          radio.audioService.setPlaylist(radio.playlist);
          radio.audioService.refresh();
        }
      }

      // Runs whether or not a playlist arrived, so the spinner is hidden after every expansion
      // broadcast.
      radio.hideRefreshing();
    }
    else if (!"com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
        && "com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.ERROR".equals(action)) {
      String status = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");

      if (status != null) {
        // Only ERROR_EXPANDING acts, by hiding the spinner. STATUS must name a PlaylistStatus
        // constant or valueOf throws IllegalArgumentException. PLAYLIST_SAVED, excluded by the
        // first test, matches nothing.
        PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);

        switch (playlistStatus) {
          case ERROR_EXPANDING:
            radio.hideRefreshing();
            break;

          default:
            break;
        }
      }
    }
  }
}
