/*
 * Links Radio24202 to the audio playback service and reconciles their state on connect. It stores
 * the service, marks it bound, syncs the state and updates the now-playing display. It resumes a
 * paused service that is playing the radio's playlist, then decides whose playlist wins. A
 * non-empty service playlist that differs is adopted by the radio and its adapter; an empty or
 * missing one is replaced by the radio's. Disconnect only clears serviceBound.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerConnection implements ServiceConnection {
	private static final String TAG = "AudioServiceConnection";
	final Radio24202 radio;

	PlayerConnection(Radio24202 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		this.radio.audioService = (AudioService) ((ServiceBinder) binder)
				.getService();
		this.radio.serviceBound = true;
		this.radio.syncState();
		this.radio.updateNowPlaying();
		// Resumes only when the service is paused on this radio's playlist, so another playlist's
		// paused session is left alone.
		if ((this.radio.audioService != null)
				&& (this.radio.isServicePlayingPlaylist())
				&& (this.radio.audioService.getState() == PlaybackState.Paused))
			this.radio.resumePlayback();
		if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
			Playlist playlist = this.radio.audioService.getPlaylist();
			if (playlist != null && playlist.size() != 0) {
				// The service's playlist takes priority, so the radio and its list adapter switch
				// to it and repeat is turned off.
				if (this.radio.playlist.differsFrom(playlist)) {
					this.radio.playlist = playlist;
					this.radio.audioService.refresh();
					AudioService service1 = this.radio.audioService;
					service1.setRepeatMode(RepeatMode.OFF);
					this.radio.getPlaylistMode();
					PlaylistAdapter listAdapter = (PlaylistAdapter) this.radio
							.getListAdapter();
					if (listAdapter != null)
						listAdapter.setPlaylist(playlist);
				}
			} else {
				this.radio.audioService.setPlaylist(this.radio.playlist);
				this.radio.audioService.refresh();
				AudioService service1 = this.radio.audioService;
				service1.setRepeatMode(RepeatMode.OFF);
			}
			this.radio.getPlaylistMode();
			// A playlist load that was waiting for the service is finished here by rebuilding the
			// list adapter and refreshing now-playing.
			if (this.radio.playlistLoadPending) {
				this.radio.refreshListAdapter(this.radio.getListView());
				this.radio.updateNowPlaying();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.radio.serviceBound = false;
	}
}
