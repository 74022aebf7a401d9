/*
 * Shows one radio station's playlist as a list and drives a bound audio service with play, pause,
 * stop and track intents. The playlist is built directly from resource arrays, or, when it is
 * expandable, loaded or expanded through the playlist manager service; the two exchange playlist
 * objects through the manager's static setPlaylist and getPlaylist. onStart binds the audio and
 * cache services and registers three broadcast receivers, which write playback state back into
 * fields such as playlist, seekBar, counterView and statusText; onStop saves, unbinds and
 * unregisters in turn. Track information is fetched by background tasks started when the progress
 * dialog is prepared, and the results are kept in fields that survive recreation through the
 * saved-instance bundle. Shuffle and repeat choices persist in shared preferences, and the list
 * scroll position persists in the activity's own preferences.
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

public class Radio40477 extends SherlockListActivity implements
		View.OnClickListener {

	/**
	 * Shared-preferences file that holds the PLAYLIST_MODE and REPEAT_MODE keys written by
	 * setPlaylistMode and setRepeatMode.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

	private static final String TAG = "AudioActivity";

	/**
	 * Sent as the PLAYER_TYPE extra with play and start intents, and also passed to
	 * setVolumeControlStream in onCreate.
	 */
	private static final int mPlayerType = 3;

	/**
	 * Context-menu group ids: onContextItemSelected dispatches on the group id, while each item id
	 * carries the list row position.
	 */
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

	/**
	 * Group ids for the cache and playback actions that onContextItemSelected also dispatches on.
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
	 * Dialog ids used by showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_ABOUT = 0;

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

	/**
	 * Bundle key for the list view's own saved state, written in onSaveInstanceState and read in
	 * onRestoreInstanceState.
	 */
	private static final String LIST_STATE = "listState";

	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";

	private static final String PLAYLIST = "PLAYLIST";

	/**
	 * Counter text shown whenever no playback position is known.
	 */
	private static final String INITIAL_COUNTER_STRING = "0:00";

	private static final int EPISODE_ACTIVITY_RESULT = 1;

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; sent as the max-age extra when loading the
	 * saved playlist file.
	 */
	static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;

	private static boolean useDefaultFlag = true;

	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * Static and shared by all instances; onCreate only reads a style from it.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * -1 means no theme has been resolved yet; onCreate fills it from ActionBarHelper.
	 */
	int themeId = -1;

	private ImageButton playButton;
	private ImageButton previousButton;
	private ImageButton nextButton;

	/**
	 * Package-visible so the receivers can update them; each is looked up lazily and set to null
	 * in onStop (seekBar directly, counterView only through its callbacks).
	 */
	SeekBar seekBar;
	TextView counterView;
	private TextView statusView;

	/**
	 * The activity's own playlist, which may be a different object from the audio service's;
	 * isServiceOnPlaylist compares the two by source.
	 */
	Playlist playlist;

	private ImageView albumArtView;

	private View trackInfoView;

	private Radio40477$PlaylistManagerReceiver playlistReceiver;

	/**
	 * When true, the next updateList call with a bound service may start track 0, and the flag is
	 * then cleared.
	 */
	boolean needsPlaylistRefresh;

	/**
	 * Set to true in onRetainNonConfigurationInstance and reset to false in onPause.
	 */
	private boolean retainingConfig;

	private RefreshAudioCacheTask12 loadTask;
	/**
	 * Whether the options menu keeps its refresh item; set for expandable playlists and carried
	 * through the saved bundle.
	 */
	private boolean needRefreshAction;
	/**
	 * Whether the playlist comes from the playlist manager; it controls saving in onStop and
	 * reloading in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * List view state parked by onRestoreInstanceState until onResume applies it.
	 */
	private Parcelable listState;
	/**
	 * Added to list positions to turn them into playlist indexes, in click and context-menu
	 * handling.
	 */
	private int listOffset;
	/**
	 * The menu's refresh item, or null when the menu has not been created yet or the item was
	 * removed.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Records a showRefreshing request made before the menu existed, so that onCreateOptionsMenu
	 * can show the spinner later.
	 */
	private boolean startProgressWhenReady;

	private PlaybackSource playbackSource = PlaybackSource.STREAM;
	/**
	 * A single Toast reused by showToast, so a new prompt replaces the one on screen instead of
	 * queueing behind it.
	 */
	private Toast toast = null;

	// Task and state for looking up track information.
	Cancellable trackInfoTask;
	/**
	 * showingTrackInfo records that the info dialog is up; pendingTrackItem is the track whose
	 * info is being fetched, saved as "GettingTrackInfo" across recreation.
	 */
	boolean showingTrackInfo;
	AudioItem pendingTrackItem;

	// Track info for display in dialog (this is saved across orientation changes).
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	// Saved position of scrolled track info.
	int scrollY;

	/**
	 * The last text passed to setNowPlaying, kept even when no status view exists; it is saved as
	 * "StatusText" and compared with the "connecting" string by the audio receiver.
	 */
	String statusText;

	/**
	 * bindRequested is set when bindService is called, so onStop unbinds even if the connection
	 * has not yet reported in.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;

	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;

	/**
	 * The bound audio service; onDestroy sets it to null.
	 */
	AudioService audioService;
	boolean unusedFlag;
	CacheManager trackInfoLoader;

	/**
	 * When this is null, the download and delete actions fall back to startService intents
	 * addressed to AudioCacheService.
	 */
	AudioCacheService audioCacheService;
	boolean cacheBound;
	boolean pendingRestore = false;

	private Radio40477$AudioServiceReceiver audioServiceReceiver;
	private Radio40477$SetRingtoneReceiver ringtoneReceiver;

	/**
	 * Created with the activity, so runnables posted through it run on the thread whose looper the
	 * activity uses.
	 */
	private final Handler handler = new Handler();

	/**
	 * The display rotation recorded at the end of onCreate.
	 */
	private int lastRotation = -1;

	private ServiceConnection audioServiceConnection = new Radio40477ServiceConnection(this);

	private ServiceConnection cacheServiceConnection = new Radio40477CacheConnection(this);

	// Blinks the track time while the player is paused.
	RepeatingTask blinkTimer = new RepeatingTask(new Radio40477BlinkTask(this));

	// Player UI updater
	Runnable progressUpdater = new Radio40477ProgressUpdater(this);

	/**
	 * Builds "title (album, genre, year)" using only the parts that are non-empty, appends the URI
	 * for remote items, and wraps the result in now_playing_format; for example title "Intro",
	 * album "Live", no genre and year "2001" on a local item gives "Intro (Live, 2001)".
	 */
	private String formatTitle(AudioItem audio) {
		String title = "";
		if (audio != null) {
			title = audio.getTitle();
			if (title != null && title.length() > 0) {
				String album = audio.getAlbum();
				String genre = audio.getGenre();
				String year = audio.getYear();
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasGenre = (genre != null && genre.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);
				// The parentheses are added only when at least one part exists, and the parts are
				// joined by ", " in album, genre, year order.
				if (hasAlbum || hasGenre || hasYear) {
					title += " (";
					if (hasAlbum) {
						title += album;
						if (hasGenre) {
							title += ", " + genre;
						}
						if (hasYear) {
							title += ", " + year;
						}
					}
					else if (hasGenre) {
						title += genre;
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}
				// Remote items get their URI after a space so that a shared message points to the
				// source.
				if (audio.isRemote()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audio.getUri();
				}
			} else {
				// With no title, the URI stands in for it; a null or empty URI gives an empty name
				// inside the format.
				title = audio.getUri();
				if (title == null || title.length() <= 0) {
					title = "";
				} else {
					title = audio.getUri();
				}
			}
		}
		return getString(R.string.now_playing_format, title);
	}

	/**
	 * The checks run in order: external storage mounted, a playlist loaded, a valid index, a track
	 * type that is not a stream, and not a ringtone on a device without telephony. Each failure
	 * shows a long toast; otherwise SetRingtoneService is started with the item, the playlist
	 * folder and the type.
	 */
	private void setAsRingtone(int trackIndex, int ringtoneType) {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {

			if (playlist != null) {
				AudioItem track = null;
				if (playlist.isValidIndex(trackIndex)) {
					track = playlist.getItem(trackIndex);
				}
				if (track != null) {
					// Stream-type tracks are refused with a toast that names the sound type
					// through ringtoneTypeName.
					if (track.getTrackType().isStream()) {
						Toast toast = Toast
								.makeText(
										this,
										getString(
												R.string.ringtone_not_supported_for_cached_format,
												ringtoneTypeName(ringtoneType)),
										Toast.LENGTH_LONG);
						toast.show();
					} else if (!isPhoneDevice()
							&& ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast toast = Toast.makeText(this,
								R.string.ringtone_not_on_tablet,
								Toast.LENGTH_LONG);
						toast.show();
					} else {
						Intent intent = new Intent(this,
								SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", track);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(intent);
					}
				} else {
					Toast toast = Toast.makeText(this, R.string.bad_filename,
							Toast.LENGTH_LONG);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(this, R.string.no_playlist_loaded,
						Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(this, getString(
					R.string.external_storage_required,
					ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Asks the playlist manager to load the playlist from Radio40477_playlist.json with timeWindow
	 * as the max-age extra. The playlist receiver handles the PLAYLIST_LOADED and
	 * PLAYLIST_NOT_LOADED answers, expanding from resources on the latter.
	 */
	private void loadPlaylist(long timeWindow) {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.action.LOAD",
				null, this, Radio40477_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40477_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",
				timeWindow);
		startService(intent);
	}

	// Update list contents and restore the saved list position.
	void updateList(ListView list) {
		// Nothing happens without a list view. The first call creates the adapter, and later calls
		// only swap in the current playlist, so the adapter object survives reloads.
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.playlist_row));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// The position comes from the "listIndex" and "listTop" keys that savePosition writes,
			// defaulting to row 0 at offset 0.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			if (needsPlaylistRefresh && playlist != null && audioService != null) {
				Playlist svcPlaylist = audioService.getPlaylist();
				boolean sameSource = playlist.isSamePlaylist(svcPlaylist);
				// Starts track 0 only if the service is idle, or active on a different source.
				// Playback of this playlist is never restarted.
				if (audioService.isIdle()
						|| (audioService.isActive() && !sameSource)) {
					playTrack(0);
				}
				// The flag is cleared even when no track was started, so the auto-start is tried
				// at most once per request.
				needsPlaylistRefresh = false;
			}
		}
	}

	/**
	 * The mode is applied to both the activity's playlist and the service's playlist, because they
	 * can be different objects. commit writes synchronously, and the toast appears only for a
	 * non-empty text, which the menu paths never pass.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastText) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}

		Playlist svcPlaylist = null;
		if (audioService != null) {
			svcPlaylist = audioService.getPlaylist();
		}
		if (svcPlaylist != null) {
			svcPlaylist.setPlaylistMode(mode);
		}
		// Save playlist mode in preferences.
		SharedPreferences prefs = getSharedPreferences(
				Radio40477.AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast(toastText);
		}
	}

	/**
	 * Like setPlaylistMode, except that the service takes the repeat mode directly rather than
	 * through its playlist.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		// Save playlist replay state in preferences.
		SharedPreferences prefs = getSharedPreferences(
				Radio40477.AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast(toastText);
		}
	}

	/**
	 * An empty or null text shows nothing; otherwise the one shared toast is created on first use
	 * and re-shown with the new text.
	 */
	private void showToast(String toastText) {
		if (toastText != null && toastText.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(toastText);
				toast.show();
			}
		}
	}

	void updateButtons(boolean playing) {
		// For example, playing=true with the service on this playlist gives play GONE and next
		// VISIBLE; any other combination gives the reverse, so the two buttons always swap places.
		boolean showPlayButton = (!playing || !isServiceOnPlaylist());
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		if (playButton != null) {
			if (showPlayButton) {
				playButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.GONE);
			}
		}
		if (nextButton == null) {
			nextButton = (ImageButton) findViewById(R.id.next_button);
		}
		if (nextButton != null) {
			if (showPlayButton) {
				nextButton.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}

	// Whether the given track has already been downloaded to the audio cache.
	boolean isDownloaded(String uri) {
		// True only when the cache service is bound, the URI is non-empty and the cache's local
		// path for it exists on disk; the file is checked on every call.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Makes trackIndex current, hands the whole playlist to the service, and starts it with the
	 * play action and TRACK_INDEX. The adapter must already be set, because the item is read from
	 * it.
	 */
	private void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			// Autoplay is turned off before the play intent, and the same is done before the
			// pause, stop and rewind context actions.
			audioService.setAutoPlay(false);
			Intent playIntent = new Intent(audioService.getPlayAction(),
					null, this, audioService.getClass());
			playIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
			// The service is started before binding so that it keeps running after onStop unbinds.
			startService(playIntent);
			// Clearing statusView makes the next updateProgress call refresh the now-playing text,
			// since it does so only while statusView is null; setNowPlaying then looks the view up
			// again.
			statusView = null;
			// The first play while unbound also binds; once bound, only the progress display is
			// refreshed.
			if (!serviceBound) {
				bindRequested = true;
				bindService(playIntent, audioServiceConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				updateProgress();
			}
		}
	}

	// Hands the given playlist to the audio service, keeping the service's
	// current track when it plays the same source.
	void syncServicePlaylist(Playlist newPlaylist) {
		// If the service has no playlist, newPlaylist is handed over as it is. Otherwise, when the
		// service's playlist is not identical to the activity's, it must share newPlaylist's
		// source or nothing is handed over.
		if (audioService != null && newPlaylist != null) {
			Playlist svcPlaylist = audioService.getPlaylist();
			if (svcPlaylist != null) {
				Playlist.prepare();
				if (!svcPlaylist.isIdentical(playlist)) {
					if (!svcPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's index is trusted only when it points at the service's current
					// item. If not, that item is searched in newPlaylist by identity and then by
					// URI; for example, a current item found at row 5 makes 5 the new current
					// index.
					int position = svcPlaylist.getCurrentIndex();
					if (position == -1 || !AudioItem.isSame(svcPlaylist.getItem(position), audioService.getCurrentItem())) {
						AudioItem audio = audioService.getCurrentItem();
						if (audio != null) {
							position = newPlaylist.indexOf(audio);
							if (position == -1) {
								position = newPlaylist.indexOfUri(audio.getUri());
							}
						} else {
							position = -1;
						}
					}
					// An index still at -1, or one outside newPlaylist, leaves its current index
					// unchanged.
					if (newPlaylist.isValidIndex(position)) {
						newPlaylist.setCurrentIndex(position);
					}
				}
				// The service's playback state is copied so that rows built from newPlaylist show
				// the right play or pause state.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	void setCounterText(String text) {
		// The time_counter view is looked up lazily; if the layout lacks it, the text is dropped.
		if (counterView == null) {
			counterView = (TextView) findViewById(R.id.time_counter);
		}
		if (counterView != null) {
			counterView.setText(text);
		}
	}

	private String ringtoneTypeName(int ringtoneType) {
		String name = "";
		// Only the three RingtoneManager types are accepted; any other value throws
		// IllegalArgumentException, and setAsRingtone passes only these three.
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return name;
	}

	void setNowPlaying(String text) {
		// The text is stored even when the status view is missing, so it can be saved and restored
		// with the instance state.
		statusText = text;
		if (statusView == null) {
			statusView = (TextView) findViewById(R.id.status);
		}
		if (statusView != null) {
			statusView.setText(text);
		}
	}

	/**
	 * Builds an empty, named playlist with the current play mode and repeat off, and publishes it
	 * through the manager's static setter before the EXPAND intent is sent. The intent carries the
	 * resource-array ids for files, titles, descriptions and types, and asks for a save once
	 * expansion is done.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio40477_PlaylistManager.class);
		PlaylistBuilder builder = new PlaylistBuilder(this);
		Playlist pl = builder
				.setName("Radio40477/radio_playlist_248543_260045_40477")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaybackMode()).setRepeatMode(
						RepeatMode.OFF).setOwner(getClass().getName()).build();
		// If the builder yields no playlist, a toast is shown and the list is refreshed with
		// whatever playlist is already held.
		if (pl != null) {
			Radio40477_PlaylistManager.setPlaylist(pl);

			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio40477_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio40477_titles);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio40477_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio40477_file_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40477_playlist.json");

			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			// We display refreshing until the async playlist action succeeds
			// or fails.
			showRefreshing();
		} else {
			Toast.makeText(this,
					R.string.default_playlist_not_specified,
					Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Precedence is the activity's playlist, then the service's mode, then the saved preference,
	 * and finally SEQUENTIAL. valueOf throws if the stored name is not a PlaylistMode constant.
	 */
	final PlaylistMode getPlaybackMode() {
		PlaylistMode reorder = null;
		if (reorder == null) {
			if (playlist != null) {
				reorder = playlist.getPlaylistMode();
			} else if (audioService != null) {
				reorder = audioService.getPlaylistMode();
			} else {
				reorder = PlaylistMode.SEQUENTIAL;
				SharedPreferences prefs = getSharedPreferences(
						Radio40477.AUDIO_PREFS_NAME, MODE_PRIVATE);
				String name = (prefs != null ? prefs.getString(PLAYLIST_MODE, null) : null);
				if (name != null) {
					reorder = PlaylistMode.valueOf(name);
				}
			}
		}
		return reorder;
	}

	/**
	 * Saves the first visible row and its pixel offset from the list top, using 0 when no child is
	 * laid out, for updateList to restore. It also stores the playlist's player state and current
	 * index.
	 */
	private void savePosition() {
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null ? 0 : view.getTop());
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putInt("listIndex", index);
				prefsEditor.putInt("listTop", top);
				if (playlist != null) {
					prefsEditor.putString("playerState", playlist.getPlayerState().name());
					prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				prefsEditor.commit();
			}
		}
	}

	final boolean isServiceOnPlaylist() {
		// True only when both exist and the service's playlist has the same source as the
		// activity's; the receivers and button handlers rely on this to tell whether the service
		// is playing this station.
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
	}

	private boolean isPhoneDevice() {
		// When no TelephonyManager is available the device counts as a phone; otherwise any phone
		// type other than NONE counts.
		boolean isPhone = true;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (tm != null) {
			isPhone = (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
		}
		return isPhone;
	}

	private Intent createShareIntent() {
		String message = "";

		// While the service is active, the message is the now-playing text, unless it is empty or
		// still "connecting", followed by the remote URI; otherwise the current playlist item is
		// formatted through formatTitle.
		if (audioService != null && audioService.isActive()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0
					&& !nowPlaying.equals(getString(R.string.connecting))) {
				message = getString(R.string.now_playing_format, nowPlaying);
			}
			AudioItem track = audioService.getCurrentItem();
			if (track != null && track.isRemote()) {
				if (message.length() > 0) {
					message += " ";
				}
				message += track.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem track = playlist.getCurrentItem();
			message = formatTitle(track);
		}

		// If neither source gave any text, the app name is shared inside now_playing_format.
		if (message.length() == 0) {
			message = getString(R.string.now_playing_format,
					ActionBarHelper.getAppName(this, themeId));
		}

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		return (shareIntent);
	}

	private void showRefreshing() {
		// Before the menu exists there is no item to put the spinner in, so the request is
		// recorded for onCreateOptionsMenu to carry out.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.progress_layout);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	final void hideRefreshing() {
		// Hide the refresh progress display.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// The pending request is also cleared, so a menu created later does not start a spinner
		// for work that has already finished.
		startProgressWhenReady = false;
	}

	final void updateProgress() {
		// Does nothing unless the service is playing this playlist. A position of -1, or an
		// inactive service, shows "0:00".
		if (audioService != null && isServiceOnPlaylist()) {
			if (audioService.isActive()) {
				if (statusView == null) {
					setNowPlaying(audioService.getNowPlayingText());
				}
				int pos = audioService.getPosition();
				if (pos != -1) {
					setCounterText(TimeFormatter.format(pos));
				} else {
					setCounterText(INITIAL_COUNTER_STRING);
				}
				// While the service plays, progressUpdater is posted on counterView for one second
				// later; onStop removes it with removeCallbacks.
				if (audioService.isPlaying()) {
					if (counterView != null) {
						counterView.postDelayed(progressUpdater, 1000);
					}
				}
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}
			updateButtons(audioService.isPlaying());
		}
	}

	/**
	 * The SAVE intent carries only the filename, so the playlist to save is published through the
	 * manager's static setter first.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.action.SAVE",
				null, this, Radio40477_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40477_playlist.json");
		Playlist pl = playlist;
		Radio40477_PlaylistManager.setPlaylist(pl);
		startService(intent);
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
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		// Hands the current playlist to the service and starts it at the playlist's current index,
		// or at index 0 when there is no playlist.
		case R.id.play_button:
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				Intent intent = new Intent(
						audioService.getPlayAction(),
						null, Radio40477.this,
						audioService.getClass());
				int trackIndex = (playlist != null ? playlist.getCurrentIndex() : 0);
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
				intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
				startService(intent);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40477");
			}
			break;
		case R.id.next_button:
			if (audioService != null) {
				startService(new Intent(audioService.getPauseAction(),
						null, Radio40477.this, audioService.getClass()));
			}
			break;
		case R.id.prev_button:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(),
						null, Radio40477.this, audioService.getClass()));
			}
			break;
		// When the service is on another playlist, only the local playlist's current track moves
		// and the rows are redrawn; no intent reaches the service.
		case R.id.stop_button:
			if (isServiceOnPlaylist()) {
				startService(new Intent(audioService.getPreviousAction(),
						null, Radio40477.this, audioService.getClass()));
			} else {
				if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.no_playlist_loaded,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.rewind_button:
			if (isServiceOnPlaylist()) {
				startService(new Intent(audioService.getNextAction(),
						null, Radio40477.this, audioService.getClass()));
			} else {
				if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.no_playlist_loaded,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		// Any mode other than SEQUENTIAL switches back to SEQUENTIAL, so the button toggles
		// between the two modes.
		case R.id.shuffle_button: {
			PlaylistMode mode = getPlaybackMode();
			if (mode == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE,
						getString(R.string.shuffle_prompt));
			} else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL,
						getString(R.string.no_shuffle_prompt));
			}
		}
			break;
		// The cycle starts from the saved REPEAT_MODE preference, with a missing value counting as
		// OFF: OFF goes to ONE_TRACK, then ALL_TRACKS, then back to OFF.
		case R.id.repeat_button: {
			RepeatMode mode = RepeatMode.OFF;
			SharedPreferences prefs = getSharedPreferences(
					Radio40477.AUDIO_PREFS_NAME, MODE_PRIVATE);
			String name = (prefs != null ? prefs.getString(REPEAT_MODE, null) : null);
			if (name != null) {
				mode = RepeatMode.valueOf(name);
			}
			switch (mode) {
			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK,
						getString(R.string.repeat_one_prompt));
				break;
			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS,
						getString(R.string.repeat_all_prompt));
				break;
			case ALL_TRACKS:
				setRepeatMode(RepeatMode.OFF,
						getString(R.string.no_repeat_prompt));
				break;
			default:
				break;
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The item id holds the list row position set in onCreateContextMenu, and listOffset turns
		// it into a playlist index; an id of -1 goes to the superclass.
		boolean result = true;
		int index = item.getItemId();
		if (index != -1) {
			index += listOffset;

			switch (item.getGroupId()) {
			// The enabled flags are checked again, because the menu may have been built under
			// different settings.
			case ID_CONTEXT_MENU_RINGTONE:
				if (ringtoneEnabled) {
					setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case ID_CONTEXT_MENU_ALARM_SOUND:
				if (alarmEnabled) {
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case ID_CONTEXT_MENU_SHARE:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem track = playlist.getItem(index);
						if (track != null) {
							String description = formatTitle(track);
							if (description.length() == 0) {
								description = getString(
										R.string.now_playing_format,
										ActionBarHelper.getAppName(this, themeId));
							}
							shareIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(
									android.content.Intent.EXTRA_TEXT,
									description);
						} else {
							Toast toast = Toast.makeText(this,
									R.string.bad_filename, Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						Toast.makeText(this, R.string.no_playlist_loaded,
								Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			// Only the item is stored here; the lookup itself starts in onPrepareDialog when the
			// progress dialog is shown.
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem track = playlist.getItem(index);
					if (track != null) {
						track.getTrackType().isStream();
						pendingTrackItem = track;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			// Only downloadable tracks that are not streams qualify. A bound cache service is
			// called directly; otherwise a DOWNLOAD intent carrying the URI and an AUTOPLAY flag
			// starts the cache service.
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem track = playlist.getItem(index);
					if (track != null && track.isDownloadable()
							&& !track.getTrackType().isStream()) {
						if (audioCacheService != null) {
							// Post the download request to the service.
							audioCacheService.download(track.getUri(), false,
									true);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.FROM_URI",
									track.getUri());
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.AUTOPLAY",
									true);
							startService(intent);
						}
						Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40477");
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem track = playlist.getItem(index);
					if (track != null && track.isDownloadable()
							&& !track.getTrackType().isStream()) {
						if (audioCacheService != null) {
							// Post the download request to the service.
							audioCacheService.download(track.getUri(), false,
									false);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.FROM_URI",
									track.getUri());
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				if (playlist != null && audioCacheService != null) {
					AudioItem track = playlist.getItem(index);
					if (track != null) {
						audioCacheService.cancelDownload(track.getUri());
					}
				}
				break;
			case ID_CONTEXT_MENU_STREAM:
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40477");
				break;
			case ID_CONTEXT_MENU_PLAY:
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40477");
				break;
			// Pause and stop act only when the service runs this playlist and the chosen row is
			// its current track.
			case ID_CONTEXT_MENU_PAUSE:
				if (audioService != null && playlist != null) {
					boolean currentTrack = playlist.isSamePlaylist(audioService
							.getPlaylist())
							&& playlist.isCurrentIndex(index);
					if (currentTrack) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService
								.getPauseAction(), null,
								Radio40477.this, audioService
										.getClass()));
					}
				}
				break;
			case ID_CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null) {
					boolean currentTrack = playlist.isSamePlaylist(audioService
							.getPlaylist())
							&& playlist.isCurrentIndex(index);
					if (currentTrack) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService
								.getStopAction(), null,
								Radio40477.this, audioService
										.getClass()));
					}
				}
				break;
			// The current track is rewound in the service; in both branches a bound cache service
			// gets priority 0 for the row's URI. The rows are redrawn only when one of these
			// happened.
			case ID_CONTEXT_MENU_REWIND:
				if (audioService != null && playlist != null) {
					boolean currentTrack = playlist.isSamePlaylist(audioService
							.getPlaylist())
							&& playlist.isCurrentIndex(index);
					boolean changed = false;
					if (currentTrack) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if (audioCacheService != null) {
							audioCacheService.setPriority(
									playlist.getUri(index), 0);
						}
						changed = true;
					} else if (audioCacheService != null) {
						audioCacheService.setPriority(
								playlist.getUri(index), 0);
						changed = true;
					}
					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Deletes the row's cached file, directly through the bound cache service or with a
			// DELETE intent otherwise.
			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem track = playlist.getItem(index);
					if (track != null) {
						// Delete the cached track, through the cache service
						// interface when it is available.
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(track.getUri());
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
									track.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				// Unknown groups return the superclass's answer at once, skipping the result
				// variable.
				return super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio40477_list_layout);

		// The margin layout is inflated into the stub; an inflated id of -1 (View.NO_ID) lets the
		// inflated view keep its own id. A status view inside it gets a parsed text color, and a
		// color that cannot be parsed leaves the layout's color.
		ViewStub marginStubView = (ViewStub) findViewById(R.id.margins);
		if (marginStubView != null) {
			marginStubView.setLayoutResource(R.layout.margins);
			marginStubView.setInflatedId(-1);
			View inflatedView = marginStubView.inflate();
			if (inflatedView == null) {
				marginStubView.setVisibility(View.GONE);
			} else {
				TextView status = (TextView) inflatedView
						.findViewById(R.id.status);
				if (status != null) {
					try {
						status.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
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

		if (nextButton == null) {
			nextButton = (ImageButton) findViewById(R.id.next_button);
		}

		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		if (previousButton == null) {
			previousButton = (ImageButton) findViewById(R.id.prev_button);
		}

		if (previousButton != null) {
			previousButton.setOnClickListener(this);
		}

		Analytics.init(this);

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false,
					themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView lv = getListView();

		registerForContextMenu(lv);

		albumArtView = (ImageView) findViewById(R.id.song_artwork);
		if (albumArtView != null) {
			ImageLoader.loadImage(albumArtView, getResources(),
					R.drawable.no_artwork_crossfade);
		}

		View divider = findViewById(R.id.bottom_divider);
		if (divider != null) {
			divider.setBackgroundColor(0x7F333333);
		}

		// gettingTrackInfo records that a lookup was pending when the activity was recreated.
		boolean gettingTrackInfo = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingTrackItem != null) {
				gettingTrackInfo = true;
			}
			// Restore the track description in case the dialog was
			// visible when the activity was recreated.
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
		}

		// Restores the status line and the refresh-menu state that onSaveInstanceState stored
		// under the same keys.
		if (savedInstanceState != null) {
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setNowPlaying(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// With the playlist manager idle, an expandable playlist is loaded through it, while any
		// other playlist is built synchronously from the resource arrays and shown at once.
		needsPlaylistRefresh = false;
		if (!Radio40477_PlaylistManager.isRunning(this)) {
			playlistExpandable = Playlist
					.isExpandable(this, R.array.Radio40477_file_types, R.array.Radio40477_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// A dialog that was showing or loading forces a max age of 0 instead of one day
				// (86,400,000 ms).
				long maxAge = (showingTrackInfo || gettingTrackInfo ? 0 : MAX_AGE_MILLISECS);
				loadPlaylist(maxAge);
			} else {
				// Build the static playlist directly from the resources.
				PlaylistBuilder builder = new PlaylistBuilder(this);
				playlist = builder
						.setName("Radio40477/radio_playlist_248543_260045_40477")
						.setResources(
								this, R.array.Radio40477_files,
								R.array.Radio40477_titles,
								R.array.Radio40477_descriptions,
								R.array.Radio40477_file_types)
						.setExpandMode(
								ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaybackMode())
						.setRepeatMode(
								RepeatMode.OFF).setOwner(
								getClass().getName()).build();
				updateList(lv);
			}
		} else {
			// With the manager already running, the playlist arrives later through the playlist
			// receiver; only a fresh start recomputes expandability, and an expansion still in
			// progress shows the spinner.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist
						.isExpandable(this, R.array.Radio40477_file_types, R.array.Radio40477_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio40477_PlaylistManager.isExpanding(this)) {
				showRefreshing();
			}
		}

		setVolumeControlStream(mPlayerType);

		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);

		// Records the current rotation so it is known to later code.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The lookup uses the offset position, but each item is added with the bare row position
		// as its id; onContextItemSelected adds listOffset again.
		int pos = info.position + listOffset;
		if (playlist != null) {
			if (playlist.isValidIndex(pos)) {
				AudioItem track = playlist.getItem(pos);
				if (track != null) {
					menu.setHeaderTitle(track.getTitle());
					menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.menu_track_info);
				} else {
					menu.setHeaderTitle(R.string.no_track_title_placeholder);
				}
				// The ringtone entry also requires a device with telephony, matching the check in
				// setAsRingtone.
				if (ringtoneEnabled && isPhoneDevice()) {
					menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0,
							R.string.set_ringtone);
				}
				if (notificationEnabled) {
					menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND,
							info.position, 0,
							R.string.set_notification_sound);
				}
				if (alarmEnabled) {
					menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0,
							R.string.set_alarm_sound);
				}
				if (shareEnabled) {
					menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0,
							R.string.menu_share);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT: {
			dialog = AboutDialog.create2(this);
		}
			break;
		case DIALOG_TRACK_INFO: {
			LayoutInflater inflater = LayoutInflater.from(this);
			int resourceId = R.layout.track_details_layout;
			// The inflated view is kept in trackInfoView so that onPrepareDialog can fill its
			// fields on each showing.
			trackInfoView = inflater.inflate(resourceId, null);
			dialog = new AlertDialog.Builder(this)//
					.setTitle(R.string.track_info_dialog_title)//
					.setView(trackInfoView)//
					.setPositiveButton(android.R.string.ok,
							new ResetFlagOnClickListener(this))//
					.setOnCancelListener(
							new ResetFlagOnCancelListener(this))
					.create();
		}
			break;
		case DIALOG_GETTING_TRACK_INFO: {
			// An indeterminate progress dialog whose cancel listener is given this activity.
			ProgressDialog pd = new ProgressDialog(this);
			dialog = pd;
			pd.setMessage(getString(R.string.retrieving_track_information));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new CancelTrackInfoLoadListener(this));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio40477_audio_menu, menu);
		// The share item stays only when shareMenuEnabled is set; otherwise it is removed.
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.menu_share);
			if (item != null) {
				ShareActionProvider provider2 = (ShareActionProvider) item
						.getActionProvider();
				if (provider2 != null) {
					provider2.a("share_history.xml");
					provider2.a(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.menu_share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);

		// The refresh item is kept only for playlists that need it, and a spinner requested before
		// the menu existed is shown now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh_action);
			if (startProgressWhenReady) {
				showRefreshing();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh_action);
		}

		boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService svc = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackItem = null;
		audioService = null;
		if (blinkTimer != null) {
			blinkTimer.stop();
		}

		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative indexes are ignored; the superclass still receives every click.
		int index = position + listOffset;
		if (index >= 0) {
			playTrack(index);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40477");
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The repeat items need a loaded playlist; without one, result stays false and the item
		// falls through to ActionBarHelper and the superclass.
		case R.id.repeat_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				result = true;
			}
			break;
		case R.id.repeat_one:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				result = true;
			}
			break;
		case R.id.repeat_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				result = true;
			}
			break;
		// The shuffle items leave result false, so ActionBarHelper and the superclass also see
		// them.
		case R.id.shuffle_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.shuffle_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.menu_share:
			startActivity(createShareIntent());
			result = true;
			break;
		case R.id.start_sleep_timer:
			if (playlist != null) {
				AudioService svc = audioService;

			}
			Toast.makeText(this, R.string.sleep_timer_toast,
					Toast.LENGTH_LONG).show();
			result = true;
			break;
		case R.id.prev_button:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(),
						null, Radio40477.this, audioService.getClass()));
			}
			result = true;
			break;
		// The list position is saved before expanding, so updateList can restore it once the
		// expanded playlist arrives.
		case R.id.refresh_action:
			savePosition();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio40477");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			result = true;
			break;
		default:
			break;
		}
		// A handled item short-circuits; otherwise ActionBarHelper and then the superclass get a
		// chance to handle it.
		if (result || ActionBarHelper.handleMenuItem(this, item)
				|| (super.onOptionsItemSelected(item))) {
			result = true;
		}
		return (result);
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Saving the position here means it is stored every time the screen leaves the foreground.
		savePosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Fills the info dialog from the stored fields. The title falls back to a placeholder, and
		// each of the other fields shows its divider, label and value only when non-empty, hiding
		// all three otherwise.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView txtView;
				View divider;
				View label;

				// Set the track title
				txtView = (TextView) trackInfoView.findViewById(R.id.track_info_title);
				if (txtView != null) {
					if (trackInfoTitle != null
							&& trackInfoTitle.length() > 0) {
						txtView.setText(trackInfoTitle);
					} else {
						txtView.setText(getString(R.string.track_info_no_title));
					}
				}
				divider = trackInfoView.findViewById(R.id.divider1);
				label = trackInfoView.findViewById(R.id.track_info_artist_label);
				txtView = (TextView) trackInfoView.findViewById(R.id.track_info_artist);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (txtView != null) {
						txtView.setText(trackInfoArtist);
						txtView.setVisibility(View.VISIBLE);
					}
				} else {
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (txtView != null) {
						txtView.setVisibility(View.GONE);
					}
				}
				divider = trackInfoView.findViewById(R.id.divider2);
				label = trackInfoView.findViewById(R.id.track_info_album_label);
				txtView = (TextView) trackInfoView.findViewById(R.id.track_info_album);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (txtView != null) {
						txtView.setText(trackInfoAlbum);
						txtView.setVisibility(View.VISIBLE);
					}
				} else {
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (txtView != null) {
						txtView.setVisibility(View.GONE);
					}
				}
				divider = trackInfoView.findViewById(R.id.divider3);
				label = trackInfoView.findViewById(R.id.track_info_year_label);
				txtView = (TextView) trackInfoView.findViewById(R.id.track_info_year);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (txtView != null) {
						txtView.setText(trackInfoYear);
						txtView.setVisibility(View.VISIBLE);
					}
				} else {
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (txtView != null) {
						txtView.setVisibility(View.GONE);
					}
				}
				divider = trackInfoView.findViewById(R.id.divider4);
				label = trackInfoView.findViewById(R.id.track_info_shoutcast_label);
				txtView = (TextView) trackInfoView.findViewById(R.id.track_info_shoutcast);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (txtView != null) {
						txtView.setText(trackInfoShoutcast);
						txtView.setVisibility(View.VISIBLE);
					}
				} else {
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (txtView != null) {
						txtView.setVisibility(View.GONE);
					}
				}
				divider = trackInfoView.findViewById(R.id.divider5);
				label = trackInfoView.findViewById(R.id.track_info_description_label);
				txtView = (TextView) trackInfoView.findViewById(R.id.track_info_description);
				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (txtView != null) {
						txtView.setText(trackInfoDescription);
						txtView.setVisibility(View.VISIBLE);
						// The scroll view is positioned in a posted runnable, after the dialog has
						// been laid out.
						ScrollView scroll = (ScrollView) trackInfoView.findViewById(R.id.track_info_scroll_view);
						if (scroll != null) {
							scroll.post(new ScrollToPositionRunnable5(this, scroll));
						}
					}
				} else {
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (txtView != null) {
						txtView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem item = pendingTrackItem;
			if (item != null) {
				// Stream tracks go to ArtworkTask, assets are read from the APK, and other tracks
				// go to RemoteInfoTask, each task given the URI or a file descriptor.
				if (item.getTrackType().isStream()) {
					pendingTrackItem = item;
					Radio40477TrackInfoCallback cb = new Radio40477TrackInfoCallback(this, item);
					ArtworkTask task = new ArtworkTask(cb);
					trackInfoTask = task;
					task.execute(new String[] { item.getUri() });
				} else {
					pendingTrackItem = item;
					Radio40477MetadataCallback callback = new Radio40477MetadataCallback(this, item);
					if (item.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(
								callback);
						trackInfoTask = task;
						try {
							String path = item.getUri();
							// An asset path is prefixed by a non-empty playlist folder; for
							// example folder "radio" with URI "a.mp3" opens "radio/a.mp3".
							String assetPath = playlist != null ? playlist.getFolder() : null;
							if (assetPath != null && !"".equals(assetPath)) {
								path = assetPath + "/" + path;
							}
							AssetFileDescriptor fd = getAssets().openFd(path);
							task.execute(new AssetFileDescriptor[] { fd });
						} catch (IOException ex) {
							ex.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoFallbackRunnable(
										this, item));
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// No track to look up.
				if (handler != null) {
					handler.post(new ToastErrorRunnable2(this));
				}
				// With no pending track, an error toast is posted and the failure is recorded as
				// an analytics event.
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info",
						"Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
			AboutDialog.updateAdsVisibility(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists are refreshed: an EXPANDED status expands again, a SAVED
		// status loads the file with a one-day max age, and any other status does nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio40477_PlaylistManager
					.getStatus(this);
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
		// The list state is parked here and applied once in onResume, then cleared so that later
		// resumes do not reapply it.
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
		// Sets retainingConfig and otherwise leaves the superclass to decide what is retained.
		retainingConfig = true;
		Object obj = super.onRetainNonConfigurationInstance();
		return obj;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is also kept in the field, and the next onResume applies it and clears
		// it.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);

		if (pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the live view only while the info dialog is showing;
		// otherwise no TrackInfoScrollY key is written and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.track_info_scroll_view);
			if (scrollView != null) {
				scrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", scrollY);
			}
		}
		// These keys must match the ones onCreate reads back; a mismatch silently loses that
		// state.
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

		playbackSource = PodcastPreferences.getPlaybackSource(this);

		// The audio service is bound with a START intent that carries the player type, but only
		// when it is neither bound nor already requested.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null,
					this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (!cacheBound) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class),
					cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only while its field is null; onStop unregisters it and sets
		// the field back to null, so they stay paired.
		if (audioServiceReceiver == null) {
			// Update viewed audio file UI
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio40477$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio40477$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter pfilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_LOADED");
			pfilter.addAction("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			pfilter.addAction("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_SAVED");
			pfilter.addAction("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			pfilter.addAction("com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.ERROR");
			pfilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio40477$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, pfilter);
			}
		}
		// Refreshes the display for the current service; if the service is not yet connected, this
		// does nothing.
		updateProgress();

		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved unless the manager is already saving it.
		if (playlistExpandable && !Radio40477_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Unbinds even when only a bind was requested, since bindService was already called for
		// that connection.
		if (serviceBound || bindRequested) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheBound || cacheBindRequested) {
			unbindService(cacheServiceConnection);
			cacheBound = false;
			cacheBindRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		// The view caches are cleared so that they are looked up again after the next start, and
		// the pending progress updates are removed.
		statusView = null;
		seekBar = null;
		if (counterView != null) {
			counterView.removeCallbacks(progressUpdater);
		}

		hideRefreshing();

		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		if (audioService != null) {
		}
	}

	/**
	 * Every playlist of this station is built and loaded with repeat off.
	 */
	static RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updateProgress.
	 */
	static void refreshServiceState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio40477 radio) {
		// The caller must have a bound service and a loaded playlist, because both are
		// dereferenced without a null check.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null,
				radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
				radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Brings the rows' cache states in line with the player, in the background.
	 */
	static void refreshPlaylistView(Radio40477 radio) {
		// The new task replaces loadTask, so onStop cancels only the most recent one.
		radio.loadTask = new RefreshAudioCacheTask12();
		radio.loadTask.radio = radio;
		radio.loadTask.execute();
	}

	/**
	 * Called when the cache service goes away: from then on, the download and delete actions use
	 * startService intents and isDownloaded returns false.
	 */
	static void onCacheLost(Radio40477 radio) {
		radio.audioCacheService = null;
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isCacheProtected(Radio40477 radio, String url) {
		AudioItem current = (radio.audioService != null) ? radio.audioService
				.getCurrentItem() : null;
		// equals is called on the current item's URI, so that URI must not be null whenever the
		// service has a current item.
		return current != null && current.getUri().equals(url);
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void clearTrackInfo(Radio40477 radio) {
		radio.trackInfoTask = null;
		radio.pendingTrackItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void prepareTrackInfo(Radio40477 radio) {
		radio.scrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void refreshTrackInfoView(Radio40477 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}
}
