/*
 * Service connection that links the Radio24159 screen to the audio playback service and brings
 * their playlists into line. On connect it stores the service and refreshes the playback UI. It
 * resumes if the service is paused on this screen's playlist. It then either hands its playlist to
 * an empty service or adopts the service's copy when both are the same playlist. On disconnect it
 * only clears serviceBound.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24159AudioServiceConnection implements ServiceConnection {
   private static final String TAG = "AudioServiceConnection";
   final Radio24159 radio;

   Radio24159AudioServiceConnection(Radio24159 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder binder) {
      this.radio.audioService = (AudioService)((ServiceBinder)binder).getService();
      this.radio.serviceBound = true;
      Radio24159.ensureInitialized();
      this.radio.updatePlaybackUi();
      if(this.radio.audioService != null && this.radio.isPlayingThisPlaylist() && this.radio.audioService.getState() == PlaybackState.Paused) {
         Radio24159.resumeFromPause(this.radio);
      }

      if(this.radio.playlist != null && this.radio.audioService != null) {
         Playlist servicePlaylist = this.radio.audioService.getPlaylist();
         // A null or empty service playlist is replaced by the screen's, and the service takes the
         // screen's repeat mode.
         if(servicePlaylist == null || servicePlaylist.size() == 0) {
            this.radio.audioService.setPlaylist(this.radio.playlist);
            this.radio.audioService.refresh();
            this.radio.audioService.setRepeatMode(this.radio.getRepeatMode());
         } else if(this.radio.playlist.isSamePlaylist(servicePlaylist)) {
            // Adopting the service's instance makes the screen, its adapter and the service share
            // one playlist object; a different non-empty playlist is left untouched.
            this.radio.playlist = servicePlaylist;
            this.radio.audioService.refresh();
            this.radio.audioService.setRepeatMode(this.radio.getRepeatMode());
            this.radio.getRepeatMode();
            PlaylistAdapter listAdapter = (PlaylistAdapter)this.radio.getListAdapter();
            if(listAdapter != null) {
               listAdapter.setPlaylist(servicePlaylist);
            }
         }

         this.radio.getRepeatMode();
         // When a reload was pending, the list is rebuilt and blinking stops.
         if(this.radio.playlistReloadPending) {
            this.radio.updateList(this.radio.getListView());
            this.radio.stopBlinking();
         }

      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      this.radio.serviceBound = false;
   }
}
