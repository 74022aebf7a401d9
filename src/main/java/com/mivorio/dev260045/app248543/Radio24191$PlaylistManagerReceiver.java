/*
 * Applies the results of the Radio24191_PlaylistManager service to the Radio24191 screen. On a
 * loaded or expanded playlist it takes the new Playlist from takeLoaded and sets repeat OFF and
 * the screen's playlist mode. It then syncs the playlist into the audio service and refreshes the
 * list. A failed load asks for an expansion instead, and expansion results or expansion errors
 * hide the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24191$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio24191 radio;

    public Radio24191$PlaylistManagerReceiver(Radio24191 radioFragment) {
        super();
        this.radio = radioFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // This is computed before radio.playlist is replaced, so it compares the service
            // against the old playlist. A service that holds no playlist also counts, and an
            // unbound service does not.
            boolean isPlaying = radio.audioService != null &&
                    (radio.audioService.getPlaylist() == null ||
                    radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

            final RepeatMode repeatMode = RepeatMode.OFF;
            // The mode is read while the old playlist is still in place, so that playlist's mode
            // carries over to the loaded one.
            final PlaylistMode playlistMode = radio.getPlaylistMode();
            final Playlist loadedPlaylist = Radio24191_PlaylistManager.takeLoaded();
            // When takeLoaded returns null, this broadcast leaves the screen unchanged.
            if (loadedPlaylist != null) {
                radio.playlist = loadedPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);

                radio.updateList(radio.getListView());

                // A freshly loaded playlist is written back through the manager's SAVE action.
                radio.savePlaylist();
                if (isPlaying) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }

                radio.updateNowPlaying();

                // If the service is paused on this playlist, the blinking title resumes, as it
                // does on a Paused broadcast.
                if (radio.audioService != null &&
                        radio.isPlayingThisPlaylist() &&
                        radio.audioService.getState() ==
                            PlaybackState.Paused) {
		            if (radio.positionUpdater != null) {
		                radio.positionUpdater.start();
		            }
                }
            }
        } else if ("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A load that fails falls back to expanding the playlist from its XML resources.
            radio.expandPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean isPlaying = radio.audioService != null &&
                    (radio.audioService.getPlaylist() == null ||
                    radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

            final RepeatMode repeatMode = RepeatMode.OFF;
            final PlaylistMode playlistMode = radio.getPlaylistMode();
            final Playlist loadedPlaylist = Radio24191_PlaylistManager.takeLoaded();
            if (loadedPlaylist != null) {
                radio.playlist = loadedPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);

                radio.updateList(radio.getListView());
                if (isPlaying) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
            }
            // This runs whether or not a playlist was taken, so the spinner stops after each
            // expansion result.
            radio.hideRefreshAction();
        } else if ("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String statusName = intent.getStringExtra(
                    "com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // valueOf throws IllegalArgumentException for a STATUS name that is not a
                // PlaylistStatus constant.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);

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
