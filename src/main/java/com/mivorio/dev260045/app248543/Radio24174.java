/*
 * Drives a list screen for a radio playlist and its playback. onStart binds the playback and cache
 * services and registers three broadcast receivers, and onStop unbinds and unregisters them again.
 * The playlist is either built at once from resource arrays or requested from
 * Radio24174_PlaylistManager, whose answers come back through the playlist receiver and are merged
 * into the service by syncWithService. Commands reach the service as startService intents, while
 * status, position and buttons are refreshed from service broadcasts and from updateNowPlaying.
 * Track info is fetched by a background task that onPrepareDialog starts when the progress dialog
 * is shown.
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
 * List activity whose rows are playlist items; it is also the click listener for the navigation
 * buttons. Its package-private fields let the receivers and helper callback classes read and
 * change its state directly.
 */
public class Radio24174 extends SherlockListActivity implements View.OnClickListener
{
	private static final String TAG = "AudioActivity";
	private static final String ACTIVITY_TYPE = "Radio";
	private static final String LIST_STATE = "listState";
	private static final String PLAYLIST = "PLAYLIST";
	private static final String INITIAL_COUNTER_STRING = "0:00";
	/**
	 * Player type sent as the PLAYER_TYPE extra when binding to the audio service and when
	 * starting playback from the play button.
	 */
	private static final int mPlayerType = 3;
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	/**
	 * Context menu constants are used as menu group ids. onCreateContextMenu puts the list row
	 * position in the item id, and onContextItemSelected switches on the group.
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
	 * Dialog ids for showDialog, onCreateDialog and onPrepareDialog. DIALOG_GETTING_TRACK_INFO is
	 * the progress dialog whose preparation starts the track info lookup.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	private static boolean firstLaunch = true;
	/**
	 * Shared by all instances; onCreate asks it for the classic action bar style.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	private Radio24174$PlaylistManagerReceiver playlistManagerReceiver;
	private Cancellable activityTask;
	/**
	 * Starts at -1, meaning not read yet. onCreate fills it once from ActionBarHelper.getThemeId,
	 * and it is then passed to the action bar helpers and to getAppName. setAsRingtone has a
	 * parameter with the same name that hides this field.
	 */
	int ringtoneType = -1;

	/**
	 * True when the playlist is managed by Radio24174_PlaylistManager instead of being built in
	 * place. It decides whether onStop saves the playlist and whether onRestart reloads it, and it
	 * survives recreation through the saved bundle.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, refreshPlaylistView starts track 0 if the service is idle or busy with another
	 * playlist, and then clears the flag. onCreate resets it to false.
	 */
	boolean needsTrackStart;
	/**
	 * Set when the activity is recreated for a configuration change, and cleared again in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * List scroll state from the saved bundle. onResume applies it to the list and then drops it,
	 * so it is restored only once.
	 */
	private Parcelable listState;
	private MenuItem refreshMenuItem;
	/**
	 * Remembers that the refresh spinner was requested before the refresh menu item existed;
	 * onCreateOptionsMenu shows the spinner when this is set.
	 */
	private boolean refreshInProgress;
	/**
	 * Whether the options menu keeps the refresh item. It is set from the expandability check or
	 * restored from the saved bundle.
	 */
	private boolean needRefreshAction;
	/**
	 * onPrepareDialog fills the track info dialog only while this is set; it is saved and restored
	 * with the bundle.
	 */
	boolean showingTrackInfo;
	/**
	 * Added to each list position to get the playlist index in clicks and context menus. It keeps
	 * its default of zero, so row 3 maps to playlist index 3.
	 */
	private int playlistOffset;
	Playlist playlist;
	/**
	 * Playback source preference, read again in each onStart.
	 */
	private PlaybackSource playerSourceType = PlaybackSource.STREAM;
	private Toast toast = null;
	CacheManager trackInfoLoader;
	private ImageView albumArtView;
	private TextView statusView;
	private ImageButton prevButton, playButton, nextButton;
	/**
	 * Package-private so the service receiver can move it. onStop drops it, and
	 * resetPositionDisplay looks it up again.
	 */
	SeekBar seekBar;
	/**
	 * Found lazily by setPositionText. It also carries the posted positionUpdater callbacks, which
	 * onStop removes.
	 */
	TextView positionView;
	/**
	 * Whether the blinking position is shown next; TickRunnable flips it while paused.
	 */
	boolean positionVisible;
	/**
	 * Last status string set through setStatusText, kept even when no view exists. It is saved in
	 * the bundle and compared with the no_track_loaded text by the service receiver.
	 */
	String statusText;
	/**
	 * Connection state of the cache service binding; onStop clears it together with cacheBinding
	 * when it unbinds.
	 */
	boolean serviceBound;
	AudioService audioService;
	/**
	 * onStart binds the playback service only when both serviceConnected and serviceBinding are
	 * false. onStop unbinds when either is set and clears both.
	 */
	boolean serviceConnected = false;
	private boolean serviceBinding = false;
	private boolean cacheBinding = false;
	AudioCacheService audioCacheService;
	/**
	 * Which context menu entries are offered; onCreateContextMenu and onContextItemSelected both
	 * check these flags.
	 */
	private boolean showRingtoneOption = false;
	private boolean showNotificationOption = false;
	private boolean showAlarmOption = false;
	private boolean showShareOption = true;
	private boolean showShareAction = false;
	boolean trackInfoOpen = false;
	/**
	 * Created together with the activity on the UI thread, so runnables posted from the track info
	 * error paths run there.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Display rotation at creation time, read from the window manager's default display.
	 */
	private int lastRotation = -1;

	/**
	 * The connection callbacks are separate classes that hold this activity. Each is passed to
	 * bindService and later to unbindService as a pair.
	 */
	private ServiceConnection playbackConnection = new AudioServiceConnection24174(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection24174(this);

	/**
	 * Posted on positionView one second after updateNowPlaying sees the service playing; onStop
	 * removes it.
	 */
	Runnable positionUpdater = new PositionUpdateRunnable24174(this);

	/**
	 * Repeats TickRunnable while playback is paused. The service receiver starts it on Paused and
	 * stops it on the other states, and onDestroy stops it.
	 */
	RepeatingTask progressTicker = new RepeatingTask(new TickRunnable(this));

	/**
	 * Maximum playlist age passed with load requests: 86400000 ms = 24 h × 60 min × 60 s × 1000
	 * ms, which is one day.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;

	/**
	 * Builds the views, restores the saved bundle, and then either builds the playlist in place or
	 * asks the playlist manager for it. The playback service is bound later in onStart, so
	 * audioService is still null here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio24174_audio_activity);
		// The now-playing area is a ViewStub inflated with the audio_now_playing layout. An
		// inflated id of -1 (View.NO_ID) keeps the root id from the layout itself.
		ViewStub stub = (ViewStub) findViewById(R.id.nowPlaying_stub);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.audio_now_playing);
			stub.setInflatedId(-1);
			View stubInflated = stub.inflate();
			if (stubInflated == null)
			{
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView nowPlayingView = (TextView) stubInflated.findViewById(R.id.textAudioActivityStatus);
				if (nowPlayingView != null)
				{
					try
					{
						// If the color string cannot be parsed, the exception is swallowed and the
						// text keeps its layout color.
						nowPlayingView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException ex)
					{
					}
				}
			}
		}

		prevButton = (ImageButton) findViewById(R.id.nav_previous_button);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		playButton = (ImageButton) findViewById(R.id.nav_play_button);
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		nextButton = (ImageButton) findViewById(R.id.nav_pause_button);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}

		Analytics.init(this);
		// -1 marks the theme id as not yet read, so it is fetched only once per activity instance.
		if (ringtoneType == -1)
		{
			ringtoneType = ActionBarHelper.getThemeId(this);
		}
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, ringtoneType);
		}
		final ListView listView = getListView();
		// Long presses on rows now reach onCreateContextMenu.
		registerForContextMenu(listView);
		albumArtView = (ImageView) findViewById(R.id.imgAlbumArt);
		if (albumArtView != null)
		{
			ImageLoader.loadImage(albumArtView, getResources(), R.drawable.asset_profile_default);
		}
		View viewDivider = findViewById(R.id.viewDivider);
		if (viewDivider != null)
		{
			viewDivider.setBackgroundColor(0x7f333333);
		}

		boolean initTrackInfoTask = false;
		// A non-null bundle means recreation: the track info fields, the status text and the
		// refresh flags come back from the keys onSaveInstanceState wrote.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A saved item means a track info lookup was still pending when the state was saved;
			// this flag also feeds the maxAge choice below.
			if (trackInfoItem != null)
			{
				initTrackInfoTask = true;
			}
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
				// The restored text is written to the status view as well, because statusText
				// alone is not displayed.
				setStatusText(statusText);
			}
			// The key StartProgressWhenActionReady stores refreshInProgress, the pending spinner
			// request.
			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		needsTrackStart = false;

		// Load or build the playlist unless the manager already handles it
		if (!Radio24174_PlaylistManager.isInitialized(this))
		{
			// The track types and urls resource arrays decide whether the playlist goes through
			// the manager.
			playlistExpandable = Playlist.isExpandable(this, R.array.radio24174_track_types, R.array.urls);
			if (playlistExpandable)
			{
				// Expandable playlists get the refresh menu item and are loaded asynchronously;
				// the result arrives in the playlist receiver.
				needRefreshAction = true;
				// maxAge 0 forces an expansion while track info is pending
				long maxAge = (!showingTrackInfo && !initTrackInfoTask) ? MAX_AGE_MILLISECS : 0L;
				loadPlaylist(maxAge);
			}
			else
			{
				// Non-expandable playlists are built synchronously from the resource arrays, with
				// repeat off and this class as owner, and are bound to the list at once.
				playlist = new PlaylistBuilder(this).setName("Radio24174/radio_playlist_248543_260045_24174")
						.setResources(this, R.array.urls, R.array.names, R.array.radio24174_descriptions, R.array.radio24174_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
				refreshPlaylistView(listView);
			}
		}
		else
		{
			// Without a bundle the flags were not restored, so they are derived again from the
			// resources.
			if (savedInstanceState == null)
			{
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.radio24174_track_types, R.array.urls);
			}
			// The menu does not exist yet, so showRefreshAction only records the request, and
			// onCreateOptionsMenu shows the spinner later.
			if (Radio24174_PlaylistManager.isExpanding(this))
			{
				showRefreshAction();
			}
		}

		// The volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);

		// The rotation is stored in lastRotation only when a default display is available.
		WindowManager wmgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Display display = wmgr.getDefaultDisplay();
		if (display != null)
		{
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Stores the list scroll position and the playlist's player state and current index in this
	 * activity's private preferences. refreshPlaylistView reads listIndex and listTop back.
	 */
	private void savePlaybackPosition()
	{
		int index = getListView().getFirstVisiblePosition();
		final View itemView = getListView().getChildAt(0);
		// The first visible row's top is negative when the row is partly scrolled off. For
		// example, row 4 pushed up by 12 pixels stores listIndex 4 and listTop -12. An empty list
		// stores 0.
		int top = (itemView == null) ? 0 : itemView.getTop();
		final SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// commit writes synchronously, so the values are stored before the method returns.
				editor.commit();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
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
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();

		// The scroll position is saved on every pause, so refreshPlaylistView can restore it
		// later.
		savePlaybackPosition();
		retainingConfig = false;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Pick up a playlist that was expanded or saved while the activity was stopped
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();
			// EXPANDED sends another EXPAND request through expandPlaylist, and SAVED reloads the
			// saved file with a one-day maximum age. Any other status leaves the playlist as it
			// is.
			PlaylistStatus status = Radio24174_PlaylistManager.getStatus(this);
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
		// This runs after onStart and before onResume, which is where the state is applied to the
		// list.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that the activity is being recreated for a configuration change.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The list state is kept in the field as well as in the bundle.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is captured and written only while the info dialog is on
		// screen.
		if (showingTrackInfo && trackInfoView != null)
		{
			final View scrollView = trackInfoView.findViewById(R.id.scrollView);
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

		// These are stored under the same keys that onCreate reads back.
		outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService audioService = this.audioService;
		// Any track info lookup still running is cancelled and cleared, together with its item,
		// before the service reference is dropped.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;
		if (progressTicker != null)
		{
			// The paused-state ticker is stopped so it no longer repeats for this destroyed
			// activity.
			progressTicker.stop();
		}
		if (albumArtView != null)
		{
			// The album art drawables are detached and the view reference is dropped.
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), ringtoneType);
		playerSourceType = PodcastPreferences.getPlaybackSource(this);
		// serviceBinding is set before bindService, so a second onStart that comes before the
		// connection does not bind again.
		if (!serviceConnected && !serviceBinding)
		{
			serviceBinding = true;
			// The START action and player type 3 travel with the bind intent; BIND_AUTO_CREATE
			// creates the service if it is not running.
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound separately. cacheBinding marks the request, so onStop unbinds
		// it even before the connection callback has run.
		if (!serviceBound)
		{
			cacheBinding = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// The receivers are null after onStop, so each start registers a fresh set; the null
		// checks keep a single registration while the activity is started.
		if (audioServiceReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio24174$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, intentFilter);
			}

		}
		if (ringtoneReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio24174$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24174$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		// Refreshes status, position and buttons from the service if an earlier connection is
		// still held; with audioService null it does nothing.
		updateNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The expandable playlist is saved on each stop unless the manager reports that it is
		// busy.
		if (playlistExpandable && !Radio24174_PlaylistManager.isBusy(this))
		{
			savePlaylist();
		}
		if (activityTask != null)
		{
			activityTask.cancel(true);
			activityTask = null;
		}
		// Unbinding also covers a bind still in progress, and both flags are cleared so the next
		// onStart binds again.
		if (serviceConnected || serviceBinding)
		{
			unbindService(playbackConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		if (serviceBound || cacheBinding)
		{
			unbindService(cacheConnection);
			serviceBound = false;
			cacheBinding = false;
		}
		// Each receiver is unregistered and nulled so that onStart registers it again.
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
		// View references are dropped, and setStatusText, resetPositionDisplay and setPositionText
		// look them up again. A null statusView also makes updateNowPlaying reload the service's
		// now-playing text.
		statusView = null;
		seekBar = null;
		if (positionView != null)
		{
			// Pending position updates are removed from the view they were posted on.
			positionView.removeCallbacks(positionUpdater);
		}
		// Clears the spinner and any pending spinner request.
		hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService audioService = this.audioService;
	}

	/**
	 * Track info shown in the info dialog. These values survive recreation through the bundle, and
	 * onPrepareDialog shows each non-empty one.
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
	 * trackInfoItem is the item being looked up and trackInfoTask is its running lookup.
	 * resetTrackInfoTask, onDestroy and the asset error path clear both together.
	 */
	AudioItem trackInfoItem;
	Cancellable trackInfoTask;

	/**
	 * Does nothing unless the service is connected and playing this activity's playlist. Otherwise
	 * it reflects the service's track, position and playing state.
	 */
	final void updateNowPlaying()
	{
		if (audioService != null && isPlayingPlaylist())
		{
			if (audioService.hasTrack())
			{
				// The status text is pulled from the service only when statusView is null, which
				// happens after playTrack or onStop dropped it; setStatusText then finds the view
				// again.
				if (statusView == null)
				{
					setStatusText(audioService.getNowPlayingText());
				}
				final int duration = audioService.getPosition();
				// -1 stands for no known position and shows 0:00; any other value is formatted by
				// TimeFormatter.
				if (duration != -1)
				{
					setPositionText(TimeFormatter.format(duration));
				}
				else
				{
					setPositionText(INITIAL_COUNTER_STRING);
				}
				// The position updater is scheduled only while the service is actually playing,
				// one second from now.
				if (audioService.isPlaying() && positionView != null)
				{
					positionView.postDelayed(positionUpdater, 1000L);
				}
			}
			else
			{
				setPositionText(INITIAL_COUNTER_STRING);
			}
			updateNavButtons(audioService.isPlaying());
		}
	}

	/**
	 * Hands the playlist to the manager through its static setter before sending the SAVE intent,
	 * so the manager has it when it handles the request. The file name is the same one that LOAD
	 * and EXPAND use.
	 */
	final void savePlaylist()
	{
		Intent saveIntent;
		saveIntent = new Intent("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.action.SAVE", null, this, Radio24174_PlaylistManager.class);
		saveIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24174_playlist.json");
		Radio24174_PlaylistManager.setPlaylist(playlist);
		startService(saveIntent);
	}

	/**
	 * Mode priority: first the activity's playlist, then the service's mode, then SEQUENTIAL when
	 * neither exists.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode playlistMode = null;
		if (playlistMode == null)
		{
			if (playlist != null)
			{
				playlistMode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				playlistMode = audioService.getPlaylistMode();
			}
			else
			{
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/**
	 * True only when the service is connected, a playlist exists and the service holds the same
	 * playlist. The receivers ignore service broadcasts otherwise.
	 */
	final boolean isPlayingPlaylist()
	{
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		// A row position plus playlistOffset gives the playlist index; negative indexes are
		// ignored.
		final int playlistIndex = playlistOffset + position;
		if (playlistIndex >= 0)
		{
			playTrack(playlistIndex);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24174");
		}
		super.onListItemClick(list, view, position, id);
	}

	/**
	 * Selects index in the activity playlist. When both the row item and the service exist, it
	 * hands the playlist to the service and sends a play intent with that index. Autoplay is
	 * turned off before the explicit play request.
	 */
	void playTrack(int index)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(index);
		}
		final AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			startIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
			startService(startIntent);
			// Dropping statusView lets updateNowPlaying load the new track's now-playing text.
			statusView = null;
			// Without a connection, the same intent is used to bind, and serviceBinding stops
			// onStart from binding again.
			if (serviceConnected)
			{
				updateNowPlaying();
			}
			else
			{
				serviceBinding = true;
				bindService(startIntent, playbackConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Builds the share text for one item: the title, then the non-empty album, artist and year in
	 * parentheses, then the uri for remote items. For title Song, an empty album, artist Band and
	 * year 1999, the inner text is Song (Band, 1999).
	 */
	private String buildTrackTitle(AudioItem item)
	{
		String title = "";
		if (item != null)
		{
			title = item.getTitle();
			// Without a title the uri stands in, and no album, artist or remote uri is added.
			if (title == null || title.length() == 0)
			{
				final String uri = item.getUri();
				if (uri != null && uri.length() > 0)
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
				final String album = item.getAlbum();
				final String artist = item.getArtist();
				final String year = item.getYear();
				final boolean showAlbum = (album != null && album.length() > 0);
				final boolean showArtist = (artist != null && artist.length() > 0);
				final boolean showYear = (year != null && year.length() > 0);
				if (showAlbum || showArtist || showYear)
				{
					title = title + " (";
					if (showAlbum)
					{
						title = title + album;
						if (showArtist)
						{
							title = title + ", " + artist;
						}
						if (showYear)
						{
							title = title + ", " + year;
						}
					}
					else
					{
						if (showArtist)
						{
							title = title + artist;
							if (showYear)
							{
								title = title + ", " + year;
							}
						}
						else
						{
							if (showYear)
							{
								title = title + year;
							}
						}
					}
					title = title + ")";
				}
				// Remote items get their uri appended after a space, for example Song (Band, 1999)
				// followed by the uri.
				if (item.isRemote())
				{
					if (title.length() > 0)
					{
						title = title + " ";
					}
					title = title + item.getUri();
				}
			}
		}
		// The whole text, even an empty one, is wrapped in the share_body string resource.
		return getString(R.string.share_body, title);
	}

	/**
	 * Checks, in order, that external storage is mounted, a playlist exists, the index is valid
	 * and the track is not streamed. It then hands the item, the playlist folder and the type to
	 * SetRingtoneService, and each failing check shows a toast instead. ringtoneType must be one
	 * of the three RingtoneManager types that getRingtoneTypeName accepts.
	 */
	private void setAsRingtone(int i, int ringtoneType)
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				AudioItem audioItem = null;
				if (playlist.isValidIndex(i))
				{
					audioItem = playlist.getItem(i);
				}
				if (audioItem != null)
				{
					final boolean isStreamed = audioItem.getTrackType().isStream();
					if (isStreamed)
					{
						Toast.makeText(Radio24174.this,
								getString(R.string.cannot_use_this_as_a_ringtone_now_because_it_s_streamed, getRingtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG).show();
					}
					else
					{
						// Notification and alarm sounds are set regardless of this check; a phone
						// ringtone also needs isPhoneIdle to return true.
						if (isPhoneIdle() || ringtoneType != RingtoneManager.TYPE_RINGTONE)
						{
							Intent intent = new Intent(Radio24174.this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", audioItem);
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
							startService(intent);
						}
						else
						{
							Toast.makeText(Radio24174.this, R.string.cannot_set_ringtone_while_phone_is_active, Toast.LENGTH_LONG).show();
						}

					}
				}
				else
				{
					Toast.makeText(Radio24174.this, R.string.item_not_found, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(Radio24174.this, R.string.no_current_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(Radio24174.this, getString(R.string.cannot_set_the_selected_item_as_a_ringtone, getRingtoneTypeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the manager to load the saved playlist file, passing the maximum age in milliseconds.
	 * The playlist receiver handles the LOADED and NOT_LOADED answers, the latter by expanding
	 * from resources.
	 */
	private void loadPlaylist(long maxAge)
	{
		final Intent manageIntent = new Intent("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.action.LOAD", null, this, Radio24174_PlaylistManager.class);
		manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24174_playlist.json");
		manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(manageIntent);
	}

	/**
	 * Binds the playlist to the list, creating the adapter the first time and swapping its
	 * playlist afterwards. It then restores the scroll position that savePlaybackPosition stored,
	 * or 0 and 0 when none was stored.
	 */
	void refreshPlaylistView(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(Radio24174.this, playlist, R.layout.audio_list_item));
			}
			else
			{
				// The existing adapter is the PlaylistAdapter set in the branch above.
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null)
				{
					playlistAdapter.setPlaylist(playlist);
				}
			}
			final SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null)
			{
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// A pending start plays track 0 when the service is idle, or active on another
			// playlist. The flag is cleared either way, so it fires at most once.
			if (needsTrackStart && playlist != null && audioService != null)
			{
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isActive() && !samePlaylist))
				{
					playTrack(0);
				}
				needsTrackStart = false;
			}
		}
	}

	/**
	 * Removes the spinner from the refresh item and cancels any pending spinner request.
	 */
	final void hideRefreshAction()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}

		refreshInProgress = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_options, menu);
		// The share action is kept only when showShareAction is set; otherwise its item is removed
		// from the menu.
		if (showShareAction)
		{
			final MenuItem menuItem = menu.findItem(R.id.menu_audio_share);
			if (menuItem != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider) menuItem.getActionProvider();
				if (actionProvider != null)
				{
					actionProvider.a("share_history.xml");
					actionProvider.a(buildShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(R.id.menu_audio_share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		// When the refresh item is kept, a spinner requested before the menu existed is shown now.
		// Otherwise the item is removed and the reference cleared, so showRefreshAction only
		// records requests.
		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.menu_audio_refresh);
			if (refreshInProgress)
			{
				showRefreshAction();
			}
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.menu_audio_refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows the progress indicator on the refresh action, or remembers to do
	 * so once the action exists
	 */
	private void showRefreshAction()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			// Once the spinner is on the item, the pending flag is cleared, so saved state records
			// only requests that were never shown.
			refreshInProgress = false;
		}
		else
		{
			refreshInProgress = true;
		}
	}

	/**
	 * Starts a fresh expansion. An empty named playlist goes to the manager through the static
	 * setter, and the resource array ids, file name and save-after-expanding flag travel in the
	 * EXPAND intent. The spinner stays until the playlist receiver gets EXPANDED or
	 * ERROR_EXPANDING.
	 */
	final void expandPlaylist()
	{
		final Intent manageIntent = new Intent("com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24174_PlaylistManager.class);
		final Playlist savedPlaylist = new PlaylistBuilder(this).setName("Radio24174/radio_playlist_248543_260045_24174")
				.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName()).build();
		if (savedPlaylist != null)
		{
			Radio24174_PlaylistManager.setPlaylist(savedPlaylist);
			manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.urls);
			manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.names);
			manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio24174_descriptions);
			manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio24174_track_types);
			manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24174_playlist.json");
			manageIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(manageIntent);
			showRefreshAction();
		}
		else
		{
			// If the builder returns null, the user is told no playlist was found and the current
			// playlist is redrawn.
			Toast.makeText(Radio24174.this, R.string.no_playlist_found, Toast.LENGTH_LONG).show();

			refreshPlaylistView(getListView());
		}
	}

	/**
	 * Applies the mode to the service and to the activity playlist, stores its name under
	 * REPEAT_MODE in the shared audio preferences, and shows a toast for a non-empty message. The
	 * repeat button reads that stored name to pick the next mode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(repeatMode);
		}
		final SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/**
	 * Preference file and key names; the two mode setters write REPEAT_MODE and PLAYLIST_MODE
	 * under AUDIO_PREFS_NAME.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	/**
	 * Sets the mode on both the activity playlist and the service's playlist object, which can be
	 * distinct objects, then stores the name under PLAYLIST_MODE. getPlaylistMode reads the
	 * playlist, not this preference.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(playlistMode);
		}
		Playlist playerPlaylist = null;
		if (audioService != null)
		{
			playerPlaylist = audioService.getPlaylist();
		}
		if (playerPlaylist != null)
		{
			playerPlaylist.setPlaylistMode(playlistMode);
		}
		final SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString(PLAYLIST_MODE, playlistMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// forward marks the item as handled here. When it is false, ActionBarHelper and then the
		// superclass get a chance to handle it.
		boolean forward = false;

		switch (item.getItemId())
		{
			case R.id.nav_pause_button:
			{
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				forward = true;
				break;
			}
			case R.id.menu_audio_refresh:
			{
				// The scroll position is saved before expansion so that refreshPlaylistView can
				// restore it when the new playlist arrives.
				savePlaybackPosition();
				expandPlaylist();
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24174");
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
				forward = true;
				break;
			}
			case R.id.menu_audio_share:
			{
				startActivity(buildShareIntent());
				forward = true;
				break;
			}
			case R.id.menu_audio_shuffle:
			{
				// The mode items leave forward false, so ActionBarHelper.handleMenuItem also sees
				// them.
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				forward = false;
				break;
			}
			case R.id.menu_audio_ordered:
			{
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				forward = false;
				break;
			}
			case R.id.menu_audio_repeat_et:
			{
				// The repeat items count as handled only when a playlist exists.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					forward = true;
				}
				break;
			}
			case R.id.menu_audio_repeat_one_track:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					forward = true;
				}
				break;
			}
			case R.id.menu_audio_repeat_all_tracks:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					forward = true;
				}
				break;
			}
			case R.id.menu_audio_save_playlist:
			{
				if (playlist != null)
				{
					AudioService service = audioService;
				}
				// Saving a playlist is not offered; a toast says so whatever the state.
				Toast.makeText(Radio24174.this, R.string.save_playlist_not_available_at_the_moment, Toast.LENGTH_LONG).show();
				forward = true;
				break;
			}
			default:
			{
				forward = false;
				break;
			}
		}
		return forward || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem)
	{
		// The item id holds the list position of the clicked row
		final int position = menuItem.getItemId();
		// A row position of -1 goes straight to the superclass, and its answer is returned.
		boolean forward = (position != -1) ? false : super.onContextItemSelected(menuItem);
		if (position != -1)
		{
			// Each known group marks the item as handled even when its preconditions fail, so the
			// superclass sees only unknown groups.
			final int playlistIndex = playlistOffset + position;
			switch (menuItem.getGroupId())
			{
				case ID_CONTEXT_MENU_RINGTONE:
				{
					if (showRingtoneOption)
					{
						setAsRingtone(playlistIndex, RingtoneManager.TYPE_RINGTONE);
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				{
					if (showNotificationOption)
					{
						setAsRingtone(playlistIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_ALARM_SOUND:
				{
					if (showAlarmOption)
					{
						setAsRingtone(playlistIndex, RingtoneManager.TYPE_ALARM);
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_SHARE:
				{
					if (showShareOption)
					{
						Intent shareIntent = null;
						if (playlist != null)
						{
							AudioItem audioItem = playlist.getItem(playlistIndex);
							if (audioItem != null)
							{
								String chooserTitle = buildTrackTitle(audioItem);
								// An empty title falls back to the app name wrapped in share_body.
								if (chooserTitle.length() == 0)
								{
									chooserTitle = getString(R.string.share_body, ActionBarHelper.getAppName(this, ringtoneType));
								}
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, chooserTitle);
							}
							else
							{
								Toast.makeText(Radio24174.this, R.string.item_not_found, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(Radio24174.this, R.string.no_current_playlist, Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				{
					// Cancelling needs a bound cache service; without one, nothing happens.
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(playlistIndex);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_DOWNLOAD:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(playlistIndex);
						// Only downloadable, non-streamed items are fetched. The bound cache
						// service is used when available; otherwise the cache service is started
						// with a DOWNLOAD intent and autoplay off.
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(audioItem.getUri(), false, false);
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
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(playlistIndex);
						// Same as a plain download, but with autoplay on, and the play is counted
						// in analytics.
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(audioItem.getUri(), false, true);
							}
							else
							{
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(intent);
							}
							Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24174");
						}
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_DELETE:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(playlistIndex);
						if (audioItem != null)
						{
							// Deletion goes through the bound cache service or a DELETE intent, so
							// it works whether or not the binding has completed.
							if (audioCacheService != null)
							{
								audioCacheService.deleteCachedFile(audioItem.getUri());
							}
							else
							{
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_STREAM:
				{
					// Streaming a row and playing it both go through playTrack.
					playTrack(playlistIndex);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24174");
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_PLAY:
				{
					playTrack(playlistIndex);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24174");
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_PAUSE:
				{
					// Pause and stop act only on the row that is the current item of the playlist
					// the service is playing.
					final boolean currentTrack = (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
					if (currentTrack && playlist.isCurrentIndex(playlistIndex))
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_STOP:
				{
					final boolean currentTrack = (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
					if (currentTrack && playlist.isCurrentIndex(playlistIndex))
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_REWIND:
				{

					if (audioService != null && playlist != null)
					{
						// Rewind resets the service's current track when this row is playing. In
						// both cases it sets the cache priority of the row's uri to 0 if the cache
						// service is bound. The list is redrawn only when one of these happened.
						final boolean currentTrack = (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(playlistIndex));
						boolean remove = false;
						if (currentTrack)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.rewind();
							if (audioCacheService != null)
							{
								audioCacheService.setPriority(playlist.getUri(playlistIndex), 0);
							}
							remove = true;
						}
						else if (audioCacheService != null)
						{
							audioCacheService.setPriority(playlist.getUri(playlistIndex), 0);
							remove = true;
						}
						if (remove)
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					forward = true;
					break;
				}
				case ID_CONTEXT_MENU_TRACK_INFO:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(playlistIndex);
						if (audioItem != null)
						{
							audioItem.getTrackType().isStream();
							// The item must be stored before showDialog, because onPrepareDialog
							// reads trackInfoItem to start the lookup.
							trackInfoItem = audioItem;
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					forward = true;
					break;
				}
				default:
				{
					return super.onContextItemSelected(menuItem);
				}
			}
		}
		return forward;
	}

	/**
	 * Maps the three RingtoneManager types to their label strings. Any other value throws
	 * IllegalArgumentException with the text Invalid type: followed by the value.
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		String ringtoneTypeName = "";
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_NOTIFICATION:
			{
				ringtoneTypeName = getString(R.string.notification_sound);
				break;
			}
			case RingtoneManager.TYPE_ALARM:
			{
				ringtoneTypeName = getString(R.string.alarm_sound);
				break;
			}
			case RingtoneManager.TYPE_RINGTONE:
			{
				ringtoneTypeName = getString(R.string.phone_ringtone);
				break;
			}
			default:
			{
				final StringBuilder builder = new StringBuilder();
				builder.append("Invalid type: ");
				builder.append(ringtoneType);
				throw new IllegalArgumentException(builder.toString());
			}
		}
		return ringtoneTypeName;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Rows outside the playlist get no menu.
		int index = info.position + playlistOffset;
		if (playlist == null || !playlist.isValidIndex(index))
		{
			return;
		}
		final AudioItem item = playlist.getItem(index);
		if (item != null)
		{
			menu.setHeaderTitle(item.getTitle());
			// The group id is the action, and the item id is the row position that
			// onContextItemSelected reads back.
			menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info);
		}
		else
		{
			menu.setHeaderTitle(R.string.no_info_for_this_track);
		}
		// The ringtone entry also needs isPhoneIdle to return true.
		if (showRingtoneOption && isPhoneIdle())
		{
			menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_ringtone_label);
		}
		if (showNotificationOption)
		{
			menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.use_as_notification_sound);
		}
		if (showAlarmOption)
		{
			menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.use_as_alarm_sound);
		}
		if (showShareOption)
		{
			menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share_track_info);
		}
	}

	/**
	 * Returns true when no telephony service is available or the device reports any phone type
	 * other than PHONE_TYPE_NONE; the call state is not read.
	 */
	private boolean isPhoneIdle()
	{
		final TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The share text comes from the service's now-playing text when it has a track, and otherwise
	 * from the playlist's current item; it falls back to the app name. A now-playing text Song A
	 * from a remote item gives share_body with Song A, then a space and the item's uri.
	 */
	private Intent buildShareIntent()
	{
		String text = "";
		if (audioService != null && audioService.hasTrack())
		{
			final String nowPlaying = audioService.getNowPlayingText();
			// The no_track_loaded notice is never shared as if it were a title.
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track_loaded)))
			{
				text = getString(R.string.share_body, nowPlaying);
			}
			final AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote())
			{
				if (text.length() > 0)
				{
					text = text + " ";
				}
				text = text + item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			text = buildTrackTitle(playlist.getCurrentItem());
		}
		final String shareText = text.length() == 0 ? getString(R.string.share_body, ActionBarHelper.getAppName(this, ringtoneType)) : text;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
			case DIALOG_TRACK_INFO:
			{
				final LayoutInflater inflater = LayoutInflater.from(this);
				// The inflated view is kept in trackInfoView, where onPrepareDialog fills it and
				// onSaveInstanceState reads its scroll offset.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(Radio24174.this)
						.setTitle(R.string.track_information).setView(trackInfoView).setPositiveButton(android.R.string.ok, new PositiveClickListener(this))
						.setOnCancelListener(new CancelListener24174(this)).create();
				break;
			}
			case DIALOG_GETTING_TRACK_INFO:
			{
				ProgressDialog pDialog;
				// An indeterminate progress dialog whose cancel listener gets this activity.
				pDialog = new ProgressDialog(this);
				dialog = pDialog;
				pDialog.setMessage(getString(R.string.getting_track_information));
				pDialog.setIndeterminate(true);
				pDialog.setOnCancelListener(new ProgressCancelListener24174(this));
				break;
			}
			case DIALOG_ABOUT:
			{
				dialog = AboutDialog.create2(this);
				break;
			}
			default:
			{
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	/**
	 * Runs each time a managed dialog is shown. It fills the track info dialog, starts the lookup
	 * for the progress dialog, or updates the about dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{

		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO)
		{
			// The fields are filled only while showingTrackInfo is set and the view exists.
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.textTrackInfoTitle);
				if (titleView != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleView.setText(trackInfoTitle);
					}
					else
					{
						titleView.setText(getString(R.string.this_track_has_no_information));
					}
				}

				// Each optional field shows its label, divider and text when the value is
				// non-empty, and hides all three with GONE otherwise. The same pattern repeats for
				// album, year, shoutcast and description.
				View artistLabel = trackInfoView.findViewById(R.id.labelViewTrackInfoArtist);
				View artistDivider = trackInfoView.findViewById(R.id.dividerViewTrackInfoArtist);
				TextView artistView = (TextView) trackInfoView.findViewById(R.id.textViewTrackInfoArtist);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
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
				else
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
				View albumLabel = trackInfoView.findViewById(R.id.labelViewTrackInfoAlbum);
				View albumDivider = trackInfoView.findViewById(R.id.dividerViewTrackInfoAlbum);
				TextView albumView = (TextView) trackInfoView.findViewById(R.id.textViewTrackInfoAlbum);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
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
				else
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
				View yearLabel = trackInfoView.findViewById(R.id.labelViewTrackInfoYear);
				View yearDivider = trackInfoView.findViewById(R.id.dividerViewTrackInfoYear);
				TextView yearView = (TextView) trackInfoView.findViewById(R.id.textViewTrackInfoYear);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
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
				else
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
				View shoutcastLabel = trackInfoView.findViewById(R.id.labelViewTrackInfoShoutcast);
				View shoutcastDivider = trackInfoView.findViewById(R.id.dividerViewTrackInfoShoutcast);
				TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.textViewTrackInfoShoutcast);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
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
				else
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
				View descriptionLabel = trackInfoView.findViewById(R.id.labelViewTrackInfoDescription);
				View descriptionDivider = trackInfoView.findViewById(R.id.dividerViewTrackInfoDescription);
				TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.textViewTrackInfoDescription);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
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
						// The scroll restore is posted to the scroll view's queue, so it runs
						// after the current layout pass.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollView);
						if (scrollView != null)
						{
							scrollView.post(new ScrollRunnable24174(this, scrollView));
						}
					}
				}
				else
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
			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			// A new lookup task for trackInfoItem starts each time the progress dialog is
			// prepared.
			final AudioItem item = trackInfoItem;
			if (item != null)
			{
				// Streams are looked up by uri with ArtworkTask and a station info callback.
				if (item.getTrackType().isStream())
				{
					trackInfoItem = item;
					StationInfoCallback24174 callback = new StationInfoCallback24174(this, item);
					ArtworkTask artworkTask = new ArtworkTask(callback);
					trackInfoTask = artworkTask;
					artworkTask.execute(new String[] { item.getUri() });
				}
				else
				{
					trackInfoItem = item;
					MetadataListener trackInfoListener = new TrackInfoListener24174(this, item);
					if (item.isAsset())
					{
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(trackInfoListener);
						trackInfoTask = task;
						try
						{
							// asset paths are relative to the playlist folder
							String filename = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// With folder radio and uri a.mp3, the file radio/a.mp3 is opened; a
							// null or empty folder leaves the uri as it is.
							if (folder != null && !"".equals(folder))
							{
								filename = folder + "/" + filename;
							}
							AssetFileDescriptor assetFileDescriptor = getAssets().openFd(filename);
							task.execute(new AssetFileDescriptor[] { assetFileDescriptor });
						}
						catch (IOException ex)
						{
							// If the asset cannot be opened, the lookup is abandoned, and a
							// runnable posted to the UI handler reports the error.
							ex.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (uiHandler != null)
							{
								uiHandler.post(new TrackInfoErrorRunnable24174(this, item));
							}
						}
					}
					else
					{
						// Other items are looked up remotely by uri.
						RemoteInfoTask task = new RemoteInfoTask(trackInfoListener);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					}
				}
			}
			else
			{
				// Without an item, the error runnable is posted and the failure is counted in
				// analytics.
				if (uiHandler != null)
				{
					uiHandler.post(new NullItemRunnable24174(this));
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
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * One Toast is created lazily and reused, so a new message replaces the text of the previous
	 * one instead of queueing another toast.
	 */
	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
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
	 * The view lookups here and in the setters below are lazy because onStop drops the references.
	 */
	void setPositionText(String positionText)
	{
		if (positionView == null)
		{
			positionView = (TextView) findViewById(R.id.textAudioActivityPosition);
		}
		if (positionView != null)
		{
			positionView.setText(positionText);
		}
	}

	/**
	 * statusText is updated even when the view is missing, so the text is still saved and compared
	 * by the receivers.
	 */
	void setStatusText(String text)
	{
		statusText = text;
		if (statusView == null)
		{
			statusView = (TextView) findViewById(R.id.textAudioActivityStatus);
		}
		if (statusView != null)
		{
			statusView.setText(text);
		}
	}

	void updateNavButtons(boolean playing)
	{
		// The two buttons swap places while this playlist is playing
		final boolean playingHere = playing && isPlayingPlaylist();
		if (prevButton == null)
		{
			prevButton = (ImageButton) findViewById(R.id.nav_previous_button);
		}
		if (prevButton != null)
		{
			// With playing true but the service on another playlist, playingHere is false, so the
			// previous button shows and the play button hides.
			prevButton.setVisibility(playingHere ? View.GONE : View.VISIBLE);
		}
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.nav_play_button);
		}
		if (playButton != null)
		{
			playButton.setVisibility(playingHere ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Puts the seek bar back to 0 and the counter back to 0:00, looking the seek bar up again if
	 * onStop dropped it.
	 */
	void resetPositionDisplay()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar) findViewById(R.id.seekBar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setPositionText(INITIAL_COUNTER_STRING);
	}

	/**
	 * Both steps are skipped while positionView is null. Otherwise the position text is made
	 * visible again, because TickRunnable flips its visibility while paused.
	 */
	void stopProgressTicker()
	{
		if (progressTicker != null && positionView != null)
		{
			progressTicker.stop();
			positionView.setVisibility(View.VISIBLE);
		}
	}

	void startProgressTicker()
	{
		if (progressTicker != null)
		{
			progressTicker.start();
		}
	}

	/**
	 * True when the cache service is bound, the uri is non-empty and a file exists at the cache's
	 * local path for that uri.
	 */
	boolean isCached(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Hands a freshly loaded playlist to the audio service, keeping the track
	 * the service is on selected
	 */
	void syncWithService(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.prepare();
				// The playlist field is compared here. The playlist receiver has already set that
				// field to newPlaylist before calling, so this branch runs when the service's
				// playlist is not identical to it.
				if (!servicePlaylist.isIdentical(playlist))
				{
					// A service playing an unrelated playlist keeps it, and the method returns
					// without touching the service.
					if (!servicePlaylist.isSamePlaylist(newPlaylist))
					{
						return;
					}
					int playlistIndex = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only if its item matches the service's
					// current item. Otherwise the current item is searched in newPlaylist, first
					// as an item and then by uri. For example, a service on uri X, which sits at
					// index 3 of the new list, selects index 3.
					if (playlistIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(playlistIndex), audioService.getCurrentItem()))
					{
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null)
						{
							playlistIndex = newPlaylist.indexOf(currentItem);
							if (playlistIndex == -1)
							{
								playlistIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else
						{
							playlistIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(playlistIndex))
					{
						newPlaylist.setCurrentIndex(playlistIndex);
					}
				}
				// The service's playback state is copied whenever the service has a playlist.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			// With no service playlist, the new one is handed over directly.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	static String formatTime(int position)
	{
		return TimeFormatter.format(position);
	}

	/**
	 * Fixed answers describing this activity type: not a podcast, a radio, showing now-playing
	 * text, and not using the audio cache.
	 */
	static boolean isPodcast()
	{
		return false;
	}

	static boolean isRadio()
	{
		return true;
	}

	static boolean showsNowPlayingText()
	{
		return true;
	}

	static boolean usesAudioCache()
	{
		return false;
	}

	/**
	 * Also used as the fallback when no repeat mode has been stored.
	 */
	static RepeatMode getDefaultRepeatMode()
	{
		return RepeatMode.OFF;
	}

	/**
	 * The track info lookup is over: its task and item are dropped.
	 */
	static void resetTrackInfoTask(Radio24174 radio)
	{
		radio.trackInfoTask = null;
		radio.trackInfoItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void showTrackInfoView(Radio24174 radio)
	{
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			switch (view.getId())
			{
				// This button starts playback. The service gets the activity playlist and a play
				// intent for its current index, or for 0 when there is no playlist.
				case R.id.nav_previous_button:
				{
					if (audioService != null)
					{
						audioService.setPlaylist(playlist);
						audioService.refresh();
						Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
						startIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
						startIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
						startService(startIntent);
						Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24174");
					}
					break;
				}
				case R.id.nav_play_button:
				{
					// The play button sends pause, and the nav_pause_button id sends stop.
					// updateNavButtons shows the play button only while this playlist plays.
					if (audioService != null)
					{
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
					break;
				}
				case R.id.nav_pause_button:
				{
					if (audioService != null)
					{
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
					break;
				}
				case R.id.nav_stop_button:
				{
					// This id steps back through the service when it plays this playlist.
					// Otherwise it moves the local current index and redraws the rows.
					if (isPlayingPlaylist())
					{
						startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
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
						Toast.makeText(Radio24174.this, R.string.no_current_playlist, Toast.LENGTH_LONG).show();
					}
					break;
				}
				case R.id.nav_next_button:
				{
					// Same as the previous case for the next step, with the local move marked as
					// manual.
					if (isPlayingPlaylist())
					{
						startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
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
						Toast.makeText(Radio24174.this, R.string.no_current_playlist, Toast.LENGTH_LONG).show();
					}
					break;
				}
				case R.id.ShuffleButton:
				{
					// shuffle toggle
					if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
					{
						setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
					}
					else
					{
						// Any mode other than SEQUENTIAL, such as SHUFFLE, switches back to
						// SEQUENTIAL.
						setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
					}
					break;
				}
				case R.id.RepeatButton:
				{
					// repeat toggle
					RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, getDefaultRepeatMode().name()));
					// The stored name, or OFF when none is stored, picks the next mode in the
					// cycle OFF, ONE_TRACK, ALL_TRACKS, OFF. valueOf throws if the stored name is
					// not a RepeatMode constant.
					switch (repeatMode)
					{
						case OFF:
							setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_once_message));
							break;
						case ONE_TRACK:
							setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_message));
							break;
						case ALL_TRACKS:
							setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_none_message));
							break;
						default:
							break;
					}
					break;
				}
			}
		}
	}

	/**
	 * These are non-null only between onStart and onStop, while the receivers are registered.
	 */
	private Radio24174$AudioServiceReceiver audioServiceReceiver;
	private Radio24174$SetRingtoneReceiver ringtoneReceiver;


}
