/*
 * Applies the playlist manager's broadcasts to the activity. PLAYLIST_LOADED and PLAYLIST_EXPANDED
 * both take the list that the manager holds in its static current-playlist slot. Each copies the
 * activity's repeat and playlist modes onto that list, makes it the activity's playlist, hands it
 * to the service and redraws the list view. LOADED also asks the manager to save the list and
 * refreshes the playback UI. PLAYLIST_NOT_LOADED falls back to expanding the playlist from
 * resources, and an ERROR whose status is ERROR_EXPANDING only stops the refresh spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24225$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio24225 activity;

    public Radio24225$PlaylistManagerReceiver(Radio24225 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // shouldAlign stays true when a service is bound and it has no list or holds the same
            // playlist. It becomes false when there is no service or the service plays another
            // list; for example, a service on another screen's list is left untouched.
            boolean shouldAlign = true;
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                shouldAlign = false;
            }
            // Both modes are read before the playlist field is replaced, because getPlaylistMode
            // takes its value from the current playlist.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist newPlaylist = Radio24225_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                this.activity.playlist = newPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);
                // alignServicePlaylist carries the service's current track over to the new list;
                // the shouldAlign block below hands the list over a second time only when the
                // service was free or already on this playlist.
                this.activity.alignServicePlaylist(this.activity.playlist);
                this.activity.updateListView(this.activity.getListView());
                this.activity.savePlaylist();
                if (shouldAlign) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.updatePlaybackUi();
                // updatePlaybackUi sets the buttons but does not start the blink task, so a paused
                // service needs the counter blinking started here.
                if (this.activity.audioService != null && this.activity.isPlaylistActive()
                        && this.activity.audioService.getState() == PlaybackState.Paused) {
                    this.activity.pauseProgressUpdates();
                }
            }
        } else if ("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            this.activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean shouldAlign2 = true;
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                shouldAlign2 = false;
            }
            RepeatMode repeatMode2 = this.activity.getRepeatMode();
            PlaylistMode playlistMode2 = this.activity.getPlaylistMode();
            Playlist newPlaylist2 = Radio24225_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist2 != null) {
                this.activity.playlist = newPlaylist2;
                this.activity.playlist.setRepeatMode(repeatMode2);
                this.activity.playlist.setPlaylistMode(playlistMode2);
                this.activity.alignServicePlaylist(this.activity.playlist);
                this.activity.updateListView(this.activity.getListView());
                if (shouldAlign2) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }
            // The spinner is hidden even when the manager had no playlist to hand over.
            this.activity.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.ERROR".equals(action)) {
            String errorString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (errorString != null) {
                PlaylistStatus id;
                try {
                    // A status name that is not a PlaylistStatus constant ends handling quietly.
                    id = PlaylistStatus.valueOf(errorString);
                } catch (IllegalArgumentException e) {
                    return;
                }
                switch (id) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
