/*
 * Player screen for a single radio playlist. It lists the playlist's tracks, binds to the audio
 * and cache services between onStart and onStop, and drives playback by sending action intents to
 * the audio service. Broadcast receivers registered in onStart feed service and playlist-manager
 * events back into fields they share with this class: playlist, audioService, seekBar, counterView
 * and statusText. The playlist is either built from resource arrays at once or, when expandable,
 * loaded, expanded and saved through the playlist manager service. Shuffle and repeat choices live
 * in shared preferences, the list position in the activity's own preferences, and the track info
 * dialog state in the saved instance bundle.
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
 * Also listens for clicks on its own buttons; onClick chooses the action by view id.
 */
public class Radio24155 extends SherlockListActivity implements View.OnClickListener {
	private static final String TAG = "AudioActivity";
	private static final String ACTIVITY_TYPE = "Radio";
	
	/**
	 * Used both for setVolumeControlStream and as the PLAYER_TYPE extra sent to the audio service.
	 */
	private static final int mPlayerType = AudioManager.STREAM_MUSIC;
	
	private static final String INITIAL_COUNTER_STRING = "0:00";
	
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";	
	/**
	 * Preference file that holds the PLAYLIST_MODE and REPEAT_MODE enum names written by
	 * setPlaylistMode and setRepeatMode.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	
	// Context menu groups.
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3; 
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
	/**
	 * onCreateContextMenu adds only the track info, ringtone, notification, alarm and share
	 * groups; onContextItemSelected also has cases for these other group ids.
	 */
	private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
	private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;	
	private static final int ID_CONTEXT_MENU_PLAY = 15;
	private static final int ID_CONTEXT_MENU_STREAM = 14;
	private static final int ID_CONTEXT_MENU_PAUSE = 16;
	private static final int ID_CONTEXT_MENU_STOP = 17;
	private static final int ID_CONTEXT_MENU_REWIND = 18;
	private static final int ID_CONTEXT_MENU_DELETE = 19;
	
	private static final String PLAYLIST = "PLAYLIST";
	/**
	 * Stored as PlaylistMode.name() and read back with valueOf, so renaming an enum constant would
	 * make the old stored value throw.
	 */
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	
	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog and onPrepareDialog fills it
	 * before every showing.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
		
	/**
	 * Bundle key for the list view's saved state, read back in onRestoreInstanceState and applied
	 * in onResume.
	 */
	private static final String LIST_STATE = "listState";
	
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
		
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper and it is then reused for
	 * theming, sharing and menus.
	 */
	int themeId = -1;
	private static ThemeHelper sThemeManager = new ThemeHelper();
	/**
	 * Replaced in onStart from PodcastPreferences, so the STREAM value only holds until the first
	 * start.
	 */
	private PlaybackSource playerType = PlaybackSource.STREAM;
	
	/**
	 * Shared with the receivers, which replace it when the manager loads or expands a playlist;
	 * null until one exists.
	 */
	Playlist playlist;
	
	/**
	 * onStart binds the cache when this is false, and onStop unbinds when either cache flag is
	 * set, then clears both.
	 */
	boolean cacheBound;
	boolean cacheBindRequested = false;
	
	// Receives intents back from the ringtone service.
	private Radio24155$SetRingtoneReceiver ringtoneReceiver;
	/**
	 * One Toast reused by showToast, so a new message replaces the text of the one on screen
	 * instead of queueing another.
	 */
	private Toast toast = null;
	
	// Create menu items for these if necessary.
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share action item.
	 */
	private boolean shareActionEnabled = false;
	
	/**
	 * Filled on save or restore and applied once in onResume, then cleared so later resumes keep
	 * the user's scroll.
	 */
	private Parcelable listState;
	
	/**
	 * Set by onRetainNonConfigurationInstance and cleared in onPause; onCreate uses a local
	 * variable of the same name, not this field.
	 */
	private boolean retainingInstance;
	
	/**
	 * Whether the options menu keeps its refresh item; true for expandable playlists.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	/**
	 * True when showRefreshAction ran before the menu item existed; onCreateOptionsMenu shows the
	 * spinner then and clears it.
	 */
	private boolean progressPending;
		
	/**
	 * When true, the next updateList that finds both a playlist and a service may start track 0,
	 * then clears the flag.
	 */
	boolean refreshPending;
	CacheManager pendingRequest;
	/**
	 * Saved across recreation; decides whether onStop saves the playlist and whether onRestart
	 * reloads or re-expands it.
	 */
	private boolean playlistExpandable;		
	private RefreshAudioCacheTask3 loadTask;
	
	/**
	 * Scroll offset of the track info dialog, saved in onSaveInstanceState and zeroed by
	 * prepareTrackInfo.
	 */
	int trackScrollY;
	private View trackInfoView;
	boolean showingTrackInfo;

	/**
	 * Mirrors the status view's text so it can be saved in the bundle and compared with the
	 * loading message even when the view is missing.
	 */
	String statusText; 
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	
	/**
	 * Item whose details are being fetched. Set before showDialog(DIALOG_GETTING_TRACK_INFO), read
	 * in onPrepareDialog, parcelled on save and cleared by resetTrackInfo.
	 */
	AudioItem pendingItem;
	/**
	 * The running info lookup, cancelled in onDestroy and dropped by resetTrackInfo.
	 */
	Cancellable infoTask;
	
	/**
	 * 86,400,000 ms is 24 × 60 × 60 × 1000, one day; it is sent as MAX_AGE_MILLISECS with the
	 * manager's load action.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;
	/**
	 * Created on the thread that builds the activity, so the error runnables posted to it run
	 * there after onPrepareDialog returns.
	 */
	private final Handler handler = new Handler();
	/**
	 * Display rotation recorded in onCreate; -1 until then.
	 */
	private int rotation = -1;
		
	// Variables for binding to the audio service.
	// AudioServiceConnection binds asynchronously, so sometimes we have to clean up
	// before the service has started.  We need to track the state so we can unbind
	// the service if necessary, and so we don't unbind too many times.
	AudioService audioService;
	/**
	 * onStop unbinds when this or bindRequested is true, then clears both flags so the next
	 * onStart binds again.
	 */
	boolean serviceBound = false;
	/**
	 * Set just before bindService so that onStop still unbinds a request whose connection callback
	 * has not come yet.
	 */
	private boolean bindRequested = false;
	private ServiceConnection serviceConnection = new SecondAudioServiceConnection(this);
	
	/**
	 * Checked before every use; when it is null, downloads and deletes are sent to
	 * AudioCacheService as intents instead.
	 */
	AudioCacheService audioCache;
	private ServiceConnection cacheConnection = new SecondAudioCacheConnection(this); 
	
	// Receives intents back from the audio service.
	private Radio24155$AudioServiceReceiver audioServiceReceiver;
	private Radio24155$PlaylistManagerReceiver playlistReceiver;
	
	/**
	 * Added to list positions to get playlist indexes in list clicks and context menus.
	 */
	private int listOffset;

	/**
	 * Looked up lazily by id and cached; updatePlayButtons looks them up again if they are still
	 * null.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
		
	private ImageView artView;
	private TextView statusView;
	
	// Progress views.
	TextView counterView;
	/**
	 * Cleared in onStop; the Stopped handler in the service receiver looks it up again.
	 */
	SeekBar seekBar;
	
	// Blinks the counter while playback is paused.
	RepeatingTask counterTimer = new RepeatingTask(new SecondBlinkTask(this));
	/**
	 * Whether the blinking counter is shown next; SecondBlinkTask flips it on each run.
	 */
	boolean trackInfoLoading;
	
	// Handles background progress updates.
	Runnable positionUpdater = new ProgressTicker24155(this);
	
	/**
	 * True only when both a service and a playlist exist and the service holds this same playlist;
	 * the service receiver ignores all broadcasts while it is false.
	 */
	final boolean isPlaylistActive() {
		return audioService != null && playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	/**
	 * Fills the list from the playlist and restores its position. 
	 */
	void updateList(ListView listView) {
		if (listView != null) {
			// Sets up the list adapter.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.radio_24155_row));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();		
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			
			// Restore the list position.
			SharedPreferences prefs = getPreferences(0);
			// listIndex and listTop come from savePreferencesState; with nothing saved the list
			// starts at row 0 with offset 0.
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// Example: refreshPending is true and the service is playing another playlist, so
			// track 0 of this one starts. If the service is playing this same playlist, nothing is
			// restarted.
			if (refreshPending && playlist != null && audioService != null) {
				Playlist lastPlaylist = audioService.getPlaylist();
				boolean samePlaylist = playlist.isSamePlaylist(lastPlaylist);
				
				if (audioService.isIdle() || (audioService.isActive() && !samePlaylist)) {
					// Start the first file from the new list.
					playTrack(0);
				}
				
				// Cleared only inside the guarded block, so the flag stays pending until a
				// playlist and a service both exist.
				refreshPending = false;
			}
		}
	}
	
	/**
	 * Calls the service to play a track from a playlist. 
	 */
	void playTrack(int index) {
		// The current index is set before the service is given the playlist, so the service sees
		// the chosen track.
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		
		// The item comes from the list adapter, so index must be a valid adapter position; a null
		// item sends nothing.
		AudioItem item = (AudioItem)getListAdapter().getItem(index);
		if (item != null) {
			if (audioService != null) {
				// Become the foreground receiver for control events.
				audioService.setPlaylist(playlist);
				audioService.refresh();
				
				// When a play action is explicitly requested, the playlist doesn't wait
				// for a track to finish before starting the next track.
				audioService.setAutoPlay(false);
				
				// Intent to start playing the service.
				Intent intent = new Intent(audioService.getPlayAction(), null, 
						this, audioService.getClass());
				// TRACK_INDEX tells the service which track to start.
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
				startService(intent);
				
				// Clearing the view reference makes refreshNowPlaying, whose status update runs
				// only when statusView is null, write the new now-playing text.
				statusView = null;
				
				// If the service isn't bound yet we have to wait for the connection 
				// callback to finish starting playback.
				if (!serviceBound) {
					// The intent that started the service is reused for binding, and bindRequested
					// lets onStop unbind even before the connection arrives.
					bindRequested = true;
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
				else {
					refreshNowPlaying();
				}
			}
		}
	}
	
	void updatePlayButtons(boolean isPlaying) {
		// Example: a playing broadcast while another playlist is active gives false, so the play
		// button stays visible and pause stays hidden.
		isPlaying = isPlaying && isPlaylistActive();
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play_button);
		}
		
		if (playButton != null) {
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause_button);
		}
		
		if (pauseButton != null) {
			pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Whether the given file has already been downloaded to the audio cache.
	 */
	boolean isFileCached(String path) {
		// Needs a bound cache and a non-empty path; the item counts as cached when a file exists
		// at the cache's local path for it.
		return audioCache != null && path != null && path.length() > 0
				&& new File(audioCache.getLocalPath(path)).exists();
	}

	/**
	 * Missing counter views are looked up once per call; if the layout has none, the text is
	 * dropped.
	 */
	void setCounterText(String text) {
		if (counterView == null) {
			counterView = (TextView)findViewById(R.id.counter);
		}
		
		if (counterView != null) {
			counterView.setText(text);
		}
	}
	
	/**
	 * Only the three RingtoneManager types map to a label; any other value throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeLabel(int ringtoneType) {
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE:
				return getString(R.string.set_ringtone_label2);
			
			case RingtoneManager.TYPE_NOTIFICATION:
				return getString(R.string.set_notification_sound_label2);
				
			case RingtoneManager.TYPE_ALARM:
				return getString(R.string.set_alarm_sound_label2);
				
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
	}
	
	/**
	 * The text is stored even when no status view exists, so it still reaches the saved instance
	 * bundle.
	 */
	void setStatusText(String status) {
		statusText = status;
		
		if (statusView == null) {
			statusView = (TextView)findViewById(R.id.status);
		}
		
		if (statusView != null) {
			statusView.setText(status);
		}
	}
	
	/**
	 * Hands a loaded playlist to the audio service, keeping the service's
	 * current track selected in it.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		// Does nothing without a service or a new playlist. When the service has no playlist, the
		// new one is handed over directly.
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// A service playlist identical to the old one skips the index search. A different
				// one that is not even the same playlist as the new one makes the method return,
				// leaving the service's playlist untouched.
				if (!servicePlaylist.isIdentical(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					
					// Example: the service's playlist has index 3, but item 3 isn't the service's
					// current item. The item is then searched for in the new list, first by
					// equality and then by URI, and the search gives -1 when neither matches.
					int trackIndex = servicePlaylist.getCurrentIndex();
					if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex),
							audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							trackIndex = -1;
						}
					}
					
					// An invalid index, including -1, leaves the new playlist's own current index
					// as it was.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				
				// The new playlist takes over the service's playback state so the rows show it
				// correctly.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	/**
	 * Checks run in this order: storage mounted, playlist present, item found, not a stream, phone
	 * present for ringtones. Each failure shows its own toast, and only the last branch starts the
	 * work.
	 */
	private void setAsRingtone(int index, int ringtoneType) {
		String storageState = Environment.getExternalStorageState(); 
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(index)
						? playlist.getItem(index) : null;
				
				if (item != null) {
					// Stream items have no file to install, so they are refused with a toast that
					// names the sound type.
					if (item.getTrackType().isStream()) {
						Toast.makeText(this, 
								getString(R.string.ringtone_no_name_error, ringtoneTypeLabel(ringtoneType)), 
								Toast.LENGTH_LONG).show();
					}
					else if (!isPhoneDevice() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						// Devices without telephony are refused only for TYPE_RINGTONE;
						// notification and alarm sounds still go ahead.
						Toast.makeText(this, R.string.no_phone_error,
								Toast.LENGTH_LONG).show();
					}
					else {
						// Hand the work to the ringtone service.
						Intent setRingtone = new Intent(this, SetRingtoneService.class);
						// The item, the playlist's folder and the type go to SetRingtoneService,
						// whose result comes back as a broadcast to the ringtone receiver.
						setRingtone.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						setRingtone.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						setRingtone.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						
						startService(setRingtone);
					}
				}
				else {
					Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, getString(R.string.cannot_set_ringtone_error, ringtoneTypeLabel(ringtoneType)), 
					Toast.LENGTH_LONG).show();
		}
	}	
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			
			final int deviceId = v.getId();
			// Play hands this playlist to the service and starts its current index, or 0 when
			// there is no playlist; nothing happens until the service is connected.
			if (deviceId == R.id.play_button) {
				if (audioService != null) {
					
					// Become the foreground receiver for control events.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					
					// Intent to start playing the service.
					Intent intent = new Intent(audioService.getPlayAction(), null, 
							this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", 
							(playlist != null) ? playlist.getCurrentIndex() : 0);					
					// Only the play button sends PLAYER_TYPE with the play action.
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24155");					
				}
			}
			else if (deviceId == R.id.pause_button) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, 
							this, audioService.getClass());
					startService(intent);
				}
			}
			else if (deviceId == R.id.stop_button) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, 
							this, audioService.getClass());
					startService(intent);
				}
			}
			else if (deviceId == R.id.prev_button) {
				// While the service holds this playlist, the service moves the track; otherwise
				// only the local selection moves and the list redraws without playing.
				if (isPlaylistActive()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, 
							this, audioService.getClass());
					startService(intent);					
				}
				else if (playlist != null) {
					// Don't need to wait until the user presses play.
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}					
				}
				else {
					Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
				}
			}
			else if (deviceId == R.id.next_button) {
				// Same rule as previous: the service moves the track when active; otherwise the
				// local selection advances with UpdateMode.MANUAL.
				if (isPlaylistActive()) {
					Intent intent = new Intent(audioService.getNextAction(), null, 
							this, audioService.getClass());
					startService(intent);					
				}
				else if (playlist != null) {
					// Don't need to wait until the user presses play.
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}	
				}
				else {
					Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
				}
			}
			else if (deviceId == R.id.playmode_button) {
				// Toggles between SEQUENTIAL and SHUFFLE; every mode other than SEQUENTIAL
				// switches back to SEQUENTIAL.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
				}
			}
			else if (deviceId == R.id.repeatmode_button) {
				// The cycle is OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again, starting from
				// the saved preference rather than the playlist's own repeat mode.
				RepeatMode repeatMode = loadRepeatMode();
				switch (repeatMode) {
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
			}
		}
	}

	/**
	 * Items are added with the list position as their item id and an action as their group id;
	 * listOffset turns the position into a playlist index. Example: position 2 with offset 0 acts
	 * on playlist item 2.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = true;
		
		// The file index from the options menu.
		int optionsFileIndex = item.getItemId();
		// An item id of -1 carries no position, so the framework handles the item.
		if (optionsFileIndex != -1) {
			optionsFileIndex += listOffset;
			switch (item.getGroupId()) {
				case ID_CONTEXT_MENU_RINGTONE:
					if (ringtoneEnabled) {
						setAsRingtone(optionsFileIndex, RingtoneManager.TYPE_RINGTONE);
					}
					break;
					
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
					if (notificationEnabled) {
						setAsRingtone(optionsFileIndex, RingtoneManager.TYPE_NOTIFICATION);					
					}
					break;
					
				case ID_CONTEXT_MENU_ALARM_SOUND:
					if (alarmEnabled) {
						setAsRingtone(optionsFileIndex, RingtoneManager.TYPE_ALARM);					
					}
					break;
					
				// Shares only text: the item's title, metadata and, for remote items, its URI,
				// falling back to a label with the app name when the title is empty.
				case ID_CONTEXT_MENU_SHARE:
					if (shareEnabled) {
						Intent sendIntent = null;
						if (playlist != null) { 
							AudioItem audioItem = playlist.getItem(optionsFileIndex);
							if (audioItem != null) {
								String title = buildItemTitle(audioItem);
								if (title.length() == 0) {
									title = 
										getString(R.string.share_label_with_title, 
											ActionBarHelper.getAppName(this, themeId));
								}
								
								sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");
								sendIntent.putExtra(Intent.EXTRA_TEXT, title);
							}
							else {
								Toast.makeText(this, R.string.voice_not_created_error, 
										Toast.LENGTH_LONG).show();
							}
						}
						else {
							Toast.makeText(this, R.string.no_audio_file_error, 
									Toast.LENGTH_LONG).show();
						}
						
						if (sendIntent != null) {
							startActivity(sendIntent);
						}
					}
					break;
					
				case ID_CONTEXT_MENU_TRACK_INFO:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(optionsFileIndex);
						if (audioItem != null) {
							audioItem.getTrackType().isStream();
							pendingItem = audioItem;
							// showDialog leads to onPrepareDialog, which reads pendingItem and
							// starts the lookup.
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					break;
				
				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(optionsFileIndex);
						if (audioItem != null) {
							// Only downloadable, non-stream items are fetched; anything else is
							// ignored without a message.
							if (audioItem.isDownloadable()) {
								if (!audioItem.getTrackType().isStream()) {
									// Uses the foreground cache receiver to tell the user what
									// happened.
									if (audioCache != null) {
										// With the cache bound the call goes straight to it;
										// otherwise the same request goes out as a DOWNLOAD intent
										// with AUTOPLAY true.
										audioCache.download(audioItem.getUri(), false, true);
									}
									else {
										// Intent to start downloading the file in the cache.
										Intent cacheDownload = new Intent(
												"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", 
												null, getApplicationContext(), AudioCacheService.class);
										cacheDownload.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
												audioItem.getUri());
										cacheDownload.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
										startService(cacheDownload);
									}
									
									Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24155");									
								}
							}
						}
					}
					break;
					
				case ID_CONTEXT_MENU_DOWNLOAD:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(optionsFileIndex);
						if (audioItem != null) {
							if (audioItem.isDownloadable()) {
								if (!audioItem.getTrackType().isStream()) {
									// Uses the foreground cache receiver to tell the user what
									// happened.
									if (audioCache != null) {
										// Same as download-and-play, but the intent fallback sends
										// AUTOPLAY false.
										audioCache.download(audioItem.getUri(), false, false);
									}
									else {
										// Intent to start downloading the file in the cache.
										Intent cacheDownload = new Intent(
												"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", 
												null, getApplicationContext(), AudioCacheService.class);
										cacheDownload.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
												audioItem.getUri());
										cacheDownload.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
										startService(cacheDownload);
									}
								}
							}
						}
					}
					break;
					
				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
					// Cancelling needs a bound cache; there is no intent fallback for it.
					if (playlist != null && audioCache != null) {
						AudioItem audioItem = playlist.getItem(optionsFileIndex);
						if (audioItem != null) {
							audioCache.cancelDownload(audioItem.getUri());
						}
					}					
					break;
					
				case ID_CONTEXT_MENU_STREAM:
					// Streaming and playing both go through playTrack.
					playTrack(optionsFileIndex);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24155");					
					break;
					
				case ID_CONTEXT_MENU_PLAY:
					playTrack(optionsFileIndex);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24155");					
					break;
					
				case ID_CONTEXT_MENU_PAUSE:
					// Pause and stop act only when this playlist is the service's and the chosen
					// row is its current track; otherwise they do nothing.
					boolean active = audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(optionsFileIndex);
					if (active) {
						// Become the foreground receiver for control events.
						audioService.refresh();
						
						// When a play action is explicitly requested, the playlist doesn't wait
						// for a track to finish before starting the next track.
						audioService.setAutoPlay(false);
						
						startService(new Intent(audioService.getPauseAction(), null, 
								this, audioService.getClass()));
					}					
					break;
					
				case ID_CONTEXT_MENU_STOP:
					active = audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(optionsFileIndex);
					if (active) {
						// Become the foreground receiver for control events.
						audioService.refresh();
						
						// When a play action is explicitly requested, the playlist doesn't wait
						// for a track to finish before starting the next track.
						audioService.setAutoPlay(false);
						
						startService(new Intent(audioService.getStopAction(), null, 
								this, audioService.getClass()));
					}					
					break;
					
				case ID_CONTEXT_MENU_REWIND:
					// For the current track the service rewinds and the cache priority is reset.
					// For any other row only the priority is reset, and only with a bound cache.
					// Either way the list redraws.
					if (audioService != null && playlist != null) {
						boolean needRefresh = false;
						
						active = playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(optionsFileIndex);
						if (active) {
							// Become the foreground receiver for control events.
							audioService.refresh();
							
							// When a play action is explicitly requested, the playlist doesn't wait
							// for a track to finish before starting the next track.
							audioService.setAutoPlay(false);
							
							audioService.rewind();
					
							if (audioCache != null) {
								audioCache.setPriority(playlist.getUri(optionsFileIndex), 0);
							}
							
							needRefresh = true;
						}
						else if (audioCache != null) {
							audioCache.setPriority(playlist.getUri(optionsFileIndex), 0);
							
							needRefresh = true;
						}
						
						if (needRefresh) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
					
				// Deletes through the bound cache, or else with a DELETE intent to
				// AudioCacheService.
				case ID_CONTEXT_MENU_DELETE:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(optionsFileIndex);
						if (audioItem != null) {
							if (audioCache != null) {
								// Uses the foreground cache receiver to tell the user what
								// happened.
								audioCache.deleteCachedFile(audioItem.getUri());
							}
							else {
								// Intent to delete the file from the cache.
								Intent cacheDelete = new Intent(
										"com.mivorio.dev260045.app248543.AudioCache.action.DELETE", 
										null, getApplicationContext(), AudioCacheService.class);
								cacheDelete.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",
										audioItem.getUri());
								startService(cacheDelete);
							}
						}
					}
					break;
					
				default:
					// Unknown groups go to the framework and its result is returned.
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else {
			result = super.onContextItemSelected(item);
		}
		
		return result;
	}
		
	/**
	 * Both the local and the service's playlist copies change, so the next track choice follows
	 * the new mode at once. commit() writes the preference synchronously before the toast.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message) {
		// Need to update an in-memory copy for the UI.
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
		}
		
		// The service's playlist has to be set as well.
		Playlist servicePlaylist = (audioService != null) 
			? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
		}
		
		// Make sure the user's setting is saved if the app is killed.
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, playlistMode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	/**
	 * Repeat mode goes to the service itself, the local playlist and the preferences; a null or
	 * empty message shows no toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		
		// Make sure the user's setting is saved if the app is killed.
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}		
	}
		
	/**
	 * Empty or null messages show nothing.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extra) {
		super.onActivityResult(requestCode, resultCode, extra);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before the framework handles back.
		ActivityLifecycleHelper.onBackPressed(this);
		
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before the views below are looked up, and the
		// playlist is loaded or built only after the saved state has been read.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_player);
				
		// Prepare background status views.
		ViewStub statusStub = (ViewStub)findViewById(R.id.audio_stub);
		// The stub is replaced by the status section, and the status view inside it gets a text
		// colour; if inflating yields nothing, the stub is hidden.
		if (statusStub != null) {
			statusStub.setLayoutResource(R.layout.common_ad_section);
			statusStub.setInflatedId(-1);
			View inflatedView = statusStub.inflate();
			if (inflatedView != null) {
				TextView statusView = 
					(TextView)inflatedView.findViewById(R.id.status);
				if (statusView != null) {
					// Set the status text that looks best with this theme.
					try {
						// A colour that ColorParser rejects is ignored, leaving the layout's
						// colour.
						int statusColor = ColorParser.parseColor("#bebebe");
						statusView.setTextColor(statusColor);
					}
					catch (IllegalArgumentException ex) {
					}
				}
			}
			else {
				statusStub.setVisibility(View.GONE);
			}
		}

		// Set up button click listeners.
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play_button);
		}
		
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause_button);
		}
		
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		
		if (stopButton == null) {
			stopButton = (ImageButton)findViewById(R.id.stop_button);
		}
		
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
				
		Analytics.init(this);
		
		// Resolved once; a value already set is kept.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}
		
		// Set up the action bar to match the theme.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, sThemeManager.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// Register the list for context menus.
		ListView list = getListView();
		registerForContextMenu(list);
		
		// Get the view for the album art and start getting the icon.
		artView = (ImageView)findViewById(R.id.artView);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(), R.drawable.radio_24155_artwork);
		}
		
		View dividerView = findViewById(R.id.divider_bottom);
		if (dividerView != null) {
			dividerView.setBackgroundColor(0x7f333333);
		}
				
		// The local flag is true when a track info lookup or dialog was in progress, and it forces
		// a max age of 0 for the load below.
		boolean retainingInstance = false;
		if (savedInstanceState != null) {
			// Restore the state of the track info dialog.
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			
			// Track info was showing or still being fetched.
			retainingInstance = pendingItem != null || showingTrackInfo;
			
			trackTitle = savedInstanceState.getString("TrackInfoTitle");
			trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackArtist = savedInstanceState.getString("TrackInfoArtist");
			trackYear = savedInstanceState.getString("TrackInfoYear");
			trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackDescription = savedInstanceState.getString("TrackInfoDescription");
			trackScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				// The restored status goes through setStatusText so the view shows it again.
				setStatusText(statusText);
			}
			
			progressPending = savedInstanceState.getBoolean(
				"StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		refreshPending = false;
		// Only when the manager isn't already running is the playlist chosen here: an expandable
		// one is loaded through the manager with a one-day max age, or 0 while restoring track
		// info. Otherwise the playlist is built at once from the resource arrays.
		if (!Radio24155_PlaylistManager.isRunning(this)) {
			playlistExpandable = 
				Playlist.isExpandable(this, R.array.radio_24155_track_types, R.array.radio_24155_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				long maxAge = !showingTrackInfo && !retainingInstance 
					? MAX_AGE_MILLISECS : 0;
				loadPlaylist(maxAge);
			}
			else {
				playlist = new PlaylistBuilder(this)
					.setName("Radio24155/radio_playlist_248543_260045_24155")
					.setResources(this, R.array.radio_24155_files, R.array.radio_24155_titles, 
							R.array.radio_24155_descriptions, R.array.radio_24155_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();
					
				// A playlist built from resources needs no broadcast, so the list is filled right
				// away.
				updateList(list);
			}
		}
		else {
			// With the manager still running, its broadcasts will deliver the playlist. Only a
			// fresh start recomputes the expandable flag, and the spinner shows if an expand is in
			// flight.
			if (savedInstanceState == null) {
				playlistExpandable = 
					Playlist.isExpandable(this, R.array.radio_24155_track_types, R.array.radio_24155_files);
				needRefreshAction = playlistExpandable;
			}
			
			if (Radio24155_PlaylistManager.isExpanding(this)) {
				showRefreshAction();
			}
		}
		
		// Use the media volume control for this activity.
		setVolumeControlStream(mPlayerType);
		
		ActivityLifecycleHelper.onCreate(this);	
		AppSetup.init(this);
		
		// Remember the current display rotation.
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// The rotation is recorded only when a default display is returned.
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			rotation = display.getRotation();
		}		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Menu items store info.position without the offset; onContextItemSelected adds listOffset
		// back when an item is chosen.
		final int contextFileIndex = info.position + listOffset;
		
		// Rows outside the playlist get no menu items at all.
		if (playlist != null && playlist.isValidIndex(contextFileIndex)) {
			AudioItem selectedItem = playlist.getItem(contextFileIndex);
			if (selectedItem != null) {
				menu.setHeaderTitle(selectedItem.getTitle());				
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info_label);
			}
			else {
				menu.setHeaderTitle(R.string.no_title_file_error);
			}
			
			// The ringtone entry also needs telephony, matching the check in setAsRingtone.
			if (ringtoneEnabled && isPhoneDevice()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_ringtone_label);
			}
			
			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, 
						info.position, 0, R.string.set_notification_sound_label);
			}
			
			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, 
						info.position, 0, R.string.set_alarm_sound_label);
			}
			
			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share_sound_label);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built once per id and reused until removeDialog. trackInfoView is
		// therefore inflated only on first use or after refreshTrackInfo.
		Dialog dialog;
		
		switch (id) {
			case DIALOG_ABOUT:
				dialog = AboutDialog.create2(this);
				break;
							
			case DIALOG_TRACK_INFO:
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.track_info_dialog, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ResetFlagOnClick24155(this))
					.setOnCancelListener(new ResetFlagOnCancel24155(this))
					.create();
				break;
				
			case DIALOG_GETTING_TRACK_INFO:
				ProgressDialog progress = new ProgressDialog(this);
				dialog = progress;
				progress.setMessage(getString(R.string.getting_track_info_message));
				progress.setIndeterminate(true);
				// Cancelling the progress dialog is routed to CancelTaskOnDismiss24155 along with
				// this activity.
				progress.setOnCancelListener(new CancelTaskOnDismiss24155(this));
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
		inflater.inflate(R.menu.player_menu, menu);
		
		// With the share action on, its provider gets the current share intent when the menu is
		// built.
		if (!shareActionEnabled) {
			menu.removeItem(R.id.menu_share);
		}
		else {
			// Hook up the share action item to the current track.
			MenuItem shareItem = menu.findItem(R.id.menu_share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = 
					(ShareActionProvider)shareItem.getActionProvider();
				if (shareProvider != null) {	
					shareProvider.a("share_history.xml");
					shareProvider.a(createShareIntent());
				}
			}
		}		
		
		// Update the action bar contents for this theme.
		ActionBarHelper.inflateMenu(inflater, menu);
		
		// The refresh item is kept only for expandable playlists. A spinner requested before the
		// menu existed is shown now; otherwise the item is removed and its reference dropped.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.menu_refresh);
			if (progressPending) {
				showRefreshAction();
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.menu_refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// After the framework is done, the lookup is cancelled, the blink stops and the art
		// drawables are detached so this activity's views are released.
		ActivityLifecycleHelper.onDestroy(this);
		
		super.onDestroy();
		
		AudioService oldService = audioService;
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		
		pendingItem = null;
		audioService = null;
		if (counterTimer != null) {
			counterTimer.stop();
		}
		
		if (artView != null) {
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row position plus listOffset gives the playlist index; negative results are ignored.
		int fileIndex = position + listOffset;
		if (fileIndex >= 0) {
			playTrack(fileIndex);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24155");
		}
		
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cases that leave success false fall through to ActionBarHelper and then to the
		// framework; the two playlist-mode items always do.
		boolean success = false;
		
		switch (item.getItemId()) {
			case R.id.stop_button:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, 
							this, audioService.getClass()));
				}
				success = true;
				break;
				
			case R.id.menu_refresh:
				// The list position is saved before the list is rebuilt by the expand.
				savePreferencesState();
				expandPlaylist();
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24155");
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
				
				success = true;
				break;
				
			case R.id.menu_share:
				Intent shareIntent = createShareIntent();
				startActivity(shareIntent);
				success = true;
				break;
				
			case R.id.menu_sequential: 
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);					
				break; 
	
			case R.id.menu_shuffled:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);					
				break; 		
				
			case R.id.menu_repeat_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					success = true; 
				}
				break;
				
			case R.id.menu_repeat_one_track:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					success = true;
				}
				break;
				
			case R.id.menu_repeat_all_tracks:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					success = true; 
				}
				break;
				
			case R.id.menu_prev_track:
				if (playlist != null) {
					AudioService service = audioService;
				}

				// The previous-track menu item always ends in this toast.
				Toast.makeText(this, R.string.no_playlist_info, 
						Toast.LENGTH_LONG).show();
				success = true;
				break;
							
			default:
				break;
		}
		
		if (!success) {
			success = ActionBarHelper.handleMenuItem(this, item);
		}
		
		if (!success) {
			success = super.onOptionsItemSelected(item);
		}
		
		return success;
	}

	@Override
	protected void onPause() {
		// Each pause saves the list position and the playlist's player state and current track.
		ActivityLifecycleHelper.onPause(this);
		
		super.onPause();
		
		savePreferencesState();
		retainingInstance = false;
	}
		
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing, unlike onCreateDialog, so the track info fields and the
		// lookup reflect the latest state each time.
		super.onPrepareDialog(id, dialog);
		
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				// Set the text box values now that we may have them.
				TextView titleView = 
					(TextView)trackInfoView.findViewById(R.id.track_info_title_value);
				if (titleView != null) {
					// An empty title shows a "no track info" text instead of a blank.
					if (trackTitle != null && trackTitle.length() > 0) {
						titleView.setText(trackTitle);
					}
					else {
						titleView.setText(getString(R.string.no_track_info_found));
					}				
				}			
			
				View artistLabelView =
					 trackInfoView.findViewById(R.id.track_info_artist_label);
				View artistIconView = 
					trackInfoView.findViewById(R.id.track_info_artist_image);
				TextView artistView = 
					(TextView)trackInfoView.findViewById(R.id.track_info_artist_value);
				// Each optional field (artist, album, year, shoutcast, description) shows its
				// label, icon and value only when non-empty and hides all three otherwise, so
				// empty rows leave no gaps.
				if (trackArtist != null && trackArtist.length() > 0) {
					if (artistLabelView != null) {
						artistLabelView.setVisibility(View.VISIBLE);
					}
					
					if (artistIconView != null) {
						artistIconView.setVisibility(View.VISIBLE);
					}
					
					if (artistView != null) {
						artistView.setText(trackArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (artistLabelView != null) {
						artistLabelView.setVisibility(View.GONE);
					}
					
					if (artistIconView != null) {
						artistIconView.setVisibility(View.GONE);
					}
					
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
	
				View albumLabelView =
					trackInfoView.findViewById(R.id.track_info_album_label);
				View albumIconView = 
					trackInfoView.findViewById(R.id.track_info_album_image);
				TextView albumView = 
					(TextView)trackInfoView.findViewById(R.id.track_info_album_value);
				if (trackAlbum != null && trackAlbum.length() > 0) {
					if (albumLabelView != null) {
						albumLabelView.setVisibility(View.VISIBLE);
					}
					
					if (albumIconView != null) {
						albumIconView.setVisibility(View.VISIBLE);
					}
					
					if (albumView != null) {
						albumView.setText(trackAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (albumLabelView != null) {
						albumLabelView.setVisibility(View.GONE);
					}
					
					if (albumIconView != null) {
						albumIconView.setVisibility(View.GONE);
					}
					
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}
					
				View yearLabelView =
					trackInfoView.findViewById(R.id.track_info_year_label);
				View yearIconView = 
					trackInfoView.findViewById(R.id.track_info_year_image);
				TextView yearView = 
					(TextView)trackInfoView.findViewById(R.id.track_info_year_value);
				if (trackYear != null && trackYear.length() > 0) {
					if (yearLabelView != null) {
						yearLabelView.setVisibility(View.VISIBLE);
					}
					
					if (yearIconView != null) {
						yearIconView.setVisibility(View.VISIBLE);
					}
					
					if (yearView != null) {
						yearView.setText(trackYear);
						yearView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (yearLabelView != null) {
						yearLabelView.setVisibility(View.GONE);
					}
					
					if (yearIconView != null) {
						yearIconView.setVisibility(View.GONE);
					}
					
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}
	
				View shoutcastLabelView =
					trackInfoView.findViewById(R.id.track_info_shoutcast_label);
				View shoutcastIconView = 
					trackInfoView.findViewById(R.id.track_info_shoutcast_image);
				TextView shoutcastView = 
					(TextView)trackInfoView.findViewById(R.id.track_info_shoutcast_value);
				if (trackShoutcast != null && trackShoutcast.length() > 0) {
					if (shoutcastLabelView != null) {
						shoutcastLabelView.setVisibility(View.VISIBLE);
					}
					
					if (shoutcastIconView != null) {
						shoutcastIconView.setVisibility(View.VISIBLE);
					}
					
					if (shoutcastView != null) {
						shoutcastView.setText(trackShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (shoutcastLabelView != null) {
						shoutcastLabelView.setVisibility(View.GONE);
					}
					
					if (shoutcastIconView != null) {
						shoutcastIconView.setVisibility(View.GONE);
					}
					
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}
				
				View desriptionLabelView =
					trackInfoView.findViewById(R.id.track_info_description_label);
				View desriptionIconView = 
					trackInfoView.findViewById(R.id.track_info_description_image);
				TextView desriptionView = 
					(TextView)trackInfoView.findViewById(R.id.track_info_description_value);
				if (trackDescription != null && trackDescription.length() > 0) {
					if (desriptionLabelView != null) {
						desriptionLabelView.setVisibility(View.VISIBLE);
					}
					
					if (desriptionIconView != null) {
						desriptionIconView.setVisibility(View.VISIBLE);
					}
					
					if (desriptionView != null) {
						desriptionView.setText(trackDescription);
						desriptionView.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = 
							(ScrollView)trackInfoView.findViewById(R.id.track_info_scroll_view);
						if (scrollView != null) {
							// Posted so the scroll runs after the scroll view has laid out the new
							// text.
							scrollView.post(new ScrollToPosition24155(this, scrollView));
						}					
					}
				}
				else {
					if (desriptionLabelView != null) {
						desriptionLabelView.setVisibility(View.GONE);
					}
					
					if (desriptionIconView != null) {
						desriptionIconView.setVisibility(View.GONE);
					}
					
					if (desriptionView != null) {
						desriptionView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO) {	
			// Streams go to ArtworkTask and assets to the metadata task; any other item goes to
			// RemoteInfoTask. Each task is kept in infoTask so it can be cancelled.
			AudioItem probeItem = pendingItem;
			if (probeItem != null) {
				if (probeItem.getTrackType().isStream()) {
					pendingItem = probeItem;
					TrackDetailsCallback callback = 
						new TrackDetailsCallback(this, probeItem);
					ArtworkTask artTask = new ArtworkTask(callback);
					infoTask = artTask;
					artTask.execute(probeItem.getUri());
				}
				else {
					pendingItem = probeItem;
					ShowTrackInfoListener24155 listener = 
						new ShowTrackInfoListener24155(this, probeItem);
					if (probeItem.isAsset()) {
						// Asset file.
						AssetMediaMetadataTask assetTask = 
							new AssetMediaMetadataTask(listener);
						infoTask = assetTask;
						try {
							String filename = probeItem.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								// Example: folder "sounds" and URI "a.mp3" open the asset
								// "sounds/a.mp3"; with no folder the URI is used as is.
								filename = folder + "/" + filename;
							}
							
							assetTask.execute(getAssets().openFd(filename));
						}
						catch (IOException ex) {
							// If the asset cannot be opened, the lookup state is cleared and the
							// error is posted to run after the dialog is set up.
							ex.printStackTrace();
						
							infoTask = null;
							pendingItem = null; 
							
							if (handler != null) {
								Runnable showError = 
									new ShowTrackInfoErrorTask24155(this, probeItem);
								handler.post(showError);
							}
						}
					}
					else {
						// Remote file.
						RemoteInfoTask remoteTask = new RemoteInfoTask(listener);
						infoTask = remoteTask;
						remoteTask.execute(probeItem.getUri());
					}
				} 
			}
			else {
				// With no pending item, an error toast is posted and the failure is reported to
				// Analytics.
				if (handler != null) {
					handler.post(new ShowErrorToast24155(this));
				}
				
				Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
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
	public Object onRetainNonConfigurationInstance() {
		// Marks that a configuration change is recreating the activity; onPause clears the flag
		// again.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys written here are the ones onCreate reads back, so a renamed key silently loses
		// that value.
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the dialog only while it is showing; otherwise the last
		// stored trackScrollY is not written.
		if (showingTrackInfo && trackInfoView != null) {
			// Save the scroll position.
			View scrollView = trackInfoView.findViewById(R.id.track_info_scroll_view);
			if (scrollView != null) {
				trackScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackScrollY);
			}
		}
		
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);
		
		// Save the refresh action item state.
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		outState.putString("StatusText", statusText);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Only list state is read here; the rest of the bundle was read in onCreate.
		listState = inState.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied once, after the adapter has been set, then cleared.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
				
		ActivityLifecycleHelper.onResume(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// For expandable playlists, a manager that last finished expanding is asked to expand
		// again, and a saved playlist is loaded with the one-day max age.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Radio24155_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}
	
	@Override
	protected void onStart() {
		// Each start binds both services, registers the three receivers, and resyncs the
		// now-playing display.
		super.onStart();
		
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlaybackSource(this);
		
		// Bind to the audio service.
		if (!serviceBound && !bindRequested) {
			// Both the flag check and the flag prevent a second bind while one is pending; onStop
			// clears the flags after unbinding.
			bindRequested = true;
			// Intent to start the service.
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", 
					null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheBound) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Create the broadcast receivers if necessary; onStop() releases them.
		if (audioServiceReceiver == null) {
			// Listens for exactly the actions AudioServiceReceiver handles; the receiver exists
			// only between onStart and onStop.
			IntentFilter broadcastFilter = 
				new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio24155$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, broadcastFilter);
			}
		}
		
		if (ringtoneReceiver == null) {
			IntentFilter ringtoneFilter =
					new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio24155$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}
			
		if (playlistReceiver == null) {
			IntentFilter broadcastFilter = 
				new IntentFilter("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_LOADED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_SAVED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			broadcastFilter.addAction("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistReceiver = new Radio24155$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, broadcastFilter);
			}
		}
				
		// On a first start the service is usually not connected yet, so this does nothing until a
		// later call.
		refreshNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}
		
	final void expandPlaylist() {
		// Parks an empty playlist with this screen's name and current mode in the manager's static
		// slot, then sends EXPAND with the resource array ids. The result comes back as
		// PLAYLIST_EXPANDED, and the spinner runs until then.
		Intent expand = new Intent("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.action.EXPAND", 
				null, getApplicationContext(), Radio24155_PlaylistManager.class);
		
		Playlist expandedPlaylist = new PlaylistBuilder(this)
			.setName("Radio24155/radio_playlist_248543_260045_24155")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();
		
		if (expandedPlaylist != null) {
			Radio24155_PlaylistManager.setPlaylist(expandedPlaylist);
			
			expand.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", 
					R.array.radio_24155_files);
			expand.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", 
					R.array.radio_24155_titles);
			expand.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 
					R.array.radio_24155_descriptions);
			expand.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.radio_24155_track_types);
			expand.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio24155_playlist.json");

			// Always save the playlist after expanding it.
			expand.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
				true);
			
			startService(expand);
			showRefreshAction();
		}
		else {
			// If no playlist could be built, the toast is shown and the list is redrawn with
			// whatever playlist is current.
			Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}
	
	final PlaylistMode getPlaylistMode() {
		// The saved preference wins, then the local playlist's mode, then the service's, then
		// SEQUENTIAL.
		PlaylistMode playlistMode = loadPlaylistMode();
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			}
			else {
				playlistMode = (audioService != null) 
					? audioService.getPlaylistMode() 
					: PlaylistMode.SEQUENTIAL;
			}
		}
		
		return playlistMode;
	}
	
	/**
	 * The saved playlist mode, or null when none is saved.
	 */
	private PlaylistMode loadPlaylistMode() {
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		String name = (prefs != null) ? prefs.getString(PLAYLIST_MODE, null) : null;
		// A stored name that is not a PlaylistMode constant makes valueOf throw.
		return (name != null) ? PlaylistMode.valueOf(name) : null;
	}
	
	/**
	 * The saved repeat mode, or OFF when none is saved.
	 */
	private RepeatMode loadRepeatMode() {
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		String name = (prefs != null) ? prefs.getString(REPEAT_MODE, null) : null;
		// Unlike loadPlaylistMode, a missing value gives OFF rather than null.
		return (name != null) ? RepeatMode.valueOf(name) : RepeatMode.OFF;
	}
	
	final void hideRefreshAction() {
		// Removing the action view ends the spinner; the pending flag is cleared even when the
		// menu has no refresh item.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}
		
	private boolean isPhoneDevice() {
		boolean isPhone = false;
		
		// Without a TelephonyManager the device is treated as a phone.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			isPhone = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		}
		else {
			isPhone = true;
		}
		
		return isPhone;
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// Saving is skipped while the manager is busy.
		if (playlistExpandable && !Radio24155_PlaylistManager.isBusy(this)) {
			savePlaylist();
		}
		
		// The load task is cancelled before the services are released.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// Unbinds exactly once per bind request: the flags are cleared here, and onStart binds
		// again.
		if (serviceBound || bindRequested) {
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheBound || cacheBindRequested) {
			unbindService(cacheConnection);
			cacheBound = false;
			cacheBindRequested = false;
		}
		
		// Receivers are unregistered and nulled so onStart registers fresh ones.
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
		
		// Get rid of views attached to the service.
		statusView = null;		
		seekBar = null;
		if (counterView != null) {
			counterView.removeCallbacks(positionUpdater);
		}
		
		// Stopping also ends any refresh spinner.
		hideRefreshAction();
		
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService oldService = audioService;
	}
	
	private void loadPlaylist(long maxAge) {
		/*
		 * Creates an Intent to start the PlaylistManager service to load the playlist.
		 */
		Intent load = new Intent("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.action.LOAD", 
				null, this, Radio24155_PlaylistManager.class);
		
		// The same file name is used by savePlaylist and expandPlaylist, so loading reads what
		// they wrote.
		load.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
			"Radio24155_playlist.json");
		
		// If file is expired, refresh it.
		load.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", 
				maxAge);
		startService(load);
	}
	
	final void savePlaylist() {
		/*
		 * Creates an Intent to start the PlaylistManager service to save the
		 * playlist so we don't have to re-expand it.
		 */
		Intent save = new Intent("com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.action.SAVE", 
				null, this, Radio24155_PlaylistManager.class);
		
		save.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
			"Radio24155_playlist.json");
		
		// The playlist to save goes through the manager's static slot, set before the service
		// starts.
		Radio24155_PlaylistManager.setPlaylist(playlist);
		startService(save);
	}
	
	/**
	 * Handles the change in playback state from the audio service.
	 */
	final void refreshNowPlaying() {
		// Updates only when the service holds this playlist. The status text is written only when
		// statusView is null, and the counter shows "0:00" when there is no track or the position
		// is -1.
		if (audioService != null) {
			final boolean active = isPlaylistActive();
			if (active) {
				// Sync up the progress bar.
				if (audioService.hasTrack()) {
					if (statusView == null) {
						setStatusText(audioService.getNowPlayingText());
					}
					
					int seekPosition = audioService.getPosition();
					if (seekPosition != -1) {
						setCounterText(TimeFormatter.format(seekPosition));
					}
					else {
						setCounterText("0:00");
					}
					
					if (audioService.isPlaying()) {
						if (counterView != null) {
							// While playing, positionUpdater is posted on the counter view after
							// 1000 ms; onStop removes it.
							counterView.postDelayed(positionUpdater, 1000);
						}
					}
				}
				else {
					setCounterText(INITIAL_COUNTER_STRING);
				}
				
				// Runs whether or not a track is loaded, so the buttons always match the service.
				updatePlayButtons(audioService.isPlaying());
			}
		}
	}
	
	private void savePreferencesState() {
		// Save the list position.
		int listIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int listTop = (view == null) ? 0 : view.getTop();
		
		SharedPreferences prefs = getPreferences(0);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				
				// Player state and current track are stored only when a playlist exists.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				editor.commit();
			}
		}
	}
	
	private Intent createShareIntent() {
		Intent shareIntent = null;
		String title = "";
		
		// Figure out what file to share.  We can only send text messages
		// through this channel, but that's ok.
		if (audioService != null && audioService.hasTrack()) {
			String shareTitle = audioService.getNowPlayingText();
			if (shareTitle != null && shareTitle.length() > 0
					&& !shareTitle.equals(getString(R.string.loading_message))) {
				title = getString(R.string.share_label_with_title,
					shareTitle);
			}
			
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isRemote()) {
				if (title.length() > 0) {
					title += " ";
				}
				
				title += audioItem.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem audioItem = playlist.getCurrentItem();
			title = buildItemTitle(audioItem);									
		}
		
		if (title.length() == 0) {
			title = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId));
		}
		
		// Create the Intent so the user can pick the application.
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title); 
		
		return shareIntent;
	}
	
	/**
	 * Example: title "T", artist "A", no album, year "Y" gives "T (A, Y)", plus " " and the URI
	 * for a remote item; the result is wrapped in the share label. An item with no title falls
	 * back to its URI with no metadata.
	 */
	private String buildItemTitle(AudioItem audioItem) {
		String title = "";
		if (audioItem != null) {
			title = audioItem.getTitle();
			if (title == null || title.length() <= 0) {
				String filename = audioItem.getUri();
				if (filename != null && filename.length() > 0) {
					title = audioItem.getUri();
				}
				else {
					title = "";
				}
			}
			else {
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				
				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveYear = year != null && year.length() > 0;
				
				// Append the metadata if it exists.
				if (haveArtist || haveAlbum || haveYear) {
					title += " (";
					if (haveArtist) {
						title += artist;
						if (haveAlbum) {
							title += ", " + album;
						}
						
						if (haveYear) {
							title += ", " + year;
						}
					}
					else if (haveAlbum) {
						title += album;
						if (haveYear) {
							title += ", " + year;
						}
					}
					else if (haveYear) {
						title += year;
					}
					
					title += ")";
				}
				
				if (audioItem.isRemote()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
			}
		}
		
		String shareMessage = getString(R.string.share_label_with_title, title);
		return shareMessage;
	}
	
	private void showRefreshAction() {
		// Without a menu item yet, the request is kept in progressPending for onCreateOptionsMenu.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.action_refreshing);
			progressPending = false;
		}
		else {
			progressPending = true;
		}
	}
	
	static RepeatMode getRepeatMode() {
		// Always OFF, matching the repeat mode this class sets on each loaded playlist.
		return RepeatMode.OFF;
	}
	
	/**
	 * Kept for its callers; the playback state reaches the screen through refreshNowPlaying.
	 */
	static void syncState() {
	}
	
	/**
	 * Plays the paused current track on from where it stopped.
	 */
	void resumePlayback() {
		// Needs both audioService and playlist to be non-null; it restarts the playlist's current
		// index with the service's play action.
		Intent intent = new Intent(audioService.getPlayAction(), null, 
				this, audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist.getCurrentIndex());
		startService(intent);
	}
	
	static void clearCacheState(Radio24155 radio) {
		// Drops the cache reference so callers fall back to intents until a new one is set.
		radio.audioCache = null;
	}
	
	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isItemInUse(Radio24155 radio, String url) {
		// Matches by URI against the service's current item; with no service or no current item,
		// the answer is false.
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(url);
	}
	
	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void resetTrackInfo(Radio24155 radio) {
		radio.infoTask = null;
		radio.pendingItem = null;
	}
	
	/**
	 * A new track info dialog opens at its top.
	 */
	static void prepareTrackInfo(Radio24155 radio) {
		radio.trackScrollY = 0;
	}
	
	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void refreshTrackInfo(Radio24155 radio) {
		// After removal, the next showDialog calls onCreateDialog again, which inflates a new
		// trackInfoView.
		radio.removeDialog(DIALOG_TRACK_INFO);
	}
}
