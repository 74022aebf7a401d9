/*
 * Connects Radio24178 to a bound AudioService and reconciles the two playlists once connected. On
 * connect it stores the service, sets serviceBound and refreshes playback, and it may start the
 * position timer. It then either takes the service's non-empty playlist or pushes the activity's
 * playlist into a service that has none. Disconnect only clears serviceBound and leaves the
 * service reference set.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection24178
    implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.service = (AudioService) ((ServiceBinder) ibinder).getService();
        radio.serviceBound = true;
        Radio24178.access$3700();
        radio.refreshPlayback24178();
        // The time text blinks only when the service is paused on this activity's playlist.
        if (radio.service != null && radio.isPlayingPlaylist24178() && radio.service.getState() == PlaybackState.Paused)
            radio.startPositionTimer24178();
        // Nothing below runs when the activity has no playlist.
        if (radio.playlist != null && radio.service != null) {
            Playlist playlist = radio.service.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // adopt the service's playlist when it holds the same content
                if (radio.playlist.differsFrom(playlist)) {
                    radio.playlist = playlist;
                    radio.service.refresh();
                    radio.service.setRepeatMode(Radio24178.access$4400());
                    Radio24178.access$4400();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter) radio.getListAdapter();
                    if (playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else {
                // A null or empty service playlist is filled from the activity's, then refreshed
                // and given the repeat mode that access$4400 returns.
                radio.service.setPlaylist(radio.playlist);
                radio.service.refresh();
                radio.service.setRepeatMode(Radio24178.access$4400());
            }
            Radio24178.access$4400();
            // The list adapter is updated and playback refreshed a second time only when
            // scrollToPlaying is set.
            if (radio.scrollToPlaying) {
                radio.updateListAdapter24178(radio.getListView());
                radio.refreshPlayback24178();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        radio.serviceBound = false;
    }

    private static final String TAG = "AudioServiceConnection";
    final Radio24178 radio;

    AudioServiceConnection24178(Radio24178 radio1) {
        radio = radio1;
    }

}
