/*
 * Connects Radio24186 to the playback service and reconciles their playlists. On connect it stores
 * the service, marks it bound, refreshes playback state, and starts progress updates if the
 * service is paused on this radio's playlist. It then makes screen and service agree on one
 * playlist. An empty service takes the screen's list. A differing service list replaces the
 * screen's list and is pushed into the list adapter. Disconnect only clears serviceBound;
 * audioService keeps its reference.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection22 implements ServiceConnection { 
  final Radio24186 radio;
  private static final String TAG = "AudioServiceConnection";

  AudioServiceConnection22(Radio24186 radio) {
    this.radio = radio;}
  
  @Override
  public final void onServiceConnected(ComponentName name,
      IBinder binder) {
    radio.audioService = (AudioService) ((ServiceBinder)
        (binder)).getService();
    radio.serviceBound = true;
    Radio24186.access$3700();
    radio.refreshPlaybackState();
    // audioService is rechecked because getService may hand back null; without the check getState
    // would throw.
    if (radio.audioService != null
        && radio.isServiceOnPlaylist()
        && (radio
            .audioService.getState() == PlaybackState.Paused)) {
      radio.startProgressUpdates();
    }

    if (radio.playlist != null
        && radio.audioService != null) {
      Playlist audioPlaylist = radio.audioService.getPlaylist();
      // A null or size-0 service playlist gets the screen's list plus the screen's repeat mode,
      // e.g. a freshly started service.
      if (audioPlaylist == null
          || audioPlaylist.size() == 0) {
        radio.audioService
            .setPlaylist(radio.playlist);
        radio.audioService.refresh();
        radio.audioService.setRepeatMode(radio.getRepeatMode());
      } else if (
          radio.playlist
              .differsFrom(audioPlaylist)) {
        // When both lists exist and differ, the service's list wins, so the screen shows what the
        // service will actually play.
        radio.playlist = audioPlaylist;
        radio.audioService.refresh();
        radio.audioService.setRepeatMode(radio.getRepeatMode());
        radio.getRepeatMode();
        PlaylistAdapter adapter = ((PlaylistAdapter)
            (radio.getListAdapter()));
        if (adapter != null) {
          adapter.setPlaylist(audioPlaylist);
        }
      }
      radio.getRepeatMode();
      // refreshPending is only read here; nothing in this class resets it.
      if (radio.refreshPending) {
        radio.updateListView(radio.getListView());
        radio.stopProgressUpdates();
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    radio.serviceBound = false;
  }
}
