/*
 * Runs the radio screen: a list of stations or tracks with play, pause and stop buttons, a seek
 * bar, a time counter and a now-playing line. The playlist is built from array resources, or, when
 * those resources make it expandable, it comes from Radio24159_PlaylistManager through LOAD,
 * EXPAND and SAVE intents whose results return as broadcasts to the playlist receiver. onStart
 * binds the audio and cache services and registers three receivers, and onStop unbinds and
 * unregisters them. Playback commands go to the audio service as intents, and its broadcasts drive
 * updatePlaybackUi, the buttons and the counter blink. Track info lookups start from
 * onPrepareDialog and fill a dialog.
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

public class Radio24159 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Preference file names; setPlaylistMode and setRepeatMode store the chosen modes in
     * AUDIO_PREFS_NAME.
     */
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    private static final String PLAYLIST = "PLAYLIST";
    private static final String LIST_STATE = "listState";
    private static final String TAG = "AudioActivity";
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

    private static final String ACTIVITY_TYPE = "Radio";
    private static final String INITIAL_COUNTER_STRING = "0:00";
	/**
	 * Dialog IDs for showDialog: onCreateDialog builds the matching dialog and onPrepareDialog
	 * fills it each time it is shown.
	 */
	private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * Context menu group IDs. The group tells which action was picked, and the item ID carries the
     * list position, as set up in onCreateContextMenu.
     */
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
    private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
    private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
    private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
    private static final int ID_CONTEXT_MENU_STREAM = 14;
    private static final int ID_CONTEXT_MENU_PLAY = 15;
    private static final int ID_CONTEXT_MENU_PAUSE = 16;
    private static final int ID_CONTEXT_MENU_STOP = 17;
    private static final int ID_CONTEXT_MENU_REWIND = 18;
    private static final int ID_CONTEXT_MENU_DELETE = 19;

    private static final int EPISODE_ACTIVITY_RESULT = 1;

    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";

    private static boolean debugFlag = true;
    private static ThemeHelper themeHelper = new ThemeHelper();
    /**
     * Sent as the PLAYER_TYPE extra when binding to the audio service and with play requests from
     * the play button.
     */
    private static final int mPlayerType = 3;
    /**
     * Package-private so the receivers can update the counter; looked up lazily by setCounterText.
     */
    TextView counterView;
    private TextView nowPlayingView;
    private View trackInfoView;
    SeekBar seekBar;
    /**
     * List scroll state taken from onSaveInstanceState or onRestoreInstanceState, applied once in
     * onResume and then cleared.
     */
    private Parcelable listState;
    /**
     * The menu's refresh item, or null when the menu is not built yet or the item was removed;
     * showRefreshAction puts a progress view on it.
     */
    private MenuItem refreshMenuItem;


    /**
     * A single toast reused by showToast, so a new message replaces the text of the one already
     * created.
     */
    private Toast toast = null;
    boolean hasUnsavedState = false;

    /**
     * Reloaded from PodcastPreferences in each onStart.
     */
    private PlaybackSource streamType = PlaybackSource.STREAM;

	// The ID of the theme currently applied.
    int selectedTheme = -1;
    /**
     * Starts null and is set to null again in onDestroy; isPlayingThisPlaylist is false while it
     * is null.
     */
    AudioService audioService;
    /**
     * Starts null and onCacheDisconnected clears it; download and delete fall back to startService
     * intents while it is null.
     */
    AudioCacheService audioCacheService;
    // The display rotation at creation time.
    private int displayRotation = -1;
    /**
     * Replaced by PlaylistManagerReceiver on each load or expansion; null until a list is built in
     * onCreate or delivered by the manager.
     */
    Playlist playlist;
    /**
     * Set when refresh progress is requested before the refresh menu item exists;
     * onCreateOptionsMenu then shows the progress and the flag clears. Saved across recreation.
     */
    private boolean progressWhenReady;
    /**
     * bindPending marks a bindService call not yet matched by an unbind; onStop unbinds when
     * either flag is set, so an outstanding bind is undone too.
     */
    boolean serviceBound = false;
    boolean cacheBound;
    private boolean bindPending = false;
    private boolean cacheBindPending = false;
    /**
     * The ringtone, notification and alarm entries of the context menu need these private flags,
     * which stay false as declared.
     */
    private boolean canSetRingtone = false;
    private boolean canSetNotification = false;
    private boolean canSetAlarm =  false;
    private boolean canShare = true;
    /**
     * True when the track type and URL arrays make the playlist expandable; the list is then
     * loaded and expanded through the playlist manager instead of being built in onCreate.
     */
    private boolean playlistExpandable;
    /**
     * Keeps the refresh item in the options menu; onCreateOptionsMenu removes the item when this
     * is false.
     */
    private boolean needRefreshAction;
    private boolean showShareAction = false;
    /**
     * Last text passed to setStatusText, kept even when the view is missing and saved across
     * recreation; the receivers compare it with the none-loaded string.
     */
    String statusText;
    /**
     * Track info dialog state; these fields are written in onSaveInstanceState and read back in
     * onCreate, so the dialog's content survives recreation.
     */
    boolean showingTrackInfo;
    Cancellable trackInfoTask;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    /**
     * The item whose info lookup was requested; saved as GettingTrackInfo and cleared when the
     * lookup ends or fails to start.
     */
    AudioItem pendingTrackItem;
    /**
     * When true, updateList starts track 0 if the service is idle or active on another list, then
     * clears the flag; onCreate resets it to false.
     */
    boolean playlistReloadPending;
    CacheManager pendingTask;

    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    private ServiceConnection audioConnection = new Radio24159AudioServiceConnection(this);
    private Radio24159$AudioServiceReceiver audioServiceReceiver;
    private Radio24159$SetRingtoneReceiver ringtoneReceiver;
    private Radio24159$PlaylistManagerReceiver playlistReceiver;

    private ServiceConnection cacheConnection = new Radio24159AudioCacheConnection(this);
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; onRestart passes it as the maximum age of a
     * load.
     */
    static final long MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L;
    private final Handler mainHandler = new Handler();

    private Radio24160CacheRefreshTask loadTask;
    private boolean retainingConfig;
    /**
     * Added to adapter positions to get playlist indices; at 0, list row 3 is playlist index 3.
     */
    private int listOffset;
    // Repeating task that is started while playback is paused.
    RepeatingTask positionTimer = new RepeatingTask(new Radio24159BlinkRunnable(this));
    /**
     * Posted on counterView one second ahead while the service is playing; onStop removes it.
     */
    Runnable positionRunnable = new Radio24159ProgressRunnable(this);

    /**
     * Called when the activity is first created.
     *
     * @param state Values saved when the activity was last stopped.
     */
	@Override
    public void onCreate(Bundle state)
    {
    	super.onCreate(state);

        // Inflate the layout.
        setContentView(R.layout.audio_list);

        // Inflate the now playing view into its stub.
        ViewStub stub = (ViewStub)this.findViewById(R.id.nowPlayingStub);
        // The now-playing layout is inflated into the stub when the stub is present; if inflation
        // returns no view the stub is hidden.
        if (stub != null) {
            stub.setLayoutResource(R.layout.now_playing_view);
            // NO_ID leaves the inflated root with the ID it has in its own layout.
            stub.setInflatedId(ViewStub.NO_ID);
            View inflatedView = stub.inflate();

            if (inflatedView == null) {
                stub.setVisibility(View.GONE);
            }
            else {
                TextView statusView = (TextView)inflatedView.findViewById(R.id.nowPlayingView);

                if (statusView != null) {
                    // An unparsable color throws IllegalArgumentException, which is caught so the
                    // view keeps its layout color.
                    try	{
                        statusView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException iax){
                    }
                }
            }
        }

        // Each button is looked up once and cached; updatePlayButtons repeats the lookup if a
        // field is still null.
        if (playButton == null) {
            playButton = (ImageButton)this.findViewById(R.id.playButton);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)this.findViewById(R.id.pauseButton);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        if (stopButton == null) {
            stopButton = (ImageButton)this.findViewById(R.id.stopButton);
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        Analytics.init(this);

        // -1 marks a theme not yet resolved, so a theme already chosen is not looked up again.
        if (selectedTheme == -1) {
            selectedTheme = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
       		ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
        	ActionBarHelper.applyTheme(this, actionBar, selectedTheme);
        }

        ListView listView = getListView();

        // Long presses on list rows now build their menu in onCreateContextMenu.
        this.registerForContextMenu(listView);

        albumArtView = (ImageView)this.findViewById(R.id.albumArtView);

        if (albumArtView != null) {
            ImageLoader.loadImage(albumArtView, this.getResources(), R.drawable.get_album_art_2);
        }

        View view = (View)this.findViewById(R.id.audioPlayerView);

        if (view != null) {
            // ARGB 0x7f333333: alpha 0x7f, about half opacity, over dark grey.
            view.setBackgroundColor(0x7f333333);
        }

        boolean gettingTrackInfo = false;

        // Restores the track info fields, status text and refresh flags written by
        // onSaveInstanceState.
        if (state != null) {
            showingTrackInfo = state.getBoolean("ShowingTrackInfo");

            pendingTrackItem = state.getParcelable("GettingTrackInfo");
            // A lookup counts as in progress when an item was pending or the info dialog was open.
            gettingTrackInfo = (pendingTrackItem != null) ? true : showingTrackInfo;
            trackInfoTitle = state.getString("TrackInfoTitle");
            trackInfoAlbum = state.getString("TrackInfoAlbum");
            trackInfoArtist = state.getString("TrackInfoArtist");
            trackInfoYear = state.getString("TrackInfoYear");
            trackInfoShoutcast = state.getString("TrackInfoShoutcast");
            trackInfoDescription = state.getString("TrackInfoDescription");
            trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
            statusText = state.getString("StatusText");

            if (statusText != null) {
                setStatusText(statusText);
            }
            progressWhenReady = state.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = state.getBoolean("NeedRefreshAction");
            playlistExpandable = state.getBoolean("PlaylistIsExpandable");
        }

    	playlistReloadPending = false;

        // When the manager service is not running, the activity chooses the playlist source
        // itself.
        if (!Radio24159_PlaylistManager.isRunning(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.trackTypes, R.array.audioUrls);

            if (playlistExpandable) {
                // Expandable lists need the refresh item; the load passes one day as its maximum
                // age, or 0 when track info was pending or showing.
                needRefreshAction = true;
                // If no saved playlist is available, the manager reports it and the playlist
                // gets expanded.
                loadPlaylist(  (!showingTrackInfo && !gettingTrackInfo) ? 86400000L : 0L); // DAY
            }
            else {
                // Load the playlist from array resources.
                this.playlist = new PlaylistBuilder(this).setName("Radio24159/radio_playlist_248543_260045_24159")
                    .setResources(this, R.array.audioUrls, R.array.audioTitles, R.array.descriptions, R.array.trackTypes).setExpandMode(
                    ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName())
                    .build();

                // The resource playlist is shown at once, with no round trip through the manager.
                this.updateList(listView);
            }
        }
        else {
            // On a fresh start the expandable flags are computed; after recreation the saved
            // values are kept.
            if (state == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.trackTypes, R.array.audioUrls);
                needRefreshAction = playlistExpandable;
            }

            // The manager may still be working; show the refresh action and wait for its broadcast.
            if (Radio24159_PlaylistManager.isLoading(this)) {
                showRefreshAction();
            }
        }

        // The following makes the device control the correct stream in response to the volume buttons.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this);

        AppSetup.init(this);

        // Records the display rotation at creation in displayRotation.
        Display defaultDisplay = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        if (defaultDisplay != null) {
            displayRotation = defaultDisplay.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The menu is registered on the list view, so its menu info is the adapter kind and
        // carries the row position.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = adapterMenuInfo.position + this.listOffset; // Convert paging-relative to playlist index

        // Nothing is added when there is no playlist or the index lies outside it.
        if ((playlist != null) && playlist.isValidIndex(index)) {
            AudioItem audioItem = playlist.getItem(index);

            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                // Each entry uses its action ID as group and the adapter position as item ID;
                // onContextItemSelected adds listOffset again to get the playlist index.
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, adapterMenuInfo.position, 0, R.string.radio_context_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_null_item);
            }

        	// The ringtone entry also needs isPhoneIdle to be true, which a device without a phone
        	// radio does not give.
        	if (canSetRingtone && this.isPhoneIdle()) {
        		menu.add(ID_CONTEXT_MENU_RINGTONE, adapterMenuInfo.position, 0, R.string.audio_set_as_ringtone);
        	}

        	if (canSetNotification) {
        		menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, adapterMenuInfo.position, 0, R.string.audio_set_as_notification);
        	}

        	if (canSetAlarm) {
        		menu.add(ID_CONTEXT_MENU_ALARM_SOUND, adapterMenuInfo.position, 0, R.string.audio_set_as_alarm);
        	}

            if (canShare) {
                menu.add(ID_CONTEXT_MENU_SHARE, adapterMenuInfo.position, 0, R.string.audio_share_episode);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;

        // Item IDs are adapter positions, so -1 marks an item not built by onCreateContextMenu; it
        // goes to the superclass.
        if (itemId != -1) {
            int index = listOffset + itemId; // Convert paging-relative to playlist index

            // The group ID names the action chosen.
            switch (item.getGroupId()) {
                case ID_CONTEXT_MENU_RINGTONE:
                    if (canSetRingtone) {
                        this.setRingtoneFromItem(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                    if (canSetNotification) {
                        this.setRingtoneFromItem(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case ID_CONTEXT_MENU_ALARM_SOUND:
                    if (canSetAlarm) {
                        this.setRingtoneFromItem(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case ID_CONTEXT_MENU_SHARE:
                    if (canShare) {
                        Intent shareIntent;

                        // Sharing a track sends its describeTrack text as plain text, with the app
                        // name when that text is empty; a missing list or item shows a toast and
                        // sends nothing.
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(index);

                            if (audioItem != null) {
                                String text = this.describeTrack(audioItem);

                                if (text.length() == 0) {
                                    text = this.getString(R.string.audio_share_text_format, ActionBarHelper.getAppName(this, this.selectedTheme));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            }
                            else {
                                Toast.makeText(this, R.string.audio_null_item, Toast.LENGTH_LONG).show();
                                shareIntent = null;
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.audio_null_list, Toast.LENGTH_LONG).show();
                            shareIntent = null;
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);

                        if (audioItem != null) {
                            audioItem.getTrackType().isStream();
                            pendingTrackItem = audioItem;
                            // The lookup itself starts in onPrepareDialog, which reads
                            // pendingTrackItem.
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);

                        // Only downloadable items that are not streams are fetched.
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            // With the cache service bound the call goes straight to it; otherwise
                            // a DOWNLOAD intent starts the service with the same URI and AUTOPLAY
                            // set to true.
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24159");
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);

                        // Same as download-and-play, with AUTOPLAY false.
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    // Cancelling needs the bound cache service; there is no intent fallback here.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(index);

                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_STREAM:
                    this.playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24159");
                    break;
                case ID_CONTEXT_MENU_PLAY:
                    this.playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24159");
                    break;
                case ID_CONTEXT_MENU_PAUSE:
                    // Pause and stop act only on the track the service is on, and only when the
                    // service holds this activity's playlist.
                    if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                case ID_CONTEXT_MENU_STOP:
                    if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                case ID_CONTEXT_MENU_REWIND:
                    if (audioService != null && playlist != null) {
                        boolean changed;

                        // On the current track the service rewinds and that URI's cache priority
                        // resets to 0; on another track only the priority resets, which needs the
                        // cache service.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.rewind();
                            if (audioCacheService != null) {
                                audioCacheService.setPriority(playlist.getUri(index), 0);
                            }
                            changed = true;
                        }
                        else if (audioCacheService != null) {
                            audioCacheService.setPriority(playlist.getUri(index), 0);
                            changed = true;
                        }
                        else {
                            changed = false;
                        }

                        // Rows are redrawn only when something changed.
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter)this.getListAdapter();

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_DELETE:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);

                        if (audioItem != null) {
                            // Deletes the cached file directly, or through a DELETE intent when
                            // the cache service is not bound.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(audioItem.getUri());
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the superclass and skip handled = true.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG_ABOUT:
            	dialog = AboutDialog.create2(this);
                break;
            case DIALOG_TRACK_INFO:
                LayoutInflater factory = LayoutInflater.from(this);

                // Kept in trackInfoView so onPrepareDialog can fill it and onSaveInstanceState can
                // read its scroll position.
                trackInfoView = factory.inflate(R.layout.track_info_view, null);
            	dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.audio_track_info)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new Radio24159DialogClickListener(this))
                    .setOnCancelListener(new Radio24159DialogCancelListener(this)).create();

                break;
            case DIALOG_GETTING_TRACK_INFO: {
                // Indeterminate progress dialog shown while the task started in onPrepareDialog
                // fetches the track info.
                ProgressDialog progressDialog = new ProgressDialog(this);

                dialog = progressDialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Radio24159LoadCancelListener(this));
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.radio_options_menu, menu);

        // showShareAction stays false as declared, so the share item is removed.
        if (showShareAction) {
            MenuItem menuItem = menu.findItem(R.id.menu_item_share);

            if (menuItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider)menuItem.getActionProvider();

                if (shareProvider != null) {
                    shareProvider.a("share_history.xml");
                    shareProvider.a(this.createShareIntent()); // Bind the (default) intent to the ShareProvider
                }
            }
        }
        else {
            menu.removeItem(R.id.menu_item_share);
        }

        ActionBarHelper.inflateMenu(inflater, menu);

        // The refresh item is kept only for lists that need it; a progress request made before the
        // menu existed is shown now.
        if (needRefreshAction) {
        	this.refreshMenuItem = menu.findItem(R.id.menu_item_refresh);

        	if (progressWhenReady) {
        		this.showRefreshAction();
        	}
        }
        else {
        	this.refreshMenuItem = null;
        	menu.removeItem(R.id.menu_item_refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);

        super.onDestroy();

        final AudioService service = this.audioService;

        // A running lookup is cancelled so it does not go on after the activity is gone.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        // Stops the blink timer so it does not outlive the activity.
        if (positionTimer != null) {
            positionTimer.stop();
        }

        // Drops the album art drawables and the view reference.
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int index = position + listOffset; // Convert paging-relative to playlist index

        // Negative indices are skipped; otherwise the row's track plays.
        if (index >= 0) {
            this.playTrack(index);
    		Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24159");
        }

    	super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
        	case R.id.stopButton:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
        	case R.id.menu_item_refresh:
                // The list position is saved before expanding, so updateList can scroll back to it
                // when the new list arrives.
                this.savePositionPrefs();
               	this.expandPlaylist();
        		Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24159");
        		Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                handled = true;
                break;
        	case R.id.menu_item_share:
                startActivity(this.createShareIntent());
                handled = true;
        		break;
        	case R.id.menu_item_shuffle:
        		// The shuffle and sequential items leave handled false, so they are also passed to
        		// ActionBarHelper and then to the superclass.
        		this.setPlaylistMode(PlaylistMode.SHUFFLE, null);
        		break;
        	case R.id.menu_item_sequential:
        		this.setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
        		break;
        	case R.id.menu_item_repeat_off:
                // Repeat items act only when a playlist exists.
                if (playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
        	case R.id.menu_item_repeat_one:
                if (playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
        	case R.id.menu_item_repeat_all:
                if (playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
        	case R.id.menu_item_check_dl_status:
                if (this.playlist != null) {
                    AudioService service = this.audioService;
                }
                Toast.makeText(this, R.string.audio_action_check_dl_status, Toast.LENGTH_LONG).show();
                handled = true;
        		break;
        }

        // Unhandled items go to ActionBarHelper first, then to the superclass.
        if (!handled) {
            handled = ActionBarHelper.handleMenuItem(this, item);
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // Save the list position.
        this.savePositionPrefs();
        // Cleared here; onRetainNonConfigurationInstance sets it when the activity is recreated
        // for a configuration change.
        this.retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Fills the track info dialog from the saved fields. For artist, album, year, server and
        // description, the label, separator and value are shown only when the value is non-empty.
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView infoView = null;

                infoView = (TextView)trackInfoView.findViewById(R.id.title);

                if (infoView != null)
                {
                    if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                        infoView.setText(trackInfoTitle);
                    }
                    else {
                        // An empty title shows the list title instead.
                        infoView.setText(this.getString(R.string.audio_list_title));
                    }
                }

                View creatorLabel = (View)trackInfoView.findViewById(R.id.creatorLabel);
                View creatorSep = (View)trackInfoView.findViewById(R.id.creatorSeparator);
                infoView = (TextView)trackInfoView.findViewById(R.id.creator);

                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                    if (creatorLabel != null)
                        creatorLabel.setVisibility(View.VISIBLE);
                    if (creatorSep != null)
                        creatorSep.setVisibility(View.VISIBLE);
                    if (infoView != null)
                    {
                        infoView.setText(trackInfoArtist);
                        infoView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (creatorLabel != null)
                        creatorLabel.setVisibility(View.GONE);
                    if (creatorSep != null)
                        creatorSep.setVisibility(View.GONE);
                    if (infoView != null)
                        infoView.setVisibility(View.GONE);
                }

                View albumLabel = (View)trackInfoView.findViewById(R.id.albumLabel);
                View albumSep = (View)trackInfoView.findViewById(R.id.albumSeparator);
                infoView = (TextView)trackInfoView.findViewById(R.id.album);

                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                    if (albumLabel != null)
                        albumLabel.setVisibility(View.VISIBLE);
                    if (albumSep != null)
                        albumSep.setVisibility(View.VISIBLE);
                    if (infoView != null)
                    {
                        infoView.setText(trackInfoAlbum);
                        infoView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (albumLabel != null)
                        albumLabel.setVisibility(View.GONE);
                    if (albumSep != null)
                        albumSep.setVisibility(View.GONE);
                    if (infoView != null)
                        infoView.setVisibility(View.GONE);
                }

                View yearLabel = (View)trackInfoView.findViewById(R.id.yearLabel);
                View yearSep = (View)trackInfoView.findViewById(R.id.yearSeparator);
                infoView = (TextView)trackInfoView.findViewById(R.id.year);

                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                    if (yearLabel != null)
                        yearLabel.setVisibility(View.VISIBLE);
                    if (yearSep != null)
                        yearSep.setVisibility(View.VISIBLE);
                    if (infoView != null)
                    {
                        infoView.setText(trackInfoYear);
                        infoView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (yearLabel != null)
                        yearLabel.setVisibility(View.GONE);
                    if (yearSep != null)
                        yearSep.setVisibility(View.GONE);
                    if (infoView != null)
                        infoView.setVisibility(View.GONE);
                }

                View shoutcastLabel = (View)trackInfoView.findViewById(R.id.shoutcastServerLabel);
                View shoutcastSep = (View)trackInfoView.findViewById(R.id.shoutcastServerSeparator);
                infoView = (TextView)trackInfoView.findViewById(R.id.shoutcastServer);

                if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                    if (shoutcastLabel != null)
                        shoutcastLabel.setVisibility(View.VISIBLE);
                    if (shoutcastSep != null)
                        shoutcastSep.setVisibility(View.VISIBLE);
                    if (infoView != null)
                    {
                        infoView.setText(trackInfoShoutcast);
                        infoView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcastLabel != null)
                        shoutcastLabel.setVisibility(View.GONE);
                    if (shoutcastSep != null)
                        shoutcastSep.setVisibility(View.GONE);
                    if (infoView != null)
                        infoView.setVisibility(View.GONE);
                }

                View descriptionLabel = (View)trackInfoView.findViewById(R.id.descriptionLabel);
                View descriptionSep = (View)trackInfoView.findViewById(R.id.descriptionSeparator);
                infoView = (TextView)trackInfoView.findViewById(R.id.description);

                if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                    if (descriptionLabel != null)
                        descriptionLabel.setVisibility(View.VISIBLE);
                    if (descriptionSep != null)
                        descriptionSep.setVisibility(View.VISIBLE);
                    if (infoView != null)
                    {
                        infoView.setText(trackInfoDescription);
                        infoView.setVisibility(View.VISIBLE);
                        // Restore the saved scroll position.
                        final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollView);

                        if (scrollView != null) {
                            // Posted so the scroll is applied after the description has been laid
                            // out.
                            scrollView.post(new Radio24159ScrollRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (descriptionLabel != null)
                        descriptionLabel.setVisibility(View.GONE);
                    if (descriptionSep != null)
                        descriptionSep.setVisibility(View.GONE);
                    if (infoView != null)
                        infoView.setVisibility(View.GONE);
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            // The lookup depends on the item: streams use ArtworkTask on the URI, assets use
            // AssetMediaMetadataTask on an opened descriptor, and other items use RemoteInfoTask on
            // the URI. The task is stored so onDestroy can cancel it.
            AudioItem audioItem = this.pendingTrackItem;

            if (audioItem != null) {
                if (audioItem.getTrackType().isStream()) {
                    this.pendingTrackItem = audioItem;

                    Radio24159TrackInfoListener callback = new Radio24159TrackInfoListener(this, audioItem);
                    ArtworkTask streamTask = new ArtworkTask(callback);

                    trackInfoTask = streamTask;
                    streamTask.execute(new String[] { audioItem.getUri() });
                }
                else {
                    this.pendingTrackItem = audioItem;

                    Radio24159MetadataListener callback = new Radio24159MetadataListener(this, audioItem);

                    if (audioItem.isAsset()) {
                        AssetMediaMetadataTask assetTask = new AssetMediaMetadataTask(callback);

                        trackInfoTask = assetTask;
                        try {
                            String fileName = audioItem.getUri();
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            // E.g. folder radio and file a.mp3 give radio/a.mp3; a null or empty
                            // folder uses the file name alone.
                            String assetPath = (folder != null && !"".equals(folder)) ? folder + "/" + fileName : fileName;

                            // openFd throws IOException when the asset cannot be opened, which the
                            // catch below handles.
                            assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(assetPath) });
                        }
                        catch (IOException e) {
                            // On failure the lookup state is cleared and an error is shown through
                            // the main handler.
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingTrackItem = null;
                            if (mainHandler != null) {
                                mainHandler.post(new Radio24159ErrorInfoRunnable(this, audioItem));
                            }
                        }
                    }
                    else {
                        RemoteInfoTask tagTask = new RemoteInfoTask(callback);

                        trackInfoTask = tagTask;
                        tagTask.execute(new String[] { audioItem.getUri() });
                    }
                }
            }
            else {
                // With no item to look up, an error toast is posted and the event is recorded.
                if (mainHandler != null) {
                    mainHandler.post(new Radio24159LoadErrorToast(this));
                }
                Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
            }
        }
        else if (id == Radio24159.DIALOG_ABOUT) {
            // The About dialog updates its ad visibility each time it is shown.
            AboutDialog.updateAdsVisibility(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        return result;
    }

    @Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable lists react: an EXPANDED status runs the expansion again, and SAVED
		// reloads the saved list with the one-day maximum age.
		if (this.playlistExpandable) {
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus playlistStatus = Radio24159_PlaylistManager.getStatus(this);

			if (playlistStatus == PlaylistStatus.EXPANDED) {
				this.expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(Radio24159.MAX_AGE_MILLISECS);
			}
		}
	}

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        // Picked up in onResume, once the list can take it.
        this.listState = state.getParcelable(Radio24159.LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied once and cleared, so a later resume keeps the user's scroll position.
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
		}

		ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change; onPause clears the mark again.
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // The list state is kept in the field as well as in the bundle.
        this.listState = this.getListView().onSaveInstanceState();
        state.putParcelable(Radio24159.LIST_STATE, this.listState);

        // A pending lookup is saved so onCreate treats it as still in progress.
        if (pendingTrackItem != null) {
            state.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live dialog only while it is showing; otherwise no
        // offset is saved and onCreate reads 0.
        if (showingTrackInfo && (trackInfoView != null)) {
            View scrollView = trackInfoView.findViewById(R.id.scrollView);

            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                state.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDescription);
        state.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        state.putBoolean("NeedRefreshAction", needRefreshAction);
        state.putBoolean("PlaylistIsExpandable", playlistExpandable);
        state.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

		ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), selectedTheme);

        streamType = PodcastPreferences.getPlaybackSource(this);

        // bindPending stops a second bind while the first is outstanding; the START intent carries
        // the player type.
        if (!serviceBound && !bindPending) {
            // Bind to the audio service, creating it if needed.
			bindPending = true;
            Intent intent = new Intent(
            	"com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);

            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound whenever it is not recorded as bound.
        if (!cacheBound) {
            cacheBindPending = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Receivers are created once per started period; onStop unregisters and nulls them, so the
        // next onStart registers fresh ones.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");

            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio24159$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                this.registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
           // Set up a receiver so we know when and if the ringtone actually gets set.
            IntentFilter filter = new IntentFilter(
                "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");

            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio24159$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                this.registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_LOADED");

            filter.addAction("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio24159$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                this.registerReceiver(playlistReceiver, filter);
            }
        }

        // Brings the screen in line with the service; this does nothing until the service is
        // connected and holds this list.
        this.updatePlaybackUi();

        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Expandable lists are saved unless the manager is busy.
        if (this.playlistExpandable && !Radio24159_PlaylistManager.isBusy(this)) {
            this.savePlaylist();
        }

        // A running cache refresh task is cancelled.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Unbinding follows a bindService call with the same connection, whether or not it
        // completed; both flags are reset so onStart binds again.
        if (serviceBound || bindPending) {
            unbindService(audioConnection);
            serviceBound = false;
            bindPending = false;
        }
        if (cacheBound || cacheBindPending) {
            unbindService(cacheConnection);
            cacheBound = false;
            cacheBindPending = false;
        }

        if (audioServiceReceiver != null) {
            this.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            this.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            this.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // The cached now-playing and seek bar views are dropped and found again on next use;
        // nulling nowPlayingView also makes updatePlaybackUi rewrite the status text.
        nowPlayingView = null;
        seekBar = null;
        if (counterView != null) {
            // Removes a pending counter update.
            counterView.removeCallbacks(positionRunnable);
        }
        // Clears the refresh progress along with any deferred request.
        this.hideRefreshAction();

		ActivityLifecycleHelper.onStop(this);

        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
        final AudioService service = this.audioService;
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * True only when the service exists, a playlist is loaded and the service holds the same
     * playlist as judged by isSamePlaylist.
     */
    final boolean isPlayingThisPlaylist() {
        return (audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist());
    }

	/**
	 * Hands the playlist to the manager through its static setter and asks it to save under
	 * Radio24159_playlist.json; the outcome returns as a broadcast to the playlist receiver.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.action.SAVE",
			null, this, Radio24159_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
			"Radio24159_playlist.json");
		Radio24159_PlaylistManager.setPlaylist(playlist);
		this.startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the manager to load Radio24159_playlist.json, passing maxAge in milliseconds; the
     * result arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which makes the receiver call
     * expandPlaylist.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.action.LOAD",
                null, this, Radio24159_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
            "Radio24159_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }


    /**
     * Gives the manager a template built without resources, carrying this activity's name, modes
     * and owner, plus the resource array IDs to expand it from; the manager saves the result and
     * broadcasts PLAYLIST_EXPANDED.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.action.EXPAND",
                null, this.getApplicationContext(), Radio24159_PlaylistManager.class);

        Playlist template = new PlaylistBuilder(this).setName("Radio24159/radio_playlist_248543_260045_24159")
            .setExpandMode(ExpandMode.AUTOMATIC)
            .setPlaylistMode(this.getPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setOwner(this.getClass().getName())
            .build();

        // If no template was built, an error toast shows and the current list stays on screen.
        if (template != null) {
            Radio24159_PlaylistManager.setPlaylist(template);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
                R.array.audioUrls);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
                R.array.audioTitles);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.descriptions);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.trackTypes);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
                "Radio24159_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
			this.showRefreshAction();
        }
        else {
            Toast.makeText(this, R.string.audio_expand_error, Toast.LENGTH_LONG).show();
            // Fall back to showing the current list.
            this.updateList(this.getListView());
        }
    }

    /**
     * Saves the first visible row and its top pixel offset, e.g. row 12 scrolled 30 px up gives
     * listIndex 12 and listTop -30; updateList reads them back. The playlist's player state and
     * current track are stored alongside.
     */
    private void savePositionPrefs() {
        ListView listView = this.getListView();
        int index = listView.getFirstVisiblePosition();
        View view = listView.getChildAt(0);
        int offset = (view == null) ? 0 : view.getTop();
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", offset);

                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    final PlaylistMode getPlaylistMode() {
        PlaylistMode result = PlaylistMode.SEQUENTIAL;

        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlaylistMode();
            }
            else if (this.audioService != null) {
                result = this.audioService.getPlaylistMode();
            }
            else {
                result = PlaylistMode.SEQUENTIAL;
            }
        }

        return result;
    }

    /**
     * Returns OFF whatever the menu chose; the playlist receiver applies this to each newly loaded
     * list.
     */
    final RepeatMode getRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Checks whether the device can handle ringtones, i.e. whether it has a phone radio.
     * @return TRUE if there is no telephony manager or the phone type is not NONE; else FALSE.
     */
    private boolean isPhoneIdle()
    {
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

        // E.g. a device without a phone radio reports PHONE_TYPE_NONE and gets false; the context
        // menu then omits the ringtone entry and setRingtoneFromItem refuses ringtones.
        return (telephonyManager == null || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
    }

	/**
	 * Attaches an adapter on first use or points the existing one at the current playlist, then
	 * scrolls to the saved position.
	 */
	void updateList(ListView listView) {
    	if (listView != null) {
	        // Update the list view.
	        if (getListAdapter() == null) {
	            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_item));
	        }
	        else {
	            PlaylistAdapter audioAdapter = (PlaylistAdapter)getListAdapter();

	            if (audioAdapter != null) {
	            	audioAdapter.setPlaylist(this.playlist);
	            }
	        }

	        // Get the index from saved prefs with a default of 0.
	        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);

	        if (prefs != null) {
	            int index = prefs.getInt("listIndex", 0);
	            // Get the top position from saved prefs with a default of 0.
	            int top = prefs.getInt("listTop", 0);

	            // E.g. setSelectionFromTop(12, -30) puts row 12 with 30 px above the top, matching
	            // what savePositionPrefs stored.
	            this.getListView().setSelectionFromTop(index, top);
	        }

			// A pending reload starts track 0 when the service is idle, or when it is active with
			// a different list; a service busy on this list is left alone.
			if (this.playlistReloadPending && (playlist != null) && (audioService != null)) {
				boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isActive() && !sameList)) {
					this.playTrack(0);
				}
				this.playlistReloadPending = false;
			}
    	}
    }


    /**
     * Marks the track as current, hands the whole playlist to the service and sends a play request
     * for that index.
     */
    void playTrack(int trackIndex)
    {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}

        // The adapter is indexed like the playlist here, so callers pass playlist indices.
        final AudioItem audioItem = (AudioItem)this.getListAdapter().getItem(trackIndex);

        if (audioItem != null && this.audioService != null) {
            final AudioService service = this.audioService;

            service.setPlaylist(playlist);
            service.refresh();
            service.setAutoPlay(false);

	        // Create an intent that will tell the service to play the track.
	        Intent intent = new Intent(service.getPlayAction(), null, this, service.getClass());

	        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
			this.startService(intent);

			// Dropping the view makes updatePlaybackUi rewrite the status text for the new track.
			nowPlayingView = null;

			// If the service is not bound yet, the same intent is used to bind it; otherwise the
			// screen is refreshed at once.
			if (!serviceBound) {
				bindPending = true;
		        bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else {
			    updatePlaybackUi();
			}
        }
    }

	/**
	 * Pause replaces play only when active is true and the service holds this playlist; otherwise
	 * play is shown.
	 */
	void updatePlayButtons(boolean active) {
		boolean showPause = active && this.isPlayingThisPlaylist();

		if (playButton == null) {
			playButton = (ImageButton)this.findViewById(R.id.playButton);
		}

		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)this.findViewById(R.id.pauseButton);
		}

		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	final void updatePlaybackUi() {
		// Does nothing unless the service holds this activity's list.
		if (audioService != null && this.isPlayingThisPlaylist()) {
			if (audioService.hasTrack()) {
				// Status text is rewritten only after nowPlayingView was dropped by playTrack or
				// onStop.
				if (nowPlayingView == null) {
					setStatusText(audioService.getNowPlayingText());
				}

				int position = audioService.getPosition();

				// -1 means no position yet and is shown as 0:00.
				if (position != -1) {
					setCounterText(TimeFormatter.format(position));
				}
				else {
					setCounterText(INITIAL_COUNTER_STRING);
				}

				// While playing, positionRunnable is scheduled one second later on the counter.
				if (audioService.isPlaying() && counterView != null) {
					counterView.postDelayed(positionRunnable, 1000L);
				}
			}
			else {
				setCounterText(INITIAL_COUNTER_STRING);
			}

			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * Hands a freshly loaded playlist to the audio service, keeping the current track if the
	 * service was playing the same list.
	 */
	void syncServicePlaylist(Playlist loadedList) {
		// Needs both a service and a list; otherwise nothing changes.
		if (audioService != null && loadedList != null) {
			Playlist oldList = audioService.getPlaylist();

			if (oldList != null) {
				Playlist.prepare();

				// The service's list is compared with the playlist field, which the receivers set
				// to loadedList just before the call. If it is a different playlist altogether,
				// the service keeps it and nothing is handed over.
				if (!oldList.isIdentical((Object)playlist)) {
					if (!oldList.isSamePlaylist(loadedList)) {
						return;
					}

					// The old current index is kept if it still points at the item the service is
					// on; otherwise the item is looked up in the new list, first by equality and
					// then by URI. E.g. with index -1 and the service on URI U, found at position
					// 4 of the new list, currentTrack becomes 4.
					int currentTrack = oldList.getCurrentIndex();

					if ((currentTrack == -1) ||
						!AudioItem.isSame(oldList.getItem(currentTrack), audioService.getCurrentItem())) {
						// Ask the audio service what it is playing.
						AudioItem oldAudioItem = audioService.getCurrentItem();

						if (oldAudioItem != null) {
							currentTrack = loadedList.indexOf(oldAudioItem);

							if (currentTrack == -1) {
								currentTrack = loadedList.indexOfUri(oldAudioItem.getUri());
							}
						}
						else {
							currentTrack = -1;
						}
					}

					// An index outside the new list, such as -1, leaves its current index
					// unchanged.
					if (loadedList.isValidIndex(currentTrack)) {
						loadedList.setCurrentIndex(currentTrack);
					}
				}
				// Playback state is copied whenever the service had a list.
				loadedList.setPlaybackState(audioService.getState());
			}

			audioService.setPlaylist(loadedList);
			audioService.refresh();
		}
	}

	/**
	 * True when the URI is non-empty, the cache service is bound and its local path exists on
	 * disk.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
			&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	void stopBlinking() {
		// Stops the timer and makes the counter visible; with no counter view the timer is left
		// running.
		if (positionTimer != null && counterView != null) {
			positionTimer.stop();
			counterView.setVisibility(View.VISIBLE);
		}
	}

	void startBlinking() {
		if (positionTimer != null) {
			positionTimer.start();
		}
	}

	void resetProgress() {
		if (seekBar == null) {
			// Looks the seek bar up once; without one, only the counter is reset.
			seekBar = (SeekBar)this.findViewById(R.id.seekBar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCounterText(INITIAL_COUNTER_STRING);
	}

	private Intent createShareIntent() {
        // Build a text string describing the current track.
        String text = "";

        // The text comes from the service's now-playing text plus the URI of a remote current
        // item; else from the playlist's current track through describeTrack; else from the app
        // name.
        if ((audioService != null) && audioService.hasTrack()) {
            String channelTitle = audioService.getNowPlayingText();

            // The none-loaded placeholder is not shared as a title.
            if (channelTitle != null && channelTitle.length() > 0 && !channelTitle.equals(this.getString(R.string.audio_none_loaded))) {
                text = Radio24159.this.getString(R.string.audio_share_text_format, channelTitle);
            }

            AudioItem audioItem = audioService.getCurrentItem();

            // E.g. now-playing text and a remote item give the formatted text, a space and the
            // URI.
            if ((audioItem != null) && audioItem.isRemote()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += audioItem.getUri();
            }
        }
        else if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1)) {
            text = this.describeTrack(this.playlist.getCurrentItem());
        }

        if (text.length() == 0) {
            // Use a generic description of the Activity.
            text = Radio24159.this.getString(R.string.audio_share_text_format, ActionBarHelper.getAppName(this, this.selectedTheme));
        }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            return shareIntent;
    }

    /**
     * Shows the "refresh in progress" action, or remembers to show it once the menu item exists.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.action_progress);
            // The progress view is set right away and the deferred request is cleared.
            progressWhenReady = false;
        }
        else {
            // Deferred: onCreateOptionsMenu shows the progress once the item exists.
            progressWhenReady = true;
        }
    }

    /**
     * Helper method for removing the "refresh in progress" action when not
     * needed.
     */
    final void hideRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        // Also cancels a deferred request.
        progressWhenReady = false;
    }

	/**
	 * Builds title (artist, album, year) with missing parts skipped, e.g. title Blue, no artist,
	 * album Kind and year 1959 give Blue (Kind, 1959); a remote track adds a space and its URI.
	 * With no title the URI alone is used, and with neither an empty string goes into the format.
	 */
	private String describeTrack(AudioItem track) {
		String result = "";

        if (track != null) {
			String title = track.getTitle();

			if (title != null && title.length() > 0) {
				String artist = track.getArtist();
				String album = track.getAlbum();
				String year = track.getYear();
				boolean hasArtist = (artist != null && (artist.length() > 0));
				boolean hasAlbum = (album != null && (album.length() > 0));
				boolean hasYear = (year != null && (year.length() > 0));

				if (hasArtist || hasAlbum || hasYear) {
					result = title + " (";

					if (hasArtist) {
						result += artist;

						if (hasAlbum) {
							result += ", " + album;
						}

						if (hasYear) {
							result += ", " + year;
						}
					}
					else if (hasAlbum) {
						result += album;

						if (hasYear) {
							result += ", " + year;
						}
					}
					else if (hasYear) {
						result += year;
					}
					result += ")";
				}
				else {
					result = title;
				}

				if (track.isRemote()) {
					if (result.length() > 0) {
						result += " ";
					}
					result += track.getUri();
				}
			}
			else {
				String uri = track.getUri();

				if ((uri != null) && (uri.length() > 0)) {
					result = track.getUri();
				}
			}
        }

		// The result passes through the share text format in all cases.
		result = this.getString(R.string.audio_share_text_format, result);

		return result;
	}

    /**
     * Sets the given playlist track as a ringtone, notification or alarm sound.
     * @param trackIndex The playlist index of the track.
     * @param ringtoneType The RingtoneManager type to set.
     */
    final private void setRingtoneFromItem(int trackIndex, int ringtoneType)
    {
        // External storage must be mounted. Streams cannot be set as sounds, a ringtone is refused
        // when isPhoneIdle is false, and otherwise SetRingtoneService gets the item, the playlist
        // folder and the type; its outcome returns through SetRingtoneReceiver.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem audioItem = playlist.isValidIndex(trackIndex) ? playlist.getItem(trackIndex) : null;

                if (audioItem != null) {
                	if (audioItem.getTrackType().isStream()) {
                        Toast toast = Toast.makeText(this, getString(R.string.ringtone_no_ads, this.getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG);

                        toast.show();
                	}
                    else if (!this.isPhoneIdle() && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
                        Toast toast = Toast.makeText(this, R.string.ringtone_cannot_switch_during_call, Toast.LENGTH_LONG);

                        toast.show();
                    }
                    else {
	                    Intent intent = new Intent(this, SetRingtoneService.class);

	                    intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", audioItem);
	                    intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
	                    intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
	                    startService(intent);
                    }
                }
                else {
                    Toast toast = Toast.makeText(this, R.string.audio_null_item, Toast.LENGTH_LONG);

                    toast.show();
                }
            }
            else {
                Toast toast = Toast.makeText(this, R.string.audio_null_list, Toast.LENGTH_LONG);

                toast.show();
            }
        }
        else {
            Toast toast = Toast.makeText(this, getString(R.string.ringtone_sdcard_not_available, this.getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG);

            toast.show();
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other type throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
    	String result = null;

    	switch (ringtoneType) {
    	case RingtoneManager.TYPE_RINGTONE:
    		result = getString(R.string.ringtone_type_ringtone);
    		break;
    	case RingtoneManager.TYPE_NOTIFICATION:
    		result = getString(R.string.ringtone_type_notification);
    		break;
    	case RingtoneManager.TYPE_ALARM:
    		result = getString(R.string.ringtone_type_alarm);
    		break;
    	default:
    		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    	}

    	return result;
    }

    void setCounterText(String text) {
        // Looks the counter view up once; calls made before the layout has it are dropped.
        if (counterView == null) {
            counterView = (TextView)this.findViewById(R.id.counterView);
        }
        if (counterView != null) {
            counterView.setText(text);
        }
    }

    /**
     * Applies the mode to this list and to the service's list, which can be different objects,
     * then stores its name under PLAYLIST_MODE in AUDIO_PREFS_NAME; a non-empty toast text is
     * shown.
     */
    private void setPlaylistMode(PlaylistMode mode, String toast) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }

        Playlist workingList = (this.audioService != null)
            ? this.audioService.getPlaylist() : null;

        if (workingList != null) {
            workingList.setPlaylistMode(mode);
        }

	    SharedPreferences prefs = this.getSharedPreferences(
	        Radio24159.AUDIO_PREFS_NAME, MODE_PRIVATE);

	    if (prefs != null) {
	        SharedPreferences.Editor editor = prefs.edit();

	        if (editor != null) {
	            editor.putString(PLAYLIST_MODE, mode.name());
	            editor.commit();
	        }
	    }

        if ((toast != null) && (toast.length() > 0)) {
            showToast(toast);
        }
    }

	private void setRepeatMode(RepeatMode mode, String toast) {
		// Applies the mode to the service and to this list, then stores its name under REPEAT_MODE
		// in AUDIO_PREFS_NAME; a non-empty toast text is shown.
		final AudioService service = this.audioService;
        if (service != null) {
            service.setRepeatMode(mode);
        }

		if (playlist != null ) {
			playlist.setRepeatMode(mode);
		}

	    SharedPreferences prefs = this.getSharedPreferences(
	        Radio24159.AUDIO_PREFS_NAME, MODE_PRIVATE);

	    if (prefs != null) {
	        SharedPreferences.Editor editor = prefs.edit();

	        if (editor != null) {
	            editor.putString(REPEAT_MODE, mode.name());
	            editor.commit();
	        }
	    }

        if ((toast != null) && (toast.length() > 0)) {
            showToast(toast);
        }
	}

    private void showToast(String text) {
        // Null or empty text is ignored.
        if ((text != null) && (text.length() > 0)) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.setText(text);
                toast.show();
            }

        }
    }

    void setStatusText(String text) {
        // statusText is recorded before the view lookup, so it is kept and saved even when the
        // view is missing.
        statusText = text;
        if (nowPlayingView == null) {
            nowPlayingView = (TextView)findViewById(R.id.nowPlayingView);
        }
        if (nowPlayingView != null) {
            nowPlayingView.setText(text);
        }
    }

	@Override
	public void onClick(View v)	{
		if (v != null) {
			int id = v.getId();

			// Play hands the playlist to the service and requests the current index, or 0 with no
			// playlist, along with the player type.
			if (id == R.id.playButton) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
						playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE",
						mPlayerType);
					startService(intent);

					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24159");
				}
			}
			else if (id == R.id.pauseButton) {
                // Pause and stop send the service's own actions; nothing happens while the service
                // is not connected.
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            }
            else if (id == R.id.stopButton) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            }
            else if (id == R.id.nextButton) {
                if (this.isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                }
                else if (playlist != null) {
                    // Move within the list directly, then notify the list adapter.
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast toast = Toast.makeText(this, R.string.audio_null_list,
                        Toast.LENGTH_LONG);

                    toast.show();
                }
			}
			else if (id == R.id.previousButton) {
                if (this.isPlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());

                    startService(intent);
                }
                else if (playlist != null) {
                    playlist.next(UpdateMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast toast = Toast.makeText(this, R.string.audio_null_list,
                        Toast.LENGTH_LONG);

                    toast.show();
                }
			}
			else if (id == R.id.playbackModeButton) {
                // Toggles between sequential and shuffle and shows a toast for the mode now
                // chosen.
                PlaylistMode currentMode = (playlist != null) ? playlist.getPlaylistMode() : this.getPlaylistMode();

                if (currentMode == PlaylistMode.SEQUENTIAL) {
                    this.setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.playlist_audio_shuffle_played));
                }
                else {
                    this.setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.playlist_audio_sequential_played));
                }
            }
			else if (id == R.id.repeatModeButton) {
				// The switch starts from the current mode, so a press selects the next one.
				RepeatMode repeatMode = (playlist != null) ? playlist.getRepeatMode() : this.getRepeatMode();

				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for the new
				// mode.
				switch (repeatMode) {
				case OFF:
					this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.playlist_audio_repeat_one));
					break;
				case ONE_TRACK:
					this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.playlist_audio_repeat_all));
					break;
				case ALL_TRACKS:
					this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.playlist_audio_repeat_none));
					break;
				default:
					break;
				}
			}
		}
	}

    /**
     * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
     */
    static void ensureInitialized() {
    }

    /**
     * Plays the paused current track on from where it stopped.
     */
    static void resumeFromPause(Radio24159 radio) {
        // Needs a connected service and a loaded playlist; the play request carries the playlist's
        // current index.
        Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
        radio.startService(intent);
    }

    static void onCacheDisconnected(Radio24159 radio) {
        // Download and delete fall back to service intents from now on.
        radio.audioCacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void clearTrackInfoState(Radio24159 radio) {
        radio.trackInfoTask = null;
        radio.pendingTrackItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void resetTrackInfoScroll(Radio24159 radio) {
        radio.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void updateTrackInfoViews(Radio24159 radio) {
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isTrackPinned(Radio24159 radio, String key) {
        // False with no service or no current item; otherwise compares the current item's URI with
        // key.
        AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(key);
    }
}
