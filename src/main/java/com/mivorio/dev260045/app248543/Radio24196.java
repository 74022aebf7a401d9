/*
 * A list activity that shows a radio playlist and drives a separately running AudioService through
 * explicit intents, while it reflects the service's state from broadcasts. onCreate builds the
 * screen and either asks Radio24196_PlaylistManager to load the saved list or builds the list
 * straight from resource arrays. The manager's replies come back through the playlist manager
 * receiver, and lists pass between the two through the manager's static getPlaylist and
 * setPlaylist. onStart binds the audio and cache services and registers three receivers, and
 * onStop undoes each of these. The receivers and helper objects are constructed with this activity
 * and work through its package-visible fields and the static helpers at the end.
 */
package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class Radio24196 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Preferences file holding PLAYLIST_MODE and REPEAT_MODE as enum names. getPlaylistMode and
	 * the repeat button read it; setPlaylistMode and setRepeatMode write it.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	private static final String PLAYLIST = "PLAYLIST";

	private static final String TAG = "AudioActivity";

	private static final String INITIAL_COUNTER_STRING = "0:00";
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	/**
	 * Category passed to every Analytics.trackEvent call in this class and to startSession.
	 */
	private static final String ACTIVITY_TYPE = "Radio";
	
	/**
	 * Dialog ids used with showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	/**
	 * Context menu group ids. onCreateContextMenu adds items with one of these as the group and
	 * the list row as the item id, and onContextItemSelected switches on the group.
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
	 * Sent as the PLAYER_TYPE extra to the service and also passed to setVolumeControlStream in
	 * onCreate.
	 */
	private static final int mPlayerType = 3;
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static final String LIST_STATE = "listState";
	/**
	 * One day: 1000 * 60 * 60 * 24 = 86,400,000 milliseconds, the largest age a saved playlist may
	 * have when it is loaded on a fresh start or in onRestart.
	 */
	static final long MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24;

	private static boolean enabled = true;
	
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper.getThemeId only while it
	 * is still -1.
	 */
	int actionBarStyle = -1;
	private static ThemeHelper themeHelper = new ThemeHelper();

	private Radio24196$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Set by refreshCacheStatus; onStop cancels it and clears the reference.
	 */
	private Radio24196CacheRefreshTask cacheRefreshTask;
	
	/**
	 * Content of the track info dialog. It is saved in onSaveInstanceState and read back in
	 * onCreate so the dialog survives recreation, and onPrepareDialog hides each section whose
	 * string is null or empty.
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
	 * Item whose info is being looked up. It is non-null while a lookup is pending and is saved as
	 * GettingTrackInfo, so onCreate can tell that a lookup was interrupted.
	 */
	AudioItem pendingTrackItem;
	/**
	 * The running lookup task; onDestroy cancels it, and the error path in onPrepareDialog clears
	 * it.
	 */
	Cancellable trackInfoTask;
	
	/**
	 * True when the resource list can be expanded. It decides whether onCreate loads or builds the
	 * list, whether onRestart reloads it and whether onStop saves it.
	 */
	private boolean playlistExpandable;
	
	/**
	 * bindList consumes this: it plays track 0 when the service is idle or active on another list,
	 * and then clears the flag whether or not anything played.
	 */
	boolean startFirstTrack;

	private boolean retainingInstance;

	/**
	 * List scroll state taken in onSaveInstanceState, read back in onRestoreInstanceState and
	 * applied once in onResume.
	 */
	private Parcelable listState;

	/**
	 * refreshMenuItem exists only after onCreateOptionsMenu. A spinner request made before that is
	 * kept in startProgressWhenReady and applied once the menu is built, and refreshActionNeeded
	 * decides whether the refresh item is kept at all.
	 */
	private MenuItem refreshMenuItem;
	private boolean startProgressWhenReady;
	private boolean refreshActionNeeded;

	/**
	 * True while the track info dialog is shown. It is saved across recreation and, when set,
	 * makes onCreate load the saved list with a maximum age of 0.
	 */
	boolean showingTrackInfo;

	/**
	 * Added to list rows to get playlist indices. Nothing in this class assigns it, so it stays 0
	 * and a row number equals its track index.
	 */
	private int playlistOffset;

	/**
	 * The list shown on screen, which need not be the list the service is playing;
	 * isActivePlaylist compares the two.
	 */
	Playlist playlist;

	CacheManager cacheManager;

	/**
	 * Looked up lazily by resetProgress and nulled in onStop, so it is found again after a
	 * restart.
	 */
	SeekBar seekBar;

	/**
	 * Looked up lazily by setTimeText; stopCounter and refreshPlayerUi do nothing with it until
	 * that lookup has happened.
	 */
	TextView timeView;

	private TextView statusView;

	private ImageView artworkView;

	private ImageButton playButton;

	private ImageButton pauseButton;

	private ImageButton stopButton;

	/**
	 * Last text given to setStatusText, kept even when the status view is missing and saved as
	 * StatusText.
	 */
	String statusText;

	AudioService audioService;
	private Radio24196$AudioServiceReceiver audioServiceReceiver;
	/**
	 * Tested before binding the cache service: onStart binds only while it is false, and onStop
	 * unbinds when it or cacheBinding is set and then clears both.
	 */
	boolean serviceReady;
	AudioCacheService cacheService;
	private Radio24196$SetRingtoneReceiver ringtoneReceiver;
	private PlaybackSource playbackSource = PlaybackSource.STREAM;
	/**
	 * One toast reused by showToast, so a quick series of messages replaces the text on one toast
	 * instead of queuing several.
	 */
	private Toast toast = null;

	/**
	 * bound and binding together stop onStart from calling bindService twice. playTrack and
	 * onStart set binding; onStop unbinds and clears both, also while a bind is pending.
	 */
	boolean bound = false;
	private boolean binding = false;
	/**
	 * Set when the cache bind is requested, so onStop also unbinds while that bind is still
	 * pending.
	 */
	private boolean cacheBinding = false;

	/**
	 * Switches for the context menu entries and the share action provider. With these values the
	 * context menu offers only Track info and Share, and onCreateOptionsMenu removes the share
	 * item.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareInMenu = false;
	boolean unusedFlag = false;

	/**
	 * Bound to the thread that creates the activity; onPrepareDialog posts its error runnables
	 * through it instead of running them during dialog preparation.
	 */
	private final Handler handler = new Handler();

	private int rotation = -1;

	private ServiceConnection serviceConnection = new RadioBServiceConnection(this);

	private ServiceConnection cacheConnection = new RadioBCacheConnection(this);

	/**
	 * Started by startCounter for a paused player, and stopped by stopCounter and onDestroy.
	 */
	RepeatingTask repeatingTask = new RepeatingTask(new RadioBBlinkRunnable(this));

	/**
	 * refreshPlayerUi posts this on timeView one second later while the service is playing; onStop
	 * removes it.
	 */
	Runnable counterRunnable = new RadioBProgressRunnable(this);

	/**
	 * Format the title to be shown.
	 * @param item the AudioItem
	 * @return the formatted title
	 */
	private String formatTitle(AudioItem item)
	{
		String title = "";

		if (item != null)
		{
			title = item.getTitle();
			// An untitled item falls back to its URI, or to an empty string. Album, artist and
			// year are then ignored and no URI is appended.
			if (title == null || title.length() <= 0)
			{
				if (item.getUri() != null && item.getUri().length() > 0)
				{
					title = item.getUri();
				}
				else
				{
					title = "";
				}
			}
			else
			{
				String visibleType = item.getAlbum();
				String audience = item.getArtist();
				String cc = item.getYear();

				boolean hasVisibleType = visibleType != null && visibleType.length() > 0;
				boolean hasAudience = audience != null && audience.length() > 0;
				boolean hasCountryCode = cc != null && cc.length() > 0;

				if (hasVisibleType || hasAudience || hasCountryCode)
				{
					// Add one or more of visible type, audience, and country code in parentheses,
					// separated with commas between the items that are present. Example:
					// "This is a title (Visible, Audience, UK)"
					title += " (";

					// Example: album "Live", no artist and year "1999" give "Title (Live, 1999)",
					// while a year alone gives "Title (1999)".
					if (hasVisibleType)
					{
						title += visibleType;

						if (hasAudience)
						{
							title += ", " + audience;
						}

						if (hasCountryCode)
						{
							title += ", " + cc;
						}
					}
					else if (hasAudience)
					{
						title += audience;

						if (hasCountryCode)
						{
							title += ", " + cc;
						}
					}
					else if (hasCountryCode)
					{
						title += cc;
					}

					title += ")";
				}
				if (item.isRemote())
				{
					// For podcasts, append the item's URI to the title
					if (title.length() > 0)
					{
						title += " ";
					}

					title += item.getUri();
				}
			}
		}

		// The result always passes through the share_string format, with the built title as its
		// one argument.
		return getString(R.string.share_string, title);
	}
	
	/**
	 * Checks, in order, that external storage is mounted, a playlist exists, the index is valid,
	 * the track is not a stream and, for phone ringtones, that the device has telephony. Each
	 * failed check shows a toast; on success the item, folder and type go to SetRingtoneService.
	 * type must be one of the three RingtoneManager types, because ringtoneLabel throws for any
	 * other value on the error paths.
	 */
	private void setRingtone(int position, int type)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				AudioItem item = null;
				if (playlist.isValidIndex(position))
				{
					item = playlist.getItem(position);
				}
				if (item != null)
				{
					if (item.getTrackType().isStream())
					{
						Toast.makeText(this, getString(R.string.cant_use_stream_as_ringtone, ringtoneLabel(type)), Toast.LENGTH_LONG)
								.show();
					}
					else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, R.string.no_telephony_ringtone, Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);

						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.no_track_selected_for_options, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, (R.string.no_tracks), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.no_external_storage, ringtoneLabel(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Load the (saved) playlist.
	 * @param maxAge the maximum allowable age of the saved playlist
	 */
	private void loadPlaylist(long maxAge)
	{
		// Returns at once after starting the manager with the LOAD action and the fixed file name;
		// the receiver's PLAYLIST_LOADED branch takes up the result.
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.action.LOAD", null, this,
				Radio24196_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24196_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Points the list adapter at the current playlist, creating a PlaylistAdapter on the first
	 * call, then restores the scroll position and may start track 0. Nothing happens when listView
	 * is null.
	 */
	void bindList(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_item));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			// Restore last displayed item
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				final int index = prefs.getInt("listIndex", 0);
				final int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			if (startFirstTrack && playlist != null && audioService != null)
			{
				boolean isActivePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Plays track 0 only when the service is idle, or when it is active on a different
				// list, so a list already playing is not restarted.
				if (audioService.isIdle() || (audioService.isActive() && !isActivePlaylist))
				{
					playTrack(0);
				}
				startFirstTrack = false;
			}
		}
	}

	/**
	 * Sets the mode on both the shown list and the service's list, which can be different objects,
	 * then persists the mode name. A null or empty message, as passed by the options menu, shows
	 * no toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
		}
		if (audioService != null)
		{
			Playlist currentPlaylist = audioService.getPlaylist();
			if (currentPlaylist != null)
			{
				currentPlaylist.setPlaylistMode(mode);
			}
		}

		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(PLAYLIST_MODE, mode.name());

				editor.commit();
			}
		}

		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/**
	 * Same pattern as setPlaylistMode. The persisted REPEAT_MODE is what the repeat button reads
	 * to choose the next mode.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}

		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(REPEAT_MODE, mode.name());

				editor.commit();
			}
		}

		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			// Created once with empty text; later calls only replace its text and show it again.
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Play and the R.id.ff_button button are toggled against each other. When visible is true and
	 * this list is the active one, play is GONE and ff_button VISIBLE; otherwise the reverse.
	 * Example: Playing calls updateButtons(true) and shows ff_button, while Paused calls
	 * updateButtons(false) and shows play.
	 */
	void updateButtons(boolean visible)
	{
		boolean visibleAndActive = visible && isActivePlaylist();

		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		if (playButton != null)
		{
			if (visibleAndActive)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.ff_button);
		}
		if (pauseButton != null)
		{
			if (visibleAndActive)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Whether the given URI has already been downloaded into the audio cache.
	 */
	boolean isCached(String uri)
	{
		// True only when the cache service is bound, uri is non-empty and the file at the
		// service's local path for it exists.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Moves the shown list to position, hands that list to the service and sends the play action
	 * with the index as TRACK_INDEX.
	 */
	void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}
		// The item is read through the adapter, so bindList must have set one before this runs.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null)
		{
			// Without a bound service nothing is started, although the playlist's current index
			// has already moved.
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);

				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
				startService(intent);
				// Nulling statusView makes the next refreshPlayerUi take the status text from the
				// service again, since it only does that while statusView is null.
				statusView = null;

				// When already bound the UI is refreshed at once; otherwise the play intent is
				// also used to bind.
				if (!bound)
				{
					binding = true;
					bindService(intent, serviceConnection, BIND_AUTO_CREATE);
				}
				else
				{
					refreshPlayerUi();
				}
			}
		}
	}

	/**
	 * Hand the given playlist to the audio service, keeping the track the service is currently on.
	 */
	void syncServicePlaylist(Playlist newList)
	{
		if (audioService != null && newList != null)
		{
			Playlist currentList = audioService.getPlaylist();
			if (currentList != null)
			{
				Playlist.prepare();
				// When currentList.isIdentical(playlist) is true, the index search is skipped and
				// only the playback state is copied.
				if (!currentList.isIdentical(playlist))
				{
					// A different playlist in the service is left alone: the method returns before
					// setPlaylist is called.
					if (!currentList.isSamePlaylist(newList))
					{
						return;
					}
					// The service's index is kept if the new list has the same item there.
					// Otherwise the service's current item is looked up in the new list, first by
					// equality and then by URI. Example: the service is at index 3 playing X and
					// the new list holds X at 5, so the new list's index becomes 5. If nothing is
					// found (-1), the new list keeps its own index.
					int position = currentList.getCurrentIndex();
					if (!newList.isValidIndex(position) || !AudioItem.isSame(newList.getItem(position), audioService.getCurrentItem()))
					{
						AudioItem playerItem = audioService.getCurrentItem();
						if (playerItem != null)
						{
							position = newList.indexOf(playerItem);
							if (position == -1)
							{
								position = newList.indexOfUri(playerItem.getUri());
							}
						}
						else
						{
							position = -1;
						}
					}
					if (newList.isValidIndex(position))
					{
						newList.setCurrentIndex(position);
					}
				}
				newList.setPlaybackState(audioService.getState());
			}
			// setPlaylist is always followed by refresh in this class; keep the two calls
			// together.
			audioService.setPlaylist(newList);
			audioService.refresh();
		}
	}

	void setTimeText(String timeText)
	{
		// Looked up once and cached; a layout without time_view is ignored.
		if (timeView == null)
		{
			timeView = (TextView) findViewById(R.id.time_view);
		}
		if (timeView != null)
		{
			timeView.setText(timeText);
		}
	}

	private boolean hasTelephony()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as telephony being present, so only PHONE_TYPE_NONE
		// rules out phone ringtones.
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private String ringtoneLabel(int type)
	{
		String label;
		// Maps the three RingtoneManager types to labels; any other value throws
		// IllegalArgumentException.
		switch (type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.phone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.notification);
			break;
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.alarm);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return label;
	}

	void setStatusText(String status)
	{
		// Stored before the view lookup, so the text is kept for onSaveInstanceState even when
		// status_view is absent.
		statusText = status;
		if (statusView == null)
		{
			statusView = (TextView) findViewById(R.id.status_view);
		}
		if (statusView != null)
		{
			statusView.setText(status);
		}
	}

	/**
	 * Publishes a playlist built with name, modes and owner (no resource arrays) through the
	 * manager's static setPlaylist, then starts the EXPAND action with the resource array ids and
	 * SAVE_AFTER_EXPANDING set. The spinner shown here is hidden by the receiver on
	 * PLAYLIST_EXPANDED or ERROR_EXPANDING.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio24196_PlaylistManager.class);
		
		Playlist tempList = new PlaylistBuilder(this).setName("Radio24196/radio_playlist_248543_260045_24196")
				.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		if (tempList != null)
		{
			Radio24196_PlaylistManager.setPlaylist(tempList);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.audio_list_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.audio_list_titles);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.audio_list_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.audio_list_track_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24196_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else
		{
			Toast.makeText(this, R.string.no_playlist_expanded, Toast.LENGTH_LONG).show();
			bindList(getListView());
		}
	}

	/**
	 * Order of precedence: the shown list, then the service, then the saved PLAYLIST_MODE
	 * preference with SEQUENTIAL as its default. valueOf throws if the stored name is not a
	 * PlaylistMode constant.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode mode = null;
		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getPlaylistMode();
			}
			else
			{
				mode = PlaylistMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name()));
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its pixel offset so that bindList can restore the scroll
	 * with setSelectionFromTop; an empty list view stores a top of 0. The player state and current
	 * index are also written when a playlist exists.
	 */
	private void savePosition()
	{
		final int index = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		final int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * The test the receivers and UI methods share: this screen's list is the list the service is
	 * playing. It is false whenever either is null.
	 */
	final boolean isActivePlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	void stopCounter()
	{
		// Does nothing until timeView has been looked up; otherwise it stops the task and leaves
		// the time view visible.
		if (repeatingTask != null && timeView != null)
		{
			repeatingTask.stop();
			timeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * While the service is active, shares the now-playing text (unless it is empty or the stopped
	 * title) followed by the URI of a remote current item. Otherwise it formats the shown list's
	 * current item. If both give nothing, the app name is shared. The result is a text/plain
	 * ACTION_SEND intent.
	 */
	private Intent createShareIntent()
	{
		Intent intent;
		String title = "";
		if (audioService != null && audioService.isActive())
		{
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.title_stopped)))
			{
				title = getString(R.string.share_string, nowPlaying);
			}

			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null)
			{
				if (currentItem.isRemote())
				{
					if (title.length() > 0)
					{
						title += " ";
					}
					title += currentItem.getUri();
				}
			}
		}
		else
		{
			if (playlist != null && playlist.getCurrentIndex() != -1)
			{
				title = formatTitle(playlist.getCurrentItem());
			}
		}
		if (title.length() == 0)
		{
			title = getString(R.string.share_string, ActionBarHelper.getAppName(this, actionBarStyle));
		}

		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title);

		return intent;
	}

	private void showRefreshProgress()
	{
		// Swaps in refresh_button_layout when the menu item exists; otherwise it only flags the
		// request for onCreateOptionsMenu.
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.refresh_button_layout);
			startProgressWhenReady = false;
		}
		else
		{
			startProgressWhenReady = true;
		}
	}

	void resetProgress()
	{
		// Used for the Stopped state: the seek bar is looked up if needed and set to 0, and the
		// time shows 0:00.
		if (seekBar == null)
		{
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setTimeText(INITIAL_COUNTER_STRING);
	}

	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		// Also clears the deferred request, so a spinner asked for before the menu existed is not
		// shown later.
		startProgressWhenReady = false;
	}

	final void refreshPlayerUi()
	{
		// Works only for the active list. It sets the status text, the time and the buttons, and
		// schedules counterRunnable while playing. A position of -1 shows 0:00.
		if (audioService != null && isActivePlaylist())
		{
			if (audioService.isActive())
			{
				// The status is taken from the service only while statusView is null, which
				// playTrack and onStop bring about.
				if (statusView == null)
				{
					setStatusText(audioService.getNowPlayingText());
				}

				final int pos = audioService.getPosition();
				if (pos != -1)
					setTimeText(TimeFormatter.format(pos));
				else
					setTimeText(INITIAL_COUNTER_STRING);

				if (audioService.isPlaying())
				{
					if (timeView != null)
					{
						timeView.postDelayed(counterRunnable, 1000);
					}
				}
			}
			else
			{
				setTimeText(INITIAL_COUNTER_STRING);
			}
			updateButtons(audioService.isPlaying());
		}
	}

	/**
	 * Persist the playlist.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.action.SAVE", null, this,
				Radio24196_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24196_playlist.json");
		// The list is handed over through the static setPlaylist rather than as an intent extra,
		// and it is set before the service is started.
		Radio24196_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	void startCounter()
	{
		if (repeatingTask != null)
		{
			repeatingTask.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Dispatches the player buttons. Each service command is an explicit intent to the service's
	 * own class, carrying the action the service reports.
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			switch (view.getId())
			{
			// Play hands over the shown list first, then plays its current index, or 0 without a
			// list.
			case R.id.play_button:
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24196");
				}
				break;
			case R.id.ff_button:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.stop_button:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				break;
			// Previous and next go to the service only for the active list. Otherwise only the
			// shown list's position moves and the rows are redrawn, and nothing plays.
			case R.id.rewind_button:
				if (isActivePlaylist())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.seek_button:
				if (isActivePlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.shuffle_button:
				// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.tracks_shuffled));
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.tracks_not_shuffled));
				}
				break;
			case R.id.repeat_button:
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again, using the stored preference
				// (default OFF) as the current mode. valueOf throws on an unknown stored name.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
				
				switch (repeatMode)
				{
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_one_track));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_tracks));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.not_repeat));
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * Item ids are list rows set by onCreateContextMenu, and group ids are the actions. Known
	 * groups report the item as handled even when their action was skipped; unknown groups go to
	 * super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled = false;

		int position = item.getItemId();

		if (position != -1) // We have a menu item set
		{
			// Converts the row to a playlist index; with playlistOffset at 0 the two are equal.
			position += playlistOffset;

			switch (item.getGroupId())
			{
				case ID_CONTEXT_MENU_RINGTONE :
					if (ringtoneEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					handled = true;
					break;
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND :
					if (notificationEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					handled = true;
					break;
				case ID_CONTEXT_MENU_ALARM_SOUND :
					if (alarmEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					handled = true;
					break;
				case ID_CONTEXT_MENU_STREAM :
					playTrack(position);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24196");
					handled = true;
					break;
				case ID_CONTEXT_MENU_PLAY :
					playTrack(position);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24196");
					handled = true;
					break;
				case ID_CONTEXT_MENU_PAUSE :
					// Pause and stop act only when the row is the current track of the active
					// list.
					if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
					{
						audioService.refresh();

						audioService.setAutoPlay(false);

						Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
					handled = true;
					break;
				case ID_CONTEXT_MENU_STOP :
					if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
					{
						audioService.refresh();

						audioService.setAutoPlay(false);

						Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
					handled = true;
					break;
				// For the playing row the service rewinds. In that case, and for any other row
				// when the cache service is bound, the row's cache priority is set to 0 by URI and
				// the rows are redrawn. With no cache service and a row that is not playing,
				// nothing happens.
				case ID_CONTEXT_MENU_REWIND :
					if (audioService != null && playlist != null)
					{
						boolean updateList = false;
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
						{
							audioService.refresh();

							audioService.setAutoPlay(false);

							audioService.rewind();

							if (cacheService != null)
							{
								cacheService.setPriority(playlist.getUri(position), 0);
							}
							
							updateList = true;
						}
						else if (cacheService != null)
						{
							cacheService.setPriority(playlist.getUri(position), 0);

							updateList = true;
						}
						if (updateList)
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					handled = true;
					break;
				case ID_CONTEXT_MENU_TRACK_INFO :
					if (playlist != null)
					{
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null)
						{
							item2.getTrackType().isStream();
							// Kept for onPrepareDialog, which starts the lookup when the progress
							// dialog is prepared.
							pendingTrackItem = item2;
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					handled = true;
					break;
				// Only downloadable, non-stream items are handled. The bound cache service is used
				// when present; otherwise an explicit DOWNLOAD intent is sent with AUTOPLAY true.
				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY :
					if (playlist != null)
					{
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null && item2.isDownloadable())
						{
							if (!item2.getTrackType().isStream()) // URI
							{
								if (cacheService != null)
								{
									cacheService.download(item2.getUri(), false, true);
								}
								else
								{
									Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
									intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
									startService(intent);
								}
								Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24196");
							}
						}
					}
					handled = true;
					break;
				// Same as download-and-play, but with autoplay false on both paths.
				case ID_CONTEXT_MENU_DOWNLOAD :
					if (playlist != null)
					{
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null && item2.isDownloadable())
						{
							if (!item2.getTrackType().isStream()) // URI
							{
								if (cacheService != null)
								{
									cacheService.download(item2.getUri(), false, false);
								}
								else
								{
									Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
									intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					handled = true;
					break;
				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD :
					if (playlist != null && cacheService != null)
					{
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null)
						{
							cacheService.cancelDownload(item2.getUri());
						}
					}
					handled = true;
					break;
				// Removes the cached copy, through the bound cache service or an explicit DELETE
				// intent when it is not bound.
				case ID_CONTEXT_MENU_DELETE :
					if (playlist != null)
					{
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null)
						{
							if (cacheService != null)
							{
								cacheService.deleteCachedFile(item2.getUri());
							}
							else
							{
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
								startService(intent);
							}
						}
					}
					handled = true;
					break;
				// Shares the row's item as text/plain through formatTitle; toasts report a missing
				// item or a missing list.
				case ID_CONTEXT_MENU_SHARE :
					if (shareEnabled)
					{
						Intent intent = null;
						if (playlist != null)
						{
							AudioItem item2 = playlist.getItem(position);
							if (item2 != null)
							{
								String title = formatTitle(item2);
								if (title.length() == 0)
								{
									title = getString(R.string.share_string, ActionBarHelper.getAppName(this, actionBarStyle));
								}

								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, title);
							}
							else
							{
								Toast.makeText(this, R.string.no_track_selected_for_options, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
						}

						if (intent != null)
						{
							startActivity(intent);
						}
					}
					handled = true;
					break;
				default :
					return super.onContextItemSelected(item);
			}
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		boolean restoringTrackInfo;
		final ActionBar actionBar;
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ep2final);
		// The status view is inflated from the stub as player_status_view. setInflatedId(-1) makes
		// the stub assign no new id, so status_view keeps its layout id and setStatusText can find
		// it.
		ViewStub stub = (ViewStub) findViewById(R.id.radiostatus_view_stub);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.player_status_view);
			stub.setInflatedId(-1);
			View inflated = stub.inflate();
			if (inflated == null)
			{
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView statusView = (TextView) inflated.findViewById(R.id.status_view);
				if (statusView != null)
				{
					// If ColorParser rejects the value, the view keeps the color its layout gives
					// it.
					try
					{
						statusView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{
					}
				}
			}
		}

		// Only play, ff_button and stop are wired to onClick here; updateButtons repeats the same
		// lazy lookup.
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.ff_button);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}

		if (stopButton == null)
		{
			stopButton = (ImageButton) findViewById(R.id.stop_button);
		}
		if (stopButton != null)
		{
			stopButton.setOnClickListener(this);
		}

		Analytics.init(this);

		if (actionBarStyle == -1)
		{
			actionBarStyle = ActionBarHelper.getThemeId(this);
		}
		actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, actionBarStyle);
		}

		ListView listView = getListView();
		// Long-pressing a row opens onCreateContextMenu.
		registerForContextMenu(listView);

		artworkView = (ImageView) findViewById(R.id.artwork_view);
		if (artworkView != null)
		{
			ImageLoader.loadImage(artworkView, getResources(), R.drawable.podcast);
		}

		View divider = findViewById(R.id.divider);
		if (divider != null)
		{
			divider.setBackgroundColor(0x7f333333);
		}

		// Restore saved state
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			restoringTrackInfo = pendingTrackItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				setStatusText(statusText);
			}

			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
		{
			restoringTrackInfo = false;
		}

		// Load the playlist
		startFirstTrack = false;
		// When the manager is idle, an expandable list is loaded from the saved file; otherwise
		// the list is built from the resources and bound at once.
		if (!Radio24196_PlaylistManager.isRunning(this))
		{
			playlistExpandable = Playlist.isExpandable(this, R.array.audio_list_track_types, R.array.audio_list_files);
			if (playlistExpandable)
			{
				refreshActionNeeded = true;

				// A fresh start accepts a saved list up to one day old; while track info is being
				// restored the maximum age is 0.
				loadPlaylist(!showingTrackInfo && !restoringTrackInfo ? MAX_AGE_MILLISECS : 0);
			}
			else
			{
				// Playlist is not expandable, so build it directly from the resources
				playlist = new PlaylistBuilder(this)
						.setName("Radio24196/radio_playlist_248543_260045_24196")
						.setResources(this, R.array.audio_list_files, R.array.audio_list_titles, R.array.audio_list_descriptions, R.array.audio_list_track_types).setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
						.setOwner(getClass().getName()).build();

				bindList(listView);
			}
		}
		else
		{
			// The manager is busy: a fresh start only recomputes the flags, and a running
			// expansion shows the spinner.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.audio_list_track_types, R.array.audio_list_files);
				refreshActionNeeded = playlistExpandable;
			}
			if (Radio24196_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}

		setVolumeControlStream(mPlayerType);

		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
			rotation = display.getRotation();
		}
	}

	/**
	 * Items carry the row position, not the playlist index, as their id, and onContextItemSelected
	 * adds playlistOffset back. Without a playlist or a valid index the menu stays empty. The
	 * phone ringtone entry also requires telephony.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		int position = info.position + playlistOffset;
		if (playlist != null && playlist.isValidIndex(position))
		{
			AudioItem item = playlist.getItem(position);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.no_title_file_error);
			}
			if (ringtoneEnabled && hasTelephony())
			{
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_as_phone_ringtone);
			}
			if (notificationEnabled)
			{
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_as_notification_sound);
			}
			if (alarmEnabled)
			{
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_as_alarm_sound);
			}
			if (shareEnabled)
			{
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share);
			}
		}
	}

	/**
	 * Track info inflates track_details into trackInfoView for each new dialog; showTrackInfo
	 * removes the dialog so the next show rebuilds it. Getting-info is an indeterminate progress
	 * dialog with a Radio24196CancelListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		AlertDialog.Builder builder;

		switch (id)
		{
			case DIALOG_TRACK_INFO :
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.track_details, null);
				builder = new AlertDialog.Builder(this).setTitle(R.string.menu_track_info).setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new RadioBClickListener(this)).setOnCancelListener(new RadioBCancelListener(this));
				dialog = builder.create();
				break;
			case DIALOG_GETTING_TRACK_INFO :
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);

				progressDialog.setOnCancelListener(new Radio24196CancelListener(this));
				break;
			case DIALOG_ABOUT :
				dialog = AboutDialog.create2(this);
				break;
			default :
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * The share item is kept only when shareInMenu is set. The refresh item is kept only when
	 * refreshActionNeeded is set, and a spinner request deferred until now is applied here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item;

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_menu, menu);
		if (shareInMenu)
		{
			item = menu.findItem(R.id.share);
			if (item != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
				if (actionProvider != null)
				{
					actionProvider.a("share_history.xml");
					Intent shareIntent = createShareIntent();
					actionProvider.a(shareIntent);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		if (refreshActionNeeded)
		{
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady)
			{
				showRefreshProgress();
			}
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any pending lookup, drops the service reference and stops the repeating task; the
	 * artwork view's drawables are cleared and the view is released.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService audioService = this.audioService;
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackItem = null;
		this.audioService = null;
		if (repeatingTask != null)
		{
			repeatingTask.stop();
		}
		
		if (artworkView != null)
		{
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Row plus offset gives the track; negative results start nothing but still reach super.
		int trackPosition = position + playlistOffset;
		if (trackPosition >= 0)
		{
			playTrack(trackPosition);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24196");
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		int itemId = item.getItemId();
		switch (itemId)
		{
			case R.id.refresh:
				// The scroll position is saved before expanding so bindList can restore it once
				// the new list arrives.
				savePosition();
				expandPlaylist();
				handled = true;
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24196");
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
				break;
			case R.id.stop_button:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				handled = true;
				break;
			case R.id.share:
				// Share via a plain menu item
				startActivity(createShareIntent());
				handled = true;
				break;
			case R.id.menu_sleep:
				if (playlist != null)
				{
					AudioService audioService2 = audioService;
				}
				Toast.makeText(this, R.string.sleep_timer_not_available, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			case R.id.menu_shuffle_tracks:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				break;
			case R.id.menu_unshuffle_tracks:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				break;
			case R.id.menu_repeat_all_tracks:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			case R.id.menu_repeat_one_track:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			case R.id.menu_do_not_repeat_tracks:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			default:
				break;
		}

		// Items not handled here go first to ActionBarHelper, then to super.
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The scroll position is saved each time the activity leaves the foreground, for bindList
		// to restore.
		savePosition();

		retainingInstance = false;
	}

	/**
	 * For track info, fills each section (title, artist, album, year, shoutcast, description) and
	 * hides label, divider and value together when a string is null or empty. For getting-info,
	 * starts a lookup chosen by item type: ArtworkTask for streams, AssetMediaMetadataTask for
	 * assets, RemoteInfoTask for the rest.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.details_title_view);
				if (titleView != null)
				{
					// A missing title falls back to the track_info_title string.
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0)
					{
						titleView.setText(getString(R.string.track_info_title));
					}
					else
					{
						titleView.setText(trackInfoTitle);
					}
				}

				View artistLabel = trackInfoView.findViewById(R.id.artist_label);
				View artistDivider = trackInfoView.findViewById(R.id.artist_divider);
				TextView artistView = (TextView) trackInfoView.findViewById(R.id.artist_details_view);
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0)
				{
					if (artistLabel != null)
					{
						artistLabel.setVisibility(View.GONE);
					}
					if (artistDivider != null)
					{
						artistDivider.setVisibility(View.GONE);
					}
					if (artistView != null)
					{
						artistView.setVisibility(View.GONE);
					}
				}
				else
				{
					if (artistLabel != null)
					{
						artistLabel.setVisibility(View.VISIBLE);
					}
					if (artistDivider != null)
					{
						artistDivider.setVisibility(View.VISIBLE);
					}
					if (artistView != null)
					{
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				}

				View albumLabel = trackInfoView.findViewById(R.id.album_label);
				View albumDivider = trackInfoView.findViewById(R.id.album_divider);
				TextView albumView = (TextView) trackInfoView.findViewById(R.id.album_details_view);
				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0)
				{
					if (albumLabel != null)
					{
						albumLabel.setVisibility(View.GONE);
					}
					if (albumDivider != null)
					{
						albumDivider.setVisibility(View.GONE);
					}
					if (albumView != null)
					{
						albumView.setVisibility(View.GONE);
					}
				}
				else
				{
					if (albumLabel != null)
					{
						albumLabel.setVisibility(View.VISIBLE);
					}
					if (albumDivider != null)
					{
						albumDivider.setVisibility(View.VISIBLE);
					}
					if (albumView != null)
					{
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				}

				View yearLabel = trackInfoView.findViewById(R.id.year_label);
				View yearDivider = trackInfoView.findViewById(R.id.year_divider);
				TextView yearView = (TextView) trackInfoView.findViewById(R.id.year_details_view);
				if (trackInfoYear == null || trackInfoYear.length() <= 0)
				{
					if (yearLabel != null)
					{
						yearLabel.setVisibility(View.GONE);
					}
					if (yearDivider != null)
					{
						yearDivider.setVisibility(View.GONE);
					}
					if (yearView != null)
					{
						yearView.setVisibility(View.GONE);
					}
				}
				else
				{
					if (yearLabel != null)
					{
						yearLabel.setVisibility(View.VISIBLE);
					}
					if (yearDivider != null)
					{
						yearDivider.setVisibility(View.VISIBLE);
					}
					if (yearView != null)
					{
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				}

				View shoutcastLabel = trackInfoView.findViewById(R.id.shoutcast_label);
				View shoutcastDivider = trackInfoView.findViewById(R.id.shoutcast_divider);
				TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.shoutcast_details_view);
				if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0)
				{
					if (shoutcastLabel != null)
					{
						shoutcastLabel.setVisibility(View.GONE);
					}
					if (shoutcastDivider != null)
					{
						shoutcastDivider.setVisibility(View.GONE);
					}
					if (shoutcastView != null)
					{
						shoutcastView.setVisibility(View.GONE);
					}
				}
				else
				{
					if (shoutcastLabel != null)
					{
						shoutcastLabel.setVisibility(View.VISIBLE);
					}
					if (shoutcastDivider != null)
					{
						shoutcastDivider.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null)
					{
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				}

				View descriptionLabel = trackInfoView.findViewById(R.id.description_label);
				View descriptionDivider = trackInfoView.findViewById(R.id.description_divider);
				TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_details_view);
				if (trackInfoDescription == null || trackInfoDescription.length() <= 0)
				{
					if (descriptionLabel != null)
					{
						descriptionLabel.setVisibility(View.GONE);
					}
					if (descriptionDivider != null)
					{
						descriptionDivider.setVisibility(View.GONE);
					}
					if (descriptionView != null)
					{
						descriptionView.setVisibility(View.GONE);
					}
				}
				else
				{
					if (descriptionLabel != null)
					{
						descriptionLabel.setVisibility(View.VISIBLE);
					}
					if (descriptionDivider != null)
					{
						descriptionDivider.setVisibility(View.VISIBLE);
					}
					if (descriptionView != null)
					{
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.track_details_view);
						if (sv != null)
						{
							// Posted to the ScrollView's queue rather than run during dialog
							// preparation.
							sv.post(new Radio24196ScrollRunnable(this, sv));
						}
					}
				}
			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			AudioItem item = pendingTrackItem;

			if (item != null)
			{
				if (item.getTrackType().isStream()) // Stream
				{
					pendingTrackItem = item;
					RadioBTrackInfoListener artworkCallback = new RadioBTrackInfoListener(this, item);
					ArtworkTask task = new ArtworkTask(artworkCallback);
					trackInfoTask = task;
					task.execute(item.getUri());
				}
				else
				{
					pendingTrackItem = item;
					RadioBTrackInfoCallback callback = new RadioBTrackInfoCallback(this, item);
					if (item.isAsset())
					{
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
						trackInfoTask = task;
						try
						{
							String url = item.getUri();
							// A non-empty playlist folder is prefixed to the asset path. Example:
							// folder "audio" and URI "a.mp3" open "audio/a.mp3".
							String audioSpec = playlist != null ? playlist.getFolder() : null;
							if (audioSpec != null && !"".equals(audioSpec))
							{
								url = audioSpec + "/" + url;
							}
							AssetFileDescriptor fd = getAssets().openFd(url);
							task.execute(fd);
						}
						catch (IOException e)
						{
							// Failure to open clears the lookup state so no lookup counts as
							// pending, and posts the error report to run after preparation.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;
							if (handler != null)
							{
								handler.post(new RadioBErrorInfoRunnable(this, item));
							}
						}
					}
					else
					{
						RemoteInfoTask task = new RemoteInfoTask(callback);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
				}
			}
			else
			{
				// With no pending item, an error runnable is posted and the event is logged.
				if (handler != null)
				{
					handler.post(new RadioBErrorToastRunnable(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if (id == DIALOG_ABOUT)
		{
			AboutDialog.updateAdsVisibility(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = super.onPrepareOptionsMenu(menu);

		return result;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// On return for an expandable list, an EXPANDED status runs the expansion again and SAVED
		// reloads the list with the one-day age limit; other statuses leave the list as it is.
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus status = Radio24196_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Only stored here; onResume applies it once and clears it.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The keys must match those onCreate reads. The dialog's scroll offset is written only while
	 * it is shown, and onCreate otherwise reads the default 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);

		if (pendingTrackItem != null)
		{
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null)
		{
			View sv = trackInfoView.findViewById(R.id.track_details_view);
			if (sv != null)
			{
				trackInfoScrollY = sv.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds AudioService with the START action unless it is bound or a bind is pending, and binds
	 * the cache service unless serviceReady is set. The null checks register each receiver only
	 * once, so a second onStart before onStop does not register again. refreshPlayerUi then runs.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityLifecycleHelper.onStart(this);
		
		ActionBarHelper.updateTheme(getSupportActionBar(), actionBarStyle);

		playbackSource = PodcastPreferences.getPlaybackSource(this);
		
		if (!bound && !binding)
		{
			binding = true;
			// Bind to the audio service
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);

			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}
		if (!serviceReady)
		{
			cacheBinding = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
	
			audioServiceReceiver = new Radio24196$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
	
			ringtoneReceiver = new Radio24196$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
	
			playlistManagerReceiver = new Radio24196$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		refreshPlayerUi();

		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Reverses onStart. It saves an expandable list unless a save is already running and cancels
	 * the cache refresh. Both services are unbound even while a bind is pending, and the three
	 * receivers are unregistered. The cached views are dropped, counterRunnable is removed and the
	 * spinner is hidden.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		if (playlistExpandable)
		{
			if (!Radio24196_PlaylistManager.isSaving(this))
			{
				savePlaylist();
			}
		}

		if (cacheRefreshTask != null)
		{
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}

		if (bound || binding)
		{
			unbindService(serviceConnection);

			bound = false;

			binding = false;
		}

		if (serviceReady || cacheBinding)
		{
			unbindService(cacheConnection);

			serviceReady = false;

			cacheBinding = false;
		}

		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Nulled so later calls look the views up again; a null statusView also makes
		// refreshPlayerUi reload the status text from the service.
		statusView = null;

		seekBar = null;

		if (timeView != null)
		{
			timeView.removeCallbacks(counterRunnable);
		}

		hideRefreshProgress();

		ActivityLifecycleHelper.onStop(this);

		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService audioService = this.audioService;
	}

	/**
	 * The repeat mode a bound service's playlist is given. Loaded playlists start with
	 * RepeatMode.OFF as well.
	 */
	static RepeatMode getRepeatMode()
	{
		return RepeatMode.OFF;
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void startPlayback(Radio24196 radio)
	{
		// Requires non-null audioService and playlist on the activity it is given.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Shows the list (and plays its first track once, when asked to) now that the service is bound.
	 */
	static void restorePlayback(Radio24196 radio)
	{
		radio.bindList(radio.getListView());
	}

	/**
	 * Brings the cache entries of the playlist in line with the player.
	 */
	static void refreshCacheStatus(Radio24196 radio)
	{
		// The task gets the activity through its radio field before execute; onStop cancels and
		// clears it.
		radio.cacheRefreshTask = new Radio24196CacheRefreshTask();
		radio.cacheRefreshTask.radio = radio;
		radio.cacheRefreshTask.execute();
	}

	/**
	 * With cacheService null, isCached returns false and the context menu's download and delete
	 * actions fall back to explicit intents.
	 */
	static void handleCacheDisconnect(Radio24196 radio)
	{
		radio.cacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void hideStatus(Radio24196 radio)
	{
		radio.trackInfoTask = null;
		radio.pendingTrackItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void resetTrackInfo(Radio24196 radio)
	{
		radio.trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void showTrackInfo(Radio24196 radio)
	{
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	boolean isProtected(String key)
	{
		// False when there is no service or no current item.
		AudioItem current = (audioService != null) ? audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}
}
