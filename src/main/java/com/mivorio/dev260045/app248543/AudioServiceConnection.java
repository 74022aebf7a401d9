/*
 * Syncs the radio screen with AudioService once the binding arrives. It stores the service,
 * refreshes the now-playing UI and resumes a paused playlist. It then reconciles the playlists:
 * the service's non-empty list wins when it differs; otherwise the screen's list is pushed to the
 * service. A pending reselect runs last, after the playlists agree.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
	private static final String TAG = "AudioServiceConnection";
	final Radio61138 radio;

	AudioServiceConnection(Radio61138 r) {
		radio = r;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;
		Radio61138.resetPlaybackUi();
		radio.updateNowPlaying();

		if (radio.audioService != null) {
			if (radio.isPlayingPlaylist()) {
				// Only a paused service is resumed, and only when the screen is playing a
				// playlist.
				if (radio.audioService.getState() == PlaybackState.Paused) {
					Radio61138.resumePlayback(radio);
				}
			}
		}

		if (radio.playlist != null && radio.audioService != null) {
			Playlist p = radio.audioService.getPlaylist();

			// A non-empty service playlist that differs replaces the local one and is fed to the
			// list adapter. A null or empty one is replaced by the local playlist.
			if (p != null && p.size() != 0) {
				if (radio.playlist.differsFrom(p)) {
					radio.playlist = p;
					radio.audioService.refresh();
					radio.audioService.setRepeatMode(Radio61138.getPlaybackOptions());
					Radio61138.getPlaybackOptions();
					PlaylistAdapter l = (PlaylistAdapter) radio
							.getListAdapter();

					if (l != null) {
						l.setPlaylist(p);
					}
				}
			} else {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService
						.setRepeatMode(Radio61138.getPlaybackOptions());
			}

			Radio61138.getPlaybackOptions();

			// The flag is cleared before reselecting, so the reselect runs once per bind.
			if (radio.reselectPending) {
				Radio61138.clearReselectPending(radio);
				Radio61138.reselectTrack(radio);
			}
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		radio.serviceBound = false;
	}
}
