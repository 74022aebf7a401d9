/*
 * Runs a list screen that shows a radio playlist and drives a separately running AudioService and
 * AudioCacheService from it. onCreate either builds the playlist straight from string-array
 * resources or asks Radio24194_PlaylistManager to load or expand it. The manager hands playlists
 * across through its static getPlaylist/setPlaylist holder and reports back by broadcast to the
 * receiver classes, which call back into this activity. onStart binds both services and registers
 * three receivers, and onStop saves, unbinds and unregisters them, so service references may be
 * null at any moment and most paths check them. Buttons, list taps and menus become intents or
 * calls to the services, while service broadcasts and refreshPlaybackUi keep the title, elapsed
 * time, progress bar and play/pause buttons in step.
 */
package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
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

/**
 * The class handles the play, pause, stop, step and mode buttons itself through onClick. List rows
 * are handled through onListItemClick and the context menu.
 */
public class Radio24194 extends SherlockListActivity implements View.OnClickListener {
    private static final String ACTIVITY_TYPE = "Radio";

    /**
     * Dialog ids for showDialog, removeDialog, onCreateDialog and onPrepareDialog.
     * DIALOG_GETTING_TRACK_INFO is the progress dialog whose preparation starts a lookup, and
     * DIALOG_TRACK_INFO shows the result.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Context menu entries use these values as group ids, not item ids. onCreateContextMenu stores
     * the list row position as the item id, and onContextItemSelected switches on the group.
     */
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
    private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
    private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
    private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
    private static final int ID_CONTEXT_MENU_STREAM = 14;
    private static final int ID_CONTEXT_MENU_PLAY = 15;
    private static final int ID_CONTEXT_MENU_PAUSE = 16;
    private static final int ID_CONTEXT_MENU_STOP = 17;
    private static final int ID_CONTEXT_MENU_REWIND = 18;
    private static final int ID_CONTEXT_MENU_DELETE = 19;

    static final private String TAG = "AudioActivity";

    private static final String LIST_STATE = "listState";

    /**
     * Shown by resetProgress, and by refreshPlaybackUi when the service has no track or reports a
     * position of -1.
     */
    private static final String INITIAL_COUNTER_STRING = "0:00";

    private ImageView albumArtView;

    /**
     * Shared by every instance of the activity. onCreate asks it for the classic action bar style.
     */
    private static ThemeHelper resources = new ThemeHelper();

    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

    /**
     * Equals 24 × 60 × 60 × 1000 = 86,400,000 ms. It is passed to loadPlaylist as the maximum age
     * of the saved playlist file.
     */
    static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000; // 24 hours

    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    /**
     * Named preferences that hold the playlist and repeat modes as enum names. The list scroll
     * position goes to the activity's own getPreferences file instead.
     */
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    private static final String PLAYLIST = "PLAYLIST";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";

    private static final int EPISODE_ACTIVITY_RESULT = 1;
    private static final int mPlayerType = 3;

    /**
     * -1 means not read yet. onCreate fetches the index once from ActionBarHelper and reuses it for
     * the theme, the action bar and share text.
     */
    int activeTrackCount = -1;

    private PlaybackSource playerState = PlaybackSource.STREAM;

    /**
     * Set only while onCreateOptionsMenu keeps the refresh item. While it is null,
     * showRefreshProgress records the request in startProgressWhenReady instead.
     */
    private MenuItem refreshMenuItem;

    // The playlist shown in the list; kept in sync with the playlist in the service.
    Playlist playlist;

    /**
     * One Toast is made lazily and reused, so a new message replaces the text of the toast on
     * screen rather than queuing another.
     */
    private Toast toast = null;

    /**
     * serviceBound is true from onServiceConnected until onServiceDisconnected or onStop.
     * bindRequested covers the gap after bindService is called, so onStart and playTrack do not
     * bind twice, and onStop unbinds in either case.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;

    /**
     * Each flag gates both adding its context menu entry and acting on it. The shown code never
     * changes them, so of these four entries only share is offered.
     */
    private boolean showRingtoneAction = false;
    private boolean showNotificationAction = false;
    private boolean showAlarmAction = false;
    private boolean showShareAction = true;

    private boolean showShareMenu = false;

    boolean finishingFlag = false;

    /**
     * A spinner request made before the options menu existed. onCreateOptionsMenu applies it, and
     * it is kept in the instance state.
     */
    private boolean startProgressWhenReady;

    /**
     * Whether the options menu keeps its refresh item. onCreate sets it when the playlist needs
     * expanding.
     */
    private boolean needRefreshAction;

    /**
     * Whether the playlist comes from the playlist manager rather than straight from resources.
     * onRestart and onStop act only when it is set.
     */
    private boolean playlistExpandable;

    private boolean retainingConfig;

    private static boolean firstLaunch = true;

    /**
     * Added to list adapter positions to get playlist indices, in onCreateContextMenu,
     * onContextItemSelected and onListItemClick.
     */
    private int listOffset;

    /**
     * Holds the background task started by refreshCacheStatus, so onStop can cancel it.
     */
    private RadioARefreshAudioCacheTask loadTask;

    /**
     * Bound to the thread that creates the activity. onPrepareDialog uses it to post removeDialog
     * calls, so a dialog is removed only after its preparation has returned.
     */
    private final Handler handler = new Handler();

    private int lastRotation = -1;

    // State used for showing dialogs.
    boolean showingTrackInfo;

    /**
     * Inflated by onCreateDialog for DIALOG_TRACK_INFO and filled by onPrepareDialog. It stays
     * null until that dialog is first created.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the description. It is read in onSaveInstanceState and restored on the next
     * prepare, then reset to 0 so it applies only once.
     */
    int trackInfoScrollY;
    /**
     * Track info fields shown by onPrepareDialog. Each one is saved and restored through the
     * instance state bundle, and an empty or null field hides its row.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * The item whose info is being fetched. It is saved in the bundle, so onCreate treats a
     * restored value as a lookup still in progress. It is cleared when either dialog closes or the
     * lookup ends.
     */
    AudioItem pendingInfoItem;
    /**
     * The running lookup task. It is cancelled when either dialog is closed or cancelled, and in
     * onDestroy.
     */
    Cancellable infoTask;

    private Radio24194$SetRingtoneReceiver setRingtoneReceiver;

    /**
     * When set, the next updateList starts track 0 if the service is idle or busy with another
     * playlist. onCreate clears it.
     */
    boolean refreshPending;

    String statusText;  // Retained so can be displayed if screen orientation changes

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder)
        {
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
             audioCacheService = null;
        }
    };

    /**
     * Determines the text to send in Share.
     *
     * @param item The audio item selected. May be null.
     * @return The share text for the item.
     */
    private String describeItem(AudioItem item) {
        String message;
        if (item != null) {
            message = item.getTitle();
            
            if (message != null && message.length() > 0) {
                // If the item has a name, possibly append the album, artist
                // and description.
                String album = item.getAlbum();
                String artist = item.getArtist();
                String description = item.getLabel();
                
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveDescription = description != null && description.length() > 0;
                
                // Example: title "Night Mix", no album, artist "Ann" and label "Live" give "Night
                // Mix (Ann, Live)". With only an album it is "Night Mix (Album)", and with none of
                // the three no brackets are added.
                if (haveAlbum || haveArtist || haveDescription) {
                    message += " (";
                    if (haveAlbum) {
                        message += album;
                        if (haveArtist) {
                            message += ", " + artist;
                        }
                        if (haveDescription) {
                            message += ", " + description;
                        }
                    } else if (haveArtist) {
                        message += artist;
                        if (haveDescription) {
                            message += ", " + description;
                        }
                    } else if (haveDescription) {
                        message += description;
                    }
                    message += ")";
                }
                // Remote items also get their URI appended after a space.
                if (item.isRemote()) {
                    if (message.length() > 0) {
                        message += " ";
                    }
                    message += item.getUri();
                }
                
            } else {
                // The item has no name. Fall back to the URI.
                message = item.getUri();
                // An item with neither a title nor a URI yields an empty message, which is still
                // wrapped by share_intent_body below.
                if (message == null || message.length() <= 0) {
                    message = "";
                } else {
                    message = item.getUri();                                       
                }
            }
        } else {
            message = "";
        }
        
        // Every path, including a null item, goes through the share_intent_body format with the
        // message as its argument.
        message = getString(R.string.share_intent_body, message);      
        
        return message;
    }

    /**
     * Helper to return a string describing the ringtone set (ring, notification, alarm).
     * @param ringtoneType
     * @return The display name of the ringtone type.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String text;
        // Only the three RingtoneManager types are mapped. Any other value throws
        // IllegalArgumentException, so callers must pass one of these constants.
        switch (ringtoneType) {
        case RingtoneManager.TYPE_ALARM:
            text = getString(R.string.ringtone_type_name_alarm);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            text = getString(R.string.ringtone_type_name_notification);
            break;            
        case RingtoneManager.TYPE_RINGTONE:
            text = getString(R.string.ringtone_type_name_phone);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return text;
    }

    /**
     * Set when playerConnection connects and cleared only in onDestroy. onServiceDisconnected
     * leaves it set, so a non-null value does not prove the service is still bound.
     */
    AudioService audioService;

    /**
     * While this is null, download and delete requests fall back to starting AudioCacheService
     * with an intent, and isCached answers false.
     */
    AudioCacheService audioCacheService;

    /**
     * Set while RadioACacheConnection is connected; onStart binds the cache service only when it
     * is clear.
     */
    boolean cacheBound;

    /**
     * Bound in onStart while cacheBound is clear, and unbound in onStop.
     */
    private ServiceConnection audioCacheConnection = new RadioACacheConnection(this);

    /**
     * Reschedules itself every 1000 ms only while the service reports playing and the position is
     * known. A position of -1, a paused service or a missing view ends the chain.
     * refreshPlaybackUi starts it and onStop removes it.
     */
    Runnable positionUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            if (audioService != null) {
                int position = audioService.getPosition();
                if (position != -1 && elapsedText != null) {
                    setElapsedText(TimeFormatter.format(position));
                    if (audioService.isPlaying() && elapsedText != null) {
                        // Only the elapsed time text is updated here; the progress
                        // bar is updated from the service's broadcasts.
                        elapsedText.postDelayed(this, 1000);
                    }
                }                
            }
        }
    };

    /**
     * On connect, the service reference is stored, the pending-bind flag is cleared and the UI is
     * brought in line with the service's current state.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioService = (AudioService) ((ServiceBinder) binder).getService();
            serviceBound = true;
            bindRequested = false;

            refreshPlaybackUi();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            bindRequested = false;
        }
    };

    /**
     * Stores the state of the list view, restored in onResume.
     */
    private Parcelable listState;

    /**
     * Started only on a Paused broadcast or on a playlist load while paused. It is stopped by
     * stopPositionPolling and in onDestroy.
     */
    RepeatingTask playbackPoller = new RepeatingTask(new RadioABlinkRunnable(this));

    /**
     * Whether the blinking elapsed time is shown next; RadioABlinkRunnable flips it while paused.
     */
    boolean blinkOn;

    /**
     * Attempts to set a specified ringtone. This is passed off to a separate
     * service to avoid ANR exceptions.
     * 
     * @param position The position in the playlist of the item to be
     * assigned as a ringtone.
     * @param ringtoneType The type of ringtone (RINGTONE, ALARM, NOTIFICATION).
     */
    private void setRingtone(int position, int ringtoneType) {
        // Checks run in this order: mounted external storage, a loaded playlist, a valid index, a
        // non-stream item and, for phone ringtones, isPhoneIdle. The first check that fails shows
        // a toast and nothing is started.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                int position2 = position;
                AudioItem selectedAudioItem = playlist.isValidIndex(position2) ? playlist.getItem(position2) : null;
                if (selectedAudioItem != null) {
                    if (selectedAudioItem.getTrackType().isStream()) {
                        // A stream can't be assigned as a ringtone.
                        Toast.makeText(this, getString(R.string.ringtone_set_failure_cached, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();                          
                    } else if (!isPhoneIdle() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.ringtone_set_failure_phone_in_use, Toast.LENGTH_LONG).show();                        
                    } else {
                        // Item was valid, we are allowed to proceed.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        // The work runs in SetRingtoneService, whose outcome comes back as a
                        // RINGTONE_SET or ERROR broadcast to SetRingtoneReceiver. The playlist
                        // folder is sent along with the item.
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", selectedAudioItem);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }                    
                }
                else {
                    Toast.makeText(this, R.string.no_selection, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.no_items_loaded, Toast.LENGTH_LONG).show();
            }
        }
        else {
            // getRingtoneTypeName throws for any type other than ringtone, notification or alarm,
            // even on this failure path.
            Toast.makeText(this, getString(R.string.ringtone_set_failure_sd_not_mounted, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();            
        }
    }

    /**
     * Writes the specified playlist as the default playlist.
     */
    final void savePlaylist() {
        // The playlist is not put in the intent. It goes through Radio24194_PlaylistManager's
        // static holder, which is set before startService so the service can find it. loadPlaylist
        // and expandPlaylist use the same file name.
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.action.SAVE", 
                                   null,
                                   this /* context */,
                                   Radio24194_PlaylistManager.class /* service */);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24194_playlist.json");        
        
        Radio24194_PlaylistManager.setPlaylist(playlist);
        
        startService(intent);
    }

    private Radio24194$PlaylistManagerReceiver playlistManagerReceiver;

    private Radio24194$AudioServiceReceiver audioServiceReceiver;

    /**
     * Starts the task of loading a playlist from the saved playlist file.
     * 
     * @param maxAgeMillisecs Maximum age of a saved playlist file that may be used.
     */
    private void loadPlaylist(long maxAgeMillisecs) {
        // The result comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
        // Radio24194$PlaylistManagerReceiver. That receiver takes the playlist from the holder, or
        // falls back to expandPlaylist.
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.action.LOAD", 
                                   null,
                                   this /* context */,
                                   Radio24194_PlaylistManager.class /* service */);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24194_playlist.json");        
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        
        startService(intent);
    }

    /**
     * Updates the list with the latest playlist.
     * 
     * @param listView
     */
    void updateList(ListView listView) {
        // A null list view skips everything, including the refreshPending check.
        if (listView != null) {
            if (getListAdapter() == null) {
                // First time setting it up.
                setListAdapter(new PlaylistAdapter(this /* context */,
                        playlist /* playlist containing data */,
                        R.layout.list_item));
            }
            else {
                // Update from a new list.
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Restores the scroll position written by savePlaybackPosition. With nothing saved,
            // both values are 0 and the list shows its top.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            
            // If we were just refreshing the playlist, we may need to start
            // playback from the first track.
            if (refreshPending && playlist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                boolean isPlaying = playlist.isSamePlaylist(servicePlaylist);  
                // Example: a refreshed playlist arrives while the service is active on another
                // playlist, so index 0 plays; if the service is active on this same playlist,
                // nothing restarts. refreshPending is cleared either way, so this happens once.
                if (audioService.isIdle() || (audioService.isActive() && !isPlaying)) {
                    playTrack(0);
                }
                
                refreshPending = false;
            }

        }
    }

    /**
     * Sets the mode on both the activity's playlist and the service's, which may be separate
     * objects, then stores the mode's name under PLAYLIST_MODE. A null or empty message shows no
     * toast.
     */
    private void setPlaylistMode(PlaylistMode newMode, String message) {
        // Modes need to change in the playlist and the selection values in the preferences.
        
        if (playlist != null) {
            playlist.setPlaylistMode(newMode);
        }

        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(newMode);
        }
        
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, newMode.name());
                editor.commit();
            }
        }
        
        if (message != null && message.length() > 0) {
            showToast(message);
        }
        
    }

    /**
     * The stored REPEAT_MODE name is what the repeat button reads to choose the next mode. The
     * preference is therefore written even when there is no playlist or service.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0)
        {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * isPlaying holds only when the argument is true and the service holds this playlist. Then the
     * pause button shows and the play button hides; otherwise it is the reverse. A button missing
     * from the layout is skipped.
     */
    void updatePlayButtons(boolean usePlaylistState) {
        boolean isPlaying = usePlaylistState && isServicePlayingPlaylist();
        
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.center_button);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause_button);
        }            
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only with the cache service bound, a non-empty URI and an existing file at the path the
     * cache service gives for that URI.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    /**
     * Moves the list's current index first. It then hands the whole playlist to the service, turns
     * auto-play off and starts the play action with TRACK_INDEX.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
                
        // The adapter must already have been set by updateList. With a null item or no service,
        // only the index changes.
        AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);                
        if (audioItem != null && audioService != null) {            
            // Send the selected playlist to the service.
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            playIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);    
            startService(playIntent);

            // Clear cached track title label so we force a refresh too.
            trackTitleText = null;                
            
            // If not bound, bind now; the connection refreshes the playback UI.
            if (!serviceBound) {
                bindRequested = true; // Stop a subsequent onStart from binding again.

                // The play intent doubles as the bind intent. playerConnection then calls
                // refreshPlaybackUi, which also rereads the title because trackTitleText was just
                // cleared.
                bindService(playIntent, playerConnection, Context.BIND_AUTO_CREATE);
                                    
            } else {                    
                refreshPlaybackUi();                    
            }
        }
    }

    /**
     * Hands the given playlist to the service. If the service is playing the
     * same list, the current track and playback state are carried over.
     */
    void syncWithService(Playlist newPlaylist) {
        // Without a service, or with a null new playlist, nothing is handed over. A service with
        // no playlist simply receives the new one.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // When the service already holds the activity's current playlist object, the index
                // search is skipped and only the playback state is copied.
                if (!servicePlaylist.isIdentical(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        // A different playlist in the service is left alone: the method returns
                        // without giving the service the new one.
                        return;
                    }
                    // The service's index is used only when it points at the item the service is
                    // actually on in the new list. Otherwise the current item is searched in the new
                    // list, first as an item and then by URI. -1 means not found and leaves the new
                    // list's index unchanged.
                    int index = servicePlaylist.getCurrentIndex();
                    // Example: the service is on index 3, but the new list has a different item
                    // there. indexOf finds the service's item at index 5, so the new list's
                    // current index becomes 5.
                    if (index == -1 || !AudioItem.isSame(newPlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The new list takes the service's playback state whether or not the index was
                // found.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    TextView elapsedText;

    /**
     * Looks the view up once and keeps it. Unlike the title view and the progress bar, onStop does
     * not clear it.
     */
    void setElapsedText(String text) {
        if (elapsedText == null) {
            elapsedText = (TextView)findViewById(R.id.elapsed);
        }
        if (elapsedText != null) {
            elapsedText.setText(text);
        }
    }

    /**
     * Does nothing until elapsedText has been looked up. Otherwise it stops the poller and leaves
     * the elapsed time visible, whatever phase the blinking was in.
     */
    void stopPositionPolling() {
        if (playbackPoller != null && elapsedText != null) {
            playbackPoller.stop();
            elapsedText.setVisibility(View.VISIBLE);
        }
    }

    void startPositionPolling() {
        if (playbackPoller != null) {
            playbackPoller.start();
        }
    }

    /**
     * The only place progressBar is looked up. Broadcast handlers that test progressBar skip it
     * until a reset has happened since the last onStop.
     */
    void resetProgress() {
        if (progressBar == null) {
            progressBar = (SeekBar)findViewById(R.id.progressBar);
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        setElapsedText(INITIAL_COUNTER_STRING);
    }

    private TextView trackTitleText;
    SeekBar progressBar;

    /**
     * Sets the track title, retrieving and caching the view if necessary.
     * @param message
     */
    void setTrackTitle(String message) {
        
        // Retain in case view gone on rotation and has to be reacquired.
        statusText = message;
        
        if (trackTitleText == null) {
            trackTitleText = (TextView)findViewById(R.id.trackTitleText);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(message);
        }
    }

    final void expandPlaylist() {
        // Builds a default playlist without resource arrays, puts it in the manager's static
        // holder, and asks the manager to fill it from the four arrays passed by id. The result
        // arrives as a PLAYLIST_EXPANDED or ERROR broadcast.
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.action.EXPAND", 
                                   null,
                                   getApplicationContext() /* context */,
                                   Radio24194_PlaylistManager.class /* service */);
        
        Playlist newDefaultPlaylist = new PlaylistBuilder(this)
                .setName("Radio24194/radio_playlist_248543_260045_24194")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        // A null build shows a toast and redisplays the current playlist, and no spinner is shown.
        if (newDefaultPlaylist != null) {
            Radio24194_PlaylistManager.setPlaylist(newDefaultPlaylist);

            // Pass across resource identifiers so they are not
            // tied to the package name used in the service.       
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.playlist_file_names);        
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.playlist_titles);        
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.playlist_descriptions);        
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.playlist_track_types);        

            // Save after expanding, so no further expansion is required next time.
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24194_playlist.json");        
            startService(intent);
            
            // Show an indeterminate progress indicator in the action bar.
            showRefreshProgress();            
        }
        else {
            Toast.makeText(this, R.string.playlist_not_created, Toast.LENGTH_LONG).show();
            
            updateList(getListView());
        }
    }

    /**
     * The mode comes from the activity's playlist, else from the service, else SEQUENTIAL. The
     * local starts as null, so the outer test always passes.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlaylistMode();
            }
            else if (audioService != null) {
                playlistMode = audioService.getPlaylistMode();
            }
            else playlistMode = PlaylistMode.SEQUENTIAL;
        }
        return playlistMode;
    }

    /**
     * Example: with row 7 first on screen and scrolled 12 px above the list's top, it stores
     * listIndex 7 and listTop -12, which updateList passes to setSelectionFromTop. The player
     * state and current index are stored only when a playlist exists.
     */
    private void savePlaybackPosition() {
        // Save current list position and player state.
        int listIndex = getListView().getFirstVisiblePosition();
        View listItem = getListView().getChildAt(0);
        int listTop = listItem == null ? 0 : listItem.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);            
                editor.putInt("listTop", listTop);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }            
                editor.commit();
            }
        }
    }

    /**
     * True whenever the service holds a playlist that isSamePlaylist accepts, whether that
     * playlist is playing, paused or stopped.
     */
    final boolean isServicePlayingPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    private boolean isPhoneIdle() {
        TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;            
    }    

    /**
     * Order of choice: the service's now-playing text unless it is the default urlTitle, plus the
     * URI of a remote current item; else a description of the list's current item; else the app
     * name. Example: now-playing "Song" with a remote item gives the formatted "Song" text, a
     * space and the URI.
     */
    private Intent createShareIntent() {
        String title = "";
        if (audioService != null && audioService.hasTrack()) {
            // Prefer the now-playing text of the stream, then append the
            // URI of the current item if it is to be shown.
            String streamDescription = audioService.getNowPlayingText();
            if (streamDescription != null && streamDescription.length() > 0 && !streamDescription.equals(getString(R.string.urlTitle))) {
                title = getString(R.string.share_intent_body, streamDescription);
            }
                    
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null && currentItem.isRemote()) {
                if (title.length() > 0) title += " ";
                title += currentItem.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            title = this.describeItem(playlist.getCurrentItem());
        }
        if (title.length() == 0) {
            title = getString(R.string.share_intent_body, ActionBarHelper.getAppName(this, activeTrackCount));
        }
        
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        return intent;
    }

    /**
     * When the menu is not built yet, the request is kept in startProgressWhenReady and
     * onCreateOptionsMenu applies it.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.queued_menu_item);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also clears a pending request, so a spinner hidden before the menu exists does not appear
     * later.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;        
    }


    final void refreshPlaybackUi() {
        // Sets the elapsed time and other controls to match the
        // current state of the player service.
                
        if (audioService != null && isServicePlayingPlaylist()) {
            if (audioService.hasTrack()) {                
                // Show retrieved information, if not already set.
                if (trackTitleText == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                
                // Show current position within the track
                int currentPosition = audioService.getPosition();
                if (currentPosition != -1) {
                    setElapsedText(TimeFormatter.format(currentPosition));
                } else {
                    setElapsedText(INITIAL_COUNTER_STRING);
                }
                // Starts the position updater one second out; it then keeps rescheduling itself
                // while the service plays.
                if (audioService.isPlaying() && elapsedText != null) {
                    elapsedText.postDelayed(positionUpdater, 1000);
                }                    
            }
            else {
                setElapsedText(INITIAL_COUNTER_STRING);                                    
            }
                   
            // Passing isPlaying means a paused or stopped service shows the play button.
            updatePlayButtons(audioService.isPlaying());
        }        
    }
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper sees the press before the superclass handles it.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        if (view != null) {
            switch (view.getId()) {
                case R.id.center_button:
                    // Play always resends the activity's playlist, then starts at its current
                    // index, or at index 0 when no playlist is loaded.
                    if (audioService != null) {
                        // Send the selected playlist to the service.
                        audioService.setPlaylist(playlist);
                        audioService.refresh();
                        Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                        int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                        playIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
                        playIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);

                        startService(playIntent);
                        Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24194");    
                    }
                    break;
                    
                case R.id.pause_button:
                    if (audioService != null) {
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                    
                case R.id.stop_button:
                    if (audioService != null) {
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                    
                case R.id.next_button:
                    // When the service holds this playlist, the step is sent to the service.
                    // Otherwise only the list's current index moves and the rows are redrawn, and
                    // with no playlist a toast is shown.
                    if (isServicePlayingPlaylist()) {
                        Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    else if (playlist != null)
                    {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }                    
                    }
                    else {
                        Toast.makeText(this, R.string.no_items_loaded, Toast.LENGTH_LONG).show();                        
                    }
                    break;
                    
                case R.id.previous_button:
                    // Same three cases as the button above, with the opposite step.
                    if (isServicePlayingPlaylist()) {                        
                        Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    else if (playlist != null)
                    {
                        playlist.next(UpdateMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.no_items_loaded, Toast.LENGTH_LONG).show();                        
                    }
                    break;
                    
                case R.id.playlist_mode_button:
                    // Toggles between SEQUENTIAL and SHUFFLE. The toast names the mode the next
                    // tap will choose.
                    PlaylistMode newPlaylistMode = getPlaylistMode() == PlaylistMode.SEQUENTIAL 
                            ? PlaylistMode.SHUFFLE
                            : PlaylistMode.SEQUENTIAL;
                    setPlaylistMode(
                            newPlaylistMode, 
                            getString(newPlaylistMode == PlaylistMode.SEQUENTIAL 
                                            ? R.string.playlist_mode_next_tap_shuffle
                                            : R.string.playlist_mode_next_tap_sequential));
                    break;
                    
                case R.id.repeat_mode_button:
                    // Rotate through the RepeatMode values
                    RepeatMode newMode;
                    // The current mode is read from the REPEAT_MODE preference, defaulting to OFF,
                    // and rotates OFF → ONE_TRACK → ALL_TRACKS → OFF. A stored name that is not a
                    // RepeatMode makes valueOf throw.
                    switch (RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()))) {
                    case OFF:
                        newMode = RepeatMode.ONE_TRACK;
                        setRepeatMode(newMode, getString(R.string.play_mode_next_tap_one_track));
                        break;
                    case ONE_TRACK:
                        newMode = RepeatMode.ALL_TRACKS;
                        setRepeatMode(newMode, getString(R.string.play_mode_next_tap_all_tracks));
                        break;
                    case ALL_TRACKS:
                        newMode = RepeatMode.OFF;
                        setRepeatMode(newMode, getString(R.string.play_mode_next_tap_off));
                        break;    
                    }
                    break;
            }
        }
    }   

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handled = false;
        // The item id is the row's adapter position set in onCreateContextMenu, and listOffset
        // turns it into a playlist index; the group id picks the action. Example: row 2 with an
        // offset of 0 acts on playlist item 2.
        int position = item.getItemId();
        if (position != -1) {
            position += listOffset;
            handled = true;
            switch (item.getGroupId()) {
             
            case ID_CONTEXT_MENU_RINGTONE:
                // Each ringtone action also checks its flag, matching what onCreateContextMenu
                // offered.
                if (showRingtoneAction) {
                    setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                }                
                break;

            case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                if (showNotificationAction) {
                    setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;

            case ID_CONTEXT_MENU_ALARM_SOUND:
                if (showAlarmAction) {
                    setRingtone(position, RingtoneManager.TYPE_ALARM);
                }
                break;

            case ID_CONTEXT_MENU_SHARE:
                if (showShareAction) {
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            String message = describeItem(audioItem);
                            if (message.length() == 0) {            
                                // No track selected.
                                message = getString(R.string.share_intent_body, ActionBarHelper.getAppName(this, this.activeTrackCount));
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                        }
                        else {
                            Toast.makeText(this, R.string.no_selection, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.no_items_loaded, Toast.LENGTH_LONG).show();
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;

            case ID_CONTEXT_MENU_TRACK_INFO:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        audioItem.getTrackType().isStream();
                        pendingInfoItem = audioItem;
                        // Opening the progress dialog makes onPrepareDialog start the lookup for
                        // pendingInfoItem.
                        showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                }
                break;

            case ID_CONTEXT_MENU_DOWNLOAD:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        // Only downloadable, non-stream items are downloaded. With the cache
                        // service bound it is called directly; otherwise AudioCacheService is
                        // started with the URI and AUTOPLAY set to false.
                        boolean isCached = audioItem.isDownloadable() && !audioItem.getTrackType().isStream();
                        if (isCached) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                startService(intent);
                            }                        
                        }
                    }
                }
                break;

            case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        // Same as download, but with AUTOPLAY true. The play event is logged only
                        // when a download is requested.
                        boolean isCached = audioItem.isDownloadable() && !audioItem.getTrackType().isStream();
                        if (isCached) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24194");    
                        }
                    }
                }
                break;

            case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                // Cancelling needs the bound cache service; there is no intent fallback.
                if (playlist != null && audioCacheService != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.getUri());
                    }
                }
                break;

            case ID_CONTEXT_MENU_STREAM:
                playTrack(position);
                Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24194");    
                break;

            case ID_CONTEXT_MENU_PLAY:
                playTrack(position);
                Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24194");    
                break;

            case ID_CONTEXT_MENU_PAUSE:
                // Pause and stop act only when the service holds this playlist and the row is its
                // current index.
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);                        
                }
                break;
                
            case ID_CONTEXT_MENU_STOP:
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;

            case ID_CONTEXT_MENU_REWIND:
                if (audioService != null && playlist != null) {
                    boolean changed;
                    // For the current row of the service's playlist, the track rewinds and its
                    // cache priority is set to 0. For any other row only the priority changes, and
                    // that needs the cache service. The rows are redrawn only if something
                    // changed.
                    boolean playing = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                    if (playing) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        audioService.rewind();
                        if (audioCacheService != null) {
                            audioCacheService.setPriority(playlist.getUri(position), 0);
                        }                            
                        changed = true;
                    }
                    else if (audioCacheService != null) {
                        audioCacheService.setPriority(playlist.getUri(position), 0);                                
                        changed = true;
                    }
                    else {
                        changed = false;
                    }
                    if (changed) {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            case ID_CONTEXT_MENU_DELETE:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        // Deletes the item's cached file directly, or through a DELETE intent when
                        // the cache service is not bound.
                        if (audioCacheService != null) {
                            audioCacheService.deleteCachedFile(audioItem.getUri());
                        }
                        else {
                            Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            
            default:
                handled = false;
            }           
        }
        // Unknown groups and an item id of -1 go to the superclass.
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_activity);

        // Inflate the list header.        
        ViewStub listHeaderAdFrame = (ViewStub)findViewById(R.id.listHeaderAdFrame);
        if (listHeaderAdFrame != null) {
            listHeaderAdFrame.setLayoutResource(R.layout.podcastplayer_header);
            // NO_ID (-1) makes the inflated header keep the id its own layout gives it, instead of
            // taking one from the stub.
            listHeaderAdFrame.setInflatedId(-1);
            View adView = listHeaderAdFrame.inflate();  
            
            if (adView == null) {
                listHeaderAdFrame.setVisibility(View.GONE);
            }
            else {
                // This local shadows the field, which stays null, so setTrackTitle finds the view
                // itself later.
                TextView trackTitleText = (TextView)adView.findViewById(R.id.trackTitleText);                
                if (trackTitleText != null) {
                    try {
                        trackTitleText.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default text colour.
                    }                    
                }                
            }
        }                

        // Control buttons
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.center_button);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }        
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause_button);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }        
        if (stopButton == null) {
            stopButton = (ImageButton)findViewById(R.id.stop_button);
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }
        Analytics.init(this);
        
        if (activeTrackCount == -1) {
            activeTrackCount = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false, resources.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, activeTrackCount);
        }
        
        ListView listView = getListView();
        registerForContextMenu(listView);

        albumArtView = (ImageView) findViewById(R.id.splash);
        if (albumArtView != null) {
            ImageLoader.loadImage(albumArtView, getResources(), R.drawable.audio_playlist_album_art_small);
        }
        
        View screenView = findViewById(R.id.play_activity_root);
        if (screenView != null) {
            screenView.setBackgroundColor(0x7f333333);
        }        

        boolean gettingPendingTrackInfo = false;
        // A restored bundle brings back the track info fields, the title and the menu flags. A
        // saved pendingInfoItem marks a lookup that was still in progress.
        if (savedInstanceState != null) {            
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingInfoItem != null) {
                gettingPendingTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
            
        }
        
        // A pending refresh does not survive recreation.
        refreshPending = false;

        // With the manager idle, the playlist is either requested from the manager, when it needs
        // expanding, or built straight from the resource arrays and shown at once.
        if (!Radio24194_PlaylistManager.isRunning(this)) {
            playlistExpandable = Playlist.isExpandable(this, 
                                            R.array.playlist_track_types, 
                                            R.array.playlist_file_names);
                        
            if (playlistExpandable) {
                // Requires expansion, so post an intent to have this happen.
                needRefreshAction = true;
                // When the track info dialog was open or a lookup was pending, 0 is passed as the
                // maximum age instead of MAX_AGE_MILLISECS.
                loadPlaylist(showingTrackInfo || gettingPendingTrackInfo ? 0 : MAX_AGE_MILLISECS);
            } else {    
                playlist = new PlaylistBuilder(this)
                        .setName("Radio24194/radio_playlist_248543_260045_24194")
                        .setResources(this, 
                                R.array.playlist_file_names,
                                R.array.playlist_titles, 
                                R.array.playlist_descriptions, 
                                R.array.playlist_track_types
                                )
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                updateList(listView);
            }
        } else {
            // With the manager already running, a fresh start recomputes the flags while a restore
            // keeps the bundle's values. The spinner reappears if expansion is under way, and the
            // playlist itself arrives later by broadcast.
            if (savedInstanceState == null) {
                // Only do this if this is a new activity, not a restore.
                playlistExpandable = Playlist.isExpandable(this,
                                                R.array.playlist_track_types, 
                                                R.array.playlist_file_names);                               
                needRefreshAction = playlistExpandable;
            }               
            
            if (Radio24194_PlaylistManager.isExpanding(this)) {            
                showRefreshProgress();            
            }
        }
                
        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityLifecycleHelper.onCreate(this);
        
        AppSetup.init(this);
        
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
   }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The playlist is looked up with listOffset added, but the raw adapter position is stored
        // as the item id, because onContextItemSelected adds the offset again.
        int position = adapterMenuInfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Track info is offered only for a non-null item. The share and ringtone entries
                // appear for any valid index.
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, adapterMenuInfo.position, 0, R.string.info_title);
            } else {
                menu.setHeaderTitle(R.string.field_ignored);
            }
            if (showRingtoneAction && isPhoneIdle()) {
                menu.add(ID_CONTEXT_MENU_RINGTONE, adapterMenuInfo.position, 0, R.string.ringtone_menu_activity_title);
            }
            if (showNotificationAction) {
                menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, adapterMenuInfo.position, 0, R.string.notification_menu_activity_title);
            }
            if (showAlarmAction) {
                menu.add(ID_CONTEXT_MENU_ALARM_SOUND, adapterMenuInfo.position, 0, R.string.alarm_menu_activity_title);
            }
            if (showShareAction) {
                menu.add(ID_CONTEXT_MENU_SHARE, adapterMenuInfo.position, 0, R.string.share_menu_activity_title);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
		
        switch (id) {
        case DIALOG_ABOUT:
            dialog = AboutDialog.create2(this);
            break;
        case DIALOG_TRACK_INFO:
            // A fresh view is inflated each time the dialog is created, and showTrackInfo's
            // removeDialog forces this for each new result.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.radio24194_track_info, null);

            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing with OK or by cancel both drop the pending item and cancel any
                        // running lookup.
                        pendingInfoItem = null;
                        if (infoTask != null) {
                            infoTask.cancel(true);
                            infoTask = null;
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        pendingInfoItem = null;
                        if (infoTask != null) {
                            infoTask.cancel(true);
                            infoTask = null;
                        }
                    }
                    
                })
                .create();
            break;
            
        case DIALOG_GETTING_TRACK_INFO:
            ProgressDialog trackInfoProgressDialog = new ProgressDialog(this);
            trackInfoProgressDialog.setMessage(getString(R.string.retrieving_information));
            trackInfoProgressDialog.setIndeterminate(true);
            // Cancelling the progress dialog stops the lookup and drops its item.
            trackInfoProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialogInterface)
                {
                    if (infoTask != null) {
                        infoTask.cancel(true);
                        infoTask = null;
                    }
                    pendingInfoItem = null;
                }
            });
            dialog = trackInfoProgressDialog;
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
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.radio24194_menu, menu);

        // The share action is removed unless showShareMenu is set, which the shown code never
        // does.
        if (showShareMenu) {
            MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
            if (shareMenuItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.a("share_history.xml");
                    shareProvider.a(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.menu_share);
        }
      
        ActionBarHelper.inflateMenu(menuInflater, menu);
        
        // The refresh item is kept only when needRefreshAction is set, and a spinner requested
        // earlier is applied to it now.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.menu_refresh);
            
            if (startProgressWhenReady) {
                showRefreshProgress();                
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.menu_refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

	
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
                
        super.onDestroy();

        AudioService audioService = this.audioService;

        // The lookup, poller and album art are released after the superclass has run. audioService
        // is cleared here, the only place it is reset.
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;            
        }
        
        pendingInfoItem = null;
        if (playbackPoller != null) {
            playbackPoller.stop();
        }
        this.audioService = null;
        
        // Release the album art.
        if (albumArtView != null) {
            // Both the image and the background are cleared, so the view no longer holds the
            // artwork drawables.
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }                        
        
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A negative index after adding listOffset is ignored.
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24194");    
        }
        super.onListItemClick(listView, view, position, id);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        
        switch (item.getItemId()) {
        
        case R.id.stop_button:
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);

            }
            break;
            
        case R.id.menu_refresh:
            // The scroll position is saved first, so updateList can restore it once the expanded
            // playlist arrives.
            savePlaybackPosition();
            expandPlaylist();

            Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24194");
            Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);            
            break;

        case R.id.menu_share:
            Intent intent = createShareIntent();

            this.startActivity(intent);
            break;

        // Mode items return unhandled, so ActionBarHelper.handleMenuItem and the superclass also
        // see them.
        case R.id.play_mode_shuffle:
            setPlaylistMode(PlaylistMode.SHUFFLE, null);
            handled = false;
            break;

        case R.id.play_mode_sequential:
            setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
            handled = false;
            break;

        case R.id.repeat_mode_off:
            // Repeat items are handled here only when a playlist is loaded; otherwise they fall
            // through to ActionBarHelper and the superclass.
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
            } else {                
                handled = false;
            }            
            break;

        case R.id.repeat_mode_one_track:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
            } else {                
                handled = false;
            }            
            break;

        case R.id.repeat_mode_all_tracks:
            if (playlist != null) {
            setRepeatMode(RepeatMode.ALL_TRACKS, null);
            } else {                
                handled = false;
            }            
            break;

        case R.id.menu_clear:
            if (playlist != null) {   
                AudioService audioService = this.audioService;
            }
            Toast.makeText(this, R.string.playlist_cleared, Toast.LENGTH_LONG).show();
            break;
            
        default:
            handled = false;
            break;
        }

        // If not handled here, try the common menu items.
        return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        
        super.onPause();
 
        // The list position and player state are stored on every pause, for updateList to restore
        // later.
        savePlaybackPosition();

        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
 
        if (id == DIALOG_TRACK_INFO) {
            // Runs each time the dialog is shown, so every field is set or hidden afresh. The
            // title falls back to unknown_track, while the other rows hide their header, divider
            // and text when empty.
            if (showingTrackInfo && 
                trackInfoView != null) 
            {
                // Always replace all values, even if empty.

                TextView field;
                View fieldHeader;
                View fieldDivider;
                 
                field = (TextView)trackInfoView.findViewById(R.id.trackTitle);
                if (field != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        field.setText(trackInfoTitle);
                    }
                    else {
                        field.setText(getString(R.string.unknown_track));
                    }
                }     
                
                fieldHeader = trackInfoView.findViewById(R.id.artistHeader);
                fieldDivider = trackInfoView.findViewById(R.id.artistDivider);
                field = (TextView)trackInfoView.findViewById(R.id.artistText);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.VISIBLE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.VISIBLE);
                    }
                    if (field != null) {
                        field.setText(trackInfoArtist);
                        field.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.GONE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.GONE);
                    }
                    if (field != null) {
                        field.setVisibility(View.GONE);
                    }
                }
                
                fieldHeader = trackInfoView.findViewById(R.id.albumHeader);
                fieldDivider = trackInfoView.findViewById(R.id.albumDivider);
                field = (TextView)trackInfoView.findViewById(R.id.albumText);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.VISIBLE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.VISIBLE);
                    }
                    if (field != null) {
                        field.setText(trackInfoAlbum);
                        field.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.GONE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.GONE);
                    }
                    if (field != null) {
                        field.setVisibility(View.GONE);
                    }
                }                
                                
                fieldHeader = trackInfoView.findViewById(R.id.yearHeader);
                fieldDivider = trackInfoView.findViewById(R.id.yearDivider);
                field = (TextView)trackInfoView.findViewById(R.id.yearText);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.VISIBLE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.VISIBLE);
                    }
                    if (field != null) {
                        field.setText(trackInfoYear);
                        field.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.GONE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.GONE);
                    }
                    if (field != null) {
                        field.setVisibility(View.GONE);
                    }
                }
                
                fieldHeader = trackInfoView.findViewById(R.id.shoutcastDescriptionHeader);
                fieldDivider = trackInfoView.findViewById(R.id.shoutcastDescriptionDivider);
                field = (TextView)trackInfoView.findViewById(R.id.shoutcastDescriptionText);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.VISIBLE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.VISIBLE);
                    }
                    if (field != null) {
                        field.setText(trackInfoShoutcast);
                        field.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.GONE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.GONE);
                    }
                    if (field != null) {
                        field.setVisibility(View.GONE);
                    }
                }                
                
                fieldHeader = trackInfoView.findViewById(R.id.descriptionHeader);
                fieldDivider = trackInfoView.findViewById(R.id.descriptionDivider);
                field = (TextView)trackInfoView.findViewById(R.id.descriptionText);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.VISIBLE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.VISIBLE);
                    }
                    if (field != null) {
                        field.setText(trackInfoDescription);
                        field.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.trackInfoScrollView);
                        if (scrollView != null) {
                            // Posted so the scroll happens after the description has been laid
                            // out.
                            scrollView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Restore the saved scroll position once.
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                    trackInfoScrollY = 0;
                                }
                            });
                        }
                    }
                }
                else {
                    if (fieldHeader != null) {
                        fieldHeader.setVisibility(View.GONE);
                    }
                    if (fieldDivider != null) {
                        fieldDivider.setVisibility(View.GONE);
                    }
                    if (field != null) {
                        field.setVisibility(View.GONE);
                    }
                }                
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            AudioItem pendingInfoItem = this.pendingInfoItem;
            if (pendingInfoItem != null) {
                // Streams go to ArtworkTask. Other items go to AssetMediaMetadataTask when they
                // are assets and to RemoteInfoTask otherwise. Each task is kept in infoTask so
                // closing a dialog can cancel it.
                boolean isStream = pendingInfoItem.getTrackType().isStream();
                if (isStream) {
                    this.pendingInfoItem = pendingInfoItem;
                    ShowTrackInfoCallbackAlt showTrackInfoCallback = new ShowTrackInfoCallbackAlt(this, pendingInfoItem);
                    
                    ArtworkTask task = new ArtworkTask(showTrackInfoCallback);
                    infoTask = task;
                    task.execute(pendingInfoItem.getUri());
                }
                else {
                    this.pendingInfoItem = pendingInfoItem;
                    RadioATrackInfoCallback showTrackInfoCallback = new RadioATrackInfoCallback(this, pendingInfoItem);
                    if (pendingInfoItem.isAsset()) {
                        AssetMediaMetadataTask task = new AssetMediaMetadataTask(showTrackInfoCallback);
                        infoTask = task;
                        
                        try {
                            String basePath = pendingInfoItem.getUri();
                            String audioFolder = (playlist != null) ? playlist.getFolder() : null;
                            // Example: folder "radio" and URI "a.mp3" open the asset
                            // "radio/a.mp3". With no folder, the URI is used as it stands.
                            if (audioFolder != null && !audioFolder.equals("")) {
                                basePath = audioFolder + "/" + basePath;
                            }
                            task.execute(getAssets().openFd(basePath));
                        } catch (IOException e) {
                            // A missing asset ends the lookup: the task and item are dropped, and
                            // the progress dialog is removed once this method has returned.
                            e.printStackTrace();
                            this.infoTask = null;
                            this.pendingInfoItem = null;
                            
                            if (handler != null)
                            {
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        removeDialog(DIALOG_GETTING_TRACK_INFO);
                                    }
                                });
                            }                            
                        }
                    }
                    else {
                        RemoteInfoTask task = new RemoteInfoTask(showTrackInfoCallback);
                        infoTask = task;
                        
                        task.execute(pendingInfoItem.getUri());
                    }
                }
            }
            else {
                // With no item to look up, the progress dialog is removed straight away and the
                // failure is logged.
                if (handler != null)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            removeDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    });
                }                
                Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");                                
            }
        }
        else if (id == DIALOG_ABOUT) {
            AboutDialog.updateAdsVisibility(dialog);
        }
    }    


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

        boolean result = super.onPrepareOptionsMenu(menu);

        return result;
    }    
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        // Only a manager-built playlist is refreshed. An EXPANDED status re-runs the expansion, a
        // SAVED one reloads the saved file, and any other status does nothing.
        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();

            // Check if the playlist needs to be expanded or reloaded from saved data.       
            PlaylistStatus playlistStatus = Radio24194_PlaylistManager.getStatus(this);
            
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }    
            else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        
        // The list state is only stored here. It is applied once in onResume and then dropped.
        listState = state.getParcelable(LIST_STATE);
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
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }


    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        listState = getListView().onSaveInstanceState();
        state.putParcelable(LIST_STATE, listState);
        // The item is stored only when set, since onCreate reads its presence as a lookup in
        // progress.
        if (pendingInfoItem != null) {
            state.putParcelable("GettingTrackInfo", pendingInfoItem);
        }                                
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        
        // The scroll offset is read only while the info dialog is showing. Otherwise
        // TrackInfoScrollY is not written, and onCreate reads 0.
        if (showingTrackInfo &&
            trackInfoView != null) 
        {
            View scrollView = trackInfoView.findViewById(R.id.trackInfoScrollView);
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
        
        state.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);        
        state.putBoolean("NeedRefreshAction", needRefreshAction);        
        state.putBoolean("PlaylistIsExpandable", playlistExpandable);        
        state.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityLifecycleHelper.onStart(this);
        
        // The theme index read once in onCreate is reapplied on each start.
        ActionBarHelper.updateTheme(getSupportActionBar(), activeTrackCount);

        playerState = PodcastPreferences.getPlaybackSource(this);
    
        // Bind to the audio service if not already bound or binding.
        if (!serviceBound && !bindRequested) {
            bindRequested = true; // Stop a subsequent onStart from binding again.

            // Binding uses the START action with the player type extra. playerConnection clears
            // bindRequested once it connects.
            Intent playIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            playIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(playIntent, playerConnection, Context.BIND_AUTO_CREATE);
        }
        // cacheBound is set by the cache connection, so the cache service is bound again only when
        // it is not currently connected.
        if (!cacheBound) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Add now-playing listener.
        if (audioServiceReceiver == null) {
            // Each receiver is made and registered only while its field is null. onStop
            // unregisters and nulls all three, so each start registers them again.
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio24194$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }            
        }    
        // Add set-ringtone listener.
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Radio24194$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }    
        // Add playlist manager listener so we can restore the playlist.
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.ERROR");
            
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio24194$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }    
                
        // Update UI in case player notifies have occurred while the app has been in background.
        refreshPlaybackUi();
        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // A manager-built playlist is saved here, unless the manager is busy with it.
        if (playlistExpandable) {
            // Save the playlist now unless the playlist manager is still busy with it.
            if (!Radio24194_PlaylistManager.isBusy(this)) {
                savePlaylist();
            }
        }
        
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        
        // Unbinding happens whenever a bind was requested, even if it has not connected yet. It
        // resets both flags so the next onStart binds again.
        if (serviceBound || bindRequested) {            
            unbindService(playerConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheBound || cacheBindRequested) {
            unbindService(audioCacheConnection);
            cacheBound = false;
            cacheBindRequested = false;
        }

        // Remove now-playing listener.
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);            
            audioServiceReceiver = null;
        }
        
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);            
            setRingtoneReceiver = null;
        }
                                
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);            
            playlistManagerReceiver = null;
        }
                                
        // The title view and progress bar are forgotten, so later calls look them up again.
        // Because of this, refreshPlaybackUi also rereads the title.
        trackTitleText = null;
        progressBar = null;
        if (elapsedText != null) {
            // Removes any position update still queued on the view.
            elapsedText.removeCallbacks(positionUpdater);
        }
        
        // The spinner and any pending spinner request are dropped.
        hideRefreshProgress();
        
        ActivityLifecycleHelper.onStop(this);

        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    } 

    /**
     * Every playlist of this station is built and loaded with repeat off.
     */
    static RepeatMode getRepeatMode() {
        // Matches the OFF that the playlist receiver and both playlist builders apply.
        return RepeatMode.OFF;
    }

    /**
     * Plays the paused current track on from where it stopped.
     */
    static void startPlayback(Radio24194 radio) {
        // Needs a bound service and a loaded playlist; if either is null, this throws
        // NullPointerException. The current index goes in TRACK_INDEX so playback resumes on the
        // same item.
        Intent playIntent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
        playIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
        radio.startService(playIntent);
    }

    /**
     * Brings the rows' cache states in line with the player, in the background.
     */
    static void refreshCacheStatus(Radio24194 radio) {
        // The task is kept in loadTask so onStop can cancel it, and it reaches the activity
        // through its radio field.
        radio.loadTask = new RadioARefreshAudioCacheTask();
        radio.loadTask.radio = radio;
        radio.loadTask.execute();
    }

    static void handleCacheDisconnect(Radio24194 radio) {
        radio.audioCacheService = null;
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isKeyProtected(Radio24194 radio, String key) {
        // False with no service or no current item; otherwise the key must equal the current
        // item's URI exactly.
        AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(key);
    }

    /**
     * The track info lookup is over: its task and item are dropped.
     */
    static void hideStatus(Radio24194 radio) {
        // Only the references are dropped; neither dialog is dismissed here.
        radio.infoTask = null;
        radio.pendingInfoItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void resetTrackInfo(Radio24194 radio) {
        radio.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void showTrackInfo(Radio24194 radio) {
        // removeDialog discards the built dialog, so the next showDialog runs onCreateDialog and
        // inflates a new trackInfoView.
        radio.removeDialog(DIALOG_TRACK_INFO);
    }
    }
