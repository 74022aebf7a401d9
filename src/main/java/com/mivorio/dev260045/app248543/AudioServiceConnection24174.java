package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection24174 implements ServiceConnection {
    final Radio24174 radio;

    AudioServiceConnection24174(Radio24174 radio) {
        this.radio = radio;
    }

    /**
     * Stores the bound service, then reconciles playlists: a missing or empty service playlist
     * receives this screen's, and this station's playlist held there as another instance replaces
     * the screen's own. The display then shows what the service plays.
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        radio.serviceConnected = true;
        if (radio.playlist != null) {
            final Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio24174.getDefaultRepeatMode());
            } else if (radio.playlist.differsFrom(servicePlaylist)) {
                radio.playlist = servicePlaylist;
                radio.audioService.refresh();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
        }
        radio.updateNowPlaying();
        // A paused service on this playlist gets the ticker restarted.
        if (radio.isPlayingPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
            radio.startProgressTicker();
        }
    }

    /**
     * Only clears the flag; audioService keeps its last reference.
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        radio.serviceConnected = false;
    }
}
