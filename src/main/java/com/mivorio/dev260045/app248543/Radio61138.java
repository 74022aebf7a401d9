/*
 * Combines a list screen with two bound services: AudioService plays tracks and AudioCacheService
 * downloads, deletes and prioritises cached copies, the latter reached by direct calls when bound
 * and by startService intents otherwise. The activity's playlist and the service's playlist can be
 * different objects and are compared with isSamePlaylist. Previous, next, the row pause, stop and
 * rewind actions and the now-playing display act on the service only when it holds the same
 * playlist, while play actions first hand it this playlist. Playlist and repeat modes go to both
 * playlists and to shared preferences, and the list scroll position goes to the activity's own
 * preferences, to be restored by refreshList. Track info lookups run as tasks whose item and
 * results survive recreation in the instance-state bundle and feed the progress and info dialogs.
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

import java.io.IOException;

/**
 * Screen that lists one radio playlist and drives AudioService for playback. The playlist is built
 * straight from resource arrays or, when expandable, loaded from or expanded into
 * Radio61138_playlist.json by Radio61138_PlaylistManager, whose results arrive as broadcasts. The
 * service bindings and the three receivers last from onStart to onStop.
 */
public class Radio61138 extends SherlockListActivity
        implements View.OnClickListener {
    /**
     * Event category for Analytics.trackEvent and the session name given to Analytics.startSession
     * in onStart.
     */
    private static final String ACTIVITY_TYPE = "Radio";
    /**
     * Shared preferences file holding PLAYLIST_MODE and REPEAT_MODE. setPlaylistMode and
     * setRepeatMode open it by its literal string while the repeat button opens it by this
     * constant, so the two must stay equal.
     */
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    /**
     * Dialog ids for showDialog, onCreateDialog and onPrepareDialog; DIALOG_TRACK_INFO shows the
     * results and DIALOG_GETTING_TRACK_INFO is the indeterminate progress dialog whose preparation
     * starts the lookup.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    // Context menu groups; the item id carries the list row.
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_SHARE = 4;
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
    /**
     * Max age passed to loadPlaylist on a normal start and on a restart after a save: 86400000 ms
     * is 24 × 60 × 60 × 1000, one day.
     */
    static final long MAX_AGE_MILLISECS = 86400000L;
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";
    /**
     * Sent as the PLAYER_TYPE extra on the bind intent in onStart; the play button writes the same
     * value 3 literally.
     */
    private static final int mPlayerType = 3;
    /**
     * Static, so one instance serves every Radio61138; onCreate asks it for the action bar style
     * named classic.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();
    /**
     * Created and registered in onStart and unregistered and nulled in onStop; the null check in
     * onStart prevents a second registration.
     */
    private Radio61138$PlaylistManagerReceiver playlistReceiver;
    /**
     * Cancelled and cleared in onStop.
     */
    private TrackInfoTask trackInfoTask;
    /**
     * Content view of the track info dialog, inflated in onCreateDialog; onPrepareDialog fills it
     * and onSaveInstanceState reads its scroll offset from it.
     */
    private View trackInfoView;
    /**
     * Vertical scroll of the track info dialog, saved as TrackInfoScrollY only while the dialog
     * shows, and reset to 0 by resetTrackInfoScroll.
     */
    int trackInfoScrollY;
    /**
     * Lookup results shown by onPrepareDialog. Each survives recreation under its own bundle key,
     * and a null or empty value hides its section in the dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoGenre;
    String trackInfoDetails;
    String trackInfoDescription;
    /**
     * Item whose details are being fetched. The TRACK_INFO context action sets it before opening
     * the progress dialog, and it is saved as GettingTrackInfo so a recreated screen knows a
     * lookup was under way.
     */
    AudioItem pendingTrackItem;
    /**
     * The running lookup task, kept so onDestroy can cancel it; releaseTrackInfoTask and a failed
     * asset open clear it.
     */
    Cancellable trackInfoLookup;
    /**
     * True when the resource arrays allow expansion. Then the list comes from the manager's saved
     * file or an expansion instead of a direct build, onStop saves it and onRestart reloads it.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next refreshList that has both a playlist and a service plays track 0 if the
     * service is idle or active on another playlist, then clears the flag.
     */
    boolean reselectPending;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingInstance;
    /**
     * List view state saved in onSaveInstanceState, read back in onRestoreInstanceState and
     * applied once in onResume, then dropped.
     */
    private Parcelable listState;
    /**
     * The refresh menu item while the menu holds it; null before the menu exists or when
     * onCreateOptionsMenu removed the refresh item.
     */
    private MenuItem progressMenuItem;
    /**
     * Records a spinner request made before progressMenuItem existed. For example, onCreate
     * finding the manager expanding sets it to true, and onCreateOptionsMenu shows the spinner
     * once the menu is built.
     */
    private boolean startProgressWhenReady;
    /**
     * Keeps the refresh item in the options menu; onCreate sets it when the playlist is
     * expandable, and it survives recreation in the bundle.
     */
    private boolean needRefreshAction;
    /**
     * Set while the track info dialog is shown; its OK button and cancel clear it.
     */
    boolean trackInfoShown;
    /**
     * Added to list positions to give playlist indexes in clicks and in both context menu methods.
     */
    private int listOffset;
    /**
     * The screen's own playlist. The playlist receiver replaces it with the manager's result, and
     * the service may hold a different object, compared with isSamePlaylist.
     */
    Playlist playlist;
    /**
     * Looked up lazily by resetCounter and cleared in onStop, so the next reset looks it up again.
     */
    SeekBar progressBar;
    /**
     * Looked up lazily by setCounterText; updateNowPlaying posts positionRunnable on it and onStop
     * removes those callbacks.
     */
    TextView counterView;
    /**
     * Whether the blinking counter is shown next; LoadingCallback flips it while paused.
     */
    boolean blinkVisible;
    /**
     * Cached status view. While it is null, updateNowPlaying writes the now-playing text, so
     * clearing it forces a rewrite.
     */
    private TextView statusView;
    private ImageView albumArtView;
    /**
     * Play and pause swap visibility in updatePlayButtons; onCreate makes this activity the click
     * listener for play, pause and stop.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * Last status text, saved as StatusText and restored in onCreate.
     */
    String statusText;
    /**
     * Null until a connection provides it and again after onDestroy; many actions check it for
     * null before acting.
     */
    AudioService audioService;
    /**
     * Registered in onStart and unregistered and nulled in onStop, like the other two receivers.
     */
    private Radio61138$AudioServiceReceiver audioServiceReceiver;
    /**
     * Checked in onStart to decide whether to bind the cache service, and cleared with that
     * binding in onStop.
     */
    boolean cacheAvailable;
    /**
     * Cleared by clearCacheState. While null, download and delete fall back to startService
     * intents, and cancel, and the priority part of rewind, are skipped.
     */
    AudioCacheService audioCacheService;
    private Radio61138$SetRingtoneReceiver ringtoneReceiver;
    /**
     * -1 means not read yet; onCreate reads it then, and the share fallback and theme calls use
     * it.
     */
    int themeId = -1;
    /**
     * Read from PodcastPreferences on each onStart.
     */
    private PlaybackSource playerType = PlaybackSource.STREAM;
    /**
     * A single toast reused by showMessage.
     */
    private Toast toast = null;
    /**
     * serviceBound and bindRequested together keep onStart and playTrack from binding twice;
     * onStop unbinds when either is set and clears both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;
    /**
     * Ringtone, notification and alarm default to off and share to on. Each flag gates both the
     * context menu entry and its handling, and shareMenuEnabled gates the share action provider in
     * the options menu.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
    /**
     * Posts the track info error runnables from onPrepareDialog.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation recorded at the end of onCreate.
     */
    private int lastRotation = -1;
    /**
     * The same connection objects must go to bindService and unbindService, so they are created
     * once per activity.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection(this);
    private ServiceConnection cacheConnection = new AudioCacheConnection(this);
    /**
     * Runs LoadingCallback repeatedly while paused. startCounterBlink starts it and
     * stopCounterBlink stops it.
     */
    RepeatingTask repeatTimer = new RepeatingTask(new LoadingCallback(this));
    /**
     * updateNowPlaying reschedules this one second ahead while the service is playing.
     */
    Runnable positionRunnable = new PlaybackProgressTask(this);

    // Title followed by the non-empty artist, album and year in parentheses
    private String buildTrackTitle(AudioItem item) {
        String text;
        if (item != null) {
            text = item.getTitle();
            if (text != null && text.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Example: title Song with no artist, album Live and year 1999 gives Song (Live,
                // 1999); with only a year it gives Song (1999).
                if (hasArtist || hasAlbum || hasYear) {
                    String joined = text + " (";
                    if (hasArtist) {
                        joined = joined + artist;
                        if (hasAlbum)
                            joined = joined + ", " + album;
                        if (hasYear)
                            joined = joined + ", " + year;
                    } else if (hasAlbum) {
                        joined = joined + album;
                        if (hasYear)
                            joined = joined + ", " + year;
                    } else if (hasYear) {
                        joined = joined + year;
                    }
                    text = joined + ")";
                }
                // A remote item gets a space and its URI after the title part.
                if (item.isRemote()) {
                    if (text.length() > 0)
                        text = text + " ";
                    text = text + item.getUri();
                }
            } else {
                // Without a title the URI stands alone, remote or not, and with no URI either the
                // result is empty, which skips the format below.
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    text = item.getUri();
                } else {
                    text = "";
                }
            }
        } else {
            text = "";
        }
        // A non-empty result goes through the share_label_with_title format.
        return text.length() == 0 ? "" : getString(R.string.share_label_with_title, text);
    }

    /**
     * Asks SetRingtoneService to apply item index as type ringtoneType (1, 2 or 4). Checks run in
     * this order: external storage mounted, playlist present, index valid, track not a stream, and
     * type 1 only on a device with telephony. Each failure shows its own long toast instead.
     */
    private void startSetRingtone(int index, int ringtoneType)
    {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; without external storage nothing is
        // sent.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem item;
                // An index outside the playlist gives a null item and the voice_not_created_error
                // toast, the same as a null entry.
                if (this.playlist.isValidIndex(index))
                    item = this.playlist.getItem(index);
                else
                    item = null;
                if (item != null) {
                    if (item.getTrackType().isStream()) {
                        Toast.makeText(this, getString(R.string.ringtone_no_name_error, getRingtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && ringtoneType == 1) {
                        Toast.makeText(this, R.string.no_phone_error, Toast.LENGTH_LONG).show();
                    } else {
                        // The item, the playlist folder and the type travel as extras;
                        // SetRingtoneReceiver, registered in onStart, listens for the RINGTONE_SET
                        // and ERROR broadcasts.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.cannot_set_ringtone_error, getRingtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to load the saved playlist file with maxAgeMillis as its max age.
     * PLAYLIST_NOT_LOADED in reply triggers expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis)
    {
        // The file name extra names the same file that expandPlaylist and savePlaylist use, so a
        // load reads what a save or expansion wrote.
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.action.LOAD", null, this, Radio61138_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61138_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    void refreshList(ListView listView)
    {
        // A null list view skips everything, including the reselect.
        if (listView != null)
        {
            // The first call creates the adapter over this.playlist; later calls hand the existing
            // adapter the current playlist, which can be a new object after a load or expansion.
            if (getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.list_item));
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(this.playlist);
            }
            // Restores the position written by saveListPosition to the activity's own preferences;
            // with nothing saved it goes to row 0 at offset 0.
            SharedPreferences prefs = getPreferences(0);
            if (prefs != null)
            {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // Plays track 0 when the service is idle, or active on a different playlist, so a
            // service already on this playlist keeps its track. The flag stays set while the
            // playlist or the service is still null.
            if ((this.reselectPending) && (this.playlist != null) && (this.audioService != null))
            {
                boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if ((this.audioService.isIdle()) || ((this.audioService.isActive()) && (!samePlaylist)))
                    playTrack(0);
                this.reselectPending = false;
            }
        }
    }

    /**
     * Applies the mode to the activity's playlist and separately to the service's, as they may be
     * different objects, then stores the mode's name under PLAYLIST_MODE with a synchronous
     * commit.
     */
    private void setPlaylistMode(PlaylistMode mode, String message)
    {
        if (this.playlist != null)
            this.playlist.setPlaylistMode(mode);
        Playlist servicePlaylist;
        if (this.audioService != null)
            servicePlaylist = this.audioService.getPlaylist();
        else
            servicePlaylist = null;
        if (servicePlaylist != null)
            servicePlaylist.setPlaylistMode(mode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app248543.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        // A null or empty message changes the mode silently, as the menu items do.
        if (message != null && message.length() > 0)
            showMessage(message);
    }

    /**
     * The service gets the mode through its own setRepeatMode rather than through a playlist; the
     * name stored under REPEAT_MODE is what the repeat button reads to pick the next mode.
     */
    private void setRepeatMode(RepeatMode mode, String message)
    {
        if (this.audioService != null)
            this.audioService.setRepeatMode(mode);
        if (this.playlist != null)
            this.playlist.setRepeatMode(mode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app248543.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null)
            if (message.length() > 0)
                showMessage(message);
    }

    private void showMessage(String message)
    {
        if ((message == null) || (message.length() <= 0))
            return;
        // One toast is created and then reused, so a new message replaces the shown text instead
        // of queueing another toast.
        if (this.toast == null)
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        if (this.toast != null)
        {
            this.toast.setText(message);
            this.toast.show();
        }
    }

    // Shows the pause button instead of the play button while this playlist is playing
    void updatePlayButtons(boolean isPlaying)
    {
        // A playing service on another playlist counts as not playing here, so the play button
        // stays visible.
        boolean playing = isPlaying && isPlayingPlaylist();
        if (this.playButton == null)
            this.playButton = ((ImageButton) findViewById(R.id.PlayButton));
        if (this.playButton != null)
            if (playing)
                this.playButton.setVisibility(View.GONE);
            else
                this.playButton.setVisibility(View.VISIBLE);
        if (this.pauseButton == null)
            this.pauseButton = ((ImageButton) findViewById(R.id.PauseButton));
        if (this.pauseButton != null)
            if (playing)
                this.pauseButton.setVisibility(View.VISIBLE);
            else
                this.pauseButton.setVisibility(View.GONE);
    }

    /**
     * Makes index current, hands this playlist to the service and starts that index.
     * getListAdapter() must already be set. If not yet bound, it binds with the same intent;
     * otherwise it refreshes the UI at once.
     */
    void playTrack(int index)
    {
        if (this.playlist != null)
            this.playlist.setCurrentIndex(index);
        // The row is checked through the adapter, not the playlist; a null row or a missing
        // service leaves only the current index changed.
        if ((AudioItem) getListAdapter().getItem(index) != null && this.audioService != null)
        {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
            startService(intent);
            // Clearing the cached view makes updateNowPlaying rewrite the now-playing text, which
            // it only sets while statusView is null.
            this.statusView = null;
            // The play intent doubles as the bind intent; bindRequested keeps onStart from issuing
            // a second bind, and flag 1 is Context.BIND_AUTO_CREATE.
            if (!this.serviceBound) {
                this.bindRequested = true;
                bindService(intent, this.audioConnection, 1);
            } else {
                updateNowPlaying();
            }
        }
    }

    // Hands the new playlist to the service, keeping the service's current track selected
    void syncServicePlaylist(Playlist newPlaylist)
    {
        // Does nothing without a service or a new playlist.
        if (this.audioService != null && newPlaylist != null)
        {
            Playlist current = this.audioService.getPlaylist();
            // A service with no playlist skips the matching and simply receives the new one.
            if (current != null)
            {
                Playlist.prepare();
                // When the service's playlist is identical to this.playlist, no index matching
                // runs. Otherwise it must at least be the same playlist as newPlaylist, or the
                // method returns and the service keeps its own.
                if (!current.isIdentical(this.playlist))
                {
                    if (!current.isSamePlaylist(newPlaylist))
                        return;
                    // The service's current index is kept while it still points at the service's
                    // current item; otherwise the item is searched in newPlaylist with indexOf,
                    // then by URI. Example: index 3 holds the playing item X, so 3 is used; if it
                    // held Y instead, X's position in newPlaylist is used, or -1 when X is absent.
                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), this.audioService.getCurrentItem()))
                    {
                        AudioItem item = this.audioService.getCurrentItem();
                        if (item != null)
                        {
                            index = newPlaylist.indexOf(item);
                            if (index == -1)
                                index = newPlaylist.indexOfUri(item.getUri());
                        }
                        else
                        {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves newPlaylist's current index as it was.
                    if (newPlaylist.isValidIndex(index))
                        newPlaylist.setCurrentIndex(index);
                }
                // The service's playback state is copied even when no index matching ran.
                newPlaylist.setPlaybackState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refresh();
        }
    }

    void setCounterText(String text)
    {
        // Looked up on first use and cached; a missing view makes the call a no-op.
        if (this.counterView == null)
            this.counterView = ((TextView) findViewById(R.id.CounterText));
        if (this.counterView != null)
            this.counterView.setText(text);
    }

    /**
     * Accepts only 1, 2 and 4, the types the context menu passes; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeLabel(int ringtoneType)
    {
        String label;
        switch (ringtoneType)
        {
        case 1:
            label = getString(R.string.set_ringtone_label2);
            break;
        case 2:
            label = getString(R.string.set_notification_sound_label2);
            break;
        case 4:
            label = getString(R.string.set_alarm_sound_label2);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }

    void setStatusText(String text)
    {
        // Stored first, so onSaveInstanceState keeps the text even when the view is not found.
        this.statusText = text;
        if (this.statusView == null)
            this.statusView = ((TextView) findViewById(R.id.status_view));
        if (this.statusView != null)
            this.statusView.setText(text);
    }

    /**
     * Passes the manager a playlist built without resources through the static setPlaylist. The
     * manager then fills it from the four resource arrays and saves it to
     * Radio61138_playlist.json. The refresh spinner stays until PLAYLIST_EXPANDED or an
     * ERROR_EXPANDING status. If the build fails, a toast shows and the current list is redrawn.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio61138_PlaylistManager.class);
        // The playlist mode carries over from getPlaylistMode, repeat is fixed to OFF and the
        // owner is this class's name.
        Playlist newPlaylist = new PlaylistBuilder(this).setName("Radio61138/radio_playlist_248543_260045_61138").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
        if (newPlaylist != null)
        {
            Radio61138_PlaylistManager.setPlaylist(newPlaylist);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio_61138_files);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio_61138_titles);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio_61138_descriptions);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio_61138_track_types);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61138_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // Shows the spinner now, or flags it for onCreateOptionsMenu when the menu does not
            // exist yet.
            showProgressAction();
            return;
        }
        // Reached only when build returned null.
        Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
        refreshList(getListView());
    }

    final PlaylistMode getPlaylistMode()
    {
        // Falls back from the screen's playlist to the service's mode, then to SEQUENTIAL when
        // neither exists.
        PlaylistMode mode = null;
        if (mode == null)
            if (this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        return mode;
    }

    private void saveListPosition()
    {
        // Example: row 5 is the first visible and scrolled up by 12 pixels, so listIndex is 5 and
        // listTop is -12, which setSelectionFromTop in refreshList restores. An empty list stores
        // offset 0.
        int listIndex = getListView().getFirstVisiblePosition();
        View firstRow = getListView().getChildAt(0);
        int listTop = firstRow == null ? 0 : firstRow.getTop();
        SharedPreferences prefs = getPreferences(0);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // The player state name and current index are added only when a playlist exists;
                // the list keys are written regardless.
                if (this.playlist != null)
                {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    final boolean isPlayingPlaylist()
    {
        // Uses isSamePlaylist rather than ==, so the two may be different objects; false whenever
        // the service or the screen's playlist is null.
        return this.audioService != null && this.playlist != null
                && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    void stopCounterBlink()
    {
        // Needs both the timer and the counter view, so the timer keeps running until the view has
        // been found. Visibility is forced back because LoadingCallback flips it while paused.
        if (this.repeatTimer != null && this.counterView != null)
        {
            this.repeatTimer.stop();
            this.counterView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasTelephony()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        // "phone" is Context.TELEPHONY_SERVICE. A missing manager counts as telephony, and only
        // phone type 0, TelephonyManager.PHONE_TYPE_NONE, reports none.
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Share text comes from the service's now-playing text plus current URI when the service is
     * prepared. Otherwise it comes from the playlist's current item, and otherwise from the app
     * title. Now-playing text equal to the loading message is skipped. All branches go through the
     * share_label_with_title format.
     */
    private Intent createShareIntent()
    {
        String text = "";
        if (audioService != null && audioService.hasTrack())
        {
            String nowPlaying = audioService.getNowPlayingText();
            // Skipping the loading message leaves text empty, so a remote item then shares its URI
            // alone and a local one falls back to the app title.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.loading_message)))
                text = getString(R.string.share_label_with_title, nowPlaying);
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote())
            {
                if (text.length() > 0)
                    text = text + " ";
                text = text + item.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            // Reached when the service has no track; a current index of -1 skips this and leads to
            // the app title.
            text = buildTrackTitle(playlist.getCurrentItem());
        }
        String shareText = text.length() == 0 ? getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId)) : text;
        // Plain-text ACTION_SEND; the caller starts it or hands it to the share provider.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        return intent;
    }

    private void showProgressAction()
    {
        // With the menu item present, the spinner layout replaces its icon now; otherwise the
        // request waits in startProgressWhenReady.
        if (this.progressMenuItem != null)
        {
            this.progressMenuItem.setActionView(R.layout.action_refreshing);
            this.startProgressWhenReady = false;
            return;
        }
        this.startProgressWhenReady = true;
    }

    void resetCounter()
    {
        // The seek bar is looked up on first use, and again after onStop clears it.
        if (this.progressBar == null)
            this.progressBar = (SeekBar) findViewById(R.id.PlaybackSeekBar);
        if (this.progressBar != null)
            this.progressBar.setProgress(0);
        setCounterText("0:00");
    }

    final void hideProgressAction()
    {
        // A null action view restores the normal refresh item, and clearing startProgressWhenReady
        // also drops a request still waiting for the menu.
        if (this.progressMenuItem != null)
            this.progressMenuItem.setActionView(null);
        this.startProgressWhenReady = false;
    }

    final void updateNowPlaying()
    {
        // Nothing happens unless the service holds this playlist, so another screen's playback
        // leaves this one untouched.
        if (this.audioService != null && isPlayingPlaylist())
        {
            if (this.audioService.hasTrack())
            {
                if (this.statusView == null)
                    setStatusText(this.audioService.getNowPlayingText());
                // A position of -1 shows 0:00; any other position goes through TimeFormatter.
                int position = this.audioService.getPosition();
                if (position != -1)
                    setCounterText(TimeFormatter.format(position));
                else
                    setCounterText("0:00");
                // Schedules positionRunnable one second ahead while playing. Nothing is scheduled
                // before counterView is found.
                if (this.audioService.isPlaying() && this.counterView != null)
                    this.counterView.postDelayed(this.positionRunnable, 1000L);
            }
            else
            {
                // A service without a track resets only the counter; the buttons still update
                // below.
                setCounterText("0:00");
            }
            updatePlayButtons(this.audioService.isPlaying());
        }
    }

    /**
     * Fills the manager's static slot with this.playlist before sending SAVE, which writes
     * Radio61138_playlist.json.
     */
    final void savePlaylist()
    {
        // Called from onStop for expandable playlists and by the playlist receiver after each
        // load.
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.action.SAVE", null, this, Radio61138_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61138_playlist.json");
        Radio61138_PlaylistManager.setPlaylist(this.playlist);
        startService(intent);
    }

    void startCounterBlink()
    {
        // Started by the playlist receiver when this playlist loads while the service is paused;
        // stopCounterBlink ends it.
        if (this.repeatTimer != null)
            this.repeatTimer.start();
    }

    @Override
    public void onBackPressed()
    {
        // The helper runs before the superclass finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        // A null view is ignored.
        if (view != null)
        {
            int id = view.getId();
            if (id == R.id.PlayButton) {
                // Play hands this playlist to the service before the play intent; without a
                // playlist the index sent is 0.
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    // PLAYER_TYPE 3 is the same value as mPlayerType.
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 3);
                    startService(intent);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61138");
                }
            } else if (id == R.id.PauseButton) {
                if (this.audioService != null) {
                    // Pause and stop act on whatever the service holds, with no playlist check.
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.StopButton) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.RewindButton) {
                // If the service holds another playlist, previous only moves the local selection and
                // redraws the list. Nothing plays.
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.NextButton) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.next(UpdateMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.ShuffleButton) {
                // SEQUENTIAL turns into SHUFFLE and any other mode into SEQUENTIAL, each with its
                // toast.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
                }
            } else if (id == R.id.RepeatButton) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from the stored
                // name, or OFF when none is stored. A stored name that is not a RepeatMode
                // constant makes valueOf throw IllegalArgumentException.
                SharedPreferences repeatPrefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
                RepeatMode repeatMode = RepeatMode.valueOf(repeatPrefs.getString(REPEAT_MODE, RepeatMode.OFF.name()));
                switch (repeatMode) {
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
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        int itemId = item.getItemId();
        boolean result;
        // An item id of -1 is not a list row, so the superclass handles it.
        if (itemId != -1)
        {
            // The group picks the action; the item id, a list position, plus listOffset picks the
            // playlist row. For example, position 4 with offset 0 acts on row 4.
            int index = this.listOffset + itemId;
            switch (item.getGroupId()) {
                // Ringtone, notification and alarm use types 1, 2 and 4, each only while its flag
                // is on.
                case ID_CONTEXT_MENU_RINGTONE:
                    if (this.ringtoneEnabled)
                        startSetRingtone(index, 1);
                    break;
                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                    if (this.notificationEnabled)
                        startSetRingtone(index, 2);
                    break;
                case ID_CONTEXT_MENU_ALARM_SOUND:
                    if (this.alarmEnabled)
                        startSetRingtone(index, 4);
                    break;
                case ID_CONTEXT_MENU_SHARE:
                    // Shares the row's text from buildTrackTitle, with the app title as fallback
                    // when that is empty.
                    if (this.shareEnabled) {
                        Intent intent;
                        if (this.playlist != null) {
                            AudioItem audioItem = this.playlist.getItem(index);
                            if (audioItem != null) {
                                String text = buildTrackTitle(audioItem);
                                String shareText = text.length() == 0 ? getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, this.themeId)) : text;
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", shareText);
                            } else {
                                Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                case ID_CONTEXT_MENU_TRACK_INFO:
                    // Stores the item and opens the progress dialog; onPrepareDialog starts the
                    // lookup from pendingTrackItem.
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            this.pendingTrackItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        // Only downloadable, non-stream items. With the cache service bound it is
                        // called directly, otherwise a DOWNLOAD intent starts it; the third
                        // download argument is true here and false for plain download, as is the
                        // AUTOPLAY extra in the intent path.
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61138");
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_DOWNLOAD:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            // This break leaves the switch, so the intent fallback is skipped and
                            // the method still returns true.
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(audioItem.getUri(), false, false);
                                break;
                            }
                            Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    // Cancelling needs the bound cache service; no intent path exists for it.
                    if ((this.playlist != null) && (this.audioCacheService != null)) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null)
                            this.audioCacheService.cancelDownload(audioItem.getUri());
                    }
                    break;
                case ID_CONTEXT_MENU_STREAM:
                    playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61138");
                    break;
                case ID_CONTEXT_MENU_PLAY:
                    playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61138");
                    break;
                case ID_CONTEXT_MENU_PAUSE:
                    // Applies only to the row that is current in the playlist the service holds;
                    // other rows are ignored, yet the item still counts as handled.
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case ID_CONTEXT_MENU_STOP:
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case ID_CONTEXT_MENU_REWIND:
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed;
                        // On the current row the service also rewinds. In both branches a bound
                        // cache service gets priority 0 for the row's URI, and the list redraws
                        // when anything changed.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.audioService.rewind();
                            if (this.audioCacheService != null)
                                this.audioCacheService.setPriority(this.playlist.getUri(index), 0);
                            changed = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setPriority(this.playlist.getUri(index), 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_DELETE:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            // Deletes the cached copy directly when bound; otherwise a DELETE
                            // intent carries the URI.
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCachedFile(audioItem.getUri());
                                break;
                            }
                            Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                            startService(intent);
                        }
                    }
                    break;
                default:
                    // Unknown groups return the superclass result directly instead of true.
                    return super.onContextItemSelected(item);
            }
            result = true;
        }
        else
        {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_61138);
        // setInflatedId(-1), View.NO_ID, keeps the inflated view's own id; a null inflation result
        // hides the stub.
        ViewStub adStub = (ViewStub) findViewById(R.id.ads_stub1);
        if (adStub != null)
        {
            adStub.setLayoutResource(R.layout.common_ad_section);
            adStub.setInflatedId(-1);
            View adView = adStub.inflate();
            if (adView == null)
            {
                adStub.setVisibility(View.GONE);
            }
            else
            {
                TextView adText = (TextView) adView.findViewById(R.id.status_view);
                if (adText != null)
                {
                    // A color string the parser rejects leaves the text color unchanged.
                    try
                    {
                        adText.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        // Each button is found once, and all three share this activity as click listener.
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.PlayButton);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.PauseButton);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }
        if (stopButton == null)
        {
            stopButton = (ImageButton) findViewById(R.id.StopButton);
        }
        if (stopButton != null)
        {
            stopButton.setOnClickListener(this);
        }
        Analytics.init(this);
        // The theme id is read once, while still -1, and then styles the action bar.
        if (themeId == -1)
        {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        albumArtView = (ImageView) findViewById(R.id.AlbumArt);
        if (albumArtView != null)
        {
            ImageLoader.loadImage(albumArtView, getResources(), R.drawable.ic_action_no_artwork);
        }
        View contentView = findViewById(R.id.ContentView);
        if (contentView != null)
        {
            contentView.setBackgroundColor(0x7f333333);
        }
        boolean trackInfoActive;
        // Restores track info state and the spinner flags. trackInfoActive is true when a lookup
        // was pending or the info dialog was showing.
        if (savedInstanceState != null)
        {
            trackInfoShown = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoActive = pendingTrackItem != null ? true : trackInfoShown;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoGenre = savedInstanceState.getString("TrackInfoGenre");
            trackInfoDetails = savedInstanceState.getString("TrackInfoDetails");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                setStatusText(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        else
        {
            trackInfoActive = false;
        }
        // Cleared on every create.
        reselectPending = false;
        // With the manager idle, an expandable playlist is loaded from file and a plain one is
        // built from the four resource arrays at once. While it works, its result arrives later
        // through the playlist receiver.
        if (!Radio61138_PlaylistManager.isWorking(this))
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.radio_61138_track_types, R.array.radio_61138_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // Max age is MAX_AGE_MILLISECS on a fresh screen and 0 when track info was pending
                // or shown before recreation.
                loadPlaylist(!trackInfoShown && !trackInfoActive ? MAX_AGE_MILLISECS : 0L);
            }
            else
            {
                playlist = new PlaylistBuilder(this).setName("Radio61138/radio_playlist_248543_260045_61138")
                        .setResources(this, R.array.radio_61138_files, R.array.radio_61138_titles, R.array.radio_61138_descriptions, R.array.radio_61138_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
                refreshList(listView);
            }
        }
        else
        {
            // Only a fresh start computes expandability here; after recreation the restored flags
            // stand.
            if (savedInstanceState == null)
            {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.radio_61138_track_types, R.array.radio_61138_files);
            }
            // A running expansion shows the spinner, deferred until the menu exists.
            if (Radio61138_PlaylistManager.isExpanding(this))
            {
                showProgressAction();
            }
        }
        // Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume on this
        // screen.
        setVolumeControlStream(3);
        ActivityLifecycleHelper.onCreate(this);
        AppSetup.init(this);
        // "window" is Context.WINDOW_SERVICE; with no display the rotation stays -1.
        Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (display != null)
        {
            lastRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Item ids are list positions and onContextItemSelected adds listOffset back; rows outside
        // the playlist get no entries.
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index))
        {
            AudioItem item = playlist.getItem(index);
            // A null item still gets the ringtone, notification, alarm and share entries, only not
            // track info.
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info_label);
            }
            else
            {
                menu.setHeaderTitle(R.string.no_title_file_error);
            }
            // The ringtone entry also requires telephony.
            if (ringtoneEnabled && hasTelephony())
                menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_ringtone_label);
            if (notificationEnabled)
                menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_notification_sound_label);
            if (alarmEnabled)
                menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_alarm_sound_label);
            if (shareEnabled)
                menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share_sound_label);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
        case DIALOG_ABOUT:
            dialog = AboutDialog.create2(this);
            break;
        case DIALOG_TRACK_INFO:
            // Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach it.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.track_info_dialog, null);
            dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_title).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new OkClickListener(this))
                    .setOnCancelListener(new DialogCancelListener(this))
                    .create();
            break;
        case DIALOG_GETTING_TRACK_INFO:
            // The lookup itself starts in onPrepareDialog, and cancelling goes to
            // ProgressCancelListener.
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info_message));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio61138_menu, menu);
        // The share provider is set up only with shareMenuEnabled, and its intent is built from
        // the state at menu creation.
        if (shareMenuEnabled)
        {
            MenuItem shareItem = menu.findItem(R.id.action_share);
            if (shareItem != null)
            {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (actionProvider != null)
                {
                    actionProvider.a("share_history.xml");
                    actionProvider.a(createShareIntent());
                }
            }
        }
        else
        {
            menu.removeItem(R.id.action_share);
        }
        ActionBarHelper.inflateMenu(inflater, menu);
        // Without the refresh action the item is removed and progressMenuItem nulled, so
        // showProgressAction only records requests.
        if (needRefreshAction)
        {
            progressMenuItem = menu.findItem(R.id.action_refresh);
            if (startProgressWhenReady)
                showProgressAction();
        }
        else
        {
            progressMenuItem = null;
            menu.removeItem(R.id.action_refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        // Cancels a running lookup, drops the service reference and stops the blink timer;
        // bindings and receivers are released in onStop.
        if (trackInfoLookup != null)
        {
            trackInfoLookup.cancel(true);
            trackInfoLookup = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (repeatTimer != null)
        {
            repeatTimer.stop();
        }
        // Clearing both drawables lets the artwork go with the view.
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
        int index = listOffset + position;
        // A negative index is ignored; any other goes to playTrack, which checks the row through
        // the adapter.
        if (index >= 0)
        {
            playTrack(index);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61138");
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * handled = 1 marks the item as handled here; 0 passes it on to ActionBarHelper and then the
     * superclass. The playlist-mode items set the mode and still pass on. Repeat items pass on
     * only when there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int handled;
        switch (item.getItemId()) {
            case R.id.StopButton:
                if (audioService != null)
                {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = 1;
                break;
            case R.id.action_refresh:
                // The position is saved first because the expanded playlist is redrawn by
                // refreshList, which restores it from preferences.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio61138");
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                handled = 1;
                break;
            case R.id.action_share:
                // Builds a fresh intent for the current state rather than the one made at menu
                // creation.
                startActivity(createShareIntent());
                handled = 1;
                break;
            case R.id.ShuffleMenuButton:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handled = 0;
                break;
            case R.id.SequentialButton:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = 0;
                break;
            case R.id.RepeatOffButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = 1;
                }
                else
                {
                    handled = 0;
                }
                break;
            case R.id.RepeatOneTrackButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = 1;
                }
                else
                {
                    handled = 0;
                }
                break;
            case R.id.RepeatAllTracksButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = 1;
                }
                else
                {
                    handled = 0;
                }
                break;
            case R.id.PlaylistInfoButton:
                Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
                handled = 1;
                break;
            default:
                handled = 0;
                break;
        }
        // Unhandled items try ActionBarHelper, then the superclass; false only when both decline.
        if (handled == 0 && !ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item))
            return false;
        return true;
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // Saves the scroll position each time the screen leaves the foreground, so refreshList can
        // restore it.
        saveListPosition();
        retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO)
        {
            // Fills the dialog only while trackInfoShown. Each optional field shows its heading,
            // spacer and text together when non-empty, or hides all three.
            if (trackInfoShown && trackInfoView != null)
            {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.track_info_title_text);
                if (titleText != null)
                {
                    // An empty title shows the no_track_info_found text.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        titleText.setText(trackInfoTitle);
                    else
                        titleText.setText(getString(R.string.no_track_info_found));
                }
                View artistHeading = trackInfoView.findViewById(R.id.track_info_artist_text_heading);
                View artistSpacer = trackInfoView.findViewById(R.id.track_info_artist_text_spacer);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.track_info_artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.VISIBLE);
                    if (artistSpacer != null)
                        artistSpacer.setVisibility(View.VISIBLE);
                    if (artistText != null)
                    {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.GONE);
                    if (artistSpacer != null)
                        artistSpacer.setVisibility(View.GONE);
                    if (artistText != null)
                        artistText.setVisibility(View.GONE);
                }
                View albumHeading = trackInfoView.findViewById(R.id.track_info_album_title_heading);
                View albumSpacer = trackInfoView.findViewById(R.id.track_info_album_title_spacer);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.track_info_album_title_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.VISIBLE);
                    if (albumSpacer != null)
                        albumSpacer.setVisibility(View.VISIBLE);
                    if (albumText != null)
                    {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.GONE);
                    if (albumSpacer != null)
                        albumSpacer.setVisibility(View.GONE);
                    if (albumText != null)
                        albumText.setVisibility(View.GONE);
                }
                View yearHeading = trackInfoView.findViewById(R.id.track_info_year_heading);
                View yearSpacer = trackInfoView.findViewById(R.id.track_info_year_spacer);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.track_info_year_text);
                if (trackInfoGenre != null && trackInfoGenre.length() > 0)
                {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.VISIBLE);
                    if (yearSpacer != null)
                        yearSpacer.setVisibility(View.VISIBLE);
                    if (yearText != null)
                    {
                        yearText.setText(trackInfoGenre);
                        yearText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.GONE);
                    if (yearSpacer != null)
                        yearSpacer.setVisibility(View.GONE);
                    if (yearText != null)
                        yearText.setVisibility(View.GONE);
                }
                View shoutcastHeading = trackInfoView.findViewById(R.id.track_info_shoutcast_text_heading);
                View shoutcastSpacer = trackInfoView.findViewById(R.id.track_info_shoutcast_text_spacer);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.track_info_shoutcast_text);
                if (trackInfoDetails != null && trackInfoDetails.length() > 0)
                {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    if (shoutcastSpacer != null)
                        shoutcastSpacer.setVisibility(View.VISIBLE);
                    if (shoutcastText != null)
                    {
                        shoutcastText.setText(trackInfoDetails);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.GONE);
                    if (shoutcastSpacer != null)
                        shoutcastSpacer.setVisibility(View.GONE);
                    if (shoutcastText != null)
                        shoutcastText.setVisibility(View.GONE);
                }
                View descriptionHeading = trackInfoView.findViewById(R.id.track_info_description_heading);
                View descriptionSpacer = trackInfoView.findViewById(R.id.track_info_description_spacer);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.track_info_description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.VISIBLE);
                    if (descriptionSpacer != null)
                        descriptionSpacer.setVisibility(View.VISIBLE);
                    if (descriptionText != null)
                    {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // Posting runs ScrollToBottomTask on a later pass of the UI thread, after
                        // this method returns.
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.track_info_scroll_view);
                        if (scrollView != null)
                        {
                            scrollView.post(new ScrollToBottomTask(this, scrollView));
                        }
                    }
                }
                else
                {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.GONE);
                    if (descriptionSpacer != null)
                        descriptionSpacer.setVisibility(View.GONE);
                    if (descriptionText != null)
                        descriptionText.setVisibility(View.GONE);
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO)
        {
            // The lookup starts each time this dialog is prepared, and trackInfoLookup keeps the
            // task so onDestroy can cancel it.
            AudioItem item = pendingTrackItem;
            if (item != null)
            {
                // Streams query artwork by URI. Assets open a descriptor from the app's assets,
                // and other files go to RemoteInfoTask by URI.
                if (item.getTrackType().isStream())
                {
                    pendingTrackItem = item;
                    ArtworkLoadCallback streamCallback = new ArtworkLoadCallback(this, item);
                    ArtworkTask artworkTask = new ArtworkTask(streamCallback);
                    trackInfoLookup = artworkTask;
                    artworkTask.execute(new String[] { item.getUri() });
                }
                else
                {
                    pendingTrackItem = item;
                    TrackInfoCallback fileCallback = new TrackInfoCallback(this, item);
                    if (item.isAsset())
                    {
                        AssetMediaMetadataTask assetTask = new AssetMediaMetadataTask(fileCallback);
                        trackInfoLookup = assetTask;
                        try
                        {
                            String uri = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Example: folder radio and URI a.mp3 open radio/a.mp3; a null or
                            // empty folder opens a.mp3.
                            String assetPath = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(assetPath) });
                        }
                        catch (IOException e)
                        {
                            // An asset that cannot be opened clears the lookup state and reports
                            // through TrackInfoErrorPoster on the handler.
                            trackInfoLookup = null;
                            pendingTrackItem = null;
                            if (handler != null)
                                handler.post(new TrackInfoErrorPoster(this, item));
                        }
                    }
                    else
                    {
                        RemoteInfoTask remoteTask = new RemoteInfoTask(fileCallback);
                        trackInfoLookup = remoteTask;
                        remoteTask.execute(new String[] { item.getUri() });
                    }
                }
            }
            else
            {
                // With no item to look up, TrackInfoNullPoster is posted and the error is tracked.
                if (handler != null)
                    handler.post(new TrackInfoNullPoster(this));
                Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
            }
        }
        else if (id == DIALOG_ABOUT)
        {
            AboutDialog.updateAdsVisibility(dialog);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Only expandable playlists refresh: after an expansion the playlist is expanded again,
        // and after a save it is reloaded with the one-day max age. Other statuses change nothing.
        if (playlistExpandable)
        {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Radio61138_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (status == PlaylistStatus.SAVED)
                loadPlaylist(MAX_AGE_MILLISECS);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and before onResume, which applies this state to the list.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (listState != null)
        {
            // Applied once; clearing it stops a later resume from jumping back to an old position.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks a configuration change in progress; onPause clears it.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The list state is kept in the field as well as the bundle.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        // Written only when a lookup is pending, so onCreate reads null otherwise.
        if (pendingTrackItem != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        outState.putBoolean("ShowingTrackInfo", trackInfoShown);
        // The offset is read from the live dialog only while it shows; otherwise no offset is
        // written and onCreate reads 0.
        if (trackInfoShown && trackInfoView != null)
        {
            View scrollView = trackInfoView.findViewById(R.id.track_info_scroll_view);
            if (scrollView != null)
            {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoGenre", trackInfoGenre);
        outState.putString("TrackInfoDetails", trackInfoDetails);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlaybackSource(this);
        // Binds only when neither bound nor requested; onStop clears both flags, so each start
        // binds again.
        if (!serviceBound && !bindRequested)
        {
            bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent, audioConnection, 1);
        }
        // The cache service is bound unless cacheAvailable is set; cacheBindRequested lets onStop
        // unbind it even before a connection arrives.
        if (!cacheAvailable)
        {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only while its field is null, and onStop nulls
        // it after unregistering, so registration and unregistration stay paired.
        if (audioServiceReceiver == null)
        {
            IntentFilter audioFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            audioFilter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Radio61138$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, audioFilter);
            }
        }
        if (ringtoneReceiver == null)
        {
            IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory("android.intent.category.DEFAULT");
            ringtoneReceiver = new Radio61138$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, ringtoneFilter);
            }
        }
        if (playlistReceiver == null)
        {
            IntentFilter playlistFilter = new IntentFilter("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            // PLAYLIST_SAVED is in the filter, but the receiver takes no action on it.
            playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio61138.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory("android.intent.category.DEFAULT");
            playlistReceiver = new Radio61138$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
            {
                registerReceiver(playlistReceiver, playlistFilter);
            }
        }
        // Refreshes the now-playing display from the service reference; with none set it does
        // nothing.
        updateNowPlaying();
        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    /**
     * Saves an expandable playlist unless a save is already running, then releases the binding and
     * receivers. statusView and progressBar are cleared, so the next refresh looks them up again and
     * rewrites the status text.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if (playlistExpandable && !Radio61138_PlaylistManager.isSaving(this))
        {
            savePlaylist();
        }
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        // Unbinds also when a bind was only requested, since bindService had already been called.
        if (serviceBound || bindRequested)
        {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheAvailable || cacheBindRequested)
        {
            unbindService(cacheConnection);
            cacheAvailable = false;
            cacheBindRequested = false;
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
        if (playlistReceiver != null)
        {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        statusView = null;
        progressBar = null;
        // Removes a pending position update posted by updateNowPlaying.
        if (counterView != null)
        {
            counterView.removeCallbacks(positionRunnable);
        }
        hideProgressAction();
        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    /**
     * The repeat mode handed to the service with this playlist.
     */
    static RepeatMode getPlaybackOptions()
    {
        return RepeatMode.OFF;
    }

    /**
     * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
     */
    static void resetPlaybackUi()
    {
    }

    /**
     * Plays the paused current track on from where it stopped.
     */
    static void resumePlayback(Radio61138 radio)
    {
        // Needs a service and a playlist; either being null throws NullPointerException.
        Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
        radio.startService(intent);
    }

    /**
     * The cache service is gone: its reference is dropped.
     */
    static void clearCacheState(Radio61138 radio)
    {
        radio.audioCacheService = null;
    }

    /**
     * Shows the list (and plays its first track once, when asked to), which clears reselectPending.
     */
    static void clearReselectPending(Radio61138 radio)
    {
        radio.refreshList(radio.getListView());
    }

    /**
     * Refreshes the now-playing text, counter and buttons from the service.
     */
    static void reselectTrack(Radio61138 radio)
    {
        radio.updateNowPlaying();
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    void releaseTrackInfoTask()
    {
        this.trackInfoLookup = null;
        this.pendingTrackItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    void resetTrackInfoScroll()
    {
        this.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    void updateTrackInfo()
    {
        removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * The service's current track keeps its cached copy.
     */
    boolean isQueuedForCache(String key)
    {
        AudioItem current = this.audioService != null ? this.audioService.getCurrentItem() : null;
        // An exact string match of the key against the current item's URI; no service or no
        // current item gives false.
        return current != null && current.getUri().equals(key);
    }
}
