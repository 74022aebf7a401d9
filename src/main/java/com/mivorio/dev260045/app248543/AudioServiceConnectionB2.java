/*
 * Handles the audio service binding for the radio object. On connect it stores the service and
 * sets serviceBound, then syncs state and the playback UI. It resumes the service if it is paused
 * on this playlist. It then reconciles playlists: a non-empty service playlist that differs
 * replaces the local one and is pushed to the adapter, and otherwise the local list is handed to
 * the service. A pending refresh then redraws the list view. On disconnect this method only clears
 * serviceBound and leaves audioService as it is.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AudioServiceConnectionB2 implements ServiceConnection {
    final Radio40480 radio;
    AudioServiceConnectionB2(Radio40480 radio) {
        this.radio = radio;
    }

    @SuppressWarnings("unused")
    private final static String TAG = "AudioServiceConnection";

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        radio.serviceBound = true;

        Radio40480.syncServiceState();
        radio.updatePlaybackUi();

        // Resume happens only when the service is paused and playing this playlist; a stopped or
        // playing service is left alone.
        if (radio.audioService != null && radio.isPlayingThisPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
            Radio40480.resumePlayback(radio);
        }

        if (radio.playlist != null && radio.audioService != null) {
            Playlist list = radio.audioService.getPlaylist();

            // A null or empty service playlist counts as none, so the local playlist is given to
            // the service in the else branch.
            if (list != null && list.size() != 0) {
                if (radio.playlist.differsFrom(list)) {
                    // Service has a different playlist than we do.
                    radio.playlist = list;

                    radio.audioService.refresh();
                    radio.audioService.setRepeatMode(Radio40480.currentTrackIndex());

                    Radio40480.currentTrackIndex();
                    // The adapter may be absent, so a null check guards the playlist swap.
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(list);
                    }
                }
            } else {
                // Service doesn't have a playlist, so give it ours.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(Radio40480.currentTrackIndex());
            }

            Radio40480.currentTrackIndex();
            if (radio.refreshPending) {
                radio.updateListView(radio.getListView());
                radio.updatePlaybackUi();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.serviceBound = false;
    }
}
