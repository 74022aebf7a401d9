/*
 * Service connection that links the Radio24160 screen to the audio playback service. On connect it
 * stores the service, refreshes the now-playing view and may resume playback. It then reconciles
 * the playlists: an empty service receives the screen's playlist, and a matching one is adopted by
 * the screen and its adapter. On disconnect only serviceBound is cleared.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24160AudioServiceConnection implements ServiceConnection {
   private static final String TAG = "AudioServiceConnection";
   final Radio24160 radio;

   Radio24160AudioServiceConnection(Radio24160 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder binder) {
      this.radio.audioService = (AudioService)((ServiceBinder)binder).getService();
      this.radio.serviceBound = true;
      Radio24160.ensureInitialized();
      this.radio.updateNowPlaying();
      // Playback resumes only if the player is paused on this screen's playlist.
      if(this.radio.audioService != null && this.radio.isPlayingThisPlaylist() && this.radio.audioService.getState() == PlaybackState.Paused) {
         Radio24160.resumeFromPause(this.radio);
      }

      if(this.radio.playlist != null && this.radio.audioService != null) {
         Playlist servicePlaylist = this.radio.audioService.getPlaylist();
         // A null or empty service playlist is replaced by the screen's, and the service takes the
         // repeat mode from Radio24160.
         if(servicePlaylist == null || servicePlaylist.size() == 0) {
            this.radio.audioService.setPlaylist(this.radio.playlist);
            this.radio.audioService.refresh();
            this.radio.audioService.setRepeatMode(Radio24160.getRepeatMode());
         } else if(this.radio.playlist.isSamePlaylist(servicePlaylist)) {
            // Adopting the service's instance gives the screen, the adapter and the service one
            // shared playlist object; a different non-empty playlist is left alone.
            this.radio.playlist = servicePlaylist;
            this.radio.audioService.refresh();
            this.radio.audioService.setRepeatMode(Radio24160.getRepeatMode());
            Radio24160.getRepeatMode();
            PlaylistAdapter listAdapter = (PlaylistAdapter)this.radio.getListAdapter();
            if(listAdapter != null) {
               listAdapter.setPlaylist(servicePlaylist);
            }
         }

         Radio24160.getRepeatMode();
         // With a playback start pending, the list view is updated and the counter is shown.
         if(this.radio.startPlaybackPending) {
            this.radio.updateListView(this.radio.getListView());
            this.radio.showCounter();
         }

      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      this.radio.serviceBound = false;
   }
}
