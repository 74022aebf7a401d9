/*
 * Handles the AudioService binding for Radio24154. It stores the service, refreshes now-playing,
 * and resumes playback when this activity's playlist is the paused one. It then reconciles
 * playlists: a service holding no list receives the activity's list, and a service holding a
 * different list has that list adopted by the activity and handed to the adapter. A pending list
 * refresh is finally served by playing the first track and clearing the flag.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection
{
	final private static String TAG = "AudioServiceConnection";

	final Radio24154 radio;

	AudioServiceConnection3(Radio24154 value)
	{
		radio = value;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		radio.audioService = (AudioService)((ServiceBinder)service).getService();
		radio.serviceBound = true;

		Radio24154.showsCounter();

		radio.updateNowPlaying();

		// If playback of this playlist is paused, resume it
		if(radio.audioService != null)
		{
			if(radio.isPlayingThisPlaylist() == true && radio.audioService.getState() == PlaybackState.Paused)
			{
				radio.resumePlayback();
			}
		}

		if(radio.playlist != null && radio.audioService != null)
		{
			Playlist list = radio.audioService.getPlaylist();

			// Null and zero-size both count as the service holding nothing, so the activity's list
			// wins; otherwise the service's list takes precedence.
			if(list == null || list.size() == 0)
			{
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setRepeatMode(radio.getRepeatMode());
			}
			else if(radio.playlist.differsFrom(list) == true)
			{
				// If the AudioService has a different playlist than our activity then update it
				radio.playlist = list;

				radio.audioService.refresh();
				radio.audioService.setRepeatMode(radio.getRepeatMode());

				radio.getRepeatMode();

				PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();

				if(adapter != null)
				{
					adapter.setPlaylist(list);
				}
			}

			radio.getRepeatMode();

			// This is reached only when both playlist and service are non-null, so a refresh
			// requested before binding waits for this callback.
			if(radio.needsListRefresh == true)
			{
				Radio24154.playFirstTrack(radio);
				Radio24154.clearNeedsListRefresh(radio);
			}
		}
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		// Only the flag changes here; radio.audioService keeps its last reference.
		radio.serviceBound = false;
	}
}
