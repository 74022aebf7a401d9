/*
 * Shows a radio playlist as a list screen and drives playback through AudioService. Taps and menu
 * items become service intents that carry a track index. The service reports state, position and
 * now-playing text back through broadcasts, which AudioServiceReceiver applies only while the
 * service is playing this same playlist. The playlist is either built directly from raw resources
 * or, when expandable, loaded or expanded by Radio24204_PlaylistManager, whose broadcasts lead to
 * loadComplete or expandComplete; both merge the service's current track into the new playlist
 * before the adapter is refreshed. onStart binds the player and cache services and registers three
 * receivers, and onStop saves the playlist, unbinds the services and unregisters the receivers.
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

public class Radio24204 extends SherlockListActivity implements View.OnClickListener
{
	private static final String TAG = "AudioActivity";

	/**
	 * Preference file that holds the persisted playlist mode and repeat mode, written by
	 * setPlaylistMode and setRepeatMode and read back by the repeat button handler.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";

	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

	/**
	 * Key under which setRepeatMode stores the RepeatMode constant name; the repeat button reads
	 * it back with OFF as the default when nothing is stored yet.
	 */
	public static final String REPEAT_MODE = "REPEAT_MODE";

	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	private static final String PLAYLIST = "PLAYLIST";

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

	private static final String LIST_STATE = "listState";

	/**
	 * Ids passed to showDialog; onCreateDialog builds the dialog once per id and onPrepareDialog
	 * fills it each time it is shown, both branching on these values.
	 */
	private static final int DIALOG_ABOUT = 0;

	private static final int DIALOG_LOADING = 1;

	private static final int DIALOG_TRACK_INFO = 2;

	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	private static final int EPISODE_ACTIVITY_RESULT = 1;

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; passed as the maximum age when asking the
	 * playlist manager to load the saved playlist file.
	 */
	static final long MAX_AGE_MILLISECS = (24 * 60 * 60 * 1000);

	/**
	 * Position text shown whenever playback is preparing, stopped, or the service reports no known
	 * position.
	 */
	private static final String INITIAL_COUNTER_STRING = "0:00";

	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * Sent as the PLAYER_TYPE extra on the play intent and on the start intent used to bind
	 * AudioService.
	 */
	private static final int mPlayerType = 3;

	/**
	 * Added to a list row position to turn it into a playlist index in the click and context menu
	 * handlers; it is not assigned in this class, so it stays 0 and rows map one to one onto
	 * playlist items.
	 */
	private int listOffset;

	/**
	 * Null while the cache service is not bound; the download and delete context actions then send
	 * start-service intents to AudioCacheService instead of calling it directly.
	 */
	AudioCacheService cacheService;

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
	 * Tracks the AudioCacheService binding, not the player binding: onStart binds cacheConnection
	 * only while it is false, and onStop clears it after unbinding.
	 */
	boolean audioBound;

	AudioService audioService;

	private ImageButton playButton;
	private ImageButton skipButton;
	private ImageButton stopButton;
	SeekBar seekBar;
	TextView positionLabel;

	/**
	 * -1 means no theme resolved yet; onCreate fills it from ActionBarHelper once and the value is
	 * reused for the action bar and the app name in share text.
	 */
	int themeId = -1;

	/**
	 * True when the playlist resources can be expanded by the playlist manager; it decides whether
	 * onStop saves and onRestart reloads or re-expands, and it survives recreation through the
	 * saved state.
	 */
	private boolean playlistExpandable;

	private AudioServiceReceiver audioServiceReceiver;

	private SetRingtoneReceiver ringtoneReceiver;

	private PlaylistManagerReceiver playlistManagerReceiver;

	Playlist playlist;

	CacheManager pendingRequest;

	private TextView nowPlayingLabel;
	private ImageView coverImage;

	private PlaybackSource streamMode = PlaybackSource.STREAM;

	private Toast toast = null;

	/**
	 * Cancelled and cleared in onStop so no load keeps running while the screen is stopped.
	 */
	private RefreshAudioCacheTaskCopy loadTask;

	/**
	 * needRefreshAction keeps the refresh item in the options menu; progressPending remembers a
	 * spinner request made before that menu item existed, so onCreateOptionsMenu can show it
	 * later.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	private boolean progressPending;
	private boolean configRetained;
	/**
	 * serviceBound reflects a live player binding, while bindRequested is set as soon as
	 * bindService is called; onStop unbinds when either is true so a pending bind is also
	 * released.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;

	/**
	 * Context menu entries are added only when their flag is true; with these values the row menu
	 * offers track info and share, and the ringtone, notification and alarm entries stay hidden.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share action instead of wiring its provider.
	 */
	private boolean shareMenuEnabled = false;
	boolean trackInfoEnabled = false;

	/**
	 * View of the track info dialog, inflated once in onCreateDialog and searched by
	 * onPrepareDialog and onSaveInstanceState for its fields and scroll view.
	 */
	private View dialogView;
	/**
	 * Track info fields are kept here and in the saved state so a recreated activity can refill
	 * the dialog without running the lookup again.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Item whose info is being looked up; onPrepareDialog reads it to pick the lookup, and
	 * hideProgressDialog or an asset open failure clears it.
	 */
	AudioItem trackInfoItem;
	/**
	 * Running lookup task, kept so onDestroy can cancel it; hideProgressDialog drops it when the
	 * lookup ends.
	 */
	Cancellable trackInfoTask;
	private static boolean enabledByDefault = true;

	private static ThemeHelper styleHelper = new ThemeHelper();

	/**
	 * Used to post the error and dismiss runnables from onPrepareDialog so they run after the
	 * dialog preparation returns.
	 */
	private final Handler handler = new Handler();
	/**
	 * Started when playback pauses and stopped on preparing, playing, stopped and in onDestroy.
	 */
	RepeatingTask progressUpdater = new RepeatingTask(new BlinkRunnable3(this));
	/**
	 * Posted on the position label one second after updatePlaybackUi finds the service playing;
	 * onDestroy removes it from the label.
	 */
	Runnable positionUpdater = new ProgressUpdateRunnable3(this);

	/**
	 * Builds the share text for one item. A title with metadata becomes, for example, title
	 * "Song", artist "A", no album, year "1999" giving "Song (A, 1999)", with the URI appended for
	 * remote items. An item with an empty title uses only its URI and skips the metadata. The
	 * result always passes through the share_pattern string, and a null item fills the pattern
	 * with "".
	 */
	private String formatTrackTitle(AudioItem item)
	{
		String itemTitle = "";
		if (item != null)
		{
			itemTitle = item.getTitle();
			if (itemTitle == null || itemTitle.length() <= 0)
			{
				itemTitle = item.getUri();
				if (itemTitle == null || itemTitle.length() <= 0)
					itemTitle = "";
				else
					itemTitle = item.getUri();
			}
			else
			{
				boolean hasArtist = false;
				boolean hasAlbum = false;
				boolean hasYear = false;

				String trackArtist = item.getArtist();
				String trackAlbum = item.getAlbum();
				String trackYear = item.getYear();

				if (trackArtist != null && trackArtist.length() > 0)
					hasArtist = true;

				if (trackAlbum != null && trackAlbum.length() > 0)
					hasAlbum = true;

				if (trackYear != null && trackYear.length() > 0)
					hasYear = true;

				// Only non-empty parts go inside the parentheses, joined by ", " in artist, album,
				// year order, so no empty separators appear.
				if (hasArtist || hasAlbum || hasYear)
				{
					itemTitle += " (";
					if (hasArtist)
					{
						itemTitle += trackArtist;
						if (hasAlbum)
							itemTitle += ", " + trackAlbum;

						if (hasYear)
							itemTitle += ", " + trackYear;

					}
					else if (hasAlbum)
					{
						itemTitle += trackAlbum;
						if (hasYear)
							itemTitle += ", " + trackYear;
					}
					else if (hasYear)
					{
						itemTitle += trackYear;
					}

					itemTitle += ")";
				}

				// Remote items also get their URI so the receiver of the share can open the
				// stream; the space is skipped when the title part is empty.
				if (item.isRemote())
				{
					if (itemTitle.length() > 0)
						itemTitle += " ";

					itemTitle += item.getUri();
				}
			}
		}

		return getString(R.string.share_pattern, itemTitle);
	}

	/**
	 * The checks run in order: external storage mounted, playlist present, valid index, not a
	 * stream, then phone type for ringtones. Each failure shows its own toast and stops there.
	 */
	private void setRingtoneFromItem(int position, int ringtoneType)
	{
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
		{
			Toast.makeText(this, getString(R.string.ringtone_sdcard_unavailable_pattern, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
		}
		else if (playlist != null)
		{
			AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
			if (item != null)
			{
				if (item.getTrackType().isStream())
				{
					Toast.makeText(this, getString(R.string.ringtone_remote_title_pattern, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
				}
				else if (!isPhoneUnavailable() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
				{
					Toast.makeText(this, R.string.ringtone_not_phone, Toast.LENGTH_LONG).show();
				}
				else
				{
					// The ringtone work runs in SetRingtoneService with the item, the playlist
					// folder and the type as extras; its result arrives as a RINGTONE_SET or ERROR
					// broadcast for SetRingtoneReceiver.
					Intent serviceIntent = new Intent(this, SetRingtoneService.class);
					serviceIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
					serviceIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					serviceIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					startService(serviceIntent);
				}
			}
			else
			{
				Toast.makeText(this, R.string.ringtone_missing_track, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, R.string.ringtone_no_playlist, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the playlist from its saved JSON file, passing the
	 * allowed age; PlaylistManagerReceiver reacts to the PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
	 * broadcast.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent loadIntent = new Intent("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.action.LOAD", null, this, Radio24204_PlaylistManager.class);
		loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24204_playlist.json");
		loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(loadIntent);
	}

	/**
	 * Does nothing without a list view. The first call creates the adapter around the current
	 * playlist, later calls swap the playlist into the existing adapter, so the list keeps one
	 * adapter for the activity's life.
	 */
	private void updateListAdapter(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				ListAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_track_item);
				setListAdapter(adapter);
			}
			else
			{
				PlaylistAdapter adapter = ((PlaylistAdapter) getListAdapter());
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				// Restores the scroll position saved by saveListPosition; with nothing stored both
				// defaults are 0, which puts the first row at the top.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);

				getListView().setSelectionFromTop(index, top);
			}

			// Runs once per request: it plays the first track when the service is idle, or active
			// on some other playlist, then clears the flag so later adapter updates do not restart
			// playback.
			if (scrollToCurrentPending && playlist != null && audioService != null)
			{
				boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isActive() && !isCurrent))
					playTrack(0);

				scrollToCurrentPending = false;
			}
		}
	}

	/**
	 * Turns playlist manager broadcasts into activity calls: loaded leads to loadComplete, not
	 * loaded starts an expansion from resources, expanded leads to expandComplete, and an
	 * expansion error hides the spinner.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver
	{
		final Radio24204 activity;

		public PlaylistManagerReceiver(Radio24204 activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Counts as playing when a service exists and either has no playlist yet or holds
				// the same playlist as this activity; loadComplete then hands the new playlist to
				// the service.
				boolean wasPlaying = activity.audioService != null
						&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				activity.loadComplete(wasPlaying);
			}
			else if ("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
				// No saved playlist could be loaded, so the playlist is rebuilt from the raw
				// resources instead.
				activity.expandPlaylist();
			}
			else if ("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				boolean wasPlaying = activity.audioService != null
						&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				activity.expandComplete(wasPlaying);
			}
			else if ("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
			else if ("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String statusString = intent.getStringExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS");
				if (statusString != null)
				{
					// The STATUS extra must be the name of a PlaylistStatus constant; any other
					// non-null string makes valueOf throw IllegalArgumentException.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
					switch (status)
					{
					case ERROR_EXPANDING:
						activity.hideProgressAction();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		Radio24204 activity;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Radio24204 receiverActivity = activity;
		}
	}

	public static class SetRingtoneReceiver extends BroadcastReceiver
	{
		final Radio24204 activity;

		public SetRingtoneReceiver(Radio24204 activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			boolean ringtoneSet = "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action);
			boolean error = "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
		}
	}

	/**
	 * Play and stop buttons swap: while this playlist is playing the stop button shows and the
	 * play button hides, otherwise the reverse; playing on another playlist counts as not playing.
	 * Buttons are looked up lazily because onStop and the views may not be set yet.
	 */
	private void updateButtonVisibility(boolean playing)
	{
		boolean playingThis = playing && isPlayingThisPlaylist();

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play_button);

		if (playButton != null)
		{
			if (playingThis)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}

		if (stopButton == null)
			stopButton = (ImageButton) findViewById(R.id.stop_button);

		if (stopButton != null)
		{
			if (playingThis)
				stopButton.setVisibility(View.VISIBLE);
			else
				stopButton.setVisibility(View.GONE);
		}
	}

	/**
	 * True only with a bound cache service and a non-empty URI whose local cache path exists as a
	 * file.
	 */
	private boolean isDownloaded(String uri)
	{
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Looks the label up lazily so calls before the layout is ready, or after the field was
	 * cleared, still find it.
	 */
	void setPositionText(String text)
	{
		if (positionLabel == null)
			positionLabel = (TextView) findViewById(R.id.current_position_text);

		if (positionLabel != null)
		{
			positionLabel.setText(text);
		}
	}

	/**
	 * Only the three RingtoneManager types have labels; any other value throws
	 * IllegalArgumentException, so callers must pass one of them.
	 */
	private String getTypeLabel(int type)
	{
		String typeLabel = "";
		switch (type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			typeLabel = getString(R.string.ringtone_type_ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeLabel = getString(R.string.ringtone_type_notification);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeLabel = getString(R.string.ringtone_type_alarm);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return typeLabel;
	}

	/**
	 * Last now-playing text set through setNowPlayingText; saved across recreation and compared
	 * with the "none" string to decide whether a stop clears the label.
	 */
	String statusText;

	/**
	 * Stores the text even when the label cannot be found, so it can be restored later from the
	 * saved state.
	 */
	private void setNowPlayingText(String text)
	{
		statusText = text;

		if (nowPlayingLabel == null)
			nowPlayingLabel = (TextView) findViewById(R.id.now_playing_text);

		if (nowPlayingLabel != null)
			nowPlayingLabel.setText(text);
	}

	/**
	 * Applies player broadcasts to the screen; every broadcast is ignored unless the service is
	 * playing this activity's playlist, so another screen's playback never changes this one.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		final Radio24204 activity;

		public AudioServiceReceiver(Radio24204 activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (activity.isPlayingThisPlaylist())
			{
				boolean updateList = false;

				if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action))
				{
					String stateString = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
					int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
					// The broadcast must carry a STATE extra naming a PlaybackState constant,
					// since valueOf accepts nothing else.
					switch (PlaybackState.valueOf(stateString))
					{
					// A new track is starting: the text comes from the service, the stop button
					// shows, blinking stops, and the seek bar and counter go back to 0 and "0:00".
					case Preparing:
					{
						if (activity.audioService != null)
							activity.setNowPlayingText(activity.audioService.getNowPlayingText());

						activity.updateButtonVisibility(true);
						if (activity.progressUpdater != null && activity.positionLabel != null)
						{
							activity.progressUpdater.stop();
							activity.positionLabel.setVisibility(View.VISIBLE);
						}

						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);

						activity.setPositionText(INITIAL_COUNTER_STRING);
						break;
					}
					case Playing:
					{
						activity.updatePlaybackUi();
						activity.updateButtonVisibility(true);
						if (activity.progressUpdater != null && activity.positionLabel != null)
						{
							activity.progressUpdater.stop();
							activity.positionLabel.setVisibility(View.VISIBLE);
						}
						break;
					}
					// A pause shows the play button again and starts the position label's
					// repeating task.
					case Paused:
					{
						activity.updateButtonVisibility(false);
						if (activity.progressUpdater != null)
							activity.progressUpdater.start();
						break;
					}
					// The seek bar is looked up again because onStop clears the field.
					case Stopped:
					{
						if (activity.seekBar == null)
							activity.seekBar = (SeekBar) activity.findViewById(R.id.audio_seek_bar);

						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);

						activity.setPositionText(INITIAL_COUNTER_STRING);
						activity.updateButtonVisibility(false);
						if (activity.progressUpdater != null && activity.positionLabel != null)
						{
							activity.progressUpdater.stop();
							activity.positionLabel.setVisibility(View.VISIBLE);
						}

						// clear now playing text!
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.none)))
							activity.setNowPlayingText("");

						break;
					}
					default:
						break;
					}
					// Only state changes refresh the list rows; position and text updates touch
					// the status views alone.
					updateList = true;
				}
				else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action))
				{
					// The counter is updated in both branches; only the seek bar depends on the
					// view being present.
					if (activity.seekBar != null)
					{
						int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);

						activity.seekBar.setProgress(position);

						activity.setPositionText(TimeFormatter.format(position));
					}
					else
					{
						int position = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
						activity.setPositionText(TimeFormatter.format(position));
					}
				}
				else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
				{
					String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
					// Empty text is shown as "none". Non-empty text that arrives after the service
					// has stopped, while the label shows something other than "none", is blanked
					// instead, so a late update does not bring back a stopped track's name.
					if (nowPlayingText == null || nowPlayingText.length() == 0)
					{
						nowPlayingText = activity.getString(R.string.none);
					}
					else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.none)))
					{
						nowPlayingText = "";
					}

					activity.setNowPlayingText(nowPlayingText);
				}
				else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action))
				{
				}
				else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action))
				{
					String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
					if (nowPlayingText != null)
						activity.setNowPlayingText(nowPlayingText);

				}

				if (updateList)
				{
					// The adapter is cast to BaseAdapter to reach notifyDataSetChanged so rows can
					// redraw their playing state.
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Removes the spinner from the refresh item and clears any pending request, so a menu created
	 * later does not show it again.
	 */
	final void hideProgressAction()
	{
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);

		progressPending = false;
	}

	/**
	 * With no menu item yet, only the pending flag is set; onCreateOptionsMenu checks it and calls
	 * back here once the refresh item exists.
	 */
	private void showProgressAction()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.progress_action);
			progressPending = false;
		}
		else
		{
			progressPending = true;
		}
	}

	/**
	 * Applies the mode to both this activity's playlist and the service's playlist, which may be
	 * different objects, then persists it; a null or empty message skips the toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message)
	{
		if (playlist != null)
			playlist.setPlaylistMode(mode);

		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null)
			servicePlaylist.setPlaylistMode(mode);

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
			showToast(message);
	}

	/**
	 * Applies the repeat mode to the service and the local playlist, then stores its name, which
	 * the repeat button reads as the current mode.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
			audioService.setRepeatMode(mode);

		if (playlist != null)
			playlist.setRepeatMode(mode);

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
			showToast(message);
	}

	/**
	 * One Toast is reused and only its text changes, so rapid mode changes replace the message
	 * instead of queueing several toasts.
	 */
	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Needs the list adapter to be set, since the item is read from it at the given index. Marks
	 * the index as current, hands the playlist to the service and sends a play intent with that
	 * index.
	 */
	private void playTrack(int index)
	{
		if (playlist != null)
			playlist.setCurrentIndex(index);

		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.refresh();

			// Auto play is turned off on the service before the explicit play intent is sent.
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
			startService(intent);

			// Clearing the cached label makes the next updatePlaybackUi pull the now-playing text
			// from the service, since it only sets the text when this field is null.
			nowPlayingLabel = null;

			// Binding with the play intent covers the case where the player is not bound yet; once
			// bound the UI is refreshed right away.
			if (!serviceBound)
			{
				bindRequested = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				updatePlaybackUi();
			}
		}
	}

	/**
	 * Refreshes the status area only when the service is playing this playlist; a reported
	 * position of -1 means unknown and shows "0:00".
	 */
	final void updatePlaybackUi()
	{
		if (audioService != null && isPlayingThisPlaylist())
		{
			if (audioService.hasTrack())
			{
				if (nowPlayingLabel == null)
					setNowPlayingText(audioService.getNowPlayingText());

				int position = audioService.getPosition();
				if (position != -1)
				{
					setPositionText(TimeFormatter.format(position));
				}
				else
				{
					setPositionText(INITIAL_COUNTER_STRING);
				}

				// The one-second position update is posted only while the service is actually
				// playing.
				if (audioService.isPlaying())
				{
					if (positionLabel != null)
						positionLabel.postDelayed(positionUpdater, 1000);
				}
			}
			else
			{
				setPositionText(INITIAL_COUNTER_STRING);
			}

			updateButtonVisibility(audioService.isPlaying());
		}
	}

	final boolean isPlayingThisPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Builds a playlist shell with the name, modes and owner, hands it to the manager through its
	 * static setter, and asks it to expand from the four raw resources and save the result to the
	 * JSON file. The spinner stays until expandComplete or an ERROR_EXPANDING broadcast hides it.
	 */
	final void expandPlaylist()
	{
		Intent loadIntent = new Intent("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24204_PlaylistManager.class);
		Playlist expandedPlaylist = new PlaylistBuilder(this).setName("Radio24204/radio_playlist_248543_260045_24204").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		if (expandedPlaylist != null)
		{
			Radio24204_PlaylistManager.setPlaylist(expandedPlaylist);
			loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.raw.radio_playlist_248543_260045_24204_files);
			loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.raw.radio_playlist_248543_260045_24204_titles);
			loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.raw.radio_playlist_248543_260045_24204_descriptions);
			loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.raw.radio_playlist_248543_260045_24204_track_types);
			loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24204_playlist.json");
			loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(loadIntent);
			showProgressAction();
		}
		else
		{
			// When no playlist could be built the list is still refreshed with the current
			// playlist after the toast.
			Toast.makeText(this, R.string.audio_playlist_folder_missing, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * The playlist is passed through the manager's static setter before the save intent starts, so
	 * the service finds it when it handles the action.
	 */
	final void savePlaylist()
	{
		Intent saveIntent = new Intent("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.action.SAVE", null, this, Radio24204_PlaylistManager.class);
		saveIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24204_playlist.json");
		Radio24204_PlaylistManager.setPlaylist(playlist);
		startService(saveIntent);
	}

	/**
	 * The local variable starts as null, so the fallback always runs: this playlist's mode first,
	 * then the service's, then SEQUENTIAL when neither exists.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode mode = null;
		if (mode == null)
		{
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.SEQUENTIAL;
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its pixel offset, e.g. row 12 scrolled 30 px up gives index
	 * 12 and top -30, which updateListAdapter restores with setSelectionFromTop; the player state
	 * and current track are stored too when a playlist exists.
	 */
	private void saveListPosition()
	{
		int index = getListView().getFirstVisiblePosition();
		View firstRow = getListView().getChildAt(0);
		int top = (firstRow == null) ? 0 : firstRow.getTop();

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

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each button maps to a service action: play_button plays, stop_button sends the pause action,
	 * skip_button the stop action, toggle_pause_button previous and skip_mode_button next.
	 * Previous and next only move the local index when the service is on another playlist.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			int viewId = v.getId();
			if (viewId == R.id.play_button)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Playback starts at the playlist's current index, or 0 when there is no
					// playlist.
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);

					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24204");
				}
			}
			else if (viewId == R.id.stop_button)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (viewId == R.id.skip_button)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (viewId == R.id.toggle_pause_button)
			{
				// When the service is not on this playlist, previous only moves this playlist's
				// index and redraws the rows; nothing plays.
				if (isPlayingThisPlaylist())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.ringtone_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == R.id.skip_mode_button)
			{

				if (isPlayingThisPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.next(UpdateMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.ringtone_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == R.id.playlist_mode_button)
			{
				// Toggles between the two modes; any mode other than SEQUENTIAL counts as shuffle
				// and switches back to sequential.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.playlist_mode_shuffle));
				else
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.playlist_mode_sequential));
			}
			else if (viewId == R.id.repeat_mode_button)
			{
				// The cycle uses the stored preference, not the playlist: OFF goes to ONE_TRACK,
				// ONE_TRACK to ALL_TRACKS, and ALL_TRACKS back to OFF. The stored text must be a
				// RepeatMode constant name for valueOf.
				RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch (mode)
				{
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_mode_one_track));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_mode_all_tracks));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_mode_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Negative indexes are skipped; the superclass is always called after the track starts.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		int index = listOffset + position;

		if (index >= 0)
		{
			playTrack(index);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24204");
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Handles the action bar items; the shuffle and sequential items apply their mode but leave
	 * handled false, so the item still goes on to ActionBarHelper and the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
		case R.id.action_refresh:
			// The scroll position is saved before expanding so the refreshed list reopens at the
			// same rows.
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24204");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			handled = true;
			break;

		case R.id.skip_button:
			if (audioService != null)
			{
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}

			handled = true;
			break;

		case R.id.action_shuffle:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			handled = false;
			break;

		case R.id.action_sequential:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			handled = false;
			break;

		// Repeat items count as handled only when a playlist exists; otherwise they fall through
		// to the helper and the superclass.
		case R.id.action_no_repeat:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.action_repeat_one:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;

		case R.id.action_repeat_all:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.action_track_info:
		{
			if (playlist != null)
			{
				AudioService service = audioService;
			}

			if (!handled)
			{
				Toast.makeText(this, R.string.remote_info_missing, Toast.LENGTH_LONG).show();
				handled = true;
			}

			break;
		}

		case R.id.action_share:
		{
			Intent intent = createShareIntent();
			startActivity(intent);
			handled = true;
			break;
		}

		default:
			break;
		}

		// Unhandled items go first to ActionBarHelper and then to the superclass, and the first
		// that handles the item stops the chain.
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio24204_audio_activity);

		// The status toolbar is inflated into the stub; setting NO_ID keeps the stub's own id on
		// the inflated view.
		ViewStub stub = (ViewStub) findViewById(R.id.status);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.status_toolbar);
			stub.setInflatedId(stub.NO_ID);
			View inflated = stub.inflate();
			if (inflated == null)
			{
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView nowPlayingText = (TextView) inflated.findViewById(R.id.now_playing_text);
				if (nowPlayingText != null)
				{
					try
					{
						// A colour string the parser rejects is ignored and the text keeps its
						// layout colour.
						nowPlayingText.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{

					}
				}
			}
		}

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play_button);

		if (playButton != null)
			playButton.setOnClickListener(this);

		if (stopButton == null)
			stopButton = (ImageButton) findViewById(R.id.stop_button);

		if (stopButton != null)
			stopButton.setOnClickListener(this);

		if (skipButton == null)
			skipButton = (ImageButton) findViewById(R.id.skip_button);

		if (skipButton != null)
			skipButton.setOnClickListener(this);

		Analytics.init(this);

		if (themeId == -1)
			themeId = ActionBarHelper.getThemeId(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setup(actionBar, false, styleHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		coverImage = (ImageView) findViewById(R.id.cover_art);
		if (coverImage != null)
			ImageLoader.loadImage(coverImage, getResources(), R.drawable.cover_art_default);

		View divider = findViewById(R.id.divider);
		if (divider != null)
			divider.setBackgroundColor(0x7F333333);

		// Set when a track info lookup was in progress at recreation; together with
		// showingTrackInfo it changes the maximum age passed to loadPlaylist.
		boolean needAudioItem = false;

		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null)
				needAudioItem = true;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			// Restoring the text also stores it back into statusText through setNowPlayingText.
			if (statusText != null)
				setNowPlayingText(statusText);

			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		scrollToCurrentPending = false;

		// With the manager idle, an expandable playlist is loaded from its saved file, with age 0
		// instead of one day when track info was showing or being fetched. A non-expandable
		// playlist is built here from the raw resources and shown at once.
		if (!Radio24204_PlaylistManager.isRunning(this))
		{
			playlistExpandable = Playlist.isExpandable(this, R.raw.radio_playlist_248543_260045_24204_track_types, R.raw.radio_playlist_248543_260045_24204_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				loadPlaylist(!showingTrackInfo && !needAudioItem ? MAX_AGE_MILLISECS : 0);
			}
			else
			{
				playlist = new PlaylistBuilder(this).setName("Radio24204/radio_playlist_248543_260045_24204").setResources(this, R.raw.radio_playlist_248543_260045_24204_files,
						R.raw.radio_playlist_248543_260045_24204_titles, R.raw.radio_playlist_248543_260045_24204_descriptions, R.raw.radio_playlist_248543_260045_24204_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
				updateListAdapter(listView);
			}
		}
		else
		{
			// While the manager is still running, a restored activity keeps its saved flags; only
			// a fresh start recomputes them. A running expansion shows the spinner again.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.raw.radio_playlist_248543_260045_24204_track_types, R.raw.radio_playlist_248543_260045_24204_files);
				needRefreshAction = playlistExpandable;
			}

			if (Radio24204_PlaylistManager.isExpanding(this))
				showProgressAction();
		}

		// Volume keys on this screen change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this);

		AppSetup.init(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			lastRotation = display.getRotation();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// The list state is only stored here and applied in onResume, once the list has its
		// adapter again.
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	/**
	 * Set false in onCreate; updateListAdapter plays the first track once when it is true and then
	 * clears it.
	 */
	boolean scrollToCurrentPending;

	/**
	 * List scroll state taken from the saved instance state; onResume applies it and clears it so
	 * it is used once.
	 */
	private Parcelable listState;

	// carries the service's current track and state over to the new playlist
	private void mergePlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.prepare();
				if (!servicePlaylist.isIdentical(playlist))
				{
					// A service playing some other playlist is left untouched, not even given the
					// new playlist.
					if (!servicePlaylist.isSamePlaylist(newPlaylist))
						return;

					// Example: the service says index 4, but item 4 of the new playlist differs
					// from the playing item, so the item is searched for, then its URI; if neither
					// matches, the index is -1, fails isValidIndex, and the new playlist keeps its
					// own current index.
					int servicePlaylistIndex = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only if it points at the item the service is
					// actually playing in the new playlist. Otherwise the new playlist is searched
					// by item, then by URI.
					if (servicePlaylistIndex == -1 || !AudioItem.isSame(newPlaylist.getItem(servicePlaylistIndex), audioService.getCurrentItem()))
					{
						AudioItem playingTrack = audioService.getCurrentItem();
						if (playingTrack != null)
						{
							servicePlaylistIndex = newPlaylist.indexOf(playingTrack);
							if (servicePlaylistIndex == -1)
								servicePlaylistIndex = newPlaylist.indexOfUri(playingTrack.getUri());
						}
						else
						{
							servicePlaylistIndex = -1;
						}
					}

					if (newPlaylist.isValidIndex(servicePlaylistIndex))
						newPlaylist.setCurrentIndex(servicePlaylistIndex);
				}

				// The service's state is copied even when the index was left unchanged, so the
				// rows can show playing or paused correctly.
				newPlaylist.setPlaybackState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Replaces the playlist with the one the manager loaded, merges the service's position into
	 * it, shows it, saves it back, and updates the status area; a null result leaves everything as
	 * it was.
	 */
	private void loadComplete(boolean wasPlaying)
	{
		Playlist newPlaylist = Radio24204_PlaylistManager.getPlaylist();
		if (newPlaylist != null)
		{
			playlist = newPlaylist;
			playlist.setRepeatMode(RepeatMode.OFF);
			// The new playlist is assigned first, so getPlaylistMode reads the mode from the new
			// playlist itself.
			playlist.setPlaylistMode(getPlaylistMode());

			mergePlaylist(playlist);
			updateListAdapter(getListView());

			savePlaylist();

			if (audioService != null && wasPlaying)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
			}

			updatePlaybackUi();

			// A paused player on this playlist gets its label task started again after the reload.
			if (audioService != null && isPlayingThisPlaylist())
			{
				if (audioService.getState() == PlaybackState.Paused && progressUpdater != null)
					progressUpdater.start();
			}
		}
	}

	/**
	 * Same merge as loadComplete but without a save, since the expansion was requested with
	 * SAVE_AFTER_EXPANDING; the spinner is hidden even when no playlist came back.
	 */
	private void expandComplete(boolean wasPlaying)
	{
		Playlist newPlaylist = Radio24204_PlaylistManager.getPlaylist();
		if (newPlaylist != null)
		{
			playlist = newPlaylist;
			playlist.setRepeatMode(RepeatMode.OFF);
			playlist.setPlaylistMode(getPlaylistMode());

			mergePlaylist(playlist);
			updateListAdapter(getListView());

			if (audioService != null && wasPlaying)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
			}
		}

		hideProgressAction();
	}

	/**
	 * The track info dialog is created once with its inflated view; refreshTrackInfoViews removes
	 * it so the next showDialog builds it again.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		if (id == DIALOG_ABOUT)
		{
			dialog = AboutDialog.create2(this);
		}
		else if (id == DIALOG_TRACK_INFO)
		{
			LayoutInflater trackInfoInflater = LayoutInflater.from(this);
			dialogView = trackInfoInflater.inflate(R.layout.radio24204_track_info, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.track_info_title).setView(dialogView).setPositiveButton(android.R.string.ok, new DialogClickListener3(this))
					.setOnCancelListener(new DialogCancelListener4(this));
			dialog = builder.create();
		}
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
		}
		else
		{
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO)
		{
			// Each field, with its two dividers and text view, is shown only when its value is
			// non-empty; a missing title falls back to a placeholder string.
			if (showingTrackInfo && dialogView != null)
			{
				TextView titleView = (TextView) dialogView.findViewById(R.id.title_text);
				if (titleView != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleView.setText(trackInfoTitle);
					}
					else
					{
						titleView.setText(getString(R.string.remote_track_placeholder));
					}
				}

				View artistLabelDivider = dialogView.findViewById(R.id.artist_heading_divider);
				View artistLabelDivider2 = dialogView.findViewById(R.id.artist_label_divider);
				TextView artistText = (TextView) dialogView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistLabelDivider != null)
						artistLabelDivider.setVisibility(View.VISIBLE);

					if (artistLabelDivider2 != null)
						artistLabelDivider2.setVisibility(View.VISIBLE);

					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistLabelDivider != null)
						artistLabelDivider.setVisibility(View.GONE);

					if (artistLabelDivider2 != null)
						artistLabelDivider2.setVisibility(View.GONE);

					if (artistText != null)
						artistText.setVisibility(View.GONE);
				}

				View albumLabelDivider = dialogView.findViewById(R.id.album_heading_divider);
				View albumLabelDivider2 = dialogView.findViewById(R.id.album_label_divider);
				TextView albumText = (TextView) dialogView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumLabelDivider != null)
						albumLabelDivider.setVisibility(View.VISIBLE);

					if (albumLabelDivider2 != null)
						albumLabelDivider2.setVisibility(View.VISIBLE);

					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumLabelDivider != null)
						albumLabelDivider.setVisibility(View.GONE);

					if (albumLabelDivider2 != null)
						albumLabelDivider2.setVisibility(View.GONE);

					if (albumText != null)
						albumText.setVisibility(View.GONE);
				}

				View yearLabelDivider = dialogView.findViewById(R.id.year_label_divider);
				View yearLabelDivider2 = dialogView.findViewById(R.id.year_label_divider_2);
				TextView yearText = (TextView) dialogView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearLabelDivider != null)
						yearLabelDivider.setVisibility(View.VISIBLE);

					if (yearLabelDivider2 != null)
						yearLabelDivider2.setVisibility(View.VISIBLE);

					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearLabelDivider != null)
						yearLabelDivider.setVisibility(View.GONE);

					if (yearLabelDivider2 != null)
						yearLabelDivider2.setVisibility(View.GONE);

					if (yearText != null)
						yearText.setVisibility(View.GONE);
				}

				View shoutcastLabelDivider = dialogView.findViewById(R.id.shoutcast_heading_divider);
				View shoutcastLabelDivider2 = dialogView.findViewById(R.id.shoutcast_label_divider);
				TextView shoutcastText = (TextView) dialogView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (shoutcastLabelDivider != null)
						shoutcastLabelDivider.setVisibility(View.VISIBLE);

					if (shoutcastLabelDivider2 != null)
						shoutcastLabelDivider2.setVisibility(View.VISIBLE);

					if (shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastLabelDivider != null)
						shoutcastLabelDivider.setVisibility(View.GONE);

					if (shoutcastLabelDivider2 != null)
						shoutcastLabelDivider2.setVisibility(View.GONE);

					if (shoutcastText != null)
						shoutcastText.setVisibility(View.GONE);
				}

				View descriptionLabelDivider = dialogView.findViewById(R.id.description_label_divider);
				View descriptionLabelDivider2 = dialogView.findViewById(R.id.description_label_divider_2);
				TextView descriptionText = (TextView) dialogView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (descriptionLabelDivider != null)
						descriptionLabelDivider.setVisibility(View.VISIBLE);

					if (descriptionLabelDivider2 != null)
						descriptionLabelDivider2.setVisibility(View.VISIBLE);

					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) dialogView.findViewById(R.id.track_info_scroll_view);
						if (scrollView != null)
							scrollView.post(new ScrollToBottomRunnable2(this, scrollView));
					}
				}
				else
				{
					if (descriptionLabelDivider != null)
						descriptionLabelDivider.setVisibility(View.GONE);

					if (descriptionLabelDivider2 != null)
						descriptionLabelDivider2.setVisibility(View.GONE);

					if (descriptionText != null)
						descriptionText.setVisibility(View.GONE);
				}
			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			// Picks a lookup by source: stream, packaged asset, or other file. The task is
			// kept in trackInfoTask so onDestroy can cancel it.
			final AudioItem item = trackInfoItem;
			if (item != null)
			{
				boolean remoteTrack = item.getTrackType().isStream();
				if (remoteTrack)
				{
					trackInfoItem = item;
					ShowTrackInfoCallback2 callback = new ShowTrackInfoCallback2(this, item);
					ArtworkTask task = new ArtworkTask(callback);
					trackInfoTask = task;
					task.execute(new String[] { item.getUri() });
				}
				else
				{
					trackInfoItem = item;
					MetadataTrackInfoCallback callback = new MetadataTrackInfoCallback(this, item);
					boolean assetTrack = item.isAsset();
					if (assetTrack)
					{
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
						trackInfoTask = task;

						try
						{
							String itemName = item.getUri();

							String assetFolder = playlist != null ? playlist.getFolder() : null;
							// Asset files sit under the playlist folder when one is set, e.g.
							// folder "radio" and URI "a.mp3" give "radio/a.mp3"; an empty or
							// missing folder uses the URI as the asset path.
							String filename = (assetFolder != null && !"".equals(assetFolder)) ? assetFolder + "/" + itemName : itemName;

							AssetFileDescriptor afd = getAssets().openFd(filename);

							task.execute(new AssetFileDescriptor[] { afd });
						}
						catch (IOException e)
						{
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;

							if (handler != null)
								handler.post(new ErrorTrackInfoRunnable3(this, item));
						}
					}
					else
					{
						RemoteInfoTask task = new RemoteInfoTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					}
				}
			}
			else
			{
				// Without an item there is nothing to look up, so a runnable is posted and the
				// event is logged.
				if (handler != null)
					handler.post(new DismissDialogToastRunnable2(this));

				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if (id == DIALOG_ABOUT)
		{
			AboutDialog.updateAdsVisibility(dialog);
		}
	}

	/**
	 * Each entry's item id is the row position and its group id picks the action in
	 * onContextItemSelected; group 6 opens track info for any row whose item exists.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + listOffset;

		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem item = playlist.getItem(index);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.track_heading_placeholder);
			}

			// The ringtone entry needs both its flag and isPhoneUnavailable returning true.
			if (ringtoneEnabled && isPhoneUnavailable())
				menu.add(ContextMenu.FIRST, info.position, 0, R.string.set_as_ringtone);

			if (notificationEnabled)
				menu.add(ContextMenu.FIRST + 1, info.position, 0, R.string.set_as_notification_sound);

			if (alarmEnabled)
				menu.add(ContextMenu.FIRST + 2, info.position, 0, R.string.set_as_alarm_sound);

			if (shareEnabled)
				menu.add(ContextMenu.FIRST + 3, info.position, 0, R.string.share_menu);
		}

	}

	/**
	 * Returns true when no TelephonyManager is available or the device reports a phone type other
	 * than PHONE_TYPE_NONE.
	 */
	private boolean isPhoneUnavailable()
	{
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The item id holds the row position, turned into a playlist index with listOffset; the group
	 * id selects the action, and an id of -1 or an unknown group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled = true;
		int index = item.getItemId();
		if (index != -1)
		{
			index += listOffset;
			switch (item.getGroupId())
			{
			case ContextMenu.FIRST:
				if (ringtoneEnabled)
					setRingtoneFromItem(index, RingtoneManager.TYPE_RINGTONE);
				break;
			case ContextMenu.FIRST + 1:
				if (notificationEnabled)
					setRingtoneFromItem(index, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case ContextMenu.FIRST + 2:
				if (alarmEnabled)
					setRingtoneFromItem(index, RingtoneManager.TYPE_ALARM);
				break;
			case ContextMenu.FIRST + 3:
				if (shareEnabled)
				{

					Intent intent = null;
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
						{
							String text = formatTrackTitle(audioItem);
							String textString = text.length() == 0 ? getString(R.string.share_pattern, ActionBarHelper.getAppName(this, themeId)) : text;

							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, textString);
						}
						else
						{
							Toast.makeText(this, R.string.ringtone_missing_track, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.ringtone_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (intent != null)
						startActivity(intent);
				}
				break;
			case 6:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						boolean remoteTrack = audioItem.getTrackType().isStream();
						trackInfoItem = audioItem;
						// Showing this dialog runs onPrepareDialog, which starts the lookup for
						// trackInfoItem.
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			// Only downloadable, non-stream items are fetched; a bound cache service is called
			// directly, otherwise a DOWNLOAD intent with AUTOPLAY true starts the cache service.
			case 11: // download & play
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
					{
						if (cacheService != null)
						{
							cacheService.download(audioItem.getUri(), false, true);
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
							startService(intent);
						}

						Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24204");
					}
				}
				break;
			case 12: // download
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
					{
						if (cacheService != null)
						{
							cacheService.download(audioItem.getUri(), false, false);
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case 13: // cancel download
				// Cancelling needs a bound cache service; there is no intent fallback for this
				// action.
				if (playlist != null && cacheService != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						cacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 14: // stream
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24204");
				break;
			case 15: // play
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24204");
				break;
			case 16: // pause
				if (audioService != null && playlist != null)
				{
					// Pause and stop act only on the row that is the current track of the
					// service's playlist; other rows do nothing.
					boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if (isCurrent)
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 17: // stop
				if (audioService != null && playlist != null)
				{
					boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if (isCurrent)
					{
						audioService.refresh();
						audioService.setAutoPlay(false);

						Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 18: // rewind
				if (audioService != null && playlist != null)
				{
					boolean reset = false;
					// On the current track the service also rewinds; on any other row only the
					// cache priority is reset, and only when the cache service is bound. The rows
					// redraw only if something was reset.
					boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if (isCurrent)
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if (cacheService != null)
							cacheService.setPriority(playlist.getUri(index), 0);
						reset = true;
					}
					else if (cacheService != null)
					{
						// reset the stored position so the item restarts next time it is played
						cacheService.setPriority(playlist.getUri(index), 0);
						reset = true;
					}

					if (reset)
					{
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}

				}
				break;
			case 19: // delete
				// A bound cache service deletes the cached file directly; otherwise a DELETE
				// intent carries the URI to the cache service.
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						if (cacheService != null)
						{
							cacheService.deleteCachedFile(audioItem.getUri());
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
			}
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/**
	 * Cancels any running lookup, stops both position updaters and drops the service and image
	 * references; unbinding is left to onStop.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();

		AudioService service = audioService;

		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		trackInfoItem = null;

		if (progressUpdater != null)
			progressUpdater.stop();

		if (positionLabel != null)
			positionLabel.removeCallbacks(positionUpdater);

		audioService = null;

		if (coverImage != null)
		{
			coverImage.setImageDrawable(null);
			coverImage.setBackgroundDrawable(null);
			coverImage = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds only when neither bound nor already requested; bindRequested is set before bindService
	 * so onStop unbinds even if the connection has not come up yet.
	 */
	private void startAudioService()
	{
		if (!serviceBound && !bindRequested)
		{
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private ServiceConnection playerConnection = new AudioServiceConnection8(this);

	private ServiceConnection cacheConnection = new AudioCacheConnection8(this);

	/**
	 * A manager status of EXPANDED expands the playlist again, and SAVED reloads the saved file
	 * with the one-day maximum age; other states do nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus status = Radio24204_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
				loadPlaylist(MAX_AGE_MILLISECS);
		}
	}

	/**
	 * Binds the player and cache services, registers the three receivers and refreshes the status
	 * area. Each receiver field is null-checked, so a receiver is registered once between an
	 * onStart and the onStop that clears it.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

		streamMode = PodcastPreferences.getPlaybackSource(this);

		startAudioService();
		if (!audioBound)
		{
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, intentFilter);
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, intentFilter);
		}

		if (playlistManagerReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, intentFilter);
		}

		updatePlaybackUi();

		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Skips the save while the manager is already saving.
		if (playlistExpandable && !Radio24204_PlaylistManager.isSaving(this))
			savePlaylist();

		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		// Releases both bindings and clears their flags before the receivers go, so late callbacks
		// find no bound service state.
		if (serviceBound || bindRequested)
		{
			unbindService(playerConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (audioBound || cacheBindRequested)
		{
			unbindService(cacheConnection);
			audioBound = false;
			cacheBindRequested = false;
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

		// The label and seek bar are cleared so they are looked up again after the next start.
		nowPlayingLabel = null;

		seekBar = null;

		hideProgressAction();

		ActivityLifecycleHelper.onStop(this);

		Analytics.endSession(this);
	}

	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The list position is saved on every pause so updateListAdapter can restore it later.
		saveListPosition();
		configRetained = false;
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
		// Set just before a configuration change and cleared again in onPause.
		configRetained = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The list state is kept in the field as well and restored once in onResume.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);

		if (trackInfoItem != null)
			outState.putParcelable("GettingTrackInfo", trackInfoItem);

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is read only while track info is showing and its view exists;
		// otherwise the last stored value is not written.
		if (showingTrackInfo && dialogView != null)
		{
			View scrollView = dialogView.findViewById(R.id.track_info_scroll_view);
			if (scrollView != null)
			{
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

		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio, menu);

		// shareMenuEnabled is false by default, so the share item is normally removed from the
		// menu.
		if (shareMenuEnabled)
		{
			com.actionbarsherlock.view.MenuItem shareItemMenuItem = menu.findItem(R.id.action_share);
			if (shareItemMenuItem != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider) shareItemMenuItem.getActionProvider();
				if (actionProvider != null)
				{
					actionProvider.a("share_history.xml");
					Intent intent = createShareIntent();
					actionProvider.a(intent);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.action_share);
		}

		ActionBarHelper.inflateMenu(menuInflater, menu);

		// The refresh item is kept only when a refresh is possible, and a spinner requested
		// earlier is shown now that the item exists.
		if (needRefreshAction)
		{
			// Get the refresh menu item
			refreshMenuItem = (MenuItem) menu.findItem(R.id.action_refresh);
			if (progressPending)
				showProgressAction();
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.action_refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Prefers the service's now-playing text plus the URI of a remote item; otherwise formats the
	 * playlist's current item; with no text at all it shares the app name. Example: now-playing
	 * "Station X" on a remote item gives the share pattern around "Station X" followed by a space
	 * and the item's URI.
	 */
	private Intent createShareIntent()
	{
		String text = "";

		AudioService service = audioService;
		if (service != null && service.hasTrack())
		{
			String title = service.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.none)))
				text = getString(R.string.share_pattern, title);

			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote())
			{
				if (text.length() > 0)
					text += " ";

				text += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			text = formatTrackTitle(playlist.getCurrentItem());
		}

		String textString = text.length() == 0 ? getString(R.string.share_pattern, ActionBarHelper.getAppName(this, themeId)) : text;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, textString);
		return intent;
	}

	/**
	 * Screen rotation read in onCreate; -1 until then.
	 */
	private int lastRotation = -1;

	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}

	/**
	 * The repeat mode the service's playlist is given. Loaded playlists start with RepeatMode.OFF
	 * as well.
	 */
	static RepeatMode getServiceSetting()
	{
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
	 */
	static void checkPlaybackState()
	{
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumeFromPause(Radio24204 radio)
	{
		// Needs both a bound service and a playlist, since neither is null-checked here; the play
		// intent restarts at the playlist's current index.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Shows the list (and plays its first track once, when asked to) now that the service is bound.
	 */
	static void scrollToCurrentItem(Radio24204 radio)
	{
		radio.updateListAdapter(radio.getListView());
	}

	/**
	 * Stops the blinking of the position label and shows it.
	 */
	static void applyPendingPlaylist(Radio24204 radio)
	{
		if (radio.progressUpdater != null && radio.positionLabel != null)
		{
			radio.progressUpdater.stop();
			radio.positionLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forgets the cache service, after which the download and delete actions fall back to
	 * start-service intents.
	 */
	static void clearCacheState(Radio24204 radio)
	{
		radio.cacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void hideProgressDialog(Radio24204 radio)
	{
		radio.trackInfoTask = null;
		radio.trackInfoItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void resetTrackInfoState(Radio24204 radio)
	{
		radio.trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void refreshTrackInfoViews(Radio24204 radio)
	{
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isCurrentlyPlaying(Radio24204 radio, String key)
	{
		// Compares the given key with the URI of the service's current item; false when there is
		// no service or no current item.
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}
}
