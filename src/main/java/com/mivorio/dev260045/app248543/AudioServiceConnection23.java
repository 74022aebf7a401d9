/*
 * Connects Radio24212 to the playback service and reconciles the two playlists on each connect.
 * After storing the service and setting serviceBound, it syncs state and the now-playing UI. When
 * the service is paused on this screen's playlist, it restores the playback view. It then aligns
 * the playlists: an empty service playlist receives the screen's, and a different one replaces the
 * screen's playlist and its adapter's. Disconnect only clears serviceBound.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection23 implements ServiceConnection {
    private static final String TAG = "AudioServiceConnection";
    final Radio24212 radio;

    AudioServiceConnection23(Radio24212 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        Radio24212.syncPlaybackState();
        radio.updateNowPlayingUi();
        // audioService is null-checked here because the value from getService() was stored without
        // a check.
        if (radio.audioService != null && radio.isPlayingThisPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
            Radio24212.restorePlaybackView(radio);
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            // A null or size-0 service playlist takes the screen's playlist. Otherwise, when the
            // two differ, the service's playlist wins.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio24212.currentRepeatMode());
            } else if (radio.playlist.differsFrom(servicePlaylist)) {
                radio.playlist = servicePlaylist;
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio24212.currentRepeatMode());
                Radio24212.currentRepeatMode();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Radio24212.currentRepeatMode();
            // The list is redrawn only when playlistLoadPending is set, and only after any
            // playlist swap above.
            if (radio.playlistLoadPending) {
                radio.refreshList(radio.getListView());
                radio.updateNowPlayingUi();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.serviceBound = false;
    }
}
