/*
 * Syncs a Radio24158 with the playback service once it is bound. It stores the service, refreshes
 * the UI, and resumes a paused service that is playing the activity's playlist. It then reconciles
 * the two playlists: if the service has no playlist, the activity's playlist is pushed to it; if
 * both hold the same playlist, the activity and its list adapter take the service's copy.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {
    private static final String TAG = "AudioServiceConnection";
    final Radio24158 radio;

    AudioServiceConnection4(Radio24158 radio) {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The service reference and serviceBound are set first because every check below reads
        // radio.audioService.
        this.radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.radio.serviceBound = true;
        Radio24158.syncState();
        this.radio.updatePlaybackUi();
        if (this.radio.audioService != null && this.radio.isServicePlayingPlaylist() && this.radio.audioService.getState() == PlaybackState.Paused) {
            Radio24158.resumePlayback(this.radio);
        }
        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setRepeatMode(Radio24158.currentRepeatMode());
            } else if (this.radio.playlist.isSamePlaylist(servicePlaylist)) {
                // Only when both sides hold the same playlist does the activity adopt the
                // service's instance, so both share one Playlist object; a different, non-empty
                // service playlist is left as it is on both sides.
                this.radio.playlist = servicePlaylist;
                this.radio.audioService.refresh();
                this.radio.audioService.setRepeatMode(Radio24158.currentRepeatMode());
                Radio24158.currentRepeatMode();
                PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Radio24158.currentRepeatMode();
            // Cache and playlist state are refreshed only while a refresh is pending.
            if (this.radio.refreshPending) {
                Radio24158.refreshCacheState(this.radio);
                Radio24158.refreshPlaylistState(this.radio);
            }
        }
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.radio.serviceBound = false;
    }
}
