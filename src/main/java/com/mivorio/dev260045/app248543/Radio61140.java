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

import java.io.File;
import java.io.IOException;

/**
 * Screen that lists one radio playlist and drives AudioService for playback. The playlist is built
 * straight from resource arrays or, when expandable, loaded from or expanded into
 * Radio61140_playlist.json by Radio61140_PlaylistManager, whose results arrive as broadcasts. The
 * service binding and the three receivers last from onStart to onStop.
 */
public class Radio61140 extends SherlockListActivity
        implements View.OnClickListener {
    private static final String ACTIVITY_TYPE = "Radio";
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int EPISODE_ACTIVITY_RESULT = 1;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
    private static final int ID_CONTEXT_MENU_DELETE = 19;
    private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
    private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_PAUSE = 16;
    private static final int ID_CONTEXT_MENU_PLAY = 15;
    private static final int ID_CONTEXT_MENU_REWIND = 18;
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP = 17;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
    private static final int ID_CONTEXT_MENU_STREAM = 14;
    /**
     * Counter text for position zero. The methods below write the same "0:00" literal, so change
     * both together.
     */
    private static final String INITIAL_COUNTER_STRING = "0:00";
    private static final String LIST_STATE = "listState";
    /**
     * Maximum playlist age passed to the manager: 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    static final long MAX_AGE_MILLISECS = 86400000L;
    private static final String PLAYLIST = "PLAYLIST";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    private static final String TAG = "AudioActivity";
    /**
     * Sent as the PLAYER_TYPE extra both when binding in onStart and when pressing play.
     */
    private static final int mPlayerType = 3;
    private static boolean debugMode = true;
    private static ThemeHelper themeHelper = new ThemeHelper();
    private Radio61140$PlaylistManagerReceiver playlistReceiver;
    private Radio61140CacheRefreshTask trackInfoTask;
    private View trackInfoView;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    AudioItem pendingTrackItem;
    Cancellable trackInfoTask2;
    private boolean playlistExpandable;
    boolean refreshPending;
    private boolean retainingInstance;
    private Parcelable listState;
    private MenuItem progressMenuItem;
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    private int listOffset;
    Playlist playlist;
    CacheManager playlistTask;
    SeekBar seekBar;
    TextView counterView;
    /**
     * Whether the blinking counter is shown next; CounterBlinkTask flips it while paused.
     */
    boolean blinkVisible;
    private TextView statusView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    String statusText;
    AudioService audioService;
    private Radio61140$AudioServiceReceiver audioServiceReceiver;
    boolean cacheServiceBound;
    AudioCacheService audioCacheService;
    private Radio61140$SetRingtoneReceiver ringtoneReceiver;
    int themeId = -1;
    private PlaybackSource playerType = PlaybackSource.STREAM;
    private Toast toast = null;
    boolean serviceBound = false;
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
    boolean pendingFlag = false;
    private final Handler handler = new Handler();
    private int lastRotation = -1;
    private ServiceConnection audioConnection = new AudioServiceConnection61140(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);
    /**
     * Runs CounterBlinkTask repeatedly while paused. startCounterBlink starts it and
     * stopCounterBlink stops it.
     */
    RepeatingTask repeatTimer = new RepeatingTask(new CounterBlinkTask(this));
    /**
     * refreshPlaybackUi reschedules this one second ahead while the service is playing.
     */
    Runnable positionUpdater = new PositionUpdateTask(this);

    // Title followed by the non-empty artist, album and year in parentheses
    private String buildTrackTitle(AudioItem paramAudioItem) {
        String str;
        if (paramAudioItem != null) {
            str = paramAudioItem.getTitle();
            if (str != null && str.length() > 0) {
                String str1 = paramAudioItem.getArtist();
                String str2 = paramAudioItem.getAlbum();
                String str3 = paramAudioItem.getYear();
                boolean bool1 = str1 != null && str1.length() > 0;
                boolean bool2 = str2 != null && str2.length() > 0;
                boolean bool3 = str3 != null && str3.length() > 0;
                // Only non-empty parts are joined. Title "Intro" with artist "Band" and album
                // "Live" gives "Intro (Band, Live)". With only the album it gives "Intro (Live)".
                if (bool1 || bool2 || bool3) {
                    String str4 = str + " (";
                    if (bool1) {
                        str4 = str4 + str1;
                        if (bool2)
                            str4 = str4 + ", " + str2;
                        if (bool3)
                            str4 = str4 + ", " + str3;
                    } else if (bool2) {
                        str4 = str4 + str2;
                        if (bool3)
                            str4 = str4 + ", " + str3;
                    } else if (bool3) {
                        str4 = str4 + str3;
                    }
                    str = str4 + ")";
                }
                // The URI is appended after a space only when the item asks for it.
                if (paramAudioItem.isRemote()) {
                    if (str.length() > 0)
                        str = str + " ";
                    str = str + paramAudioItem.getUri();
                }
            } else {
                // With no title the URI stands in, and with neither the text is empty.
                String str5 = paramAudioItem.getUri();
                if (str5 != null && str5.length() > 0) {
                    str = paramAudioItem.getUri();
                } else {
                    str = "";
                }
            }
        } else {
            str = "";
        }
        // A non-empty result goes through format resource R.string.share_label_with_title.
        return str.length() == 0 ? "" : getString(R.string.share_label_with_title, str);
    }

    /**
     * Asks SetRingtoneService to apply item paramInt1 as type paramInt2 (1, 2 or 4). Checks run in
     * this order: external storage mounted, playlist present, index valid, track not a stream, and
     * type 1 only on a device with telephony. Each failure shows its own long toast instead.
     */
    private void startSetRingtone(int paramInt1, int paramInt2)
    {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem localAudioItem;
                if (this.playlist.isValidIndex(paramInt1))
                    localAudioItem = this.playlist.getItem(paramInt1);
                else
                    localAudioItem = null;
                if (localAudioItem != null) {
                    if (localAudioItem.getTrackType().isStream()) {
                        Toast.makeText(this, getString(R.string.ringtone_no_name_error, getRingtoneTypeLabel(paramInt2)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && paramInt2 == 1) {
                        Toast.makeText(this, R.string.no_phone_error, Toast.LENGTH_LONG).show();
                    } else {
                        // SetRingtoneReceiver listens for this service's RINGTONE_SET and ERROR
                        // broadcasts.
                        Intent localIntent = new Intent(this, SetRingtoneService.class);
                        localIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", localAudioItem);
                        localIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        localIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", paramInt2);
                        startService(localIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.cannot_set_ringtone_error, getRingtoneTypeLabel(paramInt2)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to load the saved playlist file with paramLong as its max age.
     * PLAYLIST_NOT_LOADED in reply triggers expandPlaylist.
     */
    private void loadPlaylist(long paramLong)
    {
        Intent localIntent = new Intent("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.action.LOAD", null, this, Radio61140_PlaylistManager.class);
        localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61140_playlist.json");
        localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", paramLong);
        startService(localIntent);
    }

    /**
     * Binds this.playlist to the list, creating the adapter on first use, then restores the scroll
     * position stored by saveListPosition. Does nothing for a null list view.
     */
    void refreshList(ListView paramListView)
    {
        if (paramListView != null)
        {
            if (getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.radio_61140_row));
            }
            else
            {
                PlaylistAdapter localPlaylistAdapter1 = (PlaylistAdapter) getListAdapter();
                if (localPlaylistAdapter1 != null)
                    localPlaylistAdapter1.setPlaylist(this.playlist);
            }
            SharedPreferences localSharedPreferences = getPreferences(0);
            if (localSharedPreferences != null)
            {
                int i = localSharedPreferences.getInt("listIndex", 0);
                int j = localSharedPreferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(i, j);
            }
            // A pending refresh starts track 0 only when the service is idle, or active on a
            // different playlist.
            if ((this.refreshPending) && (this.playlist != null) && (this.audioService != null))
            {
                boolean bool = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if ((this.audioService.isIdle()) || ((this.audioService.isActive()) && (!bool)))
                    playTrack(0);
                this.refreshPending = false;
            }
        }
    }

    /**
     * Applies the mode to this playlist and to whatever playlist the service holds, then persists
     * it. A null or empty message shows no toast.
     */
    private void setPlaylistMode(PlaylistMode paramPlaylistMode, String paramString)
    {
        if (this.playlist != null)
            this.playlist.setPlaylistMode(paramPlaylistMode);
        Playlist localPlaylist;
        if (this.audioService != null)
            localPlaylist = this.audioService.getPlaylist();
        else
            localPlaylist = null;
        if (localPlaylist != null)
            localPlaylist.setPlaylistMode(paramPlaylistMode);
        // The file name and key equal AUDIO_PREFS_NAME and PLAYLIST_MODE, so keep them in step.
        // commit() writes synchronously before returning.
        SharedPreferences localSharedPreferences = getSharedPreferences("com.mivorio.dev260045.app248543.AudioActivity", MODE_PRIVATE);
        if (localSharedPreferences != null)
        {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            if (localEditor != null)
            {
                localEditor.putString("PLAYLIST_MODE", paramPlaylistMode.name());
                localEditor.commit();
            }
        }
        if (paramString != null && paramString.length() > 0)
            showMessage(paramString);
    }

    /**
     * Same pattern as setPlaylistMode: service, local playlist, then the REPEAT_MODE preference.
     */
    private void setRepeatMode(RepeatMode paramRepeatMode, String paramString)
    {
        if (this.audioService != null)
            this.audioService.setRepeatMode(paramRepeatMode);
        if (this.playlist != null)
            this.playlist.setRepeatMode(paramRepeatMode);
        SharedPreferences localSharedPreferences = getSharedPreferences("com.mivorio.dev260045.app248543.AudioActivity", MODE_PRIVATE);
        if (localSharedPreferences != null)
        {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            if (localEditor != null)
            {
                localEditor.putString("REPEAT_MODE", paramRepeatMode.name());
                localEditor.commit();
            }
        }
        if (paramString != null)
            if (paramString.length() > 0)
                showMessage(paramString);
    }

    /**
     * One Toast is reused, so rapid toggles replace its text instead of queueing a toast per tap.
     * Null or empty text is ignored.
     */
    private void showMessage(String paramString)
    {
        if ((paramString == null) || (paramString.length() <= 0))
            return;
        if (this.toast == null)
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        if (this.toast != null)
        {
            this.toast.setText(paramString);
            this.toast.show();
        }
    }

    // Shows the pause button instead of the play button while this playlist is playing
    void updatePlayButtons(boolean paramBoolean)
    {
        // Passing true is not enough. While another playlist plays, the play button stays visible.
        boolean playing = paramBoolean && isPlayingPlaylist();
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
     * True only when the cache service is bound and a file exists at its cache path for this URI.
     */
    boolean isDownloaded(String uri)
    {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getLocalPath(uri)).exists();
    }

    /**
     * Makes paramInt current, hands this playlist to the service and starts that index.
     * getListAdapter() must already be set. If not yet bound, it binds with the same intent;
     * otherwise it refreshes the UI at once.
     */
    void playTrack(int paramInt)
    {
        if (this.playlist != null)
            this.playlist.setCurrentIndex(paramInt);
        if ((AudioItem) getListAdapter().getItem(paramInt) != null && this.audioService != null)
        {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            Intent localIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            localIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", paramInt);
            startService(localIntent);
            // Clearing the cached view makes refreshPlaybackUi rewrite the now-playing text, which
            // it only sets while statusView is null.
            this.statusView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                bindService(localIntent, this.audioConnection, 1);
            } else {
                refreshPlaybackUi();
            }
        }
    }

    // Hands the new playlist to the service, keeping the service's current track selected
    void syncServicePlaylist(Playlist newPlaylist)
    {
        if (this.audioService != null && newPlaylist != null)
        {
            Playlist current = this.audioService.getPlaylist();
            if (current != null)
            {
                Playlist.prepare();
                // Index mapping is skipped when, per isIdentical, the service already holds
                // this.playlist.
                if (!current.isIdentical((Object) this.playlist))
                {
                    // A different playlist is in the service, so leave the service untouched.
                    if (!current.isSamePlaylist(newPlaylist))
                        return;
                    int index = current.getCurrentIndex();
                    // The service's index is trusted only while it still points at the item being
                    // played. Otherwise the new list is searched by item, then by URI. For
                    // example, if the playing item was at 4 and the reloaded list moved it to 2,
                    // the index becomes 2.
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
                    // An unmatched item (-1) leaves the new playlist's own current index.
                    if (newPlaylist.isValidIndex(index))
                        newPlaylist.setCurrentIndex(index);
                }
                // The new playlist takes on the service's playback state before being handed over.
                newPlaylist.setPlaybackState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refresh();
        }
    }

    void setCounterText(String paramString)
    {
        if (this.counterView == null)
            this.counterView = ((TextView) findViewById(R.id.player_item_title));
        if (this.counterView != null)
            this.counterView.setText(paramString);
    }

    /**
     * Maps ringtone types 1, 2 and 4 to a label. Any other value throws IllegalArgumentException,
     * including when called while building a toast in startSetRingtone.
     */
    private String getRingtoneTypeLabel(int paramInt)
    {
        String str;
        switch (paramInt)
        {
        case 1:
            str = getString(R.string.set_ringtone_label2);
            break;
        case 2:
            str = getString(R.string.set_notification_sound_label2);
            break;
        case 4:
            str = getString(R.string.set_alarm_sound_label2);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + paramInt);
        }
        return str;
    }

    /**
     * statusText is kept even without a view, so onSaveInstanceState and the receivers can still
     * read it.
     */
    void setStatusText(String paramString)
    {
        this.statusText = paramString;
        if (this.statusView == null)
            this.statusView = ((TextView) findViewById(R.id.status_view));
        if (this.statusView != null)
            this.statusView.setText(paramString);
    }

    /**
     * Passes the manager a playlist built without resources through the static setPlaylist. The
     * manager then fills it from the four resource arrays and saves it to
     * Radio61140_playlist.json. The refresh spinner stays until PLAYLIST_EXPANDED or an
     * ERROR_EXPANDING status. If the build fails, a toast shows and the current list is redrawn.
     */
    final void expandPlaylist()
    {
        Intent localIntent = new Intent("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio61140_PlaylistManager.class);
        Playlist localPlaylist = new PlaylistBuilder(this).setName("Radio61140/radio_playlist_248543_260045_61140").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
        if (localPlaylist != null)
        {
            Radio61140_PlaylistManager.setPlaylist(localPlaylist);
            localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio_61140_files);
            localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio_61140_titles);
            localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio_61140_descriptions);
            localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio_61140_track_types);
            localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61140_playlist.json");
            localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(localIntent);
            showProgressAction();
            return;
        }
        Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
        refreshList(getListView());
    }

    final PlaylistMode getPlaylistMode()
    {
        PlaylistMode localPlaylistMode = null;
        SharedPreferences localSharedPreferences = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        String savedMode = localSharedPreferences != null ? localSharedPreferences.getString(PLAYLIST_MODE, null) : null;
        if (savedMode != null)
            localPlaylistMode = PlaylistMode.valueOf(savedMode);
        if (localPlaylistMode == null)
            if (this.playlist != null) {
                localPlaylistMode = this.playlist.getPlaylistMode();
            } else if (this.audioService != null) {
                localPlaylistMode = this.audioService.getPlaylistMode();
            } else {
                localPlaylistMode = PlaylistMode.SEQUENTIAL;
            }
        return localPlaylistMode;
    }

    /**
     * Stores the first visible row and its pixel offset, which refreshList reads back through
     * setSelectionFromTop. For example, row 5 scrolled 30 px above the top saves listIndex 5 and
     * listTop -30. Player state and current index are stored only when a playlist exists.
     */
    private void saveListPosition()
    {
        int k = getListView().getFirstVisiblePosition();
        View localView = getListView().getChildAt(0);
        // An empty list has no child, so offset 0 is stored.
        int m = localView == null ? 0 : localView.getTop();
        SharedPreferences localSharedPreferences = getPreferences(0);
        if (localSharedPreferences != null)
        {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            if (localEditor != null)
            {
                localEditor.putInt("listIndex", k);
                localEditor.putInt("listTop", m);
                if (this.playlist != null)
                {
                    localEditor.putString("playerState", this.playlist.getPlayerState().name());
                    localEditor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                localEditor.commit();
            }
        }
    }

    /**
     * True whenever the service's playlist isSameAs this one, whether playing, paused or stopped.
     * Most UI updates are gated on it.
     */
    final boolean isPlayingPlaylist()
    {
        return this.audioService != null && this.playlist != null
                && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Forces the counter visible so a blink stopped mid-cycle cannot leave it hidden. Skipped
     * until counterView has been looked up.
     */
    void stopCounterBlink()
    {
        if (this.repeatTimer != null && this.counterView != null)
        {
            this.repeatTimer.stop();
            this.counterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only PHONE_TYPE_NONE (0) counts as no telephony. A missing TelephonyManager is treated as
     * present.
     */
    private boolean hasTelephony()
    {
        TelephonyManager localTelephonyManager = (TelephonyManager) getSystemService("phone");
        return localTelephonyManager == null || localTelephonyManager.getPhoneType() != 0;
    }

    /**
     * Share text comes from the service's now-playing text plus current URI when the service is
     * prepared. Otherwise it comes from the playlist's current item, and otherwise from the app
     * title. Now-playing text equal to string R.string.loading_message is skipped. All branches go through
     * format resource R.string.share_label_with_title.
     */
    private Intent createShareIntent()
    {
        String s = "";
        if (audioService != null && audioService.hasTrack())
        {
            String s1 = audioService.getNowPlayingText();
            if (s1 != null && s1.length() > 0 && !s1.equals(getString(R.string.loading_message)))
                s = getString(R.string.share_label_with_title, s1);
            AudioItem audioitem = audioService.getCurrentItem();
            if (audioitem != null && audioitem.isRemote())
            {
                if (s.length() > 0)
                    s = s + " ";
                s = s + audioitem.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            s = buildTrackTitle(playlist.getCurrentItem());
        }
        String s2 = s.length() == 0 ? getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId)) : s;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", s2);
        return intent;
    }

    /**
     * The progress item exists only after onCreateOptionsMenu. Until then the request is held in
     * startProgressWhenReady, which onCreateOptionsMenu replays and onSaveInstanceState keeps
     * across rotation.
     */
    private void showProgressAction()
    {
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
        if (this.seekBar == null)
            this.seekBar = (SeekBar) findViewById(R.id.PlaybackSeekBar);
        if (this.seekBar != null)
            this.seekBar.setProgress(0);
        setCounterText("0:00");
    }

    /**
     * Also drops a deferred request, so a menu created later shows no spinner.
     */
    final void hideProgressAction()
    {
        if (this.progressMenuItem != null)
            this.progressMenuItem.setActionView(null);
        this.startProgressWhenReady = false;
    }

    /**
     * Updates status, counter and buttons only while the service holds this playlist. A null
     * statusView is the cue to fetch the now-playing text again.
     */
    final void refreshPlaybackUi()
    {
        if (this.audioService != null && isPlayingPlaylist())
        {
            if (this.audioService.hasTrack())
            {
                if (this.statusView == null)
                    setStatusText(this.audioService.getNowPlayingText());
                int i = this.audioService.getPosition();
                if (i != -1)
                    setCounterText(TimeFormatter.format(i));
                else
                    setCounterText("0:00");
                // Schedules positionUpdater one second ahead while playing. Nothing is scheduled
                // before counterView is found.
                if (this.audioService.isPlaying() && this.counterView != null)
                    this.counterView.postDelayed(this.positionUpdater, 1000L);
            }
            else
            {
                setCounterText("0:00");
            }
            updatePlayButtons(this.audioService.isPlaying());
        }
    }

    /**
     * Fills the manager's static slot with this.playlist before sending SAVE, which writes
     * Radio61140_playlist.json.
     */
    final void savePlaylist()
    {
        Intent localIntent = new Intent("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.action.SAVE", null, this, Radio61140_PlaylistManager.class);
        localIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61140_playlist.json");
        Radio61140_PlaylistManager.setPlaylist(this.playlist);
        startService(localIntent);
    }

    void startCounterBlink()
    {
        if (this.repeatTimer != null)
            this.repeatTimer.start();
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    @Override
    public void onBackPressed()
    {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View paramView)
    {
        if (paramView != null)
        {
            int i = paramView.getId();
            // Play gives the service this playlist and starts its current index, or index 0 when
            // there is no playlist.
            if (i == R.id.PlayButton) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent localIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    localIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    localIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 3);
                    startService(localIntent);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61140");
                }
            } else if (i == R.id.PauseButton) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (i == R.id.NextButton) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (i == R.id.RewindButton) {
                // If the service holds another playlist, previous only moves the local selection and
                // redraws the list. Nothing plays.
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter localBaseAdapter = (BaseAdapter) getListAdapter();
                    if (localBaseAdapter != null)
                        localBaseAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (i == R.id.StopButton) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.next(UpdateMode.MANUAL);
                    BaseAdapter localBaseAdapter = (BaseAdapter) getListAdapter();
                    if (localBaseAdapter != null)
                        localBaseAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (i == R.id.ShuffleButton) {
                // Toggles between sequential and shuffle and shows a toast.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
                }
            } else if (i == R.id.RepeatButton) {
                SharedPreferences localSharedPreferences = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
                RepeatMode localObject = localSharedPreferences != null
                        ? RepeatMode.valueOf(localSharedPreferences.getString(REPEAT_MODE, RepeatMode.OFF.name()))
                        : RepeatMode.OFF;
                switch (localObject) {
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

    /**
     * The group id selects the action. The item id carries the list row added in
     * onCreateContextMenu, and listOffset turns it into a playlist index: row 3 with offset 10
     * acts on item 13. Item id -1 and unknown groups go to the superclass. Handled groups return
     * true even when a guard skipped the action.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem paramMenuItem)
    {
        int itemId = paramMenuItem.getItemId();
        boolean bool1;
        if (itemId != -1)
        {
            int i = this.listOffset + itemId;
            switch (paramMenuItem.getGroupId()) {
                case 1:
                    if (this.ringtoneEnabled)
                        startSetRingtone(i, 1);
                    break;
                case 2:
                    if (this.notificationEnabled)
                        startSetRingtone(i, 2);
                    break;
                case 3:
                    if (this.alarmEnabled)
                        startSetRingtone(i, 4);
                    break;
                case 4:
                    if (this.shareEnabled) {
                        Intent intent;
                        if (this.playlist != null) {
                            AudioItem audioitem = this.playlist.getItem(i);
                            if (audioitem != null) {
                                String s = buildTrackTitle(audioitem);
                                String s1 = s.length() == 0 ? getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, this.themeId)) : s;
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", s1);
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
                case 6:
                    if (this.playlist != null) {
                        AudioItem localObject2 = this.playlist.getItem(i);
                        if (localObject2 != null) {
                            localObject2.getTrackType().isStream();
                            // onPrepareDialog for dialog 3 reads pendingTrackItem and starts the
                            // lookup.
                            this.pendingTrackItem = localObject2;
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(i);
                        // Streams and non-downloadable items are never downloaded.
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            if (this.audioCacheService != null) {
                                // A bound cache service downloads directly; the last argument
                                // mirrors the AUTOPLAY extra sent when it is not bound.
                                this.audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent localIntent0 = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                localIntent0.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                localIntent0.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(localIntent0);
                            }
                            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61140");
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        AudioItem localAudioItem = this.playlist.getItem(i);
                        if (localAudioItem != null && localAudioItem.isDownloadable() && !localAudioItem.getTrackType().isStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(localAudioItem.getUri(), false, false);
                                // Leaving the switch here means the DOWNLOAD intent is sent only
                                // when the cache service is unbound.
                                break;
                            }
                            Intent localIntent0 = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            localIntent0.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", localAudioItem.getUri());
                            localIntent0.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                            startService(localIntent0);
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs a bound cache service; otherwise nothing happens.
                    if ((this.playlist != null) && (this.audioCacheService != null)) {
                        AudioItem localAudioItem1 = this.playlist.getItem(i);
                        if (localAudioItem1 != null)
                            this.audioCacheService.cancelDownload(localAudioItem1.getUri());
                    }
                    break;
                case 14:
                    playTrack(i);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61140");
                    break;
                case 15:
                    playTrack(i);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61140");
                    break;
                case 16:
                    // Pause and stop act only on the row that is current in the playlist the
                    // service holds.
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(i)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(i)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed;
                        // A playing row is rewound. In either case its saved cache position resets
                        // to 0 when the cache service is bound, and the list redraws only after a
                        // change.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(i)) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.audioService.rewind();
                            if (this.audioCacheService != null)
                                this.audioCacheService.setPriority(this.playlist.getUri(i), 0);
                            changed = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setPriority(this.playlist.getUri(i), 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter localBaseAdapter = (BaseAdapter) getListAdapter();
                            if (localBaseAdapter != null)
                                localBaseAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19:
                    if (this.playlist != null) {
                        AudioItem localAudioItem2 = this.playlist.getItem(i);
                        if (localAudioItem2 != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCachedFile(localAudioItem2.getUri());
                                break;
                            }
                            Intent localIntent1 = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            localIntent1.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", localAudioItem2.getUri());
                            startService(localIntent1);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(paramMenuItem);
            }
            bool1 = true;
        }
        else
        {
            bool1 = super.onContextItemSelected(paramMenuItem);
        }
        return bool1;
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.radio_player);
        ViewStub localViewStub2 = (ViewStub) findViewById(R.id.ads_stub1);
        if (localViewStub2 != null)
        {
            localViewStub2.setLayoutResource(R.layout.common_ad_section);
            // -1 is View.NO_ID, so the inflated layout keeps its own root id.
            localViewStub2.setInflatedId(-1);
            View localView1 = localViewStub2.inflate();
            if (localView1 == null)
            {
                localViewStub2.setVisibility(View.GONE);
            }
            else
            {
                TextView localTextView = (TextView) localView1.findViewById(R.id.status_view);
                if (localTextView != null)
                {
                    // A color the parser rejects leaves the default text color.
                    try
                    {
                        localTextView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException localIllegalArgumentException) {
                    }
                }
            }
        }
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
            stopButton = (ImageButton) findViewById(R.id.NextButton);
        }
        if (stopButton != null)
        {
            stopButton.setOnClickListener(this);
        }
        Analytics.init(this);
        if (themeId == -1)
        {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            ActionBarHelper.setup(actionbar, false, themeHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionbar, themeId);
        }
        ListView listview = getListView();
        registerForContextMenu(listview);
        albumArtView = (ImageView) findViewById(R.id.AlbumArt);
        if (albumArtView != null)
        {
            ImageLoader.loadImage(albumArtView, getResources(), R.drawable.radio_61140_artwork);
        }
        View view = findViewById(R.id.ContentView);
        if (view != null)
        {
            view.setBackgroundColor(2134061875);
        }
        boolean trackInfoActive;
        // Restores the fields written by onSaveInstanceState. The keys must match there.
        if (paramBundle != null)
        {
            boolean flag1 = showingTrackInfo = paramBundle.getBoolean("ShowingTrackInfo");
            pendingTrackItem = (AudioItem) paramBundle.getParcelable("GettingTrackInfo");
            // A pending lookup counts as active track info even if its dialog was not yet showing.
            trackInfoActive = pendingTrackItem != null ? true : flag1;
            trackInfoTitle = paramBundle.getString("TrackInfoTitle");
            trackInfoAlbum = paramBundle.getString("TrackInfoAlbum");
            trackInfoArtist = paramBundle.getString("TrackInfoArtist");
            trackInfoYear = paramBundle.getString("TrackInfoYear");
            trackInfoShoutcast = paramBundle.getString("TrackInfoShoutcast");
            trackInfoDescription = paramBundle.getString("TrackInfoDescription");
            trackInfoScrollY = paramBundle.getInt("TrackInfoScrollY", 0);
            statusText = paramBundle.getString("StatusText");
            if (statusText != null)
            {
                setStatusText(statusText);
            }
            startProgressWhenReady = paramBundle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = paramBundle.getBoolean("NeedRefreshAction");
            playlistExpandable = paramBundle.getBoolean("PlaylistIsExpandable");
        }
        else
        {
            trackInfoActive = false;
        }
        refreshPending = false;
        // A load or build starts only when the manager is idle. Otherwise only the flags and
        // spinner are brought in line with its current work.
        if (!Radio61140_PlaylistManager.isWorking(this))
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.radio_61140_track_types, R.array.radio_61140_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // A track-info dialog being shown or restored passes 0 as the max age instead of
                // MAX_AGE_MILLISECS.
                loadPlaylist(!showingTrackInfo && !trackInfoActive ? MAX_AGE_MILLISECS : 0L);
            }
            else
            {
                // A non-expandable playlist is built directly from the four resource arrays and
                // shown at once, with no manager round trip.
                playlist = new PlaylistBuilder(this).setName("Radio61140/radio_playlist_248543_260045_61140")
                        .setResources(this, R.array.radio_61140_files, R.array.radio_61140_titles, R.array.radio_61140_descriptions, R.array.radio_61140_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
                refreshList(listview);
            }
        }
        else
        {
            // On a fresh start the expandable flag is recomputed. After rotation the saved value
            // is kept.
            if (paramBundle == null)
            {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.radio_61140_track_types, R.array.radio_61140_files);
            }
            if (Radio61140_PlaylistManager.isExpanding(this))
            {
                showProgressAction();
            }
        }
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume on this screen.
        setVolumeControlStream(3);
        ActivityLifecycleHelper.onCreate(this);
        AppSetup.init(this);
        Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (display != null)
        {
            lastRotation = display.getRotation();
        }
    }

    /**
     * The item id is the adapter row, which onContextItemSelected reads back. Entries appear only
     * for a valid playlist index, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) contextmenuinfo;
        int i = adaptercontextmenuinfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(i))
        {
            AudioItem audioitem = playlist.getItem(i);
            if (audioitem != null)
            {
                contextmenu.setHeaderTitle(audioitem.getTitle());
                contextmenu.add(6, adaptercontextmenuinfo.position, 0, R.string.track_info_label);
            }
            else
            {
                contextmenu.setHeaderTitle(R.string.no_title_file_error);
            }
            if (ringtoneEnabled && hasTelephony())
                contextmenu.add(1, adaptercontextmenuinfo.position, 0, R.string.set_ringtone_label);
            if (notificationEnabled)
                contextmenu.add(2, adaptercontextmenuinfo.position, 0, R.string.set_notification_sound_label);
            if (alarmEnabled)
                contextmenu.add(3, adaptercontextmenuinfo.position, 0, R.string.set_alarm_sound_label);
            if (shareEnabled)
                contextmenu.add(4, adaptercontextmenuinfo.position, 0, R.string.share_sound_label);
        }
    }

    @Override
    protected Dialog onCreateDialog(int paramInt)
    {
        Dialog localObject;
        switch (paramInt)
        {
        case 0:
            localObject = AboutDialog.create2(this);
            break;
        case 2:
            // The inflated view is kept in trackInfoView so onPrepareDialog and
            // onSaveInstanceState can reach its fields.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.track_info_dialog, null);
            localObject = new AlertDialog.Builder(this).setTitle(R.string.track_info_title).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new Radio61140OkClickListener(this))
                    .setOnCancelListener(new Radio61140DialogCancelListener(this))
                    .create();
            break;
        case 3:
            ProgressDialog localProgressDialog = new ProgressDialog(this);
            localObject = localProgressDialog;
            localProgressDialog.setMessage(getString(R.string.getting_track_info_message));
            localProgressDialog.setIndeterminate(true);
            localProgressDialog.setOnCancelListener(new Radio61140ProgressCancelListener(this));
            break;
        default:
            localObject = super.onCreateDialog(paramInt);
            break;
        }
        return localObject;
    }

    /**
     * The share item is removed unless shareMenuEnabled. The refresh item survives only with
     * needRefreshAction, and a deferred spinner request is applied once it exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuinflater = getSupportMenuInflater();
        menuinflater.inflate(R.menu.player_menu, menu);
        if (shareMenuEnabled)
        {
            MenuItem menuitem = menu.findItem(R.id.action_share);
            if (menuitem != null)
            {
                ShareActionProvider actionProvider = (ShareActionProvider) menuitem.getActionProvider();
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
        ActionBarHelper.inflateMenu(menuinflater, menu);
        if (needRefreshAction)
        {
            progressMenuItem = menu.findItem(R.id.action_refresh);
            if (startProgressWhenReady)
                showProgressAction();
        }
        else
        {
            // Without a refresh item, show and hide only update the flag.
            progressMenuItem = null;
            menu.removeItem(R.id.action_refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track-info task and drops the service and image references. Both album-art
     * drawables are cleared before the view reference is dropped.
     */
    @Override
    protected void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService audioservice = audioService;
        if (trackInfoTask2 != null)
        {
            trackInfoTask2.cancel(true);
            trackInfoTask2 = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (repeatTimer != null)
        {
            repeatTimer.stop();
        }
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listview, View view, int i, long l)
    {
        // The row plus listOffset is the playlist index. Negative results are ignored.
        int index = listOffset + i;
        if (index >= 0)
        {
            playTrack(index);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio61140");
        }
        super.onListItemClick(listview, view, i, l);
    }

    /**
     * j = 1 marks the item as handled here; 0 passes it on to ActionBarHelper and then the
     * superclass. The playlist-mode items set the mode and still pass on. Repeat items pass on
     * only when there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int j;
        switch (menuitem.getItemId()) {
            case R.id.NextButton:
                if (audioService != null)
                {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                j = 1;
                break;
            case R.id.action_refresh:
                // Saved first so refreshList can restore the scroll position once the expanded
                // playlist arrives.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio61140");
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                j = 1;
                break;
            case R.id.action_share:
                startActivity(createShareIntent());
                j = 1;
                break;
            case R.id.ShuffleMenuButton:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                j = 0;
                break;
            case R.id.SequentialButton:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                j = 0;
                break;
            case R.id.RepeatOffButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    j = 1;
                }
                else
                {
                    j = 0;
                }
                break;
            case R.id.RepeatOneTrackButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    j = 1;
                }
                else
                {
                    j = 0;
                }
                break;
            case R.id.RepeatAllTracksButton:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    j = 1;
                }
                else
                {
                    j = 0;
                }
                break;
            case R.id.PlaylistInfoButton:
                if (playlist != null)
                {
                    AudioService audioservice = audioService;
                }
                Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
                j = 1;
                break;
            default:
                j = 0;
                break;
        }
        if (j == 0 && !ActionBarHelper.handleMenuItem(this, menuitem) && !super.onOptionsItemSelected(menuitem))
            return false;
        return true;
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        saveListPosition();
        retainingInstance = false;
    }

    /**
     * Runs each time a managed dialog is shown. Dialog 2 fills the track-info view from the
     * trackInfo fields, and dialog 3 starts the lookup that fills them.
     */
    @Override
    protected void onPrepareDialog(int i, Dialog dialog)
    {
        super.onPrepareDialog(i, dialog);
        if (i == 2)
        {
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView textview = (TextView) trackInfoView.findViewById(R.id.track_info_title_text);
                if (textview != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        textview.setText(trackInfoTitle);
                    else
                        textview.setText(getString(R.string.no_track_info_found));
                }
                View view = trackInfoView.findViewById(R.id.track_info_artist_text_heading);
                View view1 = trackInfoView.findViewById(R.id.track_info_artist_text_spacer);
                TextView textview1 = (TextView) trackInfoView.findViewById(R.id.track_info_artist_text);
                // Each field shows its value and two companion views only when non-empty.
                // Otherwise all three are GONE.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    if (view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if (textview1 != null)
                    {
                        textview1.setText(trackInfoArtist);
                        textview1.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (view != null)
                        view.setVisibility(View.GONE);
                    if (view1 != null)
                        view1.setVisibility(View.GONE);
                    if (textview1 != null)
                        textview1.setVisibility(View.GONE);
                }
                View view2 = trackInfoView.findViewById(R.id.track_info_album_title_heading);
                View view3 = trackInfoView.findViewById(R.id.track_info_album_title_spacer);
                TextView textview2 = (TextView) trackInfoView.findViewById(R.id.track_info_album_title_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if (view3 != null)
                        view3.setVisibility(View.VISIBLE);
                    if (textview2 != null)
                    {
                        textview2.setText(trackInfoAlbum);
                        textview2.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (view2 != null)
                        view2.setVisibility(View.GONE);
                    if (view3 != null)
                        view3.setVisibility(View.GONE);
                    if (textview2 != null)
                        textview2.setVisibility(View.GONE);
                }
                View view4 = trackInfoView.findViewById(R.id.track_info_year_heading);
                View view5 = trackInfoView.findViewById(R.id.track_info_year_spacer);
                TextView textview3 = (TextView) trackInfoView.findViewById(R.id.track_info_year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if (view4 != null)
                        view4.setVisibility(View.VISIBLE);
                    if (view5 != null)
                        view5.setVisibility(View.VISIBLE);
                    if (textview3 != null)
                    {
                        textview3.setText(trackInfoYear);
                        textview3.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (view4 != null)
                        view4.setVisibility(View.GONE);
                    if (view5 != null)
                        view5.setVisibility(View.GONE);
                    if (textview3 != null)
                        textview3.setVisibility(View.GONE);
                }
                View view6 = trackInfoView.findViewById(R.id.track_info_shoutcast_text_heading);
                View view7 = trackInfoView.findViewById(R.id.track_info_shoutcast_text_spacer);
                TextView textview4 = (TextView) trackInfoView.findViewById(R.id.track_info_shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if (view6 != null)
                        view6.setVisibility(View.VISIBLE);
                    if (view7 != null)
                        view7.setVisibility(View.VISIBLE);
                    if (textview4 != null)
                    {
                        textview4.setText(trackInfoShoutcast);
                        textview4.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (view6 != null)
                        view6.setVisibility(View.GONE);
                    if (view7 != null)
                        view7.setVisibility(View.GONE);
                    if (textview4 != null)
                        textview4.setVisibility(View.GONE);
                }
                View view8 = trackInfoView.findViewById(R.id.track_info_description_heading);
                View view9 = trackInfoView.findViewById(R.id.track_info_description_spacer);
                TextView textview5 = (TextView) trackInfoView.findViewById(R.id.track_info_description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (view8 != null)
                        view8.setVisibility(View.VISIBLE);
                    if (view9 != null)
                        view9.setVisibility(View.VISIBLE);
                    if (textview5 != null)
                    {
                        textview5.setText(trackInfoDescription);
                        textview5.setVisibility(View.VISIBLE);
                        ScrollView scrollview = (ScrollView) trackInfoView.findViewById(R.id.track_info_scroll_view);
                        if (scrollview != null)
                        {
                            // Posted so it runs after the dialog lays out the new text.
                            scrollview.post(new Radio61140ScrollToBottomTask(this, scrollview));
                        }
                    }
                }
                else
                {
                    if (view8 != null)
                        view8.setVisibility(View.GONE);
                    if (view9 != null)
                        view9.setVisibility(View.GONE);
                    if (textview5 != null)
                        textview5.setVisibility(View.GONE);
                }
            }
        }
        else if (i == 3)
        {
            AudioItem item = pendingTrackItem;
            if (item != null)
            {
                // Streams query artwork by URI. Assets open a descriptor from the app's assets,
                // and other files go to RemoteInfoTask by URI.
                if (item.getTrackType().isStream())
                {
                    pendingTrackItem = item;
                    Radio61140AudioInfoCallback streamCallback = new Radio61140AudioInfoCallback(this, item);
                    ArtworkTask artworktask = new ArtworkTask(streamCallback);
                    trackInfoTask2 = artworktask;
                    artworktask.execute(new String[] { item.getUri() });
                }
                else
                {
                    pendingTrackItem = item;
                    Radio61140TrackInfoCallback fileCallback = new Radio61140TrackInfoCallback(this, item);
                    if (item.isAsset())
                    {
                        AssetMediaMetadataTask audiomediametadatatask = new AssetMediaMetadataTask(fileCallback);
                        trackInfoTask2 = audiomediametadatatask;
                        try
                        {
                            String s1 = item.getUri();
                            String s2 = playlist != null ? playlist.getFolder() : null;
                            // The asset path is folder/uri when a folder is set: folder "audio"
                            // with uri "song.mp3" gives "audio/song.mp3".
                            String s3 = s2 != null && !"".equals(s2) ? s2 + "/" + s1 : s1;
                            audiomediametadatatask.execute(new AssetFileDescriptor[] { getAssets().openFd(s3) });
                        }
                        catch (IOException ioexception)
                        {
                            // On open failure the task and pending item are cleared before the
                            // fallback is posted, so saved state holds no stale lookup.
                            ioexception.printStackTrace();
                            trackInfoTask2 = null;
                            pendingTrackItem = null;
                            if (handler != null)
                                handler.post(new Radio61140TrackInfoErrorPoster(this, item));
                        }
                    }
                    else
                    {
                        RemoteInfoTask remoteaudiomediametadatatask = new RemoteInfoTask(fileCallback);
                        trackInfoTask2 = remoteaudiomediametadatatask;
                        remoteaudiomediametadatatask.execute(new String[] { item.getUri() });
                    }
                }
            }
            else
            {
                // Posted so it runs after onPrepareDialog returns.
                if (handler != null)
                    handler.post(new Radio61140TrackInfoNullPoster(this));
                Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
            }
        }
        else if (i == 0)
        {
            AboutDialog.updateAdsVisibility(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean flag = super.onPrepareOptionsMenu(menu);
        return flag;
    }

    /**
     * Only expandable playlists reload. An EXPANDED status re-runs expansion, SAVED reloads the
     * file with the 24-hour limit, and other statuses leave the list as it is.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (playlistExpandable)
        {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus playliststatus = Radio61140_PlaylistManager.getStatus(this);
            if (playliststatus == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (playliststatus == PlaylistStatus.SAVED)
                loadPlaylist(MAX_AGE_MILLISECS);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        super.onRestoreInstanceState(bundle);
        listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Applied once, then cleared so later resumes keep the user's scroll.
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
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Keys mirror onCreate. Scroll position is read only while the track-info dialog is showing;
     * otherwise the last stored value is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);
        if (pendingTrackItem != null)
        {
            bundle.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null)
        {
            // Read from the live view so rotation keeps the description's scroll.
            View scrollview = trackInfoView.findViewById(R.id.track_info_scroll_view);
            if (scrollview != null)
            {
                trackInfoScrollY = scrollview.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
        bundle.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlaybackSource(this);
        // bindRequested blocks repeat binds until onStop resets it.
        if (!serviceBound && !bindRequested)
        {
            bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent, audioConnection, 1);
        }
        if (!cacheServiceBound)
        {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is registered once here and unregistered in onStop. The null checks keep
        // each pair balanced.
        if (audioServiceReceiver == null)
        {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            intentfilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentfilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            intentfilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            intentfilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Radio61140$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, intentfilter);
            }
        }
        if (ringtoneReceiver == null)
        {
            IntentFilter intentfilter1 = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            intentfilter1.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            intentfilter1.addCategory("android.intent.category.DEFAULT");
            ringtoneReceiver = new Radio61140$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, intentfilter1);
            }
        }
        if (playlistReceiver == null)
        {
            IntentFilter intentfilter2 = new IntentFilter("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentfilter2.addAction("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentfilter2.addAction("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentfilter2.addAction("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentfilter2.addAction("com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.broadcast.ERROR");
            intentfilter2.addCategory("android.intent.category.DEFAULT");
            playlistReceiver = new Radio61140$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
            {
                registerReceiver(playlistReceiver, intentfilter2);
            }
        }
        // Shows the current state at once, before any broadcast arrives.
        refreshPlaybackUi();
        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    /**
     * Saves an expandable playlist unless a save is already running, then releases the binding and
     * receivers. statusView and seekBar are cleared, so the next refresh looks them up again and
     * rewrites the status text.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if (playlistExpandable && !Radio61140_PlaylistManager.isSaving(this))
        {
            savePlaylist();
        }
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        if (serviceBound || bindRequested)
        {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheServiceBound || cacheBindRequested)
        {
            unbindService(cacheConnection);
            cacheServiceBound = false;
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
        seekBar = null;
        if (counterView != null)
        {
            counterView.removeCallbacks(positionUpdater);
        }
        hideProgressAction();
        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService audioservice = audioService;
    }

    static RepeatMode getRepeatMode()
    {
        return RepeatMode.OFF;
    }

    static String getLogTag()
    {
        return TAG;
    }

    void onCacheServiceLost()
    {
        this.audioCacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    void releaseTrackInfoTask()
    {
        this.trackInfoTask2 = null;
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
        return current != null && current.getUri().equals(key);
    }
}
