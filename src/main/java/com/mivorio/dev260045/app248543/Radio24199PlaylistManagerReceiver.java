/*
 * Reacts to the playlist manager's broadcasts by installing the loaded or expanded playlist into
 * the activity and the bound service. A new playlist keeps the activity's playlist mode, gets
 * repeat OFF, goes through replaceServicePlaylist and is redrawn. A loaded one is also saved again
 * and, when paused on this playlist, restarts the elapsed-text blink. PLAYLIST_NOT_LOADED falls
 * back to expanding from resources, and an expansion error only hides the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24199PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio24199 radio;

    public Radio24199PlaylistManagerReceiver(Radio24199 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before radio.playlist is replaced, so it compares the service's playlist
            // with the old one. It is also true when the service has no playlist.
            boolean playing = radio.audioService != null
                    && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            // Read before the replacement, so the new playlist inherits the old playlist's mode.
            PlaylistMode mode = radio.getPlaylistMode();
            Playlist playlist = Radio24199_PlaylistManager.loadedPlaylist();
            if (playlist != null) {
                radio.playlist = playlist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(mode);
                radio.replaceServicePlaylist(radio.playlist);
                radio.updateList(radio.getListView());
                // A loaded playlist is written back at once through the manager.
                radio.savePlaylist();
                if (playing) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
                radio.refreshPlayerUi();
                if (radio.audioService != null) {
                    if (radio.isPlayingPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
                        if (radio.positionTimer != null) {
                            radio.positionTimer.start();
                        }
                    }

                }
            }
        } else if ("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no usable saved playlist, the list is rebuilt from the stream resource arrays.
            radio.expandPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean playing = radio.audioService != null
                    && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode mode = radio.getPlaylistMode();
            Playlist playlist = Radio24199_PlaylistManager.loadedPlaylist();
            if (playlist != null) {
                radio.playlist = playlist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(mode);
                radio.replaceServicePlaylist(radio.playlist);
                radio.updateList(radio.getListView());
                if (playing) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
            }
            // The spinner goes away even when no playlist came back.
            radio.hideActionProgress();
        } else if ("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved
        } else if ("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String text = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (text != null) {
                // The STATUS extra must name a PlaylistStatus constant for valueOf; of those
                // statuses, only ERROR_EXPANDING changes anything here.
                final PlaylistStatus status = PlaylistStatus.valueOf(text);
                switch (status) {
                    case ERROR_EXPANDING:
                        radio.hideActionProgress();
                        break;
                }
            }
        }
    }
}
