/*
 * Applies Radio24220_PlaylistManager results to a Radio24220 activity. A loaded or expanded
 * playlist is taken from the manager, given repeat OFF and the current playlist mode, synced into
 * the audio service and shown in the list. A failed load starts an expansion, and an expansion
 * error hides the progress indicator.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24220$PlaylistManagerReceiver
extends BroadcastReceiver
{
	final Radio24220 activity;
	
	public Radio24220$PlaylistManagerReceiver(Radio24220 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    	{
			// Worked out against the old activity playlist before it is replaced. It is true when
			// the service has no playlist yet and false when no service is bound.
			boolean samePlaylist = (activity.audioService != null) && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			// Loaded playlists always start with repeat OFF, whatever is saved, while the playlist
			// mode comes from preferences.
			RepeatMode repeatMode = Radio24220.defaultRepeatMode();
			PlaylistMode playlistMode = activity.currentPlaylistMode();
			
			// Get the playlist
			Playlist playList = Radio24220_PlaylistManager.takePlaylist();
			// A null result leaves the current playlist and list untouched.
			if (playList != null)
			{
				activity.playlist = playList;
		    	activity.playlist.setRepeatMode(repeatMode);
		    	activity.playlist.setPlaylistMode(playlistMode);

				Radio24220.syncServicePlaylist(activity, activity.playlist);

				Radio24220.refreshListFor(activity, activity.getListView());
				// Only the loaded branch saves here, because expandPlaylist already asks the
				// manager to save after expanding.
				activity.savePlaylistFile();

                // Reset playerState based on current player
                if (samePlaylist)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

				activity.refreshPlayerState();

                // Continue position updates if paused
                if (activity.audioService != null &&
                    activity.isPlaylistActive() &&
                    activity.audioService.getState() == PlaybackState.Paused)
                {
                    // Continue counting
                    if (activity.positionTimer != null)
                        activity.positionTimer.start();
                }
			}
    	}
		else if ("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// Expand the playlist
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean samePlaylist = (activity.audioService != null) && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
	
			RepeatMode repeatMode = Radio24220.defaultRepeatMode();
			PlaylistMode playlistMode = activity.currentPlaylistMode();
			
			Playlist playList = Radio24220_PlaylistManager.takePlaylist();
			if (playList != null)
			{
				activity.playlist = playList;
		    	activity.playlist.setRepeatMode(repeatMode);
		    	activity.playlist.setPlaylistMode(playlistMode);
		    	
				Radio24220.syncServicePlaylist(activity, activity.playlist);

		    	Radio24220.refreshListFor(activity, activity.getListView());

                // Reset playerState based on current player
	        	if (samePlaylist)
	        	{
	                activity.audioService.setPlaylist(activity.playlist);
	                activity.audioService.refresh();
	        	}
			}

			// The progress is hidden even when takePlaylist returned null.
			activity.hidePlaylistProgress();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String strStatus = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (strStatus != null)
			{
				// valueOf throws on a status name that is not a PlaylistStatus constant. Of all
				// the statuses, only ERROR_EXPANDING has an effect.
				PlaylistStatus status = PlaylistStatus.valueOf(strStatus);

				switch (status)
				{
				case ERROR_EXPANDING:
					activity.hidePlaylistProgress();
					break;
					
				default:
					break;
				}
			}
		}
	}
}
