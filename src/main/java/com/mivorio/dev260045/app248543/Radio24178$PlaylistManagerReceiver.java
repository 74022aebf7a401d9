/*
 * Reacts to broadcasts from Radio24178_PlaylistManager for the Radio24178 screen passed to the
 * constructor. A loaded or expanded playlist is fetched from the manager's static getPlaylist, set
 * to repeat off and the stored playlist mode, synced with the service and shown in the list; the
 * loaded case also saves it and refreshes playback state. A not-loaded result asks for an
 * expansion instead, and both the expanded result and an ERROR_EXPANDING error hide the refresh
 * spinner.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24178$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio24178 activity;
	
	public Radio24178$PlaylistManagerReceiver(Radio24178 activity24178) {
		activity = activity24178;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before activity.playlist is replaced, so it tells whether the service was
			// on the old list (or had none) and must be moved to the new one.
			boolean playingPlaylist = activity.service != null && (activity.service.getPlaylist() == null
					|| activity.service.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeat = RepeatMode.OFF;
			PlaylistMode smode = activity.getPlaylistMode24178();
			Playlist list = Radio24178_PlaylistManager.getPlaylist();
			if (list != null) {
				// The new list replaces the screen's playlist even if the service plays something
				// else; only the service hand-off below depends on playingPlaylist.
				activity.playlist = list;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlaylistMode(smode);
				Radio24178.applyPlaylist24178(activity, activity.playlist);
				activity.updateListAdapter24178(activity.getListView());
				activity.savePlaylist24178();
				if (playingPlaylist) {
					activity.service.setPlaylist(activity.playlist);
					activity.service.refresh();
				}
				activity.refreshPlayback24178();
				// A paused service gets its blinking counter back, since refreshPlayback24178 only
				// handles the active and idle cases.
				if (activity.service != null && activity.isPlayingPlaylist24178()) {
					if (activity.service.getState() == PlaybackState.Paused) {
						activity.startPositionTimer24178();
					}
				}
			}
		} else if ("com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// No usable saved list came back, so the list is rebuilt from the resource arrays by
			// the manager.
			activity.expandPlaylist24178();
		} else if ("com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			// Unpack list
			boolean playingPlaylist = activity.service != null && (activity.service.getPlaylist() == null
					|| activity.service.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeat = RepeatMode.OFF;
			PlaylistMode smode = activity.getPlaylistMode24178();
			Playlist list = Radio24178_PlaylistManager.getPlaylist();
			if (list != null) {
				activity.playlist = list;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlaylistMode(smode);
				Radio24178.applyPlaylist24178(activity, activity.playlist);
				activity.updateListAdapter24178(activity.getListView());
				if (playingPlaylist) {
					activity.service.setPlaylist(activity.playlist);
					activity.service.refresh();
				}
			}
			// Hidden whether or not the manager returned a list, so the spinner does not stay on
			// after an expansion ends.
			activity.hideRefreshing24178();
		} else if (!"com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)
				&& "com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent
					.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws on a status that names no PlaylistStatus constant; statuses other
				// than ERROR_EXPANDING change nothing.
				PlaylistStatus pstatus = PlaylistStatus.valueOf(status);
				switch (pstatus) {
				case ERROR_EXPANDING:
					activity.hideRefreshing24178();
					break;
				}
			}
		}
	}
}
