/*
 * Links the radio activity to the audio service. On connect it stores the service, sets
 * serviceBound, prepares service state and updates the playback UI, then reconciles playlists. A
 * service with no playlist receives the activity's; a service holding a different one passes its
 * playlist to the activity and list adapter. On disconnect only serviceBound is cleared and
 * audioService keeps its reference.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
* ServiceConnection implementation for audio service.
*/

final class Radio24166ServiceConnection implements ServiceConnection {
	private static final String TAG = "AudioServiceConnection";

	final Radio24166 radio;

	Radio24166ServiceConnection(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	/**
	* Called when the connection with the service has been established, so we can use it to communicate.
	*/
	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
		this.radio.audioService = (AudioService) ((ServiceBinder)serviceBinder).getService();
		this.radio.serviceBound = true;
		this.radio.prepareServiceState();
		this.radio.updatePlaybackUi();
		// Playback is restored only when the service is paused on this activity's own playlist.
		if ((this.radio.audioService != null) && (this.radio.isPlayingThisPlaylist()) && (this.radio.audioService.getState() == PlaybackState.Paused)) {
			this.radio.restorePlayback();
		}
		if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
			Playlist remotePlaylist = this.radio.audioService.getPlaylist();
			// A missing or empty service playlist is seeded with the activity's, then refreshed,
			// and the repeat mode is set from getStartIndex's result.
			if ((remotePlaylist == null) || (remotePlaylist.size() == 0)) {
				this.radio.audioService.setPlaylist(this.radio.playlist);
				this.radio.audioService.refresh();
				this.radio.audioService.setRepeatMode(this.radio.getStartIndex());
			} else if (this.radio.playlist.differsFrom(remotePlaylist)) {
				this.radio.playlist = remotePlaylist;
				this.radio.audioService.refresh();
				this.radio.audioService.setRepeatMode(this.radio.getStartIndex());
				this.radio.getStartIndex();
				PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(remotePlaylist);
				}
			}
			this.radio.getStartIndex();
			// A pending playlist load is completed here by rebinding the list adapter and
			// restoring the list position.
			if (this.radio.playlistLoadPending) {
				this.radio.updateListAdapter(this.radio.getListView());
				this.radio.restoreListPosition();
			}
		}
	}

	/**
	* Called when the connection with the service has been unexpectedly disconnected -- that its process crashed.
	*/
	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		this.radio.serviceBound = false;
	}
}
