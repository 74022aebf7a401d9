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

/**
 * Implementing OnClickListener lets one handler, onClick, serve every transport button by view id.
 */
public class Radio24199 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Fields of the track info dialog. onPrepareDialog shows them and hides the row of any that is
     * null or empty. They are carried across recreation under the TrackInfo* bundle keys.
     */
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    private boolean configChanging;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * Vertical scroll of the track info dialog. It is saved only while that dialog shows, and
     * updateTrackInfoViews resets it to 0.
     */
    int trackInfoScrollY;
    /**
     * onPrepareDialog fills the track info view only while this is true. It also makes onCreate
     * load the playlist with a max age of 0.
     */
    boolean showingTrackInfo;
    /**
     * -1 means not yet resolved. onCreate replaces it once with ActionBarHelper's theme id, which
     * the share fallback and onStart's theme update then use.
     */
    int themeStyle = -1;
    /**
     * Re-read from PodcastPreferences on every onStart.
     */
    private PlaybackSource streamType = PlaybackSource.STREAM;
    /**
     * Created lazily by showToast and reused afterwards, so consecutive mode messages share one
     * Toast object.
     */
    private Toast toast = null;
    /**
     * True when the stream resource arrays form a playlist that the manager service expands. It
     * gates loading in onCreate, reloading in onRestart and saving in onStop.
     */
    private boolean playlistExpandable;
    /**
     * Decides whether the refresh item stays in the options menu; onCreateOptionsMenu removes the
     * item when this is false.
     */
    private boolean refreshActionPending;
    private static final String ACTIVITY_TYPE = "Radio";

    // Kind of ring tone
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    /**
     * Context menu group ids. onCreateContextMenu passes one of them as the group and the list row
     * as the item id, and onContextItemSelected switches on the group.
     */
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

    /**
     * Download, cache and playback groups, dispatched the same way as the groups above: by group
     * id, with the row as item id.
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

    // Context menu
    private boolean ringtoneEnabled = false;
    /**
     * onCreateContextMenu offers a sound or share entry only while its flag is true, and
     * onContextItemSelected checks the flag again. As initialised, share is on and the three sound
     * types are off.
     */
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share action instead of wiring a
     * ShareActionProvider.
     */
    private boolean shareMenuEnabled = false;

    boolean clearOnResume = false;

    /**
     * Created on the activity's thread. Runnables posted from onPrepareDialog's error paths
     * therefore run on that thread after the dialog callback returns.
     */
    private final Handler handler = new Handler();

    // Constants for the dialog IDs
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    /**
     * Shown as an indeterminate progress dialog. Preparing it starts the lookup task for
     * pendingTrackItem.
     */
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    // Constant for the startActivityForResult
    private static final int EPISODE_ACTIVITY_RESULT = 1;

    private static boolean sEnabled = true;

    /**
     * Shared by all instances. onCreate asks it for the classic style when setting up the action
     * bar.
     */
    private static ThemeHelper sThemeHelper = new ThemeHelper();

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. This fits in an int, so the int multiplication
     * does not overflow before widening to long. It is passed to the manager as the oldest saved
     * playlist it may load.
     */
    static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;

    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

    // Keys of preferences that are saved/restored when the app has to be re-loaded
    private static final String PLAYLIST = "PLAYLIST";
    /**
     * Bundle key for the ListView's own saved state; onResume restores that state once.
     */
    private static final String LIST_STATE = "listState";

    // Preferences
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    /**
     * Keys in the AUDIO_PREFS_NAME file. Both store enum names. The repeat button reads
     * REPEAT_MODE back with valueOf, so only RepeatMode constant names may be written there.
     */
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";

    private static final String TAG = "AudioActivity";
    /**
     * The inflated track info layout. onCreateDialog inflates a new one each time the dialog is
     * built, and onPrepareDialog and onSaveInstanceState look up its children.
     */
    private View trackInfoView;
    private int displayRotation = -1;
    /**
     * Cancelled and dropped in onStop.
     */
    private Radio24199CacheRefreshTask refreshTask;
    /**
     * The refresh action, held only while refreshActionPending is true. While it is null,
     * showActionProgress defers the spinner through progressVisible.
     */
    private MenuItem refreshMenuItem;
    /**
     * ListView state held from onRestoreInstanceState until onResume applies it and clears it.
     */
    private Parcelable listState;
    /**
     * Elapsed text shown when the service has no track or reports position -1.
     */
    private static final String INITIAL_COUNTER_STRING = "0:00";

    /**
     * Sent as the PLAYER_TYPE extra on the play-button intent and the service start intent.
     */
    private static final int mPlayerType = 3;


    // Playlist
    Playlist playlist;

    // UI
    private ImageView albumArt;

    // Service control
    boolean serviceBound = false;
    /**
     * Set when bindService is called and cleared in onStop. Together with serviceBound, it stops
     * onStart and playTrack from binding twice, and it tells onStop that an unbind is owed.
     */
    private boolean bindRequested = false;
    /**
     * Marks a cache bind made in onStart so that onStop unbinds it even if the connection never
     * reported back.
     */
    private boolean cacheBindRequested = false;
    /**
     * Null until the connection supplies it and again after onDestroy. Nearly every use checks it
     * first.
     */
    AudioService audioService;
    private ServiceConnection audioConnection = new Radio24199AudioServiceConnection(this);

    /**
     * When true, the next updateList with a bound service may auto-play track 0 and then clears
     * the flag. onCreate resets it to false.
     */
    boolean initialScrollPending;
    /**
     * Tracks the cache binding: onStart binds the cache service only while this is false, and
     * onStop unbinds and clears it.
     */
    boolean serviceReady;

    // Caching
    CacheManager cacheManager;
    /**
     * Bound cache service. While it is null, download and delete fall back to intents sent to
     * AudioCacheService, and isCached returns false.
     */
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new Radio24199AudioCacheConnection(this);

    // Receivers
    private Radio24199AudioServiceReceiver audioReceiver;
    /**
     * Each receiver is created and registered in onStart only when null, and unregistered and
     * nulled in onStop, so it is registered at most once per start.
     */
    private Radio24199PlaylistManagerReceiver playlistManagerReceiver;
    private Radio24199SetRingtoneReceiver ringtoneReceiver;

    // Track info
    AudioItem pendingTrackItem;
    /**
     * Lookup task started by onPrepareDialog; onDestroy cancels it. The item being looked up is
     * also saved under GettingTrackInfo, so a recreated activity knows a lookup was under way.
     */
    Cancellable trackInfoTask;

    // UI
    private boolean progressVisible;
    /**
     * Cached title view. playTrack and onStop set it to null, so the next refreshPlayerUi rewrites
     * the status from the service.
     */
    private TextView titleText;
    /**
     * Looked up lazily by the Stopped broadcast and nulled in onStop.
     */
    SeekBar seekBar;
    TextView elapsedText;
    /**
     * Last status line text. It is kept for the bundle and compared with the stopped string by the
     * service receiver.
     */
    String statusText;
    /**
     * Repeats the blink runnable. It is started on Paused and stopped on Playing, Preparing and
     * Stopped, each of which makes the elapsed text visible again.
     */
    RepeatingTask positionTimer = new RepeatingTask(new Radio24199BlinkRunnable(this));
    /**
     * Whether the blinking elapsed text is shown next; Radio24199BlinkRunnable flips it while
     * paused.
     */
    boolean elapsedVisible;
    /**
     * Added to list row positions to get playlist indices in onListItemClick and in both context
     * menu callbacks.
     */
    private int listOffset;

    /**
     * Builds "title (album, artist, year)", leaving out empty parts, and drops the parentheses
     * when all three are empty. For example, title Song, no album, artist Band and year 1999 give
     * "Song (Band, 1999)". The text is always passed through share_body, even when it stays empty
     * for a null item or one with no title and no URI.
     */
    private String describeItem(AudioItem item) {
        String text = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                if (hasAlbum || hasArtist || hasYear) {
                    text = title + " (";
                    if (hasAlbum) {
                        text += album;
                        if (hasArtist) {
                            text += ", " + artist;
                        }
                        if (hasYear) {
                            text += ", " + year;
                        }
                    } else if (hasArtist) {
                        text += artist;
                        if (hasYear) {
                            text += ", " + year;
                        }
                    } else if (hasYear) {
                        text += year;
                    }
                    text += ")";
                } else {
                    text = title;
                }
                // Remote items also carry their URI, preceded by a space when there is text before
                // it.
                if (item.isRemote()) {
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += item.getUri();
                }
            } else {
                // With no title, the URI alone is used and album, artist and year are ignored.
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    text = item.getUri();
                }
            }
        }
        return getString(R.string.share_body, text);
    }

    /**
     * Sets the selected song as the ringtone of a specified type.
     *
     * @param position - index of the selected song
     * @param midType  - midRingtone can be RingtoneManager.TYPE_RINGTONE,
     *                 RingtoneManager.TYPE_NOTIFICATION, or
     *                 RingtoneManager.TYPE_ALARM.
     */
    private void setRingtone(int position, int midType) {
        // Checked first. If external storage is not mounted, nothing else is validated and the
        // message names the sound type.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            AudioItem item = null;
            if (playlist != null) {
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    // Stream tracks cannot become sounds; only local items are passed on to
                    // SetRingtoneService.
                    if (item.getTrackType().isStream()) {
                        Toast.makeText(this, getString(R.string.ringtone_cannot_be_set_to_cloud_file, typeLabel(midType)), Toast.LENGTH_LONG).show();
                    } else {
                        boolean canSetRingtone = true;
                        // Only the ringtone type needs telephony; notification and alarm sounds go
                        // ahead on any device.
                        if (!hasTelephony() && midType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.cannot_set_ringtone_on_non_telephony_device, Toast.LENGTH_LONG).show();
                            canSetRingtone = false;
                        }

                        if (canSetRingtone) {
                            // The service does the work. Its outcome comes back as a RINGTONE_SET
                            // or ERROR broadcast, which the ringtone receiver registered in
                            // onStart listens for.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", midType);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.invalid_position, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.invalid_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.media_unavailable, typeLabel(midType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager service to load the saved JSON playlist if it is no older than maxAge. The
     * answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED; on the second, the receiver
     * expands the list from resources instead.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.action.LOAD", null, this, Radio24199_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24199_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Shows the activity's playlist. The first call creates the adapter; later calls swap the
     * playlist into the existing adapter. Afterwards it restores the scroll position and, once,
     * may start playback. It runs after every playlist change and when the service becomes
     * available.
     */
    void updateList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.music_list_item);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Restores the row and pixel offset stored by savePreferences, defaulting to 0 and 0.
            // For example, listIndex 5 with listTop -12 puts row 5 at the top with 12 px scrolled
            // off.
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                final int listIndex = preferences.getInt("listIndex", 0);
                final int listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            if (initialScrollPending && playlist != null && audioService != null) {
                boolean sameFolder = playlist.isSamePlaylist(audioService.getPlaylist());
                // Parsed as isIdle() || (isActive() && !sameFolder). It auto-plays track 0 when
                // the service is idle, or when it is running a different playlist.
                if (audioService.isIdle() || audioService.isActive() && !sameFolder) {
                    playTrack(0);
                }
                // Cleared whether or not playback started, so later refreshes do not auto-play.
                initialScrollPending = false;
            }
        }
    }

    // Hands the new playlist to the service, keeping the track it is currently on
    void replaceServicePlaylist(Playlist newPlaylist) {
        // Does nothing without a bound service or a new playlist. A service with no playlist yet
        // receives the new one unchanged.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // When the service playlist differs from the activity's playlist, its current
                // track is carried over. This only happens if both come from the same source
                // (isSamePlaylist); otherwise the service keeps its own playlist untouched.
                if (!servicePlaylist.isIdentical(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's index is trusted only if it points at the item the service is
                    // on in the new playlist. Otherwise the item is looked up in the new playlist,
                    // first as the same item and then by URI. If neither finds it the index becomes
                    // -1, which leaves the new playlist's index unchanged.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(newPlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // Example: the service was on index 3, but the new list holds that track at 5.
                    // isSame fails at 3, indexOf returns 5, and the new list's current index
                    // becomes 5. An index of -1 fails isValidIndex and is skipped.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The new playlist takes the service's playback state whether or not the current
                // track was carried over.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // refresh follows setPlaylist here, as at every other point where the activity swaps
            // the service's playlist.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Applies the mode to both the activity's and the service's playlist, since they can be
     * separate objects, then saves its name for the next start. A null or empty message, as sent
     * from the options menu, shows no toast.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        if (audioService != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                servicePlaylist.setPlaylistMode(mode);
            }
        }
        SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, mode.name());
                // commit writes synchronously, so the mode is stored before the toast appears.
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Same pattern as setPlaylistMode, except that the service receives the repeat mode directly
     * rather than through its playlist.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, mode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    private void showToast(String toastMessage) {
        if (toastMessage != null && toastMessage.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(toastMessage);
                toast.show();
            }
        }
    }

    /**
     * Shows pause instead of play only when playing is true and the service is on this playlist;
     * playback of another playlist leaves play showing. The buttons are looked up on first use.
     */
    void updateTransportButtons(boolean playing) {
        boolean playingPlaylist = playing && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play_button);
        }
        if (playButton != null) {
            if (playingPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause_button);
        }
        if (pauseButton != null) {
            if (playingPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes position current in the activity's playlist, hands that playlist to the service and
     * sends the play action with the index. The list adapter must already be set, because the item
     * is read from it. Without a bound service or an item at position, only the index changes.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioService != null && audioItem != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, Radio24199.this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
            startService(intent);

            // Cleared because refreshPlayerUi rewrites the status only when titleText is null, so
            // it picks up the new track's text.
            titleText = null;

            // When not yet bound, the same play intent also serves as the bind intent. Otherwise
            // the panel is refreshed immediately.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                refreshPlayerUi();
            }
        }
    }

    void setElapsedText(String elapsed) {
        if (elapsedText == null) {
            elapsedText = (TextView) findViewById(R.id.elapsed_text);
        }
        if (elapsedText != null) {
            elapsedText.setText(elapsed);
        }
    }

    // Runnable to advance the elapsed time during playback
    Runnable progressUpdater = new Radio24199ProgressUpdater(this);

    /**
     * Maps a RingtoneManager type to its label. Any other value throws IllegalArgumentException,
     * but setRingtone calls this only on its message paths.
     */
    private String typeLabel(int midType) {
        String typeLabel;
        switch (midType) {
            case RingtoneManager.TYPE_RINGTONE:
                typeLabel = getString(R.string.ringtone_type);
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                typeLabel = getString(R.string.notification_type);
                break;

            case RingtoneManager.TYPE_ALARM:
                typeLabel = getString(R.string.alarm_type);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + midType);
        }
        return typeLabel;
    }

    /**
     * Stores the text even when no title view exists, so it can still be saved and restored.
     */
    void setStatusText(String statusText) {
        this.statusText = statusText;
        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.now_playing_title);
        }
        if (titleText != null) {
            titleText.setText(statusText);
        }
    }

    /**
     * Asks the manager service to rebuild the playlist from the stream resource arrays and then
     * save it to the same JSON file that loadPlaylist reads. The playlist, built with name, modes
     * and owner, reaches the manager through its static setter before the intent is sent. The
     * result comes back as PLAYLIST_EXPANDED or ERROR while the refresh spinner shows. Repeat
     * starts OFF, and the current playlist mode is kept.
     */
    void expandPlaylist() {
        ExpandMode expandMode = ExpandMode.AUTOMATIC;
        PlaylistMode playlistMode = getPlaylistMode();
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24199_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this)
                .setName("Radio24199/radio_playlist_248543_260045_24199")
                .setExpandMode(expandMode)
                .setPlaylistMode(playlistMode)
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        if (playlist != null) {
            Radio24199_PlaylistManager.setPlaylist(playlist);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.stream_files);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.stream_titles);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.stream_descriptions);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.stream_types);

            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24199_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showActionProgress();
        } else {
            // Without a built playlist, the list is redrawn from the current one instead.
            Toast.makeText(this, R.string.playlist_not_created, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Prefers the activity's playlist, then the bound service's, and falls back to SEQUENTIAL when
     * neither exists.
     */
    PlaylistMode getPlaylistMode() {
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
     * Records the first visible row and its pixel top (0 when the list has no children) for
     * updateList, plus the playlist's player state and current index. Called from onPause and
     * before a refresh.
     */
    private void savePreferences() {
        final int listIndex = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        final int listTop = view == null ? 0 : view.getTop();
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // Remember the current state of playback
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True when the service is bound and isSamePlaylist matches its playlist, whatever the
     * playback state. The receivers and the panel refresh use this to ignore other playlists.
     */
    boolean isPlayingPlaylist() {
        boolean playing = false;
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            playing = playlist.isSamePlaylist(servicePlaylist);
        }
        return playing;
    }

    /**
     * False without the cache service or for a null or empty URI. Otherwise it checks whether the
     * cache's local file for that URI exists.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    /**
     * A device without a TelephonyManager counts as having telephony; only PHONE_TYPE_NONE reports
     * none.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Picks the share text in this order. First comes the service's now-playing text (unless it is
     * the stopped string), plus a remote item's URI. Next comes the activity playlist's current
     * item via describeItem. Last comes the app name. For example, a remote stream that is playing
     * gives share_body(title), a space and its URI.
     */
    private Intent createShareIntent() {
        String text = "";
        if (audioService != null && audioService.hasTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.stopped))) {
                text = getString(R.string.share_body, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Describe current track, even though it isn't playing
            text = describeItem(playlist.getCurrentItem());
        }
        if (text.length() == 0) {
            text = getString(R.string.share_body, ActionBarHelper.getAppName(this, themeStyle));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Puts the spinner into the refresh item when that item exists. Otherwise it sets
     * progressVisible, so onCreateOptionsMenu shows the spinner once the menu is built; the flag
     * also survives recreation in the bundle.
     */
    private void showActionProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.progress_action_view);
            progressVisible = false;
        } else {
            progressVisible = true;
        }
    }

    /**
     * Clears the spinner and the deferred flag, so a request made before the menu existed is
     * dropped as well.
     */
    void hideActionProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressVisible = false;
    }

    /**
     * Updates the panel only when the service is on this playlist. Position -1 shows 0:00. While
     * playing, progressUpdater is posted to run in 1 s on the elapsed view, and onStop removes it.
     */
    void refreshPlayerUi() {
        if (audioService != null && isPlayingPlaylist()) {
            if (audioService.hasTrack()) {
                if (titleText == null) {
                    setStatusText(audioService.getNowPlayingText());
                }
                int position = audioService.getPosition();
                if (position != -1) {
                    setElapsedText(TimeFormatter.format(position));
                } else {
                    setElapsedText(INITIAL_COUNTER_STRING);
                }
                if (audioService.isPlaying() && elapsedText != null) {
                    elapsedText.postDelayed(progressUpdater, 1000);
                }
            } else {
                setElapsedText(INITIAL_COUNTER_STRING);
            }
            updateTransportButtons(audioService.isPlaying());
        }
    }

    /**
     * Hands the activity's playlist to the manager through its static setter and asks it to write
     * Radio24199_playlist.json. PLAYLIST_SAVED reports back.
     */
    void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.action.SAVE", null, this, Radio24199_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24199_playlist.json");
        Radio24199_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    public Radio24199() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before super, which finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches each transport button by view id. Play hands the activity's playlist to the
     * service and starts at its current index, or at 0 with no playlist. Previous and next go to
     * the service only when it plays this playlist; otherwise they move the activity's selection
     * and redraw the rows without playing.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play_button) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(), null, Radio24199.this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
                    startService(intent);
                    Analytics.trackEvent("Radio", "Play", "Radio24199");
                }
            } else if (id == R.id.pause_button) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, Radio24199.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop_button) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, Radio24199.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev_button) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, Radio24199.this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.invalid_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next_button) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, Radio24199.this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(UpdateMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.invalid_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.shuffle_button) {
                // Toggles on the current mode: SEQUENTIAL becomes SHUFFLE, and any other mode
                // becomes SEQUENTIAL.
                PlaylistMode mode = getPlaylistMode();
                if (mode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.shuffle_off));
                }
            } else if (id == R.id.repeat_button) {
                // Cycle through off, repeat one, repeat all
                RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
                // The stored name drives the cycle, so this button and the repeat menu items share
                // one state.
                switch (mode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_one_track));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_tracks));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_off));
                        break;
                }
            }
        }
    }

    /**
     * The item id is the list row passed by onCreateContextMenu, and the group id is the action;
     * listOffset turns the row into a playlist index. Every known group returns true. Unknown
     * groups, and item id -1, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean handled;
        int position = menuItem.getItemId();
        if (position != -1) {
            position += listOffset;
            int requestCode = menuItem.getGroupId();
            switch (requestCode) {
                case ID_CONTEXT_MENU_RINGTONE:
                    if (ringtoneEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                    if (notificationEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case ID_CONTEXT_MENU_ALARM_SOUND:
                    if (alarmEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case ID_CONTEXT_MENU_SHARE:
                    // Shares one chosen track's description rather than createShareIntent's
                    // now-playing text, with the same app-name fallback.
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem item = playlist.getItem(position);
                            if (item != null) {
                                String text = describeItem(item);
                                if (text.length() == 0) {
                                    text = getString(R.string.share_body, ActionBarHelper.getAppName(this, themeStyle));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this, R.string.invalid_position, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.invalid_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                case ID_CONTEXT_MENU_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(position);
                        if (item != null) {
                            item.getTrackType().isStream();
                            // Stored before showDialog so that onPrepareDialog knows what to look
                            // up and the bundle can carry it.
                            pendingTrackItem = item;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;

                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item = playlist.getItem(position);
                        if (item != null) {
                            audioCacheService.cancelDownload(item.getUri());
                        }
                    }
                    break;

                case ID_CONTEXT_MENU_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(position);
                        // Only downloadable, non-stream items are fetched. With the cache bound
                        // the call is direct; otherwise an intent starts AudioCacheService with
                        // the same URI and an AUTOPLAY flag of false.
                        if (item != null && item.isDownloadable()) {
                            if (!item.getTrackType().isStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(item.getUri(), false, false);
                                } else {
                                    Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
                                    intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(position);
                        if (item != null && item.isDownloadable()) {
                            if (!item.getTrackType().isStream()) {
                                if (audioCacheService != null) {
                                    // The last argument matches the AUTOPLAY true sent by the
                                    // intent path below.
                                    audioCacheService.download(item.getUri(), false, true);
                                } else {
                                    Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
                                    intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                    startService(intent);
                                }
                                Analytics.trackEvent("Radio", "Play", "Radio24199");
                            }
                        }
                    }
                    break;

                case ID_CONTEXT_MENU_DELETE:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(position);
                        if (item != null) {
                            // Deletes the cached copy directly when the cache is bound, otherwise
                            // by a DELETE intent.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(item.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                case ID_CONTEXT_MENU_STREAM:
                    // STREAM and PLAY both go through playTrack.
                    playTrack(position);
                    Analytics.trackEvent("Radio", "Play", "Radio24199");
                    break;

                case ID_CONTEXT_MENU_PLAY:
                    playTrack(position);
                    Analytics.trackEvent("Radio", "Play", "Radio24199");
                    break;

                case ID_CONTEXT_MENU_PAUSE:
                    // Pause and stop act only on the row that is the current track of the playlist
                    // the service is playing.
                    if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        final Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;

                case ID_CONTEXT_MENU_STOP:
                    if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        final Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;

                case ID_CONTEXT_MENU_REWIND:
                    if (audioService != null && playlist != null) {
                        boolean refresh = false;
                        // On the service's current track, rewind restarts playback position and
                        // resets the cache priority. On any other row, only the priority is reset,
                        // and only when the cache is bound. The rows redraw in either case.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.rewind();
                            if (audioCacheService != null) {
                                audioCacheService.setPriority(playlist.getUri(position), 0);
                            }
                            refresh = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setPriority(playlist.getUri(position), 0);
                            refresh = true;
                        }
                        if (refresh) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;

                default:
                    return super.onContextItemSelected(menuItem);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * Sets up the panel and listeners, restores dialog and spinner state from the bundle, then
     * obtains a playlist. A non-expandable playlist is built straight from the resource arrays and
     * shown. An expandable one is loaded through the manager, whose broadcast fills the list
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio24199_audio_activity);

        ViewStub stub = (ViewStub) findViewById(R.id.now_playing_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.now_playing_panel);
            // -1 is View.NO_ID, so the inflated panel keeps its own layout id instead of taking
            // one from the stub.
            stub.setInflatedId(-1);
            View now_playing_panel = stub.inflate();
            if (now_playing_panel == null) {
                stub.setVisibility(View.GONE);
            } else {
                // Set text color in just-inflated view
                TextView titleText = (TextView) now_playing_panel.findViewById(R.id.now_playing_title);
                if (titleText != null) {
                    try {
                        // If parsing fails, the layout's own text color stays.
                        titleText.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ignore) {
                    }
                }
            }
        }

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

        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false, sThemeHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }

        ListView listView = getListView();
        // The list's long-press menu comes from onCreateContextMenu.
        registerForContextMenu(listView);

        albumArt = (ImageView) findViewById(R.id.album_art_small);
        if (albumArt != null) {
            ImageLoader.loadImage(albumArt, getResources(), R.drawable.music_137x137);
        }

        final View nowPlayingPanel = findViewById(R.id.now_playing_panel);
        if (nowPlayingPanel != null) {
            // ARGB: alpha 0x7F is about half opacity over a dark grey.
            nowPlayingPanel.setBackgroundColor(0x7F333333);
        }

        boolean gettingTrackInfo = false;
        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A saved item means a lookup was under way when the activity was recreated.
            gettingTrackInfo = pendingTrackItem != null;

            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");

            if (statusText != null) {
                setStatusText(statusText);
            }

            // Restored before the options menu is built, so onCreateOptionsMenu can show a
            // deferred spinner.
            progressVisible = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            refreshActionPending = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        initialScrollPending = false;
        if (!Radio24199_PlaylistManager.isLoaded(this)) {
            int trackTypesResId = R.array.stream_types;
            int titlesResId = R.array.stream_titles;
            int filesResId = R.array.stream_files;

            playlistExpandable = Playlist.isExpandable(this, trackTypesResId, filesResId);
            if (playlistExpandable) {
                refreshActionPending = true;
                // While track info was being shown or looked up, the max age is 0 instead of one
                // day.
                loadPlaylist(gettingTrackInfo || showingTrackInfo ? 0 : MAX_AGE_MILLISECS);
            } else {
                // Non-expandable: the playlist comes straight from the resource arrays and is
                // shown synchronously.
                playlist = new PlaylistBuilder(this)
                        .setName("Radio24199/radio_playlist_248543_260045_24199")
                        .setResources(this, filesResId, titlesResId, R.array.stream_descriptions, trackTypesResId)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                updateList(listView);
            }
        } else {
            // On a fresh start with a playlist already loaded, this recomputes whether the refresh
            // item is needed; after recreation, the bundle values stand.
            if (savedInstanceState == null) {
                final int trackTypesResId = R.array.stream_types;
                final int filesResId = R.array.stream_files;
                playlistExpandable = Playlist.isExpandable(this, trackTypesResId, filesResId);
                refreshActionPending = playlistExpandable;
            }

            if (Radio24199_PlaylistManager.isExpanding(this)) {
                // Display the refresh progress icon
                showActionProgress();
            }
        }

        // Volume adjustment with hardware buttons controls the music volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this);

        AppSetup.init(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Offers entries only for a valid playlist index. Each entry uses the action as its group and
     * the raw list row as its item id, which onContextItemSelected offsets again. Track info
     * appears only when the row's item exists, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.titleTrackInfo);
            } else {
                menu.setHeaderTitle(R.string.invalid_track);
            }
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.ringtone);
            }
            if (notificationEnabled) {
                menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.notification_sound);
            }
            if (alarmEnabled) {
                menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.alarm_sound);
            }
            if (shareEnabled) {
                menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share);
            }
        }
    }

    /**
     * Builds each managed dialog once per id; onPrepareDialog fills its contents each time it is
     * shown. The track info dialog inflates a fresh trackInfoView, and bindTrackInfo's
     * removeDialog forces that to happen again.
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
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_info_dialog, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.audio_info_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Radio24199ClickListener(this))
                        .setOnCancelListener(new Radio24199CancelListener(this))
                        .create();
                break;

            case DIALOG_GETTING_TRACK_INFO:
                progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.retrieving_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Radio24199TaskCancelListener(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Share and refresh items are removed unless enabled. When refresh is kept, a spinner
     * requested before the menu existed is shown now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        if (shareMenuEnabled) {
            MenuItem actionItem = menu.findItem(R.id.menu_item_share);
            if (actionItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) actionItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.a("share_history.xml");
                    shareActionProvider.a(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.menu_item_share);
        }

        ActionBarHelper.inflateMenu(inflater, menu);

        if (refreshActionPending) {
            refreshMenuItem = menu.findItem(R.id.menu_item_refresh_stream);
            if (progressVisible) {
                showActionProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.menu_item_refresh_stream);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any track info lookup, stops the blink timer, drops the service reference and clears
     * the album art drawables.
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
        pendingTrackItem = null;

        if (positionTimer != null) {
            positionTimer.stop();
        }

        audioService = null;
        if (albumArt != null) {
            albumArt.setImageDrawable(null);
            albumArt.setBackgroundDrawable(null);
            albumArt = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Plays the tapped row's playlist index; a negative index after the offset is ignored.
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent("Radio", "Play", "Radio24199");
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Handles this screen's items first, then lets ActionBarHelper and then the superclass try
     * anything unhandled. The playlist mode items leave handled false, so they reach those
     * fallbacks after applying the mode. The repeat items count as handled only when a playlist
     * exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.stop_button:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, Radio24199.this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;

            case R.id.menu_item_share:
                startActivity(createShareIntent());
                handled = true;
                break;

            case R.id.menu_item_refresh_stream:
                // The list position is saved first, so updateList can restore it once the expanded
                // playlist arrives.
                savePreferences();
                expandPlaylist();
                handled = true;
                Analytics.trackEvent("Radio", "Refresh", "Radio24199");
                Analytics.trackEvent("Radio", "Refresh", null);
                break;

            case R.id.sequential_mode:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;

            case R.id.shuffle_mode:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;

            case R.id.repeatModeOff:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeatModeRepeatOne:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeatModeRepeatAll:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            case R.id.menu_item_edit_playlist:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                // The playlist is not editable here; this item always shows the message.
                Toast.makeText(this, R.string.playlist_not_editable, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }
        if (!handled) {
            handled = ActionBarHelper.handleMenuItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Saves the list position and playback info on every pause, and resets configChanging, which
     * onRetainNonConfigurationInstance sets.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        savePreferences();
        configChanging = false;
    }

    // Called right before dialog is shown
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_LOADING:
                break;

            case DIALOG_TRACK_INFO:
                // The fields are applied only while showingTrackInfo is true; otherwise the view
                // keeps its previous contents.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView text = (TextView) trackInfoView.findViewById(R.id.audio_info_title);
                    if (text != null) {
                        if (trackTitle != null && trackTitle.length() > 0) {
                            text.setText(trackTitle);
                        } else {
                            // The title row alone stays visible with a placeholder; every other
                            // row with no value is hidden.
                            text.setText(getString(R.string.not_available));
                        }
                    }
                    final View albumIcon = trackInfoView.findViewById(R.id.icon_album);
                    final View albumHeader = trackInfoView.findViewById(R.id.header_album);
                    text = (TextView) trackInfoView.findViewById(R.id.audio_info_album);
                    if (trackAlbum != null && trackAlbum.length() > 0) {
                        if (albumIcon != null) {
                            albumIcon.setVisibility(View.VISIBLE);
                        }
                        if (albumHeader != null) {
                            albumHeader.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(trackAlbum);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumIcon != null) {
                            albumIcon.setVisibility(View.GONE);
                        }
                        if (albumHeader != null) {
                            albumHeader.setVisibility(View.GONE);
                        }
                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    final View artistIcon = trackInfoView.findViewById(R.id.icon_artist);
                    final View artistHeader = trackInfoView.findViewById(R.id.header_artist);
                    text = (TextView) trackInfoView.findViewById(R.id.audio_info_artist);
                    if (trackArtist != null && trackArtist.length() > 0) {
                        if (artistIcon != null) {
                            artistIcon.setVisibility(View.VISIBLE);
                        }
                        if (artistHeader != null) {
                            artistHeader.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(trackArtist);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistIcon != null) {
                            artistIcon.setVisibility(View.GONE);
                        }
                        if (artistHeader != null) {
                            artistHeader.setVisibility(View.GONE);
                        }
                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    final View yearIcon = trackInfoView.findViewById(R.id.icon_year);
                    final View yearHeader = trackInfoView.findViewById(R.id.header_year);
                    text = (TextView) trackInfoView.findViewById(R.id.audio_info_year);
                    if (trackYear != null && trackYear.length() > 0) {
                        if (yearIcon != null) {
                            yearIcon.setVisibility(View.VISIBLE);
                        }
                        if (yearHeader != null) {
                            yearHeader.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(trackYear);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearIcon != null) {
                            yearIcon.setVisibility(View.GONE);
                        }
                        if (yearHeader != null) {
                            yearHeader.setVisibility(View.GONE);
                        }
                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    final View shoutcastIcon = trackInfoView.findViewById(R.id.icon_shoutcast);
                    final View shoutcastHeader = trackInfoView.findViewById(R.id.header_shoutcast);
                    text = (TextView) trackInfoView.findViewById(R.id.audio_info_shoutcast);
                    if (trackShoutcast != null && trackShoutcast.length() > 0) {
                        if (shoutcastIcon != null) {
                            shoutcastIcon.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastHeader != null) {
                            shoutcastHeader.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(trackShoutcast);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastIcon != null) {
                            shoutcastIcon.setVisibility(View.GONE);
                        }
                        if (shoutcastHeader != null) {
                            shoutcastHeader.setVisibility(View.GONE);
                        }
                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    final View descriptionIcon = trackInfoView.findViewById(R.id.icon_description);
                    final View descriptionHeader = trackInfoView.findViewById(R.id.header_description);
                    text = (TextView) trackInfoView.findViewById(R.id.audio_info_description);
                    if (trackDescription != null && trackDescription.length() > 0) {
                        if (descriptionIcon != null) {
                            descriptionIcon.setVisibility(View.VISIBLE);
                        }
                        if (descriptionHeader != null) {
                            descriptionHeader.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(trackDescription);
                            text.setVisibility(View.VISIBLE);

                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scroll_view);
                            if (scrollView != null) {
                                // Posted rather than run now, so it executes after this callback
                                // returns and the dialog's views exist on screen.
                                scrollView.post(new Radio24199ScrollRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionIcon != null) {
                            descriptionIcon.setVisibility(View.GONE);
                        }
                        if (descriptionHeader != null) {
                            descriptionHeader.setVisibility(View.GONE);
                        }
                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case DIALOG_GETTING_TRACK_INFO:
                final AudioItem item = pendingTrackItem;
                if (item != null) {
                    // Streams are looked up by URI with ArtworkTask, asset items through a file
                    // descriptor, and other items with RemoteInfoTask. Each task is kept in
                    // trackInfoTask so that onDestroy can cancel it.
                    if (item.getTrackType().isStream()) {
                        pendingTrackItem = item;
                        final Radio24199TrackInfoListener listener = new Radio24199TrackInfoListener(this, item);
                        final ArtworkTask task = new ArtworkTask(listener);
                        trackInfoTask = task;
                        task.execute(item.getUri());
                    } else {
                        pendingTrackItem = item;
                        Radio24199MetadataListener listener = new Radio24199MetadataListener(this, item);
                        if (item.isAsset()) {
                            AssetFileDescriptor fileDescriptor = null;
                            final AssetMediaMetadataTask task = new AssetMediaMetadataTask(listener);
                            trackInfoTask = task;
                            try {
                                String filename = item.getUri();
                                String audioFolder = (playlist != null) ? playlist.getFolder() : null;
                                // Asset paths are relative to the playlist folder. For example,
                                // folder music and URI a.mp3 open music/a.mp3; a null or empty
                                // folder uses the URI as it is.
                                if (audioFolder != null && !"".equals(audioFolder)) {
                                    filename = audioFolder + "/" + filename;
                                }
                                fileDescriptor = getAssets().openFd(filename);
                                task.execute(fileDescriptor);
                            } catch (IOException exception) {
                                exception.printStackTrace();
                                trackInfoTask = null;
                                pendingTrackItem = null;
                                if (handler != null) {
                                    handler.post(new Radio24199TrackInfoErrorRunnable(this, item));
                                }
                            }
                        } else {
                            final RemoteInfoTask trackInfoTask = new RemoteInfoTask(listener);
                            this.trackInfoTask = trackInfoTask;
                            trackInfoTask.execute(item.getUri());
                        }
                    }
                } else {
                    if (handler != null) {
                        // With no item to look up, the dialog still opens, and the error message
                        // is posted.
                        handler.post(new Radio24199ErrorToastRunnable(this));
                    }
                    // Report that there was no item to look up
                    Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
                }
                break;

            case DIALOG_ABOUT:
                AboutDialog.updateAdsVisibility(dialog);
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For an expandable playlist, acts on the manager's last outcome. An EXPANDED status starts a
     * new expansion, and a SAVED one reloads with a one-day max age. Other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();

            PlaylistStatus playlistStatus = Radio24199_PlaylistManager.getStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    // Restore UI state from saved instance
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        listState = state.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // Applied once and cleared, so later resumes keep the user's own scroll position.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    // Remember that the activity is being recreated for a configuration change
    @Override
    public Object onRetainNonConfigurationInstance() {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    // Save UI state changes to the savedInstanceState.
    // This bundle will be passed to onCreate if the process is
    // killed and restarted.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the position of the list on screen
        super.onSaveInstanceState(savedInstanceState);
        // Writes the keys that onCreate reads back. The dialog scroll is read from the live view
        // only while it shows; otherwise no scroll key is written, and onCreate restores 0.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable(LIST_STATE, listState);

        if (pendingTrackItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View trackInfoScrollView = trackInfoView.findViewById(R.id.scroll_view);
            if (trackInfoScrollView != null) {
                trackInfoScrollY = trackInfoScrollView.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString("TrackInfoTitle", trackTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackArtist);
        savedInstanceState.putString("TrackInfoYear", trackYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackDescription);

        savedInstanceState.putBoolean("StartProgressWhenActionReady", progressVisible);
        savedInstanceState.putBoolean("NeedRefreshAction", refreshActionPending);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // Binds the audio and cache services and registers the three receivers, each guarded
        // against doubling up on repeated starts. It then refreshes the panel from whatever
        // service state is known.
        super.onStart();

        ActivityLifecycleHelper.onStart(this);

        ActionBarHelper.updateTheme(getSupportActionBar(), themeStyle);

        streamType = PodcastPreferences.getPlaybackSource(this);

        // Bind to the audio service
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent serviceIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound whenever its binding is not marked ready.
        if (!serviceReady) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio24199AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio24199SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio24199PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // The service may not be bound yet at this point, in which case refreshPlayerUi does
        // nothing.
        refreshPlayerUi();

        Analytics.startSession(this, "Radio");
    }

    @Override
    protected void onStop() {
        // Undoes onStart. It saves an expandable playlist the manager does not hold as current,
        // cancels the refresh task, unbinds whatever was bound or requested, unregisters the
        // receivers and removes the progress updater.
        super.onStop();

        if (playlistExpandable) {
            if (!Radio24199_PlaylistManager.isCurrent(this)) {
                savePlaylist();
            }
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        // Unbind from the service.
        if (serviceBound || bindRequested) {
            // Unbinding also covers a request that has not connected yet, and both flags are reset
            // for the next onStart.
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (serviceReady || cacheBindRequested) {
            unbindService(cacheConnection);
            serviceReady = false;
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

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // The dropped view references are looked up again on next use.
        titleText = null;
        seekBar = null;
        if (elapsedText != null) {
            elapsedText.removeCallbacks(progressUpdater);
        }

        hideActionProgress();

        ActivityLifecycleHelper.onStop(this);

        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService s = audioService;
    }

    /**
     * The repeat mode a bound service's playlist is given. Loaded playlists start with
     * RepeatMode.OFF as well.
     */
    static RepeatMode getRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Kept for its callers; the playback state reaches the screen through refreshPlayerUi.
     */
    static void refreshDisplay() {
    }

    /**
     * A paused player on this playlist blinks its elapsed time, as the Paused broadcast does.
     */
    static void restorePausedState(Radio24199 radio) {
        if (radio.positionTimer != null) {
            radio.positionTimer.start();
        }
    }

    /**
     * Shows the list (and plays its first track once, when asked to) now that the service is bound.
     */
    static void showPlaylist(Radio24199 radio) {
        radio.updateList(radio.getListView());
    }

    /**
     * Requires a playlist; scrolls the list to its current index.
     */
    static void scrollToCurrent(Radio24199 radio) {
        radio.getListView().setSelection(radio.playlist.getCurrentIndex());
    }

    /**
     * From now on, download and delete fall back to service intents, and isCached returns false
     * until the cache binds again.
     */
    static void onCacheDisconnected(Radio24199 radio) {
        radio.audioCacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void clearInfoTask(Radio24199 radio) {
        radio.trackInfoTask = null;
        radio.pendingTrackItem = null;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void bindTrackInfo(Radio24199 radio) {
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void updateTrackInfoViews(Radio24199 radio) {
        radio.trackInfoScrollY = 0;
    }

    /**
     * The service's current track keeps its cached copy.
     */
    boolean isProtected(String key) {
        // False when no service is bound or it has no current item.
        AudioItem current = (audioService != null) ? audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(key);
    }
}
