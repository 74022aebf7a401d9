package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
* ServiceConnection implementation for audio service.
*/

final class Radio24167ServiceConnection implements ServiceConnection {
	private static final String TAG = "AudioServiceConnection";

	final Radio24167 radio;

	Radio24167ServiceConnection(Radio24167 r0) {
		super();
		this.radio = r0;
	}

	/**
	* Called when the connection with the service has been established, so we can use it to communicate.
	*/
	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
		// The binder must be a ServiceBinder; any other binder makes this cast throw.
		this.radio.audioService = (AudioService) ((ServiceBinder)serviceBinder).getService();
		this.radio.serviceConnected = true;
		this.radio.prepareServiceState();
		this.radio.updatePlaybackUi();
		// The counter blinks only while the service is paused on this activity's playlist.
		if ((this.radio.audioService != null) && (this.radio.isPlayingThisPlaylist()) && (this.radio.audioService.getState() == PlaybackState.Paused)) {
			this.radio.startProgressTicker();
		}
		if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
			Playlist remotePlaylist = this.radio.audioService.getPlaylist();
			// A missing or empty service playlist is seeded from the local one.
			if ((remotePlaylist == null) || (remotePlaylist.size() == 0)) {
				this.radio.audioService.setPlaylist(this.radio.playlist);
				this.radio.audioService.refresh();
				this.radio.audioService.setRepeatMode(this.radio.getRepeatMode());
			} else if (this.radio.playlist.differsFrom(remotePlaylist)) {
				// A differing service playlist wins: it replaces the local one and is pushed to
				// the list adapter.
				this.radio.playlist = remotePlaylist;
				this.radio.audioService.refresh();
				this.radio.audioService.setRepeatMode(this.radio.getRepeatMode());
				this.radio.getRepeatMode();
				PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(remotePlaylist);
				}
			}
			this.radio.getRepeatMode();
			// The pending list reload runs only after the two playlists are reconciled.
			if (this.radio.refreshPending) {
				this.radio.updateListAdapter(this.radio.getListView());
				this.radio.showCounter();
			}
		}
	}

	/**
	* Called when the connection with the service has been unexpectedly disconnected -- that its process crashed.
	*/
	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		this.radio.serviceConnected = false;
	}
}
