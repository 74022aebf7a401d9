/*
 * Sets up the activity once the audio service binds: it stores the service, sets bound, resets
 * progress and calls refreshPlayerUi. startPlayback is called when the service is Paused and
 * isActivePlaylist holds. The playlists are then reconciled, and when startFirstTrack is set,
 * restorePlayback and refreshCacheStatus run. Disconnect only clears bound.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioBServiceConnection implements ServiceConnection {
    private static final String	TAG	= "AudioServiceConnection";
    RadioBServiceConnection(Radio24196 radio) { this.radio = radio; }
    final Radio24196 radio;

    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
        this.radio.audioService	= (AudioService) ((ServiceBinder) service).getService();
        this.radio.bound		= true;
        this.radio.resetProgress();
        this.radio.refreshPlayerUi();

        // The null test covers a binder whose getService returns null.
        if (this.radio.audioService != null
                && this.radio.isActivePlaylist()
                && this.radio.audioService.getState() == PlaybackState.Paused) {
            Radio24196.startPlayback(this.radio);
        }

        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist servicePlaylist	= this.radio.audioService.getPlaylist();

            // Example: a service with an empty or absent playlist receives the activity's
            // playlist, a refresh and the current repeat mode.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setRepeatMode(Radio24196.getRepeatMode());
            } else {
                // When they differ, the service's playlist replaces both the activity's and the
                // adapter's, so the list matches what the service holds.
                if (this.radio.playlist.differsFrom(servicePlaylist)) {
                    this.radio.playlist = servicePlaylist;
                    this.radio.audioService.refresh();
                    this.radio.audioService.setRepeatMode(Radio24196.getRepeatMode());
                    Radio24196.getRepeatMode();
                    PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                    if (adapter != null) adapter.setPlaylist(servicePlaylist);
                }
            }

            Radio24196.getRepeatMode();

            if (this.radio.startFirstTrack) {
                Radio24196.restorePlayback(this.radio);
                Radio24196.refreshCacheStatus(this.radio);
            }
        }

    }

    @Override public final void onServiceDisconnected(ComponentName name) { this.radio.bound	= false; }
}
