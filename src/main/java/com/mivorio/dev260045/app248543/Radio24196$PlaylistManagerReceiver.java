/*
 * Handles the playlist manager's replies for the owning Radio24196 screen. LOADED and EXPANDED
 * take the manager's static playlist as the owner's list, force RepeatMode.OFF and the current
 * playlist mode, sync the list to the audio service and rebind the list view. NOT_LOADED starts an
 * expansion instead, and an ERROR_EXPANDING status hides the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24196$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio24196 owner;

	public Radio24196$PlaylistManagerReceiver(Radio24196 activity)
	{
		owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		boolean playerIsPlayingTheOldPlaylist;
		if ("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			if (owner.audioService != null)
			{
				Playlist currentList = owner.audioService.getPlaylist();
				// Computed before owner.playlist is replaced, because it compares the service's
				// list with the old one; a service that holds no playlist counts as playing it.
				playerIsPlayingTheOldPlaylist = currentList == null || currentList.isSamePlaylist(owner.playlist);
			}
			else
			{
				playerIsPlayingTheOldPlaylist = false;
			}
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode mode = owner.getPlaylistMode();
			Playlist tempList = Radio24196_PlaylistManager.getPlaylist();
			if (tempList != null)
			{
				owner.playlist = tempList;
				owner.playlist.setRepeatMode(repeatMode);
				owner.playlist.setPlaylistMode(mode);

				owner.syncServicePlaylist(owner.playlist);
				owner.bindList(owner.getListView());
				// Only the loaded case saves here; expandPlaylist already asks the manager to save
				// after expanding.
				owner.savePlaylist();
				// The flag can only be true when audioService was non-null above, so the service
				// can be called here.
				if (playerIsPlayingTheOldPlaylist)
				{
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.refresh();
				}

				owner.refreshPlayerUi();

				if (owner.audioService != null)
				{
					if (owner.isActivePlaylist())
					{
						// refreshPlayerUi does not start the repeating task, so a paused player
						// gets it started here.
						if (owner.audioService.getState() == PlaybackState.Paused)
						{
							owner.startCounter();
						}
					}
				}
			}
		}
		else if ("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			owner.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			if (owner.audioService != null)
			{
				Playlist currentList = owner.audioService.getPlaylist();
				playerIsPlayingTheOldPlaylist = currentList == null || currentList.isSamePlaylist(owner.playlist);
			}
			else
			{
				playerIsPlayingTheOldPlaylist = false;
			}
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode mode = owner.getPlaylistMode();
			Playlist list2 = Radio24196_PlaylistManager.getPlaylist();
			if (list2 != null)
			{
				owner.playlist = list2;
				owner.playlist.setRepeatMode(repeatMode);
				owner.playlist.setPlaylistMode(mode);

				owner.syncServicePlaylist(owner.playlist);
				owner.bindList(owner.getListView());
				if (playerIsPlayingTheOldPlaylist)
				{
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.refresh();
				}
			}

			// Runs even when the manager returned no list, so the spinner does not stay up after
			// this broadcast.
			owner.hideRefreshProgress();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusString != null)
			{
				// valueOf throws for a STATUS that is not a PlaylistStatus name; statuses other
				// than ERROR_EXPANDING change nothing.
				PlaylistStatus currentStatus = PlaylistStatus.valueOf(statusString);
				switch (currentStatus)
				{
				case ERROR_EXPANDING:
					owner.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
