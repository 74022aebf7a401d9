/*
 * Completes the playlist work that Radio24212 hands to Radio24212_PlaylistManager. After a load or
 * an expansion, this receiver takes the resulting playlist with takePendingPlaylist. It installs
 * the playlist in the activity with repeat mode off and the screen's playlist mode, syncs it with
 * the audio service and shows it in the list. A failed load starts an expansion instead. The end
 * of an expansion, or an expansion error, clears the refresh progress action.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24212$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio24212 activity;
	
	public Radio24212$PlaylistManagerReceiver(Radio24212 whichactivity)
	{
		activity = whichactivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev260045.app248543.Radio24212.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Worked out before activity.playlist is replaced. The service gets the new list only
			// if it had no playlist or was on the one this screen showed until now, so a service
			// playing some other playlist keeps it.
			boolean updateService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaylistMode();
			
			Playlist playlist = null;
			
			playlist = Radio24212_PlaylistManager.takePendingPlaylist();
			
			// A null result leaves the screen's playlist and list as they were.
			if (playlist != null)
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				
				// Transfer audio service state
				activity.syncPlaylist(activity.playlist);

				activity.refreshList(activity.getListView());
				// The loaded list goes straight back to the manager in a SAVE request, carrying
				// the repeat and playlist modes set above.
				activity.savePlaylist();
				
				if (activity.audioService != null && updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
	
				// Refresh player controls
	            activity.updateNowPlayingUi();
	            
	            // A paused service on this playlist restarts the blinking counter, which
	            // updateNowPlayingUi does not start.
	            if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlaybackState.Paused)
                {
                    if (activity.progressUpdater != null)
                    {
                    	activity.progressUpdater.start();
                    }
                }
			}
		}
		else if ("com.mivorio.dev260045.app248543.Radio24212.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// With no stored playlist to load, the screen asks the manager to build one from the
			// resource arrays.
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24212.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean updateService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaylistMode();
			
			Playlist playlist = null;
			
			playlist = Radio24212_PlaylistManager.takePendingPlaylist();
			
			if (playlist != null)
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				
				// Transfer audio service state
				activity.syncPlaylist(activity.playlist);

				// No save request here; the expand request from expandPlaylist already asks the
				// manager to save after expanding.
				activity.refreshList(activity.getListView());
				
				if (activity.audioService != null && updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			
			// Runs whether or not a playlist came back, so the progress action started by
			// expandPlaylist always stops here.
			activity.hideProgressAction();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24212.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app248543.Radio24212.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String s = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			
			if (s != null)
			{
				// The status arrives as an enum constant name. Only ERROR_EXPANDING is handled, by
				// stopping the progress that expandPlaylist started.
				PlaylistStatus status = PlaylistStatus.valueOf(s);
				switch(status)
				{
					case ERROR_EXPANDING:
						activity.hideProgressAction();
						break;
					default:
						break;
				}
			}
		}
	
	}
}
