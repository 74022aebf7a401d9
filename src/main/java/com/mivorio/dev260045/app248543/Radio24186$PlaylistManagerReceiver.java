/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist replaces
 * the activity's playlist, takes on the current repeat and playlist modes, is handed to the
 * service and shown in the list, while a failed load falls back to expanding from resources. Only
 * a loaded playlist is saved again here, and of the error statuses only ERROR_EXPANDING has an
 * effect.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver that updates state from the playlist manager service
public class Radio24186$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio24186 activity;
	
	public Radio24186$PlaylistManagerReceiver(Radio24186 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before the playlist is replaced: true when the service has no playlist or
			// is on the old one, false when no service is bound.
			boolean playlistMatched = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// Both modes are read while the old playlist is still in place; getRepeatMode always
			// gives OFF.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist loadedPlaylist = Radio24186_PlaylistManager.takePlaylist();
			// When the manager hands back no playlist the broadcast changes nothing.
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				
				activity.applyPlaylistToService(activity.playlist);

				activity.updateListView(activity.getListView());
				
				activity.savePlaylist();
										
				if (playlistMatched) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
								
				activity.refreshPlaybackState();
				
				// Progress updates restart when the service is paused on this playlist.
				if (activity.audioService != null && activity.isServiceOnPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
					activity.startProgressUpdates();
				}
			}			
		} else if ("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A playlist that could not be loaded is rebuilt from the array resources.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean playlistMatched = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist loadedPlaylist = Radio24186_PlaylistManager.takePlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				activity.applyPlaylistToService(activity.playlist);

				activity.updateListView(activity.getListView());
								
				if (playlistMatched) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// The refresh spinner is hidden even when no playlist was taken.
			activity.hideRefreshAction();
		} else if ("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do
		} else if ("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusText = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusText != null) {
				// The STATUS extra must name a PlaylistStatus constant, or valueOf throws; only
				// ERROR_EXPANDING hides the refresh spinner.
				PlaylistStatus status = PlaylistStatus.valueOf(statusText);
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
