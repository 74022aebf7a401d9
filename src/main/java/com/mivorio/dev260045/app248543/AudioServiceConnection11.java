/*
 * Links Radio24219 to the playback service. On connect it stores the service, marks it bound and
 * refreshes the now-playing view, and it resumes playback when this playlist is paused in the
 * service. It then reconciles the two playlists and, if autoPlayPending is set, redraws the list.
 * Disconnect clears serviceBound alone; audioService keeps its last value.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection11
	implements ServiceConnection
{
	private static final String TAG = "AudioServiceConnection";
	final Radio24219 radio;

	AudioServiceConnection11(Radio24219 radio)
	{
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		this.radio.audioService = ((AudioService)((ServiceBinder)binder).getService());
		this.radio.serviceBound = true;
		Radio24219.ensureServiceState();
		this.radio.updateNowPlaying();
		if ((this.radio.audioService != null) && (this.radio.isPlayingThisPlaylist()) && (this.radio.audioService.getState() == PlaybackState.Paused))
			Radio24219.resumePlayback(this.radio);
		// Skipped when the activity has no playlist. An empty or missing service playlist receives
		// the activity's playlist, a refresh and the repeat mode. A matching one replaces the
		// activity's own instance, so activity, service and adapter share one object. A different
		// non-empty playlist is left in the service untouched.
		if ((this.radio.currentPlaylist != null) && (this.radio.audioService != null))
		{
			Playlist servicePlaylist = this.radio.audioService.getPlaylist();
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
			{
				this.radio.audioService.setPlaylist(this.radio.currentPlaylist);
				this.radio.audioService.refresh();
				this.radio.audioService.setRepeatMode(Radio24219.getPlaybackMode());
			}
			else if (this.radio.currentPlaylist.isSamePlaylist(servicePlaylist))
			{
				this.radio.currentPlaylist = servicePlaylist;
				this.radio.audioService.refresh();
				this.radio.audioService.setRepeatMode(Radio24219.getPlaybackMode());
				Radio24219.getPlaybackMode();
				PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(servicePlaylist);
			}
			Radio24219.getPlaybackMode();
			// Reached only when the activity has a playlist and the service is bound.
			if (this.radio.autoPlayPending)
			{
				this.radio.updateList(this.radio.getListView());
				this.radio.updateNowPlaying();
			}
		}
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		this.radio.serviceBound = false;
	}
}
