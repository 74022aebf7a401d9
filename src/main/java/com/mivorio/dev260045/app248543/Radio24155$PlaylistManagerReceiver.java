/*
 * Reacts to the playlist manager service's broadcasts for the Radio24155 screen. LOADED and
 * EXPANDED take the playlist the manager holds in its static slot, set repeat off and the saved
 * playlist mode, and sync it with the audio service. They then refill the list and, when the
 * service was playing this screen's playlist or none, hand the new one over. NOT_LOADED falls back
 * to expandPlaylist(), whose result returns later as EXPANDED. EXPANDED and an ERROR_EXPANDING
 * status both stop the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24155$PlaylistManagerReceiver extends BroadcastReceiver {
   /**
    * The screen whose playlist, list view and service binding each broadcast updates.
    */
   final Radio24155 activity;

   /**
    * Create the receiver on behalf of a specific Activity.
    * 
    * @param activity The activity from which the receiver is created.
    */
   public Radio24155$PlaylistManagerReceiver(Radio24155 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      
      if ("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Computed before activity.playlist is replaced, so it tells whether the old playlist
         // matched the service's. A service with no playlist counts as a match, and a null
         // audioService makes it false, which keeps the later audioService calls guarded.
         boolean playlistActive = activity.audioService != null && 
            (activity.audioService.getPlaylist() == null ||
               activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

         // Repeat is reset to OFF on every load, whatever REPEAT_MODE the preferences hold.
         RepeatMode repeatMode = RepeatMode.OFF;
         PlaylistMode playlistMode = activity.getPlaylistMode();
         
         // A null playlist from the manager makes LOADED a no-op; the current list stays as it
         // was.
         Playlist playlist = Radio24155_PlaylistManager.getPlaylist();
         if (playlist != null) {
            activity.playlist = playlist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setPlaylistMode(playlistMode);
            
            // Must run before updateList so the row for the service's current track is already
            // selected when the list is drawn.
            activity.syncServicePlaylist(activity.playlist);
            
            activity.updateList(activity.getListView());
            // Writes the loaded playlist back through the manager's SAVE action with the same file
            // name.
            activity.savePlaylist();

            if (playlistActive) {
               // Hand the new playlist to the service.
               activity.audioService.setPlaylist(activity.playlist);                   
               activity.audioService.refresh();                  
            }
            
            activity.refreshNowPlaying();
            
            // If the service is holding this playlist in Paused, the counter blink is restarted,
            // since nothing else starts it when the screen reloads its playlist.
            if (activity.audioService != null && activity.isPlaylistActive()) {
                  PlaybackState playbackState = activity.audioService.getState();
                  
                  if (playbackState == PlaybackState.Paused) {
                     if (activity.counterTimer != null) {
                        activity.counterTimer.start();
                     }
                  }
            }
         }
      }
      else if ("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // No saved playlist could be used, so the activity asks the manager to build one; the
         // answer comes back here as PLAYLIST_EXPANDED.
         activity.expandPlaylist();
      }
      else if ("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         boolean playlistActive = activity.audioService != null && 
            (activity.audioService.getPlaylist() == null ||
               activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

         RepeatMode repeatMode = RepeatMode.OFF;
         PlaylistMode playlistMode = activity.getPlaylistMode();

         // Unlike LOADED, there is no savePlaylist() here: expandPlaylist() already asks the
         // manager to save after expanding.
         Playlist playlist = Radio24155_PlaylistManager.getPlaylist();
         if (playlist != null) {
            activity.playlist = playlist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setPlaylistMode(playlistMode);
            
            activity.syncServicePlaylist(activity.playlist);
      
            activity.updateList(activity.getListView());
            if (playlistActive) {
               // Hand the new playlist to the service.
               activity.audioService.setPlaylist(activity.playlist);

               activity.audioService.refresh();
            }
         }
         
         // Runs even when the manager returns no playlist, so the spinner never stays on after an
         // expand finishes.
         activity.hideRefreshAction();
      }
      else if ("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
         // Nothing to do here.
      }
      else if ("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.ERROR".equals(action)) {
         // Without a STATUS extra the error is ignored; with one, valueOf throws unless it names a
         // PlaylistStatus constant.
         String statusString = intent.getStringExtra(
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
         if (statusString != null) {
            PlaylistStatus status = PlaylistStatus.valueOf(statusString);
            switch (status) {
               case ERROR_EXPANDING:
                  activity.hideRefreshAction();
                  break;
                  
               default:
                  break;
            }
         }
      }
      
   }

}
