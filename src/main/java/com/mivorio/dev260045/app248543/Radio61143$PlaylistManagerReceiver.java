/*
 * Applies the playlist manager's results to a Radio61143 screen. A loaded or expanded playlist is
 * fetched from the static Radio61143_PlaylistManager.getPlaylist, given the current playlist mode
 * and repeat off, reconciled with the audio service and shown in the list. A failed load starts an
 * expansion, and an expansion error only stops the refresh animation. The loaded branch also asks
 * the manager to save the playlist and restarts the blinking counter if the service is paused on
 * it. PLAYLIST_SAVED is registered for this receiver but has no branch here.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61143$PlaylistManagerReceiver extends BroadcastReceiver {

	/**
	 * Activity whose playlist, list and service fields each branch updates.
	 */
	final Radio61143 activity;

	public Radio61143$PlaylistManagerReceiver (Radio61143 activity) {
		this.activity = activity;
	}

	/**
     * Receiver that processes playlist loading, expansion and saving broadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action))
        {
            // Decided before activity.playlist is replaced, because isSamePlaylist compares
            // against the old playlist; a service with no playlist at all also counts as playing
            // it.
            boolean serviceWasPlaying = false;
            if ((activity.audioService != null) &&
                    ((activity.audioService.getPlaylist() == null) ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                serviceWasPlaying = true;
            }

            // Repeat is always reset to OFF, while getPlaylistMode, called before the replacement,
            // keeps the shuffle or sequential mode of the old playlist, the service or the
            // preferences.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist persistentPlaylist =
                    Radio61143_PlaylistManager.getPlaylist();
            // A null playlist from the manager leaves the screen and the service as they were.
            if (persistentPlaylist != null) {
                activity.playlist = persistentPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                // syncServicePlaylist returns without handing the playlist over when the service
                // holds a different playlist; the setPlaylist below runs only if the service had
                // no playlist or was on the previous one.
                activity.syncServicePlaylist(activity.playlist);

                // Update the list.
                activity.updatePlaylistView(activity.getListView());

                // Save the new playlist to the persistent file.
                activity.savePlaylist();

                if (serviceWasPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updateNowPlaying();

                // If the service is paused on this playlist, the ticker is started so the counter
                // blinks as it would after a Paused broadcast.
                if ((activity.audioService != null) && activity.isCurrentPlaylistPlaying()) {
                    if (activity.audioService.getState() ==
                            PlaybackState.Paused) {
                        if (activity.progressTicker != null) {
                            activity.progressTicker.start();
                        }
                    }
                }
            }
        }

        // If the playlist could not be loaded, initiate an expansion.
        else if ("com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // expandPlaylist also starts the refresh animation, which the EXPANDED or ERROR branch
            // hides again.
            activity.expandPlaylist();
        }

        // The result of the expansion has been transmitted back.
        else if ("com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {

            boolean serviceWasPlaying = false;
            if ((activity.audioService != null) &&
                    ((activity.audioService.getPlaylist() == null) ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                serviceWasPlaying = true;
            }

            // Same steps as a load, but the playlist is not saved here; the expansion intent
            // already carries SAVE_AFTER_EXPANDING.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist persistentPlaylist = Radio61143_PlaylistManager.getPlaylist();
            if (persistentPlaylist != null) {
                activity.playlist = persistentPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                // Update the list.
                activity.updatePlaylistView(activity.getListView());

                if (serviceWasPlaying) {

                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }

            // Hide the refresh icon's animation.
            activity.hideRefreshAction();
        }

        // If there has been an error while expanding, hide the refresh progress.
        else if ("com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.ERROR"
                .equals(action)) {

            String value = intent.getStringExtra(
                    "com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
            if (value != null) {
                // valueOf throws IllegalArgumentException for an unknown status name; only
                // ERROR_EXPANDING has an effect, hiding the animation that expandPlaylist started.
                PlaylistStatus status = PlaylistStatus.valueOf(value);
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
