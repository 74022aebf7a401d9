/*
 * Reconciles a Radio61137 screen with the playback service once it binds. The service is stored
 * and now-playing is refreshed, and a paused playlist resumes. Then either the screen's playlist
 * is handed to a service that holds none, or the service's differing playlist replaces the
 * screen's and is shown in the adapter. A pending reselect is handled only after that. Disconnect
 * clears serviceBound but keeps the service reference.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionAlt implements ServiceConnection {
    private static final String TAG = "AudioServiceConnection";
    final Radio61137 radio;

    AudioServiceConnectionAlt(Radio61137 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        Radio61137.ensureServiceReady();
        radio.updateNowPlaying();
        // Resumption needs all three conditions: a bound service, an active playlist and the
        // Paused state.
        if (radio.audioService != null && radio.isPlayingPlaylist() &&
                radio.audioService.getState() == PlaybackState.Paused) {
            Radio61137.resumePlayback(radio);
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist currentPlaylist = radio.audioService.getPlaylist();
            // Example: the service has 3 items and the screen has 4 different ones; differsFrom is
            // true, so the screen takes the service's 3 and the adapter is updated to match.
            if (currentPlaylist == null || currentPlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio61137.currentPlaybackFlags());
            } else if (radio.playlist.differsFrom(currentPlaylist)) {
                radio.playlist = currentPlaylist;
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio61137.currentPlaybackFlags());
                Radio61137.currentPlaybackFlags();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(currentPlaylist);
                }
            }
            Radio61137.currentPlaybackFlags();
            // The list view is redrawn through updateList before finishPendingSelection runs, and
            // this only happens when the screen has a playlist.
            if (radio.reselectPending) {
                radio.updateList(radio.getListView());
                Radio61137.finishPendingSelection(radio);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.serviceBound = false;
    }
}
