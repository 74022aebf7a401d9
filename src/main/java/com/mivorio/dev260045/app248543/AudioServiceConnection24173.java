/*
 * Links a Radio24173 activity to the bound playback service. On connect it stores the service,
 * marks it bound, syncs state, refreshes the playback UI, resumes a paused playlist and then
 * reconciles playlists. If the service has no playlist, it receives the activity's playlist. If
 * the service holds a different playlist, the service's copy replaces the activity's playlist and
 * the adapter data. Disconnect only clears serviceBound and leaves the audioService reference in
 * place.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection24173 implements ServiceConnection {
    private static final String TAG = "AudioServiceConnection";
    final Radio24173 radio;

    AudioServiceConnection24173(Radio24173 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // Cast the IBinder and get the AudioService instance
        ServiceBinder serviceBinder = (ServiceBinder) binder;
        radio.audioService = (AudioService) serviceBinder.getService();
        radio.serviceBound = true;
        Radio24173.syncServiceState();
        // Update UI
        radio.updatePlaybackUi();
        // Paused playback is restored only while the activity is showing a playlist and the
        // service reports PlaybackState.Paused.
        if (radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
            Radio24173.restorePausedPlayback(radio);
        }
        // Nothing is reconciled when the activity has no playlist of its own.
        if (radio.playlist != null && radio.audioService != null) {
            final Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // Service has no playlist, pass it the one we have
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio24173.getPlaybackMode());
            } else {
                // Service has playlist, compare to ours and get it if they differ
                if (radio.playlist.differsFrom(servicePlaylist)) {
                    // The service's playlist wins, so the activity and its list adapter switch to
                    // the list the service is actually playing.
                    radio.playlist = servicePlaylist;
                    radio.audioService.refresh();
                    radio.audioService.setRepeatMode(Radio24173.getPlaybackMode());
                    Radio24173.getPlaybackMode();
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            Radio24173.getPlaybackMode();
            // A refresh requested earlier runs now and the blinking label stops; this happens only
            // when the activity has a playlist.
            if (radio.pendingRefresh) {
                radio.refreshList(radio.getListView());
                radio.stopBlinking();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        radio.serviceBound = false;
    }
}
