/*
 * Binds radio to the playback service and aligns their playlists once connected. After storing the
 * service and refreshing the display and player UI, it restores the paused view when the radio's
 * playlist is the one playing. An empty service gets the radio's playlist. A service playlist that
 * differs replaces the radio's playlist and its adapter's, and then an optional scroll to the
 * current item runs.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24199AudioServiceConnection implements ServiceConnection {

	private static final String TAG = "AudioServiceConnection";

	final Radio24199 radio;

	Radio24199AudioServiceConnection(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();

		radio.serviceBound = true;
		Radio24199.refreshDisplay();

		radio.refreshPlayerUi();
		if (radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
			Radio24199.restorePausedState(radio);
		}

		if (radio.playlist != null && radio.audioService != null) {
			Playlist playlist = radio.audioService.getPlaylist();
    		// Null or zero size means the service has nothing loaded, so the radio supplies its
    		// list.
    		if (playlist == null || playlist.size() == 0) {
    			radio.audioService.setPlaylist(radio.playlist);
    			radio.audioService.refresh();
    			radio.audioService.setRepeatMode(Radio24199.getRepeatMode());
    		}
    		else if (radio.playlist.differsFrom(playlist)) {
    			radio.playlist = playlist;
    			radio.audioService.refresh();
    			radio.audioService.setRepeatMode(Radio24199.getRepeatMode());
    			Radio24199.getRepeatMode();
    			PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
    			if (adapter != null) {
    				adapter.setPlaylist(playlist);
    			}
    		}
    		Radio24199.getRepeatMode();
    		// Scrolling to the current item happens only when initialScrollPending is set.
    		if (radio.initialScrollPending) {
    			Radio24199.showPlaylist(radio);
    			Radio24199.scrollToCurrent(radio);
    		}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Only the bound flag is cleared; audioService keeps its last reference.
		radio.serviceBound = false;
	}
}
