/*
 * Applies the playlist manager service's broadcasts to the activity. A loaded or expanded playlist
 * is taken from Radio24194_PlaylistManager's static holder, given repeat OFF and the current
 * playlist mode, synced with the audio service and shown in the list. A playlist that failed to
 * load is expanded instead. The refresh spinner is hidden when an expansion finishes or fails with
 * ERROR_EXPANDING.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24194$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio24194 activity;

    public Radio24194$PlaylistManagerReceiver(Radio24194 radio24194)
    {
        activity = radio24194;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean syncService = true;
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // syncService turns false when there is no service, or when the service holds a
            // non-null playlist that isSamePlaylist rejects; a service with no playlist still gets
            // the new one. This also keeps audioService non-null wherever syncService is still
            // true below.
            if (activity.audioService == null
                    || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
            {
                syncService = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            // This is read before activity.playlist is replaced, because getPlaylistMode takes the
            // mode from the current playlist. That way the old playlist's mode carries over to the
            // new one.
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist playlist = Radio24194_PlaylistManager.getPlaylist();
            // An empty holder leaves the activity's playlist, list and service as they were.
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncWithService(activity.playlist);
                activity.updateList(activity.getListView());
                // Only a loaded playlist is written back here. An expanded one is saved by the
                // manager itself, through the SAVE_AFTER_EXPANDING extra.
                activity.savePlaylist();
                if (syncService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.refreshPlaybackUi();
                if (activity.audioService != null && activity.isServicePlayingPlaylist()
                        && activity.audioService.getState() == PlaybackState.Paused)
                {
                    // Restarts the paused poller for a service that is already paused on this
                    // playlist, the same step AudioServiceReceiver takes on a Paused broadcast.
                    activity.startPositionPolling();
                }
            }
        } else
        if ("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // A failed load falls back to expandPlaylist, which builds the playlist from resources
            // and also shows the spinner.
            activity.expandPlaylist();
        } else
        if ("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            if (activity.audioService == null
                    || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
            {
                syncService = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist playlist = Radio24194_PlaylistManager.getPlaylist();
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncWithService(activity.playlist);
                activity.updateList(activity.getListView());
                if (syncService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // This runs even when the holder is empty, so the spinner is dropped after any
            // expansion broadcast.
            activity.hideRefreshProgress();
        } else
        if (!"com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String playlistStatusText = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (playlistStatusText != null)
            {
                // The STATUS extra must name a PlaylistStatus constant or valueOf throws. Only
                // ERROR_EXPANDING has an effect.
                switch (PlaylistStatus.valueOf(playlistStatusText))
                {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
