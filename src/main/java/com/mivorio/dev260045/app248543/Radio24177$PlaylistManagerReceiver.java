/*
 * Applies the playlist manager service's results to the activity. A loaded or expanded playlist is
 * taken from the manager's static holder, set to repeat OFF with the saved shuffle mode, synced
 * into the playback service and shown. A failed load starts an expansion, and an expansion error
 * clears the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24177$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio24177 activity;

    public Radio24177$PlaylistManagerReceiver(Radio24177 radio24177) {
        super();
        this.activity = radio24177;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced. It is true when the service has no
            // playlist or still holds the old one, so the service is moved to the new object only
            // if it was following this screen.
            boolean updateTracks = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null
                    || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            // Repeat is reset to OFF whatever the saved preference says; only the playlist mode
            // comes from preferences.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist loadedPlaylist = Radio24177_PlaylistManager.getPlaylist();
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateList(this.activity.getListView());

                // Only the loaded branch saves here; the expand request itself asks the manager to
                // save after expanding.
                this.activity.savePlaylist();

                if (updateTracks) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.updateNowPlaying();
                // When the service is paused on this playlist, the blinking position tick is
                // restarted, as the Paused broadcast would do.
                if (this.activity.audioService != null && this.activity.isCurrentPlaylist()
                        && this.activity.audioService.getState() == PlaybackState.Paused) {
                    if (this.activity.progressController != null) {
                        this.activity.progressController.start();
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no saved playlist, expandPlaylist asks the manager to build one from the
            // resource arrays and shows the spinner; its answer comes back through this receiver.
            this.activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean updateTracks = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null
                    || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist loadedPlaylist = Radio24177_PlaylistManager.getPlaylist();
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateList(this.activity.getListView());

                if (updateTracks) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }
            // The spinner started by expandPlaylist is hidden even when no playlist came back.
            this.activity.hideRefreshAction();
        } else if (!"com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // valueOf throws for a status name outside PlaylistStatus; only ERROR_EXPANDING
                // has an effect.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status) {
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
