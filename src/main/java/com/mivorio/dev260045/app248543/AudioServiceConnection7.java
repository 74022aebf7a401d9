/*
 * Brings the activity held in radio into step with the playback service once that service binds.
 * The service reference and bound flag are stored, now-playing and paused state are refreshed, and
 * then the two playlists are reconciled. An empty service playlist is filled from the activity's
 * list. A differing one replaces the activity's playlist and the adapter's contents. Disconnecting
 * clears only serviceBound and leaves audioService set.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holder for audio service connection.
 */
final class AudioServiceConnection7
        implements ServiceConnection {
    final Radio24191 radio;
    private static final String TAG =
            "AudioServiceConnection";

    AudioServiceConnection7(Radio24191 r) {
        radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        radio.audioService = (AudioService)
                ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        Radio24191.refreshPlaybackState();
        radio.updateNowPlaying();
        // The paused state is shown only when the service plays this activity's playlist and
        // reports PlaybackState.Paused.
        if (radio.audioService != null && radio.isPlayingThisPlaylist()) {
            if (radio.audioService.getState() == PlaybackState.Paused) {
                radio.updatePausedState();
            }
        }
        
        if (radio.playlist != null && radio.audioService != null) {
            final Playlist servicePlaylist = radio.audioService.getPlaylist();
            // A missing or empty service playlist is filled from the activity. Otherwise the
            // service's list replaces the activity's only when differsFrom allows it.
            if (servicePlaylist == null ||
                    servicePlaylist.size() == 0) {
                 // After the playlist is handed over, the service is refreshed and given the
                 // repeat mode returned by getRepeatMode.
                 radio.audioService.setPlaylist(radio.playlist);
                 radio.audioService.refresh();
                 final RepeatMode repeatMode = Radio24191.getRepeatMode();
                 radio.audioService.setRepeatMode(repeatMode);
            } else {
                 if (radio.playlist.differsFrom(servicePlaylist)) {
                      // The activity takes the service's playlist object, so later reads of
                      // radio.playlist see the service's list.
                      radio.playlist = servicePlaylist;
                    
                      radio.audioService.refresh();
                      final RepeatMode repeatMode = Radio24191
                              .getRepeatMode();
                      radio.audioService.setRepeatMode(repeatMode);
                      Radio24191.getRepeatMode();
                    
                      PlaylistAdapter adapter = (PlaylistAdapter)
                              radio.getListAdapter();
                      // With no list adapter set, only radio.playlist changes here.
                      if (adapter != null){
                           adapter.setPlaylist(servicePlaylist);
                      }
                 }
            }
                
            Radio24191.getRepeatMode();

            // Restore the list and scroll positions
            if (radio.pendingScroll) {
                // Scroll restoring runs only when pendingScroll is set and a playlist exists. The
                // list is updated before the saved position is restored.
                radio.updateList(radio.getListView());
                radio.restoreScrollPosition();

            }
        }
    }

    @Override
    public final void onServiceDisconnected(
            ComponentName name) {
        // audioService keeps its last reference here, so serviceBound is the value that tracks the
        // connection.
        radio.serviceBound = false;
    }
}
