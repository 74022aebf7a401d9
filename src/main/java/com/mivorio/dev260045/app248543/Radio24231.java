/*
 * Runs a radio playlist screen: a list of tracks with play, pause and stop controls, where
 * playback happens in a bound AudioService and downloads in AudioCacheService. The playlist is
 * either built at once from resource arrays or loaded and expanded by the
 * Radio24231_PlaylistManager service. PlaylistManagerReceiver installs that result here and passes
 * it to the player through syncServicePlaylist. onStart binds both services and registers three
 * receivers, and onStop saves, unbinds and unregisters, so broadcasts reach the screen only
 * between the two. The receivers use the package-private fields and methods directly, so playlist,
 * audioService, seekBar and statusText are state shared with them.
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

/**
 * Serves as the click listener for the play, pause and stop buttons that onCreate wires up.
 * onClick dispatches on the view id.
 */
public class Radio24231 extends SherlockListActivity implements
		View.OnClickListener {

	/**
	 * Preferences file used by setPlaylistMode, setRepeatMode and the repeat toggle in onClick.
	 * PLAYLIST_MODE and REPEAT_MODE are its keys, and each holds an enum constant's name.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	private static final String ACTIVITY_TYPE = "Radio";
	private static final String TAG = "AudioActivity";

	private static final String LIST_STATE = "listState";
	/**
	 * Context-menu group ids. onCreateContextMenu adds each item with one of these as its group
	 * and the list position as its item id, and onContextItemSelected switches on the group.
	 */
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

	/**
	 * More group ids, each with its own case in onContextItemSelected for a playback or cache
	 * action on the chosen row.
	 */
	private static final int ID_CONTEXT_MENU_DELETE = 19;
	private static final int ID_CONTEXT_MENU_REWIND = 18;
	private static final int ID_CONTEXT_MENU_STOP = 17;
	private static final int ID_CONTEXT_MENU_PAUSE = 16;
	private static final int ID_CONTEXT_MENU_PLAY = 15;
	private static final int ID_CONTEXT_MENU_STREAM = 14;
	private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
	private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
	private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	private static final String INITIAL_COUNTER_STRING = "0:00";

	/**
	 * Dialog ids for showDialog. onCreateDialog builds each dialog once, and onPrepareDialog runs
	 * each time one is shown.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. It is sent as the max-age extra when the saved
	 * playlist is loaded. onCreate sends 0 instead when track info was showing or pending before a
	 * restart.
	 */
	static final long MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L;

	private static final String PLAYLIST = "PLAYLIST";
	private static final int EPISODE_ACTIVITY_RESULT = 1;

	private static ThemeHelper sThemeManager = new ThemeHelper();
	/**
	 * -1 means not looked up yet. onCreate fills it from ActionBarHelper, and onStart reapplies it
	 * to the action bar.
	 */
	int themeId = -1;

	/**
	 * Inflated by onCreateDialog for DIALOG_TRACK_INFO and filled by onPrepareDialog from the
	 * trackInfo strings below. onSaveInstanceState and onCreate carry those strings across a
	 * restart.
	 */
	private View trackInfoView;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched. When it is non-null after a restore, onCreate treats track
	 * info as still in progress.
	 */
	AudioItem trackInfoItem;
	/**
	 * Running lookup task, kept so onDestroy can cancel it. clearTrackInfo drops it once the
	 * lookup ends.
	 */
	Cancellable trackInfoLoader;

	/**
	 * Sent as the PLAYER_TYPE extra when onStart binds the service and when the play button is
	 * pressed.
	 */
	private static final int mPlayerType = 3;

	/**
	 * Current list shown on screen. The playlist receiver replaces it, and isPlaylistActive
	 * compares it with the service's playlist, so it is shared with the receivers.
	 */
	Playlist playlist;
	private static boolean sEnabled = true;
	/**
	 * True when the resource arrays can be expanded by the manager. It gates the reload in
	 * onRestart and the save in onStop, and it is kept in instance state.
	 */
	private boolean playlistExpandable;
	/**
	 * One-shot request for refreshListAdapter to start track 0 once a service is known. That
	 * method clears it after its first check with a service.
	 */
	boolean needsSync;

	private boolean retainingConfig;
	/**
	 * Set when showRefreshing ran before the options menu existed, so that onCreateOptionsMenu
	 * shows the spinner then.
	 */
	private boolean progressWhenReady;
	/**
	 * Whether the options menu keeps its refresh item. It is set in onCreate and kept in instance
	 * state.
	 */
	private boolean needRefreshAction;

	boolean showingTrackInfo;
	/**
	 * Added to each list position to get the playlist index, in the list and context-menu
	 * handlers.
	 */
	private int positionOffset;

	private PlaybackSource streamMode = PlaybackSource.STREAM;
	private Toast toast = null;

	// Controls
	SeekBar seekBar;
	TextView timeView;
	private TextView statusView;
	private ImageView artView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;

	/**
	 * Last text given to setStatusText, kept even while no view shows it. The receivers compare it
	 * with the placeholder title, and onSaveInstanceState saves it.
	 */
	String statusText;

	// Services
	AudioService audioService;
	boolean cacheBound;
	AudioCacheService audioCacheService;
	/**
	 * serviceBinding marks a bindService call that has not been undone, so onStart does not bind
	 * the audio service twice. onStop unbinds a connection when either of its flags is set and
	 * then clears both.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	private boolean cacheBinding = false;

	// Capabilities
	private boolean ringtoneEnabled = false;
	/**
	 * Capability switches: onCreateContextMenu reads them to add items, and onContextItemSelected
	 * checks them before acting. Of the context-menu ones, only shareEnabled starts true.
	 */
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareActionEnabled = false;

	boolean refreshing = false;
	/**
	 * Created on the thread that builds the activity, so onPrepareDialog posts its error tasks to
	 * that thread.
	 */
	private final Handler handler = new Handler();

	private MenuItem refreshMenuItem;
	/**
	 * List scroll state taken in onRestoreInstanceState, applied once in onResume and then
	 * cleared.
	 */
	private Parcelable listState;

	// Receivers and Connections
	private Radio24231$SetRingtoneReceiver setRingtoneReceiver;
	private Radio24231$AudioServiceReceiver audioServiceReceiver;
	private Radio24231$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Both connections are built with this activity and kept in fields, so the same instance goes
	 * to bindService and later to unbindService.
	 */
	private ServiceConnection audioServiceConnection = new Radio24231ServiceConnection(
			this);
	private ServiceConnection cacheServiceConnection = new Radio24231CacheConnection(
			this);

	private Radio24231RefreshCacheTask trackInfoTask;
	CacheManager trackLoaderTask;
	private int rotation = -1;

	/**
	 * Blink for the time counter while paused. startProgressBlink starts it, and stopProgressBlink
	 * and onDestroy stop it.
	 */
	RepeatingTask progressUpdater = new RepeatingTask(new Radio24231BlinkTask(
			this));
	/**
	 * Posted on timeView one second after updateNowPlaying while the service is playing. onStop
	 * removes it.
	 */
	Runnable progressRunnable = new Radio24231ProgressUpdater(this);

	/**
	 * Builds share text for one item as title plus a parenthesised list of the non-empty album,
	 * artist and year, then a space and the URI for remote items, all wrapped in
	 * R.string.track_label. For example, title "Song", empty album, artist "Band", year "1999",
	 * local item gives "Song (Band, 1999)". With no title the URI alone is used, and a null item
	 * or a null or empty URI gives track_label of "".
	 */
	private String formatTrackTitle(AudioItem item) {
		String title = "";
		if (item != null) {
			title = item.getTitle();
			if (title != null && title.length() > 0) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();

				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				if (hasAlbum || hasArtist || hasYear) {
					title += " (";
					if (hasAlbum) {
						title += album;
						if (hasArtist) {
							title += ", " + artist;
						}
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasArtist) {
						title += artist;
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}
				if (item.isRemote()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += item.getUri();
				}
			} else {
				title = item.getUri();
				if (title == null || title.length() <= 0) {
					title = "";
				}
			}
		}
		title = getString(R.string.track_label, title);
		return title;
	}

	/**
	 * Needs mounted external storage, a playlist and a valid index, and each missing condition
	 * gets its own toast. An item whose cache info reports cached gets only the
	 * intent_download_ringtone toast. A ringtone request on a device without telephony is refused.
	 * Otherwise SetRingtoneService starts with the item, the playlist folder and the type. In the
	 * two toast branches that name the type, a type other than the three RingtoneManager ones
	 * makes getRingtoneTypeName throw.
	 */
	private void setRingtone(int index, int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			AudioItem item = null;
			if (playlist != null) {
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}
				if (item != null) {
					if (item.getCacheInfo().isCached()) {
						Toast.makeText(
								this,
								getString(R.string.intent_download_ringtone,
										getRingtoneTypeName(type)),
								Toast.LENGTH_LONG).show();
					} else {
						if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(this,
									R.string.intent_not_ringtone_phone,
									Toast.LENGTH_LONG).show();
						} else {
							Intent intent = new Intent(Radio24231.this,
									SetRingtoneService.class);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM",
									item);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							intent.putExtra(
									"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
									type);
							startService(intent);
						}
					}
				} else {
					Toast.makeText(this, R.string.intent_not_ringtone_audio,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.intent_not_ringtone_stream,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.intent_not_ringtone_sdcard,
							getRingtoneTypeName(type)), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Asks the manager service to load the playlist saved under the file name, with maxAgeMillis
	 * as the age extra. The answer arrives at PlaylistManagerReceiver as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED, and the latter starts expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.action.LOAD",
				null, Radio24231.this, Radio24231_PlaylistManager.class);
		intent.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24231_playlist.json");
		intent.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(intent);
	}

	/**
	 * Installs the playlist in the list: the first call creates the PlaylistAdapter, and later
	 * calls swap its playlist. The scroll position saved by saveListPosition is then restored, as
	 * a row index and a pixel top that both default to 0. A null list does nothing at all.
	 */
	void refreshListAdapter(ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.list_item_icon_text));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if (preferences != null) {
				final int index = preferences.getInt("listIndex", 0);
				final int top = preferences.getInt("listTop", 0);
				ListView listView = getListView();
				listView.setSelectionFromTop(index, top);
			}
			// Runs needsSync once. With && binding before ||, track 0 starts when the service is
			// idle, or when it is active on a different playlist. The flag is cleared either way.
			if (needsSync && playlist != null && audioService != null) {
				boolean synced = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || audioService.isActive()
						&& !synced) {
					playTrack(0);
				}
				needsSync = false;
			}
		}
	}

	/**
	 * Applies the mode to the activity's playlist and to the service's playlist, which can be a
	 * separate object. It stores the enum name under PLAYLIST_MODE and shows a toast when message
	 * is non-empty. Menu callers pass null to skip the toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist p = null;
		if (audioService != null) {
			p = audioService.getPlaylist();
		}
		if (p != null) {
			p.setPlaylistMode(mode);
		}
		SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME,
				Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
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
	 * Same order as setPlaylistMode: service, playlist, then REPEAT_MODE in preferences. The
	 * repeat button reads that preference back to pick the next mode.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME,
				Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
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
	 * Reuses one Toast, so a new message replaces the text of the shown one instead of queueing a
	 * second toast. Null or empty messages are ignored.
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
	 * Shows pause and hides play only when active is true and the service holds this playlist.
	 * Every other case shows play. A null button field is looked up again before use.
	 */
	void updatePlayButtons(boolean active) {
		boolean streaming = active && isPlaylistActive();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (streaming) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (streaming) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// True when the cache service has a local file for the given URI.
	boolean isCached(String uri) {
		// Needs a bound cache service and a non-empty URI. It then checks whether a file exists at
		// the service's local path for that URI.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Marks index as current, pushes the playlist into the service with autoplay off, and starts
	 * the service's play action with TRACK_INDEX. The list adapter must already be set, since the
	 * item is read from it, and with no service nothing is sent. statusView is dropped so the next
	 * setStatusText looks it up again. An unbound service is bound with the same intent; otherwise
	 * the now-playing display refreshes at once.
	 */
	void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			// The track index is the absolute track index in the
			// full playlist.
			Intent intent = new Intent(audioService.getPlayAction(), null,
					Radio24231.this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
			startService(intent);
			statusView = null;
			if (!serviceBound) {
				serviceBinding = true;
				bindService(intent, audioServiceConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				updateNowPlaying();
			}
		}
	}

	// Carries the service's current track and state over to the new playlist.
	void syncServicePlaylist(Playlist newPlaylist) {
		// Moves the service to newPlaylist while keeping its place. If the service's playlist is
		// the activity's current one, no index is looked up. If it is a different list altogether,
		// the method returns without touching the service. Otherwise the old index is reused when
		// it still points at the service's current item, else the item is found with indexOf and
		// then indexOfUri. For example, a service item found at 2 in the new list sets index 2,
		// while -1 leaves the index alone. The service's state is then copied over and the list
		// installed.
		if (audioService != null && newPlaylist != null) {
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				Playlist.prepare();
				if (!current.isIdentical(playlist)) {
					if (!current.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = current.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(current.getItem(index),
							audioService.getCurrentItem())) {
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
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Looks up the time view on first use. Before the layout has that view, the text is dropped.
	 */
	void setTimeText(String value) {
		if (timeView == null) {
			timeView = (TextView) findViewById(R.id.time_elapsed);
		}
		if (timeView != null) {
			timeView.setText(value);
		}
	}

	/**
	 * Maps the three RingtoneManager types to display names for toasts. Any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		if (type == RingtoneManager.TYPE_RINGTONE) {
			return getString(R.string.ringtone);
		} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
			return getString(R.string.notification_sound);
		} else if (type == RingtoneManager.TYPE_ALARM) {
			return getString(R.string.alarm_sound);
		} else {
			throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	/**
	 * The text is stored before the view lookup, so statusText keeps it even when no view is
	 * found.
	 */
	void setStatusText(String text) {
		statusText = text;
		if (statusView == null) {
			statusView = (TextView) findViewById(R.id.status_text);
		}
		if (statusView != null) {
			statusView.setText(text);
		}
	}

	/**
	 * Starts a rebuild of the playlist from the resource arrays. A playlist built with name, modes
	 * and owner but no resources goes into the manager's static holder. Then EXPAND is sent with
	 * the array ids, the file name and a save-after flag, and the refresh spinner is shown. The
	 * result returns as PLAYLIST_EXPANDED or an ERROR_EXPANDING error, and both hide the spinner.
	 * If the builder returns null, a toast is shown and the list refreshes with the current
	 * playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.action.EXPAND",
				null, this.getApplicationContext(),
				Radio24231_PlaylistManager.class);
		Playlist pl = new PlaylistBuilder(this)
				.setName("Radio24231/radio_playlist_248543_260045_24231")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(this.getClass().getName()).build();
		if (pl != null) {
			Radio24231_PlaylistManager.setPlaylist(pl);
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
					R.array.radio24231_files);
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
					R.array.radio24231_titles);
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.radio24231_descriptions);
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.radio24231_track_types);
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio24231_playlist.json");
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			showRefreshing();
		} else {
			Toast.makeText(this, R.string.add_tracks_failed, Toast.LENGTH_LONG)
					.show();
			refreshListAdapter(getListView());
		}
	}

	/**
	 * Takes the mode from the activity's playlist, else from the service, else SEQUENTIAL.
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
	 * Saves the first visible row and the top edge of the first child in pixels, which is negative
	 * when partly scrolled off and 0 with no rows. refreshListAdapter passes both to
	 * setSelectionFromTop. With a playlist it also stores the player state name and the current
	 * index.
	 */
	private void saveListPosition() {
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null ? 0 : view.getTop());
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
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
	 * True only when both the service and a playlist exist and isSamePlaylist matches them. The
	 * receivers and the previous/next routing depend on it.
	 */
	final boolean isPlaylistActive() {
		boolean result = false;
		if (audioService != null && playlist != null) {
			result = playlist.isSamePlaylist(audioService.getPlaylist());
		}
		return result;
	}

	/**
	 * Needs timeView already looked up: while it is null, the blink keeps running.
	 */
	void stopProgressBlink() {
		if (progressUpdater != null && timeView != null) {
			progressUpdater.stop();
			timeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a reported PHONE_TYPE_NONE counts as no telephony, so a missing TelephonyManager counts
	 * as having it.
	 */
	private boolean hasTelephony() {
		TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (systemService == null || systemService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Picks the share text in order. First comes the service's now-playing text, when it has a
	 * track and the text is not the placeholder, followed by the URI of a remote current item.
	 * Next comes the playlist's current item through formatTrackTitle. Last comes track_label with
	 * the app name when the text is still empty. The result is a text/plain ACTION_SEND intent.
	 */
	private Intent createShareIntent() {
		Intent shareIntent;
		String title = "";
		if (audioService != null && audioService.hasTrack()) {
			String currentTitle = audioService.getNowPlayingText();
			if (currentTitle != null && currentTitle.length() > 0
					&& !currentTitle.equals(getString(R.string.intent_get_audio_title))) {
				title = getString(R.string.track_label, currentTitle);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote()) {
				if (title.length() > 0) {
					title += " ";
				}
				title += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			title = formatTrackTitle(playlist.getCurrentItem());
		}
		if (title.length() == 0) {
			title = getString(R.string.track_label,
					ActionBarHelper.getAppName(this, themeId));
		}

		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);
		return shareIntent;
	}

	/**
	 * Puts the spinner action view on the refresh item. When the menu is not built yet, it records
	 * the request in progressWhenReady for onCreateOptionsMenu.
	 */
	private void showRefreshing() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.refresh_action_view);
			progressWhenReady = false;
		} else {
			progressWhenReady = true;
		}
	}

	/**
	 * Looks up the seek bar if needed, zeroes it and sets the time to 0:00. The state receiver
	 * calls this on Stopped.
	 */
	void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seek);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeText(INITIAL_COUNTER_STRING);
	}

	/**
	 * Also clears a pending spinner request, so a later menu build shows no spinner.
	 */
	final void hideRefreshing() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressWhenReady = false;
	}

	/**
	 * Refreshes the display only when the service holds this playlist. With a track, the status is
	 * set only while statusView is unset, which happens first and after onStop or playTrack clear
	 * it. The time comes from getPosition, with -1 giving 0:00, and while playing progressRunnable
	 * is posted for one second later. The buttons follow isPlaying.
	 */
	final void updateNowPlaying() {
		if (audioService != null && isPlaylistActive()) {
			if (audioService.hasTrack()) {
				if (statusView == null) {
					setStatusText(audioService.getNowPlayingText());
				}
				int duration = audioService.getPosition();
				if (duration != -1) {
					setTimeText(TimeFormatter.format(duration));
				} else {
					setTimeText(INITIAL_COUNTER_STRING);
				}
				if (audioService.isPlaying() && timeView != null) {
					timeView.postDelayed(progressRunnable, 1000);
				}
			} else {
				setTimeText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * The SAVE intent carries only the file name, so the playlist is put in the manager's static
	 * holder before the service starts.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.action.SAVE",
				null, Radio24231.this, Radio24231_PlaylistManager.class);
		intent.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24231_playlist.json");
		Radio24231_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	void startProgressBlink() {
		if (progressUpdater != null) {
			progressUpdater.start();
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
	 * Dispatches the control buttons by view id. Pause and stop send the service's actions only
	 * when a service exists.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// Play pushes the playlist into the service and starts it at the current index, or at
			// 0 when there is no playlist.
			case R.id.play:
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(),
							null, Radio24231.this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24231");
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(),
							null, Radio24231.this, audioService.getClass()));
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(),
							null, Radio24231.this, audioService.getClass()));
				}
				break;
			case R.id.previous:
				// When the service holds this playlist, previous and next go to it. Otherwise the
				// local playlist moves and the rows are redrawn, and with no playlist a toast is
				// shown.
				if (isPlaylistActive()) {
					startService(new Intent(audioService.getPreviousAction(), null,
							Radio24231.this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.intent_not_ringtone_stream,
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.next:
				if (isPlaylistActive()) {
					startService(new Intent(audioService.getNextAction(), null,
							Radio24231.this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.intent_not_ringtone_stream,
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.playlist_mode:
				// The shuffle button flips SEQUENTIAL to SHUFFLE and any other mode back to
				// SEQUENTIAL, with a toast.
				PlaylistMode playlistMode = getPlaylistMode();
				if (playlistMode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
							getString(R.string.shuffle_enabled));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.shuffle_disabled));
				}
				break;
			case R.id.repeat_mode:
				// The stored name, OFF by default, picks the next mode: OFF to ONE_TRACK,
				// ONE_TRACK to ALL_TRACKS, ALL_TRACKS to OFF. An unknown stored name makes valueOf
				// throw.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(
						AUDIO_PREFS_NAME, Context.MODE_PRIVATE).getString(
						REPEAT_MODE, RepeatMode.OFF.name()));
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeat_one));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeat_all));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_none));
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * The item id is the list position from onCreateContextMenu, and positionOffset turns it into
	 * a playlist index. The group picks the action. Known groups return true even when a disabled
	 * capability or a missing item makes them do nothing. An id of -1 or an unknown group goes to
	 * the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int resId = item.getItemId();
		boolean handled = false;
		if (resId != -1) {
			resId += positionOffset;
			int group = item.getGroupId();
			switch (group) {
			case ID_CONTEXT_MENU_RINGTONE:
				if (ringtoneEnabled) {
					setRingtone(resId, RingtoneManager.TYPE_RINGTONE);
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setRingtone(resId, RingtoneManager.TYPE_NOTIFICATION);
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_ALARM_SOUND:
				if (alarmEnabled) {
					setRingtone(resId, RingtoneManager.TYPE_ALARM);
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_SHARE:
				if (shareEnabled) {
					Intent shareIntent = null;
					String title = "";
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(resId);
						if (audioItem != null) {
							title = formatTrackTitle(audioItem);
							if (title.length() == 0) {
								title = getString(R.string.track_label,
										ActionBarHelper.getAppName(this,
												themeId));
							}
							shareIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(
									android.content.Intent.EXTRA_TEXT, title);
						} else {
							Toast.makeText(this,
									R.string.intent_not_ringtone_audio,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this,
								R.string.intent_not_ringtone_stream,
								Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(resId);
					if (item2 != null) {
						// Stores the item and opens the progress dialog. onPrepareDialog then
						// starts the lookup for trackInfoItem.
						item2.getCacheInfo().isCached();
						trackInfoItem = item2;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(resId);
					if (audioItem != null && audioItem.isDownloadable()
							&& !audioItem.getCacheInfo().isCached()) {
						// Only downloadable items that are not yet cached are fetched. With the
						// cache service bound the call goes to it directly; otherwise a DOWNLOAD
						// intent carries the URI with AUTOPLAY false.
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(),
									false, false);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
									audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(resId);
					if (audioItem != null && audioItem.isDownloadable()
							&& !audioItem.getCacheInfo().isCached()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(),
									false, true);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
									audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY",
									true);
							startService(intent);
						}
						Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24231");
					}
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(resId);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_STREAM:
				playTrack(resId);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24231");
				handled = true;
				break;
			case ID_CONTEXT_MENU_PLAY:
				playTrack(resId);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24231");
				handled = true;
				break;
			case ID_CONTEXT_MENU_PAUSE:
				// Pause and stop act only when the row is the current track of the service's
				// playlist, with autoplay turned off before the action is sent.
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(resId)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null,
							Radio24231.this, audioService.getClass()));
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(resId)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null,
							Radio24231.this, audioService.getClass()));
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(resId);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(audioItem.getUri());
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
									audioItem.getUri());
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			case ID_CONTEXT_MENU_REWIND:
				// For the service's current row, rewind restarts playback and sets the URI's cache
				// priority to 0. Other rows get only the priority change, which needs the cache
				// service. The rows are redrawn whenever either happened.
				if (audioService != null && playlist != null) {
					boolean updated = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(resId)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if (audioCacheService != null) {
							audioCacheService.setPriority(
									playlist.getUri(resId), 0);
						}
						updated = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.setPriority(playlist.getUri(resId),
									0);
							updated = true;
						}
					}
					if (updated) {
						BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen and restores the saved fields, then chooses how the playlist arrives.
		// With no saved playlist, an expandable one is loaded through the manager, with age 0
		// instead of one day when track info was showing or pending. A non-expandable one is built
		// from the resource arrays and shown at once. With a saved playlist, expandability is
		// worked out only on a fresh start, and the spinner shows if an expansion is running.
		// Services are bound later, in onStart.
		super.onCreate(savedInstanceState);
		boolean showTrackInfo;
		setContentView(R.layout.radio24231_audio);
		ViewStub viewStub = (ViewStub) findViewById(R.id.custom_status_container);
		View inflated = null;
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.radio24231_status_bar);
			// -1 is View.NO_ID, so the inflated status bar keeps the id from its own layout, which
			// findViewById(R.id.status_text) relies on.
			viewStub.setInflatedId(-1);
			inflated = viewStub.inflate();
			if (inflated == null) {
				viewStub.setVisibility(View.GONE);
			} else {
				TextView status = (TextView) inflated
						.findViewById(R.id.status_text);
				if (status != null) {
					try {
						// The status text gets a fixed gray. If parsing throws, the layout's color
						// stays.
						status.setTextColor(ColorParser
								.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Use default color
					}
				}
			}
		}
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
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
			ActionBarHelper.setup(actionBar, false, sThemeManager.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		artView = (ImageView) findViewById(R.id.album_art);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(),
					R.drawable.default_artwork);
		}
		View header = findViewById(R.id.header);
		if (header != null) {
			// 0x7f333333 is ARGB: alpha 0x7f, 127 of 255 or about half opacity, over gray
			// 0x333333.
			header.setBackgroundColor(0x7f333333);
		}
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A restored lookup item or an open info dialog both count as track info in progress.
			showTrackInfo = (trackInfoItem != null) || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}
			progressWhenReady = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		} else {
			showTrackInfo = false;
		}
		// needsSync starts false, so refreshListAdapter starts no track on its own unless the flag
		// is set later.
		needsSync = false;
		if (!Radio24231_PlaylistManager.hasSavedPlaylist(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.radio24231_track_types,
					R.array.radio24231_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(showingTrackInfo || showTrackInfo ? 0L : MAX_AGE_MILLISECS);
			} else {
				playlist = new PlaylistBuilder(this)
						.setName("Radio24231/radio_playlist_248543_260045_24231")
						.setResources(this, R.array.radio24231_files, R.array.radio24231_titles,
								R.array.radio24231_descriptions, R.array.radio24231_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(Radio24231.this.getClass().getName())
						.build();
				refreshListAdapter(listView);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.radio24231_track_types,
						R.array.radio24231_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio24231_PlaylistManager.isExpanding(this)) {
				showRefreshing();
			}
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			rotation = display.getRotation();
		}
	}

	/**
	 * Menu items use the raw list position as item id, and onContextItemSelected adds
	 * positionOffset back. Nothing is added for rows outside the playlist. Track info needs a
	 * non-null item, and the ringtone item needs telephony as well as its flag.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo ai = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int resId = ai.position + positionOffset;

		if (playlist != null && playlist.isValidIndex(resId)) {
			AudioItem item = playlist.getItem(resId);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, ai.position, 0,
						R.string.intent_track_info);
			} else {
				menu.setHeaderTitle(R.string.unknown_audio);
			}

			if (ringtoneEnabled && hasTelephony()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, ai.position, 0,
						R.string.intent_set_ringtone);
			}
			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, ai.position, 0,
						R.string.intent_set_notification);
			}
			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, ai.position, 0,
						R.string.intent_set_alarm);
			}
			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, ai.position, 0,
						R.string.intent_share_track);
			}
		}
	}

	/**
	 * DIALOG_TRACK_INFO inflates a new view each time it is built, so trackInfoView points at the
	 * dialog built last. DIALOG_GETTING_TRACK_INFO is an indeterminate spinner whose cancel
	 * listener gets this activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog progress;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_TRACK_INFO:
			trackInfoView = LayoutInflater.from(this).inflate(
					R.layout.radio24231_track_info, null);
			builder = new AlertDialog.Builder(this).setTitle(R.string.info)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new Radio24231ClickListener(this))
					.setOnCancelListener(new Radio24231CancelListener(this));
			dialog = builder.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.fetching_track_information));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new Radio24231CancelTaskListener(this));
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

	/**
	 * Keeps the share item only when shareActionEnabled, giving its provider a history file and a
	 * new share intent. It keeps the refresh item only when needRefreshAction, and then applies a
	 * spinner requested earlier through progressWhenReady.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.addmenu, menu);
		if (shareActionEnabled) {

			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider provider = (ShareActionProvider) item
						.getActionProvider();
				if (provider != null) {
					provider.a("share_history.xml");
					provider.a(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressWhenReady) {
				showRefreshing();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running track-info loader, drops the service reference and the pending item, stops
	 * the blink and clears the artwork view's drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;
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
	 * Plays the tapped row. A negative index after adding the offset is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int resId = position + positionOffset;
		if (resId >= 0) {
			playTrack(resId);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24231");
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Repeat items act only with a playlist. The shuffle items persist the mode without a toast
	 * and leave result false, so the item also goes on to ActionBarHelper and then the superclass.
	 * Refresh saves the scroll position first, so refreshListAdapter can restore it after the
	 * expansion.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.repeat_none:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				result = true;
			}
			break;
		case R.id.repeat_one:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				result = true;
			}
			break;
		case R.id.repeat_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				result = true;
			}
			break;
		case R.id.normal:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.shuffle:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.info:
			if (playlist != null) {
				AudioService s = audioService;
			}
			Toast.makeText(this, R.string.intent_onlinearticle_disabled,
					Toast.LENGTH_LONG).show();
			result = true;
			break;
		case R.id.refresh:
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24231");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			result = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			result = true;
			break;
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null,
						Radio24231.this, audioService.getClass()));
			}
			result = true;
			break;
		}
		return result || ActionBarHelper.handleMenuItem(this, item)
				|| super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the list position and clears retainingConfig, which onRetainNonConfigurationInstance
	 * sets.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		saveListPosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_ABOUT:
			AboutDialog.updateAdsVisibility(dialog);
			break;
		case DIALOG_GETTING_TRACK_INFO:
			// A loader starts each time the dialog is shown. Cached items get ArtworkTask. Assets
			// get AssetMediaMetadataTask on a descriptor for the asset. Everything else gets
			// RemoteInfoTask. trackInfoLoader keeps the task so onDestroy can cancel it.
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getCacheInfo().isCached()) {
					trackInfoItem = item;
					Radio24231TrackInfoCallback callback = new Radio24231TrackInfoCallback(
							this, item);
					ArtworkTask artworkTask = new ArtworkTask(callback);
					trackInfoLoader = artworkTask;
					artworkTask.execute(item.getUri());
				} else {
					trackInfoItem = item;
					Radio24231MetadataCallback callback = new Radio24231MetadataCallback(
							this, item);

					if (item.isAsset()) {
						AssetMediaMetadataTask metadataTask = new AssetMediaMetadataTask(
								callback);
						trackInfoLoader = metadataTask;
						try {
							AssetFileDescriptor fd = null;
							String path = item.getUri();
							// Assets in the playlist's folder are opened as folder/uri, while a
							// null or empty folder uses the URI alone.
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								path = folder + '/' + path;
							}
							fd = getAssets().openFd(path);
							metadataTask.execute(fd);
						} catch (IOException e) {
							// An asset that cannot be opened ends the lookup at once: the loader
							// and the item are cleared and the error task is posted to run after
							// this method returns.
							e.printStackTrace();
							trackInfoLoader = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new Radio24231ErrorInfoTask(this,
										item));
							}
						}
					} else {
						RemoteInfoTask remoteMetadataTask = new RemoteInfoTask(
								callback);
						trackInfoLoader = remoteMetadataTask;
						remoteMetadataTask.execute(item.getUri());
					}
				}
			} else {
				// With no item, only an error toast is posted and an analytics event is logged.
				if (handler != null) {
					handler.post(new Radio24231ErrorToast(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info",
						"Error (AudioItem null)");
			}
			break;
		case DIALOG_TRACK_INFO:
			// Fills the dialog only while showingTrackInfo is set. An empty title shows
			// unknown_title. Artist, album, year, shoutcast and description each follow one rule:
			// a non-empty value shows its label, divider and text, and otherwise all three are
			// hidden.
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView
						.findViewById(R.id.track_title);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.unknown_title));
					}
				}
				View labelView = trackInfoView
						.findViewById(R.id.track_artist_label);
				View dividerView = trackInfoView
						.findViewById(R.id.track_artist_divider);
				textView = (TextView) trackInfoView
						.findViewById(R.id.track_artist);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				labelView = trackInfoView.findViewById(R.id.track_album_label);
				dividerView = trackInfoView
						.findViewById(R.id.track_album_divider);
				textView = (TextView) trackInfoView
						.findViewById(R.id.track_album);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				labelView = trackInfoView.findViewById(R.id.track_year_label);
				dividerView = trackInfoView
						.findViewById(R.id.track_year_divider);
				textView = (TextView) trackInfoView.findViewById(R.id.track_year);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				labelView = trackInfoView
						.findViewById(R.id.track_shoutcast_label);
				dividerView = trackInfoView
						.findViewById(R.id.track_shoutcast_divider);
				textView = (TextView) trackInfoView
						.findViewById(R.id.track_shoutcast);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				labelView = trackInfoView
						.findViewById(R.id.track_description_label);
				dividerView = trackInfoView
						.findViewById(R.id.track_description_divider);
				textView = (TextView) trackInfoView
						.findViewById(R.id.track_description);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scroller);
						if (scrollView != null) {
							// The scroll runnable is posted to the scroller, so it runs after this
							// method returns rather than during it.
							scrollView.post(new Radio24231ScrollRunnable(this,
									scrollView));
						}
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only an expandable playlist is reloaded. An EXPANDED status starts a new expansion, SAVED
	 * starts a load with the one-day age, and any other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (this.playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio24231_PlaylistManager
					.getStatus(Radio24231.this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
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

	/**
	 * Writes the keys that onCreate reads back. The info dialog's scroll offset is read from its
	 * scroller only while the dialog shows; otherwise the value already in trackInfoScrollY is not
	 * written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scroller);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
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
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio service with a START intent and the player type unless a bind is already
	 * made or pending, and binds the cache service. It registers each receiver whose field is
	 * null; onStop unregisters and nulls them, so each start registers a new set. It ends by
	 * refreshing the now-playing display, which needs audioService already set to show anything.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		streamMode = PodcastPreferences.getPlaybackSource(this);
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null,
					Radio24231.this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheBound) {
			cacheBinding = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio24231$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio24231$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24231$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		updateNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Saves an expandable playlist that the manager has not saved and cancels trackInfoTask. It
	 * unbinds each service that is bound or binding, and unregisters and nulls the receivers.
	 * statusView and seekBar are dropped so they are looked up again, the progress runnable is
	 * removed and the spinner hidden.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (playlistExpandable && !Radio24231_PlaylistManager.isSaved(Radio24231.this)) {
			savePlaylist();
		}
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		if (serviceBound || serviceBinding) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		if (cacheBound || cacheBinding) {
			unbindService(cacheServiceConnection);
			cacheBound = false;
			cacheBinding = false;
		}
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
		statusView = null;
		seekBar = null;
		if (timeView != null) {
			timeView.removeCallbacks(progressRunnable);
		}
		hideRefreshing();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	/**
	 * Always OFF: the loaded and built playlists start with repeat off, as in the receivers.
	 */
	static RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	static void refreshServiceState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio24231 radio) {
		// Needs a service and a playlist, since both are dereferenced. The current index goes as
		// TRACK_INDEX with the play action.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio,
				radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
				radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Shows the list (and plays its first track once, when asked to) now that the service is
	 * bound.
	 */
	static void syncPlaylist(Radio24231 radio) {
		// The one-time start of track 0 comes from needsSync inside refreshListAdapter.
		radio.refreshListAdapter(radio.getListView());
	}

	static void refreshPlaylistView(Radio24231 radio) {
		// Stops the pause blink, which also shows the time counter when timeView is set.
		radio.stopProgressBlink();
	}

	static void onCacheLost(Radio24231 radio) {
		// With the field null, the context-menu download and delete actions use intents instead,
		// and isCached returns false.
		radio.audioCacheService = null;
	}

	/**
	 * The lookup is over: its loader and item are dropped.
	 */
	static void clearTrackInfo(Radio24231 radio) {
		radio.trackInfoLoader = null;
		radio.trackInfoItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void bindTrackInfo(Radio24231 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void refreshTrackInfoView(Radio24231 radio) {
		radio.trackInfoScrollY = 0;
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isFileInUse(Radio24231 radio, String uri) {
		// Compares the URI with the service's current item. No service or no current item gives
		// false, and that item's URI must be non-null.
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(uri);
	}

}
