/*
 * Radio playlist screen: a list activity that shows a playlist built from array resources, plays
 * it through a bound AudioService and caches downloads through a bound AudioCacheService. onStart
 * binds both services and registers the audio, ringtone and playlist-manager receivers, which then
 * change this class's package-visible fields. onStop saves, unbinds, unregisters and drops cached
 * views, so the two must stay balanced. An expandable playlist is loaded or expanded by
 * Radio24161_PlaylistManager and handed over through its static holder; otherwise onCreate builds
 * it directly. Playback is driven by startService intents naming the service's actions and a track
 * index, and the modes persist in shared preferences.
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

public class Radio24161 extends SherlockListActivity implements View.OnClickListener {
  private static boolean flag = true;

  /**
   * Shared by every instance; onCreate asks it for the classic action bar style.
   */
  private static ThemeHelper themeManager = new ThemeHelper();

  /**
   * Context-menu group ids. onCreateContextMenu adds each entry with one of these as its group and
   * the raw list position as its item id. onContextItemSelected switches on the group and adds
   * listOffset back.
   */
  private static final int ID_CONTEXT_MENU_RINGTONE = 1;

  private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;

  private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
  
  private static final int ID_CONTEXT_MENU_SHARE = 4;

  private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;

  private static final String ACTIVITY_TYPE = "Radio";

  private static final int EPISODE_ACTIVITY_RESULT = 1;
  
  private static final int ID_CONTEXT_MENU_DELETE = 19;

  private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;

  private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;

  private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;

  private static final int ID_CONTEXT_MENU_STREAM = 14;

  private static final int ID_CONTEXT_MENU_PLAY = 15;

  private static final int ID_CONTEXT_MENU_PAUSE = 16;

  private static final int ID_CONTEXT_MENU_STOP = 17;

  private static final int ID_CONTEXT_MENU_REWIND = 18;

  /**
   * Dialog ids passed to showDialog: onCreateDialog builds the About, getting-track-info and
   * track-info dialogs, and onPrepareDialog fills them.
   */
  private static final int DIALOG_ABOUT = 0;

  private static final int DIALOG_LOADING = 1;

  private static final int DIALOG_TRACK_INFO = 2;

  private static final int DIALOG_GETTING_TRACK_INFO = 3;

  /**
   * Shared-preferences file that holds PLAYLIST_MODE and REPEAT_MODE as enum constant names;
   * getPlaylistMode and the repeat button read them back.
   */
  public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
  
  public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

  private static final String PLAYLIST = "PLAYLIST";

  public static final String PLAYLIST_MODE = "PLAYLIST_MODE";

  public static final String REPEAT_MODE = "REPEAT_MODE";

  /**
   * Maximum playlist age sent with LOAD requests: 86,400,000 ms is 24 × 60 × 60 × 1000, one day.
   * onCreate sends 0 instead while track info is being restored.
   */
  static final long MAX_AGE_MILLISECS = 86400000L;

  /**
   * Bundle key for the ListView's own saved state, kept apart from the listIndex and listTop
   * preferences written by savePlaylistState.
   */
  private static final String LIST_STATE = "listState";

  private static final String TAG = "AudioActivity";

  private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

  /**
   * Counter text for no position or an unknown one; the audio receiver resets to the same literal.
   */
  private static final String INITIAL_COUNTER_STRING = "0:00";

  /**
   * Sent as the PLAYER_TYPE extra with the START intent in onStart and with the play intent sent
   * by prevButton.
   */
  private static final int mPlayerType = 3;

  private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

  /**
   * Theme index, -1 until onCreate takes it from ActionBarHelper.getThemeId; then used for theming
   * and for the fallback app name in shared text.
   */
  int sourceIndex = -1;
  private PlaybackSource playbackMode = PlaybackSource.STREAM;

  /**
   * One toast reused by showToast, so a new mode message replaces the text on screen instead of
   * queueing another toast.
   */
  private Toast statusToast = null;

  /**
   * Package-visible because PlaylistManagerReceiver replaces it and the receivers read it through
   * isPlayingPlaylist; null until onCreate builds it or the playlist manager delivers it.
   */
  Playlist playlist;

  private RefreshAudioCacheTaskAlt playlistLoadTask = null;
  
  CacheManager itemLoadTask;
  
  /**
   * The metadata or artwork lookup started in onPrepareDialog; onDestroy cancels it and
   * clearTrackInfoTask drops it.
   */
  Cancellable trackInfoTask;
  
  /**
   * serviceBinding and cacheBinding are set just before bindService, so onStop also unbinds a
   * binding that has not connected yet. onStart binds the audio service only when neither
   * serviceConnected nor serviceBinding is set.
   */
  boolean serviceConnected = false;
  private boolean serviceBinding = false;
  private boolean cacheBinding = false;

  /**
   * These flags decide both which entries onCreateContextMenu adds and which actions
   * onContextItemSelected carries out; only sharing starts enabled.
   */
  private boolean ringtoneOptionEnabled = false;

  private boolean alarmOptionEnabled = false;

  private boolean notificationOptionEnabled = false;
  
  private boolean shareOptionEnabled = true;

  /**
   * True when the playlist goes through the playlist manager. Set from Playlist.isExpandable or
   * from the saved bundle, it controls reloading in onRestart and saving in onStop.
   */
  private boolean playlistExpandable;
  
  /**
   * When true, the next updateList that finds both a playlist and a service may start track 0, and
   * then clears the flag; onCreate sets it to false.
   */
  boolean listRefreshPending;
  
  /**
   * Saved across recreation; onPrepareDialog fills the track info dialog only while this is true.
   */
  boolean showingTrackInfo;
  
  /**
   * Whether onCreateOptionsMenu keeps the refresh item; set for expandable playlists and kept in
   * the saved bundle.
   */
  private boolean needRefresh;
  
  private boolean shareMenuVisible = false;

  boolean pendingPlay = false;

  private TextView titleView;
  
  private ImageView albumArtView;

  TextView positionView;

  SeekBar progressBar;

  private ImageButton prevButton;

  private ImageButton playButton;

  private ImageButton nextButton;
  
  boolean paused = false;

  /**
   * Main-thread handler that onPrepareDialog uses to post track-info error messages.
   */
  private final Handler uiHandler = new Handler();

  /**
   * Added to adapter positions in onListItemClick and onCreateContextMenu, and to the menu item id
   * in onContextItemSelected, to get playlist indexes; it starts at 0.
   */
  private int listOffset;

  /**
   * Each receiver is created and registered in onStart only when its field is null, and is
   * unregistered and set to null in onStop, so a field is non-null exactly while its receiver is
   * registered.
   */
  private Radio24161$AudioServiceReceiver audioReceiver;

  private Radio24161$SetRingtoneReceiver ringtoneReceiver;

  private Radio24161$PlaylistManagerReceiver playlistReceiver;

  /**
   * Set by onRetainNonConfigurationInstance and cleared in every onPause.
   */
  private boolean retainingConfig;

  /**
   * List state from onRestoreInstanceState, applied once in onResume and then cleared.
   */
  private Parcelable listState;

  /**
   * Null before the menu is built or when the menu has no refresh entry. refreshPending records a
   * spinner request made in the meantime, and onCreateOptionsMenu replays it.
   */
  private MenuItem refreshMenuItem;

  private boolean refreshPending;
  
  /**
   * Package-visible for the receivers and the static helpers below. onDestroy drops audioService,
   * and releaseCacheService clears cacheService.
   */
  AudioService audioService;

  AudioCacheService cacheService;

  /**
   * Set by cacheConnection while the cache service is bound.
   */
  boolean serviceBound;

  /**
   * Display rotation read at the end of onCreate; stays -1 when no display is returned.
   */
  private int rotation = -1;
  
  /**
   * Inflated by onCreateDialog for DIALOG_TRACK_INFO, then read by onPrepareDialog and
   * onSaveInstanceState.
   */
  private View trackInfoView;
  /**
   * The track info fields survive recreation through the bundle keys in onSaveInstanceState and
   * onCreate. statusText holds the last value passed to setTitleText, and the audio receiver
   * compares it with the text_streaming placeholder.
   */
  String trackInfoTitle;
  int trackInfoScrollY;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  String statusText;
  AudioItem trackInfoItem;

  private ServiceConnection audioConnection = new AudioServiceConnection5(this);

  private ServiceConnection cacheConnection = new AudioCacheConnection5(this);

  /**
   * The audio receiver starts this for the Paused state, and stops it with positionView forced
   * visible for the Preparing, Stopped and Playing states; restorePlaybackView does the same stop,
   * and onDestroy stops it.
   */
  RepeatingTask progressTimer = new RepeatingTask(
      new BlinkVisibilityRunnable(this));

  /**
   * Posted on positionView one second after updatePlayback finds the service playing; onStop
   * removes any pending post.
   */
  Runnable positionUpdater = new ProgressUpdateRunnable2(this);

  /**
   * Builds the share text for a track: the title, then the non-empty album, artist and year in
   * parentheses, comma separated, then the URI for a remote item. With no title, the URI alone is
   * used. Everything goes through text_play_fmt, so even a null item gives the formatted empty
   * string. Example: title "Intro", no album, artist "X" and year "1999" give "Intro (X, 1999)",
   * and a remote item adds a space and its URI.
   */
  private String buildTrackTitle(AudioItem audioItem) {
    String trackTitle = "";

    if (audioItem != null) {
      trackTitle = audioItem.getTitle();

      if (trackTitle != null && trackTitle.length() > 0) {
        String album = audioItem.getAlbum();
        String artist = audioItem.getArtist();
        String year = audioItem.getYear();

        boolean hasAlbum = (album != null && album.length() > 0);
        boolean hasArtist = (artist != null && artist.length() > 0);
        boolean hasYear = (year != null && year.length() > 0);

        if (hasAlbum || hasArtist || hasYear) {
          trackTitle += " (";

          if (hasAlbum) {
            trackTitle += album;

            if (hasArtist) {
              trackTitle += ", " + artist;
            }

            if (hasYear) {
              trackTitle += ", " + year;
            }
          }
          else if (hasArtist) {
            trackTitle += artist;

            if (hasYear) {
              trackTitle += ", " + year;
            }
          }
          else if (hasYear) {
            trackTitle += year;
          }

          trackTitle += ")";
        }

        if (audioItem.isRemote()) {
          if (trackTitle.length() > 0) {
            trackTitle += " ";
          }

          trackTitle += audioItem.getUri();
        }
      }
      else {
        // With no title, fall back to the URI, or to an empty string when the URI is missing too.
        trackTitle = audioItem.getUri();

        if (trackTitle != null && trackTitle.length() > 0) {
          trackTitle = audioItem.getUri();
        }
        else {
          trackTitle = "";
        }
      }
    }

    trackTitle = getString(R.string.text_play_fmt, trackTitle);

    return trackTitle;
  }
  
  /**
   * Checks run in this order: external storage mounted, playlist present, index valid, item found,
   * item not a stream. Each failure shows its own long toast and stops. The work itself is done by
   * SetRingtoneService, whose result broadcasts reach SetRingtoneReceiver.
   */
  private void setRingtone(int position, int ringtoneType) {
    String state = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(state)) {
      if (playlist != null) {
        AudioItem audioItem = null;

        if (playlist.isValidIndex(position)) {
          audioItem = playlist.getItem(position);
        }

        if (audioItem != null) {
          if (audioItem.getTrackType().isStream()) {
            // Streams are refused with a message that names the sound type.
            Toast toast = Toast.makeText(this, getString(
                R.string.text_wait_until_load_first_fmt, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG);
            toast.show();
          }
          else if (isPhoneIdle() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
            // Reached for notification and alarm sounds, and for a ringtone only when isPhoneIdle
            // holds, which fails only on a device reporting no phone radio. The item, folder and
            // type go to the service as extras.
            Intent intent = new Intent(this, SetRingtoneService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", audioItem);
            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
            startService(intent);
          }
          else {
            Toast toast = Toast.makeText(this, R.string.text_not_if_in_call,
                Toast.LENGTH_LONG);
            toast.show();
          }
        }
        else {
          Toast toast = Toast.makeText(this, R.string.text_track_not_found,
              Toast.LENGTH_LONG);
          toast.show();
        }
      }
      else {
        Toast toast = Toast.makeText(this, R.string.text_playlist_empty,
            Toast.LENGTH_LONG);
        toast.show();
      }
    }
    else {
      Toast toast = Toast.makeText(this, getString(R.string.text_only_when_mounted_fmt,
          getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG);
      toast.show();
    }
  }

  /**
   * Asks the playlist manager service to load the saved JSON playlist with the given maximum age.
   * The outcome returns as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and PlaylistManagerReceiver
   * answers the second by expanding.
   */
  private void loadPlaylist(long maxAgeMillisecs) {
    Intent rpmIntent = new Intent("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.action.LOAD", null, this,
        Radio24161_PlaylistManager.class);
    rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24161_playlist.json");
    rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
    startService(rpmIntent);
  }

  /**
   * Shows the current playlist. The first call creates the PlaylistAdapter and later calls swap
   * the playlist into it, so any other adapter set on the list would fail the cast. A null
   * ListView does nothing.
   */
  void updateList(ListView lv) {
    if (lv != null) {
      if (getListAdapter() == null) {
        setListAdapter(new PlaylistAdapter(this, playlist, R.layout.list_item_two_line));
      }
      else {
        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

        if (adapter != null) {
          adapter.setPlaylist(playlist);
        }
      }

      // Restores the scroll position saved by savePlaylistState; with nothing saved, both values
      // default to 0, the top of the list.
      SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);

      if (preferences != null) {
        int listIndex = preferences.getInt("listIndex", 0);
        int listTop = preferences.getInt("listTop", 0);

        getListView().setSelectionFromTop(listIndex, listTop);
      }

      // Start the first track if the service is idle or busy with another playlist
      if (listRefreshPending && playlist != null && audioService != null) {
        boolean multiChoice = playlist.isSamePlaylist(audioService.getPlaylist());

        if (audioService.isIdle() || (audioService.isActive() && !multiChoice)) {
          int itemToSelect = 0;

          playTrack(itemToSelect);
        }

        // Cleared only once both a playlist and a service are present, so a request made before
        // the service connects waits for a later call such as refreshPendingList.
        listRefreshPending = false;
      }
    }
  }

  /**
   * Applies the mode to both the activity's playlist and the service's, which can be different
   * objects. It then stores the mode with commit, which writes synchronously, so getPlaylistMode
   * finds it when neither playlist exists. A null or empty message skips the toast.
   */
  private void setPlaylistMode(PlaylistMode mode, String statusMessage) {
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
    
    SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);

    if (preferences != null) {
      SharedPreferences.Editor editor = preferences.edit();

      if (editor != null) {
        editor.putString(PLAYLIST_MODE, mode.name());
        editor.commit();
      }
    }

    if (statusMessage != null && statusMessage.length() > 0) {
      showToast(statusMessage);
    }
  }

  /**
   * Same pattern as setPlaylistMode, but through the service's own setter. repeatButton cycles
   * from the stored REPEAT_MODE, not from the playlist, so the preference is written every time.
   */
  private void setRepeatMode(RepeatMode mode, String statusMessage) {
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

    if (statusMessage != null && statusMessage.length() > 0) {
      showToast(statusMessage);
    }
  }

  private void showToast(String statusMessage) {
    if (statusMessage != null && statusMessage.length() > 0) {
      if (statusToast == null) {
        statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }

      if (statusToast != null) {
        statusToast.setText(statusMessage);
        statusToast.show();
      }
    }
  }

  /**
   * prevButton sends the play action and playButton the pause action (see onClick), so they work
   * as one toggle. While this playlist plays, the pause control shows; otherwise, even when the
   * service plays another playlist, the play control shows. Both views are looked up lazily.
   */
  void updateControls(boolean playing) {
    boolean isPlaying = playing && isPlayingPlaylist();

    if (prevButton == null) {
      prevButton = (ImageButton) findViewById(R.id.prevButton);
    }

    if (prevButton != null) {
      prevButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    if (playButton == null) {
      playButton = (ImageButton) findViewById(R.id.playButton);
    }

    if (playButton != null) {
      playButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Start playing at specified position.
   * 
   * @param which
   */
  private void playTrack(int which) {
    // The index is set on the playlist first, then the item is read from the list adapter, which
    // must already be set. If no item is found or no service is bound, nothing is started.
    AudioItem item = null;

    if (playlist != null) {
      playlist.setCurrentIndex(which);
    }

    if (item == null) {
      item = (AudioItem) getListAdapter().getItem(which);
    }
    
    if (item != null && audioService != null) {
      // The service gets this playlist before the play intent, so TRACK_INDEX refers to its
      // entries; autoplay is switched off before the explicit request.
      audioService.setPlaylist(playlist);
      audioService.refresh();

      audioService.setAutoPlay(false);

      Intent intent = new Intent(audioService.getPlayAction(), null,
          this, audioService.getClass());

      intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", which);

      startService(intent);

      // Clearing titleView makes the next setTitleText look the view up again. It also lets
      // updatePlayback set the now-playing title, which it does only while titleView is null.
      titleView = null;

      // Without a connection, the same play intent is also used to bind; with one, the screen is
      // refreshed right away.
      if (!serviceConnected) {
        serviceBinding = true;
        bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
      }
      else {
        updatePlayback();
      }
    }
  }

  /**
   * Records the text in statusText even when the view is missing, so onSaveInstanceState keeps it
   * and the audio receiver can compare it with the placeholder.
   */
  void setTitleText(String description) {
    statusText = description;
    
    if (titleView == null) {
      titleView = (TextView) findViewById(R.id.titleView);
    }

    if (titleView != null) {
      titleView.setText(description);
    }
  }

  void setPositionText(String description) {
    if (positionView == null) {
      positionView = (TextView) findViewById(R.id.positionView);
    }

    if (positionView != null) {
      positionView.setText(description);
    }
  }

  /**
   * Callers pass only the three RingtoneManager types; any other value throws
   * IllegalArgumentException.
   */
  private String getRingtoneTypeName(int type) {
    String typeName = null;

    switch (type) {
      case RingtoneManager.TYPE_ALARM:
        typeName = getString(R.string.alarm_sound);
        break;

      case RingtoneManager.TYPE_NOTIFICATION:
        typeName = getString(R.string.notification_sound);
        break;

      case RingtoneManager.TYPE_RINGTONE:
        typeName = getString(R.string.ringtone);
        break;

      default:
        throw new IllegalArgumentException("Invalid type: " + type);
    }

    return typeName;
  }
  
  /**
   * Starts a rebuild of the playlist from the array resources. A default playlist built without
   * resources is placed in the manager's static holder before the EXPAND intent starts the
   * service. The resource ids and file name travel as extras, with saving requested. The spinner
   * shown here is hidden when PlaylistManagerReceiver sees PLAYLIST_EXPANDED or ERROR_EXPANDING.
   */
  final void expandPlaylist() {
    Intent rpmIntent = new Intent("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.action.EXPAND", null,
        getApplicationContext(), Radio24161_PlaylistManager.class);
    
    int filesResId = R.array.filenames;
    int titlesResId = R.array.titles;
    int descriptionsResId = R.array.radio24161_descriptions;
    int trackTypesResId = R.array.radio24161_trackTypes;
    Playlist defaultPlaylist = new PlaylistBuilder(this).setName("Radio24161/radio_playlist_248543_260045_24161")
        .setExpandMode(ExpandMode.AUTOMATIC)
        .setPlaylistMode(getPlaylistMode())
        .setRepeatMode(RepeatMode.OFF)
        .setOwner(getClass().getName())
        .build();
    
    if (defaultPlaylist != null) {
      Radio24161_PlaylistManager.setPlaylist(defaultPlaylist);
      
      rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", filesResId);
      rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", titlesResId);
      rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", descriptionsResId);
      rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", trackTypesResId);
      rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24161_playlist.json");
      rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(rpmIntent);
      
      showRefreshing();
    }
    else {
      // If the builder returns null, the user is told and the current playlist is shown as it is.
      Toast.makeText(this, R.string.text_failed_to_expand_playlist, Toast.LENGTH_LONG).show();
      updateList(getListView());
    }
  }
  
  /**
   * Precedence: the activity's playlist, then the service's mode, then the stored preference, with
   * SEQUENTIAL as the default. A stored string that names no constant makes valueOf throw
   * IllegalArgumentException.
   */
  final PlaylistMode getPlaylistMode() {
    PlaylistMode mode = null;
    
    if (mode == null) {
      if (playlist != null) {
        mode = playlist.getPlaylistMode();
      }
      else if (audioService != null) {
        mode = audioService.getPlaylistMode();
      }
      else {
        String storedMode = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name());
        mode = PlaylistMode.valueOf(storedMode);
      }
    }

    return mode;
  }

  /**
   * Records the first visible row and its pixel offset from the top, which updateList passes to
   * setSelectionFromTop. Example: with row 7 first visible and its top 30 px above the list edge,
   * listIndex 7 and listTop -30 are stored. The player state and current track are stored
   * alongside when a playlist exists.
   */
  private void savePlaylistState() {
    int firstVisible = getListView().getFirstVisiblePosition();
    View topView = getListView().getChildAt(0);
    int top = topView == null ? 0 : topView.getTop();

    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = null;

    if (preferences != null) {
      editor = preferences.edit();
    }

    if (editor != null) {
      editor.putInt("listIndex", firstVisible);
      editor.putInt("listTop", top);
      
      if (playlist != null) {
        editor.putString("playerState", playlist.getPlayerState().name());
        editor.putInt("currentTrack", playlist.getCurrentIndex());
      }

      editor.commit();
    }
  }

  /**
   * True only when both exist and the activity's playlist has the same source as the service's;
   * the receivers and controls use it to ignore playback of another playlist.
   */
  final boolean isPlayingPlaylist() {
    boolean playingPlaylist = audioService != null && playlist != null;

    if (playingPlaylist) {
      playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
    }

    return playingPlaylist;
  }

  /**
   * True when the cache service is bound and the local path it maps the URI to already exists on
   * disk; a null or empty URI is never counted as cached.
   */
  boolean isCached(String uri) {
    return cacheService != null && uri != null && uri.length() > 0
        && new File(cacheService.getLocalPath(uri)).exists();
  }

  /**
   * Hands the given playlist to the service, keeping the current track and
   * playback state if the service already plays the same source.
   */
  void syncServicePlaylist(Playlist newPlaylist) {
    // Nothing happens without a service or a new playlist. When the service has no playlist yet,
    // the new one is handed over without an index or a state.
    if (audioService != null && newPlaylist != null) {
      Playlist currentPlaylist = audioService.getPlaylist();

      if (currentPlaylist != null) {
        Playlist.prepare();

        // The identity test uses the field playlist. PlaylistManagerReceiver assigns the new
        // playlist to it before calling, so there the check is against newPlaylist. When the two
        // are identical, only the playback state is copied.
        if (!currentPlaylist.isIdentical(playlist)) {
          if (!currentPlaylist.isSamePlaylist(newPlaylist)) {
            // A different source leaves the service's playlist untouched, since this returns
            // before setPlaylist.
            return;
          }

          // The service's index is kept if it still points at the service's current item;
          // otherwise that item is looked up in the new playlist by item, then by URI. Example:
          // index 2 holds X but the service plays Y, which sits at 4 in the new playlist, so 4 is
          // used. A result of -1 or any invalid index leaves the new playlist's own index.
          int position = currentPlaylist.getCurrentIndex();

          if (position == -1 || !AudioItem.isSame(
              currentPlaylist.getItem(position), audioService.getCurrentItem())) {
            AudioItem audioItem = audioService.getCurrentItem();

            if (audioItem != null) {
              position = newPlaylist.indexOf(audioItem);

              if (position == -1) {
                position = newPlaylist.indexOfUri(audioItem.getUri());
              }
            }
            else {
              position = -1;
            }
          }

          if (newPlaylist.isValidIndex(position)) {
            newPlaylist.setCurrentIndex(position);
          }
        }

        // Copied whenever the service already had a playlist, so the new playlist reports the
        // service's current playback state.
        newPlaylist.setPlaybackState(audioService.getState());
      }

      audioService.setPlaylist(newPlaylist);
      audioService.refresh();
    }
  }

  /**
   * @return true unless the device reports that it has no phone radio.
   */
  private boolean isPhoneIdle() {
    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

    boolean phoneIdle = telephonyManager == null ||
        telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

    return phoneIdle;
  }

  /**
   * Share text, in order of preference: when the service has a track, its now-playing text (unless
   * empty or the text_streaming placeholder) plus a remote item's URI; else the playlist's current
   * item through buildTrackTitle; else the app name for sourceIndex.
   */
  private Intent createShareIntent() {
    String text = "";
    
    boolean playingStream = audioService != null && audioService.hasTrack();

    if (playingStream) {
      String stationName = audioService.getNowPlayingText();
      if (stationName != null &&
          stationName.length() > 0 &&
          !stationName.equals(getString(R.string.text_streaming))) {
        text = getString(R.string.text_play_fmt, stationName);
      }

      AudioItem audioItem = audioService.getCurrentItem();
      if (audioItem != null && audioItem.isRemote()) {
        if (text.length() > 0) {
          text += " ";
        }

        text += audioItem.getUri();
      }
    }
    else if (playlist != null && playlist.getCurrentIndex() != -1) {
      AudioItem audioItem = playlist.getCurrentItem();
      text = buildTrackTitle(audioItem);
    }

    if (text.length() == 0) {
      text = getString(R.string.text_play_fmt, ActionBarHelper.getAppName(this, sourceIndex));
    }

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, text);

    return intent;
  }

  /**
   * Replaces the refresh item with a progress view. Before the menu exists it sets refreshPending
   * instead, so onCreateOptionsMenu shows the spinner later; the flag is also kept in the saved
   * bundle.
   */
  private void showRefreshing() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(R.layout.ab_layout_progress);
      
      refreshPending = false;
    }
    else {
      refreshPending = true;
    }
  }

  /**
   * Always clears the pending request, so a spinner asked for before the menu existed is not shown
   * after this call.
   */
  final void hideRefreshing() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(null);
    }

    refreshPending = false;
  }

  /**
   * Does nothing unless the service is bound and playing this playlist. A position of -1 from the
   * service shows 0:00, and any other value is formatted by TimeFormatter. The buttons then follow
   * the service's isPlaying.
   */
  final void updatePlayback() {
    if (audioService != null && isPlayingPlaylist()) {
      if (audioService.hasTrack()) {
        // The title is set only when titleView is null, that is before the first lookup or after
        // playTrack or onStop cleared it, so titles from broadcasts are not overwritten on every
        // call.
        if (titleView == null) {
          setTitleText(audioService.getNowPlayingText());
        }
        
        int time = audioService.getPosition();
        
        if (time != -1) {
          setPositionText(TimeFormatter.format(time));
        }
        else {
          setPositionText(INITIAL_COUNTER_STRING);
        }
        
        if (audioService.isPlaying() && positionView != null) {
          // While playing, positionUpdater is posted 1000 ms later; onStop removes it.
          positionView.postDelayed(positionUpdater, 1000);
        }
      }
      else {
        setPositionText(INITIAL_COUNTER_STRING);
      }

      updateControls(audioService.isPlaying());
    }
  }

  /**
   * The playlist is placed in the manager's static holder before the SAVE intent starts the
   * service; the PLAYLIST_SAVED reply matches no branch in PlaylistManagerReceiver.
   */
  final void savePlaylist() {
    Intent rpmIntent = new Intent("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.action.SAVE", null, this,
        Radio24161_PlaylistManager.class);
    rpmIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24161_playlist.json");
    Radio24161_PlaylistManager.setPlaylist(playlist);
    startService(rpmIntent);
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
  
  @Override
  public void onClick(View v) {
    if (v != null) {
      int id = v.getId();
      
      if (id == R.id.prevButton) {
        if (audioService != null) {
          // The service gets this playlist first, so TRACK_INDEX (the current index, or 0 without
          // a playlist) refers to it; PLAYER_TYPE goes with the play intent.
          audioService.setPlaylist(playlist);
          audioService.refresh();
          
          Intent intent = new Intent(audioService.getPlayAction(), null,
              this, audioService.getClass());
          int playlistPos = playlist == null ? 0 : playlist.getCurrentIndex();
          intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlistPos);
          intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
          startService(intent);

          Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24161");
        }
      }
      else if (id == R.id.playButton) {
        if (audioService != null) {
          // playButton sends pause and nextButton sends stop, each only while a service is bound.
          Intent intent = new Intent(audioService.getPauseAction(), null,
              this, audioService.getClass());
          startService(intent);
        }
      }
      else if (id == R.id.nextButton) {
        if (audioService != null) {
          Intent intent = new Intent(audioService.getStopAction(), null,
              this, audioService.getClass());

          startService(intent);
        }
      }
      else if (id == R.id.rewindButton) {
        // If the service plays this playlist, the service moves to the previous track. Otherwise
        // only the playlist's cursor moves and the list is redrawn, and nothing starts playing.
        if (isPlayingPlaylist()) {
          Intent intent = new Intent(audioService.getPreviousAction(),
              null, this, audioService.getClass());

          startService(intent);
        }
        else if (playlist != null) {
          playlist.previous();
          
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
        else {
          Toast.makeText(this, R.string.text_playlist_empty, Toast.LENGTH_LONG).show();
        }
      }
      else if (id == R.id.fastforwardButton) {
        // The same split for the next track; the local cursor moves with the manual update mode.
        if (isPlayingPlaylist()) {
          Intent intent = new Intent(audioService.getNextAction(),
              null, this, audioService.getClass());

          startService(intent);
        }
        else if (playlist != null) {
          playlist.next(UpdateMode.MANUAL);
          
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
        else {
          Toast.makeText(this, R.string.text_playlist_empty, Toast.LENGTH_LONG).show();
        }
      }
      else if (id == R.id.shuffleButton) {
        // SEQUENTIAL switches to SHUFFLE; any other mode switches back to SEQUENTIAL.
        PlaylistMode mode = getPlaylistMode();
        
        if (mode == PlaylistMode.SEQUENTIAL) {
          setPlaylistMode(PlaylistMode.SHUFFLE,
              getString(R.string.status_message_shuffle_playlist));
        }
        else {
          setPlaylistMode(PlaylistMode.SEQUENTIAL,
              getString(R.string.status_message_restore_playlist));
        }
      }
      else if (id == R.id.repeatButton) {
        // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the stored preference
        // (OFF when absent) rather than from the playlist.
        RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(REPEAT_MODE, RepeatMode.OFF.name()));
        
        switch (mode) {
          case OFF:
            setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.status_message_repeat_first));
            break;

          case ONE_TRACK:
            setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.status_message_repeat_all));
            break;

          case ALL_TRACKS:
            setRepeatMode(RepeatMode.OFF, getString(R.string.status_message_repeat_restore));
            break;

          default:
            break;
        }
      }
    }
  }

  /**
   * The item id carries the raw list position and the group carries the action; the position is
   * shifted by listOffset as in onCreateContextMenu. An id of -1 and any unknown group go to the
   * superclass.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean handled = false;

    int position = item.getItemId();

    if (position != -1) {
      int groupId = item.getGroupId();

      position += listOffset;

      switch (groupId) {
        case ID_CONTEXT_MENU_RINGTONE:
          if (ringtoneOptionEnabled) {
            setRingtone(position, RingtoneManager.TYPE_RINGTONE);
          }
          break;

        case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
          if (notificationOptionEnabled) {
            setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
          }
          break;

        case ID_CONTEXT_MENU_ALARM_SOUND:
          if (alarmOptionEnabled) {
            setRingtone(position, RingtoneManager.TYPE_ALARM);
          }
          break;
          
        case ID_CONTEXT_MENU_SHARE:
          if (shareOptionEnabled) {
            // Sharing one row builds its text with buildTrackTitle and falls back to the app name
            // for empty text; the chooser opens only when an intent was built.
            Intent intent = null;
            
            if (playlist != null) {
              AudioItem audioItem = playlist.getItem(position);
              
              if (audioItem != null) {
                String text = buildTrackTitle(audioItem);
                
                if (text.length() == 0) {
                  text = getString(R.string.text_play_fmt,
                      ActionBarHelper.getAppName(this, sourceIndex));
                }
                
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
              }
              else {
                Toast.makeText(this, R.string.text_track_not_found, Toast.LENGTH_LONG).show();
              }
            }
            else {
              Toast.makeText(this, R.string.text_playlist_empty, Toast.LENGTH_LONG).show();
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
              // The item is stored and the progress dialog shown; onPrepareDialog starts the
              // lookup for trackInfoItem.
              trackInfoItem = audioItem;
              showDialog(DIALOG_GETTING_TRACK_INFO);
            }
          }
          
          break;

        case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(position);
  
            // Only remote non-stream items are downloaded. A bound cache service is called
            // directly; otherwise a DOWNLOAD intent starts it. The third download argument matches
            // the AUTOPLAY extra used in the intent.
            if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isStream()) {
              if (cacheService != null) {
                cacheService.download(audioItem.getUri(), false, true);
              }
              else {
                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
                    null, getApplicationContext(), AudioCacheService.class);

                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                
                startService(intent);
              }
              
              Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24161");
            }
          }
          break;

        case ID_CONTEXT_MENU_DOWNLOAD:
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(position);

            if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isStream()) {
              if (cacheService != null) {
                cacheService.download(audioItem.getUri(), false, false);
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
          // Cancelling needs the bound cache service; without it the request is dropped.
          if (playlist != null && cacheService != null) {
            AudioItem audioItem = playlist.getItem(position);
  
            if (audioItem != null) {
              cacheService.cancelDownload(audioItem.getUri());
            }
          }
          break;

        case ID_CONTEXT_MENU_STREAM:
          // Streaming and playing a row both go through playTrack.
          playTrack(position);
          Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24161");
          break;

        case ID_CONTEXT_MENU_PLAY:
          playTrack(position);
          Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24161");
          break;

        case ID_CONTEXT_MENU_PAUSE:

          // Pause and stop act only on the row the service is currently playing from this
          // playlist; requests for any other row are ignored.
          if (audioService != null && playlist != null) {
            boolean multiChoice = playlist.isSamePlaylist(audioService.getPlaylist());

            if (multiChoice && playlist.isCurrentIndex(position)) {
              audioService.refresh();
              audioService.setAutoPlay(false);

              Intent intent = new Intent(audioService.getPauseAction(),
                  null, this, audioService.getClass());

              startService(intent);
            }
          }
          break;

        case ID_CONTEXT_MENU_STOP:

          if (audioService != null && playlist != null) {
            boolean multiChoice = playlist.isSamePlaylist(audioService.getPlaylist());

            if (multiChoice && playlist.isCurrentIndex(position)) {
              audioService.refresh();
              audioService.setAutoPlay(false);

              Intent intent = new Intent(audioService.getStopAction(),
                  null, this, audioService.getClass());

              startService(intent);
            }
          }
          break;

        case ID_CONTEXT_MENU_REWIND:

          if (audioService != null && playlist != null) {
            // The service rewinds only for the current row, and a bound cache service resets that
            // row's priority to 0; the list is redrawn when either happened.
            boolean needsRestart = false;
            boolean multiChoice = playlist.isSamePlaylist(audioService.getPlaylist());

            if (multiChoice && playlist.isCurrentIndex(position)) {
              needsRestart = true;

              audioService.refresh();
              audioService.setAutoPlay(false);
              audioService.rewind();
            }

            if (cacheService != null) {
              needsRestart = true;

              cacheService.setPriority(playlist.getUri(position), 0);
            }

            if (needsRestart) {
              BaseAdapter adapter = (BaseAdapter) getListAdapter();
              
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
              // Deleting uses the bound cache service or, when unbound, a DELETE intent carrying
              // the URI.
              if (cacheService != null) {
                cacheService.deleteCachedFile(audioItem.getUri());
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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.radio_audio_layout);
    
    ViewStub statusStub = (ViewStub) findViewById(R.id.appPlayerStub);
    
    if (statusStub != null) {
      // The stub becomes the interactive player. NO_ID lets the inflated views keep the ids from
      // their own layout, so the later findViewById calls for the title and buttons can find them.
      statusStub.setLayoutResource(R.layout.audio_player_content_interactive);
      statusStub.setInflatedId(View.NO_ID);

      View appPlayerView = statusStub.inflate();

      if (appPlayerView == null) {
        statusStub.setVisibility(View.GONE);
      }
      else {
        TextView statusView = (TextView) appPlayerView.findViewById(R.id.titleView);
        
        if (statusView != null) {
          try {
            statusView.setTextColor(ColorParser.parseColor("#bebebe"));
          }
          catch (IllegalArgumentException ex) {
            // Keep the default text color
          }
        }
      }
    }
    
    // Buttons are looked up once here and share this activity as their click listener; onClick
    // dispatches by view id.
    if (prevButton == null) {
      prevButton = (ImageButton) findViewById(R.id.prevButton);
    }

    if (prevButton != null) {
      prevButton.setOnClickListener(this);
    }
    
    if (playButton == null) {
      playButton = (ImageButton) findViewById(R.id.playButton);
    }

    if (playButton != null) {
      playButton.setOnClickListener(this);
    }
    
    if (nextButton == null) {
      nextButton = (ImageButton) findViewById(R.id.nextButton);
    }

    if (nextButton != null) {
      nextButton.setOnClickListener(this);
    }

    Analytics.init(this);
    
    if (sourceIndex == -1) {
      sourceIndex = ActionBarHelper.getThemeId(this);
    }
    
    ActionBar ab = getSupportActionBar();
    
    if (ab != null) {
      ActionBarHelper.setup(ab, false, themeManager.getStyle(this, "classic"));
      ActionBarHelper.applyTheme(this, ab, sourceIndex);
    }
    
    ListView lv = getListView();
    
    // Long-pressing a row opens the menu built in onCreateContextMenu.
    registerForContextMenu(lv);
    
    albumArtView = (ImageView) findViewById(R.id.albumArtView);
    
    if (albumArtView != null) {
      ImageLoader.loadImage(albumArtView, getResources(), R.drawable.radio24161_no_artwork);
    }
    
    View contentView = findViewById(R.id.appRootView);

    if (contentView != null) {
      contentView.setBackgroundColor(2134061875);
    }

    boolean trackInfoPending;
    
    // Restores the dialog, spinner and title state saved by onSaveInstanceState under the same
    // keys; trackInfoPending is true when a lookup item or an open info dialog was saved.
    if (savedInstanceState != null) {
      showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
      trackInfoPending = trackInfoItem != null || showingTrackInfo;
      trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
      trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
      statusText = savedInstanceState.getString("StatusText");
      
      if (statusText != null) {
        setTitleText(statusText);
      }
      
      refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    }
    else {
      trackInfoPending = false;
    }
    
    listRefreshPending = false;

    // When the manager service is not running, an expandable playlist is requested through
    // loadPlaylist and arrives later by broadcast. Otherwise the playlist is built here from the
    // four array resources and shown at once.
    if (!Radio24161_PlaylistManager.isStarted(this)) {
      playlistExpandable = Playlist.isExpandable(this, R.array.radio24161_trackTypes, R.array.filenames);
      
      if (playlistExpandable) {
        needRefresh = true;

        // Force a fresh load while track info is being restored
        loadPlaylist(showingTrackInfo || trackInfoPending ? 0 : MAX_AGE_MILLISECS);
      }
      else {
        playlist = new PlaylistBuilder(this).setName("Radio24161/radio_playlist_248543_260045_24161")
            .setResources(this, R.array.filenames, R.array.titles, R.array.radio24161_descriptions, R.array.radio24161_trackTypes)
            .setExpandMode(ExpandMode.AUTOMATIC)
            .setPlaylistMode(getPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setOwner(getClass().getName())
            .build();

        updateList(lv);
      }
    }
    else {
      // With the manager already running, the expandable flag is recomputed only on a fresh start,
      // because a saved bundle already supplied it; an expansion in progress shows the spinner.
      if (savedInstanceState == null) {
        playlistExpandable = Playlist.isExpandable(this, R.array.radio24161_trackTypes, R.array.filenames);
        needRefresh = playlistExpandable;
      }
      
      if (Radio24161_PlaylistManager.isExpanding(this)) {
        showRefreshing();
      }
    }
    
    // The volume keys control the music stream while this screen is shown.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    ActivityLifecycleHelper.onCreate(this);
    AppSetup.init(this);
    
    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

    if (display != null) {
      this.rotation = display.getRotation();
    }
  }

  /**
   * Entries get the raw adapter position as their item id, and onContextItemSelected adds
   * listOffset again. A row beyond the playlist gets no header and no entries. The info entry
   * appears only for rows that have an item, and the ringtone entry only when isPhoneIdle holds.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    int clickedPosition = info.position + listOffset;

    if (playlist != null && playlist.isValidIndex(clickedPosition)) {
      AudioItem trackItem = playlist.getItem(clickedPosition);

      if (trackItem != null) {
        menu.setHeaderTitle(trackItem.getTitle());
        
        menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, Menu.NONE, R.string.info_button);
      }
      else {
        menu.setHeaderTitle(R.string.no_title_file_error);
      }
      
      if (ringtoneOptionEnabled && isPhoneIdle()) {
        menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, Menu.NONE,
            R.string.set_ringtone_item);
      }
      
      if (notificationOptionEnabled) {
        menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, Menu.NONE,
            R.string.set_notification_item);
      }
      
      if (alarmOptionEnabled) {
        menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, Menu.NONE,
            R.string.set_alarm_item);
      }

      if (shareOptionEnabled) {
        menu.add(ID_CONTEXT_MENU_SHARE, info.position, Menu.NONE, R.string.share_button);
      }
    }
  }

  /**
   * Called once per id until removeDialog; refreshTrackInfoView removes DIALOG_TRACK_INFO so that
   * the next showDialog inflates a fresh view.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    CancelCacheTaskOnCancelListenerAlt ccl;
   
    switch (id) {
    case DIALOG_ABOUT:
      dialog = AboutDialog.create2(this);
      break;
    case DIALOG_GETTING_TRACK_INFO:
      // An indeterminate progress dialog whose cancel listener is given the activity.
      ProgressDialog progressDialog = new ProgressDialog(this);
      dialog = progressDialog;
      ccl = new CancelCacheTaskOnCancelListenerAlt(this);

      progressDialog.setMessage(getString(R.string.text_update_played_item));
      progressDialog.setIndeterminate(true);
      progressDialog.setOnCancelListener(ccl);
      break;
    case DIALOG_TRACK_INFO:
      // The inflated view is kept in trackInfoView, so onPrepareDialog can fill it and
      // onSaveInstanceState can read its scroll offset.
      trackInfoView = LayoutInflater.from(this).inflate(R.layout.dialog_layout_track_info, null);
      
      dialog = new AlertDialog.Builder(this)
      .setTitle(R.string.text_track_information)
      .setView(trackInfoView)
      .setPositiveButton(android.R.string.ok, new DismissOnClickListenerAlt(this))
      .setOnCancelListener(new DismissOnCancelListenerAlt(this))
      .create();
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
    
    inflater.inflate(R.menu.radio24161_activity_menu, menu);
    
    // The share entry stays only while shareMenuVisible is set, and its provider is given a
    // history file name and the current share intent; otherwise the entry is removed.
    if (shareMenuVisible) {
      MenuItem shareMenuItem = menu.findItem(R.id.shareItem);
      
      if (shareMenuItem != null) {
        ShareActionProvider shareActionProvider = (ShareActionProvider)
            shareMenuItem.getActionProvider();

        if (shareActionProvider != null) {
          shareActionProvider.a("share_history.xml");
          
          Intent intent = createShareIntent();
          
          shareActionProvider.a(intent);
        }
      }
    }
    else {
      menu.removeItem(R.id.shareItem);
    }

    ActionBarHelper.inflateMenu(inflater, menu);

    // The refresh item is kept only when needRefresh is set, and a spinner requested before the
    // menu existed is shown now. Otherwise refreshMenuItem is cleared, so showRefreshing only
    // records later requests.
    if (needRefresh) {
      refreshMenuItem = menu.findItem(R.id.refreshItem);
      
      if (refreshPending) {
        showRefreshing();
      }
    }
    else {
      refreshMenuItem = null;
      
      menu.removeItem(R.id.refreshItem);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    ActivityLifecycleHelper.onDestroy(this);
    
    super.onDestroy();

    AudioService service = audioService;

    // Cancels a running track-info lookup, drops the service reference, stops the blink timer and
    // detaches the artwork drawables.
    if (trackInfoTask != null) {
      trackInfoTask.cancel(true);
      trackInfoTask = null;
    }
    
    trackInfoItem = null;
    
    audioService = null;
    if (progressTimer != null) {
      progressTimer.stop();
    }

    if (albumArtView != null) {
      albumArtView.setImageDrawable(null);
      albumArtView.setBackgroundDrawable(null);
      albumArtView = null;
    }
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    // Tapping a row plays it, provided the shifted index is not negative.
    int listPos = listOffset + position;

    if (listPos >= 0) {
      playTrack(listPos);
      Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24161");
    }

    super.onListItemClick(l, v, position, id);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;

    switch (item.getItemId()) {
      case R.id.nextButton:
        // The menu item with the nextButton id stops playback, like the button.
        if (audioService != null) {
          Intent intent2 = new Intent(audioService.getStopAction(), null,
              this, audioService.getClass());
          startService(intent2);
        }
        
        handled = true;
        break;

      case R.id.refreshItem:
        // The scroll position is saved first, so updateList restores it when the expanded playlist
        // arrives.
        savePlaylistState();
        expandPlaylist();
        
        Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24161");
        Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);

        handled = true;
        break;
      
      case R.id.shareItem:
        Intent intent = createShareIntent();
        startActivity(intent);
        
        handled = true;
        break;
      
      case R.id.shuffleModeItem:
        // The mode items leave handled false, so after the mode changes the item is also offered
        // to ActionBarHelper and the superclass.
        setPlaylistMode(PlaylistMode.SHUFFLE, null);
        break;
      
      case R.id.sequentialModeItem:
        setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
        break;
      
      case R.id.repeatOffItem:
        // Repeat items are consumed only when a playlist exists; otherwise they fall through like
        // unknown items.
        if (playlist != null) {
          setRepeatMode(RepeatMode.OFF, null);
          handled = true;
        }
        break;
      
      case R.id.repeatOneItem:
        if (playlist != null) {
          setRepeatMode(RepeatMode.ONE_TRACK, null);
          handled = true;
        }
        break;
      
      case R.id.repeatAllItem:
        if (playlist != null) {
          setRepeatMode(RepeatMode.ALL_TRACKS, null);
          handled = true;
        }
        break;
        
      case R.id.playItem:
        if (playlist != null) {
          AudioService service = audioService;
        }

        // The play item always shows the no-playlist-info message.
        Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();

        handled = true;
        break;

      default:
        break;
    }

    if (!handled) {
      handled = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
    
    return handled;
  }

  @Override
  protected void onPause() {
    ActivityLifecycleHelper.onPause(this);
    
    super.onPause();

    // The scroll position and player state are saved on every pause, and retainingConfig is
    // cleared.
    savePlaylistState();

    retainingConfig = false;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    
    // The title row always shows, with text_not_available for an empty title. Each of the five
    // detail rows (artist, album, year, station, description) shows its icon, divider and text
    // only when its field is non-empty, and is hidden otherwise. Nothing is filled unless
    // showingTrackInfo is set.
    if (id == DIALOG_TRACK_INFO) {
      if (showingTrackInfo && trackInfoView != null) {
        TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.trackInfoTitle);

        if (titleTextView != null) {
          if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
            titleTextView.setText(trackInfoTitle);
          }
          else {
            titleTextView.setText(getString(R.string.text_not_available));
          }
        }
        
        View artistIconView = trackInfoView.findViewById(R.id.trackInfoArtistIconImage);
        View artistDivider = trackInfoView.findViewById(R.id.trackInfoArtistIconDivider);
        TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.trackInfoArtist);
        
        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
          if (artistIconView != null) {
            artistIconView.setVisibility(View.VISIBLE);
          }
          
          if (artistDivider != null) {
            artistDivider.setVisibility(View.VISIBLE);
          }
          
          if (artistTextView != null) {
            artistTextView.setText(trackInfoArtist);
            artistTextView.setVisibility(View.VISIBLE);
          }
        }
        else {
          if (artistIconView != null) {
            artistIconView.setVisibility(View.GONE);
          }
          
          if (artistDivider != null) {
            artistDivider.setVisibility(View.GONE);
          }
          
          if (artistTextView != null) {
            artistTextView.setVisibility(View.GONE);
          }
        }
        
        View albumIconView = trackInfoView.findViewById(R.id.trackInfoAlbumIconImage);
        View albumDivider = trackInfoView.findViewById(R.id.trackInfoAlbumIconDivider);
        TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.trackInfoAlbum);
        
        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
          if (albumIconView != null) {
            albumIconView.setVisibility(View.VISIBLE);
          }
          
          if (albumDivider != null) {
            albumDivider.setVisibility(View.VISIBLE);
          }
          
          if (albumTextView != null) {
            albumTextView.setText(trackInfoAlbum);
            albumTextView.setVisibility(View.VISIBLE);
          }
        }
        else {
          if (albumIconView != null) {
            albumIconView.setVisibility(View.GONE);
          }
          
          if (albumDivider != null) {
            albumDivider.setVisibility(View.GONE);
          }
          
          if (albumTextView != null) {
            albumTextView.setVisibility(View.GONE);
          }
        }
        
        View yearIconView = trackInfoView.findViewById(R.id.trackInfoYearIconImage);
        View yearDivider = trackInfoView.findViewById(R.id.trackInfoYearIconDivider);
        TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.trackInfoYear);
        
        if (trackInfoYear != null && trackInfoYear.length() > 0) {
          if (yearIconView != null) {
            yearIconView.setVisibility(View.VISIBLE);
          }
          
          if (yearDivider != null) {
            yearDivider.setVisibility(View.VISIBLE);
          }
          
          if (yearTextView != null) {
            yearTextView.setText(trackInfoYear);
            yearTextView.setVisibility(View.VISIBLE);
          }
        }
        else {
          if (yearIconView != null) {
            yearIconView.setVisibility(View.GONE);
          }
          
          if (yearDivider != null) {
            yearDivider.setVisibility(View.GONE);
          }
          
          if (yearTextView != null) {
            yearTextView.setVisibility(View.GONE);
          }
        }
        
        View shoutcastIconView = trackInfoView.findViewById(R.id.trackInfoStationIconImage);
        View shoutcastDivider = trackInfoView.findViewById(R.id.trackInfoStationIconDivider);
        TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.trackInfoShoutcast);
        
        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
          if (shoutcastIconView != null) {
            shoutcastIconView.setVisibility(View.VISIBLE);
          }
          
          if (shoutcastDivider != null) {
            shoutcastDivider.setVisibility(View.VISIBLE);
          }
          
          if (shoutcastTextView != null) {
            shoutcastTextView.setText(trackInfoShoutcast);
            shoutcastTextView.setVisibility(View.VISIBLE);
          }
        }
        else {
          if (shoutcastIconView != null) {
            shoutcastIconView.setVisibility(View.GONE);
          }
          
          if (shoutcastDivider != null) {
            shoutcastDivider.setVisibility(View.GONE);
          }
          
          if (shoutcastTextView != null) {
            shoutcastTextView.setVisibility(View.GONE);
          }
        }
        
        View descriptionIconView = trackInfoView.findViewById(R.id.trackInfoDescriptionIconImage);
        View descriptionDivider = trackInfoView.findViewById(R.id.trackInfoDescriptionIconDivider);
        TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.trackInfoDescription);
        
        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
          if (descriptionIconView != null) {
            descriptionIconView.setVisibility(View.VISIBLE);
          }
          
          if (descriptionDivider != null) {
            descriptionDivider.setVisibility(View.VISIBLE);
          }
          
          if (descriptionTextView != null) {
            descriptionTextView.setText(trackInfoDescription);
            descriptionTextView.setVisibility(View.VISIBLE);
            
            // Restore scroll position
            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.trackInfoScrollView);
            
            if (scrollView != null) {
              // Posted so the scroll runs after the dialog is laid out; the runnable is given the
              // activity, whose trackInfoScrollY holds the saved offset.
              scrollView.post(new ScrollToPositionRunnableAlt(this, scrollView));
            }
          }
        }
        else {
          if (descriptionIconView != null) {
            descriptionIconView.setVisibility(View.GONE);
          }
          
          if (descriptionDivider != null) {
            descriptionDivider.setVisibility(View.GONE);
          }
          
          if (descriptionTextView != null) {
            descriptionTextView.setVisibility(View.GONE);
          }
        }
      }
    }
    else if (id == DIALOG_GETTING_TRACK_INFO) {
      // The kind of lookup follows the item: streams get an ArtworkTask on the URI, assets are
      // opened from the app's assets under the playlist folder, and other items get a
      // RemoteInfoTask. Each task is kept in trackInfoTask so it can be cancelled.
      AudioItem audioItem = trackInfoItem;
      
      if (audioItem != null) {
        if (audioItem.getTrackType().isStream()) {
          trackInfoItem = audioItem;
          TrackInfoCallback4 cb4 = new TrackInfoCallback4(this, audioItem);
          ArtworkTask artworkTask = new ArtworkTask(cb4);
          trackInfoTask = artworkTask;
          artworkTask.execute(new String[] { audioItem.getUri() });
        }
        else {
          trackInfoItem = audioItem;
          ShowMetadataInfoListenerAlt smil = new ShowMetadataInfoListenerAlt(this, audioItem);
          
          if (audioItem.isAsset()) {
            AssetMediaMetadataTask metadataTask = new AssetMediaMetadataTask(smil);
            trackInfoTask = metadataTask;

            try {
              // Example: folder "audio" and URI "a.mp3" open "audio/a.mp3"; a null or empty folder
              // opens the URI as it is.
              String fromUri = audioItem.getUri();
              String folder = (playlist != null) ? playlist.getFolder() : null;
              
              if (folder != null && !"".equals(folder)) {
                fromUri = folder + "/" + fromUri;
              }

              AssetFileDescriptor afd = getAssets().openFd(fromUri);

              metadataTask.execute(new AssetFileDescriptor[] { afd });
            }
            catch (IOException ex) {
              // If the asset cannot be opened, the lookup state is cleared and the error runnable
              // is posted to the main thread.
              ex.printStackTrace();

              trackInfoTask = null;
              trackInfoItem = null;

              if (uiHandler != null) {
                ShowTrackInfoErrorRunnableAlt showTrackInfoError =
                    new ShowTrackInfoErrorRunnableAlt(this, audioItem);
                uiHandler.post(showTrackInfoError);
              }
            }
          }
          else {
            RemoteInfoTask streamInfoTask = new RemoteInfoTask(smil);
            trackInfoTask = streamInfoTask;

            streamInfoTask.execute(new String[] { audioItem.getUri() });
          }
        }
      }
      else {
        // Without an item, an error toast is posted and the failure is recorded with Analytics.
        if (uiHandler != null) {
          uiHandler.post(new ShowLoadErrorToastRunnableAlt(this));
        }

        Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
      }
    }
    else if (id == DIALOG_ABOUT) {
      AboutDialog.updateAdsVisibility(dialog);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    
    // Only for expandable playlists: a manager status of EXPANDED starts another expansion, SAVED
    // a load with the one-day limit, and any other status does nothing.
    if (playlistExpandable) {
      ActivityLifecycleHelper.onRestart();
      
      PlaylistStatus pm = Radio24161_PlaylistManager.getStatus(this);
  
      if (pm == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      }
      else if (pm == PlaylistStatus.SAVED) {
        // Reload if the saved playlist is too old
        loadPlaylist(MAX_AGE_MILLISECS);
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    
    // Kept until onResume applies it.
    listState = savedInstanceState.getParcelable(LIST_STATE);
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
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);

    // The list state goes both into the field and into the bundle; onRestoreInstanceState replaces
    // the field on recreation.
    listState = getListView().onSaveInstanceState();
    bundle.putParcelable(LIST_STATE, listState);
    
    if (trackInfoItem != null) {
      bundle.putParcelable("GettingTrackInfo", trackInfoItem);
    }
    
    bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
    
    // The dialog's scroll offset is read from the live view only while the dialog shows. Otherwise
    // no TrackInfoScrollY is written and onCreate reads 0.
    if (showingTrackInfo && trackInfoView != null) {
      View sv = trackInfoView.findViewById(R.id.trackInfoScrollView);
      
      if (sv != null) {
        trackInfoScrollY = sv.getScrollY();
        
        bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
      }
    }
    
    // These keys match the reads in onCreate; null strings are written too and read back as null.
    bundle.putString("TrackInfoTitle", trackInfoTitle);
    bundle.putString("TrackInfoAlbum", trackInfoAlbum);
    bundle.putString("TrackInfoArtist", trackInfoArtist);
    bundle.putString("TrackInfoYear", trackInfoYear);
    bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
    bundle.putString("TrackInfoDescription", trackInfoDescription);
    bundle.putBoolean("StartProgressWhenActionReady", refreshPending);
    bundle.putBoolean("NeedRefreshAction", needRefresh);
    bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
    bundle.putString("StatusText", statusText);
  }

  @Override
  protected void onStart() {
    super.onStart();

    ActivityLifecycleHelper.onStart(this);
    
    ActionBarHelper.updateTheme(getSupportActionBar(), sourceIndex);
    // The playback source preference is read again on every start.
    playbackMode = PodcastPreferences.getPlaybackSource(this);

    // Binds the audio service with a START intent carrying PLAYER_TYPE unless a connection exists
    // or is pending; the cache service is bound whenever serviceBound is false.
    if (!serviceConnected && !serviceBinding) {
      serviceBinding = true;

      Intent audioServiceIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this,
          AudioService.class);
      audioServiceIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);

      bindService(audioServiceIntent, audioConnection, Context.BIND_AUTO_CREATE);
    }

    if (!serviceBound) {
      cacheBinding = true;
      bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }
    
    if (audioReceiver == null) {
      // Each filter lists the actions its receiver tests, with the default category; each receiver
      // is created only when its field is null.
      IntentFilter audioFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
      audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
      audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
      audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
      audioFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
      audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
      
      audioReceiver = new Radio24161$AudioServiceReceiver(this);
      
      if (audioReceiver != null) {
        registerReceiver(audioReceiver, audioFilter);
      }
    }
    
    if (ringtoneReceiver == null) {
      IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
      ringtoneFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
      ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
      
      ringtoneReceiver = new Radio24161$SetRingtoneReceiver(this);
      
      if (ringtoneReceiver != null) {
        registerReceiver(ringtoneReceiver, ringtoneFilter);
      }
    }

    if (playlistReceiver == null) {
      IntentFilter playlistFilter = new IntentFilter(
          "com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_LOADED");
      playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_SAVED");
      playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.ERROR");
      playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);

      playlistReceiver = new Radio24161$PlaylistManagerReceiver(this);

      if (playlistReceiver != null) {
        registerReceiver(playlistReceiver, playlistFilter);
      }
    }

    // Brings the counter and buttons up to date, since broadcasts sent while the activity was
    // stopped were not received.
    updatePlayback();
    
    Analytics.startSession(this, ACTIVITY_TYPE);
  }

  @Override
  protected void onStop() {
    super.onStop();

    // An expandable playlist that the manager has not saved yet is saved before leaving.
    if (playlistExpandable && !Radio24161_PlaylistManager.isSaved(this)) {
      savePlaylist();
    }

    if (playlistLoadTask != null) {
      playlistLoadTask.cancel(true);
      playlistLoadTask = null;
    }
    
    // Unbinds when connected or still binding. Both flags are reset so onStart binds again.
    if (serviceConnected || serviceBinding) {
      unbindService(audioConnection);

      serviceConnected = false;
      serviceBinding = false;
    }

    // Same for the cache service: a bound or pending connection is unbound and both flags are
    // reset.
    if (serviceBound || cacheBinding) {
      unbindService(cacheConnection);

      serviceBound = false;
      cacheBinding = false;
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

    // Cached views are dropped so they are looked up again, and pending counter updates are
    // removed so they do not run while stopped.
    titleView = null;
    progressBar = null;
    if (positionView != null) {
      positionView.removeCallbacks(positionUpdater);
    }

    // Hiding the spinner also clears refreshPending.
    hideRefreshing();

    ActivityLifecycleHelper.onStop(this);
    
    Analytics.endSession(this);
  }

  @Override
  protected void onUserLeaveHint() {
    AudioService service = audioService;
  }

  /**
   * The repeat mode a bound service's playlist is given. Loaded playlists start with
   * RepeatMode.OFF as well.
   */
  static RepeatMode getPendingPlaylistId() {
    return RepeatMode.OFF;
  }

  /**
   * Kept for its callers. The playback state reaches the screen through updatePlayback.
   */
  static void syncPlaybackState() {
  }

  /**
   * Plays the paused current track on from where it stopped.
   */
  static void resumeFromPaused(Radio24161 radio) {
    // Needs a bound service and a playlist; if either is null, a NullPointerException is thrown.
    // The play intent carries the playlist's current index, like the one prevButton sends.
    Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
    intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
    radio.startService(intent);
  }

  /**
   * Shows the list (and plays its first track once, when asked to) now that the service is bound.
   */
  static void refreshPendingList(Radio24161 radio) {
    radio.updateList(radio.getListView());
  }

  static void restorePlaybackView(Radio24161 radio) {
    // Stops the blink timer and leaves the counter visible, the step the audio receiver takes for
    // the Preparing, Stopped and Playing states; it acts only when both the timer and positionView
    // exist.
    if (radio.progressTimer != null && radio.positionView != null) {
      radio.progressTimer.stop();
      radio.positionView.setVisibility(View.VISIBLE);
    }
  }

  static void releaseCacheService(Radio24161 radio) {
    // Only the reference is cleared; serviceBound is left as it is, and onStop unbinds and resets
    // it.
    radio.cacheService = null;
  }

  /**
   * The lookup is over: its task and item are dropped.
   */
  static void clearTrackInfoTask(Radio24161 radio) {
    radio.trackInfoTask = null;
    radio.trackInfoItem = null;
  }

  /**
   * A new track info dialog opens at its top.
   */
  static void updateTrackInfoFields(Radio24161 radio) {
    radio.trackInfoScrollY = 0;
  }

  /**
   * Drops the track info dialog shown before, so that it is built again with the new fields.
   */
  static void refreshTrackInfoView(Radio24161 radio) {
    radio.removeDialog(DIALOG_TRACK_INFO);
  }

  /**
   * The service's current track keeps its cached copy.
   */
  static boolean isCacheProtected(Radio24161 radio, String key) {
    // Example: when the service's current item has the URI key, the result is true; with no
    // service or no current item, it is false.
    AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
    return current != null && current.getUri().equals(key);
  }
}
