/*
 * Handles binding to the audio service. It stores the service, updates progress and resumes a
 * paused playlist the service is on, then reconciles the activity's playlist with the service's.
 * If the service has no playlist or an empty one, it receives the activity's playlist. If the
 * service's playlist differs, it replaces the activity's and is pushed into the list adapter. On
 * disconnect only the bound flag is cleared, and audioService keeps its last value.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio40477ServiceConnection
    implements ServiceConnection
{

    Radio40477ServiceConnection(Radio40477 radio)
    {
        this.radio = radio;

    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder service)
    {
        radio.audioService = (AudioService)((ServiceBinder)service).getService();
        radio.serviceBound = true;
        Radio40477.refreshServiceState();
        radio.updateProgress();
        if(radio.audioService != null && radio.isServiceOnPlaylist() && radio.audioService.getState() == PlaybackState.Paused)
            Radio40477.resumePlayback(radio);
        if(radio.playlist != null && radio.audioService != null)
        {
            Playlist p = radio.audioService.getPlaylist();
            // For example, if the service holds 0 items, it is given the activity's playlist,
            // refreshed, and set to the current repeat mode.
            if(p == null || p.size() == 0)
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio40477.getRepeatMode());
            }
            else
            if(radio.playlist.differsFrom(p))
            {
                // Here the service's playlist wins, and both the activity and the adapter follow
                // it.
                radio.playlist = p;
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio40477.getRepeatMode());
                Radio40477.getRepeatMode();
                PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                if(adapter != null)
                    adapter.setPlaylist(p);
            }
            Radio40477.getRepeatMode();
            // After reconciling, needsPlaylistRefresh makes the list view update first and the
            // playlist view redraw second.
            if(radio.needsPlaylistRefresh)
            {
                radio.updateList(radio.getListView());
                Radio40477.refreshPlaylistView(radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.serviceBound = false;
    }

    final Radio40477 radio;
    private static final String TAG = "AudioServiceConnection";
}
