/*
 * Connects radio to the playback service and aligns their playlists. It stores the service,
 * updates the playback state, and starts the position timer when the radio's playlist is paused in
 * the service. An empty service receives the radio's playlist. A differing one replaces the
 * radio's playlist and its adapter's, and when mScrollToCurrent is set the list view and position
 * display are refreshed.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24201AudioServiceConnection implements ServiceConnection {

	private static final String TAG = "AudioServiceConnection";

	final Radio24201 radio;

	Radio24201AudioServiceConnection(Radio24201 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.mAudioService = (AudioService) ((ServiceBinder) service).getService();

		radio.mServiceBound = true;
		Radio24201.getRepeatMode();

		radio.updatePlaybackState();
		if (radio.mAudioService != null && radio.isCurrentPlaylist() && radio.mAudioService.getState() == PlaybackState.Paused) {
			radio.startPositionTimer();
		}

		if (radio.mPlaylist != null && radio.mAudioService != null) {
			Playlist playlist = radio.mAudioService.getPlaylist();
    		// The service has nothing loaded, so it takes the radio's list, then is refreshed and
    		// given the repeat mode.
    		if (playlist == null || playlist.size() == 0) {
    			radio.mAudioService.setPlaylist(radio.mPlaylist);
    			radio.mAudioService.refresh();
    			radio.mAudioService.setRepeatMode(Radio24201.getRepeatMode());
    		}
    		else if (radio.mPlaylist.differsFrom(playlist)) {
    			radio.mPlaylist = playlist;
    			radio.mAudioService.refresh();
    			radio.mAudioService.setRepeatMode(Radio24201.getRepeatMode());
    			Radio24201.getRepeatMode();
    			PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
    			if (adapter != null) {
    				adapter.setPlaylist(playlist);
    			}
    		}
    		Radio24201.getRepeatMode();
    		if (radio.mScrollToCurrent) {
    			radio.updateListView(radio.getListView());
    			radio.refreshPositionDisplay();
    		}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clears only the bound flag; mAudioService is left as it is.
		radio.mServiceBound = false;
	}
}
