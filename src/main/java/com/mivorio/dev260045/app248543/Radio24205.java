/*
 * Drives a list screen for one radio playlist and the playback of its tracks. The playlist is
 * loaded, built or expanded through Radio24205_PlaylistManager and shown through a
 * PlaylistAdapter. Play, pause, stop, skip and mode changes go to a bound AudioService as intents.
 * State comes back as broadcasts, which the inner receivers turn into status text, counter, seek
 * bar and play/pause button updates. Both services are bound and the receivers registered in
 * onStart, and all of them are released in onStop. Track details for the info dialog are fetched
 * by a background task started in onPrepareDialog, and the fields survive recreation through the
 * instance state.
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
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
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
import android.widget.ListAdapter;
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
 * Implements View.OnClickListener so that the play, pause and stop buttons wired in onCreate all
 * report to onClick, which tells them apart by view id.
 */
public class Radio24205 extends SherlockListActivity implements View.OnClickListener {
	private static final String TAG = "AudioActivity";

	/**
	 * Shared preferences file that holds PLAYLIST_MODE and REPEAT_MODE. setPlaylistMode and
	 * setRepeatMode write it, and onClick reads it back for the repeat button.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static final String LIST_STATE = "listState";
	/**
	 * Category string passed to every Analytics.trackEvent call in this class and to
	 * Analytics.startSession.
	 */
	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	private static final int EPISODE_ACTIVITY_RESULT = 1;

	/**
	 * Group ids of context menu entries. onContextItemSelected switches on the group id, while the
	 * item id carries the adapter position of the row.
	 */
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

	/**
	 * Second range of group ids, also switched on in onContextItemSelected, for download, cache
	 * and transport actions.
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

	private static final String PLAYLIST = "PLAYLIST";
	private static final String INITIAL_COUNTER_STRING = "0:00";
	/**
	 * One day in milliseconds: 3600000 ms per hour times 24 gives 86,400,000, which fits in an int
	 * before it widens to long. It is sent to the playlist manager as the MAX_AGE_MILLISECS extra
	 * by loadPlaylist.
	 */
	static final long MAX_AGE_MILLISECS = 3600000 * 24;
	private static boolean enabled = true;
	/**
	 * Static, so it is shared by all instances. onCreate only asks it for the "classic" style.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * Added to adapter positions in onListItemClick, onCreateContextMenu and onContextItemSelected
	 * to get a playlist index. With the default 0, the two are equal.
	 */
	private int listOffset;
	/**
	 * Holds the theme id from ActionBarHelper.getThemeId, fetched in onCreate only while it is
	 * still -1. It is also passed to getAppName for the fallback share text.
	 */
	int contextPosition = -1;
	/**
	 * The list this screen shows. It is null until onCreate builds it or PlaylistManagerReceiver
	 * delivers it, so most uses check it first.
	 */
	Playlist playlist;
	private int lastRotation = -1;
	/**
	 * True when the resource arrays need expansion by the playlist manager. It drives the save in
	 * onStop and the reload in onRestart, and it is kept across recreation through the instance
	 * state.
	 */
	private boolean playlistExpandable;
	/**
	 * When true, the next refreshList call that has both a playlist and a service may start track
	 * 0, and then clears it. onCreate resets it to false.
	 */
	boolean needsRefresh;
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause.
	 */
	private boolean retainingConfig;
	/**
	 * Sent as the PLAYER_TYPE extra to AudioService and also passed to setVolumeControlStream as
	 * the stream id.
	 */
	private static final int mPlayerType = 3;

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlaybackSource playbackSource = PlaybackSource.STREAM;
	/**
	 * Reused by showToast, so each new message updates this one toast instead of creating another.
	 */
	private Toast toast = null;
	private PlaylistManagerReceiver playlistManagerReceiver;
	private AudioServiceReceiver audioServiceReceiver;
	/**
	 * The bound playback service. It is null until the connection reports it, and onDestroy sets
	 * it back to null.
	 */
	AudioService audioService;
	CacheManager pendingTask;

	/**
	 * serviceStarting marks a bind that was requested but has not yet reported back. onStart skips
	 * a second bind while either flag is set. onStop unbinds when either is set, so a bind still
	 * in progress is released too.
	 */
	boolean serviceConnected = false;
	private boolean serviceStarting = false;
	/**
	 * Plays the same role for the cache service binding as serviceStarting does for the audio
	 * service.
	 */
	private boolean cacheStarting = false;
	private ImageButton playButton, pauseButton, stopButton;
	/**
	 * Looked up lazily in resetProgress and set to null in onStop. POSITION_CHANGED moves it only
	 * when it is non-null.
	 */
	SeekBar progressBar;
	TextView counterView;
	private TextView nowPlayingView;
	private ImageView artView;

	/**
	 * Switches for optional menu entries. With these values, the ringtone, notification and alarm
	 * entries are never added to the context menu and never acted on. Share is offered in the
	 * context menu, and the options menu share item is removed.
	 */
	private boolean showDownloadAction = false;
	private boolean showNotificationAction = false;
	private boolean showAlarmAction = false;
	private boolean showShareAction = true;
	private boolean showShareMenu = false;
	private SetRingtoneReceiver ringtoneReceiver;
	boolean unusedFlag;
	boolean pendingUpdate = false;

	/**
	 * ListView state saved in onSaveInstanceState and read back in onRestoreInstanceState.
	 * onResume applies it once and then clears it.
	 */
	private Parcelable listState;
	/**
	 * refreshPending records a request to show the refresh spinner made before the options menu
	 * existed, and onCreateOptionsMenu replays it. needRefreshAction decides whether the refresh
	 * item stays in the menu at all.
	 */
	private MenuItem refreshMenuItem;
	private boolean refreshPending;
	private boolean needRefreshAction;

	/**
	 * The running track-info lookup, kept so that onDestroy can cancel it. resetTrackInfo clears
	 * it when the lookup is over.
	 */
	Cancellable infoTask;
	/**
	 * Cancelled and cleared in onStop.
	 */
	private RefreshAudioCacheTask8 trackInfoTask;
	/**
	 * Whether the info dialog should be filled from the trackInfo fields below. It is saved and
	 * restored together with them.
	 */
	boolean showingTrackInfo;
	/**
	 * The item whose details are wanted. It must be set before
	 * showDialog(DIALOG_GETTING_TRACK_INFO), because onPrepareDialog reads it to choose and start
	 * the lookup.
	 */
	AudioItem pendingInfoItem;
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the info dialog. onSaveInstanceState captures it from the scroll view and
	 * onCreate reads it back.
	 */
	int trackInfoScrollY;
	/**
	 * The last text given to setStatusText. It is saved for recreation and compared with the
	 * loading string when playback stops.
	 */
	String statusText;

	/**
	 * Created with the activity on the main thread. onPrepareDialog uses it to post its error
	 * reports so they run after the method returns.
	 */
	private final Handler handler = new Handler();

	private ServiceConnection audioConnection = new AudioServiceConnectionCopy(this);
	AudioCacheService cacheService;
	/**
	 * Set by cacheConnection while the cache service is bound.
	 */
	boolean serviceBound;

	private ServiceConnection cacheConnection = new AudioCacheConnectionCopy(this);

	/**
	 * Started by startBlinking when the service pauses and stopped by stopBlinking, which then
	 * sets the counter VISIBLE.
	 */
	RepeatingTask progressUpdater = new RepeatingTask(new BlinkRunnableCopy(this));

	/**
	 * Posted on counterView one second ahead by updateNowPlaying while the service plays. onStop
	 * removes it.
	 */
	Runnable positionRunnable = new ProgressUpdateRunnableCopy(this);

	/**
	 * Builds the share text. The title comes first, then the present parts of album, artist and
	 * year in parentheses, then the URL when the item isRemote. For example, title "Song", no
	 * album, artist "Band" and year "1999" give "Song (Band, 1999)". With no title, the URL alone
	 * is used. A null item passes an empty label to share_message.
	 */
	private String buildTrackLabel(AudioItem item) {
		String label = "";
		if (item != null) {
			label = item.getTitle();
			// An empty title falls back to the URL, and album, artist and year are ignored in that
			// case. If the URL is empty too, the label is empty.
			if (label == null || label.length() <= 0) {
				String url = item.getUri();
				if (url != null && url.length() > 0) {
					label = item.getUri();
				} else {
					label = "";
				}
			} else {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasAlbum || hasArtist || hasYear) {
					// With album "Hits", artist "Band" and no year, this builds "Song (Hits,
					// Band)". The album always leads, and each later part is preceded by ", ".
					String details = label + " (";
					if (hasAlbum) {
						details = details + album;
						if (hasArtist) {
							details = details + ", " + artist;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasArtist) {
						details = details + artist;
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasYear) {
						details = details + year;
					}
					label = details + ")";
				}
				// Remote items also get their URL, separated from the text before it by one space.
				if (item.isRemote()) {
					if (label.length() > 0) {
						label = label + " ";
					}
					label = label + item.getUri();
				}
			}
		}
		// The label is the format argument of the share_message string resource, so even an empty
		// label yields that resource's text.
		return getString(R.string.share_message, label);
	}

	/**
	 * Checks in turn that external storage is mounted, that a playlist exists, that the position
	 * holds an item, that the item is not a stream and, for ringtones, the phone state. Every
	 * failed check shows a long toast. Only when all checks pass does it start SetRingtoneService
	 * with the item, the playlist folder and the type.
	 */
	private void setAsRingtone(int position, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item;
				// An out-of-range position leaves the item null, which leads to the no_such_track
				// toast below.
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				} else {
					item = null;
				}
				if (item != null) {
					// A stream has no file to install as a sound, so the toast names the requested
					// type through getRingtoneTypeName.
					if (item.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.cannot_set_sound, getRingtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG).show();
					} else if (!isPhoneIdle() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.no_phone_service, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.no_such_track, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.bad_track_number, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.storage_not_mounted, getRingtoneTypeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON playlist with the given age limit.
	 * The answer comes back as the PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, which
	 * PlaylistManagerReceiver handles once onStart has registered it.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.action.LOAD", null,
				this, Radio24205_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24205_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Creates the adapter on first use and afterwards only swaps the playlist into it. It then
	 * restores the scroll spot written by saveListPosition.
	 */
	private void refreshList(ListView listView) {
		if (listView != null) {
			ListAdapter listAdapter = getListAdapter();
			if (listAdapter == null) {
				listAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_item);
				setListAdapter(listAdapter);
			} else {
				// The cast holds because setListAdapter is called only above, with a
				// PlaylistAdapter.
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) listAdapter;
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}

			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				// Defaults of 0 put the list at its top when nothing has been saved yet.
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// needsRefresh is cleared only once both the playlist and the service are available.
			// Playback restarts at track 0 if the service is idle, or is active on a different
			// list.
			if (needsRefresh && playlist != null && audioService != null) {
				boolean isSame = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isActive() && !isSame)) {
					playTrack(0);
				}
				needsRefresh = false;
			}
		}
	}

	/**
	 * Applies the mode to both the local list and the service's list, since the two may be
	 * different objects, then stores it. A null or empty message shows no toast.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
		}
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
		}
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				// Stored as the enum name.
				editor.putString(PLAYLIST_MODE, playlistMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Pushes the mode to the service and the local list and stores it. The message goes to
	 * showToast, which ignores null or empty text.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				// Stored as the enum name, which onClick reads back with RepeatMode.valueOf. That
				// call throws on a name no RepeatMode constant has.
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		showToast(message);
	}

	/**
	 * Creates the toast on first use with empty text, then sets the text and shows it on every
	 * call.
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
	 * Pause is shown and play hidden only when the service is playing and its list is this
	 * screen's list. Playback of another list leaves play visible here.
	 */
	private void updatePlayButtons(boolean playing) {
		boolean isPlaying = playing && isPlayingThisPlaylist();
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
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.btnPause);
		}
		if (pauseButton != null) {
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// Fixed answers for this player type.
	private static boolean isSpeechPlayer() {
		return false;
	}

	private static boolean hasProgressCounter() {
		return true;
	}

	private static boolean hasNowPlayingText() {
		return true;
	}

	private static boolean isCacheEnabled() {
		return false;
	}

	static RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * True only when the cache service is bound, the URL is non-empty, and a file exists at the
	 * local path the cache service gives for it.
	 */
	private boolean isDownloaded(String url) {
		return cacheService != null && url != null && url.length() > 0
				&& new File(cacheService.getLocalPath(url)).exists();
	}

	/**
	 * Sets the local current index, hands the playlist to the service, and sends the play action
	 * with TRACK_INDEX. If the service is not connected yet, it also binds. Otherwise it refreshes
	 * the now-playing line at once.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		// Nothing is sent when the adapter has no item at the position or no service is bound.
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService
					.getClass());
			playIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
			startService(playIntent);
			// Clearing the view field makes the next updateNowPlaying look the view up again and
			// rewrite the title, because updateNowPlaying sets the title only while this field is
			// null.
			nowPlayingView = null;
			if (!serviceConnected) {
				serviceStarting = true;
				bindService(playIntent, audioConnection, BIND_AUTO_CREATE);
			} else {
				updateNowPlaying();
			}
		}
	}

	// Hands the new playlist to the service, keeping its current track when the service already plays it.
	private void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist currentPlaylist = audioService.getPlaylist();
			if (currentPlaylist != null) {
				Playlist.prepare();
				// The track index is carried over only when the service holds a different list
				// object that isSamePlaylist reports as covering the new one. If it holds this
				// activity's list, the new list replaces it with its own index. If the lists are
				// unrelated, the early return leaves the service untouched and skips setPlaylist.
				if (!currentPlaylist.isIdentical((Object) playlist)) {
					if (!currentPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's index is trusted only if the item at that index is still its
					// current item. Otherwise the current item is looked up in the new list, first
					// as an item and then by URL. -1 means it was not found, and the isValidIndex check
					// then leaves the new list's index as it was.
					int index = currentPlaylist.getCurrentIndex();
					// For example, the service holds index 2, but the item there is no longer its
					// current item X. If X sits at index 4 of the new list, indexOf returns 4 and
					// the new list's index becomes 4.
					if (index == -1
							|| !AudioItem.isSame(currentPlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new list takes the service's playback state whether or not an index was
				// carried over.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			// Also reached when the service had no playlist, so a fresh service simply adopts the
			// new list.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Looks up the counter view once and caches it. Later text changes only cost a null check.
	 */
	void setCounterText(String text) {
		if (counterView == null) {
			counterView = (TextView) findViewById(R.id.txtCounter);
		}
		if (counterView != null) {
			counterView.setText(text);
		}
	}

	/**
	 * Maps the three RingtoneManager sound types to display names. Any other value throws
	 * IllegalArgumentException, so callers must pass one of those constants.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String typeName;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_tone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeName;
	}

	/**
	 * Records the text even when the view cannot be found, so that it can still be saved and
	 * restored.
	 */
	private void setStatusText(String text) {
		statusText = text;
		if (nowPlayingView == null) {
			nowPlayingView = (TextView) findViewById(R.id.txtStatus);
		}
		if (nowPlayingView != null) {
			nowPlayingView.setText(text);
		}
	}

	/**
	 * Builds a playlist that carries name, modes and owner but no resources, and places it in the
	 * manager's static slot. It then starts the EXPAND action with the ids of the four resource
	 * arrays, the file name and SAVE_AFTER_EXPANDING set. The refresh spinner stays on until
	 * PlaylistManagerReceiver hides it.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio24205_PlaylistManager.class);
		final Playlist builtPlaylist = new PlaylistBuilder(this).setName(
				"Radio24205/radio_playlist_248543_260045_24205").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(
				getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		if (builtPlaylist != null) {
			// Set before startService, so the shell is already in place when the intent is sent.
			Radio24205_PlaylistManager.setPlaylist(builtPlaylist);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio_titles);
			intent
					.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
							R.array.radio_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.radio_track_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio24205_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshAction();
		} else {
			// If the build fails, the no_tracks toast is shown and the list is redrawn with the
			// current playlist.
			Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Prefers the local list's mode, then the service's mode, and falls back to SEQUENTIAL when
	 * neither exists.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				playlistMode = audioService.getPlaylistMode();
			} else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/**
	 * Stores the first visible row and its pixel offset, so that refreshList can pass the same
	 * pair to setSelectionFromTop. For example, row 5 scrolled 12 px above the top saves 5 and
	 * -12.
	 */
	private void saveListPosition() {
		int itemIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// An empty list has no child 0, so the offset is stored as 0.
		int itemTop = (v == null) ? 0 : v.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			if (edit != null) {
				edit.putInt("listIndex", itemIndex);
				edit.putInt("listTop", itemTop);
				if (playlist != null) {
					// Also records the local list's player state and current index, when a
					// playlist exists.
					edit.putString("playerState", playlist.getPlayerState().name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}
				edit.commit();
			}
		}
	}

	/**
	 * True when both exist and the service's list passes isSamePlaylist against this one.
	 * Transport buttons, context actions and every AudioServiceReceiver update depend on it.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private void stopBlinking() {
		// Does nothing until setCounterText or the view lookup has found counterView.
		if (progressUpdater != null && counterView != null) {
			progressUpdater.stop();
			counterView.setVisibility(View.VISIBLE);
		}
	}

	private boolean isPhoneIdle() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.CALL_STATE_IDLE);
	}

	/**
	 * Prefers the service's now-playing text when it has a track, skipping the loading
	 * placeholder, and appends the URL for remote items. Without a track, it builds the label from
	 * the list's current item with buildTrackLabel. If the label is still empty, it uses the app
	 * name.
	 */
	private Intent createShareIntent() {
		AudioItem item;
		String title;
		String label = "";
		if (audioService != null && audioService.hasTrack()) {
			title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0
					&& !title.equals(getString(R.string.loading))) {
				label = getString(R.string.share_message, title);
			}
			item = audioService.getCurrentItem();
			if (item != null && item.isRemote()) {
				if (label.length() > 0) {
					label = label + " ";
				}
				label = label + item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			item = playlist.getCurrentItem();
			label = buildTrackLabel(item);
		}
		// Both paths can end with an empty label, for example a service with a local track and no
		// title, so this last fallback is needed.
		if (label.length() == 0) {
			label = getString(R.string.share_message, ActionBarHelper.getAppName(this,
					contextPosition));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, label);
		return shareIntent;
	}

	/**
	 * If the menu has not been built yet, it only sets refreshPending, so onCreateOptionsMenu can
	 * show the spinner later.
	 */
	private void showRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.menu_item_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}

	/**
	 * Resets both the seek bar and the counter to their start, looking the bar up if needed.
	 */
	private void resetProgress() {
		if (progressBar == null) {
			progressBar = (SeekBar) findViewById(R.id.seekProgress);
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		setCounterText(INITIAL_COUNTER_STRING);
	}

	/**
	 * Clears refreshPending even without a menu item, so a later menu does not replay an old
	 * spinner request.
	 */
	final void hideRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshPending = false;
	}

	/**
	 * Does nothing unless the service is playing this list. It then sets the title, counter and
	 * buttons from the service.
	 */
	final void updateNowPlaying() {
		if (audioService != null && isPlayingThisPlaylist()) {
			if (audioService.hasTrack()) {
				if (nowPlayingView == null) {
					String title = audioService.getNowPlayingText();
					setStatusText(title);
				}
				int position = audioService.getPosition();
				// A position of -1 means the service has none, and the counter shows 0:00.
				if (position != -1) {
					setCounterText(TimeFormatter.format(position));
				} else {
					setCounterText(INITIAL_COUNTER_STRING);
				}
				if (audioService.isPlaying() && counterView != null) {
					// Schedules positionRunnable one second ahead on the counter's message queue.
					// This happens only while the service is playing.
					counterView.postDelayed(positionRunnable, DateUtils.SECOND_IN_MILLIS);
				}
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * Places the current list in the manager's static slot and asks the manager to write it to the
	 * same JSON file that loadPlaylist reads.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.action.SAVE", null,
				this, Radio24205_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24205_playlist.json");
		Radio24205_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	private void startBlinking() {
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
	 * Handles the transport, shuffle and repeat buttons. Every service action is sent as an intent
	 * built from the service's own action string and class.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.btnPlay) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					// Without a list, index 0 is sent.
					int currentIndex = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", currentIndex);
					// Unlike playTrack, this play intent also carries PLAYER_TYPE.
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24205");
				}
			} else if (id == R.id.btnPause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService
							.getClass()));
				}
			} else if (id == R.id.btnStop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService
							.getClass()));
				}
			} else if (id == R.id.btnNext) {
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService
							.getClass()));
				} else if (playlist != null) {
					// When the service plays another list, only the local current index moves and
					// the rows are redrawn. Nothing starts playing.
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.bad_track_number, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.btnPrev) {
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this,
							audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.bad_track_number, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.btnShuffle) {
				// Any mode other than SEQUENTIAL is switched to SEQUENTIAL.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.shuffle_off));
				}
			} else if (id == R.id.btnRepeat) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF. The cycle starts from the
				// stored value, not from the service, and a missing value counts as OFF.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
						.getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_one_track));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_tracks));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The item id carries the adapter position given in onCreateContextMenu, and the group id
	 * names the action. An item id of -1 goes straight to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int listIndex = item.getItemId();
		boolean handled;
		if (listIndex == -1) {
			handled = super.onContextItemSelected(item);
		} else {
			handled = true;
			// Shifted by listOffset here, because onCreateContextMenu stored the raw adapter
			// position.
			listIndex += listOffset;
			switch (item.getGroupId()) {
			case ID_CONTEXT_MENU_RINGTONE:
				// Each sound action runs only when its show flag is set, the same flag that
				// decides whether the entry is offered.
				if (showDownloadAction) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (showNotificationAction) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case ID_CONTEXT_MENU_ALARM_SOUND:
				if (showAlarmAction) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_ALARM);
				}
				break;

			case ID_CONTEXT_MENU_SHARE:
				if (showShareAction) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem track = playlist.getItem(listIndex);
						if (track != null) {
							String label = buildTrackLabel(track);
							// An empty label falls back to the app name, the same as in
							// createShareIntent.
							if (label.length() == 0) {
								label = getString(R.string.share_message, ActionBarHelper
										.getAppName(this, this.contextPosition));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, label);
						} else {
							Toast.makeText(this, R.string.no_such_track, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.bad_track_number, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem track = playlist.getItem(listIndex);
					if (track != null) {
						CacheState cacheState = track.getCacheInfo();
						boolean isCached = cacheState.isCached();
						// onPrepareDialog picks up this item and starts the lookup while the
						// progress dialog is shown.
						pendingInfoItem = track;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;

			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem track = playlist.getItem(listIndex);
					if (track != null && track.isDownloadable()) {
						CacheState cacheState = track.getCacheInfo();
						if (!cacheState.isCached()) {
							// With the cache service bound, the download goes through it directly.
							// Otherwise an intent starts AudioCacheService with the URI and
							// AUTOPLAY false.
							if (cacheService != null) {
								cacheService.download(track.getUri(), false, false);
							} else {
								final Intent intent = new Intent(
										"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;

			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem track = playlist.getItem(listIndex);
					if (track != null && track.isDownloadable()) {
						CacheState cacheState = track.getCacheInfo();
						if (!cacheState.isCached()) {
							if (cacheService != null) {
								// The third argument matches the AUTOPLAY extra of the intent path
								// below, so both paths ask for playback after the download.
								cacheService.download(track.getUri(), false, true);
							} else {
								final Intent intent = new Intent(
										"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(intent);
							}
							// The play event is recorded only when a download was actually
							// requested.
							Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24205");
						}
					}
				}
				break;

			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				// Cancelling works only through a bound cache service. There is no intent path
				// here.
				if (playlist != null && cacheService != null) {
					AudioItem track = playlist.getItem(listIndex);
					if (track != null) {
						cacheService.cancelDownload(track.getUri());
					}
				}
				break;

			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem track = playlist.getItem(listIndex);
					if (track != null) {
						// Deletion goes through the bound cache service, or through a DELETE
						// intent when it is not bound.
						if (cacheService != null) {
							cacheService.deleteCachedFile(track.getUri());
						} else {
							final Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
							startService(intent);
						}
					}
				}
				break;

			case ID_CONTEXT_MENU_REWIND:
				if (audioService != null && playlist != null) {
					// Rewinds only when this row is the current track of the list the service
					// plays. In either case, a bound cache service gets the row's URI priority
					// reset to 0, and the rows are redrawn.
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(listIndex);
					boolean refreshList = false;
					if (isCurrentTrack) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if (cacheService != null) {
							cacheService.setPriority(playlist.getUri(listIndex), 0);
						}
						refreshList = true;
					} else if (cacheService != null) {
						cacheService.setPriority(playlist.getUri(listIndex), 0);
						refreshList = true;
					}
					if (refreshList) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case ID_CONTEXT_MENU_STREAM:
				// Stream and play both go through playTrack with the shifted index.
				playTrack(listIndex);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24205");
				break;

			case ID_CONTEXT_MENU_PLAY:
				playTrack(listIndex);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24205");
				break;

			case ID_CONTEXT_MENU_PAUSE:
				// Pause and stop act only on the row that is the current track of the list the
				// service plays. Other rows are ignored.
				if (audioService != null && playlist != null) {
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(listIndex);
					if (isCurrentTrack) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, this,
								audioService.getClass()));
					}
				}
				break;

			case ID_CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null) {
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(listIndex);
					if (isCurrentTrack) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, this,
								audioService.getClass()));
					}
				}
				break;

			default:
				handled = super.onContextItemSelected(item);
			}
		}
		return handled;
	}

	/**
	 * Inflates the layout and the now-playing stub, wires the buttons and theme, and restores the
	 * track-info and refresh flags. It then gets the playlist by loading it, by building it, or by
	 * waiting for the saved copy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio24205_audio_list);
		ViewStub stub = (ViewStub) findViewById(R.id.nowPlayingStub);
		if (stub != null) {
			stub.setLayoutResource(R.layout.stub_now_playing);
			// NO_ID lets the inflated root keep the id from its own layout.
			stub.setInflatedId(View.NO_ID);
			View stubInflated = stub.inflate();
			if (stubInflated == null) {
				stub.setVisibility(View.GONE);
			} else {
				final TextView nowPlaying = (TextView) stubInflated.findViewById(R.id.txtStatus);
				if (nowPlaying != null) {
					try {
						// If ColorParser rejects the string, the catch keeps the layout's text
						// color.
						String foregroundColor = "#bebebe";
						nowPlaying.setTextColor(ColorParser.parseColor(foregroundColor));
					} catch (IllegalArgumentException ex) {
						// keep the default text color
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
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.btnPause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.btnStop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		Analytics.init(this);
		{
			// Runs only while contextPosition is -1, so the theme id is not looked up again in the
			// same instance.
			if (contextPosition == -1) {
				contextPosition = ActionBarHelper.getThemeId(this);
			}
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
				ActionBarHelper.applyTheme(this, actionBar, contextPosition);
			}
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		artView = (ImageView) findViewById(R.id.imgArt);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(), R.drawable.radio);
		}

		View transparentView = findViewById(R.id.trans);
		if (transparentView != null) {
			// setBackgroundColor reads this as ARGB, so the top byte 0x7F makes the background
			// partly transparent.
			final int transparentBackground = 0x7F333333;
			transparentView.setBackgroundColor(transparentBackground);
		}
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			// Reapplied so the status line shows the same text as before recreation.
			if (statusText != null) {
				setStatusText(statusText);
			}
			refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		needsRefresh = false;
		// Without a saved playlist, expandable resources are loaded through the manager, whose
		// broadcast finishes the setup. A plain list is built from the resource arrays at once and
		// shown.
		if (!Radio24205_PlaylistManager.hasSavedPlaylist(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.radio_track_types,
					R.array.radio_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// The age limit is one day unless a track-info dialog is being restored, in which
				// case it is 0.
				long maxAge = (!showingTrackInfo && pendingInfoItem == null) ? MAX_AGE_MILLISECS
						: 0;
				loadPlaylist(maxAge);
			} else {
				playlist = new PlaylistBuilder(this).setName("Radio24205/radio_playlist_248543_260045_24205")
						.setResources(this, R.array.radio_files, R.array.radio_titles,
								R.array.radio_descriptions, R.array.radio_track_types).setExpandMode(
						ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(
						RepeatMode.OFF).setOwner(getClass().getName()).build();
				refreshList(listView);
			}
		} else {
			// With a saved playlist nothing is loaded here. Expandability is recomputed only on a
			// fresh start, because after recreation it came from the saved state above.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.radio_track_types,
						R.array.radio_files);
				needRefreshAction = playlistExpandable;
			}
			// If the manager is still expanding, the spinner is requested, and the menu shows it
			// once built.
			if (Radio24205_PlaylistManager.isExpanding(this)) {
				showRefreshAction();
			}
		}
		setVolumeControlStream(mPlayerType);
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);
		// Records the display's rotation at creation time.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Item ids carry the raw adapter position, not the shifted index, because
	 * onContextItemSelected adds listOffset itself.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		// A position outside the playlist adds no header and no items.
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0,
						R.string.context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.unknown_track);
			}
			// Each optional entry is added only when its show flag allows it.
			if (showDownloadAction && isPhoneIdle()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.context_menu_ringtone_song);
			}
			if (showNotificationAction) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0,
						R.string.context_menu_notification_sound);
			}
			if (showAlarmAction) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0,
						R.string.context_menu_alarm_sound);
			}
			if (showShareAction) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.context_menu_share);
			}
		}
	}

	/**
	 * Managed dialogs: each id is built once here and reused by later showDialog calls until
	 * removeDialog drops it. onPrepareDialog refreshes it on every showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;
		case DIALOG_TRACK_INFO:
			// Kept in a field so that onPrepareDialog and onSaveInstanceState can reach the
			// dialog's child views.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.radio24205_track_info, null);
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.dialog_track_info_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogClickListener4(this)).setOnCancelListener(
							new DialogCancelListener5(this)).create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			// Cancelling the progress dialog is handed to CancelTaskOnCancelListener2.
			progressDialog.setOnCancelListener(new CancelTaskOnCancelListener2(this));
			dialog = progressDialog;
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
		inflater.inflate(R.menu.audio_menu, menu);
		if (showShareMenu) {
			MenuItem share = menu.findItem(R.id.action_share);
			if (share != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) share
						.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.a("share_history.xml");
					shareActionProvider.a(createShareIntent());
				}
			}
		} else {
			// With showShareMenu off, the share item is taken out of the menu.
			menu.removeItem(R.id.action_share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		// Keeps the refresh item only when expansion is possible, and replays a spinner request
		// made before the menu existed.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.action_refresh);
			if (refreshPending) {
				showRefreshAction();
			}
		} else {
			// Clearing the field makes later showRefreshAction calls only record the request
			// instead of touching a removed item.
			refreshMenuItem = null;
			menu.removeItem(R.id.action_refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels the info lookup, stops the updater, and drops the service and artwork references.
	 * Unbinding has already happened in onStop.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService audioService = this.audioService;
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingInfoItem = null;
		this.audioService = null;
		if (progressUpdater != null) {
			progressUpdater.stop();
		}
		if (artView != null) {
			// Clears both image and background so the view no longer references them.
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only non-negative shifted positions start playback. The superclass is still called
		// either way.
		int listIndex = position + listOffset;
		if (listIndex >= 0) {
			playTrack(listIndex);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24205");
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Items left unhandled here go first to ActionBarHelper and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.btnStop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService
						.getClass()));
			}
			handled = true;
			break;

		case R.id.action_refresh:
			// Saves the scroll spot before expanding, so that refreshList can restore it when
			// PLAYLIST_EXPANDED arrives.
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24205");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			handled = true;
			break;

		case R.id.action_shuffle_off:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			// Returns false after changing the mode, so ActionBarHelper and the superclass also
			// receive the item.
			handled = false;
			break;

		case R.id.action_shuffle_on:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			handled = false;
			break;

		case R.id.action_repeat_one_track:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			} else {
				handled = false;
			}
			break;

		case R.id.action_repeat_all_tracks:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			} else {
				handled = false;
			}
			break;

		case R.id.action_repeat_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			} else {
				handled = false;
			}
			break;

		case R.id.action_share:
			startActivity(createShareIntent());
			handled = true;
			break;

		case R.id.action_track_info:
			if (playlist != null) {
				AudioService audioService = this.audioService;
			}
			Toast.makeText(this, R.string.menu_track_info_track_not_playing, Toast.LENGTH_LONG)
					.show();
			handled = true;
			break;

		default:
			handled = false;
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
	 * Saves the list position and player state on every pause, so refreshList restores them on
	 * return.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		saveListPosition();
		retainingConfig = false;
	}

	/**
	 * Runs before each showing. It fills the info dialog from the trackInfo fields, or, for the
	 * progress dialog, starts the lookup for pendingInfoItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			// Fields are filled only while showingTrackInfo is set. For every optional field, the
			// two labels and the value view are hidden together when the value is null or empty.
			if (showingTrackInfo && trackInfoView != null) {
				TextView trackTitle = (TextView) trackInfoView.findViewById(R.id.trackTitle);
				if (trackTitle != null) {
					// A missing title shows the unknown-description string instead of hiding the
					// row.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						trackTitle.setText(trackInfoTitle);
					} else {
						trackTitle.setText(getString(R.string.context_menu_description_unknown));
					}
				}
				View artistLabel1 = trackInfoView.findViewById(R.id.artistLabel1);
				View artistLabel2 = trackInfoView.findViewById(R.id.artistLabel2);
				TextView trackArtist = (TextView) trackInfoView.findViewById(R.id.trackArtist);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistLabel1 != null) {
						artistLabel1.setVisibility(View.VISIBLE);
					}
					if (artistLabel2 != null) {
						artistLabel2.setVisibility(View.VISIBLE);
					}
					if (trackArtist != null) {
						trackArtist.setText(trackInfoArtist);
						trackArtist.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistLabel1 != null) {
						artistLabel1.setVisibility(View.GONE);
					}
					if (artistLabel2 != null) {
						artistLabel2.setVisibility(View.GONE);
					}
					if (trackArtist != null) {
						trackArtist.setVisibility(View.GONE);
					}
				}
				View albumLabel1 = trackInfoView.findViewById(R.id.albumLabel1);
				View albumLabel2 = trackInfoView.findViewById(R.id.albumLabel2);
				TextView trackAlbum = (TextView) trackInfoView.findViewById(R.id.trackAlbum);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumLabel1 != null) {
						albumLabel1.setVisibility(View.VISIBLE);
					}
					if (albumLabel2 != null) {
						albumLabel2.setVisibility(View.VISIBLE);
					}
					if (trackAlbum != null) {
						trackAlbum.setText(trackInfoAlbum);
						trackAlbum.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumLabel1 != null) {
						albumLabel1.setVisibility(View.GONE);
					}
					if (albumLabel2 != null) {
						albumLabel2.setVisibility(View.GONE);
					}
					if (trackAlbum != null) {
						trackAlbum.setVisibility(View.GONE);
					}
				}
				View yearLabel1 = trackInfoView.findViewById(R.id.yearLabel1);
				View yearLabel2 = trackInfoView.findViewById(R.id.yearLabel2);
				TextView txtTrackYear = (TextView) trackInfoView.findViewById(R.id.txtTrackYear);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearLabel1 != null) {
						yearLabel1.setVisibility(View.VISIBLE);
					}
					if (yearLabel2 != null) {
						yearLabel2.setVisibility(View.VISIBLE);
					}
					if (txtTrackYear != null) {
						txtTrackYear.setText(trackInfoYear);
						txtTrackYear.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearLabel1 != null) {
						yearLabel1.setVisibility(View.GONE);
					}
					if (yearLabel2 != null) {
						yearLabel2.setVisibility(View.GONE);
					}
					if (txtTrackYear != null) {
						txtTrackYear.setVisibility(View.GONE);
					}
				}
				View shoutcastLabel1 = trackInfoView.findViewById(R.id.shoutcastLabel1);
				View shoutcastLabel2 = trackInfoView.findViewById(R.id.shoutcastLabel2);
				TextView txtTrackShoutcast = (TextView) trackInfoView
						.findViewById(R.id.txtTrackShoutcast);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastLabel1 != null) {
						shoutcastLabel1.setVisibility(View.VISIBLE);
					}
					if (shoutcastLabel2 != null) {
						shoutcastLabel2.setVisibility(View.VISIBLE);
					}
					if (txtTrackShoutcast != null) {
						txtTrackShoutcast.setText(trackInfoShoutcast);
						txtTrackShoutcast.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastLabel1 != null) {
						shoutcastLabel1.setVisibility(View.GONE);
					}
					if (shoutcastLabel2 != null) {
						shoutcastLabel2.setVisibility(View.GONE);
					}
					if (txtTrackShoutcast != null) {
						txtTrackShoutcast.setVisibility(View.GONE);
					}
				}
				View descLabel1 = trackInfoView.findViewById(R.id.descLabel1);
				View descLabel2 = trackInfoView.findViewById(R.id.descLabel2);
				TextView trackDesc = (TextView) trackInfoView.findViewById(R.id.trackDesc);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descLabel1 != null) {
						descLabel1.setVisibility(View.VISIBLE);
					}
					if (descLabel2 != null) {
						descLabel2.setVisibility(View.VISIBLE);
					}
					if (trackDesc != null) {
						trackDesc.setText(trackInfoDescription);
						trackDesc.setVisibility(View.VISIBLE);
						// Posted to the scroll view's queue, so it runs after this method returns
						// and the dialog has been laid out.
						final ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollView);
						if (scrollView != null) {
							scrollView.post(new ScrollToPositionRunnable2(this, scrollView));
						}
					}
				} else {
					if (descLabel1 != null) {
						descLabel1.setVisibility(View.GONE);
					}
					if (descLabel2 != null) {
						descLabel2.setVisibility(View.GONE);
					}
					if (trackDesc != null) {
						trackDesc.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// The lookup source depends on the item. Streams go to ArtworkTask by URL,
			// bundled assets go to a metadata task reading a descriptor from the assets, and
			// anything else goes to a remote task. infoTask holds whichever is running so a cancel
			// or onDestroy can stop it.
			final AudioItem item = pendingInfoItem;
			if (item != null) {
				boolean isStream = item.getTrackType().isStream();
				if (isStream) {
					pendingInfoItem = item;
					ShowTrackInfoCallbackCopy callback = new ShowTrackInfoCallbackCopy(this, item);
					ArtworkTask artworkTask = new ArtworkTask(callback);
					infoTask = artworkTask;
					// The URI goes to the task, which reports through the callback built with the
					// item.
					artworkTask.execute(item.getUri());
				} else {
					pendingInfoItem = item;
					TrackInfoCallback6 callback = new TrackInfoCallback6(this, item);
					if (item.isAsset()) {
						AssetMediaMetadataTask metadataTask = new AssetMediaMetadataTask(callback);
						infoTask = metadataTask;
						try {
							String assetPath = item.getUri();
							// Asset paths are taken relative to the playlist folder when it is
							// set. For example, folder "radio" and URI "a.mp3" open "radio/a.mp3".
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								assetPath = folder + "/" + assetPath;
							}
							// openFd throws IOException when the asset cannot be opened. The catch
							// then clears the lookup state and posts an error runnable instead.
							metadataTask.execute(getAssets().openFd(assetPath));
						} catch (IOException ex) {
							ex.printStackTrace();
							infoTask = null;
							pendingInfoItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoErrorTask(this, item));
							}
						}
					} else {
						RemoteInfoTask remoteInfoTask = new RemoteInfoTask(callback);
						infoTask = remoteInfoTask;
						remoteInfoTask.execute(item.getUri());
					}
				}
			} else {
				// A missing item posts an error toast runnable and records an analytics error
				// event.
				if (handler != null) {
					handler.post(new ShowErrorToastTask2(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
			// The About dialog only needs its ads visibility refreshed on each showing.
			AboutDialog.updateAdsVisibility(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * When an expandable list's screen comes back from being stopped, it is read again. EXPANDED
	 * status runs the expansion again, and SAVED reloads the file with the one-day limit. Any
	 * other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio24205_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ListView listView;
		if (listState != null) {
			listView = getListView();
			// Applied once and then cleared, so later resumes keep the user's current scroll.
			listView.onRestoreInstanceState(listState);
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
	 * The keys written here must match those read in onCreate and onRestoreInstanceState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		// Written only when non-null. onCreate reads a missing key back as null.
		if (pendingInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read only while the info dialog is filled. Otherwise the earlier
		// value is not written again.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollView);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds both services and registers three receivers. Each step is guarded by its flag or
	 * field, so a second onStart without onStop neither binds nor registers twice.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), contextPosition);
		this.playbackSource = PodcastPreferences.getPlaybackSource(this);
		// serviceStarting is set before the bind, so a repeated onStart while the bind is in
		// progress does not bind again.
		if (!serviceConnected && !serviceStarting) {
			serviceStarting = true;
			Intent playIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this,
					AudioService.class);
			playIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(playIntent, audioConnection, BIND_AUTO_CREATE);
		}
		// serviceBound is set by the connection. cacheStarting covers the time before it reports.
		if (!serviceBound) {
			cacheStarting = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}
		if (this.audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioServiceReceiver = new AudioServiceReceiver();
			if (this.audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (this.ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			this.ringtoneReceiver = new SetRingtoneReceiver();
			if (this.ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}
		if (this.playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			this.playlistManagerReceiver = new PlaylistManagerReceiver();
			if (this.playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		// onStop does not clear audioService, so a reference kept from earlier lets the screen
		// update at once.
		updateNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Saves the list if needed, cancels the info task, unbinds both services, unregisters the
	 * three receivers and drops cached views, in that order.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// An expandable list is saved unless the manager is already saving.
		if (playlistExpandable && !Radio24205_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		// Unbinds even when the bind has not reported yet, then clears both flags so onStart binds
		// again.
		if (serviceConnected || serviceStarting) {
			unbindService(audioConnection);
			serviceConnected = false;
			serviceStarting = false;
		}
		if (serviceBound || cacheStarting) {
			unbindService(cacheConnection);
			serviceBound = false;
			cacheStarting = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if(ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if(playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Set to null so the views are looked up again lazily after a restart.
		nowPlayingView = null;
		progressBar = null;
		if (counterView != null) {
			// Removes any pending position update, so it cannot fire while stopped.
			counterView.removeCallbacks(positionRunnable);
		}
		// Hides the spinner and clears any pending request, so a restart does not show a stale
		// one.
		hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		final AudioService audioService = this.audioService;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	static void checkPlaybackState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumeFromPause(Radio24205 radio) {
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Shows the list (and plays its first track once, when asked to) now that the service is bound.
	 */
	static void scrollToCurrentItem(Radio24205 radio) {
		radio.refreshList(radio.getListView());
	}

	/**
	 * Only stops the blinking counter and makes it visible again.
	 */
	static void applyPendingPlaylist(Radio24205 radio) {
		radio.stopBlinking();
	}

	/**
	 * Drops the cache service reference. The context actions then fall back to intents or skip the
	 * step.
	 */
	static void clearCacheState(Radio24205 radio) {
		radio.cacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void resetTrackInfo(Radio24205 radio) {
		radio.infoTask = null;
		radio.pendingInfoItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void refreshTrackInfoState(Radio24205 radio) {
		radio.trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void updateTrackInfoViews(Radio24205 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isProtectedFromEviction(Radio24205 radio, String key) {
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}

	/**
	 * Registered in onStart for the RINGTONE_SET and ERROR broadcasts from SetRingtoneService.
	 */
	class SetRingtoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
			}
		}

	}

	/**
	 * Handles the playlist manager's load, not-loaded, expanded and error broadcasts registered in
	 * onStart.
	 */
	class PlaylistManagerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action)) {
				// playlistCurrent is computed before playlist is replaced. It is true when the
				// service has no list or plays the old one, and then the new list is handed to the
				// service below.
				boolean playlistCurrent = audioService != null && (audioService.getPlaylist() == null || audioService
						.getPlaylist().isSamePlaylist(playlist));
				// The repeat mode is the fixed getRepeatMode value, and the playlist mode is taken
				// from the outgoing list before it is replaced.
				RepeatMode repeatMode = getRepeatMode();
				PlaylistMode playlistMode = getPlaylistMode();
				Playlist updatedPlaylist = Radio24205_PlaylistManager.getPlaylist();
				if (updatedPlaylist != null) {
					playlist = updatedPlaylist;
					playlist.setRepeatMode(repeatMode);
					playlist.setPlaylistMode(playlistMode);
					syncServicePlaylist(playlist);
					refreshList(getListView());
					// A freshly loaded list is saved straight back to the JSON file.
					savePlaylist();
					if (playlistCurrent) {
						audioService.setPlaylist(playlist);
						audioService.refresh();
					}
					isSpeechPlayer();
					hasProgressCounter();
					updateNowPlaying();
					// If the service is paused on this list, the counter starts blinking again.
					if (audioService != null && isPlayingThisPlaylist()
							&& audioService.getState() == PlaybackState.Paused) {
						startBlinking();
					}
					isCacheEnabled();
				}
			} else if ("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				// When no usable saved list exists, the list is rebuilt from the resource arrays
				// through expansion.
				expandPlaylist();
			} else if ("com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {
				boolean playlistCurrent = audioService != null && (audioService.getPlaylist() == null || audioService
						.getPlaylist().isSamePlaylist(playlist));
				RepeatMode repeatMode = getRepeatMode();
				PlaylistMode playlistMode = getPlaylistMode();
				Playlist updatedPlaylist = Radio24205_PlaylistManager.getPlaylist();
				if (updatedPlaylist != null) {
					playlist = updatedPlaylist;
					playlist.setRepeatMode(repeatMode);
					playlist.setPlaylistMode(playlistMode);
					syncServicePlaylist(playlist);
					refreshList(getListView());
					if (playlistCurrent) {
						audioService.setPlaylist(playlist);
						audioService.refresh();
					}
					isCacheEnabled();
				}
				// The spinner is hidden even when the manager delivered no playlist.
				hideRefreshAction();
			} else if (!"com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)
					&& "com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.ERROR".equals(action)) {
				// Only ERROR reaches this branch. The STATUS extra holds a PlaylistStatus name,
				// and valueOf throws on any other string.
				String status = intent
						.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
				if (status != null) {
					PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
					switch (playlistStatus) {
					// Only a failed expansion changes the screen, by hiding the spinner.
					case ERROR_EXPANDING: {
						hideRefreshAction();
					}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Ignores every broadcast while the service is playing a different list or no service is
	 * bound.
	 */
	class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (isPlayingThisPlaylist()) {
				if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
					String playerStateValue = intent
							.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
					int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
					// The STATE extra must be a PlaybackState name. valueOf throws if it is
					// missing or unknown.
					PlaybackState playerState = PlaybackState.valueOf(playerStateValue);
					switch (playerState) {
					// Preparing shows the pause button and the service's now-playing text, and
					// resets the bar and counter to the start.
					case Preparing: {
						if (audioService != null) {
							setStatusText(audioService.getNowPlayingText());
						}
						updatePlayButtons(true);
						stopBlinking();
						if (progressBar != null) {
							progressBar.setProgress(0);
						}
						setCounterText(INITIAL_COUNTER_STRING);
					}
						break;

					case Stopped: {
						resetProgress();
						updatePlayButtons(false);
						stopBlinking();
						// The status is cleared on stop unless it shows the loading text.
						if (statusText != null
								&& !statusText.equals(getString(R.string.loading))) {
							setStatusText("");
						}
					}
						break;

					case Playing: {
						isSpeechPlayer();
						hasProgressCounter();
						updateNowPlaying();
						updatePlayButtons(true);
						stopBlinking();
					}
						break;

					// Paused shows the play button and starts the counter blinking.
					case Paused: {
						updatePlayButtons(false);
						startBlinking();
					}
						break;

					default:
						break;
					}
					// Rows are redrawn after every state change, so each row reflects the new
					// state.
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
					// Without the seek bar only the counter moves. The same SEEK_POSITION value
					// feeds both the bar and TimeFormatter.format.
					if (progressBar != null) {
						int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION",
								0);

						progressBar.setProgress(position);
						setCounterText(TimeFormatter.format(position));
					} else {
						hasProgressCounter();
						int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION",
								0);
						setCounterText(TimeFormatter.format(position));
					}
				} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED"
						.equals(action)) {
					hasNowPlayingText();
					String nowPlaying = intent
							.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
					// Empty text shows the loading string. Otherwise, if the service is stopped
					// and the status is not the loading string, the status is cleared instead.
					if (nowPlaying == null || nowPlaying.length() == 0) {
						nowPlaying = getString(R.string.loading);
					} else if (audioService != null
							&& audioService.getState() == PlaybackState.Stopped
							&& statusText != null && !statusText
							.equals(getString(R.string.loading))) {
						nowPlaying = "";
					}
					setStatusText(nowPlaying);
				} else if (!"com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)
						&& "com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
					String message = intent
							.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");

					if (message != null) {
						setStatusText(message);
					}
				}
			}
		}
	}

	class AudioCacheServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isCacheEnabled();
		}
	}
}
