/*
 * Applies Radio24159_PlaylistManager results to the radio activity. When a playlist is loaded or
 * expanded, the manager's static playlist replaces the activity's, takes the activity's repeat and
 * playlist modes, is handed to the audio service through syncServicePlaylist and is shown in the
 * list; after a load it is also saved again. A failed load asks the manager to expand the playlist
 * instead. Expansion, or an expansion error, hides the refresh progress.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24159$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio24159 radio;

    @Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        	// Is the service playing this activity's playlist (or none)?
        	boolean servicePlayingLoadedPlaylist =
        		(radio.audioService != null) &&
        		(radio.audioService.getPlaylist() == null ||
        		radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

        	RepeatMode repeatMode = radio.getRepeatMode();
        	PlaylistMode playlistMode = radio.getPlaylistMode();
        	// The manager hands the playlist over through a static getter rather than the intent;
        	// null leaves the activity's playlist untouched.
        	Playlist newList = Radio24159_PlaylistManager.getPlaylist();

        	if (newList != null) {
        		radio.playlist = newList;
                // Make sure that the list has the current repeat and playlist modes.
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);

                // syncServicePlaylist runs before the adapter is updated, so the new list already
                // carries the service's current track and playback state when it is drawn.
                radio.syncServicePlaylist(radio.playlist);
                radio.updateList(radio.getListView());
				radio.savePlaylist();

				// If the service held this activity's previous list or no list at all, it is given
				// the new list explicitly and refreshed.
				if (servicePlayingLoadedPlaylist) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
				}

                radio.updatePlaybackUi();

                // After the reload, a service that is paused on this list restarts the counter
                // blink so the paused state stays visible.
                if (radio.audioService != null && radio.isPlayingThisPlaylist() &&
                    radio.audioService.getState() == PlaybackState.Paused) {
                    radio.startBlinking();
                }
			}
        }
        else if ("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no saved playlist to load, the manager is asked to build one by expanding the
            // resource arrays.
            radio.expandPlaylist();
        }
        else if ("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        	// Is the service playing this activity's playlist (or none)?
        	boolean servicePlayingLoadedPlaylist =
        		(radio.audioService != null) &&
        		(radio.audioService.getPlaylist() == null ||
        		radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

        	RepeatMode repeatMode = radio.getRepeatMode();
        	PlaylistMode playlistMode = radio.getPlaylistMode();
        	Playlist newList = Radio24159_PlaylistManager.getPlaylist();

        	if (newList != null) {
        		radio.playlist = newList;
        		// Make sure that the list has the current repeat and playlist modes.
        		radio.playlist.setRepeatMode(repeatMode);
        		radio.playlist.setPlaylistMode(playlistMode);

                // Unlike the loaded branch, no savePlaylist call is made here, because the EXPAND
                // request already carries SAVE_AFTER_EXPANDING.
                radio.syncServicePlaylist(radio.playlist);
                radio.updateList(radio.getListView());

				if (servicePlayingLoadedPlaylist) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
				}
			}
        	// The refresh progress is hidden whether or not the manager supplied a playlist.
        	this.radio.hideRefreshAction();
        }
        else if (!"com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
            && "com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.ERROR".equals(action)) {
        	// Reached for the ERROR action alone; PLAYLIST_SAVED is registered in onStart but has
        	// no effect here.
        	String error = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");

        	if (error != null) {
        		// Only ERROR_EXPANDING hides the refresh progress; other statuses are ignored.
        		switch (PlaylistStatus.valueOf(error)) {
        		case ERROR_EXPANDING:
        			radio.hideRefreshAction();
        			break;
        		default:
        			break;
       			}
        	}
        }
    }

    /**
     * Created and registered by the activity in onStart, then unregistered in onStop.
     */
    public Radio24159$PlaylistManagerReceiver(Radio24159 radio) {
        super();
        this.radio = radio;
    }
}
