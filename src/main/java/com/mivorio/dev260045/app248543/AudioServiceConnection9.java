package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the AudioService to the user interface.
 */
final class AudioServiceConnection9 implements ServiceConnection
{
	@SuppressWarnings("unused")
	private static final String TAG = "AudioServiceConnection";
	final Radio24208 radio;

	/**
	 * @param radio The Activity binding the service.
	 */
	AudioServiceConnection9(Radio24208 radio)
	{
		this.radio = radio;
	}

	/**
	 * Called when the connection to the service is created.
	 * @param className The class name of the AudioService.
	 * @param service The service binder to the AudioService, cast to a ServiceBinder.
	 */
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		radio.audioService = (AudioService)((ServiceBinder)service).getService();
		radio.bound = true;

		Radio24208.checkServiceState();

		// Update the UI based on playback status
		radio.refreshPlaybackUi();

		// A paused service on this playlist resumes as soon as the UI connects.
		if (radio.audioService != null && radio.isPlayingPlaylist() &&
				radio.audioService.getState() == PlaybackState.Paused)
		{
			Radio24208.resumePlayback(radio);
		}

		// Share the playlist with the AudioService
		if (radio.playlist != null && radio.audioService != null)
		{
			final Playlist audioServicePlaylist = radio.audioService.getPlaylist();
			// A null or empty service playlist counts as unassigned, so the UI's playlist is
			// handed over.
			if (audioServicePlaylist == null || audioServicePlaylist.size() == 0)
			{
				// The AudioService has not been given a playList yet, so give it one
				radio.audioService.setPlaylist(radio.playlist);

				radio.audioService.refresh();
				radio.audioService.setRepeatMode(Radio24208.getPlaylistKey());
			}
			// The playList assigned to the service differs from the playList
			// currently assigned to the UI
			else if (radio.playlist.differsFrom(audioServicePlaylist))
			{
				// On a mismatch the service's playlist wins: the UI and its adapter switch to it.
				radio.playlist = audioServicePlaylist;
				radio.audioService.refresh();
				radio.audioService.setRepeatMode(Radio24208.getPlaylistKey());
				Radio24208.getPlaylistKey();
				PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(audioServicePlaylist);
			}

			Radio24208.getPlaylistKey();
			// Restore the playback state when a refresh is pending
			if (radio.refreshPending)
			{
				radio.updateList(radio.getListView());
				radio.stopProgressTimer();
			}
		}
	}

	/**
	 * Called when the connection to the service is dropped.
	 * @param className The class name of the AudioService.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		// Only the flag changes here; audioService is not cleared.
		radio.bound = false;
	}
}
