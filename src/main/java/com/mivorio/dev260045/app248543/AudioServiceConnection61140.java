/*
 * Connects the Radio61140 activity to the audio playback service. On connect it stores the
 * service, refreshes the playback UI, starts the counter blink for a paused playlist, and then
 * matches the activity's playlist with the service's. The service keeps a matching non-empty
 * playlist; otherwise the activity's playlist is handed to it. Disconnecting only clears the bound
 * flag.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection61140 implements ServiceConnection {
	
	AudioServiceConnection61140(Radio61140 r) {
		radio = r;
	}
	final Radio61140 radio;

	private static final String TAG = "AudioServiceConnection";
			
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The binder must be a ServiceBinder; any other binder type throws ClassCastException
		// here.
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;

		Radio61140.getLogTag();
		radio.refreshPlaybackUi();

		// Should we be paused?
		if ((radio.audioService != null) && radio.isPlayingPlaylist() && (radio.audioService.getState() == PlaybackState.Paused)) {
			// The counter blinks only when a playlist is loaded and the service reports it is
			// paused.
			radio.startCounterBlink();
		}
		
		// If we have a playlist instance, assign it.
		if ((radio.playlist != null) && (radio.audioService != null)) {
			
			Playlist pl = radio.audioService.getPlaylist();
			
			// Does the service already hold a playlist?
			if ((pl != null) && (pl.size() != 0)) {
				
				// Only a matching playlist is adopted; a different non-empty playlist in the
				// service stays there, and the activity keeps its own.
				if (radio.playlist.isSamePlaylist(pl)) {
					// Take over the service's playlist.
					radio.playlist = pl;
					radio.audioService.refresh();
					radio.audioService.setRepeatMode(Radio61140.getRepeatMode());
					Radio61140.getRepeatMode();
					
					// The adapter is pointed at the service's instance so the list shows the
					// object the service plays from.
					PlaylistAdapter upa = (PlaylistAdapter) radio.getListAdapter();
					if (upa != null) {
						upa.setPlaylist(pl);
					}
				}
			
			} else {
				
				// Hand our playlist to the service.
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setRepeatMode(Radio61140.getRepeatMode());
			}
			
			Radio61140.getRepeatMode();
			// A refresh requested before binding is carried out now that the playlist has been
			// settled.
			if (radio.refreshPending) {
				radio.refreshList(radio.getListView());
				radio.refreshPlaybackUi();
			}
			
		}
						
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// audioService keeps its last value, so code that tests it for null still finds the old
		// service.
		radio.serviceBound = false;
	}

}
