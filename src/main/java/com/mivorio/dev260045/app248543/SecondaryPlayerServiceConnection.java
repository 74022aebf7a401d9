package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the Radio61143 activity to AudioService. On connect it stores the service, resumes paused
 * playback and makes both sides hold one playlist.
 */
final class SecondaryPlayerServiceConnection implements ServiceConnection
{
    /* package */ SecondaryPlayerServiceConnection(Radio61143 instance)
    {
        radio = instance;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        // Here we have an object we can use to communicate with the AudioService.
        final ServiceBinder binder = (ServiceBinder)iBinder;
        radio.audioService = (AudioService)binder.getService();
        // Only onServiceDisconnected clears this flag.
        radio.serviceBound = true;

        Radio61143.logServiceEvent();

        // Update the now playing information
        radio.updateNowPlaying();

        // Restart playback if we are paused
        if ((radio.audioService != null) &&
                (radio.isCurrentPlaylistPlaying()) &&
                (radio.audioService.getState() == PlaybackState.Paused))
        {
            Radio61143.resumePlayback(radio);
        }

        // Make sure the service and the activity share the same playlist.
        if ((radio.playlist != null) && (radio.audioService != null))
        {
            Playlist serviceList = radio.audioService.getPlaylist();
            // A null or empty service playlist receives the activity's list. A differing non-empty
            // one replaces the activity's list, so the service's list wins.
            if ((serviceList == null) || (serviceList.size() == 0))
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio61143.getPlaybackOrder());
            }
            else if (radio.playlist.differsFrom(serviceList))
            {
                // The service already holds a playlist; adopt its instance.
                radio.playlist = serviceList;
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio61143.getPlaybackOrder());
                Radio61143.getPlaybackOrder();

                // Update the playlist view adapter with the updated playlist
                PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                // With no adapter yet, only the field changes.
                if (adapter != null)
                {
                    adapter.setPlaylist(radio.playlist);
                }
            }

            Radio61143.getPlaybackOrder();

            // Scroll to the correct position
            if (radio.scrollToPlaying)
            {
                Radio61143.scrollToPlayingTrack(radio);
                Radio61143.refreshPlaylistSelection(radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        // The audioService field keeps its last value; only this flag marks the loss.
        radio.serviceBound = false;
    }

    private static final String TAG = "AudioServiceConnection";

    final Radio61143 radio;
}
