/*
 * Applies the playlist manager's results to the activity. On LOADED and EXPANDED it takes the
 * playlist from Radio24202_PlaylistManager.a(), resets repeat to OFF, keeps the current shuffle
 * mode, hands the playlist to the audio service and rebinds the list. LOADED also saves the
 * playlist and refreshes the now-playing display. NOT_LOADED starts a rebuild through
 * refreshPlaylist. EXPANDED, and an ERROR carrying ERROR_EXPANDING, stop the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Playlist manager broadcast receiver.
 */
public class Radio24202$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio24202 activity;

    public Radio24202$PlaylistManagerReceiver(Radio24202 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // This is computed before the activity's playlist is replaced, so it compares against the
        // old one. It is also true when the service has no playlist at all.
        boolean isPlaying = this.activity.audioService != null &&
                (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

        if ("com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            PlaylistMode mode;
            Playlist playlist;

            // Use the loaded playlist.
            RepeatMode repeat = RepeatMode.OFF;
            // The mode is read before the playlist is swapped, so it comes from the old playlist,
            // then from the service, else SEQUENTIAL.
            mode = this.activity.getPlaylistMode();
            playlist = Radio24202_PlaylistManager.a();
            // If the manager holds no playlist, the activity keeps its current one unchanged.
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeat);
                this.activity.playlist.setPlaylistMode(mode);

                // Hand the new playlist to the audio service.
                this.activity.updateServicePlaylist(this.activity.playlist);

                this.activity.refreshListAdapter(this.activity.getListView());

                // The loaded playlist is written back through the manager's SAVE action.
                this.activity.savePlaylist();

                if (isPlaying) {
                    // Keep the audio service on the new playlist.
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                // Re-initialize the player UI.
                this.activity.updateNowPlaying();

                // A paused service keeps its progress timer running after the reload.
                if (this.activity.audioService != null &&
                        this.activity.isServicePlayingPlaylist() &&
                        this.activity.audioService.getState() == PlaybackState.Paused) {
                    if (this.activity.progressTimer != null) {
                        this.activity.progressTimer.start();
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No playlist was loaded.
            this.activity.refreshPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            PlaylistMode mode;
            Playlist playlist;
            RepeatMode repeat = RepeatMode.OFF;
            mode = this.activity.getPlaylistMode();
            playlist = Radio24202_PlaylistManager.a();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeat);
                this.activity.playlist.setPlaylistMode(mode);

                // Hand the new playlist to the audio service.
                this.activity.updateServicePlaylist(this.activity.playlist);

                this.activity.refreshListAdapter(this.activity.getListView());

                if (isPlaying) {
                    // Keep the audio service on the new playlist.
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }
            // The spinner is hidden even when no playlist was available.
            this.activity.hideRefreshAction();
        } else if ("com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Playlist saved successfully.
        } else if ("com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.ERROR".equals(action)) {
            String stateName = intent.getStringExtra(
                    "com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (stateName != null) {
                // The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING has
                // any effect.
                switch (PlaylistStatus.valueOf(stateName)) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshAction();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
