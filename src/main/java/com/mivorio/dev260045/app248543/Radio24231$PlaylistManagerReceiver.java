/*
 * Reacts to the playlist manager service's results for the Radio24231 activity. A loaded or
 * expanded playlist is read from the manager's static holder and given repeat OFF and the current
 * playlist mode. It is then passed to the audio service through syncServicePlaylist and shown in
 * the list. A loaded playlist is also saved again and the now-playing display is refreshed.
 * PLAYLIST_NOT_LOADED starts an expansion, and both a finished expansion and an ERROR_EXPANDING
 * error hide the refresh spinner that expandPlaylist showed.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24231$PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio24231 activity;
	
	public Radio24231$PlaylistManagerReceiver(Radio24231 act) {
		activity =act;
	}
	
	@Override
        public void onReceive(Context context, Intent intent) {
                boolean sync = true;
                String action = intent.getAction();
                if ("com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                        // && binds tighter than ||, so sync turns false when there is no service,
                        // or when the service holds a non-null playlist other than this one. A
                        // service with no playlist keeps sync true. Since a null service makes
                        // sync false, the audioService calls guarded by sync are reached only with
                        // a service.
                        if (activity.audioService == null || activity.audioService.getPlaylist() != null
                                        && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                                sync = false;
                        }
                        Playlist p = null;
                        // Repeat is reset to OFF. The playlist mode carries over from the current
                        // playlist, else from the service, else SEQUENTIAL.
                        RepeatMode oldRepeatMode = RepeatMode.OFF;
                        PlaylistMode playlistMode = activity.getPlaylistMode();
                        p = Radio24231_PlaylistManager.getPlaylist();
                        // When the holder gives null, the current playlist, the list and the
                        // service are left untouched.
                        if (p != null) {
                            activity.playlist = p;
                            activity.playlist.setRepeatMode(oldRepeatMode);
                            activity.playlist.setPlaylistMode(playlistMode);
                            activity.syncServicePlaylist(activity.playlist);
                            activity.refreshListAdapter(activity.getListView());
                            activity.savePlaylist();
                            if (sync) {
                                activity.audioService.setPlaylist(activity.playlist);
                                activity.audioService.refresh();
                            }
                            activity.updateNowPlaying();
                            // A service that is paused on this playlist gets its progress blink
                            // back after the list is reloaded.
                            if (activity.audioService != null && activity.isPlaylistActive() && activity.audioService.getState() ==  
                                PlaybackState.Paused) {
                                activity.startProgressBlink();
                            }
                        }
                } else if ("com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                        // The saved playlist could not be used, so the list is rebuilt from the
                        // resource arrays through an expansion.
                        activity.expandPlaylist();
                } else if ("com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                        if (activity.audioService == null || activity.audioService.getPlaylist() != null
                                        && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                                sync = false;
                        }
                        Playlist p = null;
                        RepeatMode oldRepeatMode = RepeatMode.OFF;
                        PlaylistMode playlistMode = activity.getPlaylistMode();
                        p = Radio24231_PlaylistManager.getPlaylist();
                        if (p != null) {
                            activity.playlist = p;
                            activity.playlist.setRepeatMode(oldRepeatMode);
                            activity.playlist.setPlaylistMode(playlistMode);
                            activity.syncServicePlaylist(activity.playlist);
                            activity.refreshListAdapter(activity.getListView());
                            if (sync) {
                                activity.audioService.setPlaylist(activity.playlist);
                                activity.audioService.refresh();
                            }
                        }
                        // The spinner is hidden even when the holder gave no playlist, so a
                        // finished expansion always ends the refresh display.
                        activity.hideRefreshing();
                } else if (!"com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                                && "com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.ERROR".equals(action)) {
                        // Because the PLAYLIST_SAVED test is negated, only ERROR reaches here. The
                        // STATUS extra must name a PlaylistStatus constant or valueOf throws. Only
                        // ERROR_EXPANDING acts, by hiding the spinner, and a missing status does
                        // nothing.
                        String statusCode = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
                        if (statusCode != null) {
                                PlaylistStatus status = PlaylistStatus.valueOf(statusCode);
                                switch (status) {
                                case ERROR_EXPANDING:
                                        activity.hideRefreshing();
                                        break;
                                default:
                                        break;
                                }
                        }
                }
        }
}
