/*
 * Applies playlist-manager results to its Radio24219 activity. A loaded or expanded playlist
 * replaces the activity's current one, with repeat off and the activity's playlist mode. It is
 * then handed to the audio service and shown in the list, and a failed load starts an expansion
 * instead. Expansion and expansion errors both remove the refresh spinner. The activity registers
 * it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24219$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Radio24219 activity;
	
	public Radio24219$PlaylistManagerReceiver(Radio24219 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before currentPlaylist is replaced, because it compares the service's list
			// with the old one. It is true when a service is bound and that service either has no
			// playlist or holds the same playlist. With no service it is false, so the later
			// service calls are skipped.
			boolean playlistSynced = !(activity.audioService == null || (activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));
	    RepeatMode initialRepeatMode = RepeatMode.OFF;
	    PlaylistMode initialPlaylistMode = activity.getPlaylistMode();
			Playlist playlist = Radio24219_PlaylistManager.getPlaylist();
			if(playlist != null) {
				activity.currentPlaylist = playlist;
				activity.currentPlaylist.setRepeatMode(initialRepeatMode);
				activity.currentPlaylist.setPlaylistMode(initialPlaylistMode);
				activity.syncServicePlaylist(activity.currentPlaylist);
				activity.updateList(activity.getListView());
				// Only the load path saves here; expandPlaylist already asks the manager to save
				// after expanding.
				activity.savePlaylist();
				if(playlistSynced) {
					activity.audioService.setPlaylist(activity.currentPlaylist);
					activity.audioService.refresh();
				}
				activity.updateNowPlaying();
				if(activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
					activity.startBlinking();
				}
			}
		} else if("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean playlistSynced = !(activity.audioService == null || (activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));
	    RepeatMode initialRepeatMode = RepeatMode.OFF;
	    PlaylistMode initialPlaylistMode = activity.getPlaylistMode();
			Playlist playlist = Radio24219_PlaylistManager.getPlaylist();
			if(playlist != null) {
				activity.currentPlaylist = playlist;
				activity.currentPlaylist.setRepeatMode(initialRepeatMode);
				activity.currentPlaylist.setPlaylistMode(initialPlaylistMode);
				activity.syncServicePlaylist(activity.currentPlaylist);
				activity.updateList(activity.getListView());
				if(playlistSynced) {
					activity.audioService.setPlaylist(activity.currentPlaylist);
					activity.audioService.refresh();
				}
			}
			// Sits outside the null test, so the spinner stops even when no playlist came back.
			activity.hideRefreshAction();
		} else if(!"com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.ERROR".equals(action)) {
			String stringExtra = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if(stringExtra != null) {
				// valueOf throws on a status name that is not a PlaylistStatus constant.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(stringExtra);
				switch(playlistStatus) {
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
