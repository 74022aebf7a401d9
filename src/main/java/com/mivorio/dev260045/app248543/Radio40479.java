/*
 * Runs the radio playlist screen: it builds or loads a playlist, shows it as a list, and drives
 * playback through a bound audio service and a separate audio cache service. onStart binds both
 * services and registers three receivers, and onStop saves, unbinds and unregisters, so broadcasts
 * reach the screen only between those two calls. The playlist either comes straight from resource
 * arrays or, when it can expand, from the playlist manager service, whose results arrive as
 * broadcasts plus a static holder. Play, pause and skip requests go to the audio service as
 * intents, and its state, position and text broadcasts flow back to update the buttons, counter
 * and now-playing text. The list's context menu serves track info dialogs, ringtone setting and
 * sharing.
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

public class Radio40479 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Category name passed with every Analytics event and with the session started in onStart.
     */
    private static final String ACTIVITY_TYPE = "Radio";

    /**
     * Shared preferences file that holds the persisted REPEAT_MODE and PLAYLIST_MODE names.
     */
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

    private static final String PLAYLIST = "PLAYLIST";
    public static final String REPEAT_MODE = "REPEAT_MODE";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";

    private static final String TAG = "AudioActivity";

    /**
     * Context menu group ids. onContextItemSelected switches on the group, while the item id
     * carries the list row.
     */
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;

    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

    /**
     * Groups handled by onContextItemSelected for download, cache and per-row playback control.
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
     * Ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final int EPISODE_ACTIVITY_RESULT = 1;
    /**
     * Bundle key for the list view's saved scroll state. It is read in onRestoreInstanceState and
     * applied later in onResume.
     */
    private static final String LIST_STATE = "listState";
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    /**
     * The same value is sent as the PLAYER_TYPE extra to the audio service and passed to
     * setVolumeControlStream in onCreate.
     */
    private static final int mPlayerType = 3;
    private static final String INITIAL_COUNTER_STRING = "0:00";

    /**
     * Display rotation recorded at the end of onCreate; -1 until then.
     */
    private int rotation = -1;
    private boolean retainingConfig;
    private Parcelable listState;
    /**
     * Repeating blink task for the counter. The Paused broadcast starts it; Preparing, Playing,
     * Stopped and onDestroy stop it.
     */
    RepeatingTask counterTimer = new RepeatingTask(new BlinkIndicatorRunnable2(this));
    private MenuItem refreshMenuItem;
    private boolean playlistExpandable;

    private static boolean sFirstRun = true;

    /**
     * When set, the next refreshList call with both a playlist and a service plays track 0 if the
     * service is idle or busy with another playlist, then clears the flag. onCreate always resets
     * it.
     */
    boolean refreshPending;

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. Sent as MAX_AGE_MILLISECS for a
     * normal launch load and for a reload in onRestart.
     */
    static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
    private boolean canShare = true;

    private RefreshAudioCacheTaskB2 playlistLoadTask;
    RefreshAudioCacheTaskB2 cacheCreationTask;
    /**
     * The running track info lookup. onDestroy cancels it, and clearTrackInfo drops it when the
     * lookup ends.
     */
    Cancellable infoLoadTask;

    /**
     * The screen's playlist. Manager broadcasts replace it wholesale, and playback hands it to the
     * audio service.
     */
    Playlist playlist;
    /**
     * Track info dialog contents. They are saved in onSaveInstanceState and restored in onCreate
     * so the dialog survives recreation, and each empty one hides its row in onPrepareDialog.
     */
    boolean showingTrackInfo;
    boolean trackInfoRequested = false;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    private static ThemeHelper sThemeManager = new ThemeHelper();

    /**
     * Set when the refresh spinner is asked for before the options menu exists, so
     * onCreateOptionsMenu can show it later. It is saved across recreation.
     */
    private boolean startProgressWhenReady;

    /**
     * These three flags gate both the context menu entries in onCreateContextMenu and the matching
     * handlers in onContextItemSelected.
     */
    private boolean canSetRingtone = false;

    private boolean canSetNotification = false;

    private boolean canSetAlarm = false;

    /**
     * Scroll offset of the track info description. It is saved with the bundle while the dialog
     * view exists, and prepareTrackInfo resets it to 0.
     */
    int trackInfoScrollY;
    /**
     * The track whose info is being fetched. It is saved as GettingTrackInfo, and when it is
     * restored in onCreate, loadPlaylist gets a max age of 0 instead of one day.
     */
    AudioItem pendingTrackItem;
    /**
     * Re-read from preferences in every onStart.
     */
    private PlaybackSource playbackSource = PlaybackSource.STREAM;

    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. It follows whether the playlist
     * can expand and is saved across recreation.
     */
    private boolean needRefreshAction;

    private Radio40479$PlaylistManagerReceiver playlistReceiver;
    private Radio40479$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Added to list positions to get playlist indexes. List clicks and context menu items both
     * apply it.
     */
    private int listOffset;

    /**
     * The bound audio service. onDestroy clears it, and most methods here check it for null before
     * sending intents.
     */
    AudioService audioService;
    /**
     * -1 means the theme is not resolved yet; onCreate fills it from ActionBarHelper.
     */
    int themeId = -1;
    private Radio40479$AudioServiceReceiver audioServiceReceiver;

    private Toast statusToast = null;

    private View trackInfoView;
    /**
     * Checked with cacheBinding. onStart binds the cache service only while this is false, and
     * onStop unbinds when either flag is set, then clears both.
     */
    boolean pendingRestart;
    /**
     * serviceBinding marks a bind request and serviceConnected a connection. onStart binds only
     * when neither is set, playTrack binds whenever not connected, and onStop unbinds if either is
     * set and clears both.
     */
    boolean serviceConnected = false;
    private boolean serviceBinding = false;
    private boolean cacheBinding = false;
    private boolean showShareAction = false;
    /**
     * Created with the activity. It runs the track info fallback and error runnables after
     * onPrepareDialog returns instead of inside it.
     */
    private final Handler uiHandler = new Handler();
    AudioCacheService audioCacheService;
    private ServiceConnection audioServiceConnection = new AudioServiceConnection13(this);
    private ServiceConnection cacheServiceConnection = new AudioCacheServiceConnection(this);

    /**
     * The view fields are looked up lazily. onStop nulls nowPlayingView and seekBar so the next
     * use finds them in the layout again.
     */
    TextView counterView;
    private TextView nowPlayingView;
    private ImageView albumArtView;
    SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * The last text passed to setNowPlayingText, kept even when no view exists. It is saved across
     * recreation and compared with the loading message before the text is blanked.
     */
    String statusText;
    /**
     * Updates the elapsed time counter while a track is playing.
     */
    Runnable counterUpdater = new ProgressUpdateRunnable6(this);

    /**
     * Builds share text as "title (artist, album, year)" with empty parts left out, e.g. title
     * "Song", no artist, album "A", year "1999" gives "Song (A, 1999)". A remote track gets its
     * URI appended after a space. A track without a title uses only its URI, or an empty string
     * when that is missing too. Whatever is built goes through the share_label_with_title format.
     */
    private String buildTrackTitle(AudioItem track) {
        String result = "";

        if (track != null) {
            result = track.getTitle();
            if (result != null && result.length() > 0) {
                String artist = track.getArtist();
                String album = track.getAlbum();
                String year = track.getYear();

                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                // The parentheses are added only when at least one of artist, album and year is
                // non-empty, and commas go only between parts that are present.
                if (hasArtist || hasAlbum || hasYear) {
                    result += " (";
                    if (hasArtist) {
                        result += artist;
                        if (hasAlbum) {
                            result += ", " + album;
                        }
                        if (hasYear) {
                            result += ", " + year;
                        }
                    } else if (hasAlbum) {
                        result += album;
                        if (hasYear) {
                            result += ", " + year;
                        }
                    } else if (hasYear) {
                        result += year;
                    }
                    result += ")";
                }

                // The title is non-empty on this branch, so the URI of a remote track always
                // follows a space.
                if (track.isRemote()) {
                    if (result.length() > 0) {
                        result += " ";
                    }
                    result += track.getUri();
                }
            } else {
                result = track.getUri();
                if (result != null && result.length() > 0) {
                    result = track.getUri();
                } else {
                    result = "";
                }
            }
        }

        // A null track reaches here with an empty result and is still formatted.
        return getString(R.string.share_label_with_title, result);
    }

    /**
     * Hands a track to SetRingtoneService to set as the given sound type. External storage
     * must be mounted. Streams are refused, and the ringtone type is refused on devices with
     * no phone. Every refusal shows a toast instead of throwing.
     */
    private void setAsRingtone(final int position, final int type) {
        // Each refusal returns by way of a toast, checked in order: storage not mounted, no
        // playlist, no track at the position, a stream track, and finally the ringtone type on a
        // device without a phone.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem track = null;
                // An out-of-range position leaves track null and leads to the
                // voice_not_created_error toast.
                if (playlist.isValidIndex(position)) {
                    track = playlist.getItem(position);
                }

                if (track != null) {
                    if (track.getTrackType().isStream()) {
                        Toast.makeText(this,
                            getString(R.string.ringtone_no_name_error, getRingtoneTypeName(type)),
                            Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this,
                            R.string.no_phone_error,
                            Toast.LENGTH_LONG).show();
                    } else {
                        // The service gets the track, the playlist's folder and the
                        // RingtoneManager type. Its outcome comes back as the RINGTONE_SET or
                        // ERROR broadcast that the ringtone receiver listens for.
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", track);
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                getString(R.string.cannot_set_ringtone_error, getRingtoneTypeName(type)),
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist file, passing the maximum age as
     * given. The answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED to the playlist
     * receiver.
     */
    private void loadPlaylist(final long maxAgeMillis) {
        final Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.action.LOAD", null, this, Radio40479_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40479_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the list adapter on the first call and afterwards swaps the playlist into the
     * existing one. It then restores the scroll position saved by saveListPosition, using row 0
     * and offset 0 when nothing was saved. A null list does nothing at all.
     */
    void refreshList(final ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.radio_40479_row));
            } else {
                final PlaylistAdapter currentAdapter = (PlaylistAdapter) getListAdapter();
                if (currentAdapter != null) {
                    currentAdapter.setPlaylist(playlist);
                }
            }

            final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                final int index = prefs.getInt("listIndex", 0);
                final int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Once the playlist and the service both exist, the pending auto-play is checked and
            // the flag is cleared whether or not playback started, so it fires at most once.
            if (refreshPending && playlist != null && audioService != null) {
                final boolean isMyPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

                if (audioService.isIdle() ||
                        (audioService.isActive() && !isMyPlaylist)) {
                    playTrack(0);
                }
                refreshPending = false;
            }
        }
    }

    /**
     * Applies the mode to the screen's playlist and to whatever playlist the service holds, then
     * stores the mode's name under PLAYLIST_MODE so getPlaylistMode can fall back to it. A null or
     * empty message shows no toast, which is how the options menu calls it.
     */
    private void setPlaylistMode(final PlaylistMode mode, final String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }

        Playlist activePlaylist = null;
        if (audioService != null) {
            activePlaylist = audioService.getPlaylist();
        }

        if (activePlaylist != null) {
            activePlaylist.setPlaylistMode(mode);
        }

        // Persist playlist mode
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
     * Sends the repeat mode to the service and the screen's playlist, and stores it under
     * REPEAT_MODE, which the repeat button reads to pick the next mode. A null or empty message
     * shows no toast.
     */
    private void setRepeatMode(final RepeatMode mode, final String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        // Persist repeat mode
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
     * Reuses a single Toast, so a quick series of mode changes replaces the shown text instead of
     * queueing one toast after another.
     */
    private void showToast(final String message) {
        if (message != null && message.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    /**
     * Shows exactly one of play and pause. Pause shows only when playing is true and the service
     * holds this screen's playlist, so playback of another playlist still shows play here. Buttons
     * are looked up lazily and a missing one is skipped.
     */
    void updatePlayPauseButtons(final boolean playing) {
        final boolean showPause = playing && isPlayingThisPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.audioPlayButton);
        }

        if (playButton != null) {
            if (showPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.audioPauseButton);
        }

        if (pauseButton != null) {
            if (showPause) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the given URI has already been downloaded to the audio cache.
     */
    boolean isCached(final String uri) {
        // False while the cache service is unbound, or when the URI is null or empty, whether or
        // not a file exists.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    /**
     * Looks the counter view up on first use; without one in the layout, the text is dropped.
     */
    void setCounterText(final String text) {
        if (counterView == null) {
            counterView = (TextView) findViewById(R.id.audioCounterText);
        }

        if (counterView != null) {
            counterView.setText(text);
        }
    }

    /**
     * Selects the position in the playlist, hands the playlist to the service and sends the
     * service's play action with TRACK_INDEX. The track is read from the list adapter, so the
     * adapter must already exist. Without a bound service, nothing is sent even though the
     * playlist index has moved.
     */
    private void playTrack(final int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioItem selectedTrack = (AudioItem) getListAdapter().getItem(position);
        if (selectedTrack != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);
                final Intent startBackgroundIntent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
                startBackgroundIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
                startService(startBackgroundIntent);
                // Clearing the view reference makes updateNowPlaying fetch the now-playing text
                // from the service again.
                nowPlayingView = null;
                // The play intent doubles as the bind intent when no connection exists yet. Once
                // connected, the display is refreshed at once.
                if (!serviceConnected) {
                    serviceBinding = true;
                    bindService(startBackgroundIntent, audioServiceConnection, BIND_AUTO_CREATE);
                } else {
                    updateNowPlaying();
                }
            }
        }
    }

    /**
     * Hands a freshly loaded playlist to the audio service, keeping the service's current
     * track selected when both playlists describe the same tracks.
     */
    void syncServicePlaylist(final Playlist newPlaylist) {
        // Without a service or a new playlist, nothing is handed over. When the service holds no
        // playlist, the new one is given to it with no selection or state copied.
        if (audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();

                // When the service playlist isIdentical to the screen's current one, the selection
                // logic is skipped and only the playback state is copied.
                if (!servicePlaylist.isIdentical((Object) playlist)) {
                    // A service holding a different playlist keeps it: the method returns before
                    // setPlaylist.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }

                    int servicePlaylistSelection = servicePlaylist.getCurrentIndex();
                    // The service's stored index is trusted only if it points at the item the
                    // service is actually playing. Otherwise the current item is searched in the
                    // new playlist, first as an item and then by URI. For example, a stored index
                    // of 3 holding another item, with the current item found at 5 in the new list,
                    // selects 5.
                    if (servicePlaylistSelection == -1
                            || !AudioItem.isSame(servicePlaylist.getItem(servicePlaylistSelection), audioService.getCurrentItem())) {
                        AudioItem currentTrack = audioService.getCurrentItem();
                        if (currentTrack != null) {
                            servicePlaylistSelection = newPlaylist.indexOf(currentTrack);
                            if (servicePlaylistSelection == -1) {
                                servicePlaylistSelection = newPlaylist.indexOfUri(currentTrack.getUri());
                            }
                        } else {
                            servicePlaylistSelection = -1;
                        }
                    }

                    // -1 or an out-of-range index leaves the new playlist's selection as it was.
                    if (newPlaylist.isValidIndex(servicePlaylistSelection)) {
                        newPlaylist.setCurrentIndex(servicePlaylistSelection);
                    }
                }

                // Copies the service's playback state so the new playlist's rows match what is
                // playing.
                newPlaylist.setPlaybackState(audioService.getState());
            }

            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * statusText is updated even when the view is missing, so the text still survives recreation
     * through the bundle.
     */
    void setNowPlayingText(final String text) {
        statusText = text;

        if (nowPlayingView == null) {
            nowPlayingView = (TextView) findViewById(R.id.audioNowPlayingText);
        }

        if (nowPlayingView != null) {
            nowPlayingView.setText(text);
        }
    }

    /**
     * Returns the display name for a RingtoneManager type. Any type other than ringtone,
     * notification or alarm throws IllegalArgumentException; every call here passes one of those
     * three.
     */
    private String getRingtoneTypeName(int type) {
        String result = null;

        switch (type) {
            case (RingtoneManager.TYPE_RINGTONE): {
                result = getString(R.string.set_ringtone_label2);
                break;
            }

            case (RingtoneManager.TYPE_NOTIFICATION): {
                result = getString(R.string.set_notification_sound_label2);
                break;
            }

            case (RingtoneManager.TYPE_ALARM): {
                result = getString(R.string.set_alarm_sound_label2);
                break;
            }

            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }

        return result;
    }

    /**
     * Puts a playlist built without resource arrays into the manager's static holder. It then asks
     * the manager to fill it from the four resource arrays and save it to the JSON file, and
     * PLAYLIST_EXPANDED or ERROR reports the outcome. The local variable shadows the field, so the
     * screen's playlist changes only when that broadcast arrives.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio40479_PlaylistManager.class);

        final Playlist playlist = new PlaylistBuilder(this)
                .setName("Radio40479/radio_playlist_248543_260045_40479")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if (playlist != null) {
            Radio40479_PlaylistManager.setPlaylist(playlist);

            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio_40479_files);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio_40479_titles);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio_40479_descriptions);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio_40479_track_types);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40479_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(intent);
            showRefreshAction();
        } else {
            Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * Prefers the screen's playlist, then the service, then the name saved under PLAYLIST_MODE,
     * and defaults to SEQUENTIAL when nothing was saved.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode result = null;

        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlaylistMode();
            } else if (audioService != null) {
                result = audioService.getPlaylistMode();
            } else {
                final SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
                final String saved = prefs != null ? prefs.getString(PLAYLIST_MODE, null) : null;
                result = saved != null ? PlaylistMode.valueOf(saved) : PlaylistMode.SEQUENTIAL;
            }
        }

        return result;
    }

    /**
     * Stores the first visible row and its pixel offset from the top (0 when no row is laid out),
     * for refreshList to read back as listIndex and listTop. The player state and current index
     * are added when a playlist exists.
     */
    private void saveListPosition() {
        final int listIndex = getListView().getFirstVisiblePosition();
        final View topRow = getListView().getChildAt(0);
        final int listTop = topRow == null ? 0 : topRow.getTop();

        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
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
     * False whenever the service is unbound or the screen has no playlist; otherwise
     * isSamePlaylist decides against the service's playlist.
     */
    final boolean isPlayingThisPlaylist() {
        boolean result = false;

        if (audioService != null) {
            final Playlist activePlaylist = audioService.getPlaylist();
            result = playlist != null && playlist.isSamePlaylist(activePlaylist);
        }

        return result;
    }

    /**
     * A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE counts as none.
     */
    private boolean hasPhoneService() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * With an active service, shares its now-playing text, skipped while it is the loading
     * message, plus the URI of a remote current track. Otherwise it shares the screen's selected
     * track through buildTrackTitle. If that leaves an empty summary, the app name is shared
     * instead.
     */
    private Intent createShareIntent() {
        String summary = "";
        String info = null;

        if (audioService != null && audioService.isActive()) {
            info = audioService.getNowPlayingText();
            if (info != null && info.length() > 0) {
                if (!info.equals(getString(R.string.loading_message))) {
                    summary = getString(R.string.share_label_with_title, info);
                }
            }

            AudioItem currentTrack = audioService.getCurrentItem();

            if (currentTrack != null) {
                if (currentTrack.isRemote()) {
                    if (summary.length() > 0) {
                        summary += " ";
                    }

                    summary += currentTrack.getUri();
                }
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            summary = buildTrackTitle(playlist.getCurrentItem());
        }


        if (summary.length() == 0) {
            summary = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId));
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, summary);
        return intent;
    }

    /**
     * Before the menu exists, only the flag is set, and onCreateOptionsMenu shows the spinner once
     * the refresh item is found.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.action_refreshing);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also clears the pending flag, so a spinner asked for earlier won't appear when the menu is
     * built later.
     */
    final void hideRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        startProgressWhenReady = false;
    }

    /**
     * Display the name and track time of the current track. Useful when the screen is rotated or the activity or task
     * is relaunched.
     */
    final void updateNowPlaying() {
        // Does nothing unless the service is bound and holds this screen's playlist.
        if (audioService != null && isPlayingThisPlaylist()) {
            if (audioService.isActive()) {
                // The text is fetched only when the view reference was cleared, as playTrack and
                // onStop do, so newer text set by a broadcast isn't overwritten.
                if (nowPlayingView == null) {
                    setNowPlayingText(audioService.getNowPlayingText());
                }

                final int counterOffset = audioService.getPosition();
                // A position of -1 means none is known and shows 0:00.
                if (counterOffset != -1) {
                    setCounterText(TimeFormatter.format(counterOffset));
                } else {
                    setCounterText(INITIAL_COUNTER_STRING);
                }

                // The counter updater is posted one second later, and only while playing. onStop
                // removes it.
                if (audioService.isPlaying()) {
                    if (counterView != null) {
                        counterView.postDelayed(counterUpdater, 1000);
                    }
                }
            } else {
                setCounterText(INITIAL_COUNTER_STRING);
            }

            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * The current playlist goes into the manager's static holder before the save starts, because
     * the intent carries only the file name.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.action.SAVE", null, this, Radio40479_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40479_playlist.json");
        Radio40479_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before the default back handling finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Clicks with a null view are ignored. Each button id is checked in turn, and an id
        // matching none does nothing.
        if (v != null) {
            final int id = v.getId();
            if (id == R.id.audioPlayButton) {
                if (audioService != null) {
                    // Play hands the playlist to the service first, then asks it to play the
                    // playlist's current index, or 0 when there is no playlist.
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    final Intent startBackgroundIntent = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                    final int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                    startBackgroundIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
                    startBackgroundIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
                    startService(startBackgroundIntent);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40479");
                }
            } else if (id == R.id.audioPauseButton) {
                if (audioService != null) {
                    final Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this,
                        audioService.getClass());
                    startService(pauseIntent);
                }
            } else if (id == R.id.audioStopButton) {
                if (audioService != null) {
                    final Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
                        audioService.getClass());
                    startService(stopIntent);
                }
            } else if (id == R.id.audioPreviousButton) {
                // When the service holds this playlist, skipping goes through the service.
                // Otherwise only the selection in the screen's playlist moves and the rows are
                // redrawn, and with no playlist a toast is shown.
                if (isPlayingThisPlaylist()) {
                    final Intent skipIntent = new Intent(audioService.getPreviousAction(),
                        null, this, audioService.getClass());
                    startService(skipIntent);
                } else if (playlist != null) {
                    playlist.previous();
                    final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.audioNextButton) {
                if (isPlayingThisPlaylist()) {
                    final Intent skipIntent = new Intent(audioService.getNextAction(),
                        null, this, audioService.getClass());
                    startService(skipIntent);
                } else if (playlist != null) {
                    playlist.next(UpdateMode.MANUAL);
                    final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.shuffle) {
                // Toggles between SEQUENTIAL and SHUFFLE, announcing the new mode in a toast.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
                }
            } else if (id == R.id.repeat) {
                // The repeat button reads the stored mode, not the playlist's, and cycles OFF →
                // ONE_TRACK → ALL_TRACKS → OFF. For example, a stored ONE_TRACK becomes
                // ALL_TRACKS.
                final SharedPreferences repeatPrefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
                final RepeatMode current = repeatPrefs != null
                        ? RepeatMode.valueOf(repeatPrefs.getString(REPEAT_MODE, RepeatMode.OFF.name()))
                        : RepeatMode.OFF;

                switch (current) {
                    case OFF: {
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_once_message));
                        break;
                    }

                    case ALL_TRACKS: {
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_none_message));
                        break;
                    }

                    case ONE_TRACK: {
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_message));
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
      * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
      */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        // The group id picks the action, and the item id plus listOffset is the playlist index.
        // Handled groups return true, unknown groups return the superclass result, and an item id
        // of -1 goes straight to the superclass.
        boolean result = false;

        final int itemId = item.getItemId();
        if (itemId != -1) {
            // Context menu IDs are relative to listOffset
            final int resultId = listOffset + itemId;
            switch (item.getGroupId()) {
                case ID_CONTEXT_MENU_RINGTONE: {
                    if (canSetRingtone) {
                        setAsRingtone(resultId, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }

                case ID_CONTEXT_MENU_NOTIFICATION_SOUND: {
                    if (canSetNotification) {
                        setAsRingtone(resultId, RingtoneManager.TYPE_NOTIFICATION);
                    }

                    break;
                }

                case ID_CONTEXT_MENU_ALARM_SOUND: {
                    if (canSetAlarm) {
                        setAsRingtone(resultId, RingtoneManager.TYPE_ALARM);
                    }

                    break;
                }

                // Sharing a row builds its text with buildTrackTitle and falls back to the app
                // name when that text is empty. A missing track or playlist shows a toast and
                // starts nothing.
                case ID_CONTEXT_MENU_SHARE: {
                    if (canShare) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem track = playlist.getItem(resultId);
                            if (track != null) {
                                String summary = buildTrackTitle(track);

                                if (summary.length() == 0) {
                                    summary = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId));
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, summary);
                            } else {
                                Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    break;
                }

                // Both branches store the track and open the progress dialog; onPrepareDialog then
                // picks the loader by track type.
                case ID_CONTEXT_MENU_TRACK_INFO: {
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(resultId);
                        if (track != null) {
                            if (track.getTrackType().isStream()) {
                                pendingTrackItem = track;
                                showDialog(DIALOG_GETTING_TRACK_INFO);
                            } else {
                                pendingTrackItem = track;
                                showDialog(DIALOG_GETTING_TRACK_INFO);
                            }
                        }
                    }

                    break;
                }

                // Only downloadable, non-stream tracks are queued. With the cache bound, the
                // download is requested directly; otherwise the cache service is started with a
                // DOWNLOAD intent carrying the URI and AUTOPLAY true.
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY: {
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(resultId);
                        // Only downloadable, non-stream tracks are queued.
                        if (track != null && track.isDownloadable() && !track.getTrackType().isStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(track.getUri(), false, true);
                            } else {
                                final Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(intent);
                            }

                            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40479");
                        }
                    }
                    break;
                }

                case ID_CONTEXT_MENU_DOWNLOAD: {
                    // Download
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(resultId);
                        if (track != null && track.isDownloadable() && !track.getTrackType().isStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(track.getUri(), false, false);
                            } else {
                                // Start the Service and queue the download
                                final Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                }

                // Cancelling needs a bound cache service; without one the request is dropped.
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD: {
                    // Cancel download
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem track = playlist.getItem(resultId);
                            if (track != null) {
                                audioCacheService.cancelDownload(track.getUri());
                            }
                        }
                    }
                    break;
                }

                case ID_CONTEXT_MENU_STREAM: {
                    // Stream
                    playTrack(resultId);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40479");
                    break;
                }

                case ID_CONTEXT_MENU_PLAY: {
                    // Play
                    playTrack(resultId);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40479");
                    break;
                }

                // Pause, stop and rewind act only on the row that is current in the playlist the
                // service holds.
                case ID_CONTEXT_MENU_PAUSE: {
                    // Pause
                    if (audioService != null && playlist != null) {
                        final Playlist activePlaylist = audioService.getPlaylist();
                        final boolean isActivePlaylist = playlist.isSamePlaylist(activePlaylist);

                        if (isActivePlaylist && playlist.isCurrentIndex(resultId)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            final Intent startBackgroundIntent = new Intent(audioService.getPauseAction(),
                                null, this, audioService.getClass());
                            startService(startBackgroundIntent);
                        }
                    }
                    break;
                }

                case ID_CONTEXT_MENU_STOP: {
                    // Stop
                    if (audioService != null && playlist != null) {
                        final Playlist activePlaylist = audioService.getPlaylist();
                        final boolean isActivePlaylist = playlist.isSamePlaylist(activePlaylist);

                        if (isActivePlaylist && playlist.isCurrentIndex(resultId)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            final Intent startBackgroundIntent = new Intent(audioService.getStopAction(),
                                null, this, audioService.getClass());
                            startService(startBackgroundIntent);
                        }
                    }
                    break;
                }

                // Rewinding the current row also resets its cache priority to 0 when the cache is
                // bound. A non-current row only gets its priority reset, and only with the cache
                // bound; the list is redrawn whenever something changed.
                case ID_CONTEXT_MENU_REWIND: {
                    // Rewind
                    boolean refreshList = false;

                    if (audioService != null && playlist != null) {
                        final Playlist activePlaylist = audioService.getPlaylist();
                        final boolean isActivePlaylist = playlist.isSamePlaylist(activePlaylist);

                        if (isActivePlaylist && playlist.isCurrentIndex(resultId)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.rewind();

                            if (audioCacheService != null) {
                                audioCacheService.setPriority(playlist.getUri(resultId), 0);
                            }

                            refreshList = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setPriority(playlist.getUri(resultId), 0);
                            refreshList = true;
                        }

                        if (refreshList) {
                            final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }

                // With the cache bound, the cached file is deleted directly; otherwise the cache
                // service is started with a DELETE intent for the track's URI.
                case ID_CONTEXT_MENU_DELETE: {
                    // Delete
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem track = playlist.getItem(resultId);
                            if (track != null) {
                                audioCacheService.deleteCachedFile(track.getUri());
                            }
                        } else {
                            AudioItem track = playlist.getItem(resultId);
                            if (track != null) {
                                // Start the Service and queue the deletion.
                                final Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                }

                default: {
                    return super.onContextItemSelected(item);
                }
            }

            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(final Bundle b) {
        // Sets up views and click listeners, restores saved state, then either starts a playlist
        // load or builds a fixed playlist, before applying volume and window settings.
        super.onCreate(b);

        setContentView(R.layout.radio_player);

        // The ad section is inflated into the padding stub. A null result hides the stub, and when
        // the section has a now-playing text view it gets recoloured. If the colour can't be
        // parsed, the text keeps its layout colour.
        final ViewStub actionBarPadding = (ViewStub) findViewById(R.id.actionBarPadding);
        if (actionBarPadding != null) {
            actionBarPadding.setLayoutResource(R.layout.common_ad_section);
            actionBarPadding.setInflatedId(-1);
            final View inflated = actionBarPadding.inflate();
            if (inflated == null) {
                actionBarPadding.setVisibility(View.GONE);
            } else {
                final TextView textView = (TextView) inflated.findViewById(R.id.audioNowPlayingText);
                if (textView != null) {
                    try {
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.audioPlayButton);
        }

        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.audioPauseButton);
        }

        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        if (stopButton == null) {
            stopButton = (ImageButton) findViewById(R.id.audioStopButton);
        }

        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        Analytics.init(this);

        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false, sThemeManager.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        final ListView list = getListView();
        registerForContextMenu(list);

        albumArtView = (ImageView) findViewById(R.id.audioAlbumArt);
        if (albumArtView != null) {
            ImageLoader.loadImage(albumArtView, getResources(), R.drawable.radio_40479_artwork);
        }

        final View divider = findViewById(R.id.bottomDivider);
        if (divider != null) {
            divider.setBackgroundColor(0x7f333333);
        }

        boolean restoringTrackInfo = false;
        // Restores track info, status text and the refresh flags. A pending lookup or a showing
        // dialog counts as restoring track info.
        if (b != null) {
            showingTrackInfo = b.getBoolean("ShowingTrackInfo");
            pendingTrackItem = b.getParcelable("GettingTrackInfo");
            restoringTrackInfo = pendingTrackItem != null || showingTrackInfo;
            trackInfoTitle = b.getString("TrackInfoTitle");
            trackInfoAlbum = b.getString("TrackInfoAlbum");
            trackInfoArtist = b.getString("TrackInfoArtist");
            trackInfoYear = b.getString("TrackInfoYear");
            trackInfoShoutcast = b.getString("TrackInfoShoutcast");
            trackInfoDescription = b.getString("TrackInfoDescription");
            trackInfoScrollY = b.getInt("TrackInfoScrollY", 0);
            statusText = b.getString("StatusText");
            if (statusText != null) {
                setNowPlayingText(statusText);
            }

            startProgressWhenReady = b.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = b.getBoolean("NeedRefreshAction");
            playlistExpandable = b.getBoolean("PlaylistIsExpandable");
        }

        refreshPending = false;
        // When the manager isn't running, an expandable playlist is loaded from the saved file and
        // the refresh item is enabled, with max age 0 while restoring track info and one day
        // otherwise. A fixed playlist is built from the resource arrays and shown at once.
        if (!Radio40479_PlaylistManager.isRunning(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.radio_40479_track_types, R.array.radio_40479_files);
            if (playlistExpandable) {
                long maxAgeMillis = 0;

                if (!showingTrackInfo && !restoringTrackInfo) {
                    maxAgeMillis = MAX_AGE_MILLISECS;
                }

                needRefreshAction = true;
                loadPlaylist(maxAgeMillis);
            } else {
                playlist = new PlaylistBuilder(this)
                        .setName("Radio40479/radio_playlist_248543_260045_40479")
                        .setResources(this, R.array.radio_40479_files, R.array.radio_40479_titles, R.array.radio_40479_descriptions, R.array.radio_40479_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();

                refreshList(list);
            }
        } else {
            // With the manager already running, the playlist arrives through its broadcast.
            // Expandability is recomputed only on a fresh start; otherwise the restored flags
            // stand.
            if (b == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.radio_40479_track_types, R.array.radio_40479_files);
                needRefreshAction = playlistExpandable;
            }

            // A running expansion shows the spinner, or defers it until the menu exists.
            if (Radio40479_PlaylistManager.isExpanding(this)) {
                showRefreshAction();
            }
        }

        setVolumeControlStream(mPlayerType);
        ActivityLifecycleHelper.onCreate(this);
        AppSetup.init(this);

        final WindowManager windowManager = (WindowManager) getSystemService("window");

        final Display display = windowManager.getDefaultDisplay();

        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items use the raw list position as item id, and onContextItemSelected adds listOffset
        // back. A position outside the playlist gets no entries. The ringtone entry also needs a
        // phone. The menuInfo cast assumes the list view registered in onCreate.
        super.onCreateContextMenu(menu, v, menuInfo);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int infoId = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(infoId)) {
            final AudioItem track = playlist.getItem(infoId);

            if (track != null) {
                menu.setHeaderTitle(track.getTitle());
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info_label);
            } else {
                menu.setHeaderTitle(R.string.no_title_file_error);
            }

            if (canSetRingtone && hasPhoneService()) {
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

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        // The track info dialog keeps its content view in trackInfoView, so onPrepareDialog can
        // fill it and onSaveInstanceState can read its scroll. Cancelling the progress dialog goes
        // through its cancel listener.
        Dialog result = null;

        switch (id) {
            case (DIALOG_ABOUT): {
                result = AboutDialog.create2(this);
                break;
            }

            case (DIALOG_TRACK_INFO): {
                final LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.track_info_dialog, null);

                result = new AlertDialog.Builder(this).setTitle(R.string.track_info_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ResetFlagOnClickListenerB(this))
                        .setOnCancelListener(new ResetFlagOnCancelListenerB(this)).create();
                break;
            }

            case (DIALOG_GETTING_TRACK_INFO): {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.getting_track_info_message));
                dialog.setIndeterminate(true);
                dialog.setOnCancelListener(new CancelTrackInfoLoadListenerB(this));

                result = dialog;
                break;
            }

            default: {
                result = super.onCreateDialog(id);
                break;
            }
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.player_menu, menu);

        // The share item stays only when showShareAction is set, and it then gets the share
        // history file and the current share intent.
        if (showShareAction) {
            final MenuItem shareItem = menu.findItem(R.id.action_share);
            if (shareItem != null) {
                final ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.a("share_history.xml");
                    final Intent shareIntent = createShareIntent();
                    shareActionProvider.a(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.action_share);
        }

        ActionBarHelper.inflateMenu(inflater, menu);

        // The refresh item is kept only when needRefreshAction holds. Its reference lets
        // showRefreshAction swap in a spinner, and a spinner requested earlier is shown now.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.action_refresh);

            if (startProgressWhenReady) {
                showRefreshAction();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.action_refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Cancels any track info lookup, drops the service reference and stops the blink timer.
        // The album art drawables are detached before the view reference goes.
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();

        if (infoLoadTask != null) {
            infoLoadTask.cancel(true);
            infoLoadTask = null;
        }

        pendingTrackItem = null;
        this.audioService = null;
        if (counterTimer != null) {
            counterTimer.stop();
        }

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * A tap plays the row at listOffset + position, and a negative result is skipped.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // IDs are relative to listOffset
        final int newPosition = listOffset + position;
        if (newPosition >= 0) {
            playTrack(newPosition);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40479");
        }

        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Shuffle and sequence leave result false, so the item also goes to ActionBarHelper and
        // maybe the superclass. The repeat items count as handled only when a playlist exists.
        switch (item.getItemId()) {
            case R.id.action_shuffle: {
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            }

            case R.id.action_sequence: {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            }

            case R.id.action_repeat_off: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }

                break;
            }

            case R.id.action_repeat_one: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }

                break;
            }

            case R.id.action_repeat_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }

                break;
            }

            case R.id.action_stop_playing: {
                Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
                result = true;
                break;
            }

            case R.id.action_share: {
                startActivity(createShareIntent());
                result = true;
                break;
            }

            case R.id.audioStopButton: {
                if (audioService != null) {
                    final Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
                result = true;
                break;
            }

            case R.id.action_refresh: {
                // The list position is saved first so refreshList can restore it after the
                // expanded playlist arrives.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio40479");
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                result = true;
                break;
            }

            default:
                break;
        }

        if (!result) {
            if (!ActionBarHelper.handleMenuItem(this, item)) {
                result = super.onOptionsItemSelected(item);
            } else {
                result = true;
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // The list position is saved on every pause, and retainingConfig is cleared.
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        saveListPosition();
        retainingConfig = false;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Fields are filled only while showingTrackInfo is set. Each non-empty field shows its
        // text and both spacers, and an empty one hides all three. A missing title shows
        // no_track_info_found instead.
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView title = (TextView) trackInfoView.findViewById(R.id.dialog_track_info_title);
                if (title != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        title.setText(trackInfoTitle);
                    } else {
                        title.setText(getString(R.string.no_track_info_found));
                    }
                }

                final View dialogTrackInfoArtistLabelTopSpace = trackInfoView.findViewById(R.id.dialog_track_info_artist_label_top_space);
                final View dialogTrackInfoArtistLabelBottomSpace = trackInfoView.findViewById(R.id.dialog_track_info_artist_label_bottom_space);
                final TextView dialogTrackInfoArtist = (TextView) trackInfoView.findViewById(R.id.dialog_track_info_artist);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (dialogTrackInfoArtistLabelTopSpace != null) {
                        dialogTrackInfoArtistLabelTopSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoArtistLabelBottomSpace != null) {
                        dialogTrackInfoArtistLabelBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoArtist != null) {
                        dialogTrackInfoArtist.setText(trackInfoArtist);
                        dialogTrackInfoArtist.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dialogTrackInfoArtistLabelTopSpace != null) {
                        dialogTrackInfoArtistLabelTopSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoArtistLabelBottomSpace != null) {
                        dialogTrackInfoArtistLabelBottomSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoArtist != null) {
                        dialogTrackInfoArtist.setVisibility(View.GONE);
                    }
                }

                final View dialogTrackInfoAlbumLabelTopSpace = trackInfoView.findViewById(R.id.dialog_track_info_album_label_top_space);
                final View dialogTrackInfoAlbumiLabelBottomSpace = trackInfoView.findViewById(R.id.dialog_track_info_album_label_bottom_space);
                final TextView dialogTrackInfoAlbum = (TextView) trackInfoView.findViewById(R.id.dialog_track_info_album);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (dialogTrackInfoAlbumLabelTopSpace != null) {
                        dialogTrackInfoAlbumLabelTopSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoAlbumiLabelBottomSpace != null) {
                        dialogTrackInfoAlbumiLabelBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoAlbum != null) {
                        dialogTrackInfoAlbum.setText(trackInfoAlbum);
                        dialogTrackInfoAlbum.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dialogTrackInfoAlbumLabelTopSpace != null) {
                        dialogTrackInfoAlbumLabelTopSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoAlbumiLabelBottomSpace != null) {
                        dialogTrackInfoAlbumiLabelBottomSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoAlbum != null) {
                        dialogTrackInfoAlbum.setVisibility(View.GONE);
                    }
                }

                final View dialogTrackInfoYearLabelTopSpace = trackInfoView.findViewById(R.id.dialog_track_info_year_label_top_space);
                final View dialogTrackInfoYearLabelBottomSpace = trackInfoView.findViewById(R.id.dialog_track_info_year_label_bottom_space);
                final TextView dialogTrackInfoYear = (TextView) trackInfoView.findViewById(R.id.dialog_track_info_year);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (dialogTrackInfoYearLabelTopSpace != null) {
                        dialogTrackInfoYearLabelTopSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoYearLabelBottomSpace != null) {
                        dialogTrackInfoYearLabelBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoYear != null) {
                        dialogTrackInfoYear.setText(trackInfoYear);
                        dialogTrackInfoYear.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dialogTrackInfoYearLabelTopSpace != null) {
                        dialogTrackInfoYearLabelTopSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoYearLabelBottomSpace != null) {
                        dialogTrackInfoYearLabelBottomSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoYear != null) {
                        dialogTrackInfoYear.setVisibility(View.GONE);
                    }
                }

                final View dialogTrackInfoShoutcastLabelTopSpace = trackInfoView.findViewById(R.id.dialog_track_info_shoutcast_label_top_space);
                final View dialogTrackInfoShoutcastLabelBottomSpace = trackInfoView.findViewById(R.id.dialog_track_info_shoutcast_label_bottom_space);
                final TextView dialogTrackInfoShoutcast = (TextView) trackInfoView.findViewById(R.id.dialog_track_info_shoutcast);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (dialogTrackInfoShoutcastLabelTopSpace != null) {
                        dialogTrackInfoShoutcastLabelTopSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoShoutcastLabelBottomSpace != null) {
                        dialogTrackInfoShoutcastLabelBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoShoutcast != null) {
                        dialogTrackInfoShoutcast.setText(trackInfoShoutcast);
                        dialogTrackInfoShoutcast.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dialogTrackInfoShoutcastLabelTopSpace != null) {
                        dialogTrackInfoShoutcastLabelTopSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoShoutcastLabelBottomSpace != null) {
                        dialogTrackInfoShoutcastLabelBottomSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoShoutcast != null) {
                        dialogTrackInfoShoutcast.setVisibility(View.GONE);
                    }
                }

                final View dialogTrackInfoDescriptionLabelTopSpace = trackInfoView.findViewById(R.id.dialog_track_info_description_label_top_space);
                final View dialogTrackInfoDescriptionLabelBottomSpace = trackInfoView.findViewById(R.id.dialog_track_info_description_label_bottom_space);
                final TextView dialogTrackInfoDescription = (TextView) trackInfoView.findViewById(R.id.dialog_track_info_description);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (dialogTrackInfoDescriptionLabelTopSpace != null) {
                        dialogTrackInfoDescriptionLabelTopSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoDescriptionLabelBottomSpace != null) {
                        dialogTrackInfoDescriptionLabelBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (dialogTrackInfoDescription != null) {
                        dialogTrackInfoDescription.setText(trackInfoDescription);
                        dialogTrackInfoDescription.setVisibility(View.VISIBLE);

                        // The restore runnable is posted to the scroller, so it runs after the
                        // current pass instead of during dialog preparation.
                        final ScrollView dialogScroller = (ScrollView) trackInfoView.findViewById(R.id.dialog_scroller);
                        if (dialogScroller != null) {
                            dialogScroller.post(new ScrollToPositionRunnableB(this, dialogScroller));
                        }
                    }
                } else {
                    if (dialogTrackInfoDescriptionLabelTopSpace != null) {
                        dialogTrackInfoDescriptionLabelTopSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoDescriptionLabelBottomSpace != null) {
                        dialogTrackInfoDescriptionLabelBottomSpace.setVisibility(View.GONE);
                    }

                    if (dialogTrackInfoDescription != null) {
                        dialogTrackInfoDescription.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // The loader depends on the source. Streams use ArtworkTask, bundled assets use
            // AssetMediaMetadataTask, and everything else uses RemoteInfoTask. infoLoadTask is
            // kept so the dialog's cancel listener and onDestroy can cancel it.
            if (pendingTrackItem != null) {
                final AudioItem track = pendingTrackItem;

                if (track.getTrackType().isStream()) {
                    pendingTrackItem = track;
                    final ShowTrackDetailsCallback metadataCallback = new ShowTrackDetailsCallback(this, track);
                    final ArtworkTask artworkTask = new ArtworkTask(metadataCallback);
                    infoLoadTask = artworkTask;
                    artworkTask.execute(new String[]{track.getUri()});
                } else if (track.isAsset()) {
                    // Local file
                    pendingTrackItem = track;
                    final ShowMetadataCallback2 metadataCallback = new ShowMetadataCallback2(this, track);
                    final AssetMediaMetadataTask assetTask = new AssetMediaMetadataTask(metadataCallback);
                    infoLoadTask = assetTask;

                    // Assets live under the playlist's folder when it has one. For example, folder
                    // "radio" and URI "a.mp3" open "radio/a.mp3".
                    try {
                        String filename = track.getUri();
                        final String folder = playlist != null ? playlist.getFolder() : null;
                        if (folder != null && !"".equals(folder)) {
                            filename = folder + "/" + filename;
                        }
                        AssetFileDescriptor assetFD = getAssets().openFd(filename);
                        assetTask.execute(new AssetFileDescriptor[]{assetFD});
                    } catch (IOException e) {
                        // If the asset can't be opened, the lookup is abandoned and a fallback
                        // runnable is posted for the track.
                        e.printStackTrace();
                        infoLoadTask = null;
                        pendingTrackItem = null;

                        if (uiHandler != null) {
                            uiHandler.post(new ShowTrackInfoFallbackRunnableB(this, track));
                        }
                    }
                } else {
                    pendingTrackItem = track;
                    final ShowMetadataCallback2 metadataCallback = new ShowMetadataCallback2(this, track);
                    final RemoteInfoTask remoteTask = new RemoteInfoTask(metadataCallback);
                    infoLoadTask = remoteTask;
                    remoteTask.execute(new String[]{track.getUri()});
                }
            } else {
                // A null pending track posts an error runnable and logs an analytics event instead
                // of starting a lookup.
                if (uiHandler != null) {
                    uiHandler.post(new ToastErrorRunnableB(this));
                }

                Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == DIALOG_ABOUT) {
            AboutDialog.updateAdsVisibility(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        // For an expandable playlist, status EXPANDED starts a new expansion and SAVED reloads the
        // saved file with a one-day max age; any other status does nothing.
        super.onRestart();

        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();

            final PlaylistStatus status = Radio40479_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // The list state is only held here; onResume applies it once and then clears it.
        super.onRestoreInstanceState(bundle);
        listState = bundle.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies the list state saved across recreation, at most once.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set when the activity is kept across a configuration change; onPause clears it.
        retainingConfig = true;

        return super.onRetainNonConfigurationInstance();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle b) {
        // Saves the list state, the track info fields, the dialog's scroll while its view exists,
        // the refresh flags and the status text, under the same keys onCreate reads.
        super.onSaveInstanceState(b);

        listState = getListView().onSaveInstanceState();
        b.putParcelable(LIST_STATE, listState);

        if (pendingTrackItem != null) {
            b.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        b.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if (showingTrackInfo && trackInfoView != null) {
            View scroller = trackInfoView.findViewById(R.id.dialog_scroller);
            if (scroller != null) {
                trackInfoScrollY = scroller.getScrollY();
                b.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        b.putString("TrackInfoTitle", trackInfoTitle);
        b.putString("TrackInfoAlbum", trackInfoAlbum);
        b.putString("TrackInfoArtist", trackInfoArtist);
        b.putString("TrackInfoYear", trackInfoYear);
        b.putString("TrackInfoShoutcast", trackInfoShoutcast);
        b.putString("TrackInfoDescription", trackInfoDescription);

        b.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        b.putBoolean("NeedRefreshAction", needRefreshAction);
        b.putBoolean("PlaylistIsExpandable", playlistExpandable);
        b.putString("StatusText", statusText);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        // Binds the services, registers the receivers, and refreshes the display in case playback
        // changed while the screen was stopped.
        super.onStart();
        ActivityLifecycleHelper.onStart(this);

        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
        playbackSource = PodcastPreferences.getPlaybackSource(this);

        // Start and bind to the audio service
        if (!serviceConnected && !serviceBinding) {
            serviceBinding = true;
            final Intent startStopIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            startStopIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(startStopIntent, audioServiceConnection, BIND_AUTO_CREATE);
        }
        // The cache service is bound unless pendingRestart is set.
        if (!pendingRestart) {
            cacheBinding = true;
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
        }

        // Handle audio actions broadcast by the audio service
        if (audioServiceReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Radio40479$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Handle ringtone actions broadcast by the SetRingtoneService
        if (ringtoneReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Radio40479$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        // Handle playlist actions broadcast by the PlaylistManager service
        if (playlistReceiver == null) {
            final IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Radio40479$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        updateNowPlaying();
        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // Saves an expandable playlist unless the manager is already saving, and cancels any
        // playlist load task.
        super.onStop();

        if (playlistExpandable &&
                !Radio40479_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }

        if (playlistLoadTask != null) {
            playlistLoadTask.cancel(true);
            playlistLoadTask = null;
        }

        // Unbind and disconnect from the service
        if (serviceConnected || serviceBinding) {
            unbindService(audioServiceConnection);
            serviceConnected = false;
            serviceBinding = false;
        }
        if (pendingRestart || cacheBinding) {
            unbindService(cacheServiceConnection);
            pendingRestart = false;
            cacheBinding = false;
        }

        // Stop receiving action broadcasts from the service
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        // Stop receiving ringtone broadcasts from the service
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        // Stop receiving playlist action broadcasts from the service
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Drops the cached views and the pending counter update so the next onStart looks them up
        // again.
        nowPlayingView = null;
        seekBar = null;
        if (counterView != null) {
            counterView.removeCallbacks(counterUpdater);
        }

        // Hiding also clears the pending spinner flag.
        hideRefreshAction();

        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Always returns OFF, the mode playlists are built and loaded with here.
     */
    static RepeatMode getRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
     */
    static void syncServiceState() {
    }

    /**
     * Plays the paused current track on from where it stopped.
     */
    static void resumePlayback(final Radio40479 radio) {
        // Expects a bound service and a playlist, and sends the play action with the playlist's
        // current index.
        final Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
        intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
        radio.startService(intent);
    }

    static void unbindCacheService(final Radio40479 radio) {
        // Only drops the reference; the binding itself is released in onStop.
        radio.audioCacheService = null;
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isCacheProtected(final Radio40479 radio, final String url) {
        // False when no service is bound or it has no current item. The URL must equal the item's
        // URI exactly.
        final AudioItem current = radio.audioService != null ? radio.audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(url);
    }

    /**
     * The lookup is over: its task and track are dropped.
     */
    static void clearTrackInfo(final Radio40479 radio) {
        radio.infoLoadTask = null;
        radio.pendingTrackItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void prepareTrackInfo(final Radio40479 radio) {
        radio.trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void refreshTrackInfoView(final Radio40479 radio) {
        // removeDialog makes the next showDialog go through onCreateDialog again, inflating a new
        // trackInfoView.
        radio.removeDialog(DIALOG_TRACK_INFO);
    }
}
