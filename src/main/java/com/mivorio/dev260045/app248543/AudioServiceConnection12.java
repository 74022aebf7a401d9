package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps audioService and serviceBound on the activity in step with the bound AudioService, and
 * syncs playlists on connect.
 */
final class AudioServiceConnection12 implements ServiceConnection {
	// Constants
	private static final String TAG = "AudioServiceConnection";
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	AudioServiceConnection12(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// ServiceConnection implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// Casts the binder to ServiceBinder, so the bound service must return that binder type.
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;
		// Initialize playback state
		Radio24229.resetPlaybackState();
		// audioService is assigned above, so updatePlaybackUi already sees the service.
		radio.updatePlaybackUi();

		// Check the current playback state
		if (radio.audioService != null
				&& radio.isServicePlayingPlaylist()
				&& radio.audioService.getState() == PlaybackState.Paused)
			Radio24229.restorePausedState(radio);

		if (radio.playlist != null && radio.audioService != null) {
			final Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A missing or empty service playlist takes the activity's. Otherwise the service's
			// playlist is adopted only if it matches; a non-matching one leaves both sides
			// unchanged.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				// Install the activity playlist in the service
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();

				// Pass the playback options to the service
				radio.audioService.setRepeatMode(Radio24229
						.currentPlaybackOptions());
			} else {
				// Update the playlist shown in the activity
				if (radio.playlist.isSamePlaylist(servicePlaylist)) {
					// Adopt the service playlist
					radio.playlist = servicePlaylist;
					// Update the service playlist
					radio.audioService.refresh();

					// Pass the playback options to the service
					radio.audioService.setRepeatMode(Radio24229.currentPlaybackOptions());

					// Refresh the list view adapter
					Radio24229.currentPlaybackOptions();
					final PlaylistAdapter adapter = (PlaylistAdapter) radio
							.getListAdapter();
					if (adapter != null)
						adapter.setPlaylist(servicePlaylist);
				}
			}

			Radio24229.currentPlaybackOptions();
			// Check if we need to scroll the list
			if (radio.scrollToCurrentPending) {
				radio.restoreListState(radio.getListView());
				radio.updatePlaybackUi();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the flag is cleared; audioService keeps its last reference.
		radio.serviceBound = false;
	}
}
