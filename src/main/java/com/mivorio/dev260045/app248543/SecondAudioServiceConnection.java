/*
 * Handles the AudioService binding for Radio24155. It keeps the service, syncs state, refreshes
 * now-playing, and resumes playback when this activity's playlist is active but paused. It then
 * reconciles playlists: the activity's list goes to a service that has none, and the service's
 * list is adopted and given to the adapter when the two differ. When refreshPending is set, the
 * list view is updated and now-playing is refreshed again.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondAudioServiceConnection implements ServiceConnection
{
	final private static String TAG = "AudioServiceConnection";

	final Radio24155 radio;

	SecondAudioServiceConnection(Radio24155 value)
	{
		radio = value;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		radio.audioService = (AudioService)((ServiceBinder)service).getService();
		radio.serviceBound = true;

		Radio24155.syncState();

		radio.refreshNowPlaying();

		// If playback of this playlist is paused, resume it
		if(radio.audioService != null)
		{
			if(radio.isPlaylistActive() == true && radio.audioService.getState() == PlaybackState.Paused)
			{
				radio.resumePlayback();
			}
		}

		if(radio.playlist != null && radio.audioService != null)
		{
			Playlist list = radio.audioService.getPlaylist();

			// Null and zero-size both mean the service holds nothing, so the activity's list is
			// installed before refresh and repeat mode.
			if(list == null || list.size() == 0)
			{
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setRepeatMode(Radio24155.getRepeatMode());
			}
			else if(radio.playlist.differsFrom(list) == true)
			{
				// If the AudioService has a different playlist than our activity then update it
				radio.playlist = list;

				radio.audioService.refresh();
				radio.audioService.setRepeatMode(Radio24155.getRepeatMode());

				Radio24155.getRepeatMode();

				PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();

				if(adapter != null)
				{
					adapter.setPlaylist(list);
				}
			}

			Radio24155.getRepeatMode();

			// refreshPending is read but not cleared here, so it is still set after this callback.
			if(radio.refreshPending == true)
			{
				radio.updateList(radio.getListView());
				radio.refreshNowPlaying();
			}
		}
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		// Only serviceBound changes; audioService keeps its reference.
		radio.serviceBound = false;
	}
}
