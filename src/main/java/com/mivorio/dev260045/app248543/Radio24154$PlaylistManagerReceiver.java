/*
 * Applies results from the playlist manager to the activity. A loaded or expanded playlist
 * replaces activity.playlist, takes the repeat and playlist modes, is handed to the bound audio
 * service and redrawn. NOT_LOADED starts an expansion instead, and an ERROR_EXPANDING status hides
 * the refresh progress. The LOADED and EXPANDED branches share most steps; LOADED also saves the
 * playlist and refreshes the now-playing display, while EXPANDED hides the refresh progress even
 * when no playlist came back. The new playlist is read from Radio24154_PlaylistManager's static
 * getPlaylist(), not from the intent.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class implementing a broadcast receiver for playlist manager status messages
 *
 */
public class Radio24154$PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio24154 activity;
	
	public Radio24154$PlaylistManagerReceiver(Radio24154 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if ("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// appliedPlaylist must be decided before activity.playlist is replaced, because it
			// compares the service's playlist with the old one.
			boolean appliedPlaylist = false;
			
			// Hand the playlist to a bound service that has no playlist or plays this one
			if (activity.audioService != null)
			{
				Playlist currentPlaylist = activity.audioService.getPlaylist();
				if (currentPlaylist == null || currentPlaylist.isSamePlaylist(activity.playlist))
				{
					appliedPlaylist = true;
				}
			}

			RepeatMode repeatMode = Radio24154.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			// A null result leaves the old playlist, list and service untouched.
			Playlist newPlaylist = Radio24154_PlaylistManager.getPlaylist();
			if (newPlaylist != null)
			{					
				activity.playlist = newPlaylist;
				// getRepeatMode() returns RepeatMode.OFF, so a loaded playlist starts with repeat
				// off; the playlist mode comes from getPlaylistMode's precedence of playlist,
				// service, then preference.
				activity.playlist.setRepeatMode(repeatMode);
				
				activity.playlist.setPlaylistMode(playlistMode);
				Radio24154.applyPlaylistToService(activity, activity.playlist);
				
				Radio24154.refreshList(activity, activity.getListView());
				// Writes the playlist back under the same file name loadPlaylist reads.
				activity.savePlaylist();
				if (appliedPlaylist)
				{
					// This second hand-off runs only when the service held no playlist or matched
					// the activity's playlist before the swap.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				Radio24154.hasPlaylistHeader();
				Radio24154.showsCounter();
				activity.updateNowPlaying();

				// If playback of this playlist is paused, start progress updates
				if (activity.audioService != null && 
					activity.isPlayingThisPlaylist() && 
					activity.audioService.getState() == PlaybackState.Paused)
				{
					Radio24154.startProgressUpdates(activity);
				}
				
				Radio24154.hasDownloads();
			}					
		}
		else if ("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// Without a loaded playlist, the activity rebuilds one from its resource arrays by
			// expansion; that result arrives later as PLAYLIST_EXPANDED.
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean appliedPlaylist = false;
			
			// Hand the playlist to a bound service that has no playlist or plays this one
			if (activity.audioService != null)
			{
				Playlist currentPlaylist = activity.audioService.getPlaylist();
				if (currentPlaylist == null || currentPlaylist.isSamePlaylist(activity.playlist))
				{
					appliedPlaylist = true;
				}
			}
			
			RepeatMode repeatMode = Radio24154.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Radio24154_PlaylistManager.getPlaylist();
			if (newPlaylist != null)
			{					
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);

				activity.playlist.setPlaylistMode(playlistMode);
				Radio24154.applyPlaylistToService(activity, activity.playlist);
				
				Radio24154.refreshList(activity, activity.getListView());
				if (appliedPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				Radio24154.hasDownloads();
			}					

			// Runs whether or not a playlist came back, so the refresh spinner started by
			// expandPlaylist comes down after each expansion.
			activity.hideRefreshProgress();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
			// Do nothing
		}
		else if ("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusString != null)
			{
				// valueOf throws for a name that is not a PlaylistStatus constant; only
				// ERROR_EXPANDING gets a reaction.
				PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				switch (status)
				{
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
				}
			}
		}	
	}

}
