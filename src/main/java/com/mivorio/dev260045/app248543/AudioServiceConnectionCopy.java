/*
 * Connects a Radio24205 screen to the playback service and then reconciles the two. It sets
 * serviceConnected, refreshes the now-playing display and calls resumeFromPause when the service
 * is paused on this playlist. It then matches playlists and finally handles a pending refresh.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionCopy implements ServiceConnection
{
	private static final String TAG = "AudioServiceConnection";

	AudioServiceConnectionCopy(Radio24205 radio)
	{
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
		radio.serviceConnected = true;
		Radio24205.checkPlaybackState();
		radio.updateNowPlaying();
		if(radio.audioService != null && radio.isPlayingThisPlaylist() && 
				radio.audioService.getState() == PlaybackState.Paused)
			Radio24205.resumeFromPause(radio);
		// With no local playlist or service, the sync and the needsRefresh handling are skipped
		// entirely.
		if(radio.playlist == null || radio.audioService == null)
		{
			return;
		}
		Playlist playlist = radio.audioService.getPlaylist();
		// A null or empty service list receives the screen's playlist plus the repeat mode. When
		// isSamePlaylist reports a match, the screen adopts the service's instance and the adapter
		// is pointed at it.
		if(playlist == null || playlist.size() == 0)
		{
			radio.audioService.setPlaylist(radio.playlist);
			radio.audioService.refresh();
			radio.audioService.setRepeatMode(Radio24205.getRepeatMode());
		} else
		if(radio.playlist.isSamePlaylist(playlist))
		{
			radio.playlist = playlist;
			radio.audioService.refresh();
			radio.audioService.setRepeatMode(Radio24205.getRepeatMode());
			Radio24205.getRepeatMode();
			PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
			if(playlistadapter != null)
				playlistadapter.setPlaylist(playlist);
		}
		Radio24205.getRepeatMode();
		if(radio.needsRefresh)
		{
			Radio24205.scrollToCurrentItem(radio);
			Radio24205.applyPendingPlaylist(radio);
		}
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		radio.serviceConnected = false;
	}

	final Radio24205 radio;
}
