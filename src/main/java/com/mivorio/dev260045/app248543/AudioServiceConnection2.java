package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the screen to the audio service and reconciles the two playlists once connected. A
 * non-empty service list replaces the local one. A null or empty one is replaced by the local
 * list, which is then reloaded and given the current mode. A pending reload runs last and its flag
 * is cleared.
 */
final class AudioServiceConnection2 implements ServiceConnection {

    /**
     * Tag value for debug trace logging.
     */
    private static final String TAG = "AudioServiceConnection";

    /**
     * The Activity instance.
     */
    final Radio69188 radio;

    /**
     * Constructs a new ServiceConnection.
     *
     * @param screen The parent screen.
     */
    AudioServiceConnection2(final Radio69188 screen) {
        radio = screen;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {

        // Get the Service instance.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();

        // Store the bound state.
        radio.serviceBound = true;

        // Sync the playback UI.
        Radio69188.syncPlaybackUi();
        // The paused state is restored only when this screen's playlist is the one in play and the
        // service reports Paused.
        radio.updatePlayback();

        // Check current state.
        if ((radio.audioService != null) && radio.isPlayingPlaylist()) {

            // Is paused?
            if (radio.audioService.getState() == PlaybackState.Paused) {

                // Restore the paused state.
                Radio69188.restorePausedState(radio);
            }
        }

        // Check if the local list is playing.
        if ((radio.playlist != null) && (radio.audioService != null)) {

            // Get the service playlist.
            Playlist playlist = radio.audioService.getPlaylist();

            // Does the service in turn have a playlist?
            if ((playlist != null) && (playlist.size() != 0)) {

                // Is the local playlist different from the playlist in the
                // AudioService?
                if (radio.playlist.differsFrom(playlist)) {

                    // Yes. Copy the service playlist to our local instance.
                    radio.playlist = playlist;

                    // Reload the current item.
                    radio.audioService.refresh();

                    // Set the playlist mode.
                    radio.audioService.setRepeatMode(Radio69188.getPlaybackMode());

                    // Read the playback mode.
                    Radio69188.getPlaybackMode();

                    // Update the adapter.
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    // After radio.playlist is replaced, the adapter is switched to the same list
                    // object. A null adapter is skipped.
                    if (adapter != null) {

                        // Update the adapter so we don't select the wrong
                        // list item.
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {

                // Push our playlist into the AudioService so the service and
                // activity are using the same list of items.
                radio.audioService.setPlaylist(radio.playlist);

                // Load the current item.
                radio.audioService.refresh();

                // Set the playlist mode.
                radio.audioService.setRepeatMode(Radio69188.getPlaybackMode());
            }

            // Read the playback mode.
            Radio69188.getPlaybackMode();

            // Pending playlist reload?
            if (radio.refreshPending) {

                // Reload the playlist.
                radio.refreshList(radio.getListView());

                // Reset the flag.
                Radio69188.clearReloadFlag(radio);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // Only the bound flag is cleared here. The audioService field is not reset.
        radio.serviceBound = false;
    }
}
