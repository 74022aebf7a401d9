package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PLAYLIST_LOADED and PLAYLIST_EXPANDED both adopt the manager's playlist and resync the service.
 * Only the loaded case saves it again.
 */
public class Radio61137$PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio61137 activity;
	
    public Radio61137$PlaylistManagerReceiver(Radio61137 activity) {
		super();
		this.activity = activity;
	}

    @Override
	public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
        if ("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        	boolean syncNeeded;
        	// Checked against the old playlist before it is replaced: sync if the service has no
        	// playlist or is playing this one.
        	if (activity.audioService != null &&
        			(activity.audioService.getPlaylist() == null ||
        					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
        		syncNeeded = true;
        	} else {
        		syncNeeded = false;
        	}
        	// Load the Playlist
       		RepeatMode repeatMode = RepeatMode.OFF;
        	// Repeat is reset to OFF and the mode is taken from the activity every time a playlist
        	// arrives.
        	PlaylistMode playlistMode = activity.getPlaylistMode();
        	Playlist resultPlaylist = Radio61137_PlaylistManager.getPlaylist();
        	if (resultPlaylist != null) {
        		activity.playlist = resultPlaylist;
        		activity.playlist.setRepeatMode(repeatMode);
        		activity.playlist.setPlaylistMode(playlistMode);
        		// Set the playlist in the AudioService to this playlist
        		Radio61137.syncPlaylist(activity, activity.playlist);
	            // syncPlaylist runs before the list update, so the rows show the service's current
	            // track.
	            activity.updateList(activity.getListView());
				// Save the playlist
				activity.savePlaylist();
				// Invalidate the service so that it is re-synchronized
				if (syncNeeded) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				// Display the now playing text
	            activity.updateNowPlaying();
	            // Blink the counter while paused
	            if (activity.audioService != null && activity.isPlayingPlaylist() &&
	                    activity.audioService.getState() == PlaybackState.Paused) {
    				// The counter blinks when the loaded playlist is paused in the service.
    				if (activity.counterUpdater != null) {
        				activity.counterUpdater.start();
        			}
	            }
        	}
        } else if ("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        	// The playlist isn't cached
			// Refresh the playlist
			activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        	// Same check as PLAYLIST_LOADED, made before activity.playlist is replaced.
        	boolean syncNeeded;
        	if (activity.audioService != null && (activity.audioService.getPlaylist() == null ||
        			activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
        		syncNeeded = true;
        	} else {
        		syncNeeded = false;
        	}
        	// Load the Playlist
       		RepeatMode repeatMode = RepeatMode.OFF;
        	PlaylistMode playlistMode = activity.getPlaylistMode();
        	Playlist resultPlaylist = Radio61137_PlaylistManager.getPlaylist();
        	if (resultPlaylist != null) {
        		activity.playlist = resultPlaylist;
        		activity.playlist.setRepeatMode(repeatMode);
        		activity.playlist.setPlaylistMode(playlistMode);
        		// Set the playlist in the AudioService to this playlist
        		Radio61137.syncPlaylist(activity, activity.playlist);
	            activity.updateList(activity.getListView());
				// Don't resave the playlist, as it is already saved.
				// Invalidate the service so that it is re-synchronized
				if (syncNeeded) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
        	}
        	// Hide the progress indicator
            activity.hideRefreshAction();
        } else if ("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
       		// Nothing to do
        } else if ("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.ERROR".equals(action)) {
    		String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
        	if (statusString != null) {
        		// The STATUS extra must name a PlaylistStatus constant. Only ERROR_EXPANDING
        		// changes the UI, by hiding the spinner.
        		PlaylistStatus status = PlaylistStatus.valueOf(statusString);
        		switch (status) {
            		case ERROR_EXPANDING:
       					// Turn off progress spinner
       					activity.hideRefreshAction();
       					break;
            		default:
            			break;
        		}
        	}
        }
	}

}
