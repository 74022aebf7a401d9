/*
 * Runs a radio player screen: the playlist rows, transport buttons, counter and seek bar, and a
 * track info dialog, backed by a bound AudioService that plays and an AudioCacheService that
 * downloads. onStart binds both services and registers three receivers that call back into this
 * activity's package-private fields and methods; onStop saves the playlist and undoes the binding
 * and registration. The playlist is either built from resource arrays or, when expandable, loaded,
 * expanded and saved as JSON by the playlist manager service, which answers by broadcast. Button
 * and menu actions become service intents or direct calls, and mode choices persist in shared
 * preferences.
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

public class Radio24229 extends SherlockListActivity implements View.OnClickListener {
    private static final String TAG = "AudioActivity";

    /**
     * Preferences file for PLAYLIST_MODE and REPEAT_MODE; setPlaylistMode, setRepeatMode and the
     * repeat button in onClick read and write those keys here.
     */
    public static final String AUDIO_PREFS_NAME =
        "com.mivorio.dev260045.app248543.AudioActivity";
    public static final String SOUNDBOARD_PREFS_NAME =
        "com.mivorio.dev260045.app248543.SoundBoardActivity";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";

    private static final String PLAYLIST = "PLAYLIST";

    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

    /**
     * Ids passed to showDialog. onCreateDialog builds the about, track info and getting-info
     * dialogs, and any other id, DIALOG_LOADING included, goes to the superclass.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    private static final String ACTIVITY_TYPE = "Radio";

    /**
     * Context menu group ids: onCreateContextMenu stores the action in the group id and the list
     * row in the item id, and onContextItemSelected switches on the group.
     */
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

    private static final String INITIAL_COUNTER_STRING = "0:00";

    /**
     * onContextItemSelected also handles these groups, though onCreateContextMenu adds only the
     * track info, ringtone, notification, alarm and share entries.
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

    private static final int EPISODE_ACTIVITY_RESULT = 1;

    /**
     * One helper shared by every instance; onCreate asks it for the classic action bar style.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();
    /**
     * Stays -1 until onCreate looks the theme up; it is later passed to updateTheme, applyTheme
     * and getAppName.
     */
    private int themeId = -1;

    /**
     * Started on a Paused broadcast and stopped on Preparing, Playing and Stopped, with the
     * counter made visible after each stop; onDestroy stops it too.
     */
    RepeatingTask progressUpdater = new RepeatingTask(new BlinkIndicatorRunnable(this));

    /**
     * updatePlaybackUi posts this on the counter view with a 1000 ms delay while the service
     * plays; onStop removes it from the counter.
     */
    Runnable progressRunnable = new UpdateProgressRunnable2(this);

    private MenuItem refreshMenuItem;
    /**
     * Set when showRefreshAction runs before the options menu has its refresh item;
     * onCreateOptionsMenu then shows the spinner. The flag is saved across recreation.
     */
    private boolean progressPending;

    private static final String LIST_STATE = "listState";
    /**
     * List scroll state saved by onSaveInstanceState, read back in onRestoreInstanceState, applied
     * once in onResume and then cleared.
     */
    private Parcelable savedListState;
    /**
     * onStart binds the cache service only while this is false; onStop unbinds when this or
     * cacheBindRequested is set, then clears both.
     */
    boolean pendingFlag;
    boolean pendingStop = false;

    /**
     * Tells whether the resource track list goes through the playlist manager. It is decided in
     * onCreate, saved across recreation, and checked by onRestart and onStop before they touch the
     * manager.
     */
    private boolean playlistExpandable;
    /**
     * Keeps the refresh item in the options menu; when false, onCreateOptionsMenu removes it.
     */
    private boolean needRefreshAction;

    /**
     * Added to a list row to get the playlist index in onListItemClick and in both context menu
     * methods.
     */
    private int playlistOffset;

    /**
     * 1440 minutes × 60 s × 1000 ms = 86,400,000 ms, one day; sent to the playlist manager as the
     * load's MAX_AGE_MILLISECS extra.
     */
    static final long MAX_AGE_MILLISECS = 1440 * 60 * 1000;

    /**
     * Sent as the PLAYER_TYPE extra with the play intent in onClick and with the bind intent in
     * onStart.
     */
    private static final int mPlayerType = 3;
    private PlaybackSource streamType = PlaybackSource.STREAM;

    /**
     * Created once by showToast and reused, so a new mode message replaces the text of the toast
     * already on screen.
     */
    private Toast toast = null;

    /**
     * Package-private views updated by the receivers. seekBar is nulled in onStop and looked up
     * again by the Stopped handler; counterView is found lazily by setCounterText.
     */
    SeekBar seekBar;
    TextView counterView;
    private TextView nowPlayingView;
    private ImageView artView;
    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageButton stopButton;

    /**
     * Last text given to setNowPlayingText. The receivers compare it with the loading message, and
     * it survives recreation under the StatusText key.
     */
    String statusText;

    /**
     * onStop cancels this task when it is set.
     */
    private RefreshAudioCacheTaskAlt3 loadTask;

    private View trackInfoView;
    /**
     * Item whose info the getting-info dialog looks up. It is saved as GettingTrackInfo so a
     * recreated screen restores the lookup, and it is cleared when the lookup fails or is reset.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * Saved and restored with the dialog; onPrepareDialog fills the track info views only while
     * this is true.
     */
    boolean showingTrackInfo;
    /**
     * Values shown by the track info dialog, where an empty value hides its section; they are
     * saved and restored under the TrackInfo keys.
     */
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoShoutcast;
    String trackInfoYear;
    String trackInfoDescription;
    /**
     * Scroll offset of the dialog's content. It is saved while the dialog shows and reset to 0 by
     * prepareTrackInfo.
     */
    int trackInfoScrollY;
    /**
     * The running lookup task; onDestroy cancels it and resetTrackInfo drops it.
     */
    Cancellable trackInfoTask;

    /**
     * The screen's playlist, null until onCreate builds it or the manager receiver installs a
     * loaded or expanded one.
     */
    Playlist playlist;
    RefreshAudioCacheTaskAlt3 autoPlayTask;

    /**
     * The bound audio service, null before binding and after onDestroy; actions that need it check
     * for null first.
     */
    AudioService audioService;
    AudioCacheService cacheService;
    /**
     * serviceBound and bindRequested keep onStart from binding twice and let onStop unbind a
     * request that hasn't connected yet.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;

    /**
     * These flags gate the ringtone, notification and alarm menu entries and their handlers; share
     * starts enabled.
     */
    private boolean canSetRingtone = false;
    private boolean canSetNotification = false;
    private boolean canSetAlarm = false;
    private boolean canShare = true;

    /**
     * When false, onCreateOptionsMenu removes the share item.
     */
    private boolean showShareAction = false;

    /**
     * Connection passed to bindService in onStart and playTrack and to unbindService in onStop.
     */
    private ServiceConnection audioConnection =
        new AudioServiceConnection12(this);

    private ServiceConnection cacheConnection =
        new AudioCacheConnection12(this);

    /**
     * Each receiver is created and registered in onStart only when null, and unregistered and
     * nulled in onStop, so none is registered twice at once.
     */
    private Radio24229$AudioServiceReceiver audioReceiver;
    private Radio24229$SetRingtoneReceiver ringtoneReceiver;
    private Radio24229$PlaylistManagerReceiver playlistReceiver;

    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;
    /**
     * Display rotation recorded at the end of onCreate; -1 until then.
     */
    private int rotation = -1;

    /**
     * Cleared in onCreate. restoreListState plays the first track when this is set and the service
     * is idle or busy with another playlist.
     */
    boolean scrollToCurrentPending;

    /**
     * Builds share text for one item. With a title, any present album, artist and genre are added
     * in brackets, joined by commas in that order, and a remote item's uri follows after a space;
     * without a title the uri stands alone. Example: title Song, artist Ann, genre Jazz on a local
     * item gives Song (Ann, Jazz). The result always goes through the share_label_with_title
     * format.
     */
    private String formatTrackTitle(AudioItem item)
    {
        String trackInfo = "";
        if (item != null) {
            trackInfo = item.getTitle();
            if (trackInfo != null && trackInfo.length() > 0) {
                String album = item.getAlbum();
                String artist = item.getArtist();
                String genre = item.getGenre();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasGenre = genre != null && genre.length() > 0;
                if (hasAlbum || hasArtist || hasGenre) {
                    trackInfo += " (";
                    if (hasAlbum) {
                        trackInfo += album;
                        if (hasArtist) {
                            trackInfo += ", " + artist;
                        }
                        if (hasGenre) {
                            trackInfo += ", " + genre;
                        }
                    } else if (hasArtist) {
                        trackInfo += artist;
                        if (hasGenre) {
                            trackInfo += ", " + genre;
                        }
                    } else if (hasGenre) {
                        trackInfo += genre;
                    }
                    trackInfo += ")";
                }
                if (item.isRemote()) {
                    if (trackInfo.length() > 0) {
                        trackInfo += " ";
                    }
                    trackInfo += item.getUri();
                }
            } else {
                // An untitled item falls back to its uri, or to an empty string when the uri is
                // null or empty.
                trackInfo = item.getUri() != null &&
                        item.getUri().length() > 0 ? item.getUri() : "";
            }
        }
        return getString(R.string.share_label_with_title, trackInfo);
    }

    /**
     * Handler created with the activity, used by onPrepareDialog to post error toasts.
     */
    private final Handler handler = new Handler();

    /**
     * Starts SetRingtoneService for one playlist item and ringtone type. A toast explains each
     * refusal: no mounted external storage, no playlist, an invalid index, a stream item, or a
     * ringtone request on a device without telephony. The service's answer arrives as a broadcast
     * to ringtoneReceiver.
     */
    private void startSetRingtone(int trackIndex, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(trackIndex)) {
                    item = playlist.getItem(trackIndex);
                }
                if (item != null) {
                    // Stream items are refused for every ringtone type.
                    if (item.getTrackType().isStream()) {
                        Toast.makeText(Radio24229.this, getString(R.string.ringtone_no_name_error, getRingtoneLabel(type)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(Radio24229.this, R.string.no_phone_error, Toast.LENGTH_LONG).show();
                    } else {
                        // The service gets the item itself, the playlist's folder and the
                        // RingtoneManager type.
                        Intent intent = new Intent(Radio24229.this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(Radio24229.this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Radio24229.this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Radio24229.this, getString(R.string.cannot_set_ringtone_error, getRingtoneLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing age as MAX_AGE_MILLISECS;
     * the reply comes to playlistReceiver as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long age) {
        Intent extractIntent = new Intent("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.action.LOAD", null, this, Radio24229_PlaylistManager.class);
        extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24229_playlist.json");
        extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", age);
        startService(extractIntent);
    }

    /**
     * Binds the playlist to the list, creating a PlaylistAdapter on the first call and swapping
     * the playlist into it afterwards, then scrolls to the position savePlaylistPosition stored. A
     * null list leaves everything unchanged.
     */
    void restoreListState(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.radio24229_row));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // listIndex and listTop default to 0, so a first run starts at the top row.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Auto-plays track 0 only when the service is idle or active on a different playlist;
            // the flag is cleared either way once the playlist and the service exist.
            if (scrollToCurrentPending && playlist != null && audioService != null) {
                boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isIdle() || (audioService.isActive() && !samePlaylist)) {
                    playTrack(0);
                }
                scrollToCurrentPending = false;
            }
        }
    }

    /**
     * Applies the mode to both the screen's playlist and the service's playlist, persists it so
     * later screens start in it, and shows the message when one is given.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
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

        // commit writes the preference synchronously before it returns.
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Same steps as setPlaylistMode, except that the service takes the repeat mode itself rather
     * than through its playlist.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Null or empty messages show nothing.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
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
     * A playing state counts only when the service is on this playlist. While playing, the play
     * button hides and the next button shows; otherwise it is the reverse. Both buttons are looked
     * up lazily.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean isPlaying = playing && isServicePlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (nextButton == null) {
            nextButton = (ImageButton) findViewById(R.id.next);
        }
        if (nextButton != null) {
            if (isPlaying) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.GONE);
            }
        }
    }

    // Reports whether the given uri already has a downloaded file in the audio cache.
    boolean isTrackCached(String uri) {
        // Returns false while the cache service is unbound, whatever is on disk.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getLocalPath(uri)).exists();
    }

    /**
     * Starts playback of one playlist index: it marks the index current, hands the playlist to the
     * service, sends the play action with TRACK_INDEX, and binds if the service is not yet bound.
     * Nothing is sent when the adapter returns null for the position or the service is unbound.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            // Auto-play is switched off before the explicit play intent is sent.
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
            startService(intent);

            // Nulling the view makes the next updatePlaybackUi reload the subtitle from the
            // service, because it sets that text only while the view is unknown.
            nowPlayingView = null;

            // The play intent doubles as the bind intent when no binding exists; a screen that is
            // already bound refreshes its UI at once.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }

    // Hands the freshly loaded playlist to the service, keeping its current track when it is the same list.
    void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist oldPlaylist = audioService.getPlaylist();
            if (oldPlaylist != null) {
                Playlist.prepare();
                // Callers have already stored the new playlist in the playlist field, so this
                // compares the service's list with that field; when the two are identical, the
                // index search is skipped.
                if (!oldPlaylist.isIdentical(playlist)) {
                    // A service on an unrelated playlist keeps it: the method returns before
                    // setPlaylist.
                    if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Worked cases: an old index 3 that still holds the service's current item
                    // keeps 3. An old index of -1, with that item at 5 in the new list, gives 5,
                    // found by indexOf and then by uri. No current item gives -1.
                    int position = oldPlaylist.getCurrentIndex();
                    if (position == -1 ||
                            !AudioItem.isSame(oldPlaylist.getItem(position), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            position = newPlaylist.indexOf(item);
                            if (position == -1) {
                                position = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            position = -1;
                        }
                    }
                    // An index outside the new list leaves the new list's current index untouched.
                    if (newPlaylist.isValidIndex(position)) {
                        newPlaylist.setCurrentIndex(position);
                    }
                }
                // The new list takes the service's playback state, so its rows can match the
                // player.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Looks the counter view up on first use; the text is dropped while the layout has no counter.
     */
    void setCounterText(String text) {
        if (counterView == null) {
            counterView = (TextView) findViewById(R.id.counter);
        }
        if (counterView != null) {
            counterView.setText(text);
        }
    }

    /**
     * Maps a RingtoneManager type to its label string; any other type throws
     * IllegalArgumentException.
     */
    private String getRingtoneLabel(int type) {
        int labelId = 0;

        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                labelId = R.string.set_alarm_sound_label2;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                labelId = R.string.set_notification_sound_label2;
                break;
            case RingtoneManager.TYPE_RINGTONE:
                labelId = R.string.set_ringtone_label2;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return getString(labelId);
    }

    /**
     * The text is recorded in statusText even when the subtitle view is missing, so it is still
     * saved and compared by the receivers.
     */
    void setNowPlayingText(String text) {
        statusText = text;
        if (nowPlayingView == null) {
            nowPlayingView = (TextView) findViewById(R.id.subTitle);
        }
        if (nowPlayingView != null) {
            nowPlayingView.setText(text);
        }
    }

    /**
     * Asks the playlist manager to rebuild the playlist from the resource arrays. A playlist with
     * this screen's name, modes and owner goes into the manager's static holder first. Then the
     * EXPAND intent carries the array ids and the file name, with saving after expansion switched
     * on. The spinner shows until playlistReceiver gets PLAYLIST_EXPANDED or an ERROR_EXPANDING
     * status.
     */
    final void expandPlaylist()
    {
        Intent extractIntent = new Intent("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24229_PlaylistManager.class);
        Playlist expandedPlaylist = new PlaylistBuilder(Radio24229.this)
                .setName("Radio24229/radio_playlist_248543_260045_24229")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        if (expandedPlaylist != null) {
            Radio24229_PlaylistManager.setPlaylist(expandedPlaylist);
            extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio24229_files);
            extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio24229_titles);
            extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio24229_descriptions);
            extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio24229_track_types);
            extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24229_playlist.json");
            extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(extractIntent);
            showRefreshAction();
        } else {
            // When no playlist can be built, the screen keeps its current playlist and rebinds the
            // list.
            Toast.makeText(Radio24229.this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
            restoreListState(getListView());
        }
    }

    /**
     * Falls back in order: the screen's playlist, then the bound service, then SEQUENTIAL.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and its pixel offset for restoreListState, along with the
     * playlist's player state and current index. Example: row 4 scrolled 12 px up gives listIndex
     * 4 and listTop -12.
     */
    private void savePlaylistPosition()
    {
        int index = getListView().getFirstVisiblePosition();

        // An empty list has no child, so the offset is 0.
        View view = getListView().getChildAt(0);
        int top = (view == null ? 0 : view.getTop());

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The lifecycle helper sees the back press before super handles it.
     */
    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport and mode buttons. Play, pause and stop become intents to the service.
     * Rewind and fast-forward go to the service only when it plays this playlist; otherwise they
     * move the local current index and redraw the rows.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // TRACK_INDEX is the current index, or 0 when there is no playlist.
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
                    startService(intent);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24229");
                }
            } else if (id == R.id.next) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.rewind) {
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(Radio24229.this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.ffwd) {
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(UpdateMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(Radio24229.this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.btnPlaylistMode) {
                PlaylistMode mode = getPlaylistMode();
                if (mode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE,
                            getString(R.string.shuffle_on_message));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL,
                            getString(R.string.sequential_mode_message));
                }
            } else if (id == R.id.btnRepeatMode) {
                // Cycles from the stored mode, which defaults to OFF: OFF goes to ONE_TRACK, then
                // ALL_TRACKS, then back to OFF. A stored name that isn't a RepeatMode constant
                // makes valueOf throw.
                RepeatMode nextMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
                        .getString(REPEAT_MODE, RepeatMode.OFF.name()));
                switch (nextMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeat_once_message));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeat_all_message));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF,
                                getString(R.string.repeat_none_message));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs the context menu action. The item id holds the list row and is shifted by
     * playlistOffset, and the group id picks the action. Every listed group reports handled even
     * when a flag or a null check skipped the work, so only unknown groups or an id of -1 reach
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int index = item.getItemId();
        if (index != -1) {
            boolean handled = false;
            // Example: row 2 with an offset of 0 selects playlist index 2.
            index += playlistOffset;
            switch (item.getGroupId()) {
                case ID_CONTEXT_MENU_RINGTONE:
                    // A disabled entry is still consumed.
                    if (canSetRingtone) {
                        startSetRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                    if (canSetNotification) {
                        startSetRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_ALARM_SOUND:
                    if (canSetAlarm) {
                        startSetRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_STREAM:
                    playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24229");
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_PLAY:
                    playTrack(index);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24229");
                    handled = true;
                    break;
                // Downloads only downloadable non-stream items. The bound cache service is called
                // directly; otherwise AudioCacheService is started with the same uri and the
                // autoplay flag off. DOWNLOAD_AND_PLAY below differs only in setting that flag to
                // true.
                case ID_CONTEXT_MENU_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24229");
                        }
                    }
                    handled = true;
                    break;
                // Deletes the cached copy, by a direct call or by a DELETE intent, as for
                // downloads.
                case ID_CONTEXT_MENU_DELETE:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(index);
                        if (item2 != null) {
                            if (cacheService != null) {
                                cacheService.deleteCachedFile(item2.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                // Pause, stop and rewind act only on the row that is current in the service's own
                // playlist; other rows are ignored.
                case ID_CONTEXT_MENU_PAUSE:
                    if (audioService != null && playlist != null) {
                        boolean playingItem =
                                playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(index);
                        if (playingItem) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    handled = true;
                    break;
                case ID_CONTEXT_MENU_STOP:
                     if (audioService != null && playlist != null) {
                        boolean playingItem =
                                playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(index);
                        if (playingItem) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    handled = true;
                    break;
                // Rewinding the playing row also resets its cache priority to 0. Any other row
                // gets only the priority reset, which needs the cache service. The rows redraw
                // when something changed.
                case ID_CONTEXT_MENU_REWIND:
                    if (audioService != null && playlist != null) {
                        boolean playingItem =
                                playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(index);
                        boolean updateAdapter = false;
                        if (playingItem) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.rewind();
                            updateAdapter = true;
                            if (cacheService != null) {
                                cacheService.setPriority(playlist.getUri(index), 0);
                            }
                        } else if (cacheService != null) {
                            cacheService.setPriority(playlist.getUri(index), 0);
                            updateAdapter = true;
                        }
                        if (updateAdapter) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                // Shares formatTrackTitle's text as plain text, falling back to the app name label
                // when that text is empty; a missing playlist or item shows a toast instead.
                case ID_CONTEXT_MENU_SHARE:
                    if (canShare) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem shareItem = playlist.getItem(index);
                            if (shareItem != null) {
                                String trackInfo = formatTrackTitle(shareItem);
                                if (trackInfo.length() == 0) {
                                    trackInfo = getString(R.string.share_label_with_title,
                                            ActionBarHelper.getAppName(this, themeId));
                                }

                                intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, trackInfo);
                            } else {
                                Toast.makeText(Radio24229.this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Radio24229.this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                // Stores the item and opens the progress dialog; onPrepareDialog starts the lookup
                // for that item.
                case ID_CONTEXT_MENU_TRACK_INFO:
                     if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null){
                            audioItem.getTrackType().isStream();
                            pendingTrackInfoItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    handled = true;
                    break;
                // Needs the bound cache service; without it nothing is cancelled.
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    if (playlist != null && cacheService != null) {
                        AudioItem cancelItem = playlist.getItem(index);
                        if (cancelItem != null) {
                            cacheService.cancelDownload(cancelItem.getUri());
                        }
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
            if (handled) {
                return true;
            } else {
                return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Sets up the layout, header, buttons, theme and artwork, and restores the track info and
     * refresh state saved before recreation. It then gets the playlist: a manager that is already
     * running is left to finish, an expandable playlist is loaded through the manager, and any
     * other playlist is built from the resource arrays at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_player);

        // The header stub is inflated with the ad section layout, and the stub is hidden if
        // inflation gives no view.
        ViewStub stub = (ViewStub) findViewById(R.id.title_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.common_ad_section);
            stub.setInflatedId(-1);
            View headerView = stub.inflate();
            if (headerView != null) {
                TextView preserveTextView = (TextView) headerView.findViewById(R.id.subTitle);
                if (preserveTextView != null) {
                    try {
                        // An IllegalArgumentException from the parser leaves the subtitle in its
                        // layout color.
                        preserveTextView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            } else {
                stub.setVisibility(View.GONE);
            }
        }

        // Only play, next and stop are wired to onClick here.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (nextButton == null) {
            nextButton = (ImageButton) findViewById(R.id.next);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        if (stopButton == null) {
            stopButton = (ImageButton) findViewById(R.id.stop);
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        Analytics.init(this);

        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(
                    this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView list = getListView();
        // Long presses on rows open the menu built by onCreateContextMenu.
        registerForContextMenu(list);

        artView = (ImageView) findViewById(R.id.art);
        if (artView != null) {
            // placeholder artwork shown until a track provides its own
            ImageLoader.loadImage(artView, getResources(), R.drawable.radio24229_artwork);
        }

        View v = findViewById(R.id.artFrame);
        if (v != null) {
            v.setBackgroundColor(0x7F333333);
        }

        // A saved lookup item and a shown track info dialog both count as track info to restore,
        // which changes the load age below.
        boolean restoreTrackInfo = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrackInfoItem != null) {
                restoreTrackInfo = true;
            }
            if (!restoreTrackInfo) {
                restoreTrackInfo = showingTrackInfo;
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
                setNowPlayingText(statusText);
            }
            // The spinner and refresh flags are restored, so onCreateOptionsMenu rebuilds the same
            // refresh item state.
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        scrollToCurrentPending = false;
        // When the manager isn't running, expandability is worked out from the resource arrays. An
        // expandable list shows the refresh item and is loaded with a one-day age, or 0 while
        // track info is shown or being restored. Otherwise the playlist is built directly and
        // bound.
        if (Radio24229_PlaylistManager.isRunning(this) == false) {
            playlistExpandable = Playlist.isExpandable(this, R.array.radio24229_track_types, R.array.radio24229_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(!showingTrackInfo && !restoreTrackInfo ? MAX_AGE_MILLISECS : 0L);
            } else {
                // A non-expandable playlist comes straight from the four resource arrays, with
                // repeat off and the current playlist mode.
                playlist = new PlaylistBuilder(Radio24229.this)
                        .setName("Radio24229/radio_playlist_248543_260045_24229")
                        .setResources(this, R.array.radio24229_files, R.array.radio24229_titles,
                                R.array.radio24229_descriptions, R.array.radio24229_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                restoreListState(list);
            }
        } else {
            // With the manager already running, a fresh start recomputes expandability while a
            // recreation keeps the restored values; the spinner comes back if the manager is still
            // expanding.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.radio24229_track_types, R.array.radio24229_files);
                needRefreshAction = playlistExpandable;
            }
            if (Radio24229_PlaylistManager.isExpanding(this)) {
                showRefreshAction();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this);
        AppSetup.init(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Builds the menu for a long-pressed row whose index is valid in the playlist. Each entry
     * stores the raw row in its item id, and onContextItemSelected adds playlistOffset back.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info =
            (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackIndex = info.position + playlistOffset;
        if (playlist != null && playlist.isValidIndex(trackIndex)) {
            AudioItem audioItem = playlist.getItem(trackIndex);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                // Track info is offered only when the row has an item, whose title then heads the
                // menu.
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info_label);
            } else {
                menu.setHeaderTitle(R.string.no_title_file_error);
            }
            // The ringtone entry also needs telephony.
            if (canSetRingtone && hasTelephony()) {
                menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_ringtone_label);
            }
            if (canSetNotification) {
                menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_notification_sound_label);
            }
            if (canSetAlarm) {
                menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_alarm_sound_label);
            }
            if (canShare) {
                menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share_sound_label);
            }
        }
    }

    /**
     * Returns true when the telephony service is unavailable, and also when the phone type is
     * anything but PHONE_TYPE_NONE; only a device known to have no phone gives false.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ||
                telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds each dialog once per id, and onPrepareDialog refills it before each show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        ProgressDialog progressDialog;
        switch (id) {
            case DIALOG_ABOUT:
                dialog = AboutDialog.create2(this);
                break;
            case DIALOG_TRACK_INFO:
                // The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach
                // its labels and scroll view; both the OK button and cancelling get listeners
                // built with this activity.
                trackInfoView = LayoutInflater.from(Radio24229.this).inflate(R.layout.track_info_dialog, null);
                dialog = new AlertDialog.Builder(Radio24229.this)
                                    .setTitle(R.string.track_info_title)
                                    .setView(trackInfoView)
                                    .setPositiveButton(android.R.string.ok, new ClearBusyOnClickAlt(this))
                                    .setOnCancelListener(new ClearBusyOnCancelAlt(this))
                                    .create();
                break;
            // An indeterminate progress dialog whose cancel listener is built with this activity.
            case DIALOG_GETTING_TRACK_INFO:
                progressDialog = new ProgressDialog(Radio24229.this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info_message));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskOnDismissAlt(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates the player menu, keeps or removes the share and refresh items according to their
     * flags, and remembers the refresh item so showRefreshAction can put the spinner on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater =
                getSupportMenuInflater();
        inflater.inflate(R.menu.player_menu, menu);
        if (showShareAction) {
            MenuItem shareItem =
                    menu.findItem(R.id.menu_share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider =
                        (ShareActionProvider)shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.a("share_history.xml");
                    shareActionProvider.a(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.menu_share);
        }
        ActionBarHelper.inflateMenu(inflater, menu);
        // With needRefreshAction off, the item is removed and the reference cleared, so
        // showRefreshAction only records a pending request.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.menu_refresh);
            // A spinner requested before the menu existed is shown now.
            if (progressPending) {
                showRefreshAction();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.menu_refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the share text. With a track in the service, it uses the now-playing text unless that
     * is empty or the loading message, then appends a remote item's uri. Otherwise it uses the
     * playlist's current item through formatTrackTitle, and if the text is still empty, the app
     * name label. Example: a remote current item with uri U and a real now-playing text gives the
     * formatted label, a space, and U.
     */
    private Intent createShareIntent()
    {
        String trackInfo = "";
        if (audioService != null && audioService.hasTrack()) {
            final String nowPlayingText = audioService.getNowPlayingText();
            if (nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(getString(R.string.loading_message))) {
                trackInfo = getString(R.string.share_label_with_title, nowPlayingText);
            }
            final AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null && currentItem.isRemote()) {
                if (trackInfo.length() > 0) {
                    trackInfo += " ";
                }
                trackInfo += currentItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            trackInfo = formatTrackTitle(playlist.getCurrentItem());
        }
        if (trackInfo.length() == 0) {
            trackInfo = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(
                    this, themeId));
        }

        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, trackInfo);

        return sendIntent;
    }

    /**
     * Cancels any running lookup, drops the service reference and stops the blink task; the
     * artwork drawables are released so the image view holds no images after destroy.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();

        AudioService service = audioService;

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;

        audioService = null;
        if (progressUpdater != null) {
            progressUpdater.stop();
        }

        if (artView != null) {
            artView.setImageDrawable(null);
            artView.setBackgroundDrawable(null);
            artView = null;
        }
    }

    /**
     * Negative indexes are ignored; any other row starts playback of that index.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int index = playlistOffset + position;

        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24229");
        }

        super.onListItemClick(list, view, position, id);
    }

    /**
     * Menu actions. noDefault marks items handled here. The shuffle and sequential items, and the
     * repeat items when there is no playlist, leave it false, so ActionBarHelper and then the
     * superclass may also handle them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean noDefault = false;
        switch (item.getItemId()) {
            case R.id.stop: {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                noDefault = true;
                break;
            }
            case R.id.menu_refresh: {
                // The scroll position is saved before expansion so restoreListState can return to
                // it.
                savePlaylistPosition();

                expandPlaylist();

                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24229");
                Analytics.trackEvent(ACTIVITY_TYPE,
                    "Refresh", null);

                noDefault = true;
                break;
            }
            case R.id.menu_share: {
                startActivity(createShareIntent());
                noDefault = true;
                break;
            }
            case R.id.ShuffleMenuButton: { // shuffle
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            }
            case R.id.SequentialButton: { // sequential
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            }
            // Repeat items need a playlist; without one they fall through to the default handling.
            case R.id.RepeatOffButton: { // repeat off
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    noDefault = true;
                }
                break;
            }
            case R.id.RepeatOneTrackButton: { // repeat one track
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    noDefault = true;
                }
                break;
            }
            case R.id.RepeatAllTracksButton: { // repeat all tracks
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    noDefault = true;
                }
                break;
            }
            // Always shows the no-info toast.
            case R.id.PlaylistInfoButton: {
                if (playlist != null) {
                    AudioService service =
                            audioService;
                }
                Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
                noDefault = true;
                break;
            }
            default: {
                break;
            }
        }
        if (!noDefault) {
            // ActionBarHelper gets the item before the superclass does.
            if (ActionBarHelper.handleMenuItem(this, item)) {
                return true;
            }
        }
        return noDefault || super.onOptionsItemSelected(item);
    }

    /**
     * Saves the scroll position each time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        savePlaylistPosition();
        retainingConfig = false;
    }

    /**
     * Fills a dialog before each show: the track info dialog from the stored values, the
     * getting-info dialog by starting a lookup, and the about dialog by updating its ad
     * visibility.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    TextView titleView = (TextView)
                            trackInfoView.findViewById(R.id.titleLabel);
                    if (titleView != null) {
                        // A null or empty title shows the no-info text instead.
                        if (trackInfoTitle == null ||
                                trackInfoTitle.length() == 0) {
                            titleView.setText(getString(R.string.no_track_info_found));
                        } else {
                            titleView.setText(trackInfoTitle);
                        }
                    }
                    View artistBanner =
                            trackInfoView.findViewById(R.id.artist_banner);
                    View artistDivider =
                            trackInfoView.findViewById(R.id.track_info_artist_text_spacer);
                    TextView artistView = (TextView)
                            trackInfoView.findViewById(R.id.artistLabel);
                    // Artist, album, year, shoutcast and description follow one pattern: a
                    // non-empty value shows its banner, divider and label, while an empty or null
                    // value hides all three.
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistBanner != null) {
                            artistBanner.setVisibility(View.VISIBLE);
                        }
                        if (artistDivider != null) {
                            artistDivider.setVisibility(View.VISIBLE);
                        }
                        if (artistView != null) {
                            artistView.setText(trackInfoArtist);
                            artistView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistBanner != null) {
                            artistBanner.setVisibility(View.GONE);
                        }
                        if (artistDivider != null) {
                            artistDivider.setVisibility(View.GONE);
                        }
                        if (artistView != null) {
                            artistView.setVisibility(View.GONE);
                        }
                    }
                    View albumBanner =
                            trackInfoView.findViewById(R.id.album_banner);
                    View albumDivider =
                            trackInfoView.findViewById(R.id.track_info_album_title_spacer);
                    TextView albumView = (TextView)
                            trackInfoView.findViewById(R.id.albumLabel);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumBanner != null) {
                            albumBanner.setVisibility(View.VISIBLE);
                        }
                        if (albumDivider != null) {
                            albumDivider.setVisibility(View.VISIBLE);
                        }
                        if (albumView != null) {
                            albumView.setText(trackInfoAlbum);
                            albumView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumBanner != null) {
                            albumBanner.setVisibility(View.GONE);
                        }
                        if (albumDivider != null) {
                            albumDivider.setVisibility(View.GONE);
                        }
                        if (albumView != null) {
                            albumView.setVisibility(View.GONE);
                        }
                    }
                    View yearBanner =
                            trackInfoView.findViewById(R.id.year_banner);
                    View yearDivider =
                            trackInfoView.findViewById(R.id.track_info_year_spacer);
                    TextView yearView = (TextView)
                            trackInfoView.findViewById(R.id.yearLabel);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearBanner != null) {
                            yearBanner.setVisibility(View.VISIBLE);
                        }
                        if (yearDivider != null) {
                            yearDivider.setVisibility(View.VISIBLE);
                        }
                        if (yearView != null) {
                            yearView.setText(trackInfoYear);
                            yearView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearBanner != null) {
                            yearBanner.setVisibility(View.GONE);
                        }
                        if (yearDivider != null) {
                            yearDivider.setVisibility(View.GONE);
                        }
                        if (yearView != null) {
                            yearView.setVisibility(View.GONE);
                        }
                    }
                    View shoutcastBanner =
                            trackInfoView.findViewById(R.id.shoutcast_banner);
                    View shoutcastDivider =
                            trackInfoView.findViewById(R.id.track_info_shoutcast_text_spacer);
                    TextView shoutcastView = (TextView)
                            trackInfoView.findViewById(R.id.shoutcastLabel);
                    if (trackInfoShoutcast != null &&
                            trackInfoShoutcast.length() > 0) {
                        if (shoutcastBanner != null) {
                            shoutcastBanner.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastDivider != null) {
                            shoutcastDivider.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastView != null) {
                            shoutcastView.setText(trackInfoShoutcast);
                            shoutcastView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastBanner != null) {
                            shoutcastBanner.setVisibility(View.GONE);
                        }
                        if (shoutcastDivider != null) {
                            shoutcastDivider.setVisibility(View.GONE);
                        }
                        if (shoutcastView != null) {
                            shoutcastView.setVisibility(View.GONE);
                        }
                    }
                    View descriptionBanner =
                            trackInfoView.findViewById(R.id.description_banner);
                    View descriptionDivider =
                            trackInfoView.findViewById(R.id.track_info_description_spacer);
                    TextView descriptionView = (TextView)
                            trackInfoView.findViewById(R.id.descriptionLabel);
                    if (trackInfoDescription != null &&
                            trackInfoDescription.length() > 0) {
                        if (descriptionBanner != null) {
                            descriptionBanner.setVisibility(View.VISIBLE);
                        }
                        if (descriptionDivider != null) {
                            descriptionDivider.setVisibility(View.VISIBLE);
                        }
                        if (descriptionView != null) {
                            descriptionView.setText(trackInfoDescription);
                            descriptionView.setVisibility(View.VISIBLE);
                            // The scroll runnable is posted so it runs after this setup finishes,
                            // once the description text is in place.
                            ScrollView scrollView = (ScrollView)
                                    trackInfoView.findViewById(R.id.scroll_view);
                            if (scrollView != null) {
                                scrollView.post(new ScrollToPositionRunnableAlt3(this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionBanner != null) {
                            descriptionBanner.setVisibility(View.GONE);
                        }
                        if (descriptionDivider != null) {
                            descriptionDivider.setVisibility(View.GONE);
                        }
                        if (descriptionView != null) {
                            descriptionView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // Chooses the lookup: ArtworkTask for streams, AssetMediaMetadataTask for bundled
            // assets, RemoteInfoTask for other files. The task is kept so onDestroy can cancel it.
            AudioItem item = pendingTrackInfoItem;
            if (item != null) {
                boolean isStream = item.getTrackType().isStream();
                if (isStream) {
                    pendingTrackInfoItem = item;
                    ShowDetailedInfoCallback callback = new ShowDetailedInfoCallback(this, item);
                    ArtworkTask artworkTask = new ArtworkTask(callback);
                    trackInfoTask = artworkTask;
                    artworkTask.execute(new String[] { item.getUri() });
                } else {
                    pendingTrackInfoItem = item;
                    ShowMetadataCallback callback = new ShowMetadataCallback(this, item);
                    if (item.isAsset()) {
                        AssetMediaMetadataTask assetTask = new AssetMediaMetadataTask(callback);
                        trackInfoTask = assetTask;
                        try {
                            // Asset names are relative to the playlist folder when it has one:
                            // folder sounds with uri a.mp3 opens sounds/a.mp3.
                            String filename = item.getUri();
                            String assetFolder = playlist != null ? playlist.getFolder() : null;
                            if (assetFolder != null && !assetFolder.equals("")) {
                                filename = assetFolder + "/" + filename;
                            }
                            assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(filename) });
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingTrackInfoItem = null;
                            final AudioItem errorItem = item;
                            if (handler != null) {
                                Runnable errorToastTask = new ShowTrackInfoErrorRunnable4(this, errorItem);
                                handler.post(errorToastTask);
                            }
                        }
                    } else {
                        RemoteInfoTask streamTask = new RemoteInfoTask(callback);
                        trackInfoTask = streamTask;
                        streamTask.execute(new String[] { item.getUri() });
                    }
                }
            } else {
                // Without an item, an error toast is posted and the failure is logged to
                // analytics.
                if (handler != null) {
                    handler.post(new ShowLoadErrorToastRunnable2(this));
                }
                Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == DIALOG_ABOUT) {
            AboutDialog.updateAdsVisibility(dialog);
        }
    }

    /**
     * After a restart, an expandable playlist is refreshed according to the manager's status:
     * EXPANDED expands again, SAVED reloads with a one-day age, and any other status does nothing.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus state = Radio24229_PlaylistManager.getStatus(this);
            if (state == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (state == PlaylistStatus.SAVED) {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state is only stored here; onResume applies it.
        savedListState = savedInstanceState.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedListState != null) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change in progress; onPause clears it.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll, the pending lookup item, the track info values and scroll offset, the
     * spinner and refresh flags, and the subtitle, under the keys onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable(LIST_STATE, savedListState);
        if (pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo",
                showingTrackInfo);
        // The scroll offset is written only while the dialog shows; otherwise the key is absent
        // and onCreate reads 0.
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scroll_view);
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service with a START intent and binds the cache service, registers the three
     * receivers, then refreshes the playback UI from the service if it is already bound.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

        streamType = PodcastPreferences.getPlaybackSource(this);

        // Skips binding while a binding exists or is pending.
        if (serviceBound == false && bindRequested == false) {
            bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (pendingFlag == false) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Each filter takes its actions plus the default category; the receivers stay registered
        // only while the screen is started.
        if (audioReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Radio24229$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, intentFilter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Radio24229$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, intentFilter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Radio24229$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, intentFilter);
            }
        }

        // Uses the service only if it is already bound; otherwise this returns without changes.
        updatePlaybackUi();

        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    /**
     * Undoes onStart: it saves an expandable playlist the manager hasn't saved, cancels the load
     * task, unbinds both services and unregisters the receivers. It then drops view references and
     * the progress runnable and hides the spinner.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable) {
            if (Radio24229_PlaylistManager.isSaved(this) == false) {
                savePlaylist();
            }
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Unbinds a pending request as well as a live binding, then resets both flags so the next
        // onStart binds again.
        if (serviceBound || bindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (pendingFlag || cacheBindRequested) {
            unbindService(cacheConnection);
            pendingFlag = false;
            cacheBindRequested = false;
        }

        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // seekBar is looked up again by the Stopped handler, and nowPlayingView by
        // setNowPlayingText.
        nowPlayingView = null;
        seekBar = null;
        // The progress runnable is removed so it doesn't fire after the screen stops.
        if (counterView != null) {
            counterView.removeCallbacks(progressRunnable);
        }

        hideRefreshAction();

        ActivityLifecycleHelper.onStop(this);

        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    /**
     * True only when the service is bound and its playlist is the same as this screen's; the
     * receivers and UI updates use it to ignore other playlists.
     */
    final boolean isServicePlayingPlaylist() {
        return audioService != null && playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Until the refresh item exists, the request waits in progressPending for onCreateOptionsMenu.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.action_refreshing);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Also cancels a request that is still pending, so a later menu build shows no spinner.
     */
    final void hideRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Refreshes the subtitle, counter and buttons when the service plays this playlist. With a
     * track, the counter shows its position, or 0:00 when the position is -1, and a playing
     * service schedules progressRunnable in one second. Without a track, the counter resets to
     * 0:00.
     */
    final void updatePlaybackUi()
    {
        AudioService service = audioService;
        if (service != null && isServicePlayingPlaylist()) {
            boolean stopped = true;
            if (service.hasTrack()) {
                if (nowPlayingView == null) {
                    setNowPlayingText(service.getNowPlayingText());
                }
                stopped = false;
                int position = service.getPosition();
                if (position != -1) {
                    setCounterText(TimeFormatter.format(position));
                } else {
                    setCounterText(INITIAL_COUNTER_STRING);
                }
                if (service.isPlaying()) {
                    if (counterView != null) {
                        counterView.postDelayed(progressRunnable, 1000);
                    }
                }
            }
            if (stopped) {
                setCounterText(INITIAL_COUNTER_STRING);
            }
            updatePlayPauseButtons(service.isPlaying());
        }
    }

    /**
     * The playlist goes into the manager's static holder before the SAVE intent is started, so the
     * manager can read it when handling the intent.
     */
    final void savePlaylist()
    {
        Intent extractIntent = new Intent("com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.action.SAVE", null, this, Radio24229_PlaylistManager.class);
        extractIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24229_playlist.json");
        Radio24229_PlaylistManager.setPlaylist(playlist);

        startService(extractIntent);
    }

    /**
     * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
     */
    static void resetPlaybackState() {
    }

    /**
     * The repeat mode a bound service's playlist is given. Loaded playlists start with
     * RepeatMode.OFF as well.
     */
    static RepeatMode currentPlaybackOptions() {
        return RepeatMode.OFF;
    }

    /**
     * A paused player on this playlist blinks its counter, as the Paused broadcast does.
     */
    static void restorePausedState(Radio24229 radio) {
        if (radio.progressUpdater != null) {
            radio.progressUpdater.start();
        }
    }

    /**
     * With the field null, isTrackCached returns false, and downloads and deletes fall back to
     * intents.
     */
    static void onCacheDisconnected(Radio24229 radio) {
        radio.cacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void resetTrackInfo(Radio24229 radio) {
        radio.trackInfoTask = null;
        radio.pendingTrackInfoItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void prepareTrackInfo(Radio24229 radio) {
        radio.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void updateTrackInfoViews(Radio24229 radio) {
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isProtectedItem(Radio24229 radio, String key) {
        AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(key);
    }
}
