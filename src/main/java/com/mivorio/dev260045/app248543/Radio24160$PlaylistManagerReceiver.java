/*
 * Reacts to the playlist manager's load, expand and error broadcasts for the radio screen. For a
 * loaded or expanded result, the playlist is taken from the manager with takePlaylist. It is given
 * repeat mode OFF and the saved playlist mode, merged into the audio service and shown in the
 * list; a loaded list is also saved back. A failed load starts an expansion instead. An expansion,
 * or an error while expanding, hides the refresh progress shown in the action bar.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24160$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Radio24160 activity;
	
	public Radio24160$PlaylistManagerReceiver(Radio24160 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// canMerge is worked out before activity.playlist is replaced, so it compares the
			// service's list with the list the screen had before this broadcast.
			boolean canMerge = activity.audioService != null && 
					(activity.audioService.getPlaylist() == null || 
					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaylistMode();
			
			Playlist newList = Radio24160_PlaylistManager.takePlaylist();
			// When takePlaylist returns null, the screen keeps its current list and nothing else
			// in this branch runs.
			if (newList != null) {
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				
				// mergePlaylist must run after activity.playlist is replaced, because it compares
				// the service's list with activity.playlist.
				activity.mergePlaylist(activity.playlist);
				
				activity.updateListView(activity.getListView());
				
				activity.savePlaylist();
				
				if (canMerge) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				
				
				activity.updateNowPlaying();
				
				// The list rebuild does not touch the counter, so a paused track of this list has
				// its blinking counter restarted here.
				if (activity.audioService != null && activity.isPlayingThisPlaylist()) {
					PlaybackState state = activity.audioService.getState();
					if (state == PlaybackState.Paused) {
						activity.startCounter();
					}
				}
			}
			
		} else if ("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// When no saved playlist could be loaded, expandPlaylist asks the manager to build one
			// from the resource arrays and shows the refresh progress.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same steps as for a loaded list, except that the expanded list is not saved here.
			boolean canMerge = activity.audioService != null && 
				(activity.audioService.getPlaylist() == null || 
				activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaylistMode();
			
			Playlist newList = Radio24160_PlaylistManager.takePlaylist();
			if (newList != null) {
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				
				activity.mergePlaylist(activity.playlist);
				
				activity.updateListView(activity.getListView());
				
				if (canMerge) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			
			// The progress indicator is hidden even when takePlaylist returned nothing.
			activity.hideRefreshAction();
			
		} else if ("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			
		} else if ("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// The status extra must name a PlaylistStatus constant, or valueOf throws. Only
				// ERROR_EXPANDING needs a reaction: it hides the progress that expandPlaylist
				// showed.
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
