package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection24177
    implements ServiceConnection {

    /**
     * Takes the bound player. A player without a playlist gets this screen's; one that holds this
     * station's playlist keeps it, and the screen takes that instance over. Then the now-playing
     * display follows the player.
     */
    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        radio.serviceBound = true;
        if (radio.playlist != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
            } else if (radio.playlist.isSamePlaylist(servicePlaylist)) {
                radio.playlist = servicePlaylist;
                radio.audioService.refresh();
                radio.updateList(radio.getListView());
            }
        }
        radio.updateNowPlaying();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        radio.serviceBound = false;
    }

    final Radio24177 radio;

    AudioServiceConnection24177(Radio24177 radio1) {
        radio = radio1;
    }
}
