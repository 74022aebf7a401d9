package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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

public class Radio61142 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Name of the SharedPreferences file that holds PLAYLIST_MODE and REPEAT_MODE; setPlaylistMode
     * and setRepeatMode write it, and the repeat button reads it to pick the next mode in its
     * cycle.
     */
    public final static String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public final static String PLAYLIST_MODE = "PLAYLIST_MODE";
    public final static String REPEAT_MODE = "REPEAT_MODE";
    public final static String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    /**
     * 86,400,000 ms is 24 hours; loadPlaylist passes it to the playlist manager as its age limit,
     * but onCreate sends 0 instead while a track info dialog is open or a track info lookup is
     * pending.
     */
    final static long MAX_AGE_MILLISECS = 86400000L;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog;
     * onCreateDialog has no case for DIALOG_LOADING, so that id goes to the superclass.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * Context menu group ids: the group picks the action in onContextItemSelected, while the item
     * id carries the list position of the row that was long-pressed.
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
    private static final String ACTIVITY_TYPE = "Radio";
    private static final String TAG = "AudioActivity";
    private static final String LIST_STATE = "listState";
    private static final String PLAYLIST = "PLAYLIST";
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    /**
     * Text the position counter is reset to on Preparing and Stopped broadcasts and when the
     * service reports position -1.
     */
    private static final String INITIAL_COUNTER_STRING = "0:00";
    /**
     * Sent as the PLAYER_TYPE extra with the play intent from the play button and with the START
     * intent used for binding in onStart.
     */
    private static final int mPlayerType = 3;

    private static boolean flagUnused = true;

    /**
     * Static, so every instance of this activity uses the same helper; onCreate asks it for the
     * "classic" style when it sets up the action bar.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();

    // Local members
    int themeId = -1;
    /**
     * The playlist shown in the list; it stays null until it is built or loaded, and
     * PlaylistManagerReceiver replaces it whenever the manager reports a result, so most methods
     * check for null first.
     */
    Playlist playlist;
    CacheManager pendingLoader;
    /**
     * List scroll state read in onRestoreInstanceState and held only until onResume applies it to
     * the list view.
     */
    private Parcelable listState;
    /**
     * Non-null only between onStart and onStop; onStop sets it back to null so the next onStart
     * registers a new receiver.
     */
    private PlaylistManagerReceiver playlistReceiver;
    /**
     * Set by onRetainNonConfigurationInstance during a configuration change and cleared again in
     * onPause.
     */
    private boolean retainingConfig;
    /**
     * The refresh action item; it is only found in onCreateOptionsMenu and only while
     * needRefreshAction is true, so showRefreshAction and hideRefreshAction must handle null.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a request to show the busy indicator that came before the menu existed;
     * onCreateOptionsMenu replays it, and it is saved across recreation as
     * "StartProgressWhenActionReady".
     */
    private boolean progressWhenReady;
    /**
     * Whether the options menu keeps the refresh item; it follows playlistExpandable and is saved
     * across recreation.
     */
    private boolean needRefreshAction;
    private boolean playlistExpandable;
    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private PlaybackSource streamType = PlaybackSource.STREAM;
    /**
     * A single Toast reused by showToast, so quick taps on shuffle or repeat replace its text
     * instead of queueing several toasts.
     */
    private Toast toast = null;
    boolean serviceBound = false;
    /**
     * Set before bindService is called so that onStart and playTrack do not bind twice while a
     * connection is pending; onStop clears it together with serviceBound.
     */
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;
    /**
     * Null until the service connection provides it and again after onDestroy; most uses check for
     * null, and isPlayingPlaylist includes that check.
     */
    AudioService audioService;
    AudioCacheService cacheService;
    /**
     * As initialised, ringtone, notification and alarm are off and share is on; each flag decides
     * both whether onCreateContextMenu adds the entry and whether onContextItemSelected acts on
     * it, so only share and track info appear.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * While false, onCreateOptionsMenu removes the share item from the action bar menu.
     */
    private boolean shareMenuVisible = false;
    boolean loadingFlag = false;
    /**
     * When true, the next refreshList that has a playlist and a bound service may start track 0
     * and then clears the flag; onCreate sets it to false.
     */
    boolean needsRefresh;

    /**
     * Main thread handler; onPrepareDialog posts its failure and error runnables here so they run
     * after dialog preparation has returned.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation recorded at the end of onCreate.
     */
    private int rotation = -1;
    private ServiceConnection audioConnection = new PlayerServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection2(this);
    private AudioServiceReceiver audioReceiver;
    /**
     * Started on a Paused broadcast and stopped on Preparing, Playing and Stopped, each time
     * forcing the position text back to visible, so that text is never left hidden by the updater.
     */
    RepeatingTask progressUpdater = new RepeatingTask(new BlinkRunnable(this));
    /**
     * Posted on positionText with a one second delay by updateNowPlaying while the service is
     * playing, and removed from positionText in onStop.
     */
    Runnable positionUpdater = new ProgressUpdater(this);

    private SetRingtoneReceiver ringtoneReceiver;
    private View trackInfoView;        // The view used by the Track Info dialog
    boolean showingTrackInfo;    // Whether the Track Info dialog is currently showing
    /**
     * Item whose track info is being fetched; saved as "GettingTrackInfo", so a non-null value
     * after recreation means a lookup was interrupted.
     */
    AudioItem pendingTrackItem;
    /**
     * The running track info lookup; onDestroy cancels it, and clearTrackInfo drops it when the
     * lookup ends.
     */
    Cancellable trackInfoTask;
    /**
     * Fields shown by the Track Info dialog; they are saved and restored across recreation, and a
     * null or empty value hides that row in onPrepareDialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Vertical scroll of the Track Info text, saved only while the dialog shows and reset to 0 by
     * updateTrackInfoView.
     */
    int trackInfoScrollY;
    /**
     * Last status text, kept even when the view is missing so it can be saved as "StatusText";
     * receivers compare it with title_stream_name to decide whether to clear it.
     */
    String statusMessage;
    /**
     * Whether the cache service connection is up; onStart binds the cache service whenever this is
     * false, and onStop clears it.
     */
    boolean cacheFlag;
    /**
     * Cancelled and dropped in onStop.
     */
    private RefreshCacheTask pendingTask;

    // Needed to update position and progress
    private ImageView albumArt;    // The image of album art
    /**
     * These buttons are looked up lazily with findViewById and cached, so a missing view just
     * leaves the field null.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private TextView nowPlayingText;
    /**
     * Set to null in onStop; the Stopped branch of the receiver looks it up again when needed.
     */
    SeekBar seekBar;
    TextView positionText;    // The text label for track position
    /**
     * Added to list positions to turn them into playlist indexes; this class never assigns it, so
     * it stays 0 and list and playlist positions match.
     */
    private int positionOffset;

    /**
     * Builds the display and share text for one track. It is the title, followed by the non-empty
     * album, track and year tags in parentheses, separated by commas. For streams the URI follows
     * after a space. For example, title "Song", album "Live", track "3" and no year give "Song
     * (Live, 3)". When the title is null or empty, the URI alone is used, with no tags. A
     * non-empty result goes through ui_track_info_template; a null item gives an empty string.
     */
    private String buildTrackTitle(AudioItem item)
    {
        // Starting from an empty string means a null item ends with title still empty and returns
        // "" without formatting.
        String title = "";

        if(item != null)
        {
            title = item.getTitle();
            if(title != null && title.length() > 0)
            {
                String album = item.getAlbum();
                // The middle tag is read with getArtist.
                String track = item.getArtist();
                String year = item.getYear();

                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasTrack = track != null && track.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                // The parentheses are only added when at least one tag is present, so a title with
                // no tags stays bare.
                if(hasAlbum || hasTrack || hasYear)
                {
                    // One of these tags is nonempty and non-null, so display them

                    title += " (";

                    // The else-if chain places a comma only between tags that are present; for
                    // example no album, track "A" and year "1999" give " (A, 1999)".
                    if(hasAlbum)
                    {
                        title += album;
                        if(hasTrack) title += ", " + track;
                        if(hasYear) title += ", " + year;
                    }
                    else if(hasTrack)
                    {
                        title += track;
                        if(hasYear) title += ", " + year;
                    }
                    else if(hasYear)
                    {
                        title += year;
                    }

                    title += ")";

                }

                // For remote items the URI is added after a space, for example "Song (Live)"
                // becomes "Song (Live) " followed by the URI.
                if(item.isRemote())
                {
                    if(title.length() > 0)
                    {
                        title += " ";
                    }
                    title += item.getUri();
                }
            }
            else
            {
                // An untitled item falls back to its URI alone, with no tags and no second copy of
                // the URI even when it is remote.
                String file = item.getUri();
                if(file != null && file.length() > 0)
                {
                    // Use the filename if there's no title
                    title = item.getUri();
                }
                else
                {
                    title = "";
                }
            }
        }

        // getString with a format argument places the built text into the ui_track_info_template
        // string.
        return (title.length() == 0) ? "" : getString(R.string.ui_track_info_template, title);
    }

    /**
     * Updates the controls from player broadcasts; it is registered in onStart for the five
     * broadcast actions and unregistered in onStop.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        /**
         * Reference to the activity whose views and fields every branch updates.
         */
        final Radio61142 radio;

        public AudioServiceReceiver(Radio61142 audioActivity)
        {
            radio = audioActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Every broadcast is ignored unless the service holds this activity's playlist, so
            // playback started from another playlist does not change this screen.
            if(radio.isPlayingPlaylist())
            {
                if("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
                {
                    String stateString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
                    int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);

                    // PlaybackState.valueOf needs a non-null name that matches a constant exactly,
                    // otherwise it throws, so the STATE extra must always be sent with this
                    // action.
                    switch(PlaybackState.valueOf(stateString))
                    {
                        // Preparing shows the service's now-playing text, shows the pause button,
                        // stops the updater and resets the seek bar and counter to 0 and "0:00".
                        case Preparing:
                            if(radio.audioService != null)
                            {
                                radio.setStatusText(radio.audioService.getNowPlayingText());
                            }
                            // Passing true shows the pause button, because isPlayingPlaylist was
                            // already checked at the top of onReceive.
                            radio.updatePlayButtons(true);
                            if(radio.progressUpdater != null && radio.positionText != null)
                            {
                                radio.progressUpdater.stop();
                                radio.positionText.setVisibility(View.VISIBLE);
                            }
                            if(radio.seekBar != null)
                            {
                                radio.seekBar.setProgress(0);
                            }
                            radio.setPositionText(INITIAL_COUNTER_STRING);
                            break;

                        // Playing refreshes the counter and status through updateNowPlaying, which
                        // also schedules the position updater.
                        case Playing:
                            // Playback started.
                            radio.updateNowPlaying();
                            radio.updatePlayButtons(true);
                            if(radio.progressUpdater != null && radio.positionText != null)
                            {
                                radio.progressUpdater.stop();
                                radio.positionText.setVisibility(View.VISIBLE);
                            }
                            break;

                        // Paused shows the play button and starts progressUpdater, the only branch
                        // that starts it.
                        case Paused:
                            radio.updatePlayButtons(false);
                            if(radio.progressUpdater != null)
                            {
                                radio.progressUpdater.start();
                            }
                            break;

                        case Stopped:
                            // seekBar is set to null in onStop, so it is looked up again here
                            // before the reset.
                            if(radio.seekBar == null)
                            {
                                radio.seekBar = (SeekBar) radio.findViewById(R.id.playback_seekbar);
                            }
                            if(radio.seekBar != null)
                            {
                                radio.seekBar.setProgress(0);
                            }
                            radio.setPositionText(INITIAL_COUNTER_STRING);
                            radio.updatePlayButtons(false);
                            if(radio.progressUpdater != null && radio.positionText != null)
                            {
                                radio.progressUpdater.stop();
                                radio.positionText.setVisibility(View.VISIBLE);
                            }
                            // On stop the status is cleared unless it is the stream name
                            // placeholder, so track or error text goes away but the default label
                            // stays.
                            if(radio.statusMessage != null && !radio.statusMessage.equals(radio.getString(R.string.title_stream_name)))
                            {
                                radio.setStatusText("");
                            }
                            break;

                        default:
                            break;
                    }

                    // Redrawing the list lets the rows reflect the new playback state.
                    BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                    if(adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                else if("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
                {
                    // Both branches update the counter from SEEK_POSITION; the seek bar is moved
                    // only when it exists, and the value goes to TimeFormatter as is.
                    if(radio.seekBar != null)
                    {
                        int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                        radio.seekBar.setProgress(position);
                        radio.setPositionText(TimeFormatter.format(position));
                    }
                    else
                    {
                        int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
                        radio.setPositionText(TimeFormatter.format(position));
                    }
                }
                else if("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
                {
                    String nowPlaying = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
                    // An empty or missing text becomes the stream name, so the status line is
                    // never left blank by this broadcast.
                    if(nowPlaying == null || nowPlaying.length() == 0)
                    {
                        nowPlaying = radio.getString(R.string.title_stream_name);
                    }
                    else if(radio.audioService != null &&
                            radio.audioService.getState() == PlaybackState.Stopped)
                    {
                        // While the service is stopped a new text is replaced by an empty string
                        // unless the status currently shows the placeholder, which keeps text from
                        // showing after a stop.
                        if(radio.statusMessage != null && !radio.statusMessage.equals(radio.getString(R.string.title_stream_name)))
                        {
                            nowPlaying = "";
                        }
                    }

                    radio.setStatusText(nowPlaying);
                }
                else if("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action))
                {
                }
                else if("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
                {
                    // A missing message leaves the status text unchanged.
                    String error = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
                    if(error != null)
                    {
                        radio.setStatusText(error);
                    }
                }
            }
        }
    }

    public static class AudioCacheServiceReceiver extends BroadcastReceiver
    {
        Radio61142 radio;

        @Override
        public void onReceive(Context context, Intent intent)
        {
        }
    }

    /**
     * Handles the playlist manager's results; it is registered in onStart for five actions and
     * unregistered in onStop.
     */
    public static class PlaylistManagerReceiver extends BroadcastReceiver
    {
        final Radio61142 radio;

        public PlaylistManagerReceiver(Radio61142 audioActivity)
        {
            radio = audioActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // A saved playlist was read: it replaces the current one, the service is synced, the
            // list is redrawn and a copy is saved again.
            if("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
            {
                // Computed before radio.playlist is replaced: true when the service has no
                // playlist or holds the same playlist as the old one, and false when it plays a
                // different list.
                boolean updatingService = radio.audioService != null && (radio.audioService.getPlaylist() == null ||
                        radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

                // Temporarily save some settings
                RepeatMode repeatMode = RepeatMode.OFF;
                // The shuffle mode carries over from the current playlist (or the service, or
                // SEQUENTIAL through getPlaylistMode), while repeat is always set to OFF.
                PlaylistMode playlistMode = radio.getPlaylistMode();

                // Load the new playlist
                Playlist newPlaylist = Radio61142_PlaylistManager.getPlaylist();
                // A null result leaves the current playlist, list and service untouched.
                if(newPlaylist != null)
                {
                    radio.playlist = newPlaylist;
                    radio.playlist.setRepeatMode(repeatMode);
                    radio.playlist.setPlaylistMode(playlistMode);

                    // Update the service now if necessary
                    radio.updateServicePlaylist(radio.playlist);

                    // Update the list
                    radio.refreshList(radio.getListView());

                    // Save a copy of the playlist
                    radio.savePlaylist();

                    // When the service was empty or on the old list it is always given the new
                    // list and refreshed, even if updateServicePlaylist already did so.
                    if(updatingService)
                    {
                        radio.audioService.setPlaylist(radio.playlist);
                        radio.audioService.refresh();
                    }

                    // Update UI state
                    radio.updateNowPlaying();

                    // Resume the progress updater if the playlist hasn't changed and the track
                    // is paused
                    if(radio.audioService != null && radio.isPlayingPlaylist() &&
                            radio.audioService.getState() == PlaybackState.Paused)
                    {
                        // The same treatment a Paused broadcast gets in AudioServiceReceiver,
                        // applied after the list swap.
                        if(radio.progressUpdater != null)
                        {
                            radio.progressUpdater.start();
                        }
                    }
                }
            }
            else if("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            {
                // No playlist on disk, need to start expanding
                radio.expandPlaylist();
            }
            else if("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
            {
                // Same steps as PLAYLIST_LOADED but without savePlaylist, since expandPlaylist
                // already asks the manager to save after expanding.
                boolean updatingService = radio.audioService != null && (radio.audioService.getPlaylist() == null ||
                        radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));

                // Temporarily save some settings
                RepeatMode repeatMode = RepeatMode.OFF;
                PlaylistMode playlistMode = radio.getPlaylistMode();

                // Load the new playlist
                Playlist newPlaylist = Radio61142_PlaylistManager.getPlaylist();
                if(newPlaylist != null)
                {
                    radio.playlist = newPlaylist;
                    radio.playlist.setRepeatMode(repeatMode);
                    radio.playlist.setPlaylistMode(playlistMode);

                    // Update the service now if necessary
                    radio.updateServicePlaylist(radio.playlist);

                    // Update the list
                    radio.refreshList(radio.getListView());

                    if(updatingService)
                    {
                        radio.audioService.setPlaylist(radio.playlist);
                        radio.audioService.refresh();
                    }
                }
                // The busy indicator is hidden whether or not a playlist came back.
                radio.hideRefreshAction();
            }
            else if("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
            {
            }
            else if("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.ERROR".equals(action))
            {
                // PlaylistStatus.valueOf throws on a name that is not a constant; only
                // ERROR_EXPANDING clears the busy indicator, so other errors leave it showing.
                String playlistResultString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
                if(playlistResultString != null)
                {
                    PlaylistStatus playlistResult = PlaylistStatus.valueOf(playlistResultString);

                    switch(playlistResult)
                    {
                        case ERROR_EXPANDING:
                            radio.hideRefreshAction();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static class SetRingtoneReceiver extends BroadcastReceiver
    {
        final Radio61142 radio;

        public SetRingtoneReceiver(Radio61142 audioActivity)
        {
            radio = audioActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action))
            {
            }
            else if("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action))
            {
            }
        }
    }

    /**
     * Gives the service a new playlist while keeping its current track and play state, but only
     * when the service is bound and newPlaylist is not null.
     */
    private void updateServicePlaylist(Playlist newPlaylist)
    {
        if(audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            // When the service has no playlist, the new one is handed over as is, without matching
            // the track or copying the state.
            if(servicePlaylist != null)
            {
                Playlist.prepare();

                // Compare the two (including play state) to preserve current state
                if(!servicePlaylist.isIdentical((Object) playlist))
                {
                    // Leave the service alone if it's playing a different playlist
                    if(!servicePlaylist.isSamePlaylist(newPlaylist))
                    {
                        // Returning here also skips setPlaylist and refresh, so a service busy
                        // with another list keeps it; the comparison above uses the playlist
                        // field, which both callers set to newPlaylist first.
                        return;
                    }

                    // Match up items between the old playlist and the new one.
                    // Start with the current track item.
                    int trackIndex = servicePlaylist.getCurrentIndex();

                    // Try matching up using the same object first
                    if(trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem()))
                    {
                        // Not the same object, so find one with the same URI (file)
                        AudioItem audioItem = audioService.getCurrentItem();
                        // The current item is matched by indexOf first and then by URI; with no
                        // current item the index becomes -1.
                        if(audioItem != null)
                        {
                            trackIndex = newPlaylist.indexOf(audioItem);
                            if(trackIndex == -1)
                            {
                                trackIndex = newPlaylist.indexOfUri(audioItem.getUri());
                            }
                        }
                        else
                        {
                            trackIndex = -1;
                        }
                    }

                    // An index of -1 or out of range leaves newPlaylist's own current index
                    // unchanged.
                    if(newPlaylist.isValidIndex(trackIndex))
                    {
                        // Found a match to the current track
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }

                // The service's playback state is copied whether or not a track was matched, so
                // the new list shows the same state.
                newPlaylist.setPlaybackState(audioService.getState());
            }

            // Update the service's playlist
            audioService.setPlaylist(newPlaylist);
            // setPlaylist is always followed by refresh, the same pairing used in playTrack and
            // the play button.
            audioService.refresh();
        }
    }

    boolean isFileCached(String uri)
    {
        // False without calling the service when the cache is not bound or the URI is null or
        // empty; otherwise true only when a file exists at the service's local path for that URI.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getLocalPath(uri)).exists();
    }

    /**
     * Asks SetRingtoneService to use a track as ringtone, notification or alarm sound after checks
     * in a fixed order: storage mounted, playlist present, valid index, local item, and phone
     * hardware for ringtones; each failure shows a long toast.
     */
    private void setAsRingtone(int position, int type)
    {
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if(playlist != null)
            {
                AudioItem item = null;
                if(playlist.isValidIndex(position))
                {
                    item = playlist.getItem(position);
                }

                if(item != null)
                {
                    // Remote items are refused before any service is started, with the type name
                    // put into the toast.
                    if(item.getTrackType().isRemote())
                    {
                        // Disallow if the file is remote
                        String typeName = getRingtoneTypeName(type);
                        Toast.makeText(this, getString(R.string.toast_ringtone_not_local, typeName),
                                Toast.LENGTH_LONG).show();
                    }
                    else if(!hasPhoneHardware() && type == RingtoneManager.TYPE_RINGTONE)
                    {
                        // Don't allow setting the ringtone if the device has no phone hardware
                        Toast.makeText(this, R.string.toast_ringtone_no_phone, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent newService = new Intent(this, SetRingtoneService.class);
                        // The item must be Parcelable for this cast; the result comes back as
                        // RINGTONE_SET or ERROR broadcasts to SetRingtoneReceiver.
                        newService.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", (Parcelable) item);
                        newService.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        newService.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(newService);
                    }
                }
                else
                {
                    // Can't retrieve audio item
                    Toast.makeText(this, R.string.toast_file_not_found, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.toast_no_launch_files, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // getRingtoneTypeName throws for types other than the three RingtoneManager types, so
            // only those may be passed in.
            String typeName = getRingtoneTypeName(type);
            Toast.makeText(this, getString(R.string.toast_ringtone_no_sd, typeName),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the manager's LOAD action for the playlist file with maxAge passed unchanged; the
     * answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAge)
    {
        // Launch a service to load the playlist
        Intent loadService = new Intent("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.action.LOAD",
                null, this, Radio61142_PlaylistManager.class);
        loadService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61142_playlist.json");
        loadService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadService);
    }

    /**
     * Shows the current playlist in the list, restores the saved scroll position and, once, may
     * start the first track; a null list does nothing.
     */
    private void refreshList(ListView list)
    {
        if(list != null)
        {
            // The first call creates the adapter; later calls only swap the playlist into the
            // existing one, which must be a PlaylistAdapter for the cast below.
            if(getListAdapter() == null)
            {
                // Set up a completely new adapter
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.playlist_item));
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if(adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore list position
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            // Restores the row index and pixel offset saved by savePreferences; with nothing saved
            // both default to 0, which is the top of the list.
            if(prefs != null)
            {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // With no bound service the flag stays set, so a later call, such as
            // scrollToPlayingTrack after binding, can still start playback.
            if(needsRefresh && playlist != null && audioService != null)
            {
                boolean playingFile = playlist.isSamePlaylist(audioService.getPlaylist());
                // Track 0 starts only when the service is idle, or is active on another playlist;
                // clearing the flag afterwards makes this happen at most once.
                if(audioService.isIdle() || (audioService.isActive() && !playingFile))
                {
                    playTrack(0);
                }
                needsRefresh = false;
            }
        }
    }

    /**
     * Sets shuffle on the local and service playlists and stores it in the prefs; a non-empty
     * title is shown as a toast, while the options menu passes null so nothing is shown.
     */
    private void setPlaylistMode(PlaylistMode mode, String title)
    {
        if(playlist != null)
        {
            playlist.setPlaylistMode(mode);
        }

        Playlist servicePlaylist = null;
        if(audioService != null)
        {
            servicePlaylist = audioService.getPlaylist();
        }
        if(servicePlaylist != null)
        {
            servicePlaylist.setPlaylistMode(mode);
        }

        // The stored mode is written only; getPlaylistMode reads the mode from the playlists, not
        // from these prefs.
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null)
            {
                editor.putString(PLAYLIST_MODE, mode.name());
                editor.commit();
            }
        }

        if(title != null && title.length() > 0)
        {
            showToast(title);
        }
    }

    /**
     * Sets the repeat mode on the service first, then on the local playlist, then in the prefs,
     * where the repeat button reads it to pick the next mode.
     */
    private void setRepeatMode(RepeatMode mode, String title)
    {
        if(audioService != null)
        {
            audioService.setRepeatMode(mode);
        }

        if(playlist != null)
        {
            playlist.setRepeatMode(mode);
        }

        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null)
            {
                editor.putString(REPEAT_MODE, mode.name());
                editor.commit();
            }
        }

        if(title != null && title.length() > 0)
        {
            showToast(title);
        }
    }

    /**
     * Reuses one Toast so a new message replaces the one showing; null or empty text shows
     * nothing.
     */
    private void showToast(String title)
    {
        if(title != null && title.length() > 0)
        {
            if(toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if(toast != null)
            {
                toast.setText(title);
                toast.show();
            }
        }
    }

    /**
     * Exactly one of play and pause is visible; for example playing is true but the service holds
     * another playlist, so running is false and play shows.
     */
    private void updatePlayButtons(boolean playing)
    {
        // Show the pause button only while this playlist is playing
        boolean running = playing && isPlayingPlaylist();
        if(playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play_button);
        }
        if(playButton != null)
        {
            if(running)
            {
                playButton.setVisibility(View.GONE);
            }
            else
            {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if(pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause_button);
        }
        if(pauseButton != null)
        {
            if(running)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Position is a playlist index; it becomes the current index even when no service is bound, in
     * which case nothing else happens.
     */
    private void playTrack(int position)
    {
        // Make this track the current item in the playlist (if it's not already)
        if(playlist != null)
        {
            playlist.setCurrentIndex(position);
        }

        // Get the track we're going to play
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        // Needs the adapter set up by refreshList, since it is read without a null check.
        if(audioItem != null)
        {
            if(audioService != null)
            {
                // Update the playlist if necessary
                audioService.setPlaylist(playlist);
                audioService.refresh();
                // Autoplay is turned off before the play intent, the same order the pause, stop
                // and rewind context actions use.
                audioService.setAutoPlay(false);

                // Start playback
                Intent newService = new Intent(audioService.getPlayAction(),
                        null, this, audioService.getClass());
                // The play intent names the track explicitly, so the service does not rely on its
                // own current index.
                newService.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
                startService(newService);

                // Setting the view reference to null makes updateNowPlaying reset the status text,
                // because it only does so while nowPlayingText is null.
                nowPlayingText = null;

                // Without a connection the play intent is also used to bind; when the connection
                // comes up the screen updates from there instead of here.
                if(!serviceBound)
                {
                    bindRequested = true;
                    bindService(newService, audioConnection, Context.BIND_AUTO_CREATE);
                }
                else
                {
                    // Update the now playing text
                    updateNowPlaying();
                }
            }
        }
    }

    void setPositionText(String value)
    {
        // Looked up lazily, so text sent before the layout has the view is dropped without error.
        if(positionText == null)
        {
            positionText = (TextView) findViewById(R.id.info_counter);
        }
        if(positionText != null)
        {
            positionText.setText(value);
        }
    }

    /**
     * Returns the localised name for a RingtoneManager type; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type)
    {
        String name = null;

        switch(type)
        {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone_type_ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.ringtone_type_notification);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.ringtone_type_alarm);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return name;
    }

    private void setStatusText(String text)
    {
        // Stored before the view check, so the text is kept for onSaveInstanceState even when the
        // view is missing.
        statusMessage = text;

        if(nowPlayingText == null)
        {
            nowPlayingText = (TextView) findViewById(R.id.info_now_playing);
        }
        if(nowPlayingText != null)
        {
            nowPlayingText.setText(text);
        }
    }

    /**
     * Builds an empty playlist with the settings to use and hands it to the manager before
     * starting EXPAND with the resource array ids; the result returns as PLAYLIST_EXPANDED or
     * ERROR.
     */
    final void expandPlaylist()
    {
        // Launch a service to expand the playlist
        Intent expandService = new Intent("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio61142_PlaylistManager.class);

        // Create the playlist
        Playlist newPlaylist = new PlaylistBuilder(this)
                .setName("Radio61142/radio_playlist_248543_260045_61142")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        // A null build result shows a toast and redraws the current list instead of starting the
        // manager.
        if(newPlaylist != null)
        {
            // The playlist is handed over through the manager's static setter before startService,
            // so it is in place when the service handles the intent.
            Radio61142_PlaylistManager.setPlaylist(newPlaylist);
            expandService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.expandable_track_list);
            expandService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.expandable_track_titles);
            expandService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.expandable_track_descriptions);
            expandService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.expandable_track_types);
            expandService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61142_playlist.json");
            // The manager is asked to save the expanded list under the same file name loadPlaylist
            // reads.
            expandService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandService);

            // Show the "busy" icon in the action bar
            showRefreshAction();
        }
        else
        {
            Toast.makeText(this, R.string.toast_no_supported_files, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    final PlaylistMode getPlaylistMode()
    {
        // The mode comes from the local playlist, then the service, then defaults to SEQUENTIAL;
        // the stored prefs value is not read here.
        PlaylistMode mode = null;

        if(mode == null)
        {
            if(playlist != null)
            {
                mode = playlist.getPlaylistMode();
            }
            else if(audioService != null)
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

    /**
     * Saves the first visible row and the pixel offset of its top, plus the player state and
     * current track, into the activity's private prefs.
     */
    private void savePreferences()
    {
        // Record the current list position
        int listIndex = getListView().getFirstVisiblePosition();
        View item = getListView().getChildAt(0);
        // An empty list has no child, so the offset is 0; for example row 12 scrolled 30 pixels up
        // saves index 12 and top -30, which refreshList passes to setSelectionFromTop.
        int listOffset = item == null ? 0 : item.getTop();

        // Save these values for next time
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null)
            {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listOffset);

                // Save player options
                if(playlist != null)
                {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                // commit writes synchronously, so the values are stored before the caller goes on,
                // such as expandPlaylist after a refresh tap.
                editor.commit();
            }
        }
    }

    final boolean isPlayingPlaylist()
    {
        // True only when the service is bound, a playlist exists and the service's playlist is the
        // same one; the receiver, buttons and updateNowPlaying all gate on it.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    private boolean hasPhoneHardware()
    {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as phone hardware present, so only PHONE_TYPE_NONE
        // blocks ringtone entries.
        return telManager == null || telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds a plain text ACTION_SEND intent from the service's now-playing text (plus the URI of
     * a remote current item), else from the playlist's current item, else from the app name.
     */
    private Intent createShareIntent()
    {
        // Build the share string
        String trackTitle = "";
        if(audioService != null && audioService.isActive())
        {
            String trackUri = audioService.getNowPlayingText();
            // The stream name placeholder is never shared; a remote URI can still be added after
            // it below.
            if(trackUri != null && trackUri.length() > 0 && !trackUri.equals(getString(R.string.title_stream_name)))
            {
                trackTitle = getString(R.string.ui_track_info_template, trackUri);
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if(audioItem != null && audioItem.isRemote())
            {
                if(trackTitle.length() > 0)
                {
                    trackTitle += " ";
                }
                trackTitle += audioItem.getUri();
            }
        }
        else if(playlist != null && playlist.getCurrentIndex() != -1)
        {
            // Without an active service the current playlist item is described with the same rules
            // as the share context action.
            AudioItem audioItem = playlist.getCurrentItem();
            trackTitle = buildTrackTitle(audioItem);
        }

        // An empty result falls back to the app name in the same template, so the shared text is
        // never empty.
        if(trackTitle.length() == 0)
        {
            trackTitle = getString(R.string.ui_track_info_template,
                    ActionBarHelper.getAppName(this, themeId));
        }

        // Build the share intent
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, trackTitle);

        return share;
    }

    /**
     * When the menu is not built yet the request is stored in progressWhenReady, and
     * onCreateOptionsMenu shows the indicator later.
     */
    private void showRefreshAction()
    {
        if(refreshMenuItem != null)
        {
            // Substitute the progress indicator view
            refreshMenuItem.setActionView(R.layout.ab_refresh_view);
            progressWhenReady = false;
        }
        else
        {
            progressWhenReady = true;
        }
    }

    /**
     * Also clears a stored request, so a menu built later does not show the indicator again.
     */
    final void hideRefreshAction()
    {
        // Restore menu item
        if(refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        progressWhenReady = false;
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The lifecycle helper runs before super, since super may finish the activity.
     */
    @Override
    public void onBackPressed()
    {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the player controls; play, pause and stop talk to the service, while rewind and
     * forward only move the local index when the service holds another playlist.
     */
    @Override
    public void onClick(View view)
    {
        if(view != null)
        {
            int id = view.getId();
            if(id == R.id.play_button)
            {
                // The local playlist is pushed to the service before playing, and with no playlist
                // index 0 is sent.
                if(audioService != null)
                {
                    // Update the current play when the button is clicked in case its changed
                    // on the other side
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent newService = new Intent(audioService.getPlayAction(),
                            null, this, audioService.getClass());
                    int index = playlist != null ? playlist.getCurrentIndex() : 0;
                    newService.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
                    newService.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
                    startService(newService);

                    // Log with analytics
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61142");
                }
            }
            else if(id == R.id.pause_button)
            {
                if(audioService != null)
                {
                    Intent newService = new Intent(audioService.getPauseAction(),
                            null, this, audioService.getClass());
                    startService(newService);
                }
            }
            else if(id == R.id.stop_button)
            {
                if(audioService != null)
                {
                    Intent newService = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(newService);
                }
            }
            else if(id == R.id.rewind_button)
            {
                // isPlayingPlaylist includes the null check on audioService, so the service is
                // only used here when it holds this list.
                if(isPlayingPlaylist())
                {
                    Intent newService = new Intent(audioService.getPreviousAction(),
                            null, this, audioService.getClass());
                    startService(newService);
                }
                else if(playlist != null)
                {
                    // Without this playlist in the service only the local current index moves, and
                    // the redraw shows the new selection.
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if(adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.toast_no_launch_files, Toast.LENGTH_LONG).show();
                }
            }
            else if(id == R.id.forward_button)
            {
                if(isPlayingPlaylist())
                {
                    Intent newService = new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass());
                    startService(newService);
                }
                else if(playlist != null)
                {
                    playlist.next(UpdateMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if(adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.toast_no_launch_files, Toast.LENGTH_LONG).show();
                }
            }
            else if(id == R.id.shuffle_button)
            {
                // Toggle playlist shuffle
                if(getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.toast_shuffle_on));
                }
                else
                {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.toast_shuffle_off));
                }
            }
            else if(id == R.id.repeat_button)
            {
                // Cycle repeat mode
                RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
                        .getString(REPEAT_MODE, RepeatMode.OFF.name()));

                // The cycle is OFF, ONE_TRACK, ALL_TRACKS, then OFF again; the stored name
                // defaults to OFF, and valueOf throws on a stored name that is not a constant.
                switch(mode)
                {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.toast_repeat_one));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.toast_repeat_all));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.toast_repeat_none));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The item id carries the list position set by onCreateContextMenu and the group id picks the
     * action; an id of -1 goes straight to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean processed = true;

        int position = item.getItemId();
        if(position != -1)
        {
            // Skip the header row if necessary
            position = positionOffset + position;

            // The ringtone, notification and alarm cases act only while their flags are on,
            // matching whether onCreateContextMenu added them.
            int groupId = item.getGroupId();
            switch(groupId)
            {
                case ID_CONTEXT_MENU_RINGTONE:
                    if(ringtoneEnabled)
                    {
                        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                    if(notificationEnabled)
                    {
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case ID_CONTEXT_MENU_ALARM_SOUND:
                    if(alarmEnabled)
                    {
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                // The share text uses buildTrackTitle with the app name fallback, the same rules
                // as createShareIntent without an active service.
                case ID_CONTEXT_MENU_SHARE:
                    if(shareEnabled)
                    {
                        Intent share = null;

                        if(playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(position);
                            if(audioItem != null)
                            {
                                String trackTitle = buildTrackTitle(audioItem);

                                if(trackTitle.length() == 0)
                                {
                                    trackTitle = getString(R.string.ui_track_info_template, ActionBarHelper.getAppName(this, themeId));
                                }

                                share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, trackTitle);
                            }
                            else
                            {
                                Toast.makeText(this, R.string.toast_file_not_found, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.toast_no_launch_files, Toast.LENGTH_LONG).show();
                        }

                        if(share != null)
                        {
                            startActivity(share);
                        }
                    }
                    break;

                // Only the item is stored and the progress dialog shown; the lookup itself starts
                // in onPrepareDialog for DIALOG_GETTING_TRACK_INFO.
                case ID_CONTEXT_MENU_TRACK_INFO:
                    if(playlist != null)
                    {
                        AudioItem item1 = playlist.getItem(position);

                        if(item1 != null)
                        {
                            item1.getTrackType().isRemote();

                            // Show a progress dialog
                            this.pendingTrackItem = item1;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;

                // Only downloadable items that are not remote are started; a bound cache gets a
                // direct download call, else the DOWNLOAD intent is sent with AUTOPLAY true.
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                    if(playlist != null)
                    {
                        AudioItem item1 = playlist.getItem(position);
                        if(item1 != null)
                        {
                            if(item1.isDownloadable())
                            {
                                if(!item1.getTrackType().isRemote())
                                {
                                    // Start downloading now
                                    if(cacheService != null)
                                    {
                                        // Start caching the tracks
                                        cacheService.download(item1.getUri(), false, true);
                                    }
                                    else
                                    {
                                        // Launch a service to start caching
                                        Intent downloadService = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
                                                getApplicationContext(), AudioCacheService.class);
                                        downloadService.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item1.getUri());
                                        downloadService.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                        startService(downloadService);
                                    }

                                    // The Play event is logged only when a download was started.
                                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61142");
                                }
                            }
                        }
                    }
                    break;

                // Same path as download and play, but with false in place of true for the third
                // argument and for AUTOPLAY.
                case ID_CONTEXT_MENU_DOWNLOAD:
                    if(playlist != null)
                    {
                        AudioItem item1 = playlist.getItem(position);
                        if(item1 != null)
                        {
                            if(item1.isDownloadable())
                            {
                                if(!item1.getTrackType().isRemote())
                                {
                                    // Start caching now
                                    if(cacheService != null)
                                    {
                                        // Start caching the tracks
                                        cacheService.download(item1.getUri(), false, false);
                                    }
                                    else
                                    {
                                        // Launch a service to start caching
                                        Intent downloadService = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
                                                getApplicationContext(), AudioCacheService.class);
                                        downloadService.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item1.getUri());
                                        downloadService.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                        startService(downloadService);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // Cancelling needs a bound cache service; unlike download and delete there is no
                // intent to fall back on.
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    if(playlist != null)
                    {
                        // Cancel the download of this track
                        if(cacheService != null)
                        {
                            AudioItem item1 = playlist.getItem(position);
                            if(item1 != null)
                            {
                                cacheService.cancelDownload(item1.getUri());
                            }
                        }
                    }
                    break;

                // Stream and play both go through playTrack with the same analytics event.
                case ID_CONTEXT_MENU_STREAM:
                    playTrack(position);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61142");
                    break;

                case ID_CONTEXT_MENU_PLAY:
                    playTrack(position);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61142");
                    break;

                case ID_CONTEXT_MENU_PAUSE:
                    if(audioService != null && playlist != null)
                    {
                        // Only pause if this is the current track
                        boolean same = playlist.isSamePlaylist(audioService.getPlaylist());
                        // Pause, stop and rewind act on the service only when it holds this
                        // playlist and the position is its current track. refresh and
                        // setAutoPlay(false) come before the intent.
                        if(same && playlist.isCurrentIndex(position))
                        {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent pauseIntent = new Intent(audioService.getPauseAction(),
                                    null, this, audioService.getClass());
                            startService(pauseIntent);
                        }
                    }
                    break;

                case ID_CONTEXT_MENU_STOP:
                    if(audioService != null && playlist != null)
                    {
                        // Only stop if this is the current track
                        boolean same = playlist.isSamePlaylist(audioService.getPlaylist());
                        if(same && playlist.isCurrentIndex(position))
                        {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent stopIntent = new Intent(audioService.getStopAction(),
                                    null, this, audioService.getClass());
                            startService(stopIntent);
                        }
                    }
                    break;

                // On the current track the service rewinds and the track's cache priority is set
                // to 0; any other track only gets its priority reset, and only with a bound cache.
                case ID_CONTEXT_MENU_REWIND:
                    if(audioService != null && playlist != null)
                    {
                        boolean updatePlaylist = false;
                        boolean same = playlist.isSamePlaylist(audioService.getPlaylist());
                        if(same && playlist.isCurrentIndex(position))
                        {
                            // Rewind the current track
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.rewind();
                            if(cacheService != null)
                            {
                                cacheService.setPriority(playlist.getUri(position), 0);
                            }
                            updatePlaylist = true;
                        }
                        else if(cacheService != null)
                        {
                            cacheService.setPriority(playlist.getUri(position), 0);
                            updatePlaylist = true;
                        }

                        // The list is redrawn only when something was changed above.
                        if(updatePlaylist)
                        {
                            final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if(adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                // The cached file is deleted directly through a bound cache, otherwise through the
                // DELETE intent with the track's URI.
                case ID_CONTEXT_MENU_DELETE:
                    if(playlist != null)
                    {
                        final AudioItem item1 = playlist.getItem(position);
                        if(item1 != null)
                        {
                            if(cacheService != null)
                            {
                                // Delete the cached file
                                cacheService.deleteCachedFile(item1.getUri());
                            }
                            else
                            {
                                // Launch a service to delete cached files
                                Intent deleteService = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                deleteService.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item1.getUri());
                                startService(deleteService);
                            }
                        }
                    }
                    break;

                default:
                    // Groups not handled here go to the superclass, which sets the return value.
                    processed = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            processed = super.onContextItemSelected(item);
        }

        return processed;
    }

    /**
     * Builds the screen, restores the track info and status state, then starts the playlist
     * manager or builds the playlist directly, and finally records the volume stream and rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_audio);

        ViewStub statusStub = (ViewStub) findViewById(R.id.preview_info_stub);
        if(statusStub != null)
        {
            statusStub.setLayoutResource(R.layout.info_preview_transparent);
            // With NO_ID the inflated layout keeps its own id, so its child views are found by
            // their ids below.
            statusStub.setInflatedId(View.NO_ID);
            View statusInflatedView = statusStub.inflate();

            // Detect if the view was properly inflated
            if(statusInflatedView == null)
            {
                statusStub.setVisibility(View.GONE);
            }
            else
            {
                TextView statusTextView = (TextView) statusInflatedView.findViewById(R.id.info_now_playing);
                if(statusTextView != null)
                {
                    try
                    {
                        // If ColorParser rejects the string the exception is caught and the
                        // layout's own text colour stays.
                        statusTextView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch(IllegalArgumentException e)
                    {

                    }
                }
            }
        }

        // Only play, pause and stop get this activity as click listener here.
        if(playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play_button);
        }
        if(playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        if(pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause_button);
        }
        if(pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }
        if(stopButton == null)
        {
            stopButton = (ImageButton) findViewById(R.id.stop_button);
        }
        if(stopButton != null)
        {
            stopButton.setOnClickListener(this);
        }

        // Start analytics
        Analytics.init(this);

        // -1 means not resolved yet, so the theme is read only once per instance.
        if(themeId == -1)
        {
            this.themeId = ActionBarHelper.getThemeId(this);
        }

        // Set up the action bar
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        final ListView list = getListView();
        // Makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(list);

        albumArt = (ImageView) findViewById(R.id.player_album_art);
        if(albumArt != null)
        {
            ImageLoader.loadImage(albumArt, getResources(), R.drawable.play_title_1_playlist);
        }

        View infoPanel = findViewById(R.id.now_playing_panel);
        if(infoPanel != null)
        {
            infoPanel.setBackgroundColor(0x7f333333);
        }

        boolean startTimer = false;
        // These keys must match the ones written in onSaveInstanceState.
        if(savedInstanceState != null)
        {
            // Restore state for the Track Info dialog if necessary
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A saved pending item means the lookup was cut off by recreation; startTimer then
            // makes the load below ignore the file age.
            if(pendingTrackItem != null)
            {
                startTimer = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusMessage = savedInstanceState.getString("StatusText");
            if(statusMessage != null)
            {
                setStatusText(statusMessage);
            }
            progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        needsRefresh = false;

        // When the manager is not running there is no result to wait for, so the playlist is
        // started from scratch.
        if(!Radio61142_PlaylistManager.isRunning(this))
        {
            // The playlist manager isn't running, so set up the playlist now
            playlistExpandable = Playlist.isExpandable(this, R.array.expandable_track_types, R.array.expandable_track_list);
            if(playlistExpandable)
            {
                // Show the refresh action
                needRefreshAction = true;

                // Start loading the playlist
                long maxSize = showingTrackInfo || startTimer ? 0 : MAX_AGE_MILLISECS;
                // The age limit is 0 when track info is showing or pending, else 86,400,000 ms.
                loadPlaylist(maxSize);
            }
            else
            {
                // The playlist isn't expandable, so just add the files directly
                Playlist newPlaylist = new PlaylistBuilder(this)
                        .setName("Radio61142/radio_playlist_248543_260045_61142")
                        .setResources(this, R.array.expandable_track_list, R.array.expandable_track_titles,
                                R.array.expandable_track_descriptions, R.array.expandable_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();

                // A list that cannot be expanded is built straight from the resource arrays and
                // shown without the manager or the refresh action.
                playlist = newPlaylist;
                refreshList(list);
            }
        }
        else
        {
            // With a saved bundle, playlistExpandable and needRefreshAction were already restored
            // above, so they are only worked out afresh on a first start.
            if(savedInstanceState == null)
            {
                // Show the refresh action if the playlist is expandable
                playlistExpandable = Playlist.isExpandable(this, R.array.expandable_track_types, R.array.expandable_track_list);
                needRefreshAction = playlistExpandable;
            }

            // A restart during an expansion shows the busy indicator again, which is stored until
            // the menu exists.
            if(Radio61142_PlaylistManager.isExpanding(this))
            {
                // Show the progress action
                showRefreshAction();
            }
        }

        // Set the volume controls to default to music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Handle the activity lifecycle
        ActivityLifecycleHelper.onCreate(this);

        // Initialize the app setup helper
        AppSetup.init(this);

        // Save the screen rotation
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // getRotation is read once here and kept in rotation.
        if(display != null)
        {
            rotation = display.getRotation();
        }
    }

    /**
     * The menu item id is the raw list position; onContextItemSelected adds positionOffset to it
     * again.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Skip the header row if necessary
        int position = info.position + positionOffset;
        // An invalid position leaves the menu with no items and no header.
        if(playlist != null && playlist.isValidIndex(position))
        {
            AudioItem item = playlist.getItem(position);

            // A null item still gets the header "track not found" and the enabled ringtone and
            // share entries below.
            if(item != null)
            {
                // Create the context menu for this track
                menu.setHeaderTitle(item.getTitle());
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.context_menu_track_info);
            }
            else
            {
                // Load the unavailable version of the context menu
                menu.setHeaderTitle(R.string.context_menu_title_track_not_found);
            }

            // The ringtone entry also needs phone hardware, which setAsRingtone checks again.
            if(ringtoneEnabled && hasPhoneHardware())
            {
                menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.ringtone_menu_ringtone);
            }
            if(notificationEnabled)
            {
                menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.ringtone_menu_notification_sound);
            }
            if(alarmEnabled)
            {
                menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.ringtone_menu_alarm_sound);
            }

            if(shareEnabled)
            {
                menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.context_menu_share);
            }
        }
    }

    /**
     * The platform calls this once per id and caches the dialog until removeDialog;
     * populateTrackInfo removes DIALOG_TRACK_INFO so it is built again.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch(id)
        {
            case DIALOG_ABOUT:
                dialog = AboutDialog.create2(this);
                break;

            case DIALOG_TRACK_INFO:
                // Load the layout view for the Track Info dialog
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in a field because onPrepareDialog fills it and
                // onSaveInstanceState reads its scroll position.
                trackInfoView = inflater.inflate(R.layout.radio61142_track_info, null);

                // Show the Track Info dialog
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.title_track_info_dialog)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogOkListener(this))
                        .setOnCancelListener(new DismissCancelListener(this))
                        .create();
                break;

            case DIALOG_GETTING_TRACK_INFO:
                // Create a dialog with a progress indicator
                ProgressDialog trackInfoDialog = new ProgressDialog(this);
                trackInfoDialog.setMessage(getString(R.string.loading_track_info_message));
                trackInfoDialog.setIndeterminate(true);
                // Cancelling the progress dialog is handled by CancelLoadListener.
                trackInfoDialog.setOnCancelListener(new CancelLoadListener(this));
                dialog = trackInfoDialog;
                break;

            default:
                // Other ids, including DIALOG_LOADING, go to the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Inflates the menu, removes share and refresh when they are not wanted, and replays a stored
     * busy request once the refresh item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.activity_audio_menu, menu);

        // shareMenuVisible starts false and nothing here sets it, so the share item is removed.
        if(shareMenuVisible)
        {
            MenuItem shareMenuItem = menu.findItem(R.id.menu_about_share);
            if(shareMenuItem != null)
            {
                ShareActionProvider provider = (ShareActionProvider) shareMenuItem.getActionProvider();
                if(provider != null)
                {
                    // Set the provider for share history
                    provider.a("share_history.xml");
                    provider.a(createShareIntent());
                }
            }
        }
        else
        {
            menu.removeItem(R.id.menu_about_share);
        }

        // Add the action bar helper's menu items
        ActionBarHelper.inflateMenu(inflater, menu);

        if(needRefreshAction)
        {
            refreshMenuItem = menu.findItem(R.id.menu_refresh);
            // A request made before the menu existed is shown now that refreshMenuItem is set.
            if(progressWhenReady)
            {
                showRefreshAction();
            }
        }
        else
        {
            refreshMenuItem = null;
            // Setting the field to null keeps show and hide from touching an item that was
            // removed.
            menu.removeItem(R.id.menu_refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track info lookup, drops the service reference and stops the updater so
     * late callbacks find nothing to update, then releases the album art drawables.
     */
    @Override
    protected void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();

        final AudioService tempService = audioService;

        if(trackInfoTask != null)
        {
            // cancel(true) allows the lookup to be interrupted while it is running.
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;

        audioService = null;
        if (progressUpdater != null)
        {
            progressUpdater.stop();
        }

        if(albumArt != null)
        {
            albumArt.setImageDrawable(null);
            albumArt.setBackgroundDrawable(null);
            albumArt = null;
        }
    }

    /**
     * A tap on a row plays that track; the offset maps the list position to a playlist index, and
     * negative results are skipped.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // If the view part of the list item was clicked, play the selected track
        int listPosition = position + positionOffset;
        if(listPosition >= 0)
        {
            playTrack(listPosition);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61142");
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Menu actions that set processed return true at once; the shuffle items leave it false, so
     * ActionBarHelper and then the superclass also see them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean processed = false;

        switch(item.getItemId())
        {
            case R.id.stop_button:
                if(audioService != null)
                {
                    Intent newService = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(newService);
                }
                processed = true;
                break;

            case R.id.menu_refresh:
                // The list position is saved before the expansion replaces the playlist, so
                // refreshList can restore it afterwards.
                savePreferences();
                expandPlaylist();
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio61142");
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                processed = true;
                break;

            case R.id.menu_shuffle_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;

            case R.id.menu_shuffle_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;

            // Repeat choices are applied only when a playlist exists, unlike the shuffle items.
            case R.id.menu_repeat_none:
                if(playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    processed = true;
                }
                break;

            case R.id.menu_repeat_one:
                if(playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    processed = true;
                }
                break;

            case R.id.menu_repeat_all:
                if(playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    processed = true;
                }
                break;

            case R.id.menu_scramble:
                if(playlist != null)
                {
                    AudioService service = audioService;
                }
                // The toast is shown whether or not a playlist exists.
                Toast.makeText(this, R.string.toast_scrambler, Toast.LENGTH_LONG).show();
                processed = true;
                break;

            case R.id.menu_about_share:
                Intent share = createShareIntent();
                startActivity(share);
                processed = true;
                break;
        }

        if(processed || ActionBarHelper.handleMenuItem(this, item))
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the list position on every pause, so it survives any way the activity is left.
     */
    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        savePreferences();
        retainingConfig = false;
    }

    /**
     * Runs on every show; the info dialog's rows are filled from the stored fields, and the
     * progress dialog starts the lookup.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        if(id == DIALOG_TRACK_INFO)
        {
            // Nothing is filled unless the dialog is meant to show and its view was inflated by
            // onCreateDialog.
            if(showingTrackInfo && trackInfoView != null)
            {
                TextView trackInfoTitleTextView = (TextView) trackInfoView.findViewById(R.id.track_info_title);
                if(trackInfoTitleTextView != null)
                {
                    // A missing title shows unknown_title, while the other rows are hidden
                    // instead.
                    if(trackInfoTitle != null && trackInfoTitle.length() > 0)
                    {
                        trackInfoTitleTextView.setText(trackInfoTitle);
                    }
                    else
                    {
                        trackInfoTitleTextView.setText(getString(R.string.unknown_title));
                    }
                }

                View trackInfoArtistTitleRow = trackInfoView.findViewById(R.id.track_info_artist_title_row);
                View trackInfoArtistDividerRow = trackInfoView.findViewById(R.id.track_info_artist_divider_row);
                TextView trackInfoArtistTextView = (TextView) trackInfoView.findViewById(R.id.track_info_artist);
                // Artist, album, year, shoutcast and description each hide their label row,
                // divider row and text together when empty, so no empty heading is left.
                if(trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if(trackInfoArtistTitleRow != null)
                    {
                        trackInfoArtistTitleRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoArtistDividerRow != null)
                    {
                        trackInfoArtistDividerRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoArtistTextView != null)
                    {
                        trackInfoArtistTextView.setText(trackInfoArtist);
                        trackInfoArtistTextView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(trackInfoArtistTitleRow != null)
                    {
                        trackInfoArtistTitleRow.setVisibility(View.GONE);
                    }
                    if(trackInfoArtistDividerRow != null)
                    {
                        trackInfoArtistDividerRow.setVisibility(View.GONE);
                    }
                    if(trackInfoArtistTextView != null)
                    {
                        trackInfoArtistTextView.setVisibility(View.GONE);
                    }
                }

                View trackInfoAlbumTitleRow = trackInfoView.findViewById(R.id.track_info_album_title_row);
                View trackInfoAlbumDividerRow = trackInfoView.findViewById(R.id.track_info_album_divider_row);
                TextView trackInfoAlbumTextView = (TextView) trackInfoView.findViewById(R.id.track_info_album);
                if(trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if(trackInfoAlbumTitleRow != null)
                    {
                        trackInfoAlbumTitleRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoAlbumDividerRow != null)
                    {
                        trackInfoAlbumDividerRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoAlbumTextView != null)
                    {
                        trackInfoAlbumTextView.setText(trackInfoAlbum);
                        trackInfoAlbumTextView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(trackInfoAlbumTitleRow != null)
                    {
                        trackInfoAlbumTitleRow.setVisibility(View.GONE);
                    }
                    if(trackInfoAlbumDividerRow != null)
                    {
                        trackInfoAlbumDividerRow.setVisibility(View.GONE);
                    }
                    if(trackInfoAlbumTextView != null)
                    {
                        trackInfoAlbumTextView.setVisibility(View.GONE);
                    }
                }

                View trackInfoYearTitleRow = trackInfoView.findViewById(R.id.track_info_year_title_row);
                View trackInfoYearDividerRow = trackInfoView.findViewById(R.id.track_info_year_divider_row);
                TextView trackInfoYearTextView = (TextView) trackInfoView.findViewById(R.id.track_info_year);
                if(trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if(trackInfoYearTitleRow != null)
                    {
                        trackInfoYearTitleRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoYearDividerRow != null)
                    {
                        trackInfoYearDividerRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoYearTextView != null)
                    {
                        trackInfoYearTextView.setText(trackInfoYear);
                        trackInfoYearTextView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(trackInfoYearTitleRow != null)
                    {
                        trackInfoYearTitleRow.setVisibility(View.GONE);
                    }
                    if(trackInfoYearDividerRow != null)
                    {
                        trackInfoYearDividerRow.setVisibility(View.GONE);
                    }
                    if(trackInfoYearTextView != null)
                    {
                        trackInfoYearTextView.setVisibility(View.GONE);
                    }
                }

                View trackInfoShoutcastTitleRow = trackInfoView.findViewById(R.id.track_info_shoutcast_title_row);
                View trackInfoShoutcastDividerRow = trackInfoView.findViewById(R.id.track_info_shoutcast_divider_row);
                TextView trackInfoShoutcastTextView = (TextView) trackInfoView.findViewById(R.id.track_info_shoutcast);
                if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if(trackInfoShoutcastTitleRow != null)
                    {
                        trackInfoShoutcastTitleRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoShoutcastDividerRow != null)
                    {
                        trackInfoShoutcastDividerRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoShoutcastTextView != null)
                    {
                        trackInfoShoutcastTextView.setText(trackInfoShoutcast);
                        trackInfoShoutcastTextView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(trackInfoShoutcastTitleRow != null)
                    {
                        trackInfoShoutcastTitleRow.setVisibility(View.GONE);
                    }
                    if(trackInfoShoutcastDividerRow != null)
                    {
                        trackInfoShoutcastDividerRow.setVisibility(View.GONE);
                    }
                    if(trackInfoShoutcastTextView != null)
                    {
                        trackInfoShoutcastTextView.setVisibility(View.GONE);
                    }
                }

                View trackInfoDescriptionTitleRow = trackInfoView.findViewById(R.id.track_info_description_title_row);
                View trackInfoDescriptionDividerRow = trackInfoView.findViewById(R.id.track_info_description_divider_row);
                TextView trackInfoDescriptionTextView = (TextView) trackInfoView.findViewById(R.id.track_info_description);
                if(trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if(trackInfoDescriptionTitleRow != null)
                    {
                        trackInfoDescriptionTitleRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoDescriptionDividerRow != null)
                    {
                        trackInfoDescriptionDividerRow.setVisibility(View.VISIBLE);
                    }
                    if(trackInfoDescriptionTextView != null)
                    {
                        trackInfoDescriptionTextView.setText(trackInfoDescription);
                        trackInfoDescriptionTextView.setVisibility(View.VISIBLE);
                        // The scroll is posted to run later on the UI thread, after this method
                        // has returned.
                        ScrollView trackInfoScrollView = (ScrollView) trackInfoView.findViewById(R.id.track_info_scroll_view);
                        if(trackInfoScrollView != null)
                        {
                            trackInfoScrollView.post(new ScrollToRunnable(this, trackInfoScrollView));
                        }
                    }
                }
                else
                {
                    if(trackInfoDescriptionTitleRow != null)
                    {
                        trackInfoDescriptionTitleRow.setVisibility(View.GONE);
                    }
                    if(trackInfoDescriptionDividerRow != null)
                    {
                        trackInfoDescriptionDividerRow.setVisibility(View.GONE);
                    }
                    if(trackInfoDescriptionTextView != null)
                    {
                        trackInfoDescriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if(id == DIALOG_GETTING_TRACK_INFO)
        {
            // Now that the ProgressDialog is showing, go get track info and show
            // the full dialog when it completes.
            if(pendingTrackItem != null)
            {
                AudioItem audioItem = pendingTrackItem;
                // Local items use a metadata task: assets get a file descriptor, other files their
                // URI. Remote items use ArtworkTask on the URI. The running task is kept in
                // trackInfoTask so onDestroy can cancel it.
                boolean isLocal = !audioItem.getTrackType().isRemote();
                if(isLocal)
                {
                    pendingTrackItem = audioItem;
                    TrackMetadataCallback task = new TrackMetadataCallback(this, audioItem);
                    if(audioItem.isAsset())
                    {
                        AssetMediaMetadataTask assetTask = new AssetMediaMetadataTask(task);
                        trackInfoTask = assetTask;

                        try
                        {
                            // Build the path to the file
                            String filename = audioItem.getUri();
                            // Asset paths are prefixed with the playlist folder when it is set;
                            // for example folder "audio" and URI "a.mp3" open "audio/a.mp3".
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            if(folder != null && !"".equals(folder))
                            {
                                filename = folder + "/" + filename;
                            }

                            // openFd throws IOException when the asset cannot be opened, which the
                            // catch below handles.
                            AssetFileDescriptor afd = getAssets().openFd(filename);
                            assetTask.execute(afd);
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();

                            // Failed to load track!
                            trackInfoTask = null;
                            // Both are cleared so the failed lookup is neither cancelled later nor
                            // resumed after recreation, and the failure runnable is posted to the
                            // handler.
                            pendingTrackItem = null;
                            if(handler != null)
                            {
                                handler.post(new TrackInfoFailureRunnable(this, audioItem));
                            }
                        }
                    }
                    else
                    {
                        // Local items that are not assets are looked up by URI with
                        // RemoteInfoTask.
                        RemoteInfoTask infoTask = new RemoteInfoTask(task);
                        trackInfoTask = infoTask;
                        infoTask.execute(audioItem.getUri());
                    }
                }
                else
                {
                    pendingTrackItem = audioItem;
                    TrackInfoCallback61142 task = new TrackInfoCallback61142(this, audioItem);

                    ArtworkTask remoteTask = new ArtworkTask(task);
                    trackInfoTask = remoteTask;
                    remoteTask.execute(audioItem.getUri());
                }
            }
            else
            {
                // Without a pending item an error toast is posted and an analytics event is
                // logged; the progress dialog itself is not closed here.
                if(handler != null)
                {
                    handler.post(new ShowErrorToastRunnable(this));
                }

                // Log the error with analytics
                Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
            }
        }
        else if(id == DIALOG_ABOUT)
        {
            AboutDialog.updateAdsVisibility(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only an expandable playlist is resumed: after EXPANDED it is expanded again, after SAVED the
     * file is loaded with the one day limit, and other statuses do nothing.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        if(playlistExpandable)
        {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Radio61142_PlaylistManager.getStatus(this);

            // Continue updating the playlist if necessary
            if(status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if(status == PlaylistStatus.SAVED)
            {
                // Start loading the playlist if necessary
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    /**
     * The list state is only held here and applied in onResume, after onStart has set up the list.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the keys onCreate reads back, plus the list state for onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();

        outState.putParcelable(LIST_STATE, listState);
        // The pending item is written only when set, so after recreation a null value means no
        // lookup was running.
        if(pendingTrackItem != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll position is written only while the dialog shows; otherwise onCreate reads the
        // default 0.
        if(showingTrackInfo && trackInfoView != null)
        {
            View scrollView = trackInfoView.findViewById(R.id.track_info_scroll_view);
            if(scrollView != null)
            {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusMessage);
    }

    /**
     * Binds the audio and cache services, registers the three receivers once, and brings the
     * controls up to date; onStop undoes each step.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityLifecycleHelper.onStart(this);

        // Ensure the action bar title is up to date
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

        // Record whether we should stream or download files
        streamType = PodcastPreferences.getPlaybackSource(this);

        // Reconnect to the service, updating the playlist and playback state
        if(!serviceBound && !bindRequested)
        {
            // bindRequested is set before bindService, so playTrack does not bind again while the
            // connection is pending.
            bindRequested = true;
            Intent newService = new Intent("com.mivorio.dev260045.app248543.audio.action.START",
                    null, this, AudioService.class);
            newService.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(newService, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound whenever its connection flag is false; onStop clears both
        // flags.
        if(!cacheFlag)
        {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Set up a listener so we can receive updates to the player state
        if(audioReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new AudioServiceReceiver(this);
            if(audioReceiver != null)
            {
                registerReceiver(audioReceiver, filter);
            }
        }

        // Receive events from a successful ringtone change
        if(ringtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new SetRingtoneReceiver(this);
            if(ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        // Set up a listener so we can receive updates from the playlist manager
        if(playlistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new PlaylistManagerReceiver(this);
            if(playlistReceiver != null)
            {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // Updates the controls right away, since broadcasts sent while the activity was stopped
        // never reached it.
        updateNowPlaying();

        // Start analytics
        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    /**
     * Saves an expandable playlist when the manager is idle, then releases everything onStart set
     * up, in a fixed order.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        // The playlist is not saved while the manager is busy, so it does not interfere with a
        // load or expansion in progress.
        if(playlistExpandable && !Radio61142_PlaylistManager.isBusy(this))
        {
            savePlaylist();
        }

        if(pendingTask != null)
        {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        // Unbinding only when bound or binding avoids unbinding a connection never requested.
        if(serviceBound || bindRequested)
        {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if(cacheFlag || cacheBindRequested)
        {
            unbindService(cacheConnection);
            cacheFlag = false;
            cacheBindRequested = false;
        }

        if(audioReceiver != null)
        {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if(ringtoneReceiver != null)
        {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if(playlistReceiver != null)
        {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // View references are set to null so the lazy lookups run again, and updateNowPlaying
        // resets the status text after the next start.
        nowPlayingText = null;
        seekBar = null;
        if (positionText != null)
        {
            // Removes the pending position update posted on this view, so it does not run while
            // stopped.
            positionText.removeCallbacks(positionUpdater);
        }

        hideRefreshAction();

        // Handle the activity lifecycle
        ActivityLifecycleHelper.onStop(this);

        // Stop analytics
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService service = audioService;
    }

    /**
     * Updates the status, counter and buttons only while the service holds this playlist;
     * otherwise nothing changes.
     */
    final void updateNowPlaying()
    {
        // Update UI elements relating to what's currently playing

        boolean streamPlaying = audioService != null && isPlayingPlaylist();
        if(streamPlaying)
        {
            if(audioService.isActive())
            {
                // Reset the status text
                if(nowPlayingText == null)
                {
                    // The status text is only reset when the view reference was dropped, as after
                    // playTrack or onStop, so newer broadcast text is not overwritten.
                    setStatusText(audioService.getNowPlayingText());
                }

                // Update the position text
                int position = audioService.getPosition();
                // A position of -1 resets the counter to "0:00".
                if(position != -1)
                {
                    setPositionText(TimeFormatter.format(position));
                }
                else
                {
                    setPositionText(INITIAL_COUNTER_STRING);
                }

                // Start the play position updater if the service is playing
                if(audioService.isPlaying())
                {
                    if(positionText != null)
                    {
                        // The position updater runs once, one second from now; onStop removes it
                        // from this view.
                        positionText.postDelayed(positionUpdater, 1000L);
                    }
                }
            }
            else
            {
                // Reset the counter
                setPositionText(INITIAL_COUNTER_STRING);
            }

            // Update play/pause buttons
            updatePlayButtons(audioService.isPlaying());
        }
    }

    /**
     * Hands the playlist to the manager through its static setter before starting SAVE with the
     * same file name used by load and expand.
     */
    final void savePlaylist()
    {
        Intent saveService = new Intent("com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.action.SAVE",
                null, this, Radio61142_PlaylistManager.class);
        saveService.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61142_playlist.json");
        Radio61142_PlaylistManager.setPlaylist(playlist);
        startService(saveService);
    }

    /**
     * Kept for its callers; the service's state reaches the screen through updateNowPlaying.
     */
    static void logServiceEvent()
    {
    }

    /**
     * The repeat mode the service's playlist is given; loaded playlists start with RepeatMode.OFF
     * as well.
     */
    static RepeatMode getPlaybackOrder()
    {
        return RepeatMode.OFF;
    }

    /**
     * Plays the paused current track on from where it stopped.
     */
    static void resumePlayback(Radio61142 radio)
    {
        // Uses the service and playlist without null checks, so both must be present when this is
        // called.
        Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
        radio.startService(intent);
    }

    /**
     * Shows the list (and plays its first track once, when asked to) now that the service is bound.
     */
    static void scrollToPlayingTrack(Radio61142 radio)
    {
        // Calling refreshList after binding is what lets a waiting needsRefresh start the first
        // track.
        radio.refreshList(radio.getListView());
    }

    /**
     * Stops the blinking of the position text and shows it.
     */
    static void refreshPlaylistSelection(Radio61142 radio)
    {
        // The same stop-and-show step used in the receiver's Preparing, Playing and Stopped
        // branches.
        if(radio.progressUpdater != null && radio.positionText != null)
        {
            radio.progressUpdater.stop();
            radio.positionText.setVisibility(View.VISIBLE);
        }
    }

    static void clearCacheState(Radio61142 radio)
    {
        // With the reference gone isFileCached returns false, and downloads and deletes fall back
        // to intents sent to the cache service.
        radio.cacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void clearTrackInfo(Radio61142 radio)
    {
        // Clearing both means onDestroy has nothing to cancel and onSaveInstanceState no longer
        // saves a pending item.
        radio.trackInfoTask = null;
        radio.pendingTrackItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void updateTrackInfoView(Radio61142 radio)
    {
        // onSaveInstanceState overwrites this value while the dialog is showing.
        radio.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void populateTrackInfo(Radio61142 radio)
    {
        // The next showDialog for this id calls onCreateDialog again and inflates a new view.
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isCachePinned(Radio61142 radio, String key)
    {
        // False with no bound service or no current item; otherwise true only when the key equals
        // the current item's URI exactly.
        AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(key);
    }
}
