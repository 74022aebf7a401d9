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

/**
 * Playlist screen. It binds to AudioService in onStart, registers its three receivers there, and
 * releases both in onStop.
 */
public class Radio24158 extends SherlockListActivity implements View.OnClickListener {
	// Dialogs
	/** Displays "About" dialog. */
	private static final int DIALOG_ABOUT = 0;
	/** Not used. */
	private static final int DIALOG_LOADING = 1;
	/** Displays track info. */
	private static final int DIALOG_TRACK_INFO = 2;
	/** Displays "Please wait" dialog while fetching track info. */
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	/** Playlist context menu option to set file as a ringtone. */
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	/** Playlist context menu option to set file as a notification. */
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	/** Playlist context menu option to set file as a alarm sound. */
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
	/** Playlist context menu option to share file URL. */
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	/** Playlist context menu option to stop playback of a particular track. */
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	/** Playlist context menu option to show track info. */
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
	/** Playlist context menu option to download and play immediately. */
	private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	/** Playlist context menu option to download file only. */
	private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
	/** Playlist context menu option to cancel download in progress. */
	private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
	/** Playlist context menu option to stream file over wireless. */
	private static final int ID_CONTEXT_MENU_STREAM = 14;
	/** Playlist context menu option to play file. */
	private static final int ID_CONTEXT_MENU_PLAY = 15;
	/** Playlist context menu option to pause playback of the current track. */
	private static final int ID_CONTEXT_MENU_PAUSE = 16;
	/** Playlist context menu option to stop playback of the current track. */
	private static final int ID_CONTEXT_MENU_STOP = 17;
	/** Playlist context menu option to rewind current track or set as first. */
	private static final int ID_CONTEXT_MENU_REWIND = 18;
	/** Playlist context menu option to delete file. */
	private static final int ID_CONTEXT_MENU_DELETE = 19;
	/** Tag used to prefix log messages. */
	private static final String TAG = "AudioActivity";
	/** Type of analytics activity. */
	private static final String ACTIVITY_TYPE = "Radio";
	/* Preferences */
	/** Key for playlist mode preference. */
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	/** Key for repeat mode preference. */
	public static final String REPEAT_MODE = "REPEAT_MODE";
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	/* Activity for result types */
	/** Activity result when full player shown for a selected episode. */
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	/**
	 * Counter text shown whenever no position is known.
	 */
	private static final String INITIAL_COUNTER_STRING = "0:00";
	private static final String LIST_STATE = "listState";
	private static final String PLAYLIST = "PLAYLIST";
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms (one day); well inside int range, so the int arithmetic
	 * does not overflow.
	 */
	static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
	/**
	 * Sent as the PLAYER_TYPE extra with the start and play intents.
	 */
	private static final int mPlayerType = 3;
	/** Theme ID */
	int themeId = -1;
	/** Supplies theme settings for the action bar. */
	private static ThemeHelper themeProvider = new ThemeHelper();
	private static boolean autoStartEnabled = true;
	/** Where audio/video content came from. */
	private PlaybackSource playbackSource = PlaybackSource.STREAM;
	/** Offset during scrolling to first item shown in the list view. */
	private int listOffset;
	/** Position that was in focus when device was rotated. */
	private Parcelable listState;
	/** Rotation on launch. */
	private int rotation = -1;
	/* Service variables */
	/** Playlist associated with this activity. */
	Playlist playlist;
	/** Sending commands to background service associated with this activity. */
	AudioService audioService;
	/** Cache management service. */
	AudioCacheService audioCacheService;
	boolean cacheServiceBound;
	/** Single toast that is shown/dismissed as needed to update the user. */
	private Toast toast = null;
	/** TRUE when service is bound to this activity. */
	boolean serviceBound = false;
	/** TRUE when binding to service requested. */
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;
	/**
	 * Set TRUE in onRetainNonConfigurationInstance and FALSE in onPause.
	 */
	private boolean retainingConfig;

	/* Context menu settings */
	/** Enable ringtone option in context menu. */
	private boolean ringtoneEnabled = false;
	/** Enable notification sound option in context menu. */
	private boolean notificationEnabled = false;
	/** Enable alarm sound option in context menu. */
	private boolean alarmEnabled = false;
	/** Enable share option in context menu. */
	private boolean shareEnabled = true;
	/** Enable share option in action bar menu. */
	private boolean shareMenuEnabled = false;
	boolean fullscreenEnabled = false;
	/* Connections */
	private ServiceConnection audioConnection = new AudioServiceConnection4(this);
	private ServiceConnection cacheConnection = new AudioCacheConnection4(this);
	
	/*
	 * Receivers
	 */
	/** Handles broadcasts from the audio service. */
	private AudioServiceReceiver audioServiceReceiver;
	/** Handles ringtone set/clear broadcast intents. */
	private SetRingtoneReceiver ringtoneReceiver;
	/** Handles broadcasts from the playlist manager. */
	private PlaylistManagerReceiver playlistManagerReceiver;
	
	/*
	 * Handlers
	 */
	private final Handler handler = new Handler();
	RepeatingTask playbackTimer = new RepeatingTask(new ToggleVisibility24158(this));
	
	/*
	 * TextViews
	 */
	/** Displays metadata associated with the current track being played. */
	private TextView titleView;
	/** Displays counter showed next to the seek bar. */
	TextView timeView;
	/*
	 * Track info (used by dialog)
	 */
	View trackInfoView;
	/**
	 * These values are saved in onSaveInstanceState and shown by onPrepareDialog, so the info
	 * dialog survives rotation.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose track info is being loaded; saved across recreation so the request can be
	 * resumed.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Loader for the info dialog; cancelled in onDestroy.
	 */
	Cancellable trackInfoLoader;
	private Radio24158CacheRefreshTask trackInfoTask;
	/*
	 * Seekbar variables
	 */
	/** Displays playback progress of the current track. */
	SeekBar seekBar;

	/*
	 * Widgets
	 */
	/** Station logo image. */
	private ImageView albumArtView;
	/** Refresh action; shows a progress view while the playlist is expanded. */
	private MenuItem refreshMenuItem;
	CacheManager playlistTask;
	private ImageButton playButton;
	private ImageButton stopButton;
	private ImageButton skipButton;
	/**
	 * TRUE when the playlist comes from a saved file. It controls saving in onStop and reloading
	 * in onRestart.
	 */
	private boolean playlistExpandable;
	/** TRUE when the progress view should be shown once the refresh action is ready. */
	private boolean progressActive;
	/** TRUE when refresh action is going to be shown. */
	private boolean needRefreshAction;
	/** TRUE when this activity is showing track info. */
	boolean showingTrackInfo;
	/**
	 * Set FALSE in onCreate; when TRUE, updateListAdapter may restart playback from track 0.
	 */
	boolean refreshPending;
	
	
	/**
	 * Builds the share text for a track, including its metadata when available.
	 * 
	 * @param item
	 *            Item representing audio track being played.
	 * @return Formatted title (with metadata if available) of the given track.
	 */
	private String formatTrackTitle(AudioItem item) {
		// Builds "title (artist, album, year)" from whichever parts are non-empty. For example,
		// title "Song", artist "A", no album and year "1999" gives "Song (A, 1999)". With no
		// artist, album or year, no parentheses are added.
		String title = "";
		String artist = "";
		String album = "";
		String year = "";
		boolean hasArtist = false;
		boolean hasAlbum = false;
		boolean hasYear = false;
		boolean isStream = true;

		if (item != null) {
			title = item.getTitle();

			if (title != null && title.length() > 0) {
				artist = item.getArtist();
				album = item.getAlbum();
				year = item.getYear();

				hasArtist = artist != null && artist.length() > 0;
				hasAlbum = album != null && album.length() > 0;
				hasYear = year != null && year.length() > 0;

				if (hasArtist || hasAlbum || hasYear) {
					StringBuilder sb = new StringBuilder();

					sb.append(title);
					sb.append(" (");

					if (hasArtist) {
						sb.append(artist);

						if (hasAlbum) {
							sb.append(", ");
							sb.append(album);
						}

						if (hasYear) {
							sb.append(", ");
							sb.append(year);
						}
					} else if (hasAlbum) {
						sb.append(album);

						if (hasYear) {
							sb.append(", ");
							sb.append(year);
						}
					} else if (hasYear) {
						sb.append(year);
					}

					sb.append(')');
					title = sb.toString();
				}

				isStream = item.isRemote();

				if (isStream) {
					if (title.length() > 0) {
						title += ' ';
					}

					title += item.getUri();
				}
			} else {
				// With an empty title the URL alone is used, whether or not the item is a stream.
				String url = item.getUri();

				if (url != null && url.length() > 0) {
					title = item.getUri();
				} else {
					title = "";
				}
			}
		} else {
			title = "";
		}

		// The result always goes through the share_text format resource, even when the text is
		// empty.
		title = getString(R.string.share_text, title);

		return title;
	}

	/**
	 * Starts the service that sets the track at the given position as a
	 * ringtone of the given type.
	 * 
	 * @param position
	 *            Position of the track in the playlist.
	 * @param type
	 *            One of the RingtoneManager types.
	 */
	private void setRingtone(int position, int type) {
		// Requires SDCARD.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			// Needs external storage in the "mounted" state; otherwise only a toast naming the
			// ringtone type is shown.
			if (playlist != null) {
				AudioItem item = null;

				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}

				if (item != null) {
					// For a stream only the toast is shown. SetRingtoneService is started only for
					// items that are not streams.
					if (item.getTrackType().isStream()) {
						String msg = getString(R.string.msg_ringtone_set, getRingtoneLabel(type));

						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					} else {
						boolean retry = false;
						String msg;

						// Without telephony only TYPE_RINGTONE is refused; notification and alarm
						// sounds still go to the service.
						if (!hasTelephony()) {
							if (type == RingtoneManager.TYPE_RINGTONE) {
								// Can't set RINGTONE when no phone is present.
								msg = getString(R.string.msg_cant_set_ringtone);

								Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
							} else {
								retry = true;
							}
						} else {
							retry = true;
						}

						if (retry) {
							// Start service to set/clear ringtone.
							Intent intent = new Intent(this, SetRingtoneService.class);

							// These extra keys must match the ones read by SetRingtoneService.
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
					}
				} else {
					String msg = getString(R.string.msg_no_data);

					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			} else {
				String msg = getString(R.string.msg_no_playlist);

				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		} else {
			String msg = getString(R.string.msg_ext_sdcard_req, getRingtoneLabel(type));

			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts the playlist manager to load the saved playlist.
	 * 
	 * @param cacheAge Number of milliseconds between now and when the playlist
	 *            was last saved to determine if it needs to be refreshed.
	 */
	private void loadPlaylist(long cacheAge) {
		// The action string must match the one the manager handles, and the file name is the one
		// used by expandPlaylist and savePlaylist.
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.action.LOAD", null, this, Radio24158_PlaylistManager.class);

		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24158_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", cacheAge);
		startService(intent);
	}

	/**
	 * Updates the list adapter for this activity.
	 * 
	 * @param listView Main list of track items.
	 */
	private void updateListAdapter(ListView listView) {
		if (listView != null) {
			// Create or update the adapter
			if (getListAdapter() == null) {
				// The adapter is created once. Later calls only swap its playlist so the list view
				// keeps its adapter.
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.list_item));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Restore previous scroll position
			int top = 0;
			int index = 0;
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

			if (prefs != null) {
				// Reads the keys written by savePreferences from this activity's private
				// preferences, which are separate from the shared AUDIO_PREFS_NAME file.
				index = prefs.getInt("listIndex", 0);
				top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// A pending refresh restarts from track 0 in two cases: the service is idle, or it
			// is active on a different playlist. The flag is cleared either way, so this happens
			// at most once per refresh.
			if (refreshPending && playlist != null && audioService != null) {
				Playlist servicePlaylist = audioService.getPlaylist();
				boolean samePlaylist = playlist.isSamePlaylist(servicePlaylist);

				if (audioService.isIdle() || (audioService.isActive() && !samePlaylist)) {
					playTrack(0);
				}

				refreshPending = false;
			}
		}
	}

	private void setPlaylistMode(PlaylistMode pm, String msg) {
		if (playlist != null) {
			playlist.setPlaylistMode(pm);
		}

		Playlist servicePlaylist = null;

		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}

		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(pm);
		}

		// Stored by enum name in the shared audio preferences file, so renaming a PlaylistMode
		// constant changes the saved value.
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString(PLAYLIST_MODE, pm.name());
				// commit() writes synchronously before the toast is shown.
				editor.commit();
			}
		}

		if (msg != null && msg.length() > 0) {
			showToast(msg);
		}
	}

	private void setRepeatMode(RepeatMode mode, String msg) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		// Stored by enum name alongside the playlist mode in the shared audio preferences file.
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}

		if (msg != null && msg.length() > 0) {
			showToast(msg);
		}
	}

	/**
	 * Displays a popup text message.
	 * 
	 * @param msg
	 *            Text message to display.
	 */
	private void showToast(String msg) {
		// One Toast is reused, so a new message replaces the one on screen instead of queuing
		// behind it.
		if (msg != null && msg.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * Updates play button visibility.
	 * 
	 * @param isPlaying
	 *            When TRUE, shows the stop button instead of the play button.
	 */
	private void updatePlayButtons(boolean isPlaying) {
		// The stop button is shown only while the service plays this activity's playlist;
		// otherwise play is shown.
		isPlaying = isPlaying && isServicePlayingPlaylist();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.btnPlay);
		}

		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.btnStop);
		}

		if (stopButton != null) {
			if (isPlaying) {
				stopButton.setVisibility(View.VISIBLE);
			} else {
				stopButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks whether the cached file for the given URL exists.
	 * 
	 * @param url
	 *            URL of the track.
	 * @return TRUE if the cache service is available and the file exists.
	 */
	private boolean isFileCached(String url) {
		// FALSE when the cache service is not bound or the URL is empty, so no file lookup is
		// made.
		return audioCacheService != null && url != null && url.length() > 0 && new File(audioCacheService.getLocalPath(url)).exists();
	}

	/**
	 * Syncs the selected track with the service's playlist and assigns the
	 * given playlist to the service.
	 * 
	 * @param activity
	 *            Activity with playlist and service.
	 * @param playlist
	 *            Playlist that will be assigned to the service.
	 */
	static void syncPlaylistWithService(Radio24158 activity, Playlist playlist) {
		// If audio service is available, assign it the loaded playlist.
		if (activity.audioService != null && playlist != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();

			if (servicePlaylist != null) {
				// Runs only when the service already holds a playlist. If that playlist differs
				// from the UI one and also differs from the loaded one, the method returns before
				// anything is assigned, so the service keeps what it is playing.
				Playlist.prepare();

				// If service playlist is different from UI playlist and it
				// matches the loaded playlist, let's reuse it.
				if (!servicePlaylist.isIdentical(activity.playlist)) {
					// Make sure service playlist matches the loaded playlist.
					if (!servicePlaylist.isSamePlaylist(playlist)) {
						return;
					}

					// The index read from the service playlist is applied to the loaded playlist,
					// which has just passed isSameAs. It is kept only if it still points at the
					// service's current item; otherwise the track is searched for again.
					int index = servicePlaylist.getCurrentIndex();

					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), activity.audioService.getCurrentItem())) {
						// Retrieve current track from playlist.
						AudioItem item = activity.audioService.getCurrentItem();

						index = -1;

						if (item != null) {
							// Get current track index in new playlist by item or URL.
							index = playlist.indexOf(item);

							// Falls back to matching by URL when the item itself is not found.
							// Index stays -1 when the service has no current item or neither
							// lookup matches.
							if (index == -1) {
								index = playlist.indexOfUri(item.getUri());
							}
						}
					}

					// Sanity check--make sure index is valid.
					if (playlist.isValidIndex(index)) {
						playlist.setCurrentIndex(index);
					}
				}

				// Carry over the service's playback state.
				playlist.setPlaybackState(activity.audioService.getState());
			}

			// Reached even when the service had no playlist. The service always ends up holding
			// the given playlist, and refresh() is always called on it.
			activity.audioService.setPlaylist(playlist);
			activity.audioService.refresh();
		}
	}

	void setTimeText(String text) {
		if (timeView == null) {
			timeView = (TextView) findViewById(R.id.tvTime);
		}

		if (timeView != null) {
			timeView.setText(text);
		}
	}

	/**
	 * Plays a track of the playlist.
	 * 
	 * @param position
	 *            Position of track in the playlist.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(position);

		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

			intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
			startService(intent);
			// Clearing the cached view makes updatePlaybackUi fetch the new track title from the
			// service, because it only sets the title while titleView is null.
			titleView = null;

			// When the service is not yet bound, the play intent is also used to bind. The UI is
			// refreshed here only when the service is already connected.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}
		}
	}

	/**
	 * Returns label for the given ringtone type.
	 * 
	 * @param ringtoneType
	 *            One of: RingtoneManager.TYPE_NOTIFICATION,
	 *            RingtoneManager.TYPE_ALARM or RingtoneManager.TYPE_RINGTONE.
	 * @return Label for specified ringtone type.
	 */
	private String getRingtoneLabel(int ringtoneType) {
		// Accepts only the three RingtoneManager types; any other value throws
		// IllegalArgumentException.
		String label;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.notification_typeLabel);
			break;
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.alarm_typeLabel);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.ringtone_typeLabel);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return label;
	}

	/**
	 * Last text set on the title view; it is saved across recreation and compared against the
	 * "stopped" status string.
	 */
	String statusText;

	/**
	 * statusText is updated even when the title view is missing, so the text survives until a view
	 * exists.
	 */
	private void setTitleText(String text) {
		statusText = text;

		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.tvTitle);
		}

		if (titleView != null) {
			titleView.setText(text);
		}
	}

	/**
	 * Starts the playlist manager to process files in this app and
	 * auto-generate a playlist.
	 */
	final void expandPlaylist() {
		// The playlist to expand is passed through the manager's static pending slot; the intent
		// carries only resource array IDs and the file name. The same file name must be used by
		// load and save.
		PlaylistBuilder builder = new PlaylistBuilder(this);
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24158_PlaylistManager.class);
		Playlist pendingPlaylist = builder.setName("Radio24158/radio_playlist_248543_260045_24158").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();

		// When the builder returns null, nothing is sent to the manager and the list is rebound to
		// the current playlist.
		if (pendingPlaylist != null) {
			Radio24158_PlaylistManager.setPendingPlaylist(pendingPlaylist);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.track_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.track_titles);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.track_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24158_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshAction();
		} else {
			Toast.makeText(this, getString(R.string.msg_playlist_not_expanded), Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * Retrieves the current playlist mode.
	 * 
	 * @return Playlist mode (the playlist's or the service's, else SEQUENTIAL).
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
	 * Saves the current UI state (including list view scroll position and
	 * playlist state).
	 */
	private void savePreferences() {
		// Saves the first visible row and its pixel offset so updateListAdapter can restore the
		// exact scroll. For example, row 5 scrolled 30 px off the top saves 5 and -30, and is
		// restored with setSelectionFromTop(5, -30).
		int pos = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// With an empty list there is no child at 0, and the offset defaults to 0.
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putInt("listIndex", pos);
				editor.putInt("listTop", top);

				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					// Saved as -1 when no track is selected.
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * Checks if the audio service exists and is playing the playlist shown by
	 * this activity.
	 * 
	 * @return TRUE if the audio service is playing the playlist shown by this
	 *         activity; otherwise returns FALSE.
	 */
	final boolean isServicePlayingPlaylist() {
		// Checks only playlist identity. Playback state is not consulted, so this is also TRUE
		// while the service is paused or stopped on this playlist.
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Checks whether the device has phone support.
	 * 
	 * @return TRUE if the telephony manager is unavailable or reports a phone type.
	 */
	private boolean hasTelephony() {
		TelephonyManager tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having telephony, so the ringtone option stays
		// available.
		boolean hasTelephony = tel == null || tel.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

		return hasTelephony;
	}

	/**
	 * Text comes from the service's current track unless it only shows the "stopped" status.
	 * Otherwise it comes from the selected playlist item; the theme name is the last fallback.
	 */
	private Intent createShareIntent() {
		String title = "";

		if (audioService != null && audioService.hasTrack()) {
			String trackTitle = audioService.getNowPlayingText();

			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.status_stopped))) {
				title = getString(R.string.share_text, trackTitle);
			}

			AudioItem item = audioService.getCurrentItem();

			// Remote URLs are appended to the service title, separated by a space when a title
			// exists.
			if (item != null && item.isRemote()) {
				if (title.length() > 0) {
					title += ' ';
				}

				title += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			title = formatTrackTitle(playlist.getCurrentItem());
		}

		if (title.length() == 0) {
			title = getString(R.string.share_text, ActionBarHelper.getAppName(this, themeId));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title);

		return intent;
	}

	/**
	 * If the options menu has not been created yet, the request is remembered in progressActive.
	 * onCreateOptionsMenu then shows the progress view once the refresh item exists.
	 */
	private void showRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.download_progress);
			progressActive = false;
		} else {
			progressActive = true;
		}
	}

	final void hideRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		progressActive = false;
	}

	/**
	 * Only refreshes when the service holds this playlist. A position of -1 shows "0:00". The
	 * ticker is posted one second ahead and only while playing.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isServicePlayingPlaylist()) {
			String text;
			// Update title and seekbar/timer if this playlist is service playlist.
			if (audioService.hasTrack()) {
				if (titleView == null) {
					text = audioService.getNowPlayingText();
					setTitleText(text);
				}

				int pos = audioService.getPosition();

				if (pos != -1) {
					text = TimeFormatter.format(pos);
					setTimeText(text);
				} else {
					text = INITIAL_COUNTER_STRING;
					setTimeText(text);
				}

				if (audioService.isPlaying() && timeView != null) {
					timeView.postDelayed(positionRunnable, 1000L);
				}
			} else {
				text = INITIAL_COUNTER_STRING;
				setTimeText(text);
			}

			boolean isPlaying = audioService.isPlaying();

			updatePlayButtons(isPlaying);
		}
	}

	/**
	 * The pending playlist is published through the manager's static slot before the service
	 * starts, so the SAVE request finds it.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.action.SAVE", null, this, Radio24158_PlaylistManager.class);

		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24158_playlist.json");
		Radio24158_PlaylistManager.setPendingPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Handles broadcasts sent from the cache service.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Radio24158 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			Radio24158 att = activity;
		}
	}

	/**
	 * Handles playlist manager results and forwards them to UI as needed.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver {
		final Radio24158 activity;
		
		public PlaylistManagerReceiver(Radio24158 activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before activity.playlist is replaced, so it compares the service
				// against the playlist shown until now. A service with no playlist counts as the
				// same, so it is handed the new playlist below.
				boolean sameAsService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				RepeatMode repeatMode = RepeatMode.OFF;
				PlaylistMode playlistMode = activity.getPlaylistMode();
				// takePendingPlaylist returns the playlist published for the manager. When it is
				// null, the current playlist and list are left untouched.
				Playlist takePendingPlaylist = Radio24158_PlaylistManager.takePendingPlaylist();

				if (takePendingPlaylist != null) {
					activity.playlist = takePendingPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);

					// Order matters: the service is synced first, the adapter is rebound to the
					// new playlist next, and only then is the playlist saved.
					Radio24158.syncPlaylistWithService(activity, activity.playlist);
					activity.updateListAdapter(activity.getListView());
					activity.savePlaylist();

					if (sameAsService) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					
					activity.updatePlaybackUi();

					// If service is paused on this playlist, make sure the timer is active.
					if (activity.audioService != null && activity.isServicePlayingPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
						if (activity.playbackTimer != null) {
							activity.playbackTimer.start();
						}
					}
				}
			} else if ("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// No saved playlist could be loaded, so the playlist is rebuilt from the resource
				// arrays.
				activity.expandPlaylist();
			} else if ("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean sameAsService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				RepeatMode repeatMode = RepeatMode.OFF;
				PlaylistMode playlistMode = activity.getPlaylistMode();
				Playlist takePendingPlaylist = Radio24158_PlaylistManager.takePendingPlaylist();

				if (takePendingPlaylist != null) {
					activity.playlist = takePendingPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);

					Radio24158.syncPlaylistWithService(activity, activity.playlist);
					activity.updateListAdapter(activity.getListView());

					if (sameAsService) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
				}
				// Hidden even when no playlist was delivered, so the progress view never stays
				// spinning after an expand finishes.
				activity.hideRefreshAction();
			} else if ("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// Nothing to do when the playlist was saved.
			} else if ("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.ERROR".equals(action)) {
				String name = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");

				if (name != null) {
					// Enum.valueOf throws for a name that is not a PlaylistStatus constant.
					PlaylistStatus status = PlaylistStatus.valueOf(name);

					switch (status) {
					case ERROR_EXPANDING:
						activity.hideRefreshAction();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Handles set/clear ringtone results from the {@link SetRingtoneService}.
	 */
	public class SetRingtoneReceiver extends BroadcastReceiver {
		final Radio24158 activity;

		public SetRingtoneReceiver(Radio24158 activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// No action is taken for either result.
			if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}

	/**
	 * Handles service notifications from the {@link AudioService} and UI.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver {
		final Radio24158 activity;
		public AudioServiceReceiver(Radio24158 activity) {
			super();
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// Update UI based on player state.
			if (activity.isServicePlayingPlaylist()) {
				if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
					/*
					 * Update title, counter and seek bar based on player state.
					 */
					String name = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
					intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
					// Enum.valueOf throws if the STATE extra is absent (null) or is not a
					// PlaybackState constant name.
					PlaybackState state = PlaybackState.valueOf(name);

					switch (state) {
					case Stopped:
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekBarPosition);
						}

						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}

						activity.setTimeText(INITIAL_COUNTER_STRING);
						activity.updatePlayButtons(false);

						// The counter is forced back to VISIBLE after the timer stops, so whatever
						// visibility the timer left it in is undone. The timer runs only while
						// paused.
						if (activity.playbackTimer != null && activity.timeView != null) {
							activity.playbackTimer.stop();
							activity.timeView.setVisibility(View.VISIBLE);
						}

						// If service was stopped after playing, let's reset this field.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.status_stopped))) {
							activity.setTitleText("");
						}

						break;
					case Preparing:
						if (activity.audioService != null) {
							activity.setTitleText(activity.audioService.getNowPlayingText());
						}

						activity.updatePlayButtons(true);

						if (activity.playbackTimer != null && activity.timeView != null) {
							activity.playbackTimer.stop();
							activity.timeView.setVisibility(View.VISIBLE);
						}

						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}

						activity.setTimeText(INITIAL_COUNTER_STRING);
						break;
					case Playing:
						activity.updatePlaybackUi();
						activity.updatePlayButtons(true);

						if (activity.playbackTimer != null && activity.timeView != null) {
							activity.playbackTimer.stop();
							activity.timeView.setVisibility(View.VISIBLE);
						}

						break;
					case Paused:
						activity.updatePlayButtons(false);

						if (activity.playbackTimer != null) {
							activity.playbackTimer.start();
						}

						break;
					default:
						break;
					}

					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						int pos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);

						activity.seekBar.setProgress(pos);
						activity.setTimeText(TimeFormatter.format(pos));
					} else {
						int pos = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);

						activity.setTimeText(TimeFormatter.format(pos));
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");

					if (text != null && text.length() != 0) {
						/*
						 * Make sure that the "Stopped" message sticks around unless a user-friendly
						 * status message is supplied by some action.
						 */
						if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.status_stopped))) {
							text = "";
						}
					} else {
						// A null or empty now-playing text is shown as the "stopped" status.
						text = activity.getString(R.string.status_stopped);
					}

					activity.setTitleText(text);
				} else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
					// Nothing to do when the track changes.
				} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
					String msg = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");

					if (msg != null) {
						activity.setTitleText(msg);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The lifecycle helper runs before the superclass, which may finish the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();

			if (id == R.id.btnPlay) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int pos = playlist != null ? playlist.getCurrentIndex() : 0;
					
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", pos);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24158");
				}
			} else if (id == R.id.btnStop) {
				if (audioService != null) {
					// The stop button sends the service's pause action; the skip button sends its
					// stop action.
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.btnSkip) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.btnRewind) {
				// Outside playback of this playlist, rewind moves the playlist to the previous
				// track and skip-forward to the next. Both then refresh the list.
				if (isServicePlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();

					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.msg_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.btnSkipForward) {
				if (isServicePlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);

					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.msg_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.btnShuffle) {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.msg_shuffle_enabled));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.msg_shuffle_disabled));
				}
			} else if (id == R.id.btnRepeat) {
				RepeatMode mode = RepeatMode.OFF;
				SharedPreferences repeatPrefs = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);

				if (repeatPrefs != null) {
					mode = RepeatMode.valueOf(repeatPrefs.getString(REPEAT_MODE, RepeatMode.OFF.name()));
				}

				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.msg_repeat_single_2));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.msg_repeat_all));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.msg_repeat_off));
					break;
				default:
					break;
				}
			}
		}
	}


	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		// The menu item ID carries the list position (onCreateContextMenu passes info.position as
		// the item ID), and the group ID carries the action. The list offset is added here, once,
		// to turn it into a playlist index.
		int pos = item.getItemId();

		if (pos != -1) {
			pos = listOffset + pos;

			int id = item.getGroupId();
			String text;

			switch (id) {
			case ID_CONTEXT_MENU_RINGTONE:
				if (ringtoneEnabled) {
					setRingtone(pos, RingtoneManager.TYPE_RINGTONE);
				}

				break;
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setRingtone(pos, RingtoneManager.TYPE_NOTIFICATION);
				}

				break;
			case ID_CONTEXT_MENU_SHARE:
				if (shareEnabled) {
					Intent intent = null;
					AudioItem item2;

					if (playlist != null) {
						item2 = playlist.getItem(pos);

						if (item2 != null) {
							text = formatTrackTitle(item2);

							if (text.length() == 0) {
								text = getString(R.string.share_text, ActionBarHelper.getAppName(this, themeId));
							}

							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.msg_no_data, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.msg_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (intent != null) {
						startActivity(intent);
					}
				}

				break;
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(pos);

					if (item2 != null) {
						boolean cached = item2.getTrackType().isStream();

						pendingTrackItem = item2;

						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(pos);

					if (item2 != null) {
						if (item2.isDownloadable() && !item2.getTrackType().isStream()) {
							// Calls the bound cache service directly when connected, otherwise
							// sends the same request by intent. The last argument and the AUTOPLAY
							// extra pick download-only or download-and-play.
							if (audioCacheService != null) {
								audioCacheService.download(item2.getUri(), false, false);
							} else {
								Context appContext = getApplicationContext();
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, appContext, AudioCacheService.class);

								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}

				break;
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(pos);

					if (item2 != null) {
						if (item2.isDownloadable() && !item2.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(item2.getUri(), false, true);
							} else {
								Context appContext = getApplicationContext();
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, appContext, AudioCacheService.class);

								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(intent);
							}

							Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24158");
						}
					}
				}

				break;
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				if (playlist != null && audioCacheService != null) {
					AudioItem item2 = playlist.getItem(pos);

					if (item2 != null) {
						audioCacheService.cancelDownload(item2.getUri());
					}
				}

				break;
			case ID_CONTEXT_MENU_STREAM:
				playTrack(pos);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24158");
				break;
			case ID_CONTEXT_MENU_PLAY:
				playTrack(pos);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24158");
				break;
			case ID_CONTEXT_MENU_PAUSE:
				if (audioService != null && playlist != null) {
					// Acts only when the service holds this playlist and the position is playable.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(pos)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
				}

				break;
			case ID_CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(pos)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
				}

				break;
			case ID_CONTEXT_MENU_REWIND:
				if (audioService != null && playlist != null) {
					boolean refresh = false;

					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(pos)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();

						if (audioCacheService != null) {
							// Priority 0 is set for the track's URL whether or not it was just
							// rewound.
							audioCacheService.setPriority(playlist.getUri(pos), 0);
						}

						refresh = true;
					} else if (audioCacheService != null) {
						audioCacheService.setPriority(playlist.getUri(pos), 0);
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
			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(pos);

					if (item2 != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(item2.getUri());
						} else {
							Context appContext = getApplicationContext();
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, appContext, AudioCacheService.class);

							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
							startService(intent);
						}
					}
				}

				break;
			case ID_CONTEXT_MENU_ALARM_SOUND:
				if (alarmEnabled) {
					setRingtone(pos, RingtoneManager.TYPE_ALARM);
				}

				break;
			default:
				// Unknown groups go to the superclass without being marked handled here.
				return super.onContextItemSelected(item);
			}

			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		
		// setInflatedId(-1) (View.NO_ID) makes the inflated counter layout keep its own IDs, so
		// R.id.tvTitle is found inside it.
		ViewStub stub = (ViewStub) findViewById(R.id.counter_stub);

		if (stub != null) {
			stub.setLayoutResource(R.layout.counter_small);
			stub.setInflatedId(-1);

			View view = stub.inflate();

			if (view == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView tv = (TextView) view.findViewById(R.id.tvTitle);

				if (tv != null) {
					int color;
					
					// parseColor throws IllegalArgumentException on a malformed color; the title
					// then keeps its default text color.
					try {
						color = ColorParser.parseColor("#bebebe");
						tv.setTextColor(color);
					} catch (IllegalArgumentException ex) {
					}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.btnPlay);
		}

		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.btnStop);
		}

		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}

		if (skipButton == null) {
			skipButton = (ImageButton) findViewById(R.id.btnSkip);
		}

		if (skipButton != null) {
			skipButton.setOnClickListener(this);
		}

		Analytics.init(this);

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		ActionBar supportActionBar = getSupportActionBar();

		if (supportActionBar != null) {
			ActionBarHelper.setup(supportActionBar, false, themeProvider.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, supportActionBar, themeId);
		}

		ListView listView = getListView();

		registerForContextMenu(listView);

		albumArtView = (ImageView) findViewById(R.id.AlbumArt);

		if (albumArtView != null) {
			ImageLoader.loadImage(albumArtView, getResources(), R.drawable.radio_24158_logo);
		}

		View background = findViewById(R.id.ContentView);

		if (background != null) {
			background.setBackgroundColor(0x7f333333);
		}

		boolean showingDialog = false;

		// Restore previous state.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending track info request counts as a dialog being shown.
			showingDialog = pendingTrackItem != null ? true : showingTrackInfo;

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

			progressActive = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		refreshPending = false;

		// When the manager is idle, a playlist with a saved file is loaded through the manager.
		// Otherwise it is built in-process from the resource arrays and bound at once.
		if (!Radio24158_PlaylistManager.isRunning(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.track_types, R.array.track_files);

			if (playlistExpandable) {
				needRefreshAction = true;

				/*
				 * Load the saved playlist; reload regardless of age while a dialog is shown.
				 */
				long maxAge;

				if (!showingTrackInfo && !showingDialog) {
					// Cache age in milliseconds (one day).
					maxAge = 1 * 24 * 60 * 60 * 1000;
				} else {
					maxAge = 0L;
				}

				loadPlaylist(maxAge);
			} else {
				PlaylistBuilder builder = new PlaylistBuilder(this);

				playlist = builder.setName("Radio24158/radio_playlist_248543_260045_24158").setResources(this, R.array.track_files, R.array.track_titles, R.array.track_descriptions, R.array.track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
				updateListAdapter(listView);
			}
		} else {
			// If playlist manager is running and no prior state, assume service expanding playlist.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.track_types, R.array.track_files);
				needRefreshAction = playlistExpandable;
			}

			// Show animation if playlist manager is busy expanding playlist.
			if (Radio24158_PlaylistManager.isExpanding(this)) {
				showRefreshAction();
			}
		}

		// So we can change volume with the hardware volume keys.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);

		// Track device rotation.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = null;
		
		if (wm != null) {
			display = wm.getDefaultDisplay();
		}

		if (display != null) {
			rotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu header uses the offset-adjusted index. The menu items carry the raw position,
		// and the offset is added again when an item is selected.
		int index = info.position + this.listOffset;

		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.context_menu_info);
			} else {
				menu.setHeaderTitle(R.string.context_menu_no_title);
			}

			// The ringtone option also requires telephony; notification and alarm options do not.
			if (ringtoneEnabled && hasTelephony()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.context_menu_ringtone);
			}

			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.context_menu_notification_sound);
			}

			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.context_menu_alarm);
			}

			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.context_menu_share);
			}
		}
	}

	/**
	 * Managed dialogs are created once per ID and reused. Per-show content is filled in
	 * onPrepareDialog, which also starts the info loading.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;
		case DIALOG_TRACK_INFO:
			{
				LayoutInflater inflater = LayoutInflater.from(this);

				trackInfoView = inflater.inflate(R.layout.dialog_info, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_info).setView(trackInfoView).setPositiveButton(android.R.string.ok, new ResetFlagOnClick24158(this)).setOnCancelListener(new ResetFlagOnCancel24158(this));

				dialog = builder.create();
			}
			break;
		case DIALOG_GETTING_TRACK_INFO:
			{
				ProgressDialog pd = new ProgressDialog(this);
				
				dialog = pd;
				pd.setMessage(getString(R.string.msg_getting_info));
				pd.setIndeterminate(true);
				pd.setOnCancelListener(new CancelTaskOnDismiss24158(this));
			}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result;
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.radio24158_menu, menu);

		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.menu_share);

			if (item != null) {
				ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();

				if (provider != null) {
					provider.a("share_history.xml");

					Intent intent = createShareIntent();

					provider.a(intent);
				}
			}
		} else {
			menu.removeItem(R.id.menu_share);
		}

		// Adds the shared menu items.
		ActionBarHelper.inflateMenu(inflater, menu);

		// The refresh item is kept only for playlists built from a saved file; otherwise it is
		// removed and the field cleared, so showRefreshAction just records the request.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.menu_refresh);

			// Applies a progress request made before the menu existed, for example by
			// expandPlaylist during onCreate.
			if (progressActive) {
				showRefreshAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.menu_refresh);
		}

		result = super.onCreateOptionsMenu(menu);

		return result;
	}

	@Override
	protected void onDestroy() {
		// The service reference is dropped without unbinding; unbinding is done in onStop.
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService service = audioService;

		// Cancels a track info load still running so its result does not reach a destroyed
		// activity.
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}

		pendingTrackItem = null;
		audioService = null;
		if (playbackTimer != null) {
			playbackTimer.stop();
		}

		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Use offset to accommodate stickied list views (if any).
		int index = position + listOffset;

		// Negative indexes from the offset are ignored; the superclass is still notified.
		if (index >= 0) {
			playTrack(index);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24158");
		}

		super.onListItemClick(list, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();

		switch (id) {
		case R.id.btnSkip:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}

			handled = true;
			break;
		case R.id.menu_refresh:
			{
				savePreferences();
				expandPlaylist();
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24158");
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
				handled = true;

				break;
			}

		case R.id.menu_shuffle_enable:
			// Shuffle menu items leave handled FALSE, so the item is also passed to
			// ActionBarHelper and the superclass.
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.menu_shuffle_disable:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.menu_repeat_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}

			break;
		case R.id.menu_repeat_single:			
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.menu_repeat_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}

			break;
		case R.id.menu_stop_playback:
			if (playlist != null) {
				AudioService service = audioService;
			}

			Toast.makeText(this, R.string.msg_stop_playback, Toast.LENGTH_LONG).show();
			handled = true;

			break;
		case R.id.menu_share:
			Intent shareIntent = createShareIntent();

			startActivity(shareIntent);
			handled = true;
			break;
		default:
			break;
		}

		// An item counts as handled if this method, ActionBarHelper or the superclass consumed it.
		if (handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item)) {
			handled = true;
		}

		return handled;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();

		savePreferences();
		retainingConfig = false;
	}

	Runnable positionRunnable = new ProgressTicker24158(this);

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Each optional field hides its label, divider and value when empty, so the dialog shows
		// only known metadata.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView tv;

				tv = (TextView) trackInfoView.findViewById(R.id.track_title);

				if (tv != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						tv.setText(trackInfoTitle);
					} else {
						tv.setText(getString(R.string.track_no_title));
					}
				}

				View labelView = trackInfoView.findViewById(R.id.track_artist_title);
				View divider = trackInfoView.findViewById(R.id.track_artist_divider);

				tv = (TextView) trackInfoView.findViewById(R.id.track_artist);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackInfoArtist);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				labelView = trackInfoView.findViewById(R.id.track_album_title);
				divider = trackInfoView.findViewById(R.id.track_album_divider);

				tv = (TextView) trackInfoView.findViewById(R.id.track_album);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackInfoAlbum);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				labelView = trackInfoView.findViewById(R.id.track_year_title);
				divider = trackInfoView.findViewById(R.id.track_year_divider);

				tv = (TextView) trackInfoView.findViewById(R.id.track_year);

				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackInfoYear);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				labelView = trackInfoView.findViewById(R.id.shoutcast_title);
				divider = trackInfoView.findViewById(R.id.shoutcast_divider);

				tv = (TextView) trackInfoView.findViewById(R.id.shoutcast);

				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackInfoShoutcast);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				labelView = trackInfoView.findViewById(R.id.track_description_title);
				divider = trackInfoView.findViewById(R.id.track_description_divider);

				tv = (TextView) trackInfoView.findViewById(R.id.track_description);

				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}

					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackInfoDescription);
						tv.setVisibility(View.VISIBLE);

						ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollView);

						if (sv != null) {
							// Posted so the saved scroll offset is applied after the scroll view
							// has been laid out.
							sv.post(new ScrollToPosition24158(this, sv));
						}
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}

					if (divider != null) {
						divider.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem item = pendingTrackItem;

			if (item != null) {
				boolean cached = item.getTrackType().isStream();

				// A stream gets ArtworkTask. Otherwise asset items are read from the app's
				// assets and all other items are fetched with RemoteInfoTask.
				if (cached) {
					pendingTrackItem = item;

					ShowTrackInfoWithReport24158 listener = new ShowTrackInfoWithReport24158(this, item);
					ArtworkTask task = new ArtworkTask(listener);

					trackInfoLoader = task;
					task.execute(item.getUri());
				} else {
					pendingTrackItem = item;

					ShowTrackInfoListener24158 listener = new ShowTrackInfoListener24158(this, item);
					
					// Assume resource file.
					if (item.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(listener);
						
						trackInfoLoader = task;
						
						try {
							String filename = item.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							String path;
							
							// Joins the playlist folder and file name with "/"; a null or empty
							// folder means the file is at the asset root.
							if (folder == null || "".equals(folder)) {
								path = filename;
							} else {
								path = folder + "/" + filename;
							}
							
							AssetFileDescriptor afd = getAssets().openFd(path);
	
							task.execute(afd);
						} catch (IOException ex) {
							ex.printStackTrace();
							trackInfoLoader = null;
							pendingTrackItem = null;
							
							if (handler != null) {
								handler.post(new ShowTrackInfoErrorTask24158(this, item));
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(listener);
						
						trackInfoLoader = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// No pending item: an error toast is posted and the failure is tracked.
				if (handler != null) {
					handler.post(new ShowErrorToast24158(this));
				}

				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
			AboutDialog.updateAdsVisibility(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result;

		result = super.onPrepareOptionsMenu(menu);

		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only playlists with a saved file are refreshed on restart. An EXPANDED status expands
		// again; a SAVED status reloads, accepting a file up to one day old.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus status = Radio24158_PlaylistManager.getStatus(this);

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
		// Kept until onResume applies it, then cleared so the list position is restored only once.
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save list position
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);

		// Save item whose track info is being loaded
		if (pendingTrackItem != null) {
			// Only written when a request is pending; onCreate then reads null and treats no
			// dialog as pending.
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// Save last known scroll position of scroll view.
		if (showingTrackInfo) {
			// The scroll position is captured only while the info dialog is showing; otherwise the
			// last known value is kept.
			if (trackInfoView != null) {
				View view = trackInfoView.findViewById(R.id.scrollView);

				if (view != null) {
					int y = view.getScrollY();
					trackInfoScrollY = y;
					outState.putInt("TrackInfoScrollY", y);
				}
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressActive);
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

		// bindRequested stops a second bind while the first is still pending. Both flags are
		// cleared in onStop after unbinding.
		if (!serviceBound && !bindRequested) {
			Intent intent;

			bindRequested = true;
			intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (!cacheServiceBound) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when its field is null. onStop unregisters it and nulls
		// the field, keeping the two calls paired.
		if (this.audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");

			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioServiceReceiver = new AudioServiceReceiver(this);

			if (this.audioServiceReceiver != null) {
				registerReceiver(this.audioServiceReceiver, filter);
			}
		}

		if (this.ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");

			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.ringtoneReceiver = new SetRingtoneReceiver(this);

			if (this.ringtoneReceiver != null) {
				registerReceiver(this.ringtoneReceiver, filter);
			}
		}

		if (this.playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_LOADED");

			filter.addAction("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.playlistManagerReceiver = new PlaylistManagerReceiver(this);

			if (this.playlistManagerReceiver != null) {
				registerReceiver(this.playlistManagerReceiver, filter);
			}
		}

		updatePlaybackUi();
		// Track the screen view.
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saves only playlists with a saved file, and skips saving while the manager is busy.
		if (playlistExpandable && !Radio24158_PlaylistManager.isBusy(this)) {
			savePlaylist();
		}

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		// Clearing both flags lets the next onStart bind again.
		if (serviceBound || bindRequested) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (cacheServiceBound || cacheBindRequested) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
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

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Null out views.
		titleView = null;
		seekBar = null;
		if (timeView != null) {
			timeView.removeCallbacks(positionRunnable);
		}

		// Clears the progress view so it is not left showing when the activity returns.
		hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	/**
	 * Retrieves the current repeat mode.
	 * 
	 * @return Repeat mode (currently always OFF).
	 */
	static RepeatMode currentRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
	 */
	static void syncState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio24158 activity) {
		Intent intent = new Intent(activity.audioService.getPlayAction(), null, activity, activity.audioService.getClass());

		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", activity.playlist.getCurrentIndex());
		activity.startService(intent);
	}

	static void clearCacheState(Radio24158 activity) {
		activity.audioCacheService = null;
	}

	/**
	 * Brings the cache entries of the playlist in line with the player.
	 */
	static void refreshCacheState(Radio24158 activity) {
		activity.trackInfoTask = new Radio24158CacheRefreshTask();
		activity.trackInfoTask.radio = activity;
		activity.trackInfoTask.execute();
	}

	/**
	 * Shows the list (and plays its first track once, when asked to) now that the service is bound.
	 */
	static void refreshPlaylistState(Radio24158 activity) {
		activity.updateListAdapter(activity.getListView());
	}

	/**
	 * The lookup is over: its loader and item are dropped.
	 */
	static void resetTrackInfo(Radio24158 activity) {
		activity.trackInfoLoader = null;
		activity.pendingTrackItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void prepareTrackInfo(Radio24158 activity) {
		activity.trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void refreshTrackInfo(Radio24158 activity) {
		activity.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isTrackPinned(Radio24158 activity, String url) {
		AudioItem current = (activity.audioService != null) ? activity.audioService.getCurrentItem() : null;

		return current != null && current.getUri().equals(url);
	}
}
