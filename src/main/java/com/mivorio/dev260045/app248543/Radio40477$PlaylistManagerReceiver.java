/*
 * Applies the playlist manager's results to the Radio40477 activity. A loaded or expanded playlist
 * replaces the activity's playlist, fills the list and is handed to the audio service; a
 * not-loaded result starts an expansion from the resource arrays; and an expansion error stops the
 * refresh spinner. The new playlist is read from the manager's static getPlaylist rather than from
 * the broadcast, so the manager must have set it before broadcasting.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

  // Receiver for messages sent from the playlist manager service.
  public class Radio40477$PlaylistManagerReceiver extends BroadcastReceiver {

  final Radio40477 radio;

  public Radio40477$PlaylistManagerReceiver(Radio40477 radio) {
    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
      if ("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action) ) {
      // serviceOnList is computed before radio.playlist is replaced, because it compares the
      // service's playlist with the previous one; a service that has no playlist counts as being
      // on this list.
      boolean hasPlayer = radio.audioService != null;
      boolean serviceOnList = hasPlayer && (radio.audioService.getPlaylist() == null ||
              radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
      // The mode is read before the replacement, so getPlaybackMode returns the previous
      // playlist's mode and the new playlist keeps the user's shuffle choice; repeat is always
      // forced to OFF.
      PlaylistMode translation = radio.getPlaybackMode();
      Playlist pl = Radio40477_PlaylistManager.getPlaylist();
      // When the manager holds no playlist, the broadcast changes nothing.
      if ( pl != null ) {
        radio.playlist = pl;
        radio.playlist.setRepeatMode(RepeatMode.OFF);
        radio.playlist.setPlaylistMode(translation);
        radio.syncServicePlaylist(radio.playlist);
        radio.updateList(radio.getListView());
        // A loaded playlist is written back through the manager so that the saved file reflects
        // the mode just applied.
        radio.savePlaylist();
        if ( serviceOnList ) {
          radio.audioService.setPlaylist(radio.playlist);
          radio.audioService.refresh();
        }
        radio.updateProgress();
        // Blinking resumes only if the service is paused on this same playlist.
        if ( radio.audioService != null && radio.isServiceOnPlaylist()) {
          PlaybackState state = radio.audioService.getState();
          switch ( state ) {
          case Paused:
            if ( radio.blinkTimer != null ) {
              radio.blinkTimer.start();
            }
            break;
          default:
            break;
          }
        }
      }
    } else if ("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action) ) {
      // Nothing could be loaded, so the playlist is rebuilt from the resource arrays; the outcome
      // returns as PLAYLIST_EXPANDED or ERROR.
      radio.expandPlaylist();
    } else if ("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action) ) {
      boolean hasPlayer = radio.audioService != null;
      boolean serviceOnList = hasPlayer && (radio.audioService.getPlaylist() == null ||
              radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
      PlaylistMode translation = radio.getPlaybackMode();
      Playlist pl = Radio40477_PlaylistManager.getPlaylist();
      if ( pl != null ) {
        radio.playlist = pl;
        radio.playlist.setRepeatMode(RepeatMode.OFF);
        radio.playlist.setPlaylistMode(translation);
        radio.syncServicePlaylist(radio.playlist);
        radio.updateList(radio.getListView());
        // No save here: the expand intent built by expandPlaylist already asks the manager to save
        // after expanding.
        if ( serviceOnList ) {
          radio.audioService.setPlaylist(radio.playlist);
          radio.audioService.refresh();
        }
      }
      // The spinner is hidden even when the manager returned no playlist, so a failed expansion
      // does not leave it spinning.
      radio.hideRefreshing();
    } else if ("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) ) {
    } else if ("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.ERROR".equals(action) ) {
      String statusStr =
              intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
      if ( statusStr != null ) {
        // valueOf throws if the STATUS extra is not a PlaylistStatus name; only ERROR_EXPANDING
        // has an effect, hiding the spinner that expandPlaylist showed.
        PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
        switch ( status ) {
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
