package com.mivorio.dev260045.app248543;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;

/**
 * The player. A station binds to it (action START) and hands it its playlist, then starts it with
 * the action intents its buttons send (play with the track's index, pause, stop, previous, next).
 * It plays the playlist's tracks with MediaPlayer, moves on at the end of a track by the playlist's
 * repeat and playlist modes, and tells the stations what it does through its broadcasts. While a
 * stream plays, its title on air, read from its status page, is the now-playing text.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, FocusListener {

    public static final String ACTION_START = "com.mivorio.dev260045.app248543.audio.action.START";
    public static final String ACTION_PLAY = "com.mivorio.dev260045.app248543.audio.action.PLAY";
    public static final String ACTION_PAUSE = "com.mivorio.dev260045.app248543.audio.action.PAUSE";
    public static final String ACTION_STOP = "com.mivorio.dev260045.app248543.audio.action.STOP";
    public static final String ACTION_PREVIOUS = "com.mivorio.dev260045.app248543.audio.action.PREVIOUS";
    public static final String ACTION_NEXT = "com.mivorio.dev260045.app248543.audio.action.NEXT";

    /**
     * Broadcast arguments
     * 1. STATE The PlaybackState's name
     * 2. PLAYER_TYPE The player type the last command named
     */
    public static final String BROADCAST_STATE_CHANGED = "com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED";

    /**
     * Broadcast argument NOW_PLAYING_TEXT
     */
    public static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED";

    /**
     * Broadcast argument SEEK_POSITION, in ms
     */
    public static final String BROADCAST_POSITION_CHANGED = "com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED";

    public static final String BROADCAST_TRACK_CHANGED = "com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED";

    /**
     * Broadcast argument ERROR_MESSAGE
     */
    public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app248543.broadcast.ERROR";

    public static final String TRACK_INDEX = "com.mivorio.dev260045.app248543.extra.TRACK_INDEX";
    public static final String PLAYER_TYPE = "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE";
    public static final String STATE = "com.mivorio.dev260045.app248543.extra.STATE";
    public static final String NOW_PLAYING_TEXT = "com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT";
    public static final String SEEK_POSITION = "com.mivorio.dev260045.app248543.extra.SEEK_POSITION";
    public static final String ERROR_MESSAGE = "com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE";

    // Delays (ms) and retry limits of the now-playing requests, with and without a connection
    static final long connectedDelay = 10000;
    static final long disconnectedDelay = 30000;
    static final long connectedMaxDelay = 30000;
    static final long disconnectedMaxDelay = 60000;
    static final int connectedMaxRetries = 5;
    static final int disconnectedMaxRetries = 3;
    static final long WIFI_METADATA_DELAY = 10000;
    static final long MOBILE_METADATA_DELAY = 30000;

    Playlist playlist;
    AudioItem currentItem;
    PlaybackState state = PlaybackState.Stopped;
    String nowPlayingText = "";
    int playerType;
    int retryCount;

    /**
     * Set when a loss of audio focus paused playback, which then resumes when focus returns.
     */
    boolean interrupted;

    final Handler handler = new Handler();
    final Runnable tickRunnable = new ServiceRunnable(this);
    RepeatingTask positionTimer;
    MediaPlayer player;
    AudioFocusHelper focusHelper;
    private Runnable pendingLoad;
    private ArtworkTask statusTask;

    /**
     * The audio cache, bound while the service lives: a downloaded track plays from its copy.
     */
    AudioCacheService cacheService;
    boolean cacheBound;
    private final AudioCacheConnection2 cacheConnection = new AudioCacheConnection2(this);

    /**
     * Plays a track of the playlist once it is downloaded, or found in the cache, when its
     * download was asked to play it (AUTOPLAY).
     */
    private final BroadcastReceiver autoPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(AudioCacheService.AUTOPLAY, false) && playlist != null) {
                int index = playlist.indexOfUri(intent.getStringExtra(AudioCacheService.FROM_URI));
                if (playlist.isValidIndex(index)) {
                    playTrack(index);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        focusHelper = new AudioFocusHelper(this, this);
        // Sends the position every 500 ms while a track plays
        positionTimer = new RepeatingTask(new ServiceRunnable(this));
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter(AudioCacheService.BROADCAST_DOWNLOADED);
        filter.addAction(AudioCacheService.BROADCAST_ALREADY_IN_CACHE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(autoPlayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(autoPlayReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The new client hears the state and the position once it has registered its receiver
        handler.post(new PlayerRefreshTask(this));
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            playerType = intent.getIntExtra(PLAYER_TYPE, playerType);
            if (ACTION_PLAY.equals(action)) {
                startTrack(intent.getIntExtra(TRACK_INDEX, -1));
            } else if (ACTION_PAUSE.equals(action)) {
                pause();
            } else if (ACTION_STOP.equals(action)) {
                stopPlayback(this);
            } else if (ACTION_PREVIOUS.equals(action)) {
                if (playlist != null) {
                    playlist.previous();
                    playTrack(playlist.getCurrentIndex());
                }
            } else if (ACTION_NEXT.equals(action)) {
                if (playlist != null) {
                    playlist.next(UpdateMode.MANUAL);
                    playTrack(playlist.getCurrentIndex());
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        positionTimer.stop();
        handler.removeCallbacksAndMessages(null);
        focusHelper.abandonFocus();
        player.release();
        unregisterReceiver(autoPlayReceiver);
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
        }
        super.onDestroy();
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * The playlist that the next commands' track indexes refer to. A playlist handed over in its
     * place no longer shows the service's state.
     */
    public void setPlaylist(Playlist newPlaylist) {
        if (playlist != null && playlist != newPlaylist) {
            playlist.setPlaybackState(PlaybackState.Stopped);
        }
        playlist = newPlaylist;
    }

    /**
     * Called after setPlaylist: the playlist shows the service's state, and the stations hear it.
     */
    public void refresh() {
        if (playlist != null) {
            playlist.setPlaybackState(state);
        }
        sendBroadcast(new Intent(BROADCAST_STATE_CHANGED)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(STATE, state.name())
                .putExtra(PLAYER_TYPE, playerType));
    }

    /**
     * Whether a playback that a loss of audio focus paused resumes when focus returns; stations
     * clear it before each command.
     */
    public void setAutoPlay(boolean autoPlay) {
        interrupted = autoPlay;
    }

    public void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    public PlaylistMode getPlaylistMode() {
        return (playlist != null) ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    public PlaybackState getState() {
        return state;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    /**
     * A track is loaded: preparing, playing or paused.
     */
    public boolean hasTrack() {
        return state != PlaybackState.Stopped;
    }

    /**
     * Playing, or about to play.
     */
    public boolean isPlaying() {
        return state == PlaybackState.Playing || state == PlaybackState.Preparing;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    /**
     * Nothing is played: a station that opens may start its own playlist.
     */
    public boolean isIdle() {
        return state == PlaybackState.Stopped;
    }

    /**
     * Busy with a track, of whichever playlist.
     */
    public boolean isActive() {
        return state != PlaybackState.Stopped;
    }

    /**
     * The current track is played over the network.
     */
    public boolean isStreaming() {
        return currentItem != null && currentItem.isRemote();
    }

    /**
     * The position in the current track in ms, -1 when no track is loaded.
     */
    public int getPosition() {
        return (state == PlaybackState.Playing || state == PlaybackState.Paused) ? player.getCurrentPosition() : -1;
    }

    /**
     * The current track's length in ms, -1 when no track is loaded.
     */
    public int getDuration() {
        return (state == PlaybackState.Playing || state == PlaybackState.Paused) ? player.getDuration() : -1;
    }

    /**
     * Back to the start of the current track.
     */
    public void rewind() {
        if (state == PlaybackState.Playing || state == PlaybackState.Paused) {
            player.seekTo(0);
            handler.post(tickRunnable);
        }
    }

    /**
     * The paused track, played again, resumes; an index that names no track plays the playlist's next
     * one (the first, or any in shuffle mode).
     */
    private void startTrack(int index) {
        if (playlist == null) {
            return;
        }
        // the playlist's current index may already name the new track (the station sets it first),
        // so the paused track is the one the player holds
        if (state == PlaybackState.Paused && currentItem != null && currentItem.isSameAs(playlist.getItem(index))) {
            resume();
            return;
        }
        if (!playlist.isValidIndex(index)) {
            playlist.next(UpdateMode.MANUAL);
            index = playlist.getCurrentIndex();
        }
        playTrack(index);
    }

    /**
     * Makes the track the current one and has it played; no track (the end of the playlist) stops.
     */
    private void playTrack(int index) {
        if (playlist == null || !playlist.isValidIndex(index)) {
            stopPlayback(this);
            return;
        }
        playlist.setCurrentIndex(index);
        currentItem = playlist.getItem(index);
        positionTimer.stop();
        cancelPending();
        setState(PlaybackState.Preparing);
        notifyChanged();
        prepareSource(getSourceUri());
        focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN);
        handler.post(new PlayRunnable(this, getSourceUri()));
    }

    /**
     * Opens the current track at uri (an asset's name in the playlist's folder, or an address) and
     * starts it once prepared. A stop that came before leaves the player alone.
     */
    void play(String uri) {
        if (state != PlaybackState.Preparing) {
            return;
        }
        player.reset();
        try {
            if (currentItem.isAsset()) {
                AssetFileDescriptor fd = getAssets().openFd(playlist.getFolder() + "/" + uri);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else if (cacheService != null && cacheService.isReady(uri) && new File(cacheService.getLocalPath(uri)).exists()) {
                player.setDataSource(cacheService.getLocalPath(uri));
            } else {
                player.setDataSource(uri);
            }
            player.prepareAsync();
        } catch (IOException e) {
            showError(this, getString(R.string.player_error_playback));
            stopPlayback(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (state == PlaybackState.Preparing) {
            mediaPlayer.start();
            setState(PlaybackState.Playing);
            positionTimer.start();
            if (currentItem.getTrackType().isStream()) {
                prepare(getSourceUri());
            }
        }
    }

    /**
     * The end of a track: the playlist picks the next one by its repeat and playlist modes.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        positionTimer.stop();
        if (playlist != null) {
            playlist.next(UpdateMode.AUTOMATIC);
            playTrack(playlist.getCurrentIndex());
        } else {
            stopPlayback(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // the server's status page tells which error it is
        new ArtworkTask(new PlaybackResultListener(this)).execute(getSourceUri());
        stopPlayback(this);
        return true;
    }

    private void pause() {
        if (state == PlaybackState.Playing) {
            player.pause();
            positionTimer.stop();
            setState(PlaybackState.Paused);
        }
    }

    private void resume() {
        if (state == PlaybackState.Paused) {
            focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN);
            player.start();
            setState(PlaybackState.Playing);
            positionTimer.start();
        }
    }

    @Override
    public void onFocusGained() {
        player.setVolume(1.0f, 1.0f);
        if (interrupted) {
            interrupted = false;
            resume();
        }
    }

    /**
     * Ducks while another app may play along; otherwise pauses until focus returns.
     */
    @Override
    public void onFocusLost(boolean canDuck) {
        if (canDuck) {
            player.setVolume(0.1f, 0.1f);
        } else if (state == PlaybackState.Playing) {
            pause();
            interrupted = true;
        }
    }

    private void setState(PlaybackState newState) {
        state = newState;
        refresh();
    }

    /**
     * Sends the position while a track is loaded.
     */
    void refreshPosition() {
        int position = getPosition();
        if (position != -1) {
            sendBroadcast(new Intent(BROADCAST_POSITION_CHANGED)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra(SEEK_POSITION, position));
        }
    }

    /**
     * The address of the current track, "" with none.
     */
    String getSourceUri() {
        return (currentItem != null) ? currentItem.getUri() : "";
    }

    /**
     * The now-playing text becomes the title of the current track, when it is the one at uri, and
     * is sent to the stations.
     */
    void prepareSource(String uri) {
        if (currentItem != null && currentItem.getUri().equals(uri)) {
            nowPlayingText = currentItem.getTitle();
            sendBroadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra(NOW_PLAYING_TEXT, nowPlayingText));
        }
    }

    void notifyChanged() {
        sendBroadcast(new Intent(BROADCAST_TRACK_CHANGED)
                .addCategory(Intent.CATEGORY_DEFAULT));
    }

    /**
     * Asks the stream at uri for its status; AudioTrackListener makes the title on air the
     * now-playing text and asks again later.
     */
    void prepare(String uri) {
        statusTask = new ArtworkTask(new AudioTrackListener(this));
        statusTask.execute(uri);
    }

    /**
     * The stream at uri is asked again after delay ms; a request still pending is dropped.
     */
    void scheduleLoad(String uri, long delay) {
        cancelPending();
        pendingLoad = new PrepareRunnable(this, uri);
        handler.postDelayed(pendingLoad, delay);
    }

    void cancelPending() {
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
        if (statusTask != null) {
            statusTask.cancel(true);
            statusTask = null;
        }
    }

    static void resetRetries(AudioService service) {
        service.retryCount = 0;
    }

    /**
     * The current item changed: the stations redraw.
     */
    static void onItemChanged(AudioService service) {
        service.refresh();
    }

    static void showError(AudioService service, String message) {
        service.sendBroadcast(new Intent(BROADCAST_ERROR)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(ERROR_MESSAGE, message));
    }

    static void stopPlayback(AudioService service) {
        service.positionTimer.stop();
        service.cancelPending();
        service.player.reset();
        service.focusHelper.abandonFocus();
        service.setState(PlaybackState.Stopped);
        service.stopSelf();
    }
}
