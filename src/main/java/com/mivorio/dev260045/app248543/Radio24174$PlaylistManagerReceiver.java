/*
 * Reacts to the playlist manager's broadcasts. A loaded or expanded playlist replaces the
 * activity's playlist and takes the default repeat mode and the current playlist mode. It is then
 * synced into the audio service and shown, and a loaded one is also saved again. NOT_LOADED starts
 * an expansion, and the spinner is hidden after an expansion or an expansion error.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24174$PlaylistManagerReceiver extends BroadcastReceiver
{

	final Radio24174 activity;

	public Radio24174$PlaylistManagerReceiver(Radio24174 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Hand the new playlist to the service only if it has none or is playing the old one
		boolean updateService = true;
		// A PLAYLIST_SAVED broadcast matches no branch and changes nothing.
		final String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// A null service sets updateService to false, so the later setPlaylist call never runs
			// on a null service.
			if (activity.audioService == null
					|| (activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)))
			{
				updateService = false;
			}
			final RepeatMode repeatMode = Radio24174.getDefaultRepeatMode();
			// This is read before the playlist is replaced below, so the previous playlist's mode
			// carries over to the new one.
			final PlaylistMode settingsPlaylistMode = activity.getPlaylistMode();
			// The new playlist comes from the manager's static holder; if it holds none, nothing
			// else in this branch happens.
			final Playlist playlist = Radio24174_PlaylistManager.getPlaylist();
			if (playlist != null)
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(settingsPlaylistMode);
				activity.syncWithService(activity.playlist);
				activity.refreshPlaylistView(activity.getListView());
				// Only the loaded branch saves here, because expansion requests already ask the
				// manager to save after expanding.
				activity.savePlaylist();
				if (updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				Radio24174.isPodcast();
				Radio24174.isRadio();
				activity.updateNowPlaying();
				// If the service is paused on this playlist, the blinking ticker is started again.
				if (activity.audioService != null && activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlaybackState.Paused)
				{
					activity.startProgressTicker();
				}
				Radio24174.usesAudioCache();
			}
		}
		else if ("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// No saved playlist could be loaded, so it is built again from the resource arrays.
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			if (activity.audioService == null
					|| (activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)))
			{
				updateService = false;
			}
			final RepeatMode repeatMode = Radio24174.getDefaultRepeatMode();
			final PlaylistMode settingsPlaylistMode = activity.getPlaylistMode();
			final Playlist playlist = Radio24174_PlaylistManager.getPlaylist();
			if (playlist != null)
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(settingsPlaylistMode);
				activity.syncWithService(activity.playlist);
				activity.refreshPlaylistView(activity.getListView());
				if (updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				Radio24174.usesAudioCache();
			}
			// The spinner is hidden even when no playlist came back.
			activity.hideRefreshAction();
		}
		else if (!"com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.ERROR".equals(action))
		{
			final String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (statusString != null)
			{
				// valueOf throws if STATUS is not a PlaylistStatus name. Only ERROR_EXPANDING
				// hides the spinner; other statuses are ignored.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(statusString);
				switch (playlistStatus)
				{
					case ERROR_EXPANDING:
					{
						activity.hideRefreshAction();
						break;
					}
					default:
						break;
				}
			}
		}
	}
}
