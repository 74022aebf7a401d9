/*
 * Applies the playlist manager service's results to the activity. A loaded or expanded playlist is
 * fetched from the static slot Radio69189_PlaylistManager.getPlaylist, given repeat mode OFF and
 * the saved playlist mode, synced into the audio service and shown in the list. A NOT_LOADED
 * result asks the activity to expand the playlist from its resources, and the outcome returns
 * later as EXPANDED. The refresh progress that expandPlaylist shows is hidden on EXPANDED and on
 * an ERROR whose status is ERROR_EXPANDING.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio69189$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio69189 activity;

    public Radio69189$PlaylistManagerReceiver(Radio69189 activity) {
            this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String stateValue = null;

		if ("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
            // shouldPlay is decided before the activity's playlist is replaced, so it compares the
            // service's playlist with the old one. It is true when the service holds no playlist
            // or holds the same playlist.
            boolean shouldPlay = this.activity.audioService != null && 
					(this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)); 

            RepeatMode repeatMode = Radio69189.getDefaultRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            // The result comes through the manager's static slot, not the intent; when it is null
            // nothing changes.
            Playlist loadedPlaylist = Radio69189_PlaylistManager.getPlaylist();

            if (loadedPlaylist != null) {
            	// Replace the playlist in the calling activity
            	this.activity.playlist = loadedPlaylist;
            	// Repeat mode is reset to getDefaultRepeatMode (OFF) instead of being read from
            	// the saved REPEAT_MODE preference. The playlist mode comes from getPlaylistMode,
            	// which prefers the saved preference.
            	this.activity.playlist.setRepeatMode(repeatMode);
            	this.activity.playlist.setPlaylistMode(playlistMode);

            	// Replace the playlist for the audio service.
            	Radio69189.syncServicePlaylist(this.activity, this.activity.playlist);

            	// Update the view from the service and start the playlist.
            	Radio69189.refreshPlaylistView(this.activity, this.activity.getListView());
            
            	// Saving also puts this playlist into the manager's static slot before the SAVE
            	// request starts.
            	this.activity.savePlaylist();

            	// When shouldPlay held, the service gets the new playlist even if
            	// syncServicePlaylist returned without installing it.
            	if (shouldPlay) {
            		this.activity.audioService.setPlaylist(this.activity.playlist);
            		this.activity.audioService.refresh();
            	}
                        
            	// Update the play buttons based on whether we're playing.
            	Radio69189.isSeekEnabled();
            	Radio69189.isRadioMode();
            	this.activity.refreshNowPlaying();
            
            	// The progress timer restarts only when this screen's playlist is active and the
            	// service is paused, as in the Paused case of the audio receiver.
            	if (this.activity.audioService != null && this.activity.isPlaylistActive()
            			&& this.activity.audioService.getState() == PlaybackState.Paused)
            	{
            		Radio69189.startProgressUpdates(this.activity);
            	}
            	Radio69189.isDownloadSupported();
            }
        }
		else if ("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Ask the playlist manager to expand our string array of resources.
        	this.activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same decision as for a loaded playlist, again taken before the playlist is replaced.
            boolean shouldPlay = this.activity.audioService != null && 
            (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)); 

            RepeatMode repeatMode = Radio69189.getDefaultRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist expandedPlaylist = Radio69189_PlaylistManager.getPlaylist();

            if (expandedPlaylist != null) {
            	this.activity.playlist = expandedPlaylist;
            	this.activity.playlist.setRepeatMode(repeatMode);
            	this.activity.playlist.setPlaylistMode(playlistMode);

            	// Replace the playlist for the audio service.
            	Radio69189.syncServicePlaylist(this.activity, this.activity.playlist);

				// Update the view from the service and start the playlist.
            	Radio69189.refreshPlaylistView(this.activity, this.activity.getListView());
            	
	        	if (shouldPlay) {
	        		this.activity.audioService.setPlaylist(this.activity.playlist);
	        		this.activity.audioService.refresh();
	        	}

	        	Radio69189.isDownloadSupported();
            }
            
			// The refresh progress is hidden even when no expanded playlist came back.
			this.activity.hideActionProgress();
		}
		else if ("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
			// Nothing to do once the playlist is saved.
		}
		else if ("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.ERROR".equals(action))
		{
        	// The STATUS extra key has no Radio69189 segment, unlike the action names. A missing
        	// extra is skipped, and valueOf throws for an unknown name.
        	stateValue = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
        	if (stateValue != null) {
            	PlaylistStatus status = PlaylistStatus.valueOf(stateValue);
            	switch (status) {
                    case ERROR_EXPANDING:
                		this.activity.hideActionProgress();
                		break;
                    default:
                    	break;
                }
        	}
        }
	}
}
