/*
 * Connects a Radio24204 screen to the playback service and then reconciles the two. It first
 * refreshes the playback UI and calls resumeFromPause when the service is paused on this screen's
 * playlist. It then syncs playlists. A pending scroll request is handled last.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection8 implements ServiceConnection {
	private static final String TAG = "AudioServiceConnection";
	final Radio24204 radio;

	AudioServiceConnection8(Radio24204 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName className, IBinder iBinder) {
		radio.audioService = (AudioService) ((ServiceBinder)iBinder).getService();
		radio.serviceBound = true;
		Playlist servicePlaylist;

		Radio24204.checkPlaybackState();
		radio.updatePlaybackUi();
		if (radio.audioService != null && radio.isPlayingThisPlaylist() &&
				radio.audioService.getState() == PlaybackState.Paused) {
			Radio24204.resumeFromPause(radio);
		}

		// Without a local playlist or a service there is nothing to reconcile, so the playlist
		// sync and the pending scroll are both skipped.
		if (radio.playlist == null || radio.audioService == null) {
			return;
		}

		servicePlaylist = radio.audioService.getPlaylist();
		// If the service list is null or has size 0, nothing is loaded there, so the screen's
		// playlist is pushed across with the current repeat mode. A list that differsFrom the
		// local one instead replaces the screen's list and its adapter contents.
		if (servicePlaylist == null || servicePlaylist.size() == 0) {
			radio.audioService.setPlaylist(radio.playlist);
			radio.audioService.refresh();
			radio.audioService.setRepeatMode(Radio24204.getServiceSetting());
		} else if (radio.playlist.differsFrom(servicePlaylist)) {
			radio.playlist = servicePlaylist;
			radio.audioService.refresh();
			radio.audioService.setRepeatMode(Radio24204.getServiceSetting());
			Radio24204.getServiceSetting();
			PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
			if (adapter != null) {
				adapter.setPlaylist(servicePlaylist);
			}
		}

		Radio24204.getServiceSetting();

		// Do we need to refresh
		if (radio.scrollToCurrentPending) {
			Radio24204.scrollToCurrentItem(radio);
			Radio24204.applyPendingPlaylist(radio);
		}
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		radio.serviceBound = false;
	}
}
