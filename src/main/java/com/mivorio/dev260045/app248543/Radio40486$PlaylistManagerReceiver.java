/*
 * Applies the playlist manager's broadcasts to the radio screen. For a loaded or expanded
 * playlist, it takes the pending playlist from Radio40486_PlaylistManager and forces repeat off.
 * It keeps the screen's current playlist mode, syncs the playlist to the audio service and redraws
 * the list. A failed load falls back to an expand request. A finished expansion, or an expansion
 * error, hides the refresh spinner. Saved notices cause no change.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40486$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Radio40486 activity;

    public Radio40486$PlaylistManagerReceiver(Radio40486 radio)
    {
        super();
        activity = radio;
    }

    public void onReceive(Context context, Intent intent)
    {
        Playlist playlist = null;
        boolean validService;
        String action = intent.getAction();
        // The service check runs before activity.playlist is replaced, so it compares the service
        // with the playlist that was on screen until now.
        if ("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // The service takes the new playlist only when it has none or already plays this one.
            validService = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            playlist = Radio40486_PlaylistManager.getPendingPlaylist();
            // A null pending playlist leaves the screen as it was; only the later steps of this
            // branch are skipped.
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                // Only the loaded path saves the playlist again here. The expand request already
                // asks the manager to save after expanding.
                activity.savePlaylist();
                if (validService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateNowPlaying();
                // updateNowPlaying does not start the blink timer, so a track that is still paused
                // gets its counter blink back here.
                if (activity.audioService != null && activity.isPlaylistActive()
                        && activity.audioService.getState() == PlaybackState.Paused)
                {
                    if (activity.counterTimer != null)
                    {
                        activity.counterTimer.start();
                    }
                }
            }
        }
        else if ("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // When no saved playlist could be loaded, the playlist is rebuilt from the resource
            // arrays through an expand request.
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            validService = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            playlist = Radio40486_PlaylistManager.getPendingPlaylist();
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                if (validService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // The spinner is hidden even when no pending playlist arrived, so a finished expansion
            // never leaves it running.
            activity.hideRefreshProgress();
        }
        else
        {
            if ("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action));
            else if ("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.ERROR".equals(action))
            {
                // A missing or unknown status name becomes null and is ignored. Only
                // ERROR_EXPANDING hides the spinner, so a failed expansion does not leave it
                // spinning.
                String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
                PlaylistStatus status = null;
                if (statusString != null)
                {
                    try
                    {
                        status = PlaylistStatus.valueOf(statusString);
                    }
                    catch (IllegalArgumentException e)
                    {
                        status = null;
                    }
                }
                if (status != null)
                {
                    switch (status)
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
}
