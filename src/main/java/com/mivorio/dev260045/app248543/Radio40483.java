/*
 * A list activity that shows a radio playlist and drives a bound AudioService and
 * AudioCacheService through intents and direct calls. The playlist is either built from
 * string-array resources in onCreate or comes from the Radio40483_PlaylistManager service, whose
 * results arrive through the playlist-manager receiver and replace the playlist field. onStart
 * binds both services and registers the three receivers, and onStop saves, unbinds and unregisters
 * them, so broadcasts reach these views only between those two calls. Playlist and repeat mode,
 * the list scroll position, the status text and the track-info dialog's contents survive restarts
 * through shared preferences or the saved-instance bundle.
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

public class Radio40483 extends SherlockListActivity
	implements View.OnClickListener  {
	private static final String TAG = "AudioActivity";
	
	/**
	 * Preferences file that stores PLAYLIST_MODE and REPEAT_MODE as enum names, which are read
	 * back with valueOf.
	 */
	final static public String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	final static public String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	
	final static private String PLAYLIST = "PLAYLIST";
	
	static public final String PLAYLIST_MODE = "PLAYLIST_MODE";
	static public final String REPEAT_MODE = "REPEAT_MODE";
	
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000). It is passed to the playlist manager as the
	 * MAX_AGE_MILLISECS extra, and onCreate passes 0 instead to force a reload.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;
	
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	
	/**
	 * Sent as the PLAYER_TYPE extra with the play and start intents.
	 */
	private static final int mPlayerType = 3;

	/**
	 * -1 means not yet resolved; onCreate fetches the theme ID only then, and onStart reapplies it
	 * to the action bar.
	 */
	int themeId = -1; // Holds current ID of resource used to update style.
	
	private static final String ACTIVITY_TYPE = "Radio";
	
	static String formatPosition(int position) {
		return TimeFormatter.format(position);
	}
	
	/**
	 * Static bridges like this one let the receiver classes reach the activity's private methods
	 * and fields.
	 */
	static void refreshList(Radio40483 radio, ListView listView) {
		radio.updateListAdapter(listView);
	}
	
	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * local path the cache service maps it to.
	 */
	static boolean isCachedFile(Radio40483 radio, String uri) {
		return radio.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(radio.audioCacheService.getLocalPath(uri)).exists();
	}
	
	// Hands the new playlist to the service, keeping the current track if the service was playing an equivalent playlist.
	static void attachPlaylist(Radio40483 radio, Playlist playlist) {
		// Does nothing until the service is bound or when given no playlist.
		if (radio.audioService != null && playlist != null) {
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			
			if (servicePlaylist != null) {
				Playlist.prepare();
				
				// If the service already holds an object identical to the activity's playlist, its
				// index is kept. Otherwise the service's current track is located in the new
				// playlist.
				if (!servicePlaylist.isIdentical((Object) radio.playlist)) {
					
					// Check if the current track in the existing playlist (if any) is in the new one.
					if (!servicePlaylist.isSamePlaylist(playlist))
						return;
					
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service's own index is used only when it points at the item the service
					// reports as current. Otherwise the current item is searched in the new
					// playlist, first with indexOf and then by URI, and -1 results when nothing
					// matches or nothing is playing.
					if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), radio.audioService.getCurrentItem())) {
						AudioItem currentTrack = radio.audioService.getCurrentItem();
						if (currentTrack != null) {
							trackIndex = playlist.indexOf(currentTrack);
							if (trackIndex == -1) 
								trackIndex = playlist.indexOfUri(currentTrack.getUri());
						} else
							trackIndex = -1;
					}
					
					// -1 or any out-of-range index leaves the new playlist's current index as it
					// was.
					if (playlist.isValidIndex(trackIndex))
						playlist.setCurrentIndex(trackIndex);
				}
			
				// Copies the service's playback state, so the list shows the state of the track
				// that is playing.
				playlist.setPlaybackState(radio.audioService.getState());
			}
			
			// Also reached when the service holds no playlist, so a first attach always installs
			// the playlist.
			radio.audioService.setPlaylist(playlist);
			radio.audioService.refresh();
		}
	}
	
	static void showPlaying(Radio40483 radio, boolean playing) {
		radio.updatePlayPauseButtons(playing);
	}
	
	static void showStatus(Radio40483 radio, String text) {
		radio.setStatusText(text);
	}
	
	static void showCounter(Radio40483 radio, String text) {
		radio.setCounterText(text);
	}
	
	/**
	 * Clears the pending track-info item and returns null, the value just stored.
	 */
	static AudioItem clearTrackInfoItem(Radio40483 radio) {
		radio.trackInfoItem = null;
		return null;
	}
	
	static int resetTrackInfoScroll(Radio40483 radio) {
		radio.trackInfoScrollY = 0;
		return 0;
	}
	
	static RepeatMode getDefaultRepeatMode() {
		return RepeatMode.OFF;
	}
	
	static Cancellable clearTrackInfoLoader(Radio40483 radio) {
		radio.trackInfoLoader = null;
		return null;
	}
	
	/**
	 * Does nothing unless both the timer and the counter view exist. Stopping also forces the
	 * counter visible, so it is shown whatever the timer's task left.
	 */
	static void stopProgressTimer(Radio40483 radio) {
		if (radio.progressTimer != null && radio.positionView != null) {
			radio.progressTimer.stop();
			radio.positionView.setVisibility(View.VISIBLE);
		}
	}
	
	static void resetProgress(Radio40483 radio) {
		// The seek bar is looked up lazily because onStop clears the cached reference.
		if (radio.seekBar == null)
			radio.seekBar = (SeekBar)radio.findViewById(R.id.progress_bar);
		if (radio.seekBar != null)
			radio.seekBar.setProgress(0);
		radio.setCounterText(INITIAL_COUNTER_STRING);
	}
	
	static void startProgressTimer(Radio40483 radio) {
		if (radio.progressTimer != null)
			radio.progressTimer.start();
	}
	
	static void playFirstTrack(Radio40483 radio) {
		radio.playTrack(0);
	}
	
	static boolean clearPendingAutoPlay(Radio40483 radio) {
		radio.pendingAutoPlay = false;
		return false;
	}
	
	static BlinkTaskAlt clearBlinkTask(Radio40483 radio) {
		radio.blinkTask = null;
		return null;
	}
	
	/**
	 * Kept for its callers; nothing is logged.
	 */
	static void isDebug() {
	}
	
	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isKeptCached(Radio40483 radio, String url) {
		// False when the service is unbound or has no current item; otherwise the current item's
		// URI must equal url exactly.
		AudioItem current = radio.audioService != null ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(url);
	}
	
	final void releaseCacheService() {
		// Only the reference is cleared; cacheServiceBound keeps its value.
		audioCacheService = null;
	}
	
	/**
	 * The lookup is over: its loader and item are dropped.
	 */
	final void finishTrackInfoLoading() {
		// Clears both the running lookup and its item, so onDestroy has nothing left to cancel and
		// onSaveInstanceState stores no pending item.
		trackInfoLoader = null;
		trackInfoItem = null;
	}
	
	/**
	 * This station's track info has no history button, so there is nothing to show.
	 */
	final void showTrackHistoryButtonIfNeeded() {
	}
	
	/**
	 * Every use checks it for null, either directly or through isCurrentPlaylistActive; onDestroy
	 * clears it.
	 */
	AudioService audioService;

	/**
	 * Created on the UI thread; onPrepareDialog posts error tasks to it so they run after the
	 * dialog has been prepared.
	 */
	private final Handler handler = new Handler();
	
	boolean serviceBound = false;
	/**
	 * Set before bindService is called, so a second onStart before the connection answers does not
	 * bind twice; onStop clears it together with serviceBound.
	 */
	private boolean bindPending = false;  // Whether bindService is pending/in progress.
	private boolean cacheBindPending = false;

	private TextView statusView;
	TextView positionView;
	private ImageView artworkView;
	
	private ImageButton playButton, pauseButton, skipButton;
	
	private Radio40483$PlaylistManagerReceiver playlistManagerReceiver;
	private Radio40483$AudioServiceReceiver audioServiceReceiver;
	private Radio40483$SetRingtoneReceiver setRingtoneReceiver;
	
	private PlaybackSource sourceType = PlaybackSource.STREAM;
	/**
	 * One Toast is reused by showToast, so a new message replaces the shown one instead of
	 * queueing behind it.
	 */
	private Toast toast = null;
	
	/**
	 * Each flag gates both adding its context-menu entry and acting on that entry when it is
	 * selected.
	 */
	private boolean 
		ringtoneEnabled = false,
		notificationEnabled = false,
		alarmEnabled = false;
	
	private boolean shareEnabled = true;
	
	static final private String LIST_STATE = "listState";
	
	/**
	 * Used as context-menu group IDs to choose the action; the item ID of each entry carries the
	 * list position.
	 */
	static private final int 
		ID_CONTEXT_MENU_RINGTONE = 1,
		ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2,
		ID_CONTEXT_MENU_ALARM_SOUND = 3,
		ID_CONTEXT_MENU_SHARE = 4,
		ID_CONTEXT_MENU_STOP_PLAYBACK = 5,
		ID_CONTEXT_MENU_TRACK_INFO = 6,
		ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11,
		ID_CONTEXT_MENU_DOWNLOAD = 12,
		ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13,
		ID_CONTEXT_MENU_STREAM = 14,
		ID_CONTEXT_MENU_PLAY = 15,
		ID_CONTEXT_MENU_PAUSE = 16,
		ID_CONTEXT_MENU_STOP = 17,
		ID_CONTEXT_MENU_REWIND = 18,
		ID_CONTEXT_MENU_DELETE = 19;
	
	static private final String INITIAL_COUNTER_STRING = "0:00";
	
	/**
	 * statusText is stored even when no view exists, so it can be saved in the bundle. The view is
	 * looked up lazily because playTrack and onStop clear statusView.
	 */
	private void setStatusText(String text) {
		statusText = text;
		if (statusView == null)
			statusView = (TextView)findViewById(R.id.status_text);
		if (statusView != null)
			statusView.setText(text);
	}
	
	private void setCounterText(String text) {
		if (positionView == null)
			positionView = (TextView)findViewById(R.id.counter_text);
		if (positionView != null)
			positionView.setText(text);
	}
	
	/**
	 * Records a spinner request made before the refresh menu item exists; onCreateOptionsMenu
	 * applies it once the item is created.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Whether the options menu keeps the refresh item; it is saved and restored with the instance
	 * state.
	 */
	private boolean needRefreshAction;
	
	private Parcelable listState; // For restoring the list after a configuration change.
	private boolean playlistExpandable;
	
	/**
	 * listOffset is added to every list position to get a playlist index. rotation holds the
	 * display rotation read at the end of onCreate.
	 */
	private int listOffset, rotation = -1;
	
	private MenuItem refreshMenuItem;
	
	/**
	 * While false, onCreateOptionsMenu removes the share item and never sets up its action
	 * provider.
	 */
	private boolean shareMenuEnabled = false;
	boolean unusedFlag = false;
	
	boolean cacheServiceBound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListView listView;
		// The layout has to be set before any findViewById in the steps below.
		setContentView(R.layout.playlist_layout);
		
		ViewStub viewStub = (ViewStub)findViewById(R.id.status_bar_stub);
		if (viewStub != null) {
			// The shared status-bar stub is given this radio's now-playing layout. With NO_ID as
			// the inflated ID, the inflated view keeps the ID from its own layout.
			viewStub.setLayoutResource(R.layout.radio40483_now_playing_view);
			viewStub.setInflatedId(View.NO_ID);
			
			View view = viewStub.inflate();
			if (view == null)
				viewStub.setVisibility(View.GONE);
			else {
				TextView statusTextView = (TextView)view.findViewById(R.id.status_text);
				if (statusTextView != null) {
					// parseColor throws IllegalArgumentException on a bad color string; the
					// layout's default color then stays.
					try {
						statusTextView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					// The color string is invalid, so skip it.
					}
				}
			}
		}
		
		// All three buttons use this activity as their click listener, and onClick dispatches on
		// the view ID.
		if (playButton == null)
	 		playButton = (ImageButton)findViewById(R.id.play_button);
		if (playButton != null)
			playButton.setOnClickListener(this);
	    	
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause_button);
		
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
    	
		if (skipButton == null)
			skipButton = (ImageButton)findViewById(R.id.skip_button);
		
		if (skipButton != null)
			skipButton.setOnClickListener(this);

		Analytics.init(this);
		
		if (themeId == -1)
			themeId = ActionBarHelper.getThemeId(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
    	
		listView = this.getListView();
		// Sends long presses on list rows to onCreateContextMenu.
		registerForContextMenu(listView);
		
		artworkView = (ImageView)findViewById(R.id.artwork_view);
		if (artworkView != null) {
			int bkgd = R.drawable.action_bar_item;
			ImageLoader.loadImage(artworkView, getResources(), bkgd);
		}
		
		// Set line color for player control
		View shadowView = findViewById(R.id.shadow_started);
		if(shadowView != null){
			int controlLineColor = 0x7f333333;
			shadowView.setBackgroundColor(controlLineColor);
		}
		
		boolean restoredTaskInfo = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// True if a track-info lookup was in progress, since its item was saved, or if the
			// dialog was open. Either case forces a fresh playlist load below.
			restoredTaskInfo = trackInfoItem != null ? true : showingTrackInfo;
			
			// These keys must match the ones written in onSaveInstanceState; a missing key yields
			// null, false or 0.
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				setStatusText(statusText);
			
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		// Cleared so that updateListAdapter never starts a track while the activity is being
		// created.
		pendingAutoPlay = false;
		
		if (Radio40483_PlaylistManager.hasPlaylist(this)) {
			// When the manager already holds a playlist, expandability is recomputed only on a
			// fresh start; after a restart the restored flags are kept. The chained assignment
			// sets both flags to the same value.
			if (savedInstanceState == null)
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.radio40483_audio_track_types, R.array.radio40483_audio_files);
			// An expansion already running in the manager gets its spinner back, or a pending
			// request if the menu does not exist yet.
			if (Radio40483_PlaylistManager.isExpanding(this))
				showRefreshAction();
		} else {
			// An expandable playlist is loaded asynchronously and reaches the list through the
			// PLAYLIST_LOADED broadcast. A fixed one is built from the resource arrays here and
			// shown at once.
			playlistExpandable = Playlist.isExpandable(this, R.array.radio40483_audio_track_types, R.array.radio40483_audio_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// If track info is being shown or fetched, force a reload.
				loadPlaylist(showingTrackInfo || restoredTaskInfo ? 0L : MAX_AGE_MILLISECS);
			} else {
			
			    playlist = new PlaylistBuilder(this)
			        .setName("Radio40483/radio_playlist_248543_260045_40483")
			        .setResources(this, R.array.radio40483_audio_files, R.array.radio40483_audio_titles, R.array.radio40483_audio_descriptions, R.array.radio40483_audio_track_types)
			        .setExpandMode(ExpandMode.AUTOMATIC)
			        .setPlaylistMode(getPlaylistMode())
			        .setRepeatMode(RepeatMode.OFF)
			        .setOwner(getClass().getName())
		       		.build();
			
				updateListAdapter(listView);
			}
		}
		
		// Makes the volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this);
		
		AppSetup.init(this);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
			rotation = display.getRotation();

	}
	
	private void loadPlaylist(long maxAgeMillis) {
		// Starts the manager's LOAD action. The answer comes back as a PLAYLIST_LOADED or
		// PLAYLIST_NOT_LOADED broadcast, which is seen only while the receiver is registered
		// between onStart and onStop.
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.action.LOAD", null, this, Radio40483_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40483_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		
		startService(intent);
	}
	
	private void updateListAdapter(ListView listView) {
		if (listView == null)
			return;
		
		// The adapter is created once and reused afterwards; later calls only swap in the current
		// playlist.
		PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
		if (adapter == null) {
			adapter = new PlaylistAdapter(this, playlist, R.layout.playlist_item);
			setListAdapter(adapter);
		} else
			adapter.setPlaylist(playlist);
		
		SharedPreferences prefs = getPreferences(0);
		if (prefs != null) {
			// Restores the first visible row and its pixel offset that savePlaybackState wrote.
			// Both default to 0, which means the top of the list.
			int state = prefs.getInt("listIndex", 0);
			int top = prefs.getInt("listTop", 0);
			
			getListView().setSelectionFromTop(state, top);
		}
		
		// A pending auto-play starts track 0 only if the service is idle, or active while holding
		// a different playlist. The flag is cleared whether or not playback started. Without a
		// playlist or a bound service it stays pending.
		if (pendingAutoPlay && playlist != null && audioService != null) {
			// True when the service holds the same playlist as this activity.
			boolean shown = playlist.isSamePlaylist(audioService.getPlaylist());
				
			if (audioService.isIdle() || (audioService.isActive() && !shown)) {
				playTrack(0);
			}
			pendingAutoPlay = false;
		}	
	}
	
	private void setPlaylistMode(PlaylistMode mode, String toastText) {
		// The activity's playlist and the service's playlist both get the mode, since they may be
		// different objects. The mode's name is then committed synchronously to preferences, where
		// getPlaylistMode falls back to it.
		if (playlist != null)
			playlist.setPlaylistMode(mode);

		Playlist servicePlaylist = null;
		if (audioService != null)
			servicePlaylist = audioService.getPlaylist();
		
		if (servicePlaylist != null)
			servicePlaylist.setPlaylistMode(mode);
		
		// Update prefs.
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(Radio40483.PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}
		
		// Passing null or an empty string skips the toast, as the options-menu callers do.
		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}
	
	// Reuses a single toast for all messages.
	private void showToast(String toastText) {
		if (toastText != null && toastText.length() > 0) {
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			
			if (toast != null) {
				toast.setText(toastText);
				toast.show();
			}
		}
	}
	
	private void setRepeatMode(RepeatMode mode, String toastText) {
		// The service is given the repeat mode directly. The preference written below is what the
		// repeat button reads to choose the next mode.
		if (audioService != null)
			audioService.setRepeatMode(mode);
		
		if (playlist != null)
			playlist.setRepeatMode(mode);
			
		// Update prefs.
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(Radio40483.REPEAT_MODE, mode.name());
				editor.commit();
			}
		}

		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio40483_options_menu, menu);
		
		// Only with sharing enabled does the share item stay and its action provider get set up
		// with the current share intent.
		if (shareMenuEnabled) {
			// Locate MenuItem with ShareActionProvider.
		    MenuItem shareItem = menu.findItem(R.id.menu_item_share);
		    // Fetch and store ShareActionProvider.
		    if (shareItem != null) {
		    	ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
		    	if (shareProvider != null) {
		    		shareProvider.a("share_history.xml");
		    		shareProvider.a(createShareIntent());
		    	}
		    }
		} else
			menu.removeItem(R.id.menu_item_share);
		
		ActionBarHelper.inflateMenu(inflater, menu);
		
		// The refresh item is kept only for expandable playlists. A spinner requested before the
		// menu existed is shown now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.menu_item_refresh);
			if (startProgressWhenReady)
				showRefreshAction();
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.menu_item_refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		switch (id) {
		case R.id.skip_button:
			// The skip ID sends the service its stop action.
			if (audioService != null)
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			handled = true;
			break;
		
		case R.id.menu_item_refresh:
			// Saves the scroll position first, so the rebuilt list can return to the same row.
			savePlaybackState();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio40483");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			handled = true;
			break;
			
		case R.id.menu_item_share:
			startActivity(createShareIntent());
			handled = true;
			break;
			
		case R.id.menu_item_order_shuffle:
			// The shuffle and sequential entries leave handled false, so the item is also offered
			// to ActionBarHelper and then to the superclass.
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
			
		case R.id.menu_item_order_sequential:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
			
		case R.id.menu_item_repeat_off:
			// Each repeat entry counts as handled only when a playlist exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
			
		case R.id.menu_item_repeat_one:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
			
		case R.id.menu_item_repeat_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.menu_item_now_playing:
			Toast.makeText(this, R.string.nothing_playing, Toast.LENGTH_LONG).show();
			handled = true;
			break;
			
		default:
			break;
		}
		
		// Short-circuits: ActionBarHelper is consulted only for unhandled items, and the
		// superclass only if ActionBarHelper declines too.
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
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
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// The playlist index is the list position plus listOffset; a negative result is ignored.
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40483");
		}
			
		super.onListItemClick(listView, v, position, id);
	}
	
	private void playTrack(int position) {
		// The playlist's current index is set before anything else, so the list marks the track
		// even when the service is unbound.
		if (playlist != null)
			playlist.setCurrentIndex(position);

		AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);

		
		// The adapter item only confirms that the position holds a track; without a bound service
		// nothing is played.
		if (audioItem != null && audioService != null) {

				// The service gets this playlist with autoplay off before the play intent, so it
				// plays exactly the TRACK_INDEX sent.
				audioService.setPlaylist(playlist);  // Load in our target playlist.
				audioService.refresh();
				audioService.setAutoPlay(false);
					
				Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
				startService(serviceIntent);
				
				// We'll need to update the status line.
				statusView = null;
				
				// Be sure to connect to the playback service if we're not already connected.
				if (!serviceBound) {
					bindPending = true;
					// Binding with the play intent also keeps the service alive; the connection
					// callback takes over once it is bound.
					bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
				} else
					updateNowPlaying();

		}
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		
		switch (v.getId()) {
		case R.id.play_button:
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				// The service resumes the playlist's current track, or track 0 when there is no
				// playlist.
				int trackNum = playlist != null ? playlist.getCurrentIndex() : 0; 
				serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackNum);
				serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
				startService(serviceIntent);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40483");
			}
			
			break;
			
		case R.id.pause_button:
			if (audioService != null)
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			break;
			
		case R.id.skip_button:
			if (audioService != null)
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			break;
		
		case R.id.mute_button:
			// When the service plays this playlist it goes back a track itself. Otherwise only the
			// local playlist's position moves and the rows redraw.
			if (isCurrentPlaylistActive()) {
				startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));				
			} else {
				if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
						
				} else
					Toast.makeText(this, R.string.nothing_to_show, Toast.LENGTH_LONG).show();
			}

			break;
			
	    case R.id.unmute_button:
	    	// Same pattern as above, going forward: the service's next action, or a manual next
	    	// step on the local playlist.
	    	if (isCurrentPlaylistActive()) {
	    		startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
	    	} else {
	    		if (playlist != null) {
	    			playlist.next(UpdateMode.MANUAL);
	    			BaseAdapter adapter = (BaseAdapter)getListAdapter();
	    			if (adapter != null)
	    				adapter.notifyDataSetChanged();
	    		} else
	    			Toast.makeText(this, R.string.nothing_to_show, Toast.LENGTH_LONG).show();
	    	}
	    	break;
	    	
	    case R.id.shuffle_button:
	    	// Any mode other than SEQUENTIAL switches to SEQUENTIAL, so the button toggles between
	    	// the two.
	    	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
	    		setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.mode_shuffle));
	    	else
	    		setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.mode_sequential));
	    	break;
	    	
	    case R.id.repeat_button:
	    	// The current mode is read from preferences, defaulting to OFF, not from the playlist;
	    	// valueOf throws if the stored name is not a RepeatMode. The button cycles OFF →
	    	// ONE_TRACK → ALL_TRACKS → OFF.
	    	RepeatMode oldMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(Radio40483.REPEAT_MODE, getDefaultRepeatMode().name()));
	    	switch (oldMode) {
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
	    	break;
			
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A configuration change may discard the ListView before its state is restored,
		// so the state is restored here.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		ActivityLifecycleHelper.onResume(this);
	}

    private boolean isPhoneActive() {
    	// PHONE_TYPE_NONE means the device has no telephony radio, so only such devices report an
    	// inactive phone.
    	TelephonyManager phoneService = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	// Return 'true' (phone active) if we can't get to the phone service.
    	return phoneService == null || phoneService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	boolean handled = false;
    	Intent intent = null;
    	// onCreateContextMenu stores the list position as the item ID and the action as the group
    	// ID; an item ID of -1 goes straight to the superclass.
    	int itemId = item.getItemId();
    	if (itemId != -1) {
    		handled = true;
    		int position = itemId + listOffset;
    		
    		switch (item.getGroupId()) {
    		case ID_CONTEXT_MENU_STREAM:
    			playTrack(position);
    			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40483");
    			break;
    			
    		case ID_CONTEXT_MENU_PLAY:
    			playTrack(position);
    			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40483");
    			break;
    		
    		case ID_CONTEXT_MENU_PAUSE:
    			// Pause and stop act only when the long-pressed row is the current track of the
    			// playlist the service holds; any other row is ignored.
    			if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
    		    	audioService.refresh();
    		    	audioService.setAutoPlay(false);
    				intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
    				startService(intent);
       			}
    			break;
    		
    		case ID_CONTEXT_MENU_STOP:
    			if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
    		    	audioService.refresh();
    		    	audioService.setAutoPlay(false);
    		    	intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());    			
    				startService(intent);
       			}
    			break;
    			
    		// On the current track in the service this rewinds playback and resets the track's
    		// cache priority to 0. On any other row, only the priority is reset, and only if the
    		// cache service is bound. The rows redraw whenever either happens.
    		case ID_CONTEXT_MENU_REWIND:
    			if (audioService != null && playlist != null) {
    				boolean updateList = false;
    				if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
    		    		audioService.refresh();
    		    		audioService.setAutoPlay(false);
    		    		audioService.rewind();
    		    	
    		    		if (audioCacheService != null)
    		    			audioCacheService.setPriority(playlist.getUri(position), 0);
    		    	
    		    		updateList = true;
       				} else if (audioCacheService != null) {
    					audioCacheService.setPriority(playlist.getUri(position), 0);
       					updateList = true;
       				}
    				if (updateList) {
    					BaseAdapter adapter = (BaseAdapter)getListAdapter();
    					if (adapter != null)
    						adapter.notifyDataSetChanged();
       				}
    			}
    			break;
    			
    		case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
    			if (playlist != null) {
    				AudioItem audioItem = playlist.getItem(position);
    				// Only downloadable items that are not streams are fetched. A bound cache
    				// service is called directly; otherwise a DOWNLOAD intent starts it. The two
    				// paths differ between these two menu entries in the same way as the AUTOPLAY
    				// extra does.
    				if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
    					if (audioCacheService != null) {
    						audioCacheService.download(audioItem.getUri(), false, true);
    					} else {
    						intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
    						intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
    						intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
    						startService(intent);
    					}

    					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio40483");
    				}
    			}
    			break;
    			
    		case ID_CONTEXT_MENU_DOWNLOAD:
    			if (playlist != null) {
    				AudioItem audioItem = playlist.getItem(position);
    				if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
    					if (audioCacheService != null) {
    						audioCacheService.download(audioItem.getUri(), false, false);
    					} else {
    						intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
    						intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
    						intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
    						startService(intent);
    					}
    				}
    			}
    			break;
    		
    		case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
    			// Cancelling needs a bound cache service; there is no intent fallback as there is
    			// for download and delete.
    			if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null)
						audioCacheService.cancelDownload(audioItem.getUri());
    			}
    			break;
    			
    		case ID_CONTEXT_MENU_DELETE:
    			if (playlist != null) {
    				AudioItem audioItem = playlist.getItem(position);
    				if (audioItem != null) {
    					if (audioCacheService != null)
    						audioCacheService.deleteCachedFile(audioItem.getUri());
    					else {
        					intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
        					intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
        					startService(intent);
    					}
    				}
    			}
    			break;

    		case ID_CONTEXT_MENU_TRACK_INFO:
    			if (playlist != null) {
    				AudioItem audioItem = playlist.getItem(position);
    				if (audioItem != null) {
    					audioItem.getTrackType().isStream();
    					// The item is stored before showDialog, because onPrepareDialog reads
    					// trackInfoItem to start the lookup.
    					trackInfoItem = audioItem;
    					showDialog(DIALOG_GETTING_TRACK_INFO);
    				}
    			}
    			break;
    			
    		case ID_CONTEXT_MENU_RINGTONE:
    			// Each sound entry acts only when its flag is set, matching the check that added
    			// it to the menu.
    			if (ringtoneEnabled)
    				startSetRingtone(position, RingtoneManager.TYPE_RINGTONE);
    			break;
    			
    		case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
    			if (notificationEnabled)
    				startSetRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
    			break;
    			
    		case ID_CONTEXT_MENU_ALARM_SOUND:
    			if (alarmEnabled)
    				startSetRingtone(position, RingtoneManager.TYPE_ALARM);
    			break;
    			
    		case ID_CONTEXT_MENU_SHARE:
    			String shareText;
    			if (shareEnabled) {
    				if (playlist != null) {
    					AudioItem audioItem = playlist.getItem(position);
    					if (audioItem != null) {
    						// formatTrackLabel already returns the formatted share string, so the
    						// app-name fallback applies only if that string comes out empty.
    						shareText = formatTrackLabel(audioItem);

    						if (shareText.length() == 0) // If all else fails, use default approach.
    							shareText = getString(R.string.share_track_location, ActionBarHelper.getAppName(this, themeId));
    					
    						intent = new Intent(Intent.ACTION_SEND);
    						intent.setType("text/plain");
    						intent.putExtra(Intent.EXTRA_TEXT, shareText);
    					} else
    						Toast.makeText(this, R.string.no_such_track, Toast.LENGTH_LONG).show();
    				} else
    					Toast.makeText(this, R.string.nothing_to_show, Toast.LENGTH_LONG).show();
    				// intent stays null when a toast was shown instead, so nothing is started.
    				if (intent != null)
    					startActivity(intent);
    			}
    			break;
    			
    		default:
    			handled = super.onContextItemSelected(item);
    			break;
    		}
    		
    	} else
    		handled = super.onContextItemSelected(item);
    	
    	return handled;
    }
    
    private void startSetRingtone(int position, int ringtoneType) {
    	// Check if we have a mounted SD Card.
    	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
    		Toast.makeText(this, getString(R.string.ringtone_set_missing_sdcard, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
    	else {
    		if (playlist != null) {
    			AudioItem audioItem = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
    			if (audioItem != null) {
    				if (audioItem.getTrackType().isStream())
    					Toast.makeText(this, getString(R.string.streaming_not_supported, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
    				else if (!isPhoneActive() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
    					// Give error if phone is inactive and user wants to set ringtone.
    					Toast.makeText(this, R.string.ringtone_needs_active_phone, Toast.LENGTH_LONG).show();
    				else {
    					Intent i = new Intent(this, SetRingtoneService.class);
    					i.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", audioItem);
    					i.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
    					i.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
    					startService(i);
    				}
    			} else
    				Toast.makeText(this, R.string.no_such_track, Toast.LENGTH_LONG).show();
    		} else
    			Toast.makeText(this, R.string.nothing_to_show, Toast.LENGTH_LONG).show();
    	}
    	
    }
    
    private String getRingtoneTypeName(int ringtoneType) {
    	String name;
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
    		// Only the three RingtoneManager types have names; startSetRingtone is only called
    		// with those.
    		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    	}
    	
    	return name;
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		// The offset is added for the lookup, but the items store the raw info.position, because
		// onContextItemSelected adds listOffset again.
		int position = info.position + listOffset;
		// Invalid rows get no entries beyond what the superclass adds. For a valid index with a
		// null item, the header says the track was not found and the sound and share entries are
		// still added.
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.menu_track_info);
			} else
				menu.setHeaderTitle(R.string.track_not_found);

			if (ringtoneEnabled && isPhoneActive())
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_as_ringtone);
			if (notificationEnabled)
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_as_notification_sound);
			if (alarmEnabled)
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_as_alarm_sound);
			if (shareEnabled)
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.menu_share);
				
			
	    } // else, ignore it.
	}
	
    private void updatePlayPauseButtons(boolean playing) {
    	// Pause is shown only while playing and while this playlist is the service's; exactly one
    	// of the two buttons is visible.
    	playing = playing && isCurrentPlaylistActive();
    	if (playButton == null)
    		playButton =  (ImageButton)findViewById(R.id.play_button);
    	if (playButton != null)
    		if (playing)
    			playButton.setVisibility(View.GONE);
    		else
    			playButton.setVisibility(View.VISIBLE);
    	
    	if (pauseButton == null)
    		pauseButton =  (ImageButton)findViewById(R.id.pause_button);
    	if (pauseButton != null)
    		if (playing)
    			pauseButton.setVisibility(View.VISIBLE);
    		else
    			pauseButton.setVisibility(View.GONE);
    }

    
    final void updateNowPlaying() {
    	// Does nothing until the service is bound and holds this playlist.
    	if (audioService != null && isCurrentPlaylistActive()) {
    		// Now update the other views.
    		if (audioService.hasTrack()) {
    			// The status is set only when statusView has not been looked up yet; callers clear
    			// statusView to force a refresh.
    			if (statusView == null)
    				setStatusText(audioService.getNowPlayingText());
    			
    			int position = audioService.getPosition();
    			// A position of -1 shows the initial "0:00".
    			if (position != -1)
    				setCounterText(TimeFormatter.format(position));
    			else
    				setCounterText(INITIAL_COUNTER_STRING);
    			
    			// While playing, one progressUpdater run is posted on the counter view for one
    			// second later; onStop removes pending runs.
    			if (audioService.isPlaying() && positionView != null)
    				positionView.postDelayed(progressUpdater, 1000L);
    				
    		} else
    			setCounterText(INITIAL_COUNTER_STRING);
    		
    		updatePlayPauseButtons(audioService.isPlaying());
    	}
    }

	
	BlinkTaskAlt blinkTask;
	/**
	 * The repeating timer wraps a BlinkTaskAlt for this activity. The receivers start it only on
	 * Paused and stop it on every other handled state.
	 */
	RepeatingTask progressTimer = new RepeatingTask(new BlinkTaskAlt(this));

	/**
	 * Cancelled and cleared in onStop.
	 */
	private RefreshAudioCacheTask40483 fetchTask;
	
	/**
	 * The running track-info task from onPrepareDialog; onDestroy cancels it.
	 */
	Cancellable trackInfoLoader;
	
	Playlist playlist;
	
	/**
	 * Set when the activity hands over its instance for a configuration change, and cleared again
	 * in onPause.
	 */
	private boolean retainingInstance;
	boolean pendingAutoPlay; // Whether to start playing once the playlist has been loaded.
	
	private void savePlaybackState() {
		// Stores the first visible row and its pixel offset. For example, row 12 scrolled 30 px
		// above the top stores listIndex 12 and listTop -30, and updateListAdapter passes both to
		// setSelectionFromTop.
		int index = getListView().getFirstVisiblePosition();
		int top = 0;
		View v = getListView().getChildAt(0);
		if (v != null)
			top = v.getTop();
		
		SharedPreferences prefs = getPreferences(0);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putInt("listIndex", index);
				edit.putInt("listTop", top);
				if (playlist != null) {
					// playerState and currentTrack are stored only when a playlist exists;
					// currentTrack may be -1.
					edit.putString("playerState", playlist.getPlayerState().name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}
				edit.commit();
			}
		}
	}
	
	final PlaylistMode getPlaylistMode() {
		// mode starts as null, so the block always runs. Precedence is the activity's playlist,
		// then the service, then the saved preference, which defaults to SEQUENTIAL.
		PlaylistMode mode = null;
		if (mode == null) {
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(Radio40483.PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name()));
		}
		
		return mode;
	}

	/**
	 * Inflated once in onCreateDialog and filled each time in onPrepareDialog.
	 */
	private View infoView;
	
	int trackInfoScrollY;
	/**
	 * Shown by onPrepareDialog and carried through the saved-instance bundle, so the dialog
	 * survives a rotation.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;

	boolean showingTrackInfo;
	
	private static final int
		DIALOG_ABOUT = 0,
		DIALOG_LOADING = 1,
		DIALOG_TRACK_INFO = 2,
		DIALOG_GETTING_TRACK_INFO = 3;
	
	AudioItem trackInfoItem;
	
	private static final String
		SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	
	AudioCacheService audioCacheService;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case DIALOG_GETTING_TRACK_INFO:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_dialog_message));
			((ProgressDialog)dialog).setIndeterminate(true);
			// Cancelling the progress dialog hands control to a listener holding this activity.
			dialog.setOnCancelListener(new CancelTaskOnDismissAlt2(this));
			
			break;
			
		case DIALOG_TRACK_INFO:
			// The inflated view is kept in infoView, because onPrepareDialog fills the same
			// instance on every show.
			infoView = LayoutInflater.from(this).inflate(R.layout.radio40483_track_info, null);
			
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_track_info)
				.setView(infoView)
				.setPositiveButton(android.R.string.ok, new DialogClickListenerAlt2(this))
				.setOnCancelListener(new DialogCancelListenerAlt2(this))
				.create();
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
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			// Runs on every show, but only once track info is marked as shown and the view has
			// been inflated.
			if (showingTrackInfo && infoView != null) {
				View v;
				TextView tv;
				
				// Update Name row.
				tv = (TextView)infoView.findViewById(R.id.track_title);
				if (tv != null) {
					// A missing or empty title falls back to the no-title string instead of hiding
					// the row.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						tv.setText(trackInfoTitle);
					else
						tv.setText(getString(R.string.track_info_no_title));
				}
				
				// Update Artist row.
				v = infoView.findViewById(R.id.row_artist);
				View tableRow = infoView.findViewById(R.id.divider_artist);
				tv = (TextView)infoView.findViewById(R.id.track_artist);
					
				// Each optional field follows one rule: the row, its divider and its value are all
				// shown when the value is non-empty, and all hidden otherwise.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (v != null)
						v.setVisibility(View.VISIBLE);
					if (tableRow != null)
						tableRow.setVisibility(View.VISIBLE);
						
					if (tv != null) {
						tv.setText(trackInfoArtist);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (v != null)
						v.setVisibility(View.GONE);
					if (tableRow != null)
						tableRow.setVisibility(View.GONE);
					if (tv != null)
						tv.setVisibility(View.GONE);
				}
				
				
				// Update Album row.
		   	    v = infoView.findViewById(R.id.row_album);
    			tableRow = infoView.findViewById(R.id.divider_album);
				TextView labelView = (TextView)infoView.findViewById(R.id.track_album);
					
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (v != null)
						v.setVisibility(View.VISIBLE);
					if (tableRow != null)
						tableRow.setVisibility(View.VISIBLE);
					if (labelView != null) {
						labelView.setText(trackInfoAlbum);
						labelView.setVisibility(View.VISIBLE);
					}
				} else {	
					if (v != null)
						v.setVisibility(View.GONE);
					if (tableRow != null)
						tableRow.setVisibility(View.GONE);
					if (labelView != null)
						labelView.setVisibility(View.GONE);
				}
				
				
				// Update Year row.
				v = infoView.findViewById(R.id.row_year);
				tableRow = infoView.findViewById(R.id.divider_year);
				labelView = (TextView)infoView.findViewById(R.id.track_year);
					
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (v != null)
						v.setVisibility(View.VISIBLE);
					if (tableRow != null)
						tableRow.setVisibility(View.VISIBLE);
						
					if (labelView != null) {
						labelView.setText(trackInfoYear);
						labelView.setVisibility(View.VISIBLE);
					}
				} else {
					if (v != null)
						v.setVisibility(View.GONE);
					if (tableRow != null)
						tableRow.setVisibility(View.GONE);
					if (labelView != null)
						labelView.setVisibility(View.GONE);
				}
					
				
				// Update ShoutCast row.
				v = infoView.findViewById(R.id.row_shoutcast);
				tableRow = infoView.findViewById(R.id.divider_shoutcast);
				labelView = (TextView)infoView.findViewById(R.id.track_shoutcast);
					
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (v != null)
						v.setVisibility(View.VISIBLE);
					if (tableRow != null)
						tableRow.setVisibility(View.VISIBLE);
						
					if (labelView != null) {
						labelView.setText(trackInfoShoutcast);
						labelView.setVisibility(View.VISIBLE);
					}
				} else {
					if (v != null)
						v.setVisibility(View.GONE);
					if (tableRow != null)
						tableRow.setVisibility(View.GONE);
					if (labelView != null)
						labelView.setVisibility(View.GONE);
				}
										
				// Update Description row.
				v = infoView.findViewById(R.id.row_description);
				tableRow = infoView.findViewById(R.id.divider_description);
				labelView = (TextView)infoView.findViewById(R.id.track_description);
					
				
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (v != null)
						v.setVisibility(View.VISIBLE);
					if (tableRow != null)
						tableRow.setVisibility(View.VISIBLE);
						
					if (labelView != null) {
						labelView.setText(trackInfoDescription);
						labelView.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = (ScrollView)infoView.findViewById(R.id.track_info_scroll_view);
						// Posted so the scroll runs after the dialog has been laid out, when the
						// scroll view has its final size.
						if (scrollView != null)
							scrollView.post(new ScrollToPositionTaskAlt(this, scrollView));
						
					}
				} else {
					if (v != null)
						v.setVisibility(View.GONE);
					if (tableRow != null)
						tableRow.setVisibility(View.GONE);
					if (labelView != null)
						labelView.setVisibility(View.GONE);
				}
					
				
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			if (trackInfoItem != null) {
				AudioItem item = trackInfoItem;
				// Streams are looked up with ArtworkTask, assets with AssetMediaMetadataTask on a
				// file descriptor, and everything else with RemoteInfoTask. Each task is stored in
				// trackInfoLoader so onDestroy can cancel it.
				if (item.getTrackType().isStream()) {
					trackInfoItem = item;
			    	TrackDetailsCallback2 callback = new TrackDetailsCallback2(this, item);
			    	ArtworkTask task = new ArtworkTask(callback);
			    	trackInfoLoader = task;
			    	task.execute(item.getUri());
				} else {
					trackInfoItem = item;
			    	TrackInfoCallbackAlt callback = new TrackInfoCallbackAlt(this, item);
			    	if (item.isAsset()) {
			    		AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
			    		trackInfoLoader = task;
						try {
			    			String assetFilePath = item.getUri();
			    			String folder = playlist != null ? playlist.getFolder() : null;
			    			// The asset path is the playlist folder plus the item URI; for
			    			// example, folder "sounds" and URI "track.mp3" give
			    			// "sounds/track.mp3". A null or empty folder leaves the URI alone.
			    			if (folder != null && !"".equals(folder))
			    				assetFilePath = folder + "/" + assetFilePath;
			    			
			    			AssetFileDescriptor afd = getAssets().openFd(assetFilePath);

			    			task.execute(afd);
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoader = null;
							trackInfoItem = null;
							
							if (handler != null)
								handler.post(new TrackInfoErrorTaskAlt(this, item));
							
						}
			    	} else {
			    		RemoteInfoTask task = new RemoteInfoTask(callback);
			    		trackInfoLoader = task;
			    		task.execute(item.getUri());
			    	}
				}
			} else {
				// With no item to look up, an error toast is posted and the failure is tracked.
				if (handler != null)
					handler.post(new ErrorToastTaskAlt(this));
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
			
		} else if (id == DIALOG_ABOUT){
			AboutDialog.updateAdsVisibility(dialog);
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only stored here; onResume applies it once the ListView is ready.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is kept in the field as well as in the bundle.
		listState = getListView().onSaveInstanceState();
		
		outState.putParcelable(LIST_STATE, listState);
		
		if (trackInfoItem != null)
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is read only while it is showing; otherwise the last stored
		// trackInfoScrollY is not written.
		if (showingTrackInfo && infoView != null) {
	    	View scrollView = infoView.findViewById(R.id.track_info_scroll_view);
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
		
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		outState.putString("StatusText", statusText);
	}

	/** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection serviceConnection = new AudioServiceConnection14(this);
    
    /**
     * Binding connection for the cache service, used by onStart's bind and onStop's unbind.
     */
    private ServiceConnection audioCacheConnection = new CacheServiceConnectionAlt(this);
	
	/**
	 * Posted on the counter view by updateNowPlaying and removed in onStop.
	 */
	Runnable progressUpdater = new ProgressUpdateTaskAlt(this);
			
	private static ThemeHelper themeHelper = new ThemeHelper();
	
	String statusText;  // Used to store current status.
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		sourceType = PodcastPreferences.getPlaybackSource(this);
		
		// Binds with the START action and player type unless a binding exists or is already
		// pending.
		if (!serviceBound && !bindPending) {
			bindPending = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		// Checks only cacheServiceBound, so a cache bind still pending is requested again.
		if (!cacheServiceBound) {
			cacheBindPending = true;
			bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is registered only if its field is null; onStop unregisters and clears all
		// three, so every start registers each one exactly once.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			audioServiceReceiver = new Radio40483$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			setRingtoneReceiver = new Radio40483$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, filter);
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			playlistManagerReceiver = new Radio40483$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, filter);
		}
		
		// Refreshes the views at once if the service is already bound and holds this playlist.
		updateNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// After a restart the manager's status decides: EXPANDED expands again from resources,
		// SAVED reloads with a one-day max age, and any other status does nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus status = Radio40483_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
				loadPlaylist(MAX_AGE_MILLISECS);
		}
	}
	
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Saves the scroll position on every pause, so it survives the activity being killed
		// afterwards.
		savePlaybackState();
		retainingInstance = false;
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Skipped while the manager is already saving, which avoids sending a second SAVE.
		if (playlistExpandable && !Radio40483_PlaylistManager.isSaving(this))
			savePlaylist();
		
		if (fetchTask != null) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
		
		// Unbinds when bound or pending, and resets both flags so the next onStart binds again.
		if (serviceBound || bindPending) {
			unbindService(serviceConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (cacheServiceBound || cacheBindPending) {
			unbindService(audioCacheConnection);
			cacheServiceBound = false;
			cacheBindPending = false;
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
		
		// The cached views are dropped so they are looked up again after the next start, and the
		// pending progress run is removed.
		statusView = null;
		seekBar = null;
		if (positionView != null) {
			positionView.removeCallbacks(progressUpdater);
		}
		// Hides the spinner; after a restart, onRestart and the broadcasts decide whether to show
		// it again.
		hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}
	
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		
		// Cancels a track-info lookup still running, so its callback no longer reaches this
		// activity.
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (progressTimer != null) {
			progressTimer.stop();
		}
		
		// Drops the artwork drawables so the image view releases them.
		if (artworkView != null) {
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}
	
	@Override
	protected void onUserLeaveHint() {
	}

	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio40483_PlaylistManager.class);
	    // The playlist is built without resource arrays; the manager fills it from the resource
	    // IDs in the extras and saves it afterwards, as SAVE_AFTER_EXPANDING asks.
	    Playlist playlist = new PlaylistBuilder(this)
        	.setName("Radio40483/radio_playlist_248543_260045_40483")
        	.setExpandMode(ExpandMode.AUTOMATIC)
        	.setPlaylistMode(getPlaylistMode())
        	.setRepeatMode(RepeatMode.OFF)
        	.setOwner(getClass().getName())
       		.build();
	    if (playlist != null) {
	    	// The manager takes the playlist through a static holder before the EXPAND intent is
	    	// sent; the result comes back as PLAYLIST_EXPANDED.
	    	Radio40483_PlaylistManager.setPlaylist(playlist);
	    	
	    	intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio40483_audio_files);
	    	intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio40483_audio_titles);
	    	intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio40483_audio_descriptions);     	
	    	intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio40483_audio_track_types);
	    	intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40483_playlist.json");
	    	intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);

			// Shows the spinner now, or marks it pending until the menu exists.
			showRefreshAction();
			
	    } else {
			Toast.makeText(this, R.string.can_load_uninitialized, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
	    }
		
	}
	
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.action.SAVE", null, this, Radio40483_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio40483_playlist.json");
		// The current playlist is placed in the manager's static holder before the SAVE intent
		// starts the service.
		Radio40483_PlaylistManager.setPlaylist(playlist);
		
		startService(intent);
	}
	
	SeekBar seekBar;
	
	final boolean isCurrentPlaylistActive() {
		// The check the receivers and buttons use to decide whether the service's playback belongs
		// to this activity.
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	private String formatTrackLabel(AudioItem audioItem) {
		// Create share text (playlist item name, artist, album and year).
		String trackText = "";
		// For example, title "Song", artist "A" and year "1999" give "Song (A, 1999)", and a
		// remote item also gets its URI appended. Without a title the URI alone is used. The
		// result is always passed through the share_track_location format.
		if (audioItem != null) {
			trackText = audioItem.getTitle();
			// Only try to add extra data if there was a valid audio item label.
			if (trackText != null && trackText.length() > 0) {
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();

				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				if (hasArtist || hasAlbum || hasYear) {  // Need extra data beyond playlist item label.
					trackText += " (";
					boolean empty = true;

					if (hasArtist) {
						trackText += artist;
						empty = false;

						if (hasAlbum)
							trackText += ", " + album;

						if (hasYear)
							trackText += ", " + year;
					} else if (hasAlbum) {
						empty = false;
						trackText += album;

						if (hasYear)
							trackText += ", " + year;
					} else if (hasYear) {
						empty = false;
						trackText += year;
					}

					if (!empty)
						trackText += ")";
				}

				if (audioItem.isRemote())
					trackText = trackText + " " + audioItem.getUri();  // Add URI.
			} else {
				trackText = audioItem.getUri();  // Use URI.
				if (trackText == null || trackText.length() == 0)
					trackText = "";
			}
		
		}
		return getString(R.string.share_track_location, trackText);
	}
	
	private Intent createShareIntent() {
		Intent intent = null;
		
		String shareText = "";
		// The service's now-playing text comes first, ignoring the placeholder, with the URI
		// appended for remote items. Next comes the playlist's current item. The app name is the
		// last fallback.
		if (audioService != null && audioService.hasTrack()) {
			shareText = audioService.getNowPlayingText();
			if (shareText == null || shareText.length() == 0 || shareText.equals(getString(R.string.no_now_playing_text)))
				shareText = "";
			else
				shareText = getString(R.string.share_track_location, shareText);
			
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isRemote()) {
				if (shareText.length() > 0)
					shareText = shareText + " ";
				shareText = shareText + audioItem.getUri();  // Add URI.
			}					
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			shareText = formatTrackLabel(playlist.getCurrentItem());
		}
		
		if (shareText.length() == 0)  // If all else fails, use default approach.
			shareText = getString(R.string.share_track_location, ActionBarHelper.getAppName(this, themeId));
		
		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		
		return intent;
	}
	
	private void showRefreshAction() {
		// Before the menu exists the request is only recorded; onCreateOptionsMenu shows the
		// spinner later.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.action_bar_refresh);
			startProgressWhenReady = false;
		} else
			startProgressWhenReady = true;

	}
	
	final void hideRefreshAction() {
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);
		// Clears any pending request too, so a menu created later does not show a spinner for work
		// that has ended.
		startProgressWhenReady = false;
	}
	
	
}
