/*
 * Applies the playlist manager's broadcasts to the Radio24229 screen passed to the constructor. A
 * loaded or expanded playlist is taken from the manager's static holder, becomes the screen's
 * playlist with repeat off, is handed to the audio service and is bound to the list. The load path
 * also saves the playlist and restarts the paused blink, while the expand path hides the refresh
 * spinner. A failed load starts an expansion, an ERROR broadcast with status ERROR_EXPANDING hides
 * the spinner, and PLAYLIST_SAVED changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24229$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio24229 activity;

    public Radio24229$PlaylistManagerReceiver(Radio24229 activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Worked out before activity.playlist is replaced. It is true when the service has no
            // playlist or holds the same one the screen had; a service holding a different
            // playlist is not switched over.
            boolean resumePlaying = activity.audioService != null && (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // A null playlist leaves the screen and the service as they were.
            Playlist newPlaylist = Radio24229_PlaylistManager.getPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(RepeatMode.OFF);
                activity.playlist.setPlaylistMode(activity.getPlaylistMode());
                activity.updateServicePlaylist(activity.playlist);

                activity.restoreListState(activity.getListView());

                // Only the load path saves here; the expand request itself asks the manager to
                // save after expanding.
                activity.savePlaylist();

                if (resumePlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updatePlaybackUi();
                if (activity.audioService != null) {
                    if (activity.isServicePlayingPlaylist()) {
                        // A service paused on this playlist gets the counter's blink task
                        // restarted.
                        if (activity.audioService.getState() == PlaybackState.Paused) {
                            if (activity.progressUpdater != null) {
                                activity.progressUpdater.start();
                            }
                        }
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean resumePlaying = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            Playlist newPlaylist = Radio24229_PlaylistManager.getPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(RepeatMode.OFF);
                activity.playlist.setPlaylistMode(activity.getPlaylistMode());
                activity.updateServicePlaylist(activity.playlist);

                activity.restoreListState(activity.getListView());

                if (resumePlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // Runs even when no playlist came back, so the spinner stops once the expansion
            // answers.
            activity.hideRefreshAction();
        } else if (!"com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            if ("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.ERROR".equals(action)) {
                String status = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // valueOf throws for a status that isn't a PlaylistStatus name; only
                    // ERROR_EXPANDING has an effect.
                    PlaylistStatus state = PlaylistStatus.valueOf(status);
                    switch (state) {
                        case ERROR_EXPANDING:
                            activity.hideRefreshAction();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
