/*
 * Drives a radio playlist screen. It lists the tracks, controls playback through a bound
 * AudioService, asks AudioCacheService for downloads and deletions, and shows track-info and about
 * dialogs. An expandable playlist arrives asynchronously from the Radio24191_PlaylistManager
 * service through LOAD and EXPAND intents and the playlist receiver; otherwise onCreate builds it
 * directly from XML resources. onStart binds both services and registers three receivers, and
 * onStop saves the playlist, unbinds and unregisters them, so the two must stay paired. Playback
 * broadcasts come back through the receivers, which call the package-private update methods and
 * fields here.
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

public class Radio24191 extends SherlockListActivity implements
        View.OnClickListener {
    /**
     * The preferences file that holds the PLAYLIST_MODE and REPEAT_MODE choices as enum names.
     * setPlaylistMode and setRepeatMode write it, and the repeat button reads it.
     */
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";

    private static boolean enabled = true;
    private static final String ACTIVITY_TYPE = "Radio";

    private static ThemeHelper themeProvider = new ThemeHelper();

    /**
     * -1 means the theme is not yet resolved. onCreate fills it from ActionBarHelper before
     * theming the action bar, and onStart applies it again.
     */
    int themeId = -1;
    private static final String TAG = "AudioActivity";
    private static final String PLAYLIST = "PLAYLIST";
    private static final String LIST_STATE = "listState";
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

    /**
     * The title text shown when there is no track or when the service reports position -1.
     */
    private static final String INITIAL_COUNTER_STRING = "0:00";
    /**
     * Dialog ids for showDialog. onCreateDialog builds, and onPrepareDialog fills, the about,
     * track-info and progress dialogs.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final int EPISODE_ACTIVITY_RESULT = 1;
    /**
     * Sent as the PLAYER_TYPE extra when the audio service is bound and when the play button
     * starts playback.
     */
    private static final int mPlayerType = 3;

    /**
     * Used as context-menu group ids: onContextItemSelected switches on the group and reads the
     * row position from the item id. onCreateContextMenu adds groups 1, 2, 3, 4 and 6.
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

    /**
     * Set by onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    /**
     * The list scroll state from onRestoreInstanceState, applied once in onResume or
     * restoreScrollPosition and then dropped.
     */
    private Parcelable savedListState;
    /**
     * These flags gate both adding an entry in onCreateContextMenu and acting on it in
     * onContextItemSelected; of the four context entries, only share is on by default.
     */
    private boolean hasRingtoneMenu = false;
    private boolean hasNotificationMenu = false;
    private boolean hasAlarmMenu = false;
    private boolean hasShareMenu = true;
    /**
     * When false, onCreateOptionsMenu removes the share item from the menu.
     */
    private boolean hasShareAction = false;
    /**
     * True when the playlist comes from the playlist manager; it is kept across recreation in the
     * saved bundle.
     */
    private boolean playlistExpandable;
    /**
     * The refresh menu item, present only if needsActionRefresh held when the menu was built;
     * showRefreshAction puts its spinner here.
     */
    private MenuItem refreshMenuItem;
    private boolean needsActionRefresh;
    /**
     * Records that showRefreshAction ran before the menu existed, so that onCreateOptionsMenu
     * shows the spinner then.
     */
    private boolean progressPending;
    /**
     * Consumed by updateList; onCreate resets it to false.
     */
    boolean pendingScroll;

    private ImageButton playButton;
    private ImageButton stopButton;
    private ImageButton nextButton;
    private ImageView albumArtView;

    private TextView statusView;
    TextView titleView;
    SeekBar seekBar;
    /**
     * The last text passed to setStatusText. It is kept even without a status view, so it survives
     * in the saved bundle, and the receivers compare it with the streamenable placeholder.
     */
    String statusText;
    /**
     * Null while the playback service is not bound, and set to null in onDestroy. Each use checks
     * it, or goes through isPlayingThisPlaylist, which is false without it.
     */
    AudioService audioService;
    boolean audioReady;
    /**
     * The screen's playlist: null until onCreate builds it or the playlist receiver takes it from
     * the playlist manager.
     */
    Playlist playlist;
    /**
     * Null while the cache service is not bound; downloads and deletions then go out as intents
     * instead.
     */
    AudioCacheService audioCacheService;
    /**
     * Set by playlistConnection while the cache service is bound.
     */
    boolean cacheServiceBound;

    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private PlaybackSource streamMode = PlaybackSource.STREAM;

    private Radio24191$AudioServiceReceiver audioServiceReceiver;
    private Radio24191$SetRingtoneReceiver ringtoneReceiver;
    private Radio24191$PlaylistManagerReceiver playlistReceiver;
    /**
     * Cancelled with interruption allowed, and dropped, in onStop.
     */
    private RefreshAudioCacheTaskAlt2 saveTask;

    // Track info dialog state
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The vertical scroll of the description. It is saved only while the dialog is showing, and
     * updateTrackInfoState resets it to 0 for a new dialog.
     */
    int trackInfoScrollY;
    /**
     * The content view of the track-info dialog, inflated in onCreateDialog and filled in
     * onPrepareDialog.
     */
    private View trackInfoView;
    /**
     * The running lookup, cancelled with interruption allowed in onDestroy and cleared by
     * clearTrackInfoState.
     */
    Cancellable trackInfoTask;
    CacheManager trackInfoLoader;
    /**
     * The item whose info is being fetched. It survives recreation under the GettingTrackInfo key,
     * so onCreate knows a lookup was under way.
     */
    AudioItem trackInfoItem;

    /**
     * One Toast is kept and only its text is replaced, so quick toggles update a single toast
     * instead of queueing several.
     */
    private Toast statusToast = null;
    /**
     * bindPending is set when bindService is called; onStop unbinds when either flag is set and
     * then clears both.
     */
    boolean serviceBound = false;
    private boolean bindPending = false;
    private boolean cacheBindPending = false;
    boolean pendingRefreshFlag = false;
    /**
     * Added to list positions to get playlist indexes in the click handlers and the context menu.
     */
    private int listOffset;
    /**
     * Created on the thread that builds the activity, so runnables posted from onPrepareDialog run
     * on that thread after the current call returns.
     */
    private final Handler mainHandler = new Handler();
    /**
     * The display rotation recorded at the end of onCreate; -1 until then.
     */
    private int lastRotation = -1;
    /**
     * Each connection is built once per activity, passed to bindService in onStart (and in
     * playTrack for playback), and passed to unbindService in onStop.
     */
    private ServiceConnection playbackConnection = new AudioServiceConnection7(
            this);
    private ServiceConnection playlistConnection = new AudioCacheConnection7(
            this);

    /**
     * Builds the share text for one track as "title (artist, album, year)", leaving out empty
     * parts. For example, title "Song" with only a year "1999" gives "Song (1999)". A track
     * without a title falls back to its URL. A null track formats the template with an empty
     * string.
     */
    private String buildTrackLabel(AudioItem track) {
        String text = "";

        if (track != null) {
            String title = track.getTitle();

            if (title != null && (title.length() > 0)) {
                text = title;

                String artist = track.getArtist();
                String album = track.getAlbum();
                String desc = track.getYear();
                boolean hasArtist = artist != null && (artist.length() > 0);
                boolean hasAlbum = album != null && (album.length() > 0);
                boolean hasDesc = desc != null && (desc.length() > 0);

                // The parenthesised part appears only if at least one of artist, album and year is
                // non-empty; for example, artist "A", no album and year "1999" give "Song (A,
                // 1999)".
                if (hasArtist || hasAlbum || hasDesc) {
                    text += " (";

                    if (hasArtist) {
                        text += artist;
                        if (hasAlbum) {
                            text += ", " + album;
                        }
                        if (hasDesc) {
                            text += ", " + desc;
                        }
                    } else if (hasAlbum) {
                        text += album;
                        if (hasDesc) {
                            text += ", " + desc;
                        }
                    } else if (hasDesc) {
                        text += desc;
                    }
                    text += ")";
                }
                // Remote tracks also get their URL appended, separated by a space.
                if (track.isRemote()) {
                    // A title with no extras still gets the URI after one space, as in "Song"
                    // followed by a space and the URI.
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += track.getUri();
                }
            } else {
                // Without a title, only the URI is used, with no artist, album or year and no
                // parentheses.
                String url = track.getUri();
                if (url != null && url.length() > 0) {
                    text = track.getUri();
                }
            }
        }
        return getString(R.string.share_template, text);
    }

    /**
     * A repeating runner of BlinkVisibilityRunnable2. Paused broadcasts and updatePausedState
     * start it; Stopped, Preparing and Playing broadcasts and onDestroy stop it.
     */
    RepeatingTask positionUpdater = new RepeatingTask(new BlinkVisibilityRunnable2(this));
    /**
     * Whether the blinking title is shown next; BlinkVisibilityRunnable2 flips it while paused.
     */
    boolean blinkVisible;

    /**
     * Posted on the title view one second after updateNowPlaying finds the service playing; onStop
     * removes any pending post.
     */
    Runnable progressRunnable = new UpdateProgressRunnable(this);

    /**
     * Installs the list adapter. The first call creates a PlaylistAdapter for the playlist, and
     * later calls swap the playlist into the existing adapter. It then restores the scroll
     * position that saveListPosition stored, and may start playback once if pendingScroll is set.
     * A null list does nothing.
     */
    void updateList(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.podcast_list_item));
            } else {

                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // These are the activity's own preferences, the same file that saveListPosition writes
            // listIndex and listTop into; both default to 0, the top of the list.
            SharedPreferences settings = this.getPreferences(0);
            if (settings != null) {
                int index = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);
                // The position is restored on the activity's own list view, not on the list
                // argument.
                this.getListView().setSelectionFromTop(index, top);
            }
            // pendingScroll is consumed once. Track 0 starts only if the service is idle, or is
            // active on a different playlist.
            if (pendingScroll && (playlist != null) && (audioService != null)) {
                boolean same = playlist.isSamePlaylist(audioService.getPlaylist());
                // For example, an idle service gives track 0, while a service already active on
                // the same playlist is left alone.
                if (audioService.isIdle() ||
                        (audioService.isActive() && !same)) {

                    playTrack(0);
                }

                pendingScroll = false;
            }
        }
    }

    /**
     * Starts SetRingtoneService for one non-stream track, passing the item, the playlist folder
     * and the ringtone type. Each check fails with a toast: storage not mounted, no playlist, an
     * invalid index, a stream track, or a ringtone request on a device without telephony. The type
     * must be one of the three RingtoneManager types, because getRingtoneTypeName throws for any
     * other type on the toast paths.
     */
    private void setRingtone(int position, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            if (playlist != null) {

                // An index outside the playlist yields null here, which leads to the
                // episodeNotAvailable toast below.
                AudioItem item = (playlist.isValidIndex(position)) ? playlist
                        .getItem(position) : null;
                if (item != null) {
                    if (!item.getTrackType().isStream()) {
                        // Only the ringtone type needs telephony; notification and alarm sounds go
                        // ahead regardless.
                        if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.no_telephony,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this,
                                    SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
                                    type);
                            startService(intent);
                        }
                    } else {
                        Toast.makeText(
                                this,
                                getString(R.string.alreadyCached,
                                        getRingtoneTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.episodeNotAvailable, Toast.LENGTH_LONG)
                    .show();
                }
            } else {
                Toast.makeText(this, R.string.podcastNotAvailable, Toast.LENGTH_LONG)
                .show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.mediaNotMounted,
                            getRingtoneTypeName(type)), Toast.LENGTH_LONG)
                            .show();
        }
    }

    /**
     * Asks the playlist manager to load the stored Radio24191_playlist.json; the answer arrives
     * later as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED through the playlist receiver. onCreate
     * passes 0 while a track-info dialog is being restored. Otherwise, onCreate and onRestart pass
     * MAX_AGE_MILLISECS.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.action.LOAD", null, this,
                Radio24191_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24191_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Applies the mode to the screen's playlist and to the service's playlist, which may be the
     * same object. It then stores the mode's enum name under PLAYLIST_MODE and shows the message
     * when it is non-empty; the menu entries pass null so that no toast appears.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (this.playlist != null) {
            playlist.setPlaylistMode(mode);
        }

        Playlist audioPlaylist = (audioService != null) ? audioService.getPlaylist() : null;

        if (audioPlaylist != null) {
            audioPlaylist.setPlaylistMode(mode);
        }

        SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, mode.name());
                // commit writes synchronously, so the new mode is stored before the toast appears.
                editor.commit();
            }
        }

        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Follows the same pattern as setPlaylistMode, except that the service takes the mode through
     * setRepeatMode rather than through its playlist; the stored REPEAT_MODE is the value the
     * repeat button cycles from.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (this.playlist != null) {
            playlist.setRepeatMode(mode);
        }

        SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, mode.name());
                editor.commit();
            }
        }

        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    private void showToast(String message) {
        if ((message != null) && (message.length() > 0)) {
            // Created once with empty text; each later call only changes the text and shows it
            // again.
            if (this.statusToast == null) {
                this.statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (this.statusToast != null) {
                this.statusToast.setText(message);
                this.statusToast.show();
            }
        }
    }

    /**
     * Shows exactly one of the play and stop buttons: stop only when playing is true and the
     * service holds this playlist. For example, if the service is playing another screen's
     * playlist, playing is true but playingThisList is false, so the play button shows. Buttons
     * are looked up when first needed, and a missing one is skipped.
     */
    void updateControls(boolean playing) {
        boolean playingThisList = playing && isPlayingThisPlaylist();

        if (this.playButton == null) {
            this.playButton =
                (ImageButton) findViewById(R.id.play);
        }

        if (this.playButton != null) {
            if (playingThisList) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }

        if (this.stopButton == null) {
            this.stopButton =
                (ImageButton) findViewById(R.id.stop);
        }

        if (this.stopButton != null) {
            if (playingThisList) {
                this.stopButton.setVisibility(View.VISIBLE);
            } else {
                this.stopButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The title doubles as the elapsed-time counter. It is looked up when first needed, and the
     * text is dropped when the layout has no title view.
     */
    void setTitleText(String text) {
        if (this.titleView == null) {
            this.titleView = (TextView) findViewById(R.id.title);
        }

        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();

            // Play hands the screen's playlist to the service and then sends the play action with
            // the player type and the playlist's current index (0 when there is no playlist).
            // Without a bound service, the tap does nothing.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(),
                            null, this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
                    startService(intent);
                    Analytics.trackEvent("Radio",
                            "Play", "Radio24191");
                }
            } else if (id == R.id.stop) {
                // The stop button sends the service's pause action, and the next button sends its
                // stop action.
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass()));
                }
            } else if (id == R.id.next) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass()));
                }
            } else if (id == R.id.expand) {
                // While this playlist plays, the expand button acts as previous track.
                // isPlayingThisPlaylist returning true guarantees audioService is non-null here.
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(),
                            null, this, audioService.getClass()));
                } else {
                    // When this playlist is not playing, only the playlist's own index moves back
                    // and the rows are redrawn; no service call is made.
                    if (playlist != null) {
                        playlist.previous();

                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.podcastNotAvailable, Toast.LENGTH_LONG)
                        .show();
                    }
                }
            } else if (id == R.id.collapse) {
                // While this playlist plays, the collapse button acts as next track.
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass()));
                } else {
                    // Like the previous-track case, this moves the playlist's index forward, using
                    // UpdateMode.MANUAL.
                    if (playlist != null) {
                        playlist.next(UpdateMode.MANUAL);

                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.podcastNotAvailable, Toast.LENGTH_LONG)
                        .show();
                    }
                }
            } else if (id == R.id.playlist_mode) {
                // Toggles between the two modes: SEQUENTIAL becomes SHUFFLE, and any other mode
                // becomes SEQUENTIAL.
                PlaylistMode mode = getPlaylistMode();

                if (mode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffling));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.notShuffling));
                }
            } else if (id == R.id.repeat_mode) {
                // The current mode is read from the preference, not from the playlist or the
                // service, and cycles OFF, ONE_TRACK, ALL_TRACKS, OFF. A stored name that is not a
                // RepeatMode constant makes valueOf throw.
                RepeatMode repeat = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
                        .getString(REPEAT_MODE, RepeatMode.OFF.name()));

                switch (repeat) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeatingOneTrack));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeatingAllTracks));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, getString(R.string.notRepeating));
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Dispatches on the menu group id; the item id holds the list row, which listOffset turns into
     * a playlist index. An id of -1 and unknown groups go to the superclass. Groups 1 to 4 do
     * nothing when their flag is off, yet still report the item as handled.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean selected = false;
        int position = item.getItemId();

        if (position != -1) {
            selected = true;
            position += listOffset;
            switch (item.getGroupId()) {
            case 1:
                if (hasRingtoneMenu) {
                    setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (hasNotificationMenu) {
                    setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (hasAlarmMenu) {
                    setRingtone(position, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                if (hasShareMenu) {
                    Intent intent = null;
                    if (playlist != null) {
                        final AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            String label = buildTrackLabel(track);
                            // When buildTrackLabel returns an empty string, the label is rebuilt
                            // around the app name.
                            if (label.length() == 0) {
                                label = getString(R.string.share_template,
                                    ActionBarHelper.getAppName(this, themeId));
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, label);
                        } else {
                            Toast.makeText(this, R.string.episodeNotAvailable,
                                 Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.podcastNotAvailable,
                            Toast.LENGTH_LONG).show();
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            // Groups 14 and 15 both play the row and log the same analytics event.
            case ID_CONTEXT_MENU_STREAM:
                this.playTrack(position);
                Analytics.trackEvent("Radio",
                        "Play", "Radio24191");
                break;
            case 15:
                this.playTrack(position);
                Analytics.trackEvent("Radio",
                        "Play", "Radio24191");
                break;
            case 11:
                if (this.playlist != null) {
                    AudioItem track = this.playlist.getItem(position);
                    if (track != null) {
                        // Only downloadable non-stream tracks are fetched. Without a bound cache
                        // service, a DOWNLOAD intent with AUTOPLAY true goes to AudioCacheService
                        // instead.
                        if (track.isDownloadable() && !track.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(track.getUri(),
									false,
									true);
							} else {
								Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
									null,
									this.getApplicationContext(),
									AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
										track.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(intent);
							}
                            Analytics.trackEvent("Radio",
                                    "Play", "Radio24191");
                        }
                    }
                }
                break;
            case 12:
                if (this.playlist != null) {
                    AudioItem track = this.playlist.getItem(position);
                    if (track != null) {
                        // This works as in group 11, except that the intent sends AUTOPLAY false
                        // and no analytics event is logged.
                        if (track.isDownloadable() && !track.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(track.getUri(),
										false,
										false);
							} else {
								Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
									null,
									this.getApplicationContext(),
									AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
										track.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(intent);
							}
                        }
                    }
                }
                break;
            // Acts only on the row that is currently playing in this playlist. Auto-play is
            // switched off before the pause intent goes out.
            case ID_CONTEXT_MENU_PAUSE:
                if (this.audioService != null && this.playlist != null) {
                    boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    if (samePlaylist && this.playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getPauseAction(), null,
                                this, audioService.getClass()));
                    }
                }
                break;

            // On the row playing in this playlist, the service rewinds with auto-play off, and the
            // cache priority is reset if the cache service is bound. On any other row, only the
            // cache priority is reset, and again only when the cache service is bound. The rows
            // are redrawn only if one of these happened.
            case ID_CONTEXT_MENU_REWIND:
                if (this.audioService != null && this.playlist != null) {
                    boolean modified = false;
                    boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    if (samePlaylist && this.playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        audioService.rewind();
                        if (audioCacheService != null) {
                            audioCacheService.setPriority(playlist.getUri(position), 0);
                        }
                        modified = true;
                    } else if (this.audioCacheService != null) {
                        audioCacheService.setPriority(playlist.getUri(position), 0);
                        modified = true;
                    }

                    if (modified) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // As with pause, only the row currently playing in this playlist is stopped.
            case ID_CONTEXT_MENU_STOP:
                if (this.audioService != null && this.playlist != null) {
                    boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    if (samePlaylist && this.playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getStopAction(), null,
                                this, audioService.getClass()));
                    }
                }
                break;

            case 13:
                // Cancelling needs the bound cache service; there is no intent path here.
                if (this.playlist != null && this.audioCacheService != null) {
                    AudioItem track = this.playlist.getItem(position);
                    if (track != null) {
                    	audioCacheService.cancelDownload(track.getUri());
                    }
                }
                break;
            case 19:
                if (this.playlist != null) {
                    AudioItem track = this.playlist.getItem(position);
                    if (track != null) {
						// Deletes the cached copy directly, or through a DELETE intent to
						// AudioCacheService when that service is not bound.
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(track.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
									null,
									this.getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
									track.getUri());

							startService(intent);
						}
                    }
                }
                break;
            case 6:
                if (this.playlist != null) {
                    AudioItem track = this.playlist.getItem(position);
                    if (track != null) {
                        track.getTrackType().isStream();

                        // The item is kept so that onPrepareDialog can start the lookup when the
                        // progress dialog opens.
                        this.trackInfoItem = track;
                        showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                }
                break;
            default:
                selected = super.onContextItemSelected(item);
                break;
            }
        } else {
            selected = super.onContextItemSelected(item);
        }

        return selected;
    }

    /**
     * Builds the screen in this order: layout and status bar, button listeners, analytics and
     * theme, action bar, context menu, album art, saved track-info and status state, and finally
     * the playlist. The playlist is either requested from the playlist manager asynchronously, or
     * built at once from four XML resources and shown through updateList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.remote_podcast_list);

        // The status bar comes from a stub; if inflation yields nothing, the stub is hidden.
        ViewStub stub = (ViewStub)this.findViewById(R.id.status_bar_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.podcast_playlist_status);
            stub.setInflatedId(-1);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);

            } else {
                TextView statusView = (TextView) inflated.findViewById(R.id.playlist_status);
                if (statusView != null) {
                    // If the color fails to parse, the status text keeps its default color.
                    try {
                    	statusView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

        if (this.playButton == null) {
            this.playButton =
                (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            // Play, stop and next send their clicks to onClick.
            this.playButton.setOnClickListener(this);
        }

        if (this.stopButton == null) {
            this.stopButton =
                (ImageButton) findViewById(R.id.stop);
        }
        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }

        if (this.nextButton == null) {
            this.nextButton =
                (ImageButton) findViewById(R.id.next);
        }
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(this);
        }

        Analytics.init(this);

        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }

        // Configure action bar
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false,
                    themeProvider.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView list = this.getListView();
        // A long press on a row opens the menu built in onCreateContextMenu.
        this.registerForContextMenu(list);

        albumArtView = (ImageView) findViewById(R.id.art);
        if (albumArtView != null) {
            ImageLoader.loadImage(albumArtView,
                    this.getResources(), R.drawable.default_album_art);
        }

        View titleLayout = this.findViewById(R.id.title_layout);
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(0x7f333333);
        }

        boolean gettingTrackInfo;
        // A lookup in progress counts as much as an open dialog; either one makes the load below
        // pass a maximum age of 0.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState
                    .getBoolean("ShowingTrackInfo");
            trackInfoItem = savedInstanceState
                    .getParcelable("GettingTrackInfo");
            gettingTrackInfo = trackInfoItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // The restored status is written to the view right away, since the status bar stub
                // has already been inflated above.
                this.setStatusText(statusText);
            }

            this.progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needsActionRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            gettingTrackInfo = false;
        }

        this.pendingScroll = false;

        // When the manager is idle, an expandable playlist is loaded from its file, while a plain
        // one is built here and listed. When the manager is busy, nothing new is requested: a
        // fresh start only decides whether the refresh item is needed, and a pending refresh shows
        // the spinner.
        if (!Radio24191_PlaylistManager.isBusy(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.xml.radio_playlist_types_248543_260045, R.xml.radio_playlist_urls_248543_260045);

            if (this.playlistExpandable) {
                // An expandable playlist keeps the refresh item in the options menu.
                this.needsActionRefresh = true;

                long maxAge = 0;

                if (!showingTrackInfo && !gettingTrackInfo) {
                    maxAge = MAX_AGE_MILLISECS;
                }

                loadPlaylist(maxAge);
            } else {
                // A non-expandable playlist is built synchronously from the URL, title,
                // description and type resources, with repeat OFF and the current playlist mode.
                this.playlist = new PlaylistBuilder(this)
                        .setName("Radio24191/radio_playlist_248543_260045_24191")
                        .setResources(this, R.xml.radio_playlist_urls_248543_260045, R.xml.radio_playlist_titles_248543_260045, R.xml.radio_playlist_descriptions_248543_260045, R.xml.radio_playlist_types_248543_260045)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(this.getClass().getName())
                        .build();
                updateList(list);
            }
        } else {
            // The playlist manager is already working; only a fresh start reads the saved state.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this,
                        R.xml.radio_playlist_types_248543_260045, R.xml.radio_playlist_urls_248543_260045);
                this.needsActionRefresh = this.playlistExpandable;
            }

            // needsRefresh decides whether the spinner shows while the busy manager works;
            // showRefreshAction defers it until the menu exists.
            boolean refresh = Radio24191_PlaylistManager.needsRefresh(this);

            if (refresh) {
                this.showRefreshAction();
            }
        }

        // The hardware volume keys then adjust the music stream on this screen.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this);

        AppSetup.init(this);

        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d != null) {
            lastRotation = d.getRotation();
        }
    }

    /**
     * Adds entries only for a valid playlist index. Each item carries the raw list position as its
     * id, and onContextItemSelected adds listOffset itself, so the offset must not be added twice.
     * The track-info entry needs a non-null item, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info =
            (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        position += this.listOffset;

        if (this.playlist != null && this.playlist.isValidIndex(position)) {
            AudioItem track = this.playlist.getItem(position);

            if (track != null) {
                String title = track.getTitle();
                menu.setHeaderTitle(title);
                menu.add(6, info.position, 0, R.string.track_info_menu_label);
            } else {
                menu.setHeaderTitle(R.string.empty_episode);
            }

            if (hasRingtoneMenu && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.set_ring_tone);
            }

            if (hasNotificationMenu) {
                menu.add(2, info.position, 0,
                        R.string.set_notification_tone);
            }

            if (hasAlarmMenu) {
                menu.add(3, info.position, 0, R.string.set_alarm_tone);
            }

            if (hasShareMenu) {
                menu.add(4, info.position, 0, R.string.share);
            }
        }
    }

    /**
     * Each dialog is built once per id and then reused, with onPrepareDialog filling it on every
     * show; updateTrackInfoViews removes the track-info dialog so it is built again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
        case DIALOG_TRACK_INFO:
            // The inflated view is kept in trackInfoView so that onPrepareDialog and
            // onSaveInstanceState can reach its fields.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.
                    podcast_info_layout, null);
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.trackInfoTitle)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok,
                    new ResetFlagOnClickAlt(this))
            .setOnCancelListener(new ResetFlagOnCancelAlt(this))
            .create();
            break;
        case DIALOG_GETTING_TRACK_INFO:
            // An indeterminate progress dialog shown while the lookup runs; cancelling it runs
            // CancelTaskOnCancelAlt.
            ProgressDialog pDialog = new ProgressDialog(this);
            dialog = pDialog;

            pDialog.setMessage(getString(R.string.loadingTrackInfo));
            pDialog.setIndeterminate(true);
            pDialog.setOnCancelListener(new CancelTaskOnCancelAlt(this));
            break;
        case DIALOG_ABOUT:
            dialog = AboutDialog.create2(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_menu, menu);

        if (hasShareAction) {
            MenuItem item = menu.findItem(R.id.menu_share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();

                if (provider != null) {
                    provider.a("share_history.xml");
                    provider.a(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.menu_share);
        }


        ActionBarHelper.inflateMenu(inflater, menu);

        // The refresh item is kept only when needed, and a spinner requested before the menu
        // existed is shown now. Otherwise the item is removed and the reference cleared, so that
        // showRefreshAction defers again.
        if (this.needsActionRefresh) {
            this.refreshMenuItem = menu.findItem(R.id.menu_refresh);
            if (progressPending) {
                showRefreshAction();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.menu_refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();

        AudioService audioService = this.audioService;
        // The running lookup is cancelled with interruption allowed, and both track-info
        // references are dropped.
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.trackInfoItem = null;
        this.audioService = null;
        if (positionUpdater != null) {
            positionUpdater.stop();
        }

        ImageView view = albumArtView;

        // The album art drawables are released and the view reference is dropped.
        if (view != null) {
            view.setImageDrawable(null);
            view.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row becomes a playlist index by adding listOffset. A negative index is ignored, and
        // the superclass still sees the click.
        int index = position + listOffset;

        if (index >= 0) {
            this.playTrack(index);
            Analytics.trackEvent("Radio",
                    "Play", "Radio24191");
        }

        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
        // This entry sends the service's stop action, like the next button.
        case R.id.next:
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null,
                        this, audioService.getClass()));
            }
            handled = true;
            break;

        case R.id.menu_refresh:
            // The scroll position is saved first, so the list can return to it when the playlist
            // receiver calls updateList with the expanded playlist.
            saveListPosition();
            expandPlaylist();
            Analytics.trackEvent("Radio",
                    "Refresh", "Radio24191");
            Analytics.trackEvent("Radio",
                    "Refresh", null);
            handled = true;
            break;
        case R.id.menu_share:
            Intent intent = createShareIntent();
            startActivity(intent);
            handled = true;
            break;

        // The mode entries return false, so ActionBarHelper and the superclass also see the
        // selection.
        case R.id.menu_shuffle_mode:
            setPlaylistMode(PlaylistMode.SHUFFLE, null);
            handled = false;
            break;
        case R.id.menu_sequential_mode:
            setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
            handled = false;
            break;
        // The repeat entries act only when a playlist exists; otherwise the selection passes on.
        case R.id.menu_repeat_off:
            if (this.playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
            break;
        case R.id.menu_repeat_one_track:
            if (this.playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
            break;
        case R.id.menu_repeat_all_tracks:
            if (this.playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
            break;
        case R.id.menu_thumbnails_on:
            if (this.playlist != null) {
                AudioService service = this.audioService;
            }
            // This entry always shows the audioNotLoaded toast.
            Toast.makeText(this, R.string.audioNotLoaded, Toast.LENGTH_LONG).show();
            handled = true;
            break;
        }
        // Unhandled items go first to ActionBarHelper and then to the superclass.
        return (handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item));
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();

        // The scroll position, player state and current track are stored each time the screen
        // leaves the foreground.
        this.saveListPosition();
        this.retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        case DIALOG_TRACK_INFO:
            // The fields are filled only while showingTrackInfo is set; otherwise the dialog keeps
            // what it last showed.
            if (showingTrackInfo) {
                if (this.trackInfoView != null) {
                    TextView titleView = (TextView) trackInfoView.findViewById(R.id.info_title);
                    if (titleView != null) {
                        // A missing or empty title shows the unknownTitle string.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            titleView.setText(trackInfoTitle);
                        } else {
                            titleView.setText(getString(R.string.unknownTitle));
                        }
                    }
                    {
                        // The artist, album, year, shoutcast and description sections all follow
                        // the same rule: non-empty text shows its label, separator and text
                        // together; otherwise all three are hidden.
                        View label = trackInfoView.findViewById(R.id.info_artist_label);
                        View hr = trackInfoView.findViewById(R.id.info_artist_separator);
                        TextView textView = (TextView) trackInfoView.findViewById(R.id.info_artist_text);
                        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                            if (label != null) {
                                label.setVisibility(View.VISIBLE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoArtist);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (label != null) {
                                label.setVisibility(View.GONE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }

                    {
                        View label = trackInfoView.findViewById(R.id.info_album_label);
                        View hr = trackInfoView.findViewById(R.id.info_album_separator);
                        TextView textView = (TextView) trackInfoView.findViewById(R.id.info_album_text);
                        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                            if (label != null) {
                                label.setVisibility(View.VISIBLE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoAlbum);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (label != null) {
                                label.setVisibility(View.GONE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }

                    {
                        View label = trackInfoView.findViewById(R.id.info_year_label);
                        View hr = trackInfoView.findViewById(R.id.info_year_separator);
                        TextView textView = (TextView) trackInfoView.findViewById(R.id.info_year_text);
                        if (trackInfoYear != null && trackInfoYear.length() > 0) {
                            if (label != null) {
                                label.setVisibility(View.VISIBLE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoYear);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (label != null) {
                                label.setVisibility(View.GONE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }

                    {
                        View label = trackInfoView.findViewById(R.id.info_shoutcast_label);
                        View hr = trackInfoView.findViewById(R.id.info_shoutcast_separator);
                        TextView textView = (TextView) trackInfoView.findViewById(R.id.info_shoutcast_text);
                        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                            if (label != null) {
                                label.setVisibility(View.VISIBLE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoShoutcast);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (label != null) {
                                label.setVisibility(View.GONE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }

                    {
                        View label = trackInfoView.findViewById(R.id.info_description_label);
                        View hr = trackInfoView.findViewById(R.id.info_description_separator);
                        TextView textView = (TextView) trackInfoView.findViewById(R.id.info_description_text);
                        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                            if (label != null) {
                                label.setVisibility(View.VISIBLE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoDescription);
                                textView.setVisibility(View.VISIBLE);

                                // The scroll is posted so that it runs after the dialog has laid
                                // out the description.
                                ScrollView scroller = (ScrollView) trackInfoView.
                                        findViewById(R.id.info_scroll);
                                if (scroller != null) {
                                    scroller.post(new ScrollToPositionAlt(this, scroller));
                                }
                            }
                        } else {
                            if (label != null) {
                                label.setVisibility(View.GONE);
                            }
                            if (hr != null) {
                                hr.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            break;

        // Picks the lookup for the item: ArtworkTask on the URL for a stream, a file descriptor for
        // assets, or RemoteInfoTask otherwise. trackInfoTask is kept so cancel and onDestroy can
        // stop it.
        case DIALOG_GETTING_TRACK_INFO:
            AudioItem item = trackInfoItem;
            if (item != null) {
                // cached holds whether the item is a stream; streams go to ArtworkTask with their
                // URI.
                boolean cached = item.getTrackType().isStream();
                trackInfoItem = item;
                if (cached) {
                    ShowTrackInfoCallback callback =
                        new ShowTrackInfoCallback(this, item);
                    ArtworkTask task = new ArtworkTask(callback);

                    Cancellable c = (Cancellable) task;
                    trackInfoTask = c;
                    task.execute(item.getUri());
                } else {
                    ShowTrackInfoMetadataCallback callback =
                        new ShowTrackInfoMetadataCallback(this,
                                item);
                    // Bundled assets are read through a file descriptor
                    boolean isAsset = item.isAsset();

                    if (isAsset) {
                        AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
                        Cancellable c = (Cancellable) task;
                        trackInfoTask = c;
                        try {
                            String url = item.getUri();

                            String folderPath = (playlist != null) ? playlist.getFolder() : null;

                            // Asset paths are taken relative to the playlist folder; for example,
                            // folder "radio" with URI "a.mp3" opens "radio/a.mp3".
                            if ((folderPath != null) && !"".equals(folderPath)) {
                                url = folderPath + "/" + url;
                            }

                            AssetFileDescriptor afd = getAssets().openFd(url);

                            task.execute(afd);
                        } catch (IOException e) {
                            // On failure, the task and item are dropped and the error runnable is
                            // posted, so it runs after this call returns.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (mainHandler != null) {
                                mainHandler.post(new ShowTrackInfoErrorRunnable2(this,
                                    item));
                            }
                        }
                    } else {
                        // Items that are neither streams nor assets are looked up from their URI
                        // by RemoteInfoTask.
                        RemoteInfoTask task = new RemoteInfoTask(callback);
                        Cancellable c = (Cancellable) task;
                        this.trackInfoTask = c;
                        task.execute(item.getUri());
                    }
                }
            } else {
                // Without an item, DismissDialogToastAlt is posted to run after this call, and the
                // failure is logged to analytics.
                if (mainHandler != null) {
                    mainHandler.post(new DismissDialogToastAlt(this));
                }
                Analytics.trackEvent("Radio",
                        "Show Track Info", "Error (AudioItem null)");
            }
            break;
        case DIALOG_ABOUT:
            AboutDialog.updateAdsVisibility(dialog);
            break;

        default:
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

        // Only expandable playlists react: an EXPANDED status expands again, SAVED reloads the
        // file with a one-day limit, and any other status does nothing.
        if (this.playlistExpandable) {
            ActivityLifecycleHelper.onRestart();

            PlaylistStatus status = Radio24191_PlaylistManager.getStatus(this);

            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The state is held until onResume, which runs after this, applies it to the list.
        this.savedListState = bundle.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedListState != null) {
            this.getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change; onPause clears
        // the flag.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the keys that onCreate reads back; renaming a key on one side loses that value after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        this.savedListState = this.getListView().onSaveInstanceState();
        bundle.putParcelable(LIST_STATE, savedListState);

        if (this.trackInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.trackInfoItem);
        }

        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);

        // The scroll offset is saved only while the dialog is showing; otherwise onCreate reads
        // the default 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scroller = trackInfoView.findViewById(R.id.info_scroll);
            if (scroller != null) {
                trackInfoScrollY = scroller.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.progressPending);
        bundle.putBoolean("NeedRefreshAction", this.needsActionRefresh);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    /**
     * Binds the audio and cache services, registers the three receivers, and refreshes the
     * now-playing display. Each receiver is guarded, so a repeated start adds no second one, and
     * onStop undoes each step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);

        ActionBar b = this.getSupportActionBar();
        ActionBarHelper.updateTheme(b, themeId);

        streamMode = PodcastPreferences.getPlaybackSource(this);

        // The audio service is bound with its START action and the player type, unless a bind is
        // already done or in flight.
        if (!serviceBound && !bindPending) {
            bindPending = true;
            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound) {
            // cacheBindPending makes onStop unbind this connection even if cacheServiceBound was
            // never set.
            cacheBindPending = true;
            bindService(new Intent(this, AudioCacheService.class), playlistConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only when none exists; onStop unregisters it and
        // sets the field back to null.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            // A broadcast matches only if all its categories appear in the filter, which lists
            // CATEGORY_DEFAULT.
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.audioServiceReceiver = new Radio24191$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.ringtoneReceiver = new Radio24191$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Radio24191$PlaylistManagerReceiver(this);

            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // Brings the time, status and buttons up to date with the service, if it is already bound.
        this.updateNowPlaying();
        Analytics.startSession(this, "Radio");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved unless the manager is already saving.
        if (this.playlistExpandable) {
            if (!Radio24191_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }

        if (this.saveTask != null) {
            // true allows the task to be interrupted if it is running.
            this.saveTask.cancel(true);
            this.saveTask = null;
        }

        // Unbinds when bound or when a bind is pending, then resets the flags so that the next
        // onStart binds again.
        if (this.serviceBound || bindPending) {
            unbindService(this.playbackConnection);
            serviceBound = false;
            bindPending = false;
        }
        if (cacheServiceBound || cacheBindPending) {
            unbindService(this.playlistConnection);
            cacheServiceBound = false;
            cacheBindPending = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            unregisterReceiver(this.playlistReceiver);
            playlistReceiver = null;
        }

        // The cached status view and seek bar are cleared so they are looked up again, and any
        // pending progress refresh is removed from the title.
        this.statusView = null;
        this.seekBar = null;
        if (this.titleView != null) {
            this.titleView.removeCallbacks(this.progressRunnable);
        }
        // The spinner is hidden, and any deferred spinner request is dropped.
        this.hideRefreshAction();

        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    /**
     * One day: 1000 ms × 60 × 60 × 24 = 86,400,000 ms, the maximum age passed to the playlist
     * manager on a normal load.
     */
    static final long MAX_AGE_MILLISECS = 1000L * 60L * 60L * 24L;

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }

    /**
     * Builds the share text from the service's now-playing text when the service has a track;
     * otherwise from the playlist's current item; otherwise from the app name. For example, the
     * text "Station" on a remote item gives the template around "Station", then a space and the
     * item's URI. A now-playing text equal to the streamenable placeholder is not shared.
     */
    private Intent createShareIntent() {
        String label = "";
        if (audioService != null && audioService.hasTrack()) {
            String text = audioService.getNowPlayingText();
            if (text != null && text.length() > 0 && !text.equals(
                    getString(R.string.streamenable))) {
                label = getString(R.string.share_template, text);
            }

            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (item.isRemote()) {
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label += item.getUri();
                }
            }
        } else if (playlist != null) {
            int index = playlist.getCurrentIndex();
            if (index != -1) {
                AudioItem track = playlist.getCurrentItem();
                label = buildTrackLabel(track);
            }
        }

        if (label.length() == 0) {
            label = getString(R.string.share_template,
                    ActionBarHelper.getAppName(this, themeId));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, label);
        return intent;
    }

    /**
     * Shows the progress spinner on the refresh item. Before the menu exists, the request is
     * recorded in progressPending and replayed by onCreateOptionsMenu.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Removes the spinner if the item exists, and always clears any deferred request.
     */
    final void hideRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Maps a RingtoneManager type to its display name for toasts; any other type throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String name = null;

        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return name;
    }

    /**
     * statusText is updated first, so the value survives even when the view is missing; the view
     * is looked up when first needed.
     */
    void setStatusText(String text) {
        statusText = text;
        if (this.statusView == null) {
            this.statusView = (TextView) findViewById(R.id.playlist_status);
        }

        if (this.statusView != null) {
            this.statusView.setText(text);
        }
    }

    /**
     * Selects the row in the playlist and starts it on the service with auto-play off. It reads
     * the row from the list adapter, so updateList must have installed one first. Without a track
     * or a bound service, only the playlist's index changes.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        final AudioItem track = (AudioItem) this.getListAdapter().getItem(
            position);

        if (track != null && audioService != null) {
            audioService.setPlaylist(this.playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(),
                    null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing the cached status view makes the next updateNowPlaying rewrite the status
            // with the new now-playing text.
            statusView = null;

            // When the service is not yet bound, the play intent is also used to bind it;
            // otherwise the display is refreshed at once.
            if (!serviceBound) {
                bindPending = true;
                bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
            } else {
                this.updateNowPlaying();
            }
        }
    }

    /**
     * Precedence: the screen's playlist first, then the service, then SEQUENTIAL when neither
     * exists.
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
     * Stores the first visible row and its pixel offset, which updateList restores with
     * setSelectionFromTop; for example, row 7 scrolled 12 pixels up gives listIndex 7 and listTop
     * -12. The player state name and the current track are stored with them when a playlist
     * exists.
     */
    private void saveListPosition() {
        int index = this.getListView().getFirstVisiblePosition();
        View v = this.getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences settings = this.getPreferences(0);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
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

    /**
     * True only when both the service and the playlist exist and isSamePlaylist matches the
     * service's playlist; the playback broadcasts and control updates depend on this.
     */
    final boolean isPlayingThisPlaylist() {
        boolean playbackPlaylist = false;
        if (audioService != null && playlist != null) {
            playbackPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
        }

        return playbackPlaylist;
    }

    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as telephony; only PHONE_TYPE_NONE means none.
        boolean provides = tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return provides;
    }

    /**
     * A URI counts as downloaded when the cache service is bound and a file exists at its local
     * path; a null or empty URI never counts.
     */
    boolean isDownloaded(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    // Hands a freshly loaded playlist to the service, keeping its current track where the tracks match.
    void syncServicePlaylist(Playlist loaded) {
        if (audioService != null && loaded != null) {
            Playlist current = audioService.getPlaylist();
            // If the service holds no playlist, the loaded one is handed over as it is.
            if (current != null) {
                Playlist.prepare();
                // Index copying is skipped when the service's playlist is identical to the
                // screen's. A service playlist that is not the same as the loaded one ends the
                // method without touching the service.
                if (!current.isIdentical(this.playlist)) {
                    if (!current.isSamePlaylist(loaded)) {
                        return;
                    }
                    // The service playlist's own index is kept only if it points at the
                    // service's current item in the loaded list. Otherwise the item is searched in
                    // the loaded list, first as an item and then by its URL.
                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(loaded.getItem(index),
                            audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            // For example, if the service's item sat at index 3 in the old list
                            // and is at index 5 in the loaded one, index becomes 5. If neither
                            // search finds it, the result is -1, and the loaded index is set only
                            // if isValidIndex accepts the result.
                            index = loaded.indexOf(item);
                            if (index == -1) {
                                index = loaded.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }

                    if (loaded.isValidIndex(index)) {
                        loaded.setCurrentIndex(index);
                    }
                }
                // The loaded playlist takes over the service's playback state.
                loaded.setPlaybackState(audioService.getState());
            }

            audioService.setPlaylist(loaded);
            audioService.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Acts only when the service holds this playlist. It sets the time from the service position,
     * showing 0:00 for -1 or for no track. While the service is playing, it schedules
     * progressRunnable one second later, and it sets the buttons from isPlaying.
     */
    final void updateNowPlaying() {
        if (this.audioService != null && this.isPlayingThisPlaylist()) {
            if (this.audioService.hasTrack()) {
                // The status text is written only when the status view has not been looked up yet,
                // as after onStop or playTrack clears it.
                if (this.statusView == null) {
                    setStatusText(this.audioService.getNowPlayingText());
                }

                final int position = this.audioService.getPosition();
                if (position != -1) {
                    setTitleText(TimeFormatter.format(position));
                } else {
                	setTitleText(INITIAL_COUNTER_STRING);
                }

                if (this.audioService.isPlaying()
                    && this.titleView != null) {
                    // The refresh is posted on the title view, so without that view no periodic
                    // update is scheduled.
                    this.titleView.postDelayed(this.progressRunnable, 1000);
                }
            } else {
            	setTitleText(INITIAL_COUNTER_STRING);
            }

            this.updateControls(this.audioService.isPlaying());
        }
    }

    /**
     * Hands the playlist to the manager through store, then sends the SAVE action for
     * Radio24191_playlist.json.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.action.SAVE", null, this,
                Radio24191_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24191_playlist.json");
        Radio24191_PlaylistManager.store(playlist);
        startService(intent);
    }

    /**
     * Requests an expansion. A base playlist with the name, modes and owner, but built without the
     * resources, goes to the manager through store, and the four XML resource ids travel as extras
     * with saving afterwards requested. The spinner shows until the playlist receiver handles
     * PLAYLIST_EXPANDED or ERROR_EXPANDING, or until onStop.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio24191_PlaylistManager.class);

        Playlist basePlaylist = new PlaylistBuilder(Radio24191.this)
                .setName("Radio24191/radio_playlist_248543_260045_24191")
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(this.getClass().getName())
                        .build();

        if (basePlaylist != null) {
            Radio24191_PlaylistManager.store(basePlaylist);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.xml.radio_playlist_urls_248543_260045);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.xml.radio_playlist_titles_248543_260045);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.xml.radio_playlist_descriptions_248543_260045);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.xml.radio_playlist_types_248543_260045);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24191_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshAction();
        } else {
            Toast.makeText(this,
                    R.string.playlistNotAvailable, Toast.LENGTH_LONG)
                    .show();
            updateList(getListView());
        }

    }

    /**
     * The repeat mode a bound service's playlist is given. Loaded playlists start with
     * RepeatMode.OFF as well.
     */
    static RepeatMode getRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Kept for its callers. The playback state reaches the screen through updateNowPlaying.
     */
    static void refreshPlaybackState() {
    }

    /**
     * A paused playlist blinks its time, as the receivers do on a pause.
     */
    void updatePausedState() {
        if (positionUpdater != null) {
            positionUpdater.start();
        }
    }

    /**
     * Applies the list state kept by onRestoreInstanceState once.
     */
    void restoreScrollPosition() {
        if (savedListState != null) {
            this.getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }
    }

    /**
     * Drops the cache service reference, so downloads and deletions fall back to intents.
     */
    void clearCacheServiceState() {
        audioCacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    void clearTrackInfoState() {
        trackInfoTask = null;
        trackInfoItem = null;
    }

    /**
     * A new track info dialog opens at its top.
     */
    void updateTrackInfoState() {
        trackInfoScrollY = 0;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    void updateTrackInfoViews() {
        removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * The service's current track keeps its cached copy.
     */
    boolean isPlaylistItem(String key) {
        AudioItem current = (audioService != null) ? audioService.getCurrentItem() : null;
        return current != null && current.getUri().equals(key);
    }
}
