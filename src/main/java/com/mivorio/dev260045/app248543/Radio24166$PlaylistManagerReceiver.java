/*
 * Handles the playlist manager's broadcasts for the radio screen. On a load or an expansion it
 * takes the playlist from the manager's static slot, sets repeat OFF and the stored playlist mode,
 * merges it into the service and the list, and refreshes the service if it was showing this
 * playlist. A load also saves the playlist again. When no saved playlist exists an expansion is
 * started, and the end or failure of an expansion hides the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24166$PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio24166 radio;

	public Radio24166$PlaylistManagerReceiver(Radio24166 radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Evaluated before radio.playlist is replaced: true when the service has no playlist
			// or holds one matching the screen's old playlist, and false when there is no service.
			boolean isCurrentPlaylist = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
			
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = radio.getPlaylistMode();
			
			Playlist cachedPlaylist = Radio24166_PlaylistManager.getPlaylist();
			// An empty slot leaves the screen's playlist and list untouched.
			if (cachedPlaylist != null) {
				radio.playlist = cachedPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);
				
				radio.applyPlaylistToService(radio.playlist);
				radio.updateListAdapter(radio.getListView());

				// The loaded playlist is written back through the manager's save request.
				radio.savePlaylist();
				
				if (isCurrentPlaylist) {
					// Only reached with a service, since isCurrentPlaylist requires one.
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refresh();
				}
				
				radio.updatePlaybackUi();
				// For a service already paused on this playlist, this starts the ticker that a
				// Paused broadcast would have started.
				if (radio.audioService != null && radio.isPlayingThisPlaylist() && (radio.audioService.getState() == PlaybackState.Paused)) {
					if (radio.progressTicker != null) radio.progressTicker.start();
				}

			}
			
		} else if ("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No playlist saved, so expand it.
			radio.expandPlaylist();
			
		} else if ("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean isCurrentPlaylist = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
			
			RepeatMode repeatmode = RepeatMode.OFF;
			PlaylistMode playlistMode = radio.getPlaylistMode();
			
			Playlist cachedPlaylist = Radio24166_PlaylistManager.getPlaylist();
			if (cachedPlaylist != null) {
				radio.playlist = cachedPlaylist;
				radio.playlist.setRepeatMode(repeatmode);
				radio.playlist.setPlaylistMode(playlistMode);
				
				radio.applyPlaylistToService(radio.playlist);
				radio.updateListAdapter(radio.getListView());
				if (isCurrentPlaylist) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refresh();
				}
			}
			// Runs even with an empty slot, so every finished expansion clears the spinner.
			radio.hideRefreshAction();
			
		} else if ("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusExtra = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusExtra != null) {
				PlaylistStatus result = PlaylistStatus.valueOf(statusExtra);
				switch (result) {
				
				case ERROR_EXPANDING:
					radio.hideRefreshAction();
					break;
					
				default:
					break;
				}
			}
		
		}
	}
}
