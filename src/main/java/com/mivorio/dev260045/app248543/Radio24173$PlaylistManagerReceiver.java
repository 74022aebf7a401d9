/*
 * Installs the playlists that Radio24173_PlaylistManager produces into the Radio24173 screen. On
 * PLAYLIST_LOADED and PLAYLIST_EXPANDED it takes the manager's static playlist, resets repeat to
 * OFF, keeps the screen's playlist mode, passes the new list to the service through
 * updateServicePlaylist and redraws the list. PLAYLIST_LOADED also saves the list and refreshes
 * the playback views. PLAYLIST_NOT_LOADED calls expandPlaylist, whose PLAYLIST_EXPANDED reply
 * arrives back here, so a failed load turns into an expansion. An ERROR broadcast with
 * ERROR_EXPANDING hides the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24173$PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio24173 activity;

	public Radio24173$PlaylistManagerReceiver(Radio24173 radio) {
		super();
		activity = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// Taken before activity.playlist is replaced, so it compares the service's playlist
			// with the old one; it is also true when the service has no playlist yet and false
			// when the service is not bound.
			boolean wasPlayingPlaylist = (activity.audioService != null)
					&& ((activity.audioService.getPlaylist() == null) || (activity.audioService
							.getPlaylist().isSamePlaylist((activity.playlist))));
			// Repeat is forced to OFF on each load, whatever mode was chosen before.
			RepeatMode currentRepeatMode = RepeatMode.OFF;
			// Read from the old playlist (or the service, or SEQUENTIAL) so the new list keeps the
			// current shuffle setting.
			PlaylistMode currentPlaylistMode = activity.getPlaylistMode();
			Playlist updatedPlaylist = Radio24173_PlaylistManager
					.getPlaylist();
			// A null playlist from the manager leaves the screen and the service as they were.
			if (updatedPlaylist != null) {
				// Set the updated list (replacing the existing list)
				activity.playlist = updatedPlaylist;
				activity.playlist.setRepeatMode(currentRepeatMode);
				activity.playlist.setPlaylistMode(currentPlaylistMode);
				activity.updateServicePlaylist(activity.playlist);
				// refreshList also restores the saved scroll position and may start track 0 when a
				// refresh was pending.
				activity.refreshList(activity.getListView());
				// The loaded list is written back through the manager.
				activity.savePlaylist();
				if (wasPlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updatePlaybackUi();

				// A paused session of this playlist restarts the blinking label, which
				// updatePlaybackUi alone does not do.
				if ((activity.audioService != null) && activity.isPlayingPlaylist()) {
					if (activity.audioService.getState() == PlaybackState.Paused) {
						activity.startBlinking();
					}
				}
			}
		} else if ("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// Nothing could be loaded, so the playlist is rebuilt from resources; the manager
			// answers with PLAYLIST_EXPANDED.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			// Same test as for a load, again taken before the playlist is replaced.
			boolean samePlaylistLoaded = (activity.audioService != null)
					&& ((activity.audioService.getPlaylist() == null) || (activity.audioService
							.getPlaylist().isSamePlaylist((activity.playlist))));
			RepeatMode currentRepeatMode = RepeatMode.OFF;
			PlaylistMode currentPlaylistMode = activity.getPlaylistMode();
			Playlist updatedPlaylist = Radio24173_PlaylistManager
					.getPlaylist();
			if (updatedPlaylist != null) {
				// Set the updated list (replacing the existing list)
				activity.playlist = updatedPlaylist;
				activity.playlist.setRepeatMode(currentRepeatMode);
				activity.playlist.setPlaylistMode(currentPlaylistMode);
				activity.updateServicePlaylist(activity.playlist);

				activity.refreshList(activity.getListView());
				if (samePlaylistLoaded) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// Hidden even when the manager returned no playlist, so the spinner does not stay on
			// after an expansion ends.
			activity.hideRefreshAction();
		} else if ("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.ERROR"
				.equals(action)) {
			String statusName = intent
					.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// valueOf throws IllegalArgumentException if the STATUS extra is not a
				// PlaylistStatus name.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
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
