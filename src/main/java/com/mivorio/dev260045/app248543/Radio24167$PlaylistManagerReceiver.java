/*
 * Reacts to the playlist manager service's broadcasts for the Radio24167 activity. A loaded or
 * expanded playlist is fetched from Radio24167_PlaylistManager's static holder, given repeat OFF
 * and the current shuffle mode, synced to the audio service and shown in the list. A missing saved
 * playlist triggers expansion, and an expansion error hides the refresh progress.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24167$PlaylistManagerReceiver extends BroadcastReceiver {
		
	final Radio24167 activity;
    
    public Radio24167$PlaylistManagerReceiver(
    		Radio24167 activityLocal) {
    	activity = activityLocal;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Radio24167 activityLocal = activity;
		
		String action = intent.getAction();
		// Computed before any branch runs: false when there is no service or the service holds a
		// different playlist, true when the service holds no playlist or the same one. For
		// example, a bound service with a null playlist gives true.
		boolean isServicePlayingThisPlaylist =
				(activityLocal.audioService == null
						|| (activityLocal.audioService.getPlaylist() != null
								&& activityLocal.audioService.getPlaylist()
										.isSamePlaylist(activityLocal.playlist) == false))
						? false
						: true;
		if ("com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action) == true) {
			RepeatMode repeatMode = RepeatMode.OFF;
			// The mode is read before the activity's playlist is replaced below, so it comes from
			// the old playlist, else the service, else the stored preference.
			PlaylistMode playlistMode =
					activityLocal.getPlaylistMode();

			// Read playlist from file.
			Playlist playlist = Radio24167_PlaylistManager.getPlaylist();
			// A null playlist from the holder leaves the screen and the service unchanged.
			if (playlist != null) {
				activityLocal.playlist = playlist;
				activityLocal.playlist
						.setRepeatMode(repeatMode);
				activityLocal.playlist
						.setPlaylistMode(playlistMode);
				
				// Sync playlist to service
				activityLocal.syncServicePlaylist(activityLocal.playlist);
				
				activityLocal.updateListAdapter(activityLocal.getListView());
				
				// Save the loaded playlist.
				activityLocal.savePlaylist();
				
				// Only when the service was on this playlist before the reload is it handed the
				// new object again and refreshed.
				if (isServicePlayingThisPlaylist == true) {
					activityLocal.audioService.setPlaylist(activityLocal.playlist);
					activityLocal.audioService.refresh();
				}
				
				activityLocal.updatePlaybackUi();

				// A paused service on this playlist gets the progress ticker restarted, matching
				// what the Paused broadcast does.
				if (activityLocal.audioService != null
						&& activityLocal.isPlayingThisPlaylist()
						&& activityLocal.audioService
								.getState() == PlaybackState.Paused)
				{
					activityLocal.startProgressTicker();
				}
			}

		} else if ("com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action) == true) {
			
			// No saved playlist available; expand it now.
			activityLocal.expandPlaylist();
	       
		} else if ("com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action) == true) {
			
			// Playlist expanded; update display and tell audio service that the playlist
			// has changed, where appropriate.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode =
					activityLocal.getPlaylistMode();

			// Same steps as the loaded case except saving, which the expand request already asked
			// for through its SAVE_AFTER_EXPANDING extra.
			Playlist playlist = Radio24167_PlaylistManager.getPlaylist();
			if (playlist != null) {
				activityLocal.playlist = playlist;
				activityLocal.playlist
						.setRepeatMode(repeatMode);
				activityLocal.playlist
						.setPlaylistMode(playlistMode);
			
				// Sync playlist to service
				activityLocal.syncServicePlaylist(activityLocal.playlist);
				
				activityLocal.updateListAdapter(activityLocal.getListView());
				
				if (isServicePlayingThisPlaylist == true) {
					activityLocal.audioService.setPlaylist(activityLocal.playlist);
					activityLocal.audioService.refresh();
				}
			}

			// The progress wheel is hidden even when no playlist came back from the holder.
			activityLocal.hideRefreshProgress();
		} else if ("com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.ERROR"
				.equals(action) == true) {
			String statusString =
					intent.getStringExtra(
							"com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// The STATUS extra must be a PlaylistStatus constant name; only ERROR_EXPANDING
				// has an effect.
				PlaylistStatus status =
						PlaylistStatus.valueOf(statusString);
				switch (status) {
				case ERROR_EXPANDING:
					activityLocal.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
