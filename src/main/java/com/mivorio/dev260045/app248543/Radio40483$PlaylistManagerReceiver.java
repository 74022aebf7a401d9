/*
 * Applies the playlist manager service's results to the radio activity. A loaded or expanded
 * playlist is taken from the manager's static holder, given repeat OFF and the activity's current
 * playlist mode, attached to the playback service and shown in the list. A playlist that could not
 * be loaded starts an expansion from resources instead. The expanded and expansion-error cases
 * both hide the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40483$PlaylistManagerReceiver extends BroadcastReceiver {
		final Radio40483 radio;
		
		public Radio40483$PlaylistManagerReceiver(Radio40483 radio) {
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before radio.playlist is replaced. The service takes the new playlist
				// only if it holds none, or holds one that is the same playlist as the activity's
				// old one, so another playlist that is playing is left alone.
				boolean updateService = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
				
				RepeatMode repeatMode = RepeatMode.OFF;
				// getPlaylistMode reads the old playlist's mode first, so the user's shuffle or
				// sequential choice carries over to the new playlist.
				PlaylistMode mode = radio.getPlaylistMode();
				
				Playlist playlist = Radio40483_PlaylistManager.getPlaylist();
				if (playlist != null) {
					radio.playlist = playlist;
					radio.playlist.setRepeatMode(repeatMode);
					radio.playlist.setPlaylistMode(mode);
					// attachPlaylist already hands the playlist to the service when it holds a
					// related one; the updateService step below also covers a service that holds
					// nothing.
					Radio40483.attachPlaylist(radio, radio.playlist);
					Radio40483.refreshList(radio, radio.getListView());
					// The loaded playlist is written back through the manager's SAVE action right
					// away.
					radio.savePlaylist();
					if (updateService) {
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.refresh();
					}
					
					radio.updateNowPlaying();
					// A paused service never sends a new Paused broadcast for this load, so the
					// progress timer that the Paused state would start is started here.
					if (radio.audioService != null && radio.isCurrentPlaylistActive() && radio.audioService.getState() == PlaybackState.Paused)
						Radio40483.startProgressTimer(radio);
				}
				
			} else if ("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// Nothing usable was saved, so the playlist is rebuilt from resources; its result
				// comes back as PLAYLIST_EXPANDED.
				radio.expandPlaylist();
				
			} else if ("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean updateService = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
				
				RepeatMode repeatMode = RepeatMode.OFF;
				PlaylistMode mode = radio.getPlaylistMode();
				
				Playlist playlist = Radio40483_PlaylistManager.getPlaylist();
				if (playlist != null) {
					radio.playlist = playlist;
					radio.playlist.setRepeatMode(repeatMode);
					radio.playlist.setPlaylistMode(mode);

					Radio40483.attachPlaylist(radio, radio.playlist);
					Radio40483.refreshList(radio, radio.getListView());
					if (updateService) {
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.refresh();
					}
				}
				// Runs even when the manager returned no playlist, so the spinner never stays on
				// after an expansion ends.
				radio.hideRefreshAction();
				
			} else if ("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				
			} else if ("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusText = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
				if (statusText != null) {
					// valueOf throws on a status name that is not a PlaylistStatus constant; only
					// ERROR_EXPANDING changes anything here.
					PlaylistStatus status = PlaylistStatus.valueOf(statusText);
					switch (status) {
						case ERROR_EXPANDING:
							radio.hideRefreshAction();
							break;
							
						default:
							break;
					}
				}
				
			}
			
		}
		
	}
