/*
 * An Android list screen that shows a radio playlist and controls its playback through a bound
 * audio service. From the long-press menu a row can also be shared, downloaded or set as a
 * ringtone. The playlist is either built straight from resource arrays in onCreate or, when it is
 * expandable, loaded, expanded and saved by a playlist manager service; that service answers with
 * broadcasts handled by PlaylistManagerReceiver. Playback commands go to the audio service as
 * started intents, and its state broadcasts come back through AudioServiceReceiver, which updates
 * the status text, position counter, seek bar and play/pause buttons. onStart binds the audio and
 * cache services and registers three receivers, and onStop undoes all of this, so the code treats
 * audioService and cacheService as possibly null. Track details are fetched by a background task
 * chosen in onPrepareDialog and shown in a dialog whose fields are carried across recreation in
 * the saved instance state.
 */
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
 * Acts as the click listener for the play, pause, stop, skip, shuffle and repeat buttons, which
 * onClick tells apart by view id.
 */
public class Radio40480 extends SherlockListActivity implements View.OnClickListener {

	private static final String ACTIVITY_TYPE = "Radio";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	/**
	 * Name of the shared preferences file where setRepeatMode and setPlaylistMode store
	 * REPEAT_MODE and PLAYLIST_MODE; onClick reads REPEAT_MODE back from it to decide the next
	 * repeat mode.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	
	private static final String TAG = "AudioActivity";
	private static final String PLAYLIST = "PLAYLIST";

	/**
	 * Sent as the PLAYER_TYPE extra with the service start intent in onStart and with the play
	 * intent from the play button.
	 */
	private static final int mPlayerType = 3;
	/**
	 * Reloaded from PodcastPreferences on every onStart, so the value set here only holds until
	 * the first start.
	 */
	private PlaybackSource streamMode = PlaybackSource.STREAM;
		
	private static final int EPISODE_ACTIVITY_RESULT = 1;

	/**
	 * Context menu group ids; onContextItemSelected switches on the group id, while the item id
	 * carries the list row position.
	 */
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

	/**
	 * Download, playback and delete groups share one numbering with the groups above, so every id
	 * in both blocks must stay distinct.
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
	 * Dialog ids passed to showDialog and handled by onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * 86,400,000 ms is 24 hours, the same age limit onCreate and onRestart pass to loadPlaylist.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;

	/**
	 * -1 means the theme is not resolved yet; onCreate fills it from ActionBarHelper only while it
	 * still holds -1.
	 */
	int themeId = -1;
	private static boolean debugEnabled = true;
	
	/**
	 * Created on the first showToast call and then reused, so each new message replaces the text
	 * of the same Toast.
	 */
	private Toast toast = null;
	
	private ImageButton playButton;
	private ImageButton stopButton;
	private ImageButton pauseButton;
	
	SeekBar seekBar;
	private TextView nowPlayingView;
	private ImageView albumArtView;
	TextView positionView;

	/**
	 * Item whose details are being looked up; onSaveInstanceState stores it as "GettingTrackInfo",
	 * and its presence after recreation makes onCreate load the playlist with a max age of 0.
	 */
	AudioItem trackInfoItem;

	/**
	 * Display rotation, read at the end of onCreate.
	 */
	private int rotation = -1;
	/**
	 * Values shown by onPrepareDialog in the track info dialog; all of them are saved and restored
	 * across activity recreation.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * Mirrors the now-playing text so that onSaveInstanceState can keep it even while the view is
	 * not looked up.
	 */
	String statusText;
	/**
	 * Vertical scroll offset of the track info dialog, kept across recreation and reset to 0 by
	 * resetTrackInfoDialog.
	 */
	int trackInfoScrollY;
	
	/**
	 * Inflated by onCreateDialog for DIALOG_TRACK_INFO and then read by onPrepareDialog and
	 * onSaveInstanceState.
	 */
	private View trackInfoView;

	private static ThemeHelper themeProvider = new ThemeHelper();
	/**
	 * Non-null only after onCreateOptionsMenu found the refresh item; while it is null,
	 * showRefreshProgress defers by setting progressStartPending.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared in every onPause.
	 */
	private boolean retainingInstance;
	/**
	 * Set when bindService is called, before the connection reports back, so onStart does not bind
	 * twice and onStop still unbinds a bind that is in flight.
	 */
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;
	
	/**
	 * These flags gate both which entries onCreateContextMenu adds and whether a selected entry
	 * acts; with the values here the ringtone, notification and alarm entries are not added.
	 */
	private boolean canSetRingtone = false;
	private boolean canSetNotification = false;
	private boolean canSetAlarm = false;
	private boolean canShare = true;
	/**
	 * When false, onCreateOptionsMenu removes the share_playing item instead of configuring its
	 * share provider.
	 */
	private boolean showShareAction = false;

	boolean serviceBound = false;
	boolean showingTrackInfo = false;
	boolean playOnBind = false;
	
	/**
	 * When set, updateListView starts track 0 under the conditions it checks and then clears the
	 * flag; onCreate clears it on every creation.
	 */
	boolean hasPendingUpdate;
	boolean refreshPending;

	/**
	 * References handed over by the service connections; they are null while unbound, and
	 * onDestroy drops audioService.
	 */
	AudioService audioService;
	AudioCacheService cacheService;
	boolean hasCache;
	CacheManager playlistLoader;
	/**
	 * Picks the source of the playlist: the manager service when true, resource arrays when false;
	 * it is saved in the instance state and drives onRestart and onStop.
	 */
	private boolean playlistExpandable;
	/**
	 * Added to list row positions to get playlist indexes in the click and context menu handlers.
	 */
	private int listOffset;
	
	/**
	 * Cancelled and dropped in onStop.
	 */
	private RefreshAudioCacheTask13 backgroundTask;
	/**
	 * The running track info lookup; onDestroy cancels it, and finishTrackInfoLoading clears it
	 * when the lookup ends.
	 */
	Cancellable infoTask;

	/**
	 * Holds the list view state from onRestoreInstanceState until onResume applies it.
	 */
	private Parcelable savedListState;

	private static final String LIST_STATE = "listState";

	/**
	 * Playlist shown in the list; the manager's load and expand broadcasts replace it.
	 */
	Playlist playlist;
	private AudioServiceReceiver audioReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Remembers that a refresh spinner was requested before the menu existed; it is saved across
	 * recreation and honoured in onCreateOptionsMenu.
	 */
	private boolean progressStartPending;
	/**
	 * Whether the refresh action stays in the options menu; true when the playlist is expandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Posts the track info error tasks onto the thread that built the activity.
	 */
	private final Handler handler = new Handler();

	/**
	 * Builds the share text for one item: the title, then the non-empty album, artist and genre
	 * joined by ", " in parentheses, then the URI for remote items. For example, title "Morning",
	 * empty album, artist "Ann" and genre "Jazz" give "Morning (Ann, Jazz)", which is then put
	 * into fmt_share_title.
	 */
	private String describeItem(AudioItem item) {
		String label = "";
		if (item != null) {
			label = item.getTitle();
			boolean hasLabel = label != null && label.length() > 0;
			if (hasLabel) {
				String author = item.getAlbum();
				String publication = item.getArtist();
				String genre = item.getGenre();
				boolean hasAuthor = author != null && author.length() > 0;
				boolean hasPublication = publication != null && publication.length() > 0;
				boolean hasGenre = genre != null && genre.length() > 0;
				if (hasAuthor || hasPublication || hasGenre) {
					label += " (";
					if (hasAuthor) {
						label += author;
						if (hasPublication) {
							label += ", " + publication;
						}
						if (hasGenre) {
							label += ", " + genre;
						}
					} else if (hasPublication) {
						label += publication;
						if (hasGenre) {
							label += ", " + genre;
						}
					} else if (hasGenre) {
						label += genre;
					}
					label += ")";
				}
				// The URI is only appended when the item has a title; untitled items fall through
				// to the branch below.
				if (item.isRemote()) {
					if (label.length() > 0) {
						label += " ";
					}
					label += item.getUri();
				}
				
			} else {
				// Without a title the URI alone is used, whether or not the item is remote.
				String trackName = item.getUri();
				if (trackName != null && trackName.length() > 0) {
					label = item.getUri();
				} else {
					label = "";
				}
			}
		}
		// A null item formats an empty label into the share title.
		return getString(R.string.fmt_share_title, label);
	}

	/**
	 * Runs its checks in order: external storage mounted, playlist loaded, valid position, item
	 * not a stream, and the isPhoneIdle check for ringtones. It then hands the item, playlist
	 * folder and type to SetRingtoneService, whose answer comes back to SetRingtoneReceiver. The
	 * type should be one of the three RingtoneManager types, because typeLabel throws for anything
	 * else when a message needs it.
	 */
	private void setRingtone(int position, int type) {
		boolean scStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!scStorageAvailable) {
			Toast.makeText(this, getString(R.string.msg_sdcard_unavailable, typeLabel(type)), Toast.LENGTH_LONG).show();
		} else {
			if (playlist != null) {
				AudioItem item = null;
				// An out-of-range position leaves item null, which leads to the no-item-selected
				// toast.
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					if (item.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.msg_no_ringtone_for_stream, typeLabel(type)), Toast.LENGTH_LONG).show();
					} else if (!isPhoneIdle() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.msg_no_ringtone_while_on_call, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.msg_no_item_selected, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.msg_no_playlist_loaded, Toast.LENGTH_LONG).show();
			}
		} 
	}
	
	/**
	 * Asks the playlist manager to load the saved JSON playlist no older than maxAge. The result
	 * arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which triggers expandPlaylist.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.action.LOAD", null,
			this, Radio40480_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40480_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}
	
	/**
	 * positionTicker runs BlinkTask2 repeatedly while playback is paused; positionUpdater is
	 * posted one second after updatePlaybackUi while playback is running.
	 */
	RepeatingTask positionTicker = new RepeatingTask(new BlinkTask2(this));
	Runnable positionUpdater = new ProgressUpdateTask2(this);

	/**
	 * Shows the current playlist and restores the scroll position stored by savePosition. If
	 * nothing was stored, the defaults of 0 and 0 put the list at its top.
	 */
	void updateListView(ListView listView) {
		if (listView != null) {
			// The first call creates the adapter; later calls cast the existing one to
			// PlaylistAdapter and swap in the playlist.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_item_row));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);	
				}
			}
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);

				// Restore previous list position
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			if (refreshPending && playlist != null && audioService != null) {
				// This flag is true when this playlist is the one the service already holds. Track
				// 0 is played when the service is idle, or when it is active with some other
				// playlist.
				boolean isNewPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isActive() && !isNewPlaylist)) {
					playTrack(0);
				}
				// Cleared whether or not a track was started, so one set of the flag starts at
				// most one track.
				refreshPending = false;
			}
		}
	}
	
	/**
	 * Reconciles a newly loaded playlist with the one the service holds, then installs it in the
	 * service and refreshes. If the service has no playlist, the new one is installed as is. When
	 * the service playlist differs from the shown one and is not the same playlist as the new one,
	 * the method returns and leaves the service untouched. Otherwise it carries the current track
	 * over and copies the service's playback state.
	 */
	void syncPlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// Callers pass activity.playlist itself as newPlaylist, so this compares the
				// service playlist with the one being installed.
				if (!servicePlaylist.isIdentical(playlist)) {
					if (servicePlaylist.isSamePlaylist(newPlaylist)) {
						// The service's current index is kept only if the item at that index still
						// matches the item playing. Otherwise the playing item is searched in the
						// new playlist, first as an item and then by URI. Example: the index is 3
						// but the playing item sits at 5 in the new list, so the index becomes 5;
						// if it is not found the result is -1, which is not valid, and the new
						// playlist keeps its own index.
						int lastTrack = servicePlaylist.getCurrentIndex();
						boolean useLastPosition = lastTrack != -1 &&
							AudioItem.isSame(servicePlaylist.getItem(lastTrack),
								audioService.getCurrentItem());
						if (!useLastPosition) {
							AudioItem item = audioService.getCurrentItem();
							int itemIndex = -1;
							if (item != null) {
								itemIndex = newPlaylist.indexOf(item);
								if (itemIndex == -1) {
									itemIndex = newPlaylist.indexOfUri(item.getUri());
								}
							}
							lastTrack = itemIndex;
						}
						if (newPlaylist.isValidIndex(lastTrack)) {
							newPlaylist.setCurrentIndex(lastTrack);
						}
					} else {
						// The early return also skips setPlaylist and refresh, so a service busy
						// with another playlist keeps it.
						return;
					}
				}
				// The playback state is copied only when the service already had a playlist.
				PlaybackState state = audioService.getState();
				newPlaylist.setPlaybackState(state);
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	/**
	 * Applies the mode to both the shown and the service playlist and stores its name under
	 * PLAYLIST_MODE. A summary toast appears only for non-empty text; the menu handlers pass null
	 * for a silent change.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String summary) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
		}

		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
		}
		SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, playlistMode.name());
				// commit writes synchronously, so the stored value is in place before the method
				// returns.
				editor.commit();
			}
		}
		if (summary != null && summary.length() > 0) {
			showToast(summary);
		}
	}

	/**
	 * Sets the repeat mode on the service and the shown playlist and stores its name under
	 * REPEAT_MODE, which the repeat button later reads to pick the next mode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String summary) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}
		if (summary != null && summary.length() > 0) {
			showToast(summary);
		}
	}

	/**
	 * Ignores null or empty text; otherwise it shows the text through the single shared Toast.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}
	
	/**
	 * Pause is shown in place of play only when the flag is true and the service holds this
	 * playlist; in every other case play is visible and pause is gone. The buttons are looked up
	 * lazily because the fields may still be null.
	 */
	void updatePlayButtons(boolean playing) {
		boolean hiddenPlay = playing && isPlayingThisPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		if (playButton != null) {
			if (hiddenPlay) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause_button);
		}
		if (pauseButton != null) {
			if (hiddenPlay) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	void isCachedHelperPlaceholder() {
	}

	/**
	 * The position is a playlist index. The playlist's current index is set before anything else,
	 * even if the rest is skipped. With an item and a bound service, the playlist goes to the
	 * service and a play intent with TRACK_INDEX is started. If the service is not bound yet, the
	 * same intent is used to bind it; otherwise the UI is refreshed at once.
	 */
	void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			
			Intent audioToServiceIntent = new Intent(audioService.getPlayAction(), null, this,
				audioService.getClass());
			audioToServiceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
			startService(audioToServiceIntent);
			// Forces the status text to be refreshed
			nowPlayingView = null;
			// Bind to the AudioService if necessary
			if (!serviceBound) {
				// Set before binding so onStart does not bind again and onStop unbinds even if the
				// connection never reports.
				bindRequested = true;
				bindService(audioToServiceIntent, audioConnection,
					Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}
		}
	}

	/**
	 * Looks the view up lazily; if the layout has no position view, the text is dropped.
	 */
	void setPositionText(String text) {
		if (positionView == null) {
			positionView = (TextView) findViewById(R.id.item_position);
		}
		if (positionView != null) {
			positionView.setText(text);
		}
	}

	/**
	 * Maps the three RingtoneManager types to their labels; any other value throws
	 * IllegalArgumentException.
	 */
	private String typeLabel(int ringtoneType) {
		String typeLabel = "";
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE: {
				typeLabel = getString(R.string.label_ringtone);
				break;
			}
			case RingtoneManager.TYPE_NOTIFICATION: {
				typeLabel = getString(R.string.label_notification);
				break;
			}
			case RingtoneManager.TYPE_ALARM: {
				typeLabel = getString(R.string.label_alarm);
				break;
			}
			default: {
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
			}
		}
		return typeLabel;
	}

	/**
	 * The text is stored even when the view cannot be found, so it survives into
	 * onSaveInstanceState.
	 */
	void setStatusText(String text) {
		statusText = text;
		if (nowPlayingView == null) {
			nowPlayingView = (TextView) findViewById(R.id.now_playing);
		}
		if (nowPlayingView != null) {
			nowPlayingView.setText(text);
		}
	}

	/**
	 * Sends the manager an EXPAND request. The manager is given an empty default playlist with
	 * this screen's name and modes, together with the resource arrays of files, titles,
	 * descriptions and track types. It expands the playlist, saves it to the JSON file and answers
	 * with PLAYLIST_EXPANDED or ERROR, and the refresh spinner runs until then.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.action.EXPAND", null,
			getApplicationContext(), Radio40480_PlaylistManager.class);
		
		// Create default property values
		Playlist defaultPlaylist = new PlaylistBuilder(this)
			.setName("Radio40480/radio_playlist_248543_260045_40480")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode()) 
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();

		if (defaultPlaylist != null) {
			// The default playlist is placed on the manager class before the EXPAND intent, which
			// itself carries only resource ids and options.
			Radio40480_PlaylistManager.setPlaylist(defaultPlaylist);

			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.array_radio_files_248543_260045_40480);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.array_radio_titles_248543_260045_40480);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.array_radio_descriptions_248543_260045_40480);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.playlist_types_248543_260045_40480);
			// Save using expanded playlist specific filename
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40480_playlist.json");
			// Save the playlist after expanding
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			// Hidden again by the PLAYLIST_EXPANDED handler or by an ERROR broadcast whose status
			// is ERROR_EXPANDING.
			showRefreshProgress();
		} else {
			// When the builder returns no playlist, the user is told and the list shows whatever
			// playlist is already held.
			Toast.makeText(this, R.string.msg_no_expansion_playlist, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}
	
	/**
	 * Order of precedence: the shown playlist, then the service, then SEQUENTIAL when neither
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
	 * Stores the first visible row and its top offset so updateListView can restore the exact
	 * scroll. It also stores the player state name and the current track index when a playlist is
	 * loaded.
	 */
	private void savePosition() {
		int scrollToPosition = getListView().getFirstVisiblePosition();
		View sc = getListView().getChildAt(0);
		// With an empty list there is no first child, so the offset is stored as 0.
		int scrollToTop = sc == null ? 0 : sc.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", scrollToPosition);
				editor.putInt("listTop", scrollToTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when the service is bound, a playlist is loaded and the service's playlist counts
	 * as the same one; the receivers and UI updates depend on this check.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null &&
			playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private boolean isPhoneIdle() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null ? telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE : true;
	}

	/**
	 * Picks the share text in this order. While the service has a track, it uses the now-playing
	 * text, unless that is the not-available message, followed by a space and the URI if the
	 * current item is remote. Failing that, it uses describeItem on the playlist's current item.
	 * If the text is still empty, it uses the app name in fmt_share_title.
	 */
	private Intent buildShareIntent() {
		String label = "";
		if (audioService != null && audioService.hasTrack()) {
			String episodeTitle = audioService.getNowPlayingText();
			boolean hasTitle = episodeTitle != null && episodeTitle.length() > 0 &&
			!episodeTitle.equals(getString(R.string.msg_episode_not_available));
			if (hasTitle) {
				label = getString(R.string.fmt_share_title, episodeTitle);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isRemote()) {
				if (label.length() > 0) {
					label += " ";
				}
				label += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			label = describeItem(playlist.getCurrentItem());
		}
		if (label.length() == 0) {
			label = getString(R.string.fmt_share_title,
				ActionBarHelper.getAppName(this, themeId));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, label);
		return intent;
	}

	/**
	 * If the menu is not built yet, only the pending flag is set; onCreateOptionsMenu starts the
	 * spinner once it finds the refresh item.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.refresh_progress);
			progressStartPending = false;
		} else {
			progressStartPending = true;
		}
	}

	/**
	 * Clears the pending flag in both cases, so a deferred start cannot fire after the work has
	 * ended.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressStartPending = false;
	}

	/**
	 * Does nothing unless the service holds this playlist. With a track loaded, it shows the
	 * position and, while playing, schedules positionUpdater one second later; then it sets the
	 * play/pause buttons from the service's playing state.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isPlayingThisPlaylist()) {
			boolean isPlaying = audioService.hasTrack();
			if (isPlaying) {
				// A null view means the status has not been shown since it was last dropped;
				// setStatusText looks the view up, so later calls leave the text to the
				// broadcasts.
				boolean hasStatusText = nowPlayingView != null;
				if (!hasStatusText) {
					setStatusText(audioService.getNowPlayingText());
				}
				int playbackPosition = audioService.getPosition();
				// A position of -1 means unknown, so the counter shows its initial string.
				if (playbackPosition != -1) {
					setPositionText(TimeFormatter.format(playbackPosition));
				} else {
					setPositionText(INITIAL_COUNTER_STRING);
				}
				if (audioService.isPlaying()) {
					if (positionView != null) {
						// The pending update is removed again in onStop.
						positionView.postDelayed(positionUpdater, 1000);
					}
				}
			} else {
				setPositionText(INITIAL_COUNTER_STRING);
			}
			boolean isTransportActive = audioService.isPlaying();
			updatePlayButtons(isTransportActive);
		}
	}

	/**
	 * Hands the current playlist to the manager and asks it to save it to the JSON file; the
	 * PLAYLIST_SAVED answer is ignored.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.action.SAVE", null,
			this, Radio40480_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40480_playlist.json");
		Radio40480_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Stops the ticker and makes the position view visible again, whatever state the blinking left
	 * it in. Nothing happens while the view has not been looked up.
	 */
	void stopPositionBlink() {
		if (positionTicker != null && positionView != null) {
			positionTicker.stop();
			positionView.setVisibility(View.VISIBLE);
		}
	}

	void startPositionBlink() {
		if (positionTicker != null) {
			positionTicker.start();
		}
	}

	/**
	 * Sets the seek bar to 0 and the counter to its initial string, as on a stop.
	 */
	void resetPosition() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setPositionText(INITIAL_COUNTER_STRING);
	}

	// Whether the given item has already been downloaded to the cache
	boolean isCached(String uri) {
		// Reports false while the cache service is unbound or the URI is empty; otherwise it
		// checks for the file at the cache's local path.
		return cacheService != null && uri != null && uri.length() > 0
			&& new File(cacheService.getLocalPath(uri)).exists();
	}
	
	/**
	 * Both connections receive this activity; onStart binds them and onStop unbinds them.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnectionB2(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection4(this);
	
	/**
	 * Shown when the position is unknown, before playback starts and after a stop.
	 */
	private static final String INITIAL_COUNTER_STRING = "0:00";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	@Override
	public void onBackPressed() {
		// The helper is told before super, which ends the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			// Play hands this playlist to the service and starts at the playlist's current index,
			// or at 0 with no playlist.
			if (id == R.id.play_button) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent audioActivityIntent = new Intent(audioService.getPlayAction(),
					  null, this, audioService.getClass());
					audioActivityIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
						playlist != null ? playlist.getCurrentIndex() : 0);
					audioActivityIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE",
						mPlayerType);
					startService(audioActivityIntent);
					Analytics.trackEvent("Radio", "Play", "Radio40480");
				}
			} else if (id == R.id.pause_button) {
				if (audioService != null) {
					Intent audioActivityIntent = new Intent(audioService.getPauseAction(), null, this,
						audioService.getClass());
					startService(audioActivityIntent);
				}
			} else if (id == R.id.stop_button) {
				if (audioService != null) {
					Intent audioActivityIntent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
					startService(audioActivityIntent);
				}
			} else if (id == R.id.fastforward_button) {
				// When the service holds this playlist, the skip goes to the service; otherwise
				// only the local current index moves and the list is redrawn to show it.
				if (isPlayingThisPlaylist()) {
					Intent audioActivityIntent = new Intent(audioService.getPreviousAction(), null, this,
						audioService.getClass());
					startService(audioActivityIntent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.msg_no_playlist_loaded, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.rewind_button) {
				if (isPlayingThisPlaylist()) {
					Intent audioActivityIntent = new Intent(audioService.getNextAction(), null, this,
						audioService.getClass());
					startService(audioActivityIntent);
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.msg_no_playlist_loaded, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.playlistmode_button) {
				// Toggles between two modes: SEQUENTIAL becomes SHUFFLE, and any other mode
				// becomes SEQUENTIAL.
				PlaylistMode oldMode = getPlaylistMode();
				if (oldMode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.msg_shuffle_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.msg_shuffle_off));
				}
			} else if (id == R.id.repeat_button) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again, starting from the stored name
				// or OFF when none is stored. A stored name that matches no RepeatMode makes
				// valueOf throw IllegalArgumentException.
				RepeatMode oldMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE)
					.getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch (oldMode) {
					case OFF: {
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.msg_repeat_9on));
						break;
					}
					case ONE_TRACK: {
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.msg_repeat_all_on));
						break;
					}
					case ALL_TRACKS: {
						setRepeatMode(RepeatMode.OFF, getString(R.string.msg_repeat_off));
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}

	/**
	 * The item id holds the list row position set in onCreateContextMenu, and listOffset turns it
	 * into a playlist index; for example, an offset of 2 and row 3 give index 5. Every group
	 * handled here reports the selection as consumed, even when its action is switched off, so
	 * super only sees unknown groups or an id of -1.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean actionConsumed = false;
		int trackIndex = item.getItemId();
		if (trackIndex != -1) {
			trackIndex += listOffset;
			int groupId = item.getGroupId();
			switch (groupId) {
				case ID_CONTEXT_MENU_RINGTONE: {
					if (canSetRingtone) {
						setRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND: {
					if (canSetNotification) {
						setRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_ALARM_SOUND: {
					if (canSetAlarm) {
						setRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_SHARE: {
					if (canShare) {
						// Shares the single item's description, not what is playing.
						Intent intent = null;
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(trackIndex);
							if (audioItem != null) {
								String label = describeItem(audioItem);
								if (label.length() == 0) {
									label = getString(R.string.fmt_share_title,
										ActionBarHelper.getAppName(this, themeId));
								}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, label);
							} else {
								Toast.makeText(this, R.string.msg_no_item_selected, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.msg_no_playlist_loaded, Toast.LENGTH_LONG).show();
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					actionConsumed = true;
					break;
				}
				// Keeps the item and opens the progress dialog; onPrepareDialog for that dialog
				// starts the lookup.
				case ID_CONTEXT_MENU_TRACK_INFO: {
					if (playlist != null) {
						AudioItem item2 = playlist.getItem(trackIndex);
						if (item2 != null) {
							boolean isWebStream = item2.getTrackType().isStream();
							trackInfoItem = item2;
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY: {
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(trackIndex);
						// Only downloadable items that are not streams are fetched. With the cache
						// service bound it is called directly; otherwise the service is started
						// with a DOWNLOAD intent, whose AUTOPLAY extra matches the third argument
						// used here.
						if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isStream()) {
							if (cacheService != null) {
								cacheService.download(trackItem.getUri(), false, true);
							} else {
								Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", trackItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(intent);
							}
						
							Analytics.trackEvent("Radio", "Play", "Radio40480");
						}
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_DOWNLOAD: {
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(trackIndex);
						if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isStream()) {
							if (cacheService != null) {
								cacheService.download(trackItem.getUri(), false, false);
							} else {
								Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", trackItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD: {
					if (playlist != null && cacheService != null) {
						AudioItem trackItem = playlist.getItem(trackIndex);
						if (trackItem != null) {
							cacheService.cancelDownload(trackItem.getUri());
						}
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_STREAM: {
					playTrack(trackIndex);
					Analytics.trackEvent("Radio", "Play", "Radio40480");
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_PLAY: {
					playTrack(trackIndex);
					Analytics.trackEvent("Radio", "Play", "Radio40480");
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_PAUSE: {
					// Pause and stop act only when the service holds this playlist and the chosen
					// row is its current track; any other row is ignored.
					boolean isLoaded = audioService != null && playlist != null &&
						(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex));
					if (isLoaded) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						Intent audioActivityIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(audioActivityIntent);
					}
					actionConsumed = true;
					break;
				}
				case ID_CONTEXT_MENU_STOP: {
					boolean isLoaded = audioService != null && playlist != null &&
						(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex));
					if (isLoaded) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						Intent audioActivityIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(audioActivityIntent);
					}
					actionConsumed = true;
					break;
				}
				// On the current track of the playing playlist, the service rewinds and the cache
				// priority of the URI is reset to 0. On any other row only the priority is reset,
				// and only while the cache is bound. The list is redrawn when either happened.
				case ID_CONTEXT_MENU_REWIND: {
					boolean changed = false;
					if (audioService != null && playlist != null) {
						boolean rewind = playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(trackIndex);
						if (rewind) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.rewind();
							if (cacheService != null) {
								cacheService.setPriority(playlist.getUri(trackIndex), 0);
							}
							changed = true;
						} else if (cacheService != null) {
							cacheService.setPriority(playlist.getUri(trackIndex), 0);
							changed = true;
						}
						if (changed) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					actionConsumed = true;
					break;
				}
				// Deletes through the bound cache service, or starts the service with a DELETE
				// intent when it is not bound.
				case ID_CONTEXT_MENU_DELETE: {
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(trackIndex);
						if (trackItem != null) {
							if (cacheService != null) {
								cacheService.deleteCachedFile(trackItem.getUri());
							} else {
								Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", trackItem.getUri());
								startService(intent);
							}
						}
					}
					actionConsumed = true;
					break;
				}
			}
		}

		if (!actionConsumed) {
			actionConsumed = super.onContextItemSelected(item);
		}
		return actionConsumed;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.radio40480_audio_activity);
		ViewStub stub = (ViewStub)findViewById(R.id.status_row_stub);
		if (stub != null) {
			stub.setLayoutResource(R.layout.status_layout);
			// An inflated id of -1 keeps the ids from status_layout, so the later lookup of
			// R.id.now_playing finds the inflated view.
			stub.setInflatedId(-1);
			View statusView = stub.inflate();
			if (statusView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView statusText = (TextView)statusView.findViewById(R.id.now_playing);
				if (statusText != null) {
					// A colour string that fails to parse is ignored, and the layout's colour
					// stays.
					try {
						statusText.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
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
		
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}
			
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			ActionBarHelper.setup(bar, false, themeProvider.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, bar, themeId);
		}
		
		ListView listView = getListView();
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
		albumArtView = (ImageView)findViewById(R.id.album_art);
		if (albumArtView != null) {
			ImageLoader.loadImage(albumArtView, getResources(), R.drawable.ic_launcher);
		}
		
		View divider = findViewById(R.id.separator);
		if (divider != null) {
			divider.setBackgroundColor(0x7f333333);
		}
		
		// Handle screen rotation and other non-destructive Activity cycling
		boolean gettingTrackInfo = false;
		if (savedInstanceState != null) {
			// The keys read here must match those written in onSaveInstanceState.
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A stored item means a lookup was under way, which affects the max age passed below.
			if (trackInfoItem != null) {
				gettingTrackInfo = true;
			}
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
			progressStartPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		refreshPending = false;
		
		// While the manager is active, the playlist arrives through its broadcasts. Expandability
		// is worked out again only on a fresh start; after recreation the saved value is kept.
		if (Radio40480_PlaylistManager.isActive(this)) {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.playlist_types_248543_260045_40480, R.array.array_radio_files_248543_260045_40480);
				needRefreshAction = playlistExpandable;
			}
			if (Radio40480_PlaylistManager.isBusy(this)) {
				showRefreshProgress();
			}
		} else {
			// Whether the playlist can be expanded depends on the audio
			// item definitions
			playlistExpandable = Playlist.isExpandable(this, R.array.playlist_types_248543_260045_40480, R.array.array_radio_files_248543_260045_40480);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Start loading playlist from playlist manager service
				long maxAgeMilliseconds = 86400000L; // 1 day
				// With track info shown or pending, the max age passed is 0 instead of a day.
				if (showingTrackInfo || gettingTrackInfo) {
					maxAgeMilliseconds = 0;
				}
				loadPlaylist(maxAgeMilliseconds);
			} else {
				// Create playlist directly from audio item definitions
				playlist = new PlaylistBuilder(this)
					.setName("Radio40480/radio_playlist_248543_260045_40480")
					.setResources(this,
						R.array.array_radio_files_248543_260045_40480,
						R.array.array_radio_titles_248543_260045_40480,
						R.array.array_radio_descriptions_248543_260045_40480,
						R.array.playlist_types_248543_260045_40480)
					.setExpandMode(ExpandMode.AUTOMATIC) 
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF) 
					.setOwner(getClass().getName())
					.build();
				// A resource-built playlist is shown at once, with no broadcast involved.
				updateListView(listView);
			}
		}

		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);
		
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			rotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast assumes the menu comes from the list, which is the only view registered in
		// onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int trackIndex = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// The item id stores the row position, not the playlist index, so
				// onContextItemSelected adds listOffset again.
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.action_track_details);
			} else {
				menu.setHeaderTitle(R.string.unknown_item);
			}

			// The ringtone entry also requires isPhoneIdle when the menu opens; setRingtone checks
			// again when it is chosen.
			if (canSetRingtone && isPhoneIdle()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.action_ringtone);
			}
			if (canSetNotification) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.action_notification);
			}
			if (canSetAlarm) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.action_alarm);
			}
			if (canShare) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.action_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_GETTING_TRACK_INFO: {
				ProgressDialog progress = new ProgressDialog(this);
				dialog = progress;
				progress.setMessage(getString(R.string.title_getting_track_info));
				progress.setIndeterminate(true);
				// Cancelling the progress dialog goes to CancelTaskOnDismiss2 with this activity.
				progress.setOnCancelListener(new CancelTaskOnDismiss2(this));
				break;
			}
			case DIALOG_TRACK_INFO: {
				// The view is kept in trackInfoView so onPrepareDialog can fill it each time the
				// dialog is shown. A managed dialog is built only once per id until removeDialog
				// drops it.
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.radio40480_track_info, null);
				dialog =
				new AlertDialog.Builder(this).setTitle(R.string.title_track_info)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogClickListener5(this))
					.setOnCancelListener(new DialogCancelListener6(this))
					.create();
				break;
			}
			case DIALOG_ABOUT: {
				dialog = AboutDialog.create2(this);
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.activities, menu);
		// Only with showShareAction set is the provider given a history file name and the current
		// share intent; otherwise the item is removed.
		if (showShareAction) {
			MenuItem shareItem = menu.findItem(R.id.share_playing);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.a("share_history.xml");
					Intent shareIntent = buildShareIntent();
					shareActionProvider.a(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share_playing);
		}

		ActionBarHelper.inflateMenu(menuInflater, menu);
		// The refresh item is kept only for expandable playlists, and a spinner requested earlier
		// starts now that the item exists.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh_playlist);
			if (progressStartPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh_playlist);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService audioService = this.audioService;

		
		// Cancels a lookup that is still running, so its result does not reach a destroyed
		// activity.
		if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;
		if (positionTicker != null) {
			positionTicker.stop();
		}
		
		// Drops the album art drawables and the view reference when the activity goes away.
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative indexes, which a negative offset could produce, are ignored.
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
			Analytics.trackEvent("Radio", "Play", "Radio40480");
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean actionConsumed = false;
		int itemId = item.getItemId();
		// The repeat items take effect and are consumed only when a playlist is loaded; otherwise
		// they fall through to ActionBarHelper and super.
		if (itemId == R.id.repeat_off) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				actionConsumed = true;
			}
		} else if (itemId == R.id.repeat_on) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				actionConsumed = true;
			}
		} else if (itemId == R.id.repeat_all) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				actionConsumed = true;
			}
		} else if (itemId == R.id.refresh_playlist) {
			// The scroll position is saved before expanding, so updateListView can restore it when
			// the expanded list arrives.
			savePosition();
			expandPlaylist();
			Analytics.trackEvent("Radio", "Refresh", "Radio40480");
			Analytics.trackEvent("Radio", "Refresh", null);
			actionConsumed = true;
		} else if (itemId == R.id.shuffle_off) {
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
		} else if (itemId == R.id.shuffle_on) {
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
		} else if (itemId == R.id.stop_button) {
			if (audioService != null) {
				Intent audioActivityIntent = new Intent(audioService.getStopAction(),
					null, this, audioService.getClass());
				startService(audioActivityIntent);
			}
			actionConsumed = true;
		} else if (itemId == R.id.share_playing) {
			Intent shareIntent = buildShareIntent();
			startActivity(shareIntent);
			actionConsumed = true;
		} else if (itemId == R.id.flush_cache) {
			if (playlist != null) {
				AudioService audioService = this.audioService;
			}
			Toast.makeText(this, R.string.msg_cache_flushed, Toast.LENGTH_LONG).show();
			actionConsumed = true;
		}
		if (!actionConsumed) {
			actionConsumed = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
		}
		return actionConsumed;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Saves the scroll position on every pause so the next updateListView can restore it.
		savePosition();
		retainingInstance = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			// Fills the dialog only while showingTrackInfo is set and its view exists. Each of the
			// five optional sections, with its header row and subtitle row, is shown only for a
			// non-empty value; the title falls back to a fixed message.
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title);
				if (titleTextView != null) {
					if (trackTitle != null && trackTitle.length() > 0) {
						titleTextView.setText(trackTitle);
					} else {
						titleTextView.setText(getString(R.string.msg_metadata_no_title));
					}
				}
				View artistTableRowHeader = trackInfoView.findViewById(R.id.trackartist);
				View artistTableRowDetails = trackInfoView.findViewById(R.id.tracksubtitle1);
				TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.trackartisttext);
				if (trackArtist != null && trackArtist.length() > 0) {
					if (artistTableRowHeader != null) {
						artistTableRowHeader.setVisibility(View.VISIBLE);
					}
					if (artistTableRowDetails != null) {
						artistTableRowDetails.setVisibility(View.VISIBLE);
					}
					if (artistTextView != null) {
						artistTextView.setText(trackArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistTableRowHeader != null) {
						artistTableRowHeader.setVisibility(View.GONE);
					}
					if (artistTableRowDetails != null) {
						artistTableRowDetails.setVisibility(View.GONE);
					}
					if (artistTextView != null) {
						artistTextView.setVisibility(View.GONE);
					}
				}
				
				View albumTableRowHeader = trackInfoView.findViewById(R.id.trackalbum);
				View albumTableRowDetails = trackInfoView.findViewById(R.id.tracksubtitle2);
				TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.trackalbumtext);
				if (trackAlbum != null && trackAlbum.length() > 0) {
					if (albumTableRowHeader != null) {
						albumTableRowHeader.setVisibility(View.VISIBLE);
					}
					if (albumTableRowDetails != null) {
						albumTableRowDetails.setVisibility(View.VISIBLE);
					}
					if (albumTextView != null) {
						albumTextView.setText(trackAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumTableRowHeader != null) {
						albumTableRowHeader.setVisibility(View.GONE);
					}
					if (albumTableRowDetails != null) {
						albumTableRowDetails.setVisibility(View.GONE);
					}
					if (albumTextView != null) {
						albumTextView.setVisibility(View.GONE);
					}
				}

				View yearTableRowHeader = trackInfoView.findViewById(R.id.trackyear);
				View yearTableRowDetails = trackInfoView.findViewById(R.id.tracksubtitle3);
				TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.trackyeartext);
				if (trackYear != null && trackYear.length() > 0) {
					if (yearTableRowHeader != null) {
						yearTableRowHeader.setVisibility(View.VISIBLE);
					}
					if (yearTableRowDetails != null) {
						yearTableRowDetails.setVisibility(View.VISIBLE);
					}
					if (yearTextView != null) {
						yearTextView.setText(trackYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearTableRowHeader != null) {
						yearTableRowHeader.setVisibility(View.GONE);
					}
					if (yearTableRowDetails != null) {
						yearTableRowDetails.setVisibility(View.GONE);
					}
					if (yearTextView != null) {
						yearTextView.setVisibility(View.GONE);
					}
				}

				View shoutCastTableRowHeader = trackInfoView.findViewById(R.id.tracksc);
				View shoutCastTableRowDetails = trackInfoView.findViewById(R.id.tracksubtitle4);
				TextView shoutCastTextView = (TextView) trackInfoView.findViewById(R.id.tracksctext);
				if (trackShoutcast != null && trackShoutcast.length() > 0) {
					if (shoutCastTableRowHeader != null) {
						shoutCastTableRowHeader.setVisibility(View.VISIBLE);
					}
					if (shoutCastTableRowDetails != null) {
						shoutCastTableRowDetails.setVisibility(View.VISIBLE);
					}
					if (shoutCastTextView != null) {
						shoutCastTextView.setText(trackShoutcast);
						shoutCastTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutCastTableRowHeader != null) {
						shoutCastTableRowHeader.setVisibility(View.GONE);
					}
					if (shoutCastTableRowDetails != null) {
						shoutCastTableRowDetails.setVisibility(View.GONE);
					}
					if (shoutCastTextView != null) {
						shoutCastTextView.setVisibility(View.GONE);
					}
				}

				View descriptionTableRowHeader = trackInfoView
					.findViewById(R.id.trackdescription);
				View descriptionTableRowDetails = trackInfoView
					.findViewById(R.id.tracksubtitle5);
				TextView descriptionTextView = (TextView) trackInfoView
					.findViewById(R.id.trackdescriptiontext);
				if (trackDescription != null && trackDescription.length() > 0) {
					if (descriptionTableRowHeader != null) {
						descriptionTableRowHeader.setVisibility(View.VISIBLE);
					}
					if (descriptionTableRowDetails != null) {
						descriptionTableRowDetails.setVisibility(View.VISIBLE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setText(trackDescription);
						descriptionTextView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// The scroll restore is posted to the scroll view instead of run now,
							// so it runs after the current pass.
							scrollView.post(new ScrollToPositionTask2(this, scrollView));
						}
					}
				} else {
					if (descriptionTableRowHeader != null) {
						descriptionTableRowHeader.setVisibility(View.GONE);
					}
					if (descriptionTableRowDetails != null) {
						descriptionTableRowDetails.setVisibility(View.GONE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Picks the lookup by item kind: streams use ArtworkTask on the URI, asset items use
			// AssetMediaMetadataTask on a file descriptor from the assets, and other items use
			// RemoteInfoTask on the URI. The task is kept in infoTask so onDestroy and the cancel
			// listener can reach it.
			AudioItem item = trackInfoItem;
			if (item != null) {
				boolean isWebStream = item.getTrackType().isStream();
				if (isWebStream) {
					trackInfoItem = item;
					ShowTrackDetailsCallbackB task =
					new ShowTrackDetailsCallbackB(this, item);
					ArtworkTask infoTask = new ArtworkTask(task);
					this.infoTask = infoTask;
					infoTask.execute(item.getUri());
				} else {
					trackInfoItem = item;
					TrackInfoCallback8 task =
					new TrackInfoCallback8(this, item);
					if (item.isAsset()) {
						AssetMediaMetadataTask infoTask =
						new AssetMediaMetadataTask(task);
						this.infoTask = infoTask;
						try {
							String fileName = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								fileName = folder + "/" + fileName;
							}
							// While the playlist is still loading there is no folder yet.
							infoTask.execute(getAssets().openFd(fileName));
						} catch (IOException e) {
							e.printStackTrace();
							this.infoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new TrackInfoErrorTask2(this, item));
							}
						}
					} else {
						RemoteInfoTask infoTask;
						infoTask = new RemoteInfoTask(task);
						this.infoTask = infoTask;
						infoTask.execute(item.getUri());
					}
				}
			} else {
				// With no item to look up, an error toast task is posted and the failure is
				// tracked.
				if (handler != null) {
					handler.post(new ErrorToastTask2(this));
				}
				Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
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
		// Only expandable playlists are refreshed. An EXPANDED status expands again, a SAVED
		// status reloads with a one-day limit, and any other status changes nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Radio40480_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				long maxAgeMilliseconds = 86400000L; // 1 day
				loadPlaylist(maxAgeMilliseconds);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Held until onResume, where it is applied to the list view.
		savedListState = state.getParcelable(LIST_STATE);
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
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Also kept in the field, and then cleared in onResume once it has been applied.
		savedListState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE, savedListState);
		if (trackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the view only while the dialog shows; otherwise no offset
		// is written and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View v = trackInfoView.findViewById(R.id.scrollview);
			if (v != null) {
				trackInfoScrollY = v.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackArtist);
		savedInstanceState.putString("TrackInfoYear", trackYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackShoutcast);
		savedInstanceState
			.putString("TrackInfoDescription", trackDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", progressStartPending);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		
		ActionBar bar = getSupportActionBar();
		ActionBarHelper.updateTheme(bar, themeId);
		
		streamMode = PodcastPreferences.getPlaybackSource(this);
		// The audio service is bound only when it is neither bound nor already requested. The
		// start intent carries the START action and the player type.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent startIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this,
				AudioService.class);
			startIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound whenever hasCache is false.
		if (!hasCache) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is registered once per start and unregistered in onStop, which also nulls
		// it so the next start registers it again.
		if (audioReceiver == null) {
			// Lists the five broadcasts AudioServiceReceiver handles, plus the default category.
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Brings the buttons and counter in line with the service's current state each time the
		// screen starts.
		updatePlaybackUi();
		Analytics.startSession(this, "Radio");
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist that the manager has not saved yet is saved before the screen
		// stops.
		if (playlistExpandable && !Radio40480_PlaylistManager.isSaved(this)) {
			savePlaylist();
		}
		
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
			backgroundTask = null;
		}
		// A bind still in flight is undone here too.
		if (serviceBound || bindRequested) {
			// Unbinding resets both flags, so the next onStart binds again.
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (hasCache || cacheBindRequested) {
			unbindService(cacheConnection);
			hasCache = false;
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
		// The cached views are dropped so they are looked up again after the next start, and
		// nowPlayingView set to null lets updatePlaybackUi refresh the status.
		nowPlayingView = null;
		seekBar = null;
		if (positionView != null) {
			// Removes a pending position update so it does not run while stopped.
			positionView.removeCallbacks(positionUpdater);
		}
		// Also clears a deferred spinner request.
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

	/**
	 * Kept for its caller; the playback state reaches the screen through updatePlaybackUi.
	 */
	static void syncServiceState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio40480 radio) {
		// Both radio.audioService and radio.playlist must be non-null; neither is checked here.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * The repeat mode a bound service's playlist is given. Loaded playlists start with
	 * RepeatMode.OFF as well.
	 */
	static RepeatMode currentTrackIndex() {
		return RepeatMode.OFF;
	}

	static boolean isDebug() {
		return debugEnabled;
	}

	/**
	 * Only clears the reference; hasCache and the binding itself are left to onStop.
	 */
	void releaseCacheService() {
		cacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	void finishTrackInfoLoading() {
		infoTask = null;
		trackInfoItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	void resetTrackInfoDialog() {
		trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	void showTrackHistoryButtonIfNeeded() {
		// After removal, the next showDialog(DIALOG_TRACK_INFO) runs onCreateDialog again and
		// inflates a new trackInfoView.
		removeDialog(DIALOG_TRACK_INFO);
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Radio40480 activity;
	
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Ignores every broadcast unless the service holds this playlist, so broadcasts about another
	 * playlist leave this screen as it is.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		final Radio40480 activity;
	
		public AudioServiceReceiver(Radio40480 activity) {
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (activity.isPlayingThisPlaylist()) {
				if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
					String stateStr = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
					int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
					// The state extra must be a PlaybackState name; a null or unknown value makes
					// valueOf throw.
					PlaybackState state = PlaybackState.valueOf(stateStr);
					switch (state) {
						// Preparing shows pause, stops any blinking and resets the seek bar and
						// counter to zero.
						case Preparing: {
							if (activity.audioService != null) {
								activity.setStatusText(activity.audioService.getNowPlayingText());
							}
							activity.updatePlayButtons(true);
							activity.stopPositionBlink();
							if (activity.seekBar != null) {
								activity.seekBar.setProgress(0);
							}
							activity.setPositionText(INITIAL_COUNTER_STRING);
							break;
						}
						case Playing: {
							activity.updatePlaybackUi();
							activity.updatePlayButtons(true);
							activity.stopPositionBlink();
							break;
						}
						// Paused shows play and starts blinking the counter.
						case Paused: {
							activity.updatePlayButtons(false);
							activity.startPositionBlink();
							break;
						}
						case Stopped: {
							activity.resetPosition();
							activity.updatePlayButtons(false);
							activity.stopPositionBlink();
							// On a stop, the status keeps the not-available message but clears any
							// other text.
							if (activity.statusText == null || activity.statusText.equals(
								activity.getString(R.string.msg_episode_not_available))) {
							} else {
								activity.setStatusText("");
							}
							break;
						}
						default: {
							break;
						}
					}
					// The list is redrawn after every state change so the rows show the new state.
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						// The seek position extra defaults to 0, and the same value drives both
						// the seek bar and the formatted counter.
						int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(seekPosition);
						activity.setPositionText(TimeFormatter.format(seekPosition));
					} else {
						activity.setPositionText(TimeFormatter.format(intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0)));
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String statusText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
					// Empty text becomes the not-available message. Non-empty text that arrives
					// while the service is stopped becomes "", unless the current status is null
					// or already that message. For example, if the status reads "Song" and the
					// service is stopped, new text "News" is replaced by "".
					if (statusText == null || statusText.length() == 0) {
						statusText = activity.getString(R.string.msg_episode_not_available);
					} else {
						if (activity.audioService != null) {
							PlaybackState playbackState = activity.audioService.getState();
							if (playbackState == PlaybackState.Stopped) {
								if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.msg_episode_not_available))) {
									statusText = "";
								}
							}
						}
					}
					activity.setStatusText(statusText);
				} else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
					// Nothing to update when the track changes
				} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
					String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
					// An error broadcast without a message leaves the status as it was.
					if (errorMessage != null) {
						activity.setStatusText(errorMessage);
					}
				}
			}
		}
	}

	/**
	 * Installs the playlists the manager loads or expands, hides the refresh spinner when
	 * expansion ends or fails, and falls back to expanding when no saved playlist could be loaded.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {
		final Radio40480 activity;
	
		public PlaylistManagerReceiver(Radio40480 activity) {
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Worked out before activity.playlist is replaced, so it compares against the old
				// playlist; a service with no playlist counts as playing this one.
				boolean isPlayingPlaylist = activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				RepeatMode repeatMode = RepeatMode.OFF;
				
				// Read while the old playlist is still in place, so the loaded playlist inherits
				// the current mode; repeat is always reset to OFF.
				PlaylistMode playlistMode = activity.getPlaylistMode();
				Playlist resultPlaylist = Radio40480_PlaylistManager.getPlaylist();
				if (resultPlaylist != null) {
					activity.playlist = resultPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);
					activity.syncPlaylist(activity.playlist);
					activity.updateListView(activity.getListView());
					// The loaded playlist is saved again right away through the manager.
					activity.savePlaylist();
					if (isPlayingPlaylist) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					activity.updatePlaybackUi();
					// Update the UI controls to reflect playlist state
					if (activity.audioService != null &&
							activity.isPlayingThisPlaylist() &&
							activity.audioService.getState() == PlaybackState.Paused) {
						activity.startPositionBlink();
					}
				}
			} else if ("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				activity.expandPlaylist();
			} else if ("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean isPlayingPlaylist = activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				RepeatMode repeatMode = RepeatMode.OFF;
				PlaylistMode playlistMode = activity.getPlaylistMode();
				Playlist resultPlaylist = Radio40480_PlaylistManager.getPlaylist();
				if (resultPlaylist != null) {
					activity.playlist = resultPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);
					activity.syncPlaylist(activity.playlist);
					activity.updateListView(activity.getListView());
					if (isPlayingPlaylist) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
				}
				// The spinner is hidden even when the manager returns no playlist.
				activity.hideRefreshProgress();
			} else if ("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// Nothing to do once the playlist is saved
			} else if ("com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusValue = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
				if (statusValue != null) {
					// Only ERROR_EXPANDING hides the spinner; a status name that matches no
					// PlaylistStatus makes valueOf throw.
					PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
					switch (status) {
						case ERROR_EXPANDING: {
							activity.hideRefreshProgress();
							break;
						}
						default: {
							break;
						}
					}
				}
			}
		}
	}

	public static class SetRingtoneReceiver extends BroadcastReceiver {
		final Radio40480 activity;
	
		public SetRingtoneReceiver(Radio40480 activity) {
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
				// Nothing to do once the ringtone is set
			} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
				// Errors are not reported here
			}
		}
	}
}
