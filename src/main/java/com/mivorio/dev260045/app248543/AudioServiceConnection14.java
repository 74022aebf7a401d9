/*
 * Handles the audio service binding for Radio40483 and reconciles the activity's playlist with the
 * one the service holds. On connect it stores the service, marks it bound and refreshes the
 * now-playing display before doing any playlist work.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection14 implements ServiceConnection {
	final Radio40483 radio;
	private static final String TAG = "AudioServiceConnection";

	AudioServiceConnection14(Radio40483 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;
		Radio40483.isDebug();

		radio.updateNowPlaying();

		if (radio.audioService != null && radio.isCurrentPlaylistActive() && radio.audioService.getState() == PlaybackState.Paused) {
			Radio40483.startProgressTimer(radio);
		}

		if ((radio.playlist != null) && (radio.audioService != null)) {
			Playlist existingPlaylist = radio.audioService.getPlaylist();
			// A non-empty service playlist that differs wins: the activity adopts it, and its list
			// adapter is pointed at it; an equal playlist changes nothing.
			if ((existingPlaylist != null) && (existingPlaylist.size() != 0)) {
				if (radio.playlist.differsFrom(existingPlaylist)) {
					radio.playlist = existingPlaylist;
					radio.audioService.refresh();
					radio.audioService.setRepeatMode(Radio40483.getDefaultRepeatMode());
					Radio40483.getDefaultRepeatMode();
					PlaylistAdapter listAdapter = (PlaylistAdapter) radio.getListAdapter();
					if (listAdapter != null) {
						listAdapter.setPlaylist(existingPlaylist);
					}
				}
			} else {
				// The service has no tracks, so it is given the activity's playlist instead.
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setRepeatMode(Radio40483.getDefaultRepeatMode());
			}
			Radio40483.getDefaultRepeatMode();

			// The pending auto-play path only runs when both a playlist and a service exist.
			if (radio.pendingAutoPlay) {
				Radio40483.refreshList(radio, radio.getListView());
				Radio40483.stopProgressTimer(radio);
			}
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; the audioService reference stays set.
		radio.serviceBound = false;
	}
}
