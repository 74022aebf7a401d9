/*
 * Applies the playlist manager service's results to the activity. A loaded or expanded playlist
 * replaces the activity's playlist, gets repeat off and the current playlist mode, is offered to
 * the audio service and is shown in the list. A load that finds nothing starts an expansion
 * instead, whose result comes back here as PLAYLIST_EXPANDED. An expansion error only stops the
 * refresh spinner. The new playlist is read from Radio69188_PlaylistManager's static getter rather
 * than from the intent.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio69188$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio69188 activity;

    public Radio69188$PlaylistManagerReceiver(Radio69188 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Whether the service should be handed the new playlist
        boolean playlistChanged = true;
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Because && binds tighter than ||, playlistChanged is cleared when no service is
            // held, or when the service holds a different playlist. It stays true when the service
            // has no playlist or the same one, and only then does the service get the new list and
            // a refresh below.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                playlistChanged = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist newPlaylist = Radio69188_PlaylistManager.getPlaylist();
            if (newPlaylist != null) {
                // updateServicePlaylist may set the new playlist's current index from the
                // service's playing item, so it runs before refreshList draws the list.
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                // Only a loaded playlist is saved back here; the expand request already asks for
                // SAVE_AFTER_EXPANDING.
                activity.savePlaylist();
                if (playlistChanged) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updatePlayback();
                // A service paused on this playlist gets the repeating task restarted, as the
                // Paused state broadcast would do.
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlaybackState.Paused) {
                    if (activity.progressHelper != null) {
                        activity.progressHelper.start();
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Nothing loadable was found, so the playlist is requested again from the bundled raw
            // resources.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                playlistChanged = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist newPlaylist = Radio69188_PlaylistManager.getPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                if (playlistChanged) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }

            // The spinner shown by expandPlaylist is hidden whether or not a playlist came back.
            activity.hideRefreshAction();
        } else if ("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved
        } else if ("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // The STATUS extra must name a PlaylistStatus constant or valueOf throws; only
                // ERROR_EXPANDING has an effect.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status) {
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
