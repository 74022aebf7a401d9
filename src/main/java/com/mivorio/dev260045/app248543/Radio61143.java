/*
 * Shows a radio playlist as a list and controls its playback through a bound AudioService, sending
 * downloads and deletions to AudioCacheService. The playlist is built at once from XML resources
 * or, when expandable, obtained from Radio61143_PlaylistManager, which loads or expands it and
 * answers with broadcasts. onStart binds both services and registers three receivers; onStop may
 * save the playlist and undoes the rest, so broadcasts update the screen only in between. List
 * clicks, buttons and the context menu turn list positions into playlist indexes for the service,
 * and the track info lookup keeps its fields across recreation in the instance state.
 */
package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio61143 extends SherlockListActivity implements View.OnClickListener {

    private static final String TAG = "AudioActivity";

    /**
     * Category passed with every Analytics event and with the session this activity opens.
     */
    private static final String ACTIVITY_TYPE = "Radio";

    // Player type passed to the audio service.
    private static final int mPlayerType = 3;

    private static boolean keepScreenOn = true;

    /**
     * Created and registered in onStart, unregistered and nulled in onStop; while it is null no
     * playlist manager broadcast reaches the screen.
     */
    private Radio61143$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Any task held here is cancelled and cleared in onStop.
     */
    private SecondaryRefreshAudioCacheTask loadTask;

    private static final String INITIAL_COUNTER_STRING = "0:00";

    // Dialog identifiers.
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    /**
     * The progress dialog for this ID starts the metadata lookup in onPrepareDialog;
     * DIALOG_TRACK_INFO then shows the fields that lookup fills in.
     */
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    private static final int EPISODE_ACTIVITY_RESULT = 1;

    /**
     * True when the playlist comes from the playlist manager rather than being built in onCreate;
     * it is kept in the instance state and decides whether onStop saves and whether onRestart
     * reloads or expands.
     */
    private boolean playlistExpandable;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the maximum age sent with a normal load
     * request.
     */
    static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;

    private static final String PLAYLIST = "PLAYLIST";

    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

    /**
     * Bundle key for the list view's own saved state, written in onSaveInstanceState and read in
     * onRestoreInstanceState.
     */
    private static final String LIST_STATE = "listState";

    /**
     * Set when the activity hands over a non-configuration instance and cleared again in every
     * onPause.
     */
    private boolean retainingInstance;

    // Saved state of the list view.
    private Parcelable listState;

    // Audio service.

    String statusText;
    /**
     * Cleared in onDestroy; playback paths check it for null and then do nothing, or fall back to
     * moving the activity's own playlist.
     */
    AudioService audioService;
    /**
     * Receives the audio service broadcasts from onStart to onStop; null outside that span.
     */
    private Radio61143$AudioServiceReceiver audioServiceReceiver;

    /**
     * When null, downloads and deletes are sent to the cache service as intents instead of direct
     * calls, while cancelling, the rewind priority reset and isFileCached do nothing;
     * clearCacheState resets it.
     */
    AudioCacheService audioCacheService;
    /**
     * Checked by onStart before binding and cleared by onStop after unbinding.
     */
    boolean cacheServiceBound;

    private Radio61143$SetRingtoneReceiver ringtoneReceiver;

    // Shared preferences name used with getSharedPreferences().
    public final static String SOUNDBOARD_PREFS_NAME =
            "com.mivorio.dev260045.app248543.SoundBoardActivity";
    /**
     * Preferences file holding PLAYLIST_MODE and REPEAT_MODE; the list position goes to the
     * activity's own getPreferences file instead.
     */
    public final static String AUDIO_PREFS_NAME =
            "com.mivorio.dev260045.app248543.AudioActivity";

    // Shared preferences keys:
    // Key used to save the current playlist mode (shuffle or sequential).
    public final static String PLAYLIST_MODE = "PLAYLIST_MODE";

    // Key used to save the repeat mode (off, repeat one track, or repeat
    // all tracks).
    public final static String REPEAT_MODE = "REPEAT_MODE";

    // Keys for the index and offset of the first visible item in the list.
    private static final String LISTVIEW_INDEX = "listIndex";
    /**
     * Pixel offset of the first visible row's top, saved by saveListPosition and passed back to
     * setSelectionFromTop.
     */
    private static final String LISTVIEW_OFFSET = "listTop";

    // MenuItem used to refresh the list.
    private MenuItem refreshMenuItem;

    // Flag that indicates whether to start the refresh action when it becomes
    // available.
    private boolean startProgressWhenReady;

    // Flag that indicates whether the refresh action is needed.
    private boolean needRefreshAction;

    // Offset added to list positions to get playlist indexes.
    private int positionOffset;

    /**
     * These IDs are used as context menu group IDs while the item ID carries the list position, so
     * onContextItemSelected switches on getGroupId, not getItemId.
     */
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
    /**
     * Groups 11 to 19 have handlers in onContextItemSelected, while onCreateContextMenu adds only
     * groups 1 to 4 and 6.
     */
    private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
    private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
    private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
    private static final int ID_CONTEXT_MENU_STREAM = 14;
    private static final int ID_CONTEXT_MENU_PLAY = 15;
    private static final int ID_CONTEXT_MENU_PAUSE = 16;
    private static final int ID_CONTEXT_MENU_STOP = 17;
    private static final int ID_CONTEXT_MENU_REWIND = 18;
    private static final int ID_CONTEXT_MENU_DELETE = 19;

    /**
     * Replaced in every onStart by the value from PodcastPreferences.
     */
    private PlaybackSource streamType = PlaybackSource.STREAM;

    /**
     * -1 means not yet resolved; onCreate asks ActionBarHelper for it once and later theme and app
     * name calls reuse it.
     */
    private int themeStyle = -1;
    private static ThemeHelper themeHelper = new ThemeHelper();

    // Flag indicates which context menu commands are enabled.
    private boolean ringtoneMenuEnabled = false;
    private boolean notificationMenuEnabled = false;
    private boolean alarmMenuEnabled = false;
    /**
     * With these defaults the context menu offers track info and share; the ringtone, notification
     * and alarm entries and their handlers act only if their flags are set.
     */
    private boolean shareMenuEnabled = true;

    // Flag indicates that the share item is visible.
    private boolean shareVisible = false;

    boolean forceRefresh = false;

    // Image view that shows the artwork.
    private ImageView albumArt;

    /**
     * The playlist shown in the list; the playlist manager receiver replaces it, and the playback
     * paths hand it to the service with setPlaylist.
     */
    Playlist playlist;

    SecondaryRefreshAudioCacheTask backgroundTask;

    /**
     * Posts the failure and dismiss runnables from onPrepareDialog so they run after the dialog
     * has been prepared.
     */
    private final Handler uiHandler = new Handler();

    // Buttons for play, pause and stop.
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    // Text view that shows the now playing text.
    private TextView nowPlayingView;
    // Text view that shows the now playing position.
    TextView positionView;

    // Seekbar used to seek within a track.
    SeekBar seekBar;

    /**
     * Rotation of the default display when onCreate ran, or -1 if there was no display.
     */
    private int displayRotation = -1;

    // Toast used for status messages.
    private Toast statusToast = null;

    // Connection to the audio service.
    private ServiceConnection playerConnection = new
            SecondaryPlayerServiceConnection(this);

    /**
     * True while connected to the audio service; onStop unbinds when this or bindPending is set.
     */
    boolean serviceBound = false;

    /**
     * Set when bindService is called and cleared by onStop, so onStart does not bind a second time
     * while the first request is outstanding.
     */
    private boolean bindPending = false;
    /**
     * Set when the cache bind is requested and cleared by onStop, which also unbinds a bind that
     * has not connected yet.
     */
    private boolean cacheBindPending = false;

    private ServiceConnection cacheConnection = new
            SecondaryCacheServiceConnection(this);

    // Blinks the position text while playback is paused.
    RepeatingTask progressTicker = new RepeatingTask(
            new SecondaryBlinkRunnable(this));

    // Runnable used to update the player's progress.
    Runnable positionUpdater = new SecondaryProgressUpdater(this);

    // Track info dialog state.
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, saved with the instance state and reset to 0 by
     * updateTrackInfoView.
     */
    int trackInfoScrollY;
    /**
     * These track info fields are saved and restored with the instance state; a null or empty one
     * hides its whole row in the dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being looked up; saved as "GettingTrackInfo" with the instance state and
     * cleared when a lookup ends or fails to start.
     */
    AudioItem trackInfoItem;
    /**
     * The running lookup task; onDestroy cancels it.
     */
    Cancellable trackInfoTask;
    /**
     * True while the track info dialog is to show its fields; saved with the instance state and
     * read back in onCreate.
     */
    boolean showingTrackInfo;

    /**
     * When true, updatePlaylistView plays track 0 if the service is idle or busy with another
     * playlist and then clears it; onCreate starts it false.
     */
    boolean scrollToPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist);

        // The subtitle stub is swapped for the status bar layout; an inflated ID of -1, which is
        // View.NO_ID, keeps the ID of the layout's own root view.
        ViewStub stub = (ViewStub) findViewById(R.id.subtitle);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio61143_status_bar);
            stub.setInflatedId(-1);
            View statusBar = stub.inflate();
            if (statusBar == null) {
                stub.setVisibility(View.GONE);
            }
            else {
                TextView text = (TextView) statusBar.findViewById(R.id.nowplaying_textview);
                if (text != null) {
                    try {
                        // A color that fails to parse throws IllegalArgumentException, which is
                        // caught so the layout's own color stays.
                        text.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ia) {
                        // Keep the default text color.
                    }
                }
            }
        }

        // Each button is looked up once and sends its clicks to onClick; updatePlayPauseButtons
        // repeats the lookup for play and pause if they are still null.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play_button);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause_button);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        if (stopButton == null) {
            stopButton = (ImageButton) findViewById(R.id.stop_button);
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        Analytics.init(this);

        // Resolved once per instance; a value already set is not asked for again.
        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false,
                themeHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }
        // Get a reference to the list view and register it to show the
        // context menu.
        ListView listView = getListView();

        // Long-pressing a row now calls onCreateContextMenu with an AdapterContextMenuInfo for
        // that row.
        registerForContextMenu(listView);

        albumArt = (ImageView) findViewById(R.id.podcast_item_album_art);
        if (albumArt != null) {
            ImageLoader.loadImage(albumArt, getResources(),
                    R.drawable.app_icon);
        }

        View hero = findViewById(R.id.hero);
        if (hero != null) {
            // ARGB 0x7F333333 is dark grey at alpha 0x7F, roughly half opaque.
            hero.setBackgroundColor(0x7F333333);
        }

        // True when a track info lookup or dialog was open before recreation; it then forces a max
        // age of 0 on the playlist load below.
        boolean wasShowingCounter = false;

        if (savedInstanceState != null) {

            // Show the track info dialog if its state was saved.
            showingTrackInfo = savedInstanceState.getBoolean(
                    "ShowingTrackInfo");

            trackInfoItem = savedInstanceState.getParcelable(
                    "GettingTrackInfo");
            wasShowingCounter = (trackInfoItem != null) || showingTrackInfo;

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            // Restores the last status text so it shows before the service reports anything new.
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setNowPlayingText(statusText);
            }

            // These two refresh flags let the refresh animation resume once the options menu
            // exists again.
            startProgressWhenReady = savedInstanceState.getBoolean(
                    "StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

            // The saved value is overwritten below when the manager is not running.
            playlistExpandable =
                    savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        scrollToPlaying = false;

        // When Radio61143_PlaylistManager.isRunning reports true, no request is sent here and only
        // the refresh flags are set; otherwise the playlist is obtained now.
        if (!Radio61143_PlaylistManager.isRunning(this)) {
            // isExpandable is given the track-type and file resources, and its answer chooses
            // between asking the manager and building the playlist here.
            playlistExpandable = Playlist.isExpandable(this, R.xml.playlist4,
                    R.xml.playlist1);
            if (playlistExpandable) {

                // An expandable playlist needs the refresh item in the options menu.
                needRefreshAction = true;

                // Ask the playlist manager to load the saved playlist; it is
                // expanded later if it cannot be loaded.
                long maxAgeMillisecs;
                // One day normally, 0 when track info was being shown or looked up; the manager
                // applies the limit to the saved file.
                if (!showingTrackInfo && !wasShowingCounter) {
                    maxAgeMillisecs = MAX_AGE_MILLISECS;
                }
                else {
                    maxAgeMillisecs = 0;
                }

                // The outcome arrives later as a PLAYLIST_LOADED broadcast, or as
                // PLAYLIST_NOT_LOADED, which makes the receiver start an expansion.
                loadPlaylist(maxAgeMillisecs);
            }
            else {

                // If the playlist is not expandable, we can create it now.
                playlist = new PlaylistBuilder(this)
                        .setName("Radio61143/radio_playlist_248543_260045_61143")
                        .setResources(this, R.xml.playlist1, R.xml.playlist2,
                                R.xml.playlist3, R.xml.playlist4)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                // The directly built playlist is shown at once; no broadcast is involved.
                updatePlaylistView(listView);
            }
        }
        else {

            // The Playlist Manager is already active.
            if (savedInstanceState == null) {
                // Only a fresh start recomputes these; after recreation they already came from the
                // saved state.
                playlistExpandable = Playlist.isExpandable(this, R.xml.playlist4,
                        R.xml.playlist1);
                needRefreshAction = playlistExpandable;
            }

            // If the playlist is being expanded show the refresh action.
            if (Radio61143_PlaylistManager.isExpanding(this)) {
                // If the menu does not exist yet, showRefreshAction only sets the flag that
                // onCreateOptionsMenu acts on.
                showRefreshAction();
            }
        }

        // The volume keys then adjust the music stream even when nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this);
        AppSetup.init(this);

        // Set the current display rotation.
        WindowManager windowManager =
                (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // The helper runs first because super.onBackPressed finishes the activity by default.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Swaps the refresh item's icon for the progress layout; before the options menu exists it
     * only sets startProgressWhenReady, and onCreateOptionsMenu calls this again.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.refresh_progress);
            startProgressWhenReady = false;
        }
        else {
            // Remember that the refresh action must be enabled when it becomes
            // available.
            startProgressWhenReady = true;
        }
    }

    /**
     * Clearing the flag stops a later onCreateOptionsMenu from restarting the animation.
     */
    void hideRefreshAction () {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    @Override
    public void onClick(View view) {

        if (view != null) {

            switch (view.getId()) {
                // Hands the playlist to the service and asks it to play from the playlist's
                // current index, 0 without a playlist, with this activity's player type; without a
                // service nothing happens.
                case R.id.play_button:

                    if (audioService != null) {
                        audioService.setPlaylist(playlist);
                        audioService.refresh();
                        Intent intent = new Intent(audioService.getPlayAction(),
                                null, this, audioService.getClass());
                        int playPosition = 0;
                        if (playlist != null) {
                            playPosition = playlist.getCurrentIndex();
                        }
                        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
                                playPosition);
                        intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE",
                                mPlayerType);
                        startService(intent);
                        Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61143");
                    }
                    break;

                // Pause and stop only send the service its own action; without a service they do
                // nothing.
                case R.id.pause_button:

                    if (audioService != null) {
                        startService(new Intent(audioService.getPauseAction(),
                                null, this, audioService.getClass()));
                    }
                    break;

                case R.id.stop_button:

                    if (audioService != null) {
                        startService(new Intent(audioService.getStopAction(),
                                null, this, audioService.getClass()));
                    }
                    break;

                case R.id.replay_button:
                    // When the service holds this playlist it moves to the previous track itself,
                    // and isCurrentPlaylistPlaying being true guarantees audioService is set;
                    // otherwise only the playlist's current index moves and the rows are redrawn.
                    if (isCurrentPlaylistPlaying()) {
                        startService(new Intent(audioService.getPreviousAction(),
                                null, this, audioService.getClass()));
                    }
                    else if (playlist != null) {
                        playlist.previous();
                        final BaseAdapter adapter =
                                (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_noplaylist,
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.next_button:

                    if (isCurrentPlaylistPlaying()) {
                        startService(new Intent(audioService.getNextAction(),
                                null, this, audioService.getClass()));
                    }
                    else if (playlist != null) {
                        // Same as the previous button but forward, with UpdateMode.MANUAL.
                        playlist.next(UpdateMode.MANUAL);
                        final BaseAdapter adapter =
                                (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_noplaylist,
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.shuffle_button:

                    // Toggle: SEQUENTIAL becomes SHUFFLE and any other mode becomes SEQUENTIAL,
                    // with a toast naming the new mode.
                    if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                        setPlaylistMode(PlaylistMode.SHUFFLE,
                                getString(R.string.message_playlistMode_shuffle));
                    }
                    else {
                        setPlaylistMode(PlaylistMode.SEQUENTIAL,
                                getString(R.string.message_playlistMode_sequential));
                    }
                    break;

                case R.id.repeat_button:

                    // Cycles OFF, ONE_TRACK, ALL_TRACKS, OFF, reading the current mode from the
                    // preferences with OFF as default, not from the playlist; a stored name that
                    // is not a RepeatMode makes valueOf throw.
                    switch (RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME,
                            MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()))) {
                        case OFF:
                            setRepeatMode(RepeatMode.ONE_TRACK,
                                    getString(R.string.message_repeatMode_one_track));
                            break;

                        case ONE_TRACK:
                            setRepeatMode(RepeatMode.ALL_TRACKS,
                                    getString(R.string.message_repeatMode_all_tracks));
                            break;

                        case ALL_TRACKS:
                            setRepeatMode(RepeatMode.OFF,
                                    getString(R.string.message_repeatMode_off));
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected (android.view.MenuItem item) {

        // The item ID is the list position put there by onCreateContextMenu, turned into a
        // playlist index below; for example position 3 with an offset of 2 gives index 5. An ID of
        // -1 goes straight to the superclass.
        int index = item.getItemId();
        boolean returnValue = true;
        if (index != -1) {

            // Adjust the index if there is a playlist.
            index += positionOffset;

            // Only the rewind case sets this, so the rows are redrawn at the end.
            boolean refresh = false;

            switch (item.getGroupId()) {

                // Set the current item as ringtone.
                case ID_CONTEXT_MENU_RINGTONE:
                    // Each sound type acts only while its flag is set, even when its group reaches
                    // this method.
                    if (ringtoneMenuEnabled) {
                        setAsRingtone(index,  RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                // Set the current item as notification sound.
                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                    if (notificationMenuEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                // Set the current item as alarm sound.
                case ID_CONTEXT_MENU_ALARM_SOUND:
                    if (alarmMenuEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                // Share the item.
                case ID_CONTEXT_MENU_SHARE:
                    if (shareMenuEnabled) {

                        // Shares the item's label as plain text; an empty label is replaced by the
                        // track title built from the app name.
                        Intent intent = null;
                        if (playlist != null){

                            AudioItem item1 = playlist.getItem(index);
                            if (item1 != null) {

                                String trackName = getTrackLabel(item1);
                                if (trackName.length() == 0) {
                                    trackName = getString(R.string.track_title,
                                            ActionBarHelper.getAppName(this,
                                                    themeStyle));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, trackName);
                            }
                            else {
                                // A missing item or playlist reports an error and nothing is
                                // shared.
                                Toast.makeText(this, R.string.error_noplaylistitem,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_noplaylist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                // Show Track Info dialog.
                case ID_CONTEXT_MENU_TRACK_INFO:

                    if (playlist != null) {

                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            audioItem.getTrackType().isStream();
                            // Stored before showDialog because onPrepareDialog for the progress
                            // dialog reads it to start the lookup.
                            trackInfoItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;

                // Download the item and play it when ready.
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:

                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            // Only downloadable items that are not streams are fetched: directly
                            // through a bound cache service, or else by a DOWNLOAD intent to
                            // AudioCacheService. The two download cases differ only in the third
                            // download argument and in the AUTOPLAY extra, true here.
                            if (audioItem.isDownloadable()) {
                                if (!audioItem.getTrackType().isStream()) {
                                    if (audioCacheService != null) {
                                        audioCacheService.download(
                                                audioItem.getUri(), false, true);
                                    }
                                    else {

                                        Intent intent = new Intent(
                                                "com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
                                                null,
                                                getApplicationContext(),
                                                AudioCacheService.class);
                                        intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
                                                audioItem.getUri());
                                        intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY",
                                                true);
                                        startService(intent);
                                    }
                                    Analytics.trackEvent(ACTIVITY_TYPE,
                                            "Play", "Radio61143");
                                }
                            }
                        }
                    }
                    break;

                // Download the item but do not play it.
                case ID_CONTEXT_MENU_DOWNLOAD:

                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            if (audioItem.isDownloadable()) {
                                if (!audioItem.getTrackType().isStream()) {
                                    if (audioCacheService != null) {
                                        audioCacheService.download(
                                                audioItem.getUri(), false, false);
                                    }
                                    else {

                                        Intent intent = new Intent(
                                                "com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
                                                null,
                                                getApplicationContext(),
                                                AudioCacheService.class);
                                        intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
                                                audioItem.getUri());
                                        intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY",
                                                false);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // Cancel the download.
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:

                    // Cancelling needs a bound cache service; there is no intent fallback.
                    if ((playlist != null) && (audioCacheService != null)) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                // Stream the item.
                case ID_CONTEXT_MENU_STREAM:

                    // Streaming and playing take the same path through playTrack.
                    playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61143");
                    break;

                // Play an item.
                case ID_CONTEXT_MENU_PLAY:

                    playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61143");
                    break;

                // Pause an item.
                case ID_CONTEXT_MENU_PAUSE:
                    // Pause, stop and rewind act on the service only when it holds this playlist
                    // and the index is its current track; each first refreshes the service and
                    // switches auto play off.
                    if (audioService != null) {
                        if (playlist != null) {
                            if (playlist.isSamePlaylist(audioService.getPlaylist())
                                    && playlist.isCurrentIndex(index)) {
                                audioService.refresh();
                                audioService.setAutoPlay(false);
                                startService(new Intent(audioService.getPauseAction(),
                                        null, this, audioService.getClass()));
                            }
                        }
                    }
                    break;

                // Stop an item.
                case ID_CONTEXT_MENU_STOP:
                    if (audioService != null) {
                        if (playlist != null) {
                            if (playlist.isSamePlaylist(audioService.getPlaylist())
                                    && playlist.isCurrentIndex(index)) {
                                audioService.refresh();
                                audioService.setAutoPlay(false);
                                startService(new Intent(audioService.getStopAction(),
                                        null, this, audioService.getClass()));
                            }
                        }
                    }
                    break;

                // Rewind an item.
                case ID_CONTEXT_MENU_REWIND:
                    if (audioService != null) {
                        if (playlist != null) {
                            if (playlist.isSamePlaylist(audioService.getPlaylist())
                                    && playlist.isCurrentIndex(index)) {
                                audioService.refresh();
                                audioService.setAutoPlay(false);
                                audioService.rewind();
                                // The item's cache priority is reset to 0 with the rewind;
                                // otherwise, with a bound cache service, only that reset happens.
                                if (audioCacheService != null) {
                                    audioCacheService.setPriority(
                                            playlist.getUri(index), 0);
                                }
                                refresh = true;
                            }
                            // Just reset the resume time.
                            else if (audioCacheService != null) {
                                audioCacheService.setPriority(
                                        playlist.getUri(index), 0);
                                refresh = true;
                            }
                        }
                    }
                    break;

                // Delete the file.
                case ID_CONTEXT_MENU_DELETE:

                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            // Deletes the cached copy directly, or through a DELETE intent when
                            // the cache service is not bound.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(audioItem.getUri());
                            }
                            else {
                                Intent intent = new Intent(
                                        "com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
                                        null,
                                        getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    // Groups not handled above go to the superclass and its result is returned.
                    returnValue = super.onContextItemSelected(item);
                    break;
            }

            // Redraws the rows after a rewind.
            if (refresh) {
                final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else {
            returnValue = super.onContextItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, view, menuInfo);

        // The cast holds because the menu is registered on this ListView, whose menu info is an
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo =
                (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Adjust the index if there is a playlist.
        int index = adapterMenuInfo.position + positionOffset;

        // An invalid index, or no playlist, leaves only what the superclass added.
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem audioItem = playlist.getItem(index);

            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getUri());
                // The group ID carries the command and the item ID the list position, not the
                // index; onContextItemSelected adds the offset again.
                contextMenu.add(ID_CONTEXT_MENU_TRACK_INFO,
                        adapterMenuInfo.position, 0,
                        R.string.context_menu_track_info);
            }
            else {
                // Without an item the menu still gets a header and the enabled sound and share
                // entries.
                contextMenu.setHeaderTitle(R.string.context_menu_no_item);
            }
            // The ringtone entry also needs a phone, since setAsRingtone refuses that type on
            // devices without one.
            if (ringtoneMenuEnabled && isPhoneAvailable()) {
                contextMenu.add(ID_CONTEXT_MENU_RINGTONE,
                        adapterMenuInfo.position, 0,
                        R.string.context_menu_set_ringtone);
            }
            if (notificationMenuEnabled) {
                contextMenu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND,
                        adapterMenuInfo.position, 0,
                        R.string.context_menu_set_notification_sound);
            }
            if (alarmMenuEnabled) {
                contextMenu.add(ID_CONTEXT_MENU_ALARM_SOUND,
                        adapterMenuInfo.position, 0,
                        R.string.context_menu_set_alarm_sound);
            }
            if (shareMenuEnabled) {
                contextMenu.add(ID_CONTEXT_MENU_SHARE,
                        adapterMenuInfo.position, 0,
                        R.string.context_menu_share);
            }
        }
    }

    /**
     * Builds a one-line label: the name, then title, album and artist in parentheses for whichever
     * are non-empty, then the URI for remote items. Example: name "Song", title "T", no album,
     * artist "A", remote item gives "Song (T, A) " followed by the URI. An empty name gives the
     * URI alone, or "" if the URI is null or empty. A non-empty result is passed through
     * R.string.track_title.
     */
    private String getTrackLabel(AudioItem item) {

        String trackName = "";
        if (item != null) {
            // The label starts from the item's URI; for example URI "a.mp3", title "T", no album,
            // artist "A" and a remote item give "a.mp3 (T, A) a.mp3" before the track_title
            // wrapping.
            trackName = item.getUri();
            if ((trackName != null) && (trackName.length() > 0)) {

                String title = item.getTitle();
                String album = item.getAlbum();
                String artist = item.getArtist();

                boolean hasTitle = ((title != null)
                        && (title.length() > 0));
                boolean hasAlbum = ((album != null)
                        && (album.length() > 0));
                boolean hasArtist = ((artist != null)
                        && (artist.length() > 0));

                // Only non-empty parts go between the parentheses, comma-separated in the order
                // title, album, artist; with none of them no parentheses are added.
                if (hasTitle || hasAlbum || hasArtist) {
                    trackName += " (";
                    if (hasTitle) {
                        trackName += title;
                        if (hasAlbum) {
                            trackName += ", " + album;
                        }
                        if (hasArtist) {
                            trackName += ", " + artist;
                        }
                    }
                    else if (hasAlbum) {
                        trackName += album;
                        if (hasArtist) {
                            trackName += ", " + artist;
                        }
                    }
                    else if (hasArtist) {
                        trackName += artist;
                    }

                    trackName += ")";
                }
                // Remote items repeat the URI after a space.
                if (item.isRemote()) {
                    if (trackName.length() > 0) {
                        trackName += " ";
                    }
                    trackName += item.getUri();
                }
            }
            else {
                // A null or empty URI yields "".
                trackName = item.getUri();
                if ((trackName != null) && (trackName.length() > 0)) {
                    trackName = item.getUri();
                }
                else {
                    trackName = "";
                }
            }
        }

        // An empty label stays empty so callers can put in their own fallback.
        return (trackName.length() == 0) ? "" : getString(R.string.track_title, trackName);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {

            case DIALOG_ABOUT:
                dialog = AboutDialog.create2(this);
                break;

            case DIALOG_TRACK_INFO:
                // The view is inflated anew for each dialog creation and kept in trackInfoView for
                // onPrepareDialog and onSaveInstanceState; populateTrackInfo removes the dialog to
                // force this.
                final LayoutInflater factory = LayoutInflater
                        .from(this);
                trackInfoView = factory
                        .inflate(R.layout.radio61143_track_info, null);
                dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_track_info)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok,
                        new DialogOkListener2(this))
                .setOnCancelListener(new SecondaryDialogCancelListener(this))
                .create();
                break;

            case DIALOG_GETTING_TRACK_INFO:
                // Indeterminate progress dialog; cancelling it runs TaskCancelListener.
                ProgressDialog progressDialog = new ProgressDialog(
                        this);
                dialog = progressDialog;
                progressDialog.setMessage(
                        getString(R.string.track_info_progress));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TaskCancelListener(this));
                break;

            default:
                // Other IDs, DIALOG_LOADING among them, come from the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.activity_options_menu, menu);

        // The share item with its action provider is kept only while shareVisible is set, which
        // starts false; otherwise it is removed.
        if (shareVisible) {
            MenuItem shareItem = menu.findItem(R.id.share_dialog_item);
            if (shareItem != null) {
                ShareActionProvider actionProvider =
                        (ShareActionProvider) shareItem.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.a("share_history.xml");
                    actionProvider.a(createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share_dialog_item);
        }

        ActionBarHelper.inflateMenu(menuInflater, menu);

        // The refresh item is kept and remembered so showRefreshAction and hideRefreshAction can
        // swap its action view; a request made before the menu existed is carried out now.
        if (needRefreshAction) {
            // Get the refresh action.
            refreshMenuItem = menu.findItem(R.id.refresh_item);
            if (startProgressWhenReady) {
                showRefreshAction();
            }
        }
        else {
            // No refresh icon is needed.
            refreshMenuItem = null;
            // With refreshMenuItem null, later show and hide calls only change the flag.
            menu.removeItem(R.id.refresh_item);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService redirectService = audioService;
        // A lookup still running is cancelled and forgotten together with its item.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        // Dropping the service reference makes the playback paths skip the service from here on.
        audioService = null;
        if (progressTicker != null) {
            progressTicker.stop();
        }
        if (albumArt != null) {
            // Clearing both drawables leaves the album art view holding no images.
            albumArt.setImageDrawable(null);
            albumArt.setBackgroundDrawable(null);
            albumArt = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View listItemView,
            int position, long id) {

        // Adjust the index if there is a playlist.
        int index = position + positionOffset;

        // Only non-negative indexes are played; the superclass is still called for every click.
        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61143");
        }

        super.onListItemClick(listView, listItemView, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean selectionHandled = false;
        switch (item.getItemId()) {

            case R.id.stop_button:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass()));
                }
                selectionHandled = true;
                break;

            case R.id.refresh_item:

                // The list position is saved first so updatePlaylistView can restore it when the
                // expanded playlist is shown.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio61143");
                // Two events are recorded, one labelled with this activity and one with a null
                // label.
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                selectionHandled = true;
                break;

            case R.id.share_dialog_item:
                // The share item builds its intent from the current state at the moment it is
                // chosen.
                startActivity(createShareIntent());
                selectionHandled = true;
                break;

            // The mode items leave selectionHandled false, so the item still goes on to
            // ActionBarHelper.handleMenuItem and then the superclass.
            case R.id.shuffle_menu_item:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;

            case R.id.sequential_menu_item:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;

            // Without a playlist the repeat items change nothing here and fall through to the
            // helper and the superclass.
            case R.id.repeat_off_menu_item:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    selectionHandled = true;
                }
                break;

            case R.id.repeat_one_track_menu_item:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    selectionHandled = true;
                }
                break;

            case R.id.repeat_all_tracks_menu_item:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    selectionHandled = true;
                }
                break;

            case R.id.sleep_mode_menu_item:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                // Sleep mode always shows that it is not available.
                Toast.makeText(this, R.string.sleep_mode_not_available,
                        Toast.LENGTH_LONG).show();
                selectionHandled = true;
                break;

            default:
                break;
        }

        // Handled here gives true; otherwise ActionBarHelper is asked, then the superclass.
        return selectionHandled ? true :
                ActionBarHelper.handleMenuItem(this, item) ?
                    true : super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {

        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // The list position is saved on every pause, so a later updatePlaylistView restores it.
        saveListPosition();

        retainingInstance = false;
    }


    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        super.onPrepareDialog(id, dialog);

        switch(id) {

            case DIALOG_ABOUT:
                AboutDialog.updateAdsVisibility(dialog);
                break;

            case DIALOG_TRACK_INFO:

                // Filled only while showingTrackInfo is set and the view exists. Each field's
                // label, divider and value are shown when its text is non-empty and set GONE
                // otherwise, so an empty artist removes all three artist views.
                if (showingTrackInfo && (trackInfoView != null)) {

                    // Show the title.
                    TextView view = (TextView) trackInfoView.findViewById(
                            R.id.title_textview);
                    // The title row always stays, falling back to the no-title text.
                    if (view != null) {
                        if ((trackInfoTitle != null) &&
                                (trackInfoTitle.length() > 0)) {
                            view.setText(trackInfoTitle);
                        }
                        else {
                            view.setText(getString(R.string.track_info_no_title));
                        }
                    }

                    // Show the artist.
                    View artistLabelView = trackInfoView.findViewById(
                            R.id.artist_label_textview);
                    View artistDividerView = trackInfoView.findViewById(
                            R.id.artist_divider);
                    view = (TextView) trackInfoView.findViewById(
                            R.id.artist_textview);
                    if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                        if (artistLabelView != null) {
                            artistLabelView.setVisibility(View.VISIBLE);
                        }
                        if (artistDividerView != null) {
                            artistDividerView.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoArtist);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (artistLabelView != null) {
                            artistLabelView.setVisibility(View.GONE);
                        }
                        if (artistDividerView != null) {
                            artistDividerView.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    // Show the album.
                    View albumLabelView = trackInfoView.findViewById(
                            R.id.album_label_textview);
                    View albumDividerView = trackInfoView.findViewById(
                            R.id.album_divider);
                    view = (TextView) trackInfoView.findViewById(
                            R.id.album_textview);
                    if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                        if (albumLabelView != null) {
                            albumLabelView.setVisibility(View.VISIBLE);
                        }
                        if (albumDividerView != null) {
                            albumDividerView.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoAlbum);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (albumLabelView != null) {
                            albumLabelView.setVisibility(View.GONE);
                        }
                        if (albumDividerView != null) {
                            albumDividerView.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    // Show the year.
                    View yearLabelView = trackInfoView.findViewById(
                            R.id.year_label_textview);
                    View yearDividerView = trackInfoView.findViewById(
                            R.id.year_divider);
                    view = (TextView) trackInfoView.findViewById(
                            R.id.year_textview);
                    if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                        if (yearLabelView != null) {
                            yearLabelView.setVisibility(View.VISIBLE);
                        }
                        if (yearDividerView != null) {
                            yearDividerView.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoYear);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (yearLabelView != null) {
                            yearLabelView.setVisibility(View.GONE);
                        }
                        if (yearDividerView != null) {
                            yearDividerView.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    // Show the shoutcast name.
                    View shoutcastLabelView = trackInfoView.findViewById(
                            R.id.shoutcast_label_textview);
                    View shoutcastDividerView = trackInfoView.findViewById(
                            R.id.shoutcast_divider);
                    view = (TextView) trackInfoView.findViewById(
                            R.id.shoutcast_textview);
                    if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                        if (shoutcastLabelView != null) {
                            shoutcastLabelView.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastDividerView != null) {
                            shoutcastDividerView.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoShoutcast);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (shoutcastLabelView != null) {
                            shoutcastLabelView.setVisibility(View.GONE);
                        }
                        if (shoutcastDividerView != null) {
                            shoutcastDividerView.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    // Show the stream description.
                    View descriptionLabelView = trackInfoView.findViewById(
                            R.id.stream_description_label_textview);
                    View descriptionDividerView = trackInfoView.findViewById(
                            R.id.stream_description_divider);
                    view = (TextView) trackInfoView.findViewById(
                            R.id.stream_description_textview);
                    if ((trackInfoDescription != null) &&
                            (trackInfoDescription.length() > 0)) {
                        if (descriptionLabelView != null) {
                            descriptionLabelView.setVisibility(View.VISIBLE);
                        }
                        if (descriptionDividerView != null) {
                            descriptionDividerView.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoDescription);
                            view.setVisibility(View.VISIBLE);

                            // The scroll is posted so it runs after the new text has been laid
                            // out.
                            ScrollView scrollView =
                                    (ScrollView) trackInfoView.findViewById(
                                    R.id.track_info_vertical_scroll_view);
                            if(scrollView != null) {
                                scrollView.post(new ScrollToBottomRunnable(
                                        this, scrollView));
                            }
                        }
                    }
                    else {
                        if (descriptionLabelView != null) {
                            descriptionLabelView.setVisibility(View.GONE);
                        }
                        if (descriptionDividerView != null) {
                            descriptionDividerView.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case DIALOG_GETTING_TRACK_INFO:

                // Starts a lookup each time the progress dialog is shown. Streams use
                // ArtworkTask, assets use AssetMediaMetadataTask on a file descriptor, and
                // anything else uses RemoteInfoTask. Each task is kept in trackInfoTask so
                // onDestroy can cancel it.
                AudioItem item = trackInfoItem;
                if (item != null) {
                    if (item.getTrackType().isStream()) {
                        trackInfoItem = item;
                        SecondaryTrackInfoCallback streamCallback =
                                new SecondaryTrackInfoCallback(this, item);
                        ArtworkTask streamTask =
                                new ArtworkTask(streamCallback);
                        trackInfoTask = streamTask;
                        streamTask.execute(item.getUri());
                    }
                    else {
                        trackInfoItem = item;
                        SecondaryTrackMetadataCallback callback =
                                new SecondaryTrackMetadataCallback(this, item);

                        if (item.isAsset()) {
                            AssetMediaMetadataTask assetTask =
                                    new AssetMediaMetadataTask(callback);
                            trackInfoTask = assetTask;
                            try {

                                String fileUri = item.getUri();

                                // Get the contents of the assets file.
                                AssetFileDescriptor descriptor = null;

                                // A non-empty playlist folder is put before the asset path: folder
                                // "radio" and URI "a.mp3" open "radio/a.mp3".
                                String playlistLocator = (playlist != null) ? playlist.getFolder() : null;
                                if ((playlistLocator != null) && !("".equals(playlistLocator))) {
                                    fileUri = playlistLocator + "/" + fileUri;
                                }
                                // openFd throws IOException when the asset cannot be opened as a
                                // file descriptor, for example a missing or compressed file; the
                                // catch clears the lookup and posts the failure runnable.
                                descriptor = getAssets().openFd(fileUri);

                                assetTask.execute(descriptor);
                            } catch (IOException e) {
                                e.printStackTrace();
                                trackInfoTask = null;
                                trackInfoItem = null;
                                if (uiHandler != null) {
                                    uiHandler.post(
                                            new SecondaryTrackInfoFailureRunnable(
                                                    this, item));
                                }
                            }
                        } else {
                            RemoteInfoTask remoteTask =
                                    new RemoteInfoTask(callback);
                            trackInfoTask = remoteTask;

                            String fileUri = item.getUri();
                            remoteTask.execute(fileUri);
                        }
                    }
                }
                else {

                    // With no item to look up, a posted DismissDialogToastTask runs instead and
                    // the error is recorded.
                    if (uiHandler != null) {
                        uiHandler.post(new DismissDialogToastTask(this));
                    }
                    Analytics.trackEvent(
                            ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
                }

                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // Only an expandable playlist is refreshed: EXPANDED expands again, SAVED reloads with the
        // one-day limit, and any other status does nothing.
        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Radio61143_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume, which applies it to the list once and clears it.
        listState = savedInstanceState.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {

        retainingInstance = true;
        // Marks that an instance is being retained across a configuration change; onPause clears
        // it.
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Kept in the field too, and applied by onResume after onRestoreInstanceState reads it
        // back.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable(LIST_STATE, listState);

        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live view only while the dialog shows; otherwise no
        // offset is saved and onCreate falls back to 0.
        if (showingTrackInfo && (trackInfoView != null)) {

            View scrollView = trackInfoView.findViewById(
                R.id.track_info_vertical_scroll_view);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY",
                        trackInfoScrollY);
            }
        }

        // These keys must match those read back in onCreate.
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);

        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityLifecycleHelper.onStart(this);

        // Set the desired theme style.
        ActionBarHelper.updateTheme(getSupportActionBar(), themeStyle);

        // Read again on each start so a preference change applies when the screen returns.
        streamType = PodcastPreferences.getPlaybackSource(this);

        // Bind to the service used to play audio.
        if (!serviceBound && !bindPending) {
            // bindPending blocks a second bind while the first is outstanding; the START intent
            // carries this activity's player type.
            bindPending = true;
            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);

            bindService(intent, playerConnection, BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound) {
            // The cache bind is marked pending so onStop unbinds it even if it never connected.
            cacheBindPending = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection,
                    BIND_AUTO_CREATE);
        }

        // Register to receive updates from the audio service.
        if (audioServiceReceiver == null) {
            // Each receiver is registered only when none exists, so repeated starts do not
            // register twice; onStop unregisters and nulls each one.
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction(
                    "com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Radio61143$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {

            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction(
                    "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio61143$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {

            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction(
                    "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(
                    "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction(
                    "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio61143$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Shows the state of a service that is already set; nothing happens until one is.
        updateNowPlaying();
        // Each onStart opens an analytics session that onStop ends.
        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saved only for an expandable playlist and only while Radio61143_PlaylistManager.isBusy
        // reports false.
        if (playlistExpandable &&
                !Radio61143_PlaylistManager.isBusy(this)) {

            savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Unbinds a connected or still pending bind and clears both flags, so the next onStart
        // binds afresh.
        if (serviceBound || bindPending) {
            // Close the connection with the audio service.
            unbindService(playerConnection);
            serviceBound = false;
            bindPending = false;
        }
        if (cacheServiceBound || cacheBindPending) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
            cacheBindPending = false;
        }

        // With the receivers unregistered, service and manager broadcasts no longer update the
        // screen until the next onStart.
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Remove references that could cause leakage.
        nowPlayingView = null;
        // Views are dropped here and looked up again by the setters when needed; the pending
        // position update is removed from the counter view.
        seekBar = null;
        if (positionView != null) {
            positionView.removeCallbacks(positionUpdater);
        }
        // Stops the refresh animation and clears the flag that would restart it.
        hideRefreshAction();
        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {

        AudioService service = audioService;
    }

    void savePlaylist( ) {

        // The intent carries only the file name; the playlist itself is handed over through the
        // static setPlaylist before startService, so the manager can find it when it handles the
        // save.
        Intent intent = new Intent(
                "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.action.SAVE",
                null, this, Radio61143_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
                "Radio61143_playlist.json");

        // Provide the Playlist Manager with a reference to the playlist that it needs to save.
        Radio61143_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    final void expandPlaylist () {

        Intent intent = new Intent(
                "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio61143_PlaylistManager.class);

        // The local playlist shadows the field and is built without the resources used in
        // onCreate; the resource IDs travel in the intent instead.
        Playlist playlist = new PlaylistBuilder(this)
                .setName("Radio61143/radio_playlist_248543_260045_61143")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if (playlist != null) {
            // Provide the Playlist Manager with a reference to the
            // playlist that it is to expand.
            Radio61143_PlaylistManager.setPlaylist(playlist);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
                    R.xml.playlist1);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
                    R.xml.playlist2);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.xml.playlist3);
            intent.putExtra(
                    "com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.xml.playlist4);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
                    "Radio61143_playlist.json");
            // Asks the manager to save the result to the same JSON file after expanding.
            intent.putExtra(
                    "com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);

            // Show the refresh progress while the playlist is expanded.
            showRefreshAction();
        }
        else {

            // A playlist that failed to build leaves the current one shown and reports the error.
            Toast.makeText(this, R.string.error_no_playlist_id,
                    Toast.LENGTH_LONG).show();

            updatePlaylistView(getListView());
        }
    }

    final PlaylistMode getPlaylistMode () {

        // Resolved from the activity's playlist first, then the service, then the saved preference
        // with SEQUENTIAL as default; a stored name that is not a PlaylistMode makes valueOf
        // throw.
        PlaylistMode mode = null;

        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            }
            else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            }
            else {
                mode = PlaylistMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME,
                        MODE_PRIVATE).getString(PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name()));
            }
        }
        return mode;
    }

    final boolean isCurrentPlaylistPlaying() {

        // True whenever the service holds a playlist that isSamePlaylist with this one, whatever
        // its playback state; paused or stopped on this playlist still gives true.
        boolean isPlaying = false;
        if (audioService != null) {
            if (playlist != null) {
                if (playlist.isSamePlaylist(audioService.getPlaylist())) {
                    isPlaying = true;
                }
            }
        }
        return isPlaying;
    }

    private boolean isPhoneAvailable() {

        // A device without a telephony manager is treated as a phone.
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null
                || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private Intent createShareIntent() {

        // With a track in the service, the text is the now-playing text unless it is empty or
        // buffering, plus the URI for a remote item; for example "Station X" and remote URI "u"
        // give the track title for "Station X", a space, then "u".
        String trackName = "";
        if (audioService != null && audioService.hasTrack()) {
            String stationName = audioService.getNowPlayingText();
            if (stationName != null && stationName.length() > 0 &&
                    !stationName.equals(getString(R.string.buffering))) {
                trackName = getString(R.string.track_title, stationName);
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
                if (audioItem.isRemote()) {
                    if (trackName.length() > 0) {
                        trackName += " ";
                    }
                    trackName += audioItem.getUri();
                }
            }
        }
        else {
            // Without a service track, the label of the playlist's current item is used, when
            // there is a current index.
            if (playlist != null) {
                if (playlist.getCurrentIndex() != -1) {
                    trackName =
                            getTrackLabel(playlist.getCurrentItem());
                }
            }
        }
        // Every path that yields nothing falls back to the track title built from the app name.
        if (trackName.length() == 0) {
            trackName = getString(R.string.track_title,
                    ActionBarHelper.getAppName(this, themeStyle));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, trackName);
        return intent;
    }

    private void loadPlaylist(long maxAgeMillisecs) {

        // Requests a load of the JSON file with the given max age; the playlist manager receiver
        // handles the outcome and expands the playlist on PLAYLIST_NOT_LOADED.
        Intent intent = new Intent(
                "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.action.LOAD",
                null, this, Radio61143_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
                "Radio61143_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillisecs);
        startService(intent);
    }

    void updatePlaylistView(ListView lView) {

        if (lView != null) {

            // Ensure that the adapter is up to date.
            if (getListAdapter() == null) {
                // The first call creates the adapter and later calls only swap its playlist.
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.playlist_item2));
            }
            else {
                PlaylistAdapter adapter =
                        (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore the list position.
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                // Restores the position saved by saveListPosition, or the top of the list when
                // none was saved; it scrolls getListView rather than the given view.
                int index = preferences.getInt(LISTVIEW_INDEX, 0);
                int top = preferences.getInt(LISTVIEW_OFFSET, 0);
                getListView().setSelectionFromTop(index, top);
            }

            // A one-time request: play track 0 when the service is idle or active on another
            // playlist, then clear the flag.
            if (scrollToPlaying && (playlist != null) && (audioService != null)) {

                boolean currentPlaylistPlaying =
                        playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isIdle() ||
                        audioService.isActive() && !currentPlaylistPlaying) {
                    playTrack(0);
                }

                scrollToPlaying = false;
            }
        }
    }

    // Applies the service's playlist state to a newly loaded or expanded
    // playlist and hands it to the service.
    void syncServicePlaylist(Playlist newPlaylist) {

        // Nothing happens without a service or a new playlist.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // If the service's playlist is not identical to the activity's playlist, the
                // current track is carried over only when it is the same playlist; a different one
                // makes the method return and the service keeps its own.
                if (!servicePlaylist.isIdentical(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's current index is kept while it still points at the item being
                    // played; otherwise that item is looked up in the new playlist, first as an
                    // item and then by URI. For example, an item at index 4 before and at 2 now
                    // gives 2.
                    int newIndex = servicePlaylist.getCurrentIndex();
                    if ((newIndex == -1) ||
                            !AudioItem.isSame(servicePlaylist.getItem(newIndex),
                                    audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            newIndex = newPlaylist.indexOf(item);
                            if (newIndex == -1) {
                                newIndex = newPlaylist.indexOfUri(item.getUri());
                            }
                        }
                        else {
                            newIndex = -1;
                        }
                    }
                    // An index that is not valid, such as -1, leaves the new playlist's current
                    // index unchanged.
                    if (newPlaylist.isValidIndex(newIndex)) {
                        newPlaylist.setCurrentIndex(newIndex);
                    }
                }
                // The new playlist takes over the service's playback state.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    boolean isFileCached(String uri) {
        // True only with a bound cache service, a non-empty URI and an existing file at the
        // service's local path for it.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    private void setPlaylistMode (PlaylistMode mode, String message) {

        // The mode goes to the activity's playlist, the service's playlist and the preferences, so
        // each source getPlaylistMode reads agrees.
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }

        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }

        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
        }

        SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME,
                MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, mode.name());
                // commit writes synchronously, before any toast is shown.
                editor.commit();
            }
        }
        // A null or empty message, as from the options menu, skips the toast.
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    private void setRepeatMode (RepeatMode repeatMode, String message) {

        // Applied to the service, the playlist and the preferences that the repeat button reads to
        // choose the next mode.
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME,
                MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, repeatMode.name());
                editor.commit();
            }
        }
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    private void showToast (String message) {
        if ((message != null) && (message.length() > 0)) {
            // One Toast is reused, so quick mode changes replace its text rather than queue new
            // toasts.
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    void updatePlayPauseButtons (boolean isPlaying) {

        // The pause button shows only when playing is reported and the service holds this
        // playlist; for example true with the service on another playlist still shows the play
        // button.
        if (isPlaying && isCurrentPlaylistPlaying()) {
            isPlaying = true;
        }
        else {
            isPlaying = false;
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play_button);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause_button);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void playTrack (int index) {

        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        // The item is read from the adapter at the same index; a null item, or no service, sends
        // nothing.
        AudioItem item = (AudioItem)
                getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                // Auto play is switched off and the play intent names the track by TRACK_INDEX.
                audioService.setAutoPlay(false);
                Intent intent = new Intent(audioService.getPlayAction(),
                        null, this, audioService.getClass());
                intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);

                startService(intent);

                // Clearing the view makes updateNowPlaying set the now-playing text again, since
                // it only does so while the view is null.
                nowPlayingView = null;
                // Without a bound service the play intent is also used to bind; otherwise the
                // screen is refreshed at once.
                if (!serviceBound) {
                    bindPending = true;
                    bindService(intent, playerConnection, BIND_AUTO_CREATE);
                }
                else {
                    updateNowPlaying();
                }
            }
        }
    }

    final void updateNowPlaying () {

        if (audioService != null) {
            // Acts only while the service holds this playlist.
            if (isCurrentPlaylistPlaying()) {

                if (audioService.hasTrack()) {
                    if (nowPlayingView == null) {
                        setNowPlayingText(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    // A position of -1 shows 0:00.
                    if (position != -1) {
                        setPositionText(
                                TimeFormatter.format(position));
                    }
                    else {
                        setPositionText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        if (positionView != null) {
                            // While playing, the position updater is posted to run on the counter
                            // view after 1000 ms.
                            positionView.postDelayed(positionUpdater, 1000);
                        }
                    }
                }
                else {
                    // A service without a track shows the counter at 0:00.
                    setPositionText("0:00");
                }
                // Runs whether or not the service has a track, so the buttons always follow its
                // playing flag.
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    void setPositionText (String timeText) {
        // The counter view is looked up on first use.
        if (positionView == null) {
            positionView = (TextView) findViewById(R.id.counter_textview);
        }
        if (positionView != null) {
            positionView.setText(timeText);
        }
    }

    private void setAsRingtone (int trackIndex, int type) {

        // "mounted" is the value of Environment.MEDIA_MOUNTED; without it the toast names the
        // sound type that needs storage.
        if ("mounted".equals(
                Environment.getExternalStorageState())) {
            if (playlist != null) {

                AudioItem item = null;
                if (playlist.isValidIndex(trackIndex)) {
                    item = playlist.getItem(trackIndex);
                }

                if (item != null) {

                    // Streams are refused, a phone is required only for the ringtone type, and
                    // anything else goes to SetRingtoneService with the item, the playlist folder
                    // and the type.
                    if (item.getTrackType().isStream()) {
                        Toast.makeText(this,
                                getString(R.string.error_ringtone_not_in_cache,
                                getRingtoneTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    }
                    else if (!isPhoneAvailable() && (type == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this,
                                R.string.error_cant_set_ringtone_on_tablet,
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        Intent intent = new Intent(this,
                                SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM",
                                item);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        startService(intent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_noplaylistitem,
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_noplaylist,
                        Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, getString(
                    R.string.error_set_ringtone_requires_storage,
                            getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    private String getRingtoneTypeName (int type) {

        String typeName = "";
        switch (type) {

            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone_type_ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.ringtone_type_notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.ringtone_type_alarm_sound);
                break;
            default:
                // Only the three RingtoneManager types used by the context menu are accepted; any
                // other value throws.
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return typeName;
    }

    void setNowPlayingText (String text) {
        // Keep the text so it can be saved with the instance state.
        statusText = text;

        if (nowPlayingView == null) {
            // The view is looked up again after onStop or playTrack has cleared it.
            nowPlayingView = (TextView) findViewById(R.id.nowplaying_textview);
        }
        if (nowPlayingView != null) {
            nowPlayingView.setText(text);
        }
    }

    private void saveListPosition () {

        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // The top of the first visible child in pixels, or 0 when the list shows no rows.
        int top = (v == null) ? 0 : v.getTop();

        // Save the index and top position.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt(LISTVIEW_INDEX, index);
                editor.putInt(LISTVIEW_OFFSET, top);

                // The player state name and current index are saved too, under playerState and
                // currentTrack.
                if (playlist != null) {
                    editor.putString("playerState",
                            playlist.getPlayerState().name());
                    editor.putInt("currentTrack",
                            playlist.getCurrentIndex());
                }

                // commit writes synchronously, so the values are stored when this returns.
                editor.commit();
            }
        }
    }

    /**
     * Kept for its callers; the service's state reaches the screen through updateNowPlaying.
     */
    static void logServiceEvent() {
    }

    /**
     * The repeat mode the service's playlist is given; loaded playlists start with RepeatMode.OFF
     * as well.
     */
    static RepeatMode getPlaybackOrder() {
        return RepeatMode.OFF;
    }

    /**
     * Plays the paused current track on from where it stopped.
     */
    static void resumePlayback(Radio61143 radio) {
        // Dereferences both audioService and playlist, so both must be set.
        Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio,
                radio.audioService.getClass());
        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
                radio.playlist.getCurrentIndex());
        radio.startService(intent);
    }

    /**
     * Shows the list (and plays its first track once, when asked to) now that the service is
     * bound.
     */
    static void scrollToPlayingTrack(Radio61143 radio) {
        radio.updatePlaylistView(radio.getListView());
    }

    /**
     * Stops the blinking of the position text and shows it.
     */
    static void refreshPlaylistSelection(Radio61143 radio) {
        if ((radio.progressTicker != null) && (radio.positionView != null)) {
            radio.progressTicker.stop();
            radio.positionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops the cache service reference; downloads and deletes then go through intents, and
     * cancelling a download does nothing.
     */
    static void clearCacheState(Radio61143 radio) {
        radio.audioCacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void clearTrackInfo(Radio61143 radio) {
        radio.trackInfoTask = null;
        radio.trackInfoItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void updateTrackInfoView(Radio61143 radio) {
        radio.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void populateTrackInfo(Radio61143 radio) {
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isKeepCached(Radio61143 radio, String key) {
        AudioItem current = (radio.audioService != null)
                ? radio.audioService.getCurrentItem() : null;
        // Compares the current item's URI with the key exactly; no service or no current item
        // gives false.
        return (current != null) && current.getUri().equals(key);
    }
}
