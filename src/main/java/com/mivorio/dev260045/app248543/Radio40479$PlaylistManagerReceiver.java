/*
 * Reacts to the playlist manager service's results for the radio screen. A loaded or expanded
 * playlist is read from the manager's static holder. It replaces the activity's playlist, with
 * repeat off and the screen's current playlist mode, is given to the audio service, and is redrawn
 * in the list. A failed load falls back to expanding the playlist from resources. A finished
 * expansion, or an expansion error, hides the refresh spinner. The activity registers it in
 * onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40479$PlaylistManagerReceiver extends BroadcastReceiver {
		final Radio40479 radio;

		public Radio40479$PlaylistManagerReceiver(final Radio40479 theRadio) {
			super();
			this.radio = theRadio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Worked out before radio.playlist is replaced. The service counts as sharing the
				// playlist when it holds none, or holds the same playlist as the screen's old one.
				boolean isPlaylistShared = (radio.audioService != null &&
						(radio.audioService.getPlaylist() == null ||
								radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));
				final RepeatMode repeatMode = RepeatMode.OFF;
				final PlaylistMode playlistMode = radio.getPlaylistMode();
				final Playlist play = Radio40479_PlaylistManager.getPlaylist();

				if (play != null) {
					radio.playlist = play;
					radio.playlist.setRepeatMode(repeatMode);
					radio.playlist.setPlaylistMode(playlistMode);

					// When a service is bound, syncServicePlaylist gives it the new playlist and
					// keeps the service's current track selected.
					radio.syncServicePlaylist(radio.playlist);

					radio.refreshList(radio.getListView());
					// Only a loaded playlist is saved here. For an expansion, the EXPAND intent
					// itself asks the manager to save after expanding.
					radio.savePlaylist();

					if (isPlaylistShared) {
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.refresh();
					}

					radio.updateNowPlaying();

					// If the service holds this playlist and is paused, the blink timer is
					// restarted, matching what the Paused broadcast does.
					if (radio.audioService != null && radio.isPlayingThisPlaylist() &&
						radio.audioService.getState() == PlaybackState.Paused) {

						if (radio.counterTimer != null) {
							radio.counterTimer.start();
						}
					}
				}
			} else if ("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// A failed load is answered by expandPlaylist, which asks the manager to build the
				// playlist from the resource arrays and shows the refresh spinner.
				radio.expandPlaylist();
			} else if ("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean isPlaylistShared = (radio.audioService != null &&
						(radio.audioService.getPlaylist() == null ||
								radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));
				final RepeatMode repeatMode = RepeatMode.OFF;
				final PlaylistMode playlistMode = radio.getPlaylistMode();
				final Playlist play = Radio40479_PlaylistManager.getPlaylist();

				if (play != null) {
					radio.playlist = play;
					radio.playlist.setRepeatMode(repeatMode);
					radio.playlist.setPlaylistMode(playlistMode);

					radio.syncServicePlaylist(radio.playlist);

					radio.refreshList(radio.getListView());

					if (isPlaylistShared) {
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.refresh();
					}
				}

				// The spinner is hidden even when the manager's holder gives back no playlist.
				radio.hideRefreshAction();
			} else if ("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// Do nothing
			} else if ("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.ERROR".equals(action)) {
				final String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
				if (statusString != null) {
					final PlaylistStatus status;
					try {
						// A status name that matches no PlaylistStatus constant is dropped instead
						// of crashing the receiver.
						status = PlaylistStatus.valueOf(statusString);
					} catch (IllegalArgumentException e) {
						return;
					}

					// Only ERROR_EXPANDING has a visible effect, by hiding the spinner. Every
					// other status is ignored.
					switch (status) {
						case ERROR_EXPANDING: {
							radio.hideRefreshAction();
							break;
						}

						default: {
							break;
						}
					}
				}
			}
		}
	}
