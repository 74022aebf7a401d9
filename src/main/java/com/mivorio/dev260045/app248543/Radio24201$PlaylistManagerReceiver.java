/*
 * Applies Radio24201_PlaylistManager results to the radio activity. A loaded or expanded playlist
 * is taken from the manager's static slot, given the activity's current modes and shown in the
 * list. When the player service holds no other playlist, the list is also handed to the service. A
 * load that found nothing triggers an expansion, and an expansion error only stops the refresh
 * spinner. After a load the list is saved back and the playback display synced; after an expansion
 * the spinner is hidden.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24201$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio24201 activity;

	public Radio24201$PlaylistManagerReceiver(Radio24201 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays true unless the service is unbound or already holds a different playlist; a
		// service with no playlist counts as current. Because a null service sets it false, the
		// later service calls never run on null.
		boolean onCurrentList = true;
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			if (activity.mAudioService == null || activity.mAudioService.getPlaylist() != null && !activity.mAudioService.getPlaylist().isSamePlaylist(activity.mPlaylist)) {
				onCurrentList = false;
			}
			// Modes are read before mPlaylist is replaced, so getPlaylistMode still returns the
			// old list's mode and the new list inherits it; repeat mode is always OFF here.
			RepeatMode repeatMode = Radio24201.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist p = Radio24201_PlaylistManager.getPlaylist();
			// A null result from the manager leaves the current list and the display untouched.
			if (p != null) {
				activity.mPlaylist = p;
				// Reset view mode after loading playlist
				activity.mPlaylist.setRepeatMode(repeatMode);
				activity.mPlaylist.setPlaylistMode(playlistMode);
				activity.updatePlaylist(activity.mPlaylist);
				activity.updateListView(activity.getListView());
				// The freshly loaded list is written back through the manager's SAVE action.
				activity.savePlaylist();
				if (onCurrentList) {
					activity.mAudioService.setPlaylist(activity.mPlaylist);
					activity.mAudioService.refresh();
				}
				activity.updatePlaybackState();
				// For a list the service holds in the Paused state, the position timer is started
				// again, as the Paused branch of the audio receiver does.
				if (activity.mAudioService != null && activity.isCurrentPlaylist() && activity.mAudioService.getState() == PlaybackState.Paused) {
					activity.startPositionTimer();
				}
			}
		} else if ("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Nothing usable was loaded, so the list is rebuilt from the resource arrays by an
			// expansion request.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same ownership test and mode handling as after a load, but the expanded list is not
			// saved here.
			if (activity.mAudioService == null || activity.mAudioService.getPlaylist() != null && !activity.mAudioService.getPlaylist().isSamePlaylist(activity.mPlaylist)) {
				onCurrentList = false;
			}
			RepeatMode repeatMode = Radio24201.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist p = Radio24201_PlaylistManager.getPlaylist();
			if (p != null) {
				activity.mPlaylist = p;
				activity.mPlaylist.setRepeatMode(repeatMode);
				activity.mPlaylist.setPlaylistMode(playlistMode);
				activity.updatePlaylist(activity.mPlaylist);
				activity.updateListView(activity.getListView());
				if (onCurrentList) {
					activity.mAudioService.setPlaylist(activity.mPlaylist);
					activity.mAudioService.refresh();
				}
			}
			// The spinner is hidden even when the manager returned no playlist.
			activity.hideRefreshProgress();
		} else if (!"com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Only the ERROR action reaches here; its STATUS extra, when present, must be an exact
			// PlaylistStatus name for valueOf.
			String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				PlaylistStatus ps = PlaylistStatus.valueOf(statusString);
				switch (ps) {
					case ERROR_EXPANDING: {
						// Could not expand
						activity.hideRefreshProgress();
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
}
