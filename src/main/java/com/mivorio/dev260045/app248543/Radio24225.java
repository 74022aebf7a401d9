/*
 * Activity that shows a radio playlist in a list, with play, pause and next controls, a seek bar
 * and counter, track-info dialogs and per-track context actions. onStart binds to the playback
 * service and the cache service and registers three broadcast receivers; onStop unbinds both
 * services and unregisters the receivers. Loading, expanding and saving the playlist go through
 * intents to the playlist manager service. Its broadcasts come back through the playlist receiver,
 * which calls updateListView, alignServicePlaylist and hideRefreshProgress. Playback commands are
 * intents built from the service's own action strings, and the service's state broadcasts drive
 * the buttons, the counter and the status line.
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

public class Radio24225
        extends SherlockListActivity
        implements View.OnClickListener
{

    private static final String TAG = "AudioActivity";
    private static final String ACTIVITY_TYPE = "Radio";
    private static final String LIST_STATE = "listState";
    private static final String INITIAL_COUNTER_STRING = "0:00";

    /**
     * One helper shared by every instance; onCreate asks it for the action bar style.
     */
    private static ThemeHelper themeManager = new ThemeHelper();
    /**
     * -1 means the theme is not resolved yet; onCreate fills it once from ActionBarHelper, and it
     * is later used for the action bar theme and for the app name in share text.
     */
    int themeId = -1;

    private static final String PLAYLIST = "PLAYLIST";
    public final static String PLAYLIST_MODE = "PLAYLIST_MODE";
    public final static String REPEAT_MODE = "REPEAT_MODE";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day. The long literals keep the product in
     * long arithmetic. onRestart passes this value to loadPlaylist as the largest age allowed.
     */
    static final long MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlaybackSource streamMode = PlaybackSource.STREAM;

    private static boolean sHasPendingTrackInfo = true;
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    /**
     * Dialog ids passed to showDialog and onCreateDialog; they must stay distinct from
     * DIALOG_ABOUT and DIALOG_LOADING below.
     */
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final int DIALOG_TRACK_INFO = 2;


    /**
     * The ID_CONTEXT_MENU values are used as context menu group ids. onContextItemSelected
     * switches on the group id, while the item id carries the list position, so the values must
     * stay distinct from one another.
     */
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    // Play from the list
    private static final int ID_CONTEXT_MENU_PLAY = 15;

    private static final int EPISODE_ACTIVITY_RESULT = 1;


    private static final int ID_CONTEXT_MENU_DELETE = 19;
    private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
    private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
    private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;

    // List scroll state, saved with the instance state and restored in onResume
    private Parcelable listState;


    private static final int ID_CONTEXT_MENU_REWIND = 18;

    private static final int ID_CONTEXT_MENU_STOP = 17;
    private static final int ID_CONTEXT_MENU_PAUSE = 16;

    // Stream the selected track
    private static final int ID_CONTEXT_MENU_STREAM = 14;

    /**
     * Set only while the options menu keeps its refresh action; while it is null,
     * showRefreshProgress defers the spinner through startProgressWhenReady.
     */
    private MenuItem refreshMenuItem;
    /**
     * True when the playlist can be expanded; it decides whether onCreateOptionsMenu keeps the
     * refresh action, and it survives recreation through the saved instance state.
     */
    private boolean needRefreshAction;
    /**
     * Records a spinner request made before the menu existed, so that onCreateOptionsMenu can show
     * the spinner once refreshMenuItem is available.
     */
    private boolean startProgressWhenReady;

    /**
     * Passed to bindService for the cache service in onStart and to unbindService in onStop.
     */
    private ServiceConnection audioCacheConnection = new AltCacheServiceConnection(this);
    AudioCacheService audioCacheService;
    /**
     * Together with cacheBindPending, decides whether onStop has a cache binding to release.
     */
    boolean audioCacheBound;

    public final static String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public final static String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

    /**
     * A single Toast reused by showToast, so a new message replaces the text of the one already
     * showing instead of stacking another toast.
     */
    private Toast toast = null;

    private Radio24225$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Passed to bindService for the playback service in onStart and playTrack, and to
     * unbindService in onStop.
     */
    private ServiceConnection audioServiceConnection = new AltPlaybackServiceConnection(this);

    /**
     * Null until the service connection supplies it and cleared again in onDestroy; every playback
     * path checks it before use.
     */
    AudioService audioService;

    /**
     * The list this screen shows. The playlist receiver replaces it when the manager reports a
     * loaded or expanded list.
     */
    Playlist playlist;


    /**
     * Looked up lazily by setCounterText; updatePlaybackUi posts progressRunnable on it.
     */
    TextView counterView;
    /**
     * Whether the blinking counter is shown next; ProgressCallback flips it while paused.
     */
    boolean counterVisible;
    /**
     * Looked up lazily by resetProgress and set to null in onStop, so each start looks it up
     * afresh.
     */
    SeekBar seekBar;
    /**
     * The last text given to setStatusText. It is saved in the instance state, and the service
     * receiver compares it with the loading message.
     */
    String statusText;
    /**
     * Looked up lazily by setStatusText. playTrack and onStop reset it to null, and
     * updatePlaybackUi rewrites the now-playing title only while it is null.
     */
    private TextView statusView;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton nextButton;


    private ImageView albumArtView;

    /**
     * The running lookup behind the track info dialogs; onDestroy cancels it.
     */
    Cancellable trackInfoTask;
    private View trackInfoView;
    /**
     * Saved and restored with the instance state; onPrepareDialog fills the track info dialog only
     * while this is set.
     */
    boolean showingTrackInfo;
    /**
     * The item whose info is being fetched. It is saved as a parcelable, so a lookup interrupted
     * by recreation can be started again.
     */
    AudioItem pendingTrackItem;
    /**
     * Filled by the lookup callbacks; a null or empty field hides its row, heading and spacer in
     * the dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the dialog's scroll view, captured in onSaveInstanceState and restored in
     * onCreate.
     */
    int trackInfoScrollY;

    /**
     * Whether the playlist is built by the manager from resources rather than directly in
     * onCreate; onRestart and onStop act only when it is set.
     */
    private boolean playlistExpandable;
    /**
     * Player type sent with the play and start intents.
     */
    private static final int mPlayerType = 3;

    /**
     * serviceBound and bindPending together stop onStart from binding twice. bindPending is set as
     * soon as bindService is called, so onStop unbinds even when the connection has not been
     * reported yet.
     */
    boolean serviceBound = false;
    private boolean bindPending = false;
    private boolean cacheBindPending = false;
    /**
     * Feature flags that gate the context menu entries and the share action provider; as
     * initialised here, only shareEnabled starts true.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareProviderEnabled = false;
    boolean trackInfoEnabled = false;
    /**
     * Created on the activity's thread, so runnables posted to it (error toasts and error tasks)
     * run back on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * -1 until onCreate reads the display rotation.
     */
    private int screenRotation = -1;
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean retainingInstance;

    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;

    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;

    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

    CacheManager playlistLoadTask;
    /**
     * Cancelled and dropped in onStop.
     */
    private RefreshAudioCacheTask11 expandTask;

    /**
     * Added to adapter positions to turn them into playlist indexes in the click and context menu
     * handlers.
     */
    private int listOffset;

    /**
     * When set, the next updateListView with a bound service starts track 0 once, and then clears
     * this flag.
     */
    boolean needsListScroll;

    private Radio24225$SetRingtoneReceiver ringtoneReceiver;

    private Radio24225$AudioServiceReceiver audioServiceReceiver;

    /**
     * Repeating task running ProgressCallback. pauseProgressUpdates starts it, while
     * resumeProgressUpdates and onDestroy stop it.
     */
    RepeatingTask progressUpdater = new RepeatingTask(new ProgressCallback(this));

    /**
     * Posted on counterView one second later by updatePlaybackUi while the service plays; onStop
     * removes it.
     */
    Runnable progressRunnable = new ProgressRunnable(this);

    /**
     * Builds the views and wires the buttons, restores track-info and refresh state from a saved
     * bundle, then starts or waits for a playlist. An expandable playlist is loaded through the
     * manager service unless the manager is already loading or expanding; a fixed playlist is
     * built from its XML resources and shown at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.radio_24225);

        // Inflates the highlighted title view into its stub; the TextView it contains is the
        // player_item_title that setStatusText later finds.
        ViewStub placeholder = (ViewStub) findViewById(R.id.zInclude_playback_title);
        if (placeholder != null)
        {
            placeholder.setLayoutResource(R.layout.player_item_title_view_highlighted);
            // With NO_ID, the inflated view keeps the id from its own layout instead of taking a
            // new one from the stub.
            placeholder.setInflatedId(View.NO_ID);
            View v = placeholder.inflate();
            if (v == null)
            {
                placeholder.setVisibility(View.GONE);
            }
            else
            {
                TextView tv = (TextView) v.findViewById(R.id.player_item_title);
                if (tv != null)
                {
                    try
                    {
                        // parseColor throws IllegalArgumentException for a string it cannot read;
                        // the exception is caught so the title keeps its layout color.
                        int color = ColorParser.parseColor("#bebebe");
                        tv.setTextColor(color);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // Ignore
                    }
                }
            }
        }

        // Each button is looked up once and given this activity as its click listener; onClick
        // tells them apart by view id.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.PlayButton);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.PauseButton);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        if (nextButton == null) {
            nextButton = (ImageButton) findViewById(R.id.NextButton);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        Analytics.init(this);

        // The theme is resolved only once per instance.
        if (themeId == -1)
        {
            themeId = ActionBarHelper.getThemeId(this);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ActionBarHelper.setup(ab, false, themeManager.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, ab, themeId);
        }

        ListView lv = getListView();
        // Registering makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(lv);

        albumArtView = (ImageView) findViewById(R.id.AlbumArt);
        if (albumArtView != null) {
            ImageLoader.loadImage(albumArtView, getResources(), R.drawable.ic_action_no_artwork);
        }
        View v = findViewById(R.id.ContentView);
        if (v != null)
        {
            v.setBackgroundColor(0x7F333333);
        }

        boolean trackInfoPending;
        // A track info lookup counts as pending when an item was still being fetched or the info
        // dialog was open when the state was saved.
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoPending = (pendingTrackItem != null) ? true : showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                // setStatusText writes the text back into statusText and into the title view.
                setStatusText(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        else
        {
            trackInfoPending = false;
        }

        needsListScroll = false;

        // While the manager is busy, no new request is sent; the receiver gets the list from the
        // manager's broadcast instead.
        boolean loading = Radio24225_PlaylistManager.isLoadingOrExpanding(this);
        if (!loading)
        {
            playlistExpandable = Playlist.isExpandable(this, R.xml.radio_24225_track_types, R.xml.radio_24225_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // 24 × 60 × 60 × 1000 = 86,400,000 ms, the same day as MAX_AGE_MILLISECS. When
                // track info is being restored, 0 is passed as the largest age instead.
                long age = 24 * 60 * 60 * 1000;
                if (showingTrackInfo || trackInfoPending)
                {
                    age = 0;
                }


                loadPlaylist(age);
            }
            else
            {
                // A fixed playlist is built straight from the files, titles, descriptions and
                // track-type resources with repeat OFF, and is shown immediately.
                playlist = new PlaylistBuilder(this)
                        .setName("Radio24225/radio_playlist_248543_260045_24225")
                        .setResources(this, R.xml.radio_24225_files, R.xml.radio_24225_titles, R.xml.radio_24225_descriptions, R.xml.radio_24225_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                updateListView(lv);
            }
        }
        else
        {
            if (savedInstanceState == null)
            {
                // On a fresh start while a load is running, no saved bundle holds the expandable
                // flag, so it is worked out again from the resources.
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.xml.radio_24225_track_types, R.xml.radio_24225_files);
            }
            // While an expansion runs, the spinner is shown now, or deferred until the menu
            // exists.
            if (Radio24225_PlaylistManager.isExpanding(this))
            {
                showRefreshProgress();
            }
        }

        // Enable the volume control keys
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this);

        AppSetup.init(this);

        // Records the display rotation for this instance.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        {
            screenRotation = display.getRotation();
        }

    }

    /**
     * Cancels any track info lookup, stops the progress task and drops the service reference and
     * the album art drawables.
     */
    @Override
    protected void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (progressUpdater != null)
        {
            progressUpdater.stop();
        }
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Creates each dialog once per id; onPrepareDialog fills it every time it is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        Context context = this;
        switch (id)
        {
            case DIALOG_ABOUT:
                dialog = AboutDialog.create2(context);
                break;
            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog pdg = new ProgressDialog(context);
                dialog = pdg;
                pdg.setMessage(getString(R.string.getting_track_info_message));
                pdg.setIndeterminate(true);
                // Cancelling the progress dialog is handed to CancelTaskOnDismiss.
                pdg.setOnCancelListener(new CancelTaskOnDismiss(this));
                break;
            case DIALOG_TRACK_INFO:
                LayoutInflater li = LayoutInflater.from(this);
                // Kept in a field so that onPrepareDialog and onSaveInstanceState can reach the
                // dialog's views.
                trackInfoView = li.inflate(R.layout.track_info_dialog, null);
                int resId = android.R.string.ok;
                AlertDialog.Builder ab = new AlertDialog.Builder(context)
                    .setTitle(R.string.track_info_title)
                    .setView(trackInfoView)
                    .setPositiveButton(resId, new ClearBusyOnClick(this))
                    .setOnCancelListener(new ClearBusyOnCancel(this));
                dialog = ab.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Called before each showing. DIALOG_ABOUT updates its ads; DIALOG_TRACK_INFO copies the
     * trackInfo fields into their rows, hiding each empty row together with its heading and
     * spacer; DIALOG_GETTING_TRACK_INFO starts the lookup for pendingTrackItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        switch (id)
        {
            case DIALOG_ABOUT:
                AboutDialog.updateAdsVisibility(dialog);
                break;
            case DIALOG_TRACK_INFO:
                // Skipped unless the dialog is meant to be showing and its view has been inflated.
                if (showingTrackInfo && (trackInfoView != null))
                {
                    TextView tv = (TextView)trackInfoView.findViewById(R.id.track_info_title_text);
                    if (tv != null)
                    {
                        // A missing title shows the no-track-info string, so the dialog always has
                        // a first line.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        {
                            tv.setText(trackInfoTitle);
                        }
                        else
                        {
                            tv.setText(getString(R.string.no_track_info_found));
                        }
                    }
                    View headingView = trackInfoView.findViewById(R.id.track_info_artist_text_heading);
                    View spacerView = trackInfoView.findViewById(R.id.track_info_artist_text_spacer);
                    tv = (TextView)trackInfoView.findViewById(R.id.track_info_artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.VISIBLE);
                        }
                        if (tv != null)
                        {
                            tv.setText(trackInfoArtist);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.GONE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.GONE);
                        }
                        if (tv != null)
                        {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    headingView = trackInfoView.findViewById(R.id.track_info_album_title_heading);
                    spacerView = trackInfoView.findViewById(R.id.track_info_album_title_spacer);
                    tv = (TextView)trackInfoView.findViewById(R.id.track_info_album_title_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.VISIBLE);
                        }
                        if (tv != null)
                        {
                            tv.setText(trackInfoAlbum);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.GONE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.GONE);
                        }
                        if (tv != null)
                        {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    headingView = trackInfoView.findViewById(R.id.track_info_year_heading);
                    spacerView = trackInfoView.findViewById(R.id.track_info_year_spacer);
                    tv = (TextView)trackInfoView.findViewById(R.id.track_info_year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0)
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.VISIBLE);
                        }
                        if (tv != null)
                        {
                            tv.setText(trackInfoYear);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.GONE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.GONE);
                        }
                        if (tv != null)
                        {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    headingView = trackInfoView.findViewById(R.id.track_info_shoutcast_text_heading);
                    spacerView = trackInfoView.findViewById(R.id.track_info_shoutcast_text_spacer);
                    tv = (TextView)trackInfoView.findViewById(R.id.track_info_shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.VISIBLE);
                        }
                        if (tv != null)
                        {
                            tv.setText(trackInfoShoutcast);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.GONE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.GONE);
                        }
                        if (tv != null)
                        {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    headingView = trackInfoView.findViewById(R.id.track_info_description_heading);
                    spacerView = trackInfoView.findViewById(R.id.track_info_description_spacer);
                    tv = (TextView)trackInfoView.findViewById(R.id.track_info_description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.VISIBLE);
                        }
                        if (tv != null)
                        {
                            tv.setText(trackInfoDescription);
                            tv.setVisibility(View.VISIBLE);
                            ScrollView sv = (ScrollView)trackInfoView.findViewById(R.id.track_info_scroll_view);
                            if (sv != null)
                            {
                                // Posting runs the scroll runnable later on the UI thread, after
                                // the scroll view has had its layout pass.
                                sv.post(new ScrollToPositionRunnable4(this, sv));
                            }
                        }
                    }
                    else
                    {
                        if (headingView != null)
                        {
                            headingView.setVisibility(View.GONE);
                        }
                        if (spacerView != null)
                        {
                            spacerView.setVisibility(View.GONE);
                        }
                        if (tv != null)
                        {
                            tv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case DIALOG_GETTING_TRACK_INFO:
            {
                // The lookup depends on the item. A stream goes to ArtworkTask with its URI, an
                // asset goes to AssetMediaMetadataTask with an opened file descriptor, and any
                // other item goes to RemoteInfoTask with its URI. Each task is kept in
                // trackInfoTask.
                AudioItem item = pendingTrackItem;
                if (item != null)
                {
                    if (item.getTrackType().isStream())
                    {
                        pendingTrackItem = item;
                        AltTrackInfoLoadCallback streamCallback = new AltTrackInfoLoadCallback(this, item);
                        ArtworkTask task = new ArtworkTask(streamCallback);
                        trackInfoTask = task;
                        task.execute(item.getUri());
                    }
                    else
                    {
                        pendingTrackItem = item;

                        ShowTrackInfoCallback3 callback = new ShowTrackInfoCallback3(this, item);

                        if (item.isAsset())
                        {
                            AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
                            trackInfoTask = task;
                            try
                            {
                                String assetName = item.getUri();
                                String folderPath = playlist != null ? playlist.getFolder() : null;
                                // The asset name gets the playlist folder as a prefix when the
                                // folder is non-empty; for example, folder "sounds" with URI
                                // "a.mp3" opens "sounds/a.mp3".
                                if (folderPath != null && !"".equals(folderPath))
                                {
                                    assetName = folderPath + "/" + assetName;
                                }
                                AssetFileDescriptor afd = getAssets().openFd(assetName);
                                task.execute(afd);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                // When the asset cannot be opened, the lookup state is cleared and
                                // the error task is posted to the handler, to run after dialog
                                // preparation returns.
                                trackInfoTask = null;
                                pendingTrackItem = null;
                                if (handler != null)
                                {
                                    handler.post(new ShowTrackInfoErrorTask2(this, item));
                                }
                            }
                        }
                        else
                        {
                            RemoteInfoTask task = new RemoteInfoTask(callback);
                            trackInfoTask = task;
                            task.execute(item.getUri());
                        }
                    }
                }
                else
                {
                    // With no item, an error toast is posted and the event is logged instead.
                    if (handler != null)
                    {
                        handler.post(new ShowLoadErrorToast(this));
                    }
                    Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
                }
                break;
            }
       }
    }


    /**
     * Builds share text for an item. With a title it reads "title (album, artist, year)", leaving
     * out empty parts and the parentheses when all three are empty, and appends the URI for remote
     * items; for example, title "Song", artist "X" and year "1999" with no album give "Song (X,
     * 1999)". Without a title it uses the URI, or "" when that is null or empty. The result is
     * wrapped in the share_label_with_title string.
     */
    private String formatTrackLabel(AudioItem item)
    {
        String title = "";
        String text = "";
        if (item != null)
        {
            title = item.getTitle();
            if (title != null && title.length() > 0)
            {
                text = title;
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                if (hasAlbum || hasArtist || hasYear)
                {
                    text += " (";
                    if (hasAlbum)
                    {
                        text += album;
                        if (hasArtist)
                        {
                            text += ", " + artist;
                        }
                        if (hasYear)
                        {
                            text += ", " + year;
                        }
                    }
                    else if (hasArtist)
                    {
                        text += artist;
                        if (hasYear)
                        {
                            text += ", " + year;
                        }
                    }
                    else if (hasYear)
                    {
                        text += year;
                    }
                    text += ")";
                }
                if (item.isRemote())
                {
                    if (text.length() > 0)
                    {
                        text += " ";
                    }
                    text += item.getUri();
                }
            }
            else
            {
                text = item.getUri();
                if (text == null || text.length() == 0)
                {
                    text = "";
                }
                else
                {
                    text = item.getUri();
                }
            }
        }
        return getString(R.string.share_label_with_title, text);
    }

    /**
     * Asks SetRingtoneService to set the track at voiceId as the given ringtone type. External
     * storage must be mounted, the playlist must exist and the index must be valid. Streams are
     * refused, and TYPE_RINGTONE needs a phone-capable device. Each refusal shows a toast instead;
     * the service reports its outcome through broadcasts to ringtoneReceiver.
     */
    private void setRingtone(int voiceId, int ringtoneType)
    {
        Context c = this;
        String msg;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if (playlist != null)
            {
                // An out-of-range index gives a null item and the voice_not_created toast rather
                // than an exception.
                AudioItem item = (playlist.isValidIndex(voiceId)) ? playlist.getItem(voiceId) : null;
                if (item != null)
                {
                    if (item.getTrackType().isStream())
                    {
                        // getRingtoneLabel throws for any type other than the three
                        // RingtoneManager types passed from this class.
                        msg = getString(R.string.ringtone_no_name_error, getRingtoneLabel(ringtoneType));
                        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
                    }
                    else if (!isPhoneCapable() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
                    {
                        Toast.makeText(c, R.string.no_phone_error, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(c, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                     }
                }
                else
                {
                    Toast.makeText(c, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(c, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            msg = getString(R.string.cannot_set_ringtone_error, getRingtoneLabel(ringtoneType));
            Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON file, passing maxAgeMillisecs with the
     * request. The manager answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, on which the
     * receiver expands the playlist instead.
     */
    private void loadPlaylist(long maxAgeMillisecs)
    {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.action.LOAD", null, this, Radio24225_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24225_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        startService(intent);
    }

    /**
     * Creates the list adapter the first time and afterwards swaps the playlist into the existing
     * one. It then restores the scroll position that saveListPosition stored under listIndex and
     * listTop, and finally handles a pending needsListScroll start.
     */
    void updateListView(ListView lv)
    {
        if (lv != null)
        {
            if (getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.list_item));
            } else
            {
                // The cast assumes the adapter set above is always a PlaylistAdapter.
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null)
            {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            if (needsListScroll && (playlist != null) && (audioService != null))
            {
                // Track 0 starts when the service is idle, or when it is active on a different
                // list; a service already playing this list is not restarted.
                boolean containsMainPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isIdle())
                {
                    playTrack(0);
                }
                else if (audioService.isActive() && !containsMainPlaylist)
                {
                    playTrack(0);
                }
                needsListScroll = false;
            }
        }
    }


    /**
     * Applies the mode to the activity's playlist and to the list the service holds, so that both
     * step through tracks the same way. It then stores the mode's name under PLAYLIST_MODE and
     * shows the message only when it is non-empty.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastMsg)
    {
        if (playlist != null)
        {
            playlist.setPlaylistMode(mode);
        }
        // Also update the playlist the service is using
        Playlist mainListRef = (audioService != null) ? audioService.getPlaylist() : null;
        if (mainListRef != null)
        {
            mainListRef.setPlaylistMode(mode);
        }

        SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString(PLAYLIST_MODE, mode.name());
                // commit writes synchronously, so getPlaylistMode and the RepeatButton read back
                // the new value at once.
                editor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0)
        {
            showToast(toastMsg);
        }
    }

    /**
     * Applies the repeat mode to the service and the playlist, then stores its name under
     * REPEAT_MODE, where the RepeatButton reads it back to choose the next mode.
     */
    private void setRepeatMode(RepeatMode mode, String toastMsg)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null)
        {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString(REPEAT_MODE, mode.name());
                editor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0)
        {
            showToast(toastMsg);
        }
    }

    /**
     * Null or empty messages are ignored; otherwise the shared toast is created on first use and
     * its text replaced.
     */
    private void showToast(String msg)
    {
        if (msg != null && msg.length() > 0)
        {
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * The pause button shows only when playing is true and the service holds this activity's
     * playlist; in every case exactly one of the play and pause buttons is visible.
     */
    void updatePlaybackButtons(boolean playing)
    {
        boolean showPause = (playing && isPlaylistActive());
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.PlayButton);
        }
        if (playButton != null) {
            playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.PauseButton);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * local path the cache service gives for it.
     */
    boolean isCached(String uri)
    {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    // Hands a newly loaded playlist to the service, keeping the track it is currently on
    void alignServicePlaylist(Playlist newPlaylist)
    {
        // When the service's list is not the identical object held in the activity's playlist
        // field and belongs to another playlist, the method returns without handing anything over.
        // For the same playlist, the current index is carried over: the old index is kept if it
        // still points at the service's current item; otherwise the new list is searched for that
        // item, then for its URI. For example, old index 3 with the item found at 5 sets index 5,
        // while -1 leaves the index as it was.
        if (audioService != null && newPlaylist != null)
        {
            Playlist oldPlaylistRef = audioService.getPlaylist();
            if (oldPlaylistRef != null)
            {
                Playlist.prepare();
                if (!oldPlaylistRef.isIdentical(playlist))
                {
                    if (!oldPlaylistRef.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }
                    int oldIndex = oldPlaylistRef.getCurrentIndex();
                    if (oldIndex == -1 || !AudioItem.isSame(oldPlaylistRef.getItem(oldIndex), audioService.getCurrentItem()))
                    {
                        AudioItem pendingItem = audioService.getCurrentItem();
                        if (pendingItem != null)
                        {
                            oldIndex = newPlaylist.indexOf(pendingItem);
                            if (oldIndex == -1)
                            {
                                oldIndex = newPlaylist.indexOfUri(pendingItem.getUri());
                            }
                        }
                        else
                        {
                            oldIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(oldIndex))
                    {
                        newPlaylist.setCurrentIndex(oldIndex);
                    }
                }
                // The service's playback state is copied onto the new list before the list is
                // handed over.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Stops the repeating blink task and leaves the counter visible; nothing happens until
     * counterView has been looked up.
     */
    void resumeProgressUpdates()
    {
        if (progressUpdater != null && counterView != null)
        {
            progressUpdater.stop();
            counterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the repeating task, which flips the counter's visibility while playback is paused.
     */
    void pauseProgressUpdates()
    {
        if (progressUpdater != null)
        {
            progressUpdater.start();
        }
    }

    /**
     * Moves the seek bar, looked up if needed, to 0 and sets the counter to its initial text.
     */
    void resetProgress()
    {
        if (seekBar == null)
        {
            seekBar = (SeekBar) findViewById(R.id.PlaybackSeekBar);
        }
        if (seekBar != null)
        {
            seekBar.setProgress(0);
        }
        setCounterText(INITIAL_COUNTER_STRING);
    }

    /**
     * Always returns OFF, whatever REPEAT_MODE holds; the playlist receiver copies this value onto
     * each loaded list.
     */
    RepeatMode getRepeatMode()
    {
        return RepeatMode.OFF;
    }

    /**
     * PlayButton hands the activity's playlist to the service and sends the play action with the
     * current index, or 0 without a playlist. PauseButton sends pause, and NextButton sends the
     * service's stop action. RewindButton and StopButton send the previous and next actions while
     * the service holds this list; otherwise they only move the local playlist's pointer and
     * redraw the rows. ShuffleButton toggles the mode, and RepeatButton cycles OFF, ONE_TRACK,
     * ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.PlayButton:
                    if (audioService != null)
                    {
                        audioService.setPlaylist(playlist);
                        audioService.refresh();
                        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
                        intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
                        startService(intent);
                        Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24225");
                    }
                    break;
                case R.id.PauseButton:
                    if (audioService != null)
                    {
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                case R.id.NextButton:
                    if (audioService != null)
                    {
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                case R.id.RewindButton:
                    if (isPlaylistActive()) {
                        Context c = this;
                        // isPlaylistActive has already checked that audioService is not null.
                        Intent intent = new Intent(audioService.getPreviousAction(), null, c, audioService.getClass());
                        startService(intent);
                    } else if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.StopButton:
                    if (isPlaylistActive()) {
                        Context c = this;
                        Intent intent = new Intent(audioService.getNextAction(), null, c, audioService.getClass());
                        startService(intent);
                    } else if (playlist != null) {
                        playlist.next(UpdateMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.ShuffleButton:
                    if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                        setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
                    } else
                    {
                        setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
                    }
                    break;
                case R.id.RepeatButton:
                    // setRepeatMode stores name(), so valueOf reads the same constant back; with
                    // nothing stored, the OFF default starts the cycle at ONE_TRACK.
                    RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
                            .getString(REPEAT_MODE, RepeatMode.OFF.name()));
                    switch (mode)
                    {
                        case OFF:
                            setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_once_message));
                            break;
                        case ONE_TRACK:
                            setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_message));
                            break;
                        case ALL_TRACKS:
                            setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_none_message));
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A device without a TelephonyManager counts as capable; only a phone type of NONE makes this
     * false.
     */
    private boolean isPhoneCapable()
    {
        final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return ((tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
    }

    /**
     * The adapter position plus listOffset gives the playlist index; a negative result plays
     * nothing.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        int index = listOffset + position;
        if (index >= 0)
        {
            playTrack(index);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24225");
        }
        super.onListItemClick(l, v, position, id);
    }


    /**
     * Keeps the share action, fed by createShareIntent through its provider, only when
     * shareProviderEnabled is set, and removes it otherwise. The refresh action stays only when
     * needRefreshAction is set, and a spinner requested earlier is shown now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.player_menu, menu);
        if (shareProviderEnabled)
        {
            MenuItem mi = menu.findItem(R.id.action_share);
            if (mi != null)
            {
                ShareActionProvider actionProvider = (ShareActionProvider)mi.getActionProvider();
                if (actionProvider != null)
                {
                    actionProvider.a("share_history.xml");
                    Intent intent = createShareIntent();
                    actionProvider.a(intent);
                }
            }
        }
        else
        {
            menu.removeItem(R.id.action_share);
        }

        ActionBarHelper.inflateMenu(inflater, menu);
        if (needRefreshAction)
        {
            refreshMenuItem = menu.findItem(R.id.action_refresh);
            if (startProgressWhenReady)
            {
                showRefreshProgress();
            }
        }
        else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.action_refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * The group id chooses the action, and the item id holds the adapter position set in
     * onCreateContextMenu; listOffset turns it into a playlist index. The ringtone, notification,
     * alarm and share groups report handled even when their flag is off. Unknown groups, and items
     * whose id is -1, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem)
    {
        boolean handled = false;

        int position = menuItem.getItemId();
        if (position != -1)
        {
            position = listOffset + position;
            switch (menuItem.getGroupId())
            {
                case ID_CONTEXT_MENU_RINGTONE:
                    if (ringtoneEnabled)
                    {
                        setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                    if (notificationEnabled)
                    {
                        setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_ALARM_SOUND:
                    if (alarmEnabled)
                    {
                        setRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_SHARE:
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;

                        if (playlist != null)
                        {
                            AudioItem item = playlist.getItem(position);
                            if (item != null)
                            {
                                String text = formatTrackLabel(item);
                                if (text.length() == 0)
                                {
                                    text = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            }
                            else
                            {
                                Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_TRACK_INFO:
                    if (playlist != null)
                    {
                        AudioItem item = playlist.getItem(position);
                        if (item != null)
                        {
                            item.getTrackType().isStream();
                            pendingTrackItem = item;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_PLAY:
                    playTrack(position);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24225");
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_PAUSE:
                    // Pause and stop act only when the service holds this playlist and the chosen
                    // row is its current track; autoplay is switched off before the action is
                    // sent.
                    if ((audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                    {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_STOP:
                {
                    if ((audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                    {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    handled = true;
                    break;
                }
                case ID_CONTEXT_MENU_STREAM:
                    playTrack(position);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24225");
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_DOWNLOAD:
                    if (playlist != null)
                    {
                        AudioItem item = playlist.getItem(position);
                        // Only downloadable, non-stream items are fetched. The bound cache service
                        // is called directly; without it, a DOWNLOAD intent starts the service
                        // with AUTOPLAY false here and true for download-and-play.
                        if (item != null && item.isDownloadable() && !item.getTrackType().isStream())
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.download(item.getUri(), false, false);
                            }
                            else
                            {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                    if (playlist != null)
                    {
                        AudioItem item = playlist.getItem(position);
                        if (item != null && item.isDownloadable() && !item.getTrackType().isStream())
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.download(item.getUri(), false, true);
                            }
                            else
                            {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24225");
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    // Cancelling needs a bound cache service; there is no intent fallback for it.
                    if ((playlist != null) && (audioCacheService != null))
                    {
                        AudioItem item = playlist.getItem(position);
                        if (item != null)
                        {
                            audioCacheService.cancelDownload(item.getUri());
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_DELETE:
                    if (playlist != null)
                    {
                        AudioItem item = playlist.getItem(position);
                        if (item != null)
                        {
                            // Deleting the cached copy falls back to a DELETE intent when the
                            // cache service is not bound.
                            if (audioCacheService != null)
                            {
                                audioCacheService.deleteCachedFile(item.getUri());
                            }
                            else
                            {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_REWIND:
                    if (audioService != null && (playlist != null))
                    {
                        boolean updated;
                        // The service rewinds only when that row is its current track. The cache
                        // priority of the item is set to 0 whenever the cache service is bound,
                        // and the rows are redrawn if either step happened.
                        boolean restarted = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                        // Only rewind the service if it is on this track of this list
                        if (restarted)
                        {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.rewind();
                            if (audioCacheService != null)
                            {
                                audioCacheService.setPriority(playlist.getUri(position), 0);
                            }
                            updated = true;
                        }
                        else if (audioCacheService != null)
                        {
                            audioCacheService.setPriority(playlist.getUri(position), 0);
                            updated = true;
                        }
                        else
                        {
                            updated = false;
                        }
                        if (updated)
                        {
                            BaseAdapter list = (BaseAdapter) getListAdapter();
                            if (list != null)
                            {
                                list.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
        }
        else
        {
            handled = super.onContextItemSelected(menuItem);
        }

        return handled;
    }

    /**
     * Builds the long-press menu for a valid row: the header is the item's title, or an error
     * string when the item is null. Track info is added when the item exists, and the ringtone,
     * notification, alarm and share entries are added according to their flags. Each entry uses
     * its action id as the group and the adapter position as the item id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast relies on the menu coming from the ListView registered in onCreate, whose menu
        // info is an AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int settingsTarget = adapterMenuInfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(settingsTarget)) {
            AudioItem audioItem = playlist.getItem(settingsTarget);
            if (audioItem != null)
            {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, adapterMenuInfo.position, 0, R.string.track_info_label);
            } else {
                menu.setHeaderTitle(R.string.no_title_file_error);
            }

            if (ringtoneEnabled)
            {
                if (isPhoneCapable())
                {
                    // The ringtone entry also needs a phone-capable device, the same rule
                    // setRingtone applies.
                    menu.add(ID_CONTEXT_MENU_RINGTONE, adapterMenuInfo.position, 0,
                            R.string.set_ringtone_label
                    );
                }
            }
            if (notificationEnabled)
            {
                menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, adapterMenuInfo.position, 0,
                        R.string.set_notification_sound_label
                );
            }
            if (alarmEnabled) {
                menu.add(ID_CONTEXT_MENU_ALARM_SOUND, adapterMenuInfo.position, 0,
                        R.string.set_alarm_sound_label
                );
            }
            if (shareEnabled)
            {
                menu.add(ID_CONTEXT_MENU_SHARE, adapterMenuInfo.position, 0, R.string.share_sound_label);
            }
        }
    }




    /**
     * Maps the three RingtoneManager types to their label strings and throws
     * IllegalArgumentException for any other value.
     */
    private String getRingtoneLabel(int ringtoneType)
    {
        String ringtoneLabel = null;
        switch (ringtoneType)
        {
            case RingtoneManager.TYPE_RINGTONE:
                ringtoneLabel = getString(R.string.set_ringtone_label2);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                ringtoneLabel = getString(R.string.set_notification_sound_label2);
                break;
            case RingtoneManager.TYPE_ALARM:
                ringtoneLabel = getString(R.string.set_alarm_sound_label2);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return ringtoneLabel;
    }

    /**
     * Looks up the counter view on first use; nothing is shown until the layout provides it.
     */
    void setCounterText(String text)
    {
        if (counterView == null)
        {
            counterView = (TextView) findViewById(R.id.CounterText);
        }
        if (counterView != null)
        {
            counterView.setText(text);
        }
    }




    /**
     * Makes pos the playlist's current index, hands the playlist to the service with autoplay off
     * and sends the play action with that index. It expects the list adapter set by
     * updateListView. statusView is reset so that updatePlaybackUi rewrites the title. Without a
     * bound service the intent is also used to bind, and the connection takes over; otherwise the
     * UI is updated at once.
     */
    void playTrack(int pos)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(pos);
        }
        AudioItem rowItem = (AudioItem)getListAdapter().getItem(pos);
        if (rowItem != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Context c = this;
            Intent intent = new Intent(audioService.getPlayAction(), null, c, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", pos);
            startService(intent);
            statusView = null;
            if (!serviceBound)
            {
                bindPending = true;
                bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
            }
            else
            {
                updatePlaybackUi();
            }
        }
    }

    /**
     * Refresh first saves the scroll position, so updateListView can restore it after the
     * expansion. The shuffle and sequential items change the mode but leave handled false. The
     * repeat items act only with a playlist. Anything unhandled goes to ActionBarHelper, then to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        int id = item.getItemId();
        switch (id)
        {
            case R.id.NextButton:
                if (audioService != null)
                {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.action_refresh:
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24225");
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                handled = true;
                break;
            case R.id.action_share:
                Intent intent = createShareIntent();
                startActivity(intent);
                handled = true;
                break;
            case R.id.ShuffleMenuButton:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.SequentialButton:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.RepeatOffButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.RepeatOneTrackButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.RepeatAllTracksButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.PlaylistInfoButton:
                Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }

        return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Stores the list scroll position and current track, and clears retainingInstance.
     */
    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        saveListPosition();
        retainingInstance = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state is only kept here; onResume applies it once the list view is ready.
        listState = savedInstanceState.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Restored once, then cleared so a later resume keeps the current scroll.
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks that the activity is being recreated for a configuration change; the next onPause
        // clears the mark.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll state together with every track-info and refresh field that onCreate
     * reads back under the same keys. The dialog's scroll offset is captured only while the dialog
     * is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable(LIST_STATE, listState);


        AudioItem item = pendingTrackItem;
        if (item != null)
        {
            savedInstanceState.putParcelable("GettingTrackInfo", item);
        }
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && (trackInfoView != null))
        {
            View sv = trackInfoView.findViewById(R.id.track_info_scroll_view);
            if (sv != null)
            {
                trackInfoScrollY = sv.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putString("StatusText", statusText);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    }

    /**
     * The text comes from the first source available. With a service holding a track, it uses the
     * now-playing text, unless that equals the loading message, followed by the URI of a remote
     * item. Otherwise it uses the label of the playlist's current item. As a last resort it uses
     * the app name, wrapped in share_label_with_title.
     */
    private Intent createShareIntent()
    {
        String text = "";
        if (audioService != null && audioService.hasTrack())
        {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.loading_message)))
            {
                text = getString(R.string.share_label_with_title, title);
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null)
            {
                boolean hasUri = audioItem.isRemote();
                if (hasUri)
                {
                    if (text.length() > 0)
                    {
                        text += " ";
                    }
                    text += audioItem.getUri();
                }
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            AudioItem item = playlist.getCurrentItem();
            text = formatTrackLabel(item);
        }

        if (text.length() == 0)
        {
            text = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }


    /**
     * Takes the mode from the activity's playlist, then from the service, and falls back to
     * SEQUENTIAL when neither is available.
     */
    final PlaylistMode getPlaylistMode()
    {

        PlaylistMode mode = null;
        if (mode == null)
        {
            if (playlist != null)
            {
                mode = playlist.getPlaylistMode();
            }
            else if (audioService != null)
            {
                mode = audioService.getPlaylistMode();
            }
            else
            {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }


    final void savePlaylist()
    {
        // The playlist is put into the manager's static slot before the SAVE intent starts the
        // service, so the manager can find it there when it handles the intent.
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.action.SAVE", null, this, Radio24225_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24225_playlist.json");
        Radio24225_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Stores the first visible row and its top offset in pixels, with 0 when no row is laid out,
     * so updateListView can restore the scroll. It also stores the playlist's player state and
     * current track.
     */
    private void saveListPosition()
    {
        int index = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int top = (view == null) ? 0 : view.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null)
            {
                ed.putInt("listIndex", index);
                ed.putInt("listTop", top);
                if (playlist != null)
                {
                    ed.putString("playerState", playlist.getPlayerState().name());
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    /**
     * Shows the spinner on the refresh action if the menu exists; otherwise it sets
     * startProgressWhenReady so that onCreateOptionsMenu shows it later.
     */
    private void showRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.action_refreshing);
            startProgressWhenReady = false;
        }
        else
        {
            startProgressWhenReady = true;
        }
    }

    /**
     * Clears the spinner and any deferred request to show it.
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }


    /**
     * Builds a playlist without resources, puts it in the manager's static slot and sends EXPAND
     * with the four resource ids, the file name and SAVE_AFTER_EXPANDING set, then shows the
     * spinner. The manager answers with PLAYLIST_EXPANDED or ERROR. If the builder returns null, a
     * toast is shown and the list is redrawn with the current playlist.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24225_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this)
                .setName("Radio24225/radio_playlist_248543_260045_24225")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        if (newPlaylist != null)
        {
            Radio24225_PlaylistManager.setCurrentPlaylist(newPlaylist);

            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.xml.radio_24225_files);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.xml.radio_24225_titles);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.xml.radio_24225_descriptions);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.xml.radio_24225_track_types);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24225_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);

            showRefreshProgress();
        }
        else
        {
            Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
            ListView lv = getListView();
            updateListView(lv);
        }
    }

    /**
     * For expandable playlists, the manager's stored status decides what happens: EXPANDED expands
     * the playlist again, SAVED reloads it with a one-day maximum age, and any other status does
     * nothing.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (playlistExpandable)
        {
            ActivityLifecycleHelper.onRestart();

            PlaylistStatus state = Radio24225_PlaylistManager.getStoredStatus(this);
            if (state == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if (state == PlaylistStatus.SAVED)
            {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    /**
     * Reads the playback source, then binds to the playback service unless it is bound or a bind
     * is pending, and binds to the cache service unless it is bound. Each receiver is registered
     * while its field is null; onStop clears the fields, so each start registers fresh receivers.
     * Finally the playback UI is updated from the service's current state.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityLifecycleHelper.onStart(this);

        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

        streamMode = PodcastPreferences.getPlaybackSource(this);

        // bindPending is set before bindService so that onStop releases the binding even if the
        // connection has not yet been reported.
        if (!serviceBound && !bindPending)
        {
            bindPending = true;

            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!audioCacheBound)
        {
            cacheBindPending = true;
            bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio24225$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio24225$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio24225$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        updatePlaybackUi();

        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    /**
     * True only when a service is bound and the playlist it holds is the same playlist this
     * activity shows.
     */
    final boolean isPlaylistActive()
    {
        return (audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding. It then
     * cancels the expand task, unbinds both services (pending binds included) and unregisters all
     * three receivers. Finally it drops cached views so they are looked up again, removes the
     * pending counter update and hides the spinner.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if (playlistExpandable && !Radio24225_PlaylistManager.isSavingOrExpanding(this))
        {
            savePlaylist();
        }

        if (expandTask != null)
        {
            expandTask.cancel(true);
            expandTask = null;
        }
        if (serviceBound || bindPending)
        {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindPending = false;
        }
        if (audioCacheBound || cacheBindPending)
        {
            unbindService(audioCacheConnection);
            audioCacheBound = false;
            cacheBindPending = false;
        }

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null)
        {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistManagerReceiver != null)
        {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        statusView = null;
        seekBar = null;
        if (counterView != null)
        {
            counterView.removeCallbacks(progressRunnable);
        }
        hideRefreshProgress();

        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
    }

    /**
     * Acts only while the service holds this playlist. The title is written while statusView is
     * null. The counter shows the service's position, or the initial text when the position is -1
     * or there is no track. While playing, the next counter update is posted one second later, and
     * the buttons are then set from isPlaying.
     */
    final void updatePlaybackUi()
    {
        if (audioService != null && isPlaylistActive())
        {
            if (audioService.hasTrack())
            {
                if (statusView == null)
                {
                    setStatusText(audioService.getNowPlayingText());
                }
                int position = audioService.getPosition();
                if (position != -1)
                {
                    setCounterText(TimeFormatter.format(position));
                }
                else
                {
                    setCounterText(INITIAL_COUNTER_STRING);
                }

                if (audioService.isPlaying() && counterView != null)
                {
                    counterView.postDelayed(progressRunnable, 1000L);
                }
            }
            else
            {
                setCounterText(INITIAL_COUNTER_STRING);
            }
            updatePlaybackButtons(audioService.isPlaying());
        }
    }

    void setStatusText(String text)
    {
        // The text is stored even when the view is missing, so the saved instance state still
        // carries it.
        statusText = text;
        if (statusView == null)
        {
            statusView = (TextView) findViewById(R.id.player_item_title);
        }
        if (statusView != null)
        {
            statusView.setText(text);
        }
    }

    /**
     * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
     */
    static void syncPlaybackState()
    {
    }

    /**
     * Plays the paused current track on from where it stopped.
     */
    static void resumePlayback(Radio24225 radio)
    {
        // Needs a bound service and a playlist; it sends the play action with the playlist's
        // current index.
        Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
        radio.startService(intent);
    }

    /**
     * Shows the list (and plays its first track once, when asked to) now that the service is bound.
     */
    static void autoStartPlayback(Radio24225 radio)
    {
        // updateListView starts track 0 when needsListScroll is set and the service is idle or on
        // another list.
        radio.updateListView(radio.getListView());
    }

    /**
     * Stops the counter blink task and leaves the counter visible.
     */
    static void autoStartPlaylist(Radio24225 radio)
    {
        radio.resumeProgressUpdates();
    }

    /**
     * With the reference gone, isCached returns false and the download and delete actions fall
     * back to starting the cache service with intents.
     */
    static void clearCacheService(Radio24225 radio)
    {
        radio.audioCacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void resetTrackInfo(Radio24225 radio)
    {
        // Clearing pendingTrackItem also keeps it out of the next saved instance state.
        radio.trackInfoTask = null;
        radio.pendingTrackItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void prepareTrackInfo(Radio24225 radio)
    {
        // onPrepareDialog's posted scroll runnable runs after this reset.
        radio.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void updateTrackInfoViews(Radio24225 radio)
    {
        // removeDialog discards the built dialog, so the next showDialog calls onCreateDialog
        // again.
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isProtectedItem(Radio24225 radio, String key)
    {
        // True only when a service is bound, it has a current item and that item's URI equals the
        // key.
        AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(key);
    }
}
