/*
 * Runs a list screen that plays one fixed playlist. It builds the list or asks for it, shows it in
 * a ListView, and sends play, pause, stop, previous, next and mode commands to an AudioService
 * through startService intents. onStart binds the audio and cache services and registers three
 * broadcast receivers; these call back into package-private methods such as setStatusText,
 * updateNowPlaying and mergePlaylist. onStop undoes each of these steps, so every start must be
 * paired with a stop. Radio24160_PlaylistManager loads, expands and saves the playlist, with the
 * list object passed through its storePlaylist and takePlaylist calls. The playlist and repeat
 * modes, the list's scroll position and the track info dialog's fields are kept across restarts in
 * preferences and in the saved instance bundle.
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

public class Radio24160 extends SherlockListActivity implements View.OnClickListener {
	private static boolean sEnabled = true;
	
	private static final String INITIAL_COUNTER_STRING = "0:00";
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static final String PLAYLIST = "PLAYLIST";
	private static final String LIST_STATE = "listState";
	private static final String ACTIVITY_TYPE = "Radio";
			
	/**
	 * -1 means no theme has been chosen yet. onCreate asks ActionBarHelper for one only in that
	 * case, and onStart and the share text then reuse the stored id.
	 */
	int themeId = -1;
	
	private static ThemeHelper sThemeStyler = new ThemeHelper();
	
	/**
	 * Context menu group ids. Each entry is added with one of these as its group and the list
	 * position as its item id, and onContextItemSelected switches on the group.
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
	 * Read again from PodcastPreferences on every onStart.
	 */
	private PlaybackSource streamingMode = PlaybackSource.STREAM;
	
	/**
	 * showToast creates a single Toast and reuses it, changing its text, so repeated messages do
	 * not each build a new toast.
	 */
	private Toast toast = null;
	
	/**
	 * These view references are looked up lazily. playTrack and onStop set some of them to null,
	 * and every user looks the view up again when it finds null.
	 */
	private TextView statusView;
	SeekBar seekBar;
	TextView counterView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	
	private View trackInfoView;
	
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	
	/**
	 * Set to null in onDestroy. Code in this class checks it for null before use, directly or
	 * through isPlayingThisPlaylist, except resumeFromPause.
	 */
	AudioService audioService;
	private Radio24160$AudioServiceReceiver audioServiceReceiver;
	private Radio24160$SetRingtoneReceiver setRingtoneReceiver;
	AudioCacheService audioCacheService;
	private Radio24160$PlaylistManagerReceiver playlistManagerReceiver;
	
	/**
	 * The list this screen shows. The playlist manager receiver replaces it, and isSamePlaylist
	 * compares it with the service's list to decide whether this screen's controls reflect
	 * playback.
	 */
	Playlist playlist;
	
	/**
	 * The item whose info the DIALOG_GETTING_TRACK_INFO dialog is fetching, and the running fetch
	 * task. Both are cleared when the lookup fails or the activity is destroyed, and the item is
	 * saved in the instance bundle.
	 */
	AudioItem trackInfoItem;
	
	Cancellable trackInfoTask;
	
	/**
	 * Asks updateListView to start the first track once a list and the service are both present;
	 * onCreate clears it on every creation.
	 */
	boolean startPlaybackPending;
	
	private RefreshAudioCacheTask4 loadTask;
	
	/**
	 * ListView state captured in onSaveInstanceState, read in onRestoreInstanceState and applied
	 * once in onResume.
	 */
	private Parcelable listState;
	
	/**
	 * The last text given to setStatusText. It is stored even without a view, so the receivers can
	 * compare it with the ready string and so it can be saved across restarts.
	 */
	String statusText;
	
	CacheManager pendingLoader;
	
	private static final String TAG = "AudioActivity";
	
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	
	public static final String REPEAT_MODE = "REPEAT_MODE";
	
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	
	/**
	 * Runs the blink runnable over and over while a track is paused. startCounter starts it, and
	 * showCounter stops it and leaves the counter visible.
	 */
	RepeatingTask counterTicker = new RepeatingTask(new Radio24160BlinkRunnable(this));
	
	/**
	 * Whether the blinking counter is shown next; Radio24160BlinkRunnable flips it while paused.
	 */
	boolean hasPendingRefresh;
	
	/**
	 * serviceBound means the audio connection is live, and bindRequested means a bindService call
	 * has not been undone yet. onStart binds only when both are false; onStop unbinds when either
	 * is true and then clears both.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	
	private ServiceConnection audioConnection = new Radio24160AudioServiceConnection(this);
	private ServiceConnection cacheConnection = new Radio24160AudioCacheConnection(this);
	
	/**
	 * Added to list positions to get playlist indices. At its default of 0 the two are the same.
	 */
	private int listOffset;
	
	/**
	 * Each flag decides whether its context menu entry is added and whether choosing that entry
	 * does anything.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	
	private boolean shareEnabled = true;
	private boolean shareAvailable = false;
	
	/**
	 * playlistExpandable makes onRestart and onStop talk to the playlist manager.
	 * refreshActionNeeded keeps the refresh menu item. progressWhenReady remembers a progress
	 * request made before that item existed. All three are saved with the instance state.
	 */
	private boolean playlistExpandable;
	
	private boolean refreshActionNeeded;
	private boolean progressWhenReady;
	boolean showingTrackInfo;
	
	private MenuItem refreshMenuItem;
	
	private ImageView artView;
	
	/**
	 * Metadata shown by the track info dialog. These fields are saved in onSaveInstanceState and
	 * read back in onCreate, so a rebuilt dialog shows the same text; trackInfoScrollY keeps the
	 * dialog's scroll offset.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	
	/**
	 * Sent as the PLAYER_TYPE extra when the audio service is bound in onStart and when the play
	 * button starts playback.
	 */
	private static final int mPlayerType = 3;
	
	private int lastRotation = -1;
	
	/**
	 * sPendingFlag and cacheBindRequested control the cache service binding. onStart binds while
	 * sPendingFlag is false and sets cacheBindRequested. onStop unbinds when either is set and
	 * clears both.
	 */
	boolean sPendingFlag;
	
	boolean cacheBindRequested = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.audio);
    	
    	// The ad section is inflated when the layout has its stub. If inflation gives no view, the
    	// stub is hidden; otherwise the status view inside the section gets a grey text colour,
    	// and a colour string the parser rejects is ignored.
    	ViewStub adsStub = (ViewStub) findViewById(R.id.ads_stub1);
    	if (adsStub != null) {
    		adsStub.setLayoutResource(R.layout.common_ad_section);
    		// -1 is View.NO_ID, so the inflated root keeps the id from its own layout.
    		adsStub.setInflatedId(-1);
    		View inflated = adsStub.inflate();
    		
    		if (inflated == null) {
    			adsStub.setVisibility(View.GONE   );
    		} else {
    			// This local shadows the statusView field, so setStatusText still looks up its own
    			// view later.
    			TextView statusView = (TextView) inflated.findViewById(R.id.status_view);
    			if (statusView != null) {
    				try {
    					statusView.setTextColor(ColorParser.parseColor("#bebebe"));
    				} catch (IllegalArgumentException e) {
    					// Ignore
    				}
    			}
    		}
    	}
		
		// Each button is looked up only if it is not already stored, and all three share onClick,
		// which tells them apart by view id.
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
    	
    	final ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null) {
    		ActionBarHelper.setup(actionBar, false, sThemeStyler.getStyle(this, "classic"));
    		ActionBarHelper.applyTheme(this, actionBar, themeId);
    	}
    	
    	// Becomes true when the track info dialog was showing or a lookup was pending; the
    	// playlist load then asks for a maximum age of 0 instead of MAX_AGE_MILLISECS.
    	boolean showTrackInfo = false;
    	
    	final ListView listView = getListView();
		this.registerForContextMenu(listView);
		
		artView = (ImageView) findViewById(R.id.artwork_view);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(), R.drawable.art_placeholder);
		}
		
		View divider = findViewById(R.id.controls_divider); 
		if (divider != null) {
			divider.setBackgroundColor(0x7f333333);
		}

		// Reads back what onSaveInstanceState wrote, so the key strings in both places must match.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			showTrackInfo = showingTrackInfo;
			
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null) {
				showTrackInfo = true;
			}
			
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
			
			progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		startPlaybackPending = false;
		
		// When the playlist manager is not running, an expandable playlist is requested from it,
		// and the receiver shows it when it arrives. A fixed playlist is built here from the four
		// resource arrays and shown at once.
		if (!Radio24160_PlaylistManager.isRunning(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.radio_24160_track_types, R.array.radio_24160_files);
			if (playlistExpandable) {
				refreshActionNeeded = true;
				loadPlaylist(showingTrackInfo || showTrackInfo ? 0 : MAX_AGE_MILLISECS);
			} else {
				playlist = new PlaylistBuilder(this)
					.setName("Radio24160/radio_playlist_248543_260045_24160")
					.setResources(this, R.array.radio_24160_files, R.array.radio_24160_titles, R.array.radio_24160_descriptions, R.array.radio_24160_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(this.getClass().getName())
					.build();
				
				updateListView(listView);
			}	
		} else {
			// With the manager already running, only a fresh start works out expandability,
			// because a recreated activity has already restored those flags. If an expansion is
			// running, the refresh progress is shown again.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.radio_24160_track_types, R.array.radio_24160_files);
				refreshActionNeeded = playlistExpandable;
			}
			if (Radio24160_PlaylistManager.isExpanding(this)) {
				showRefreshAction();
			}
		}
		
		// While this screen is in front, the hardware volume keys change the music stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityLifecycleHelper.onCreate(this);
		
		AppSetup.init(this);
		
		// Keeps the display rotation that was current when the activity was created.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
    }
	
	/**
	 * Builds a status or share line for an item. It takes the title, adds the album, artist and
	 * year that are present, comma separated in parentheses, then adds the URI for remote items,
	 * and wraps the result in the status_playing format. Title "Song", album "Live", no artist and
	 * year "1999" give "Song (Live, 1999)". An item without a title uses its URI or an empty
	 * string, and a null item formats an empty string.
	 */
	private String buildTrackTitle(AudioItem item) {
		String trackTitle = "";
		
		if (item != null) {
			trackTitle = item.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				
				if (hasAlbum || hasArtist || hasYear) {
					trackTitle += " (";
					
					if (hasAlbum) {
						trackTitle += album;
						if (hasArtist) {
							trackTitle += ", " + artist;
						}
						if (hasYear) {
							trackTitle += ", " + year;
						}
					} else if (hasArtist) {
						trackTitle += artist;
						if (hasYear) {
							trackTitle += ", " + year;
						}
					} else if (hasYear) {
						trackTitle += year;
					}

					trackTitle += ")";
				}
				
				// Remote items also get their URI, separated by a space, so the line names the
				// stream.
				if (item.isRemote()) {
					if (trackTitle.length() > 0) {
						trackTitle += " ";
					}
					trackTitle += item.getUri();
				}
			} else {
				trackTitle = item.getUri();
				if (trackTitle == null || trackTitle.length() <= 0) {
					trackTitle = "";
				} else {
					trackTitle = item.getUri();
				}
			}
		}
		
		trackTitle = getString(R.string.status_playing, trackTitle);
		
		return trackTitle;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * The share entry is kept only while shareAvailable is set. The refresh entry is kept only
	 * while refreshActionNeeded is set, and a progress request made before the menu existed is
	 * carried out here through progressWhenReady.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		
		if (shareAvailable) {
			com.actionbarsherlock.view.MenuItem shareItem = menu.findItem(R.id.menu_share);
			if (shareItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
				if (provider != null) {
					provider.a("share_history.xml");
					
					Intent intent = createShareIntent();
					provider.a(intent);
				}
			}
		} else {
			menu.removeItem(R.id.menu_share);
		}
		
		ActionBarHelper.inflateMenu(inflater, menu);
		
		if (refreshActionNeeded) {
			refreshMenuItem = menu.findItem(R.id.menu_refresh);
			
			if (progressWhenReady) {
				showRefreshAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.menu_refresh);
		}
		
    	return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// An item the switch leaves unhandled, such as either playlist mode entry (these change
		// the mode but leave handled false), goes to ActionBarHelper and then to the superclass.
		boolean handled = false;
		
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// The scroll position is saved before expanding, so updateListView can scroll the
			// rebuilt list back to it.
			saveListPosition();
			expandPlaylist();
			
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24160");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			
			handled = true;
			break;
		case R.id.stop_button:
			if (audioService != null) {
				Intent intent2 = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent2);
			}
			handled = true;
			break;
		case R.id.menu_share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case R.id.menu_tracks_in_order:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.menu_shuffle:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.menu_repeat_none:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.menu_repeat_one:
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
		case R.id.menu_sleep_timer:
			Toast.makeText(this, R.string.sleep_timer_not_supported, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		
		if (!handled) {
			handled = ActionBarHelper.handleMenuItem(this, item);
		}
		
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The list position is shifted by listOffset to a playlist index, and a negative result is
		// ignored.
		int index = position + listOffset;
		if (index >= 0) {
			playTrack(index);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24160");
		}
		super.onListItemClick(list, view, position, id);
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
	protected void onUserLeaveHint() {
		// Intentionally does nothing.
	}
	
	@Override
	public void onClick(View view) {
		if (view != null) {
			int viewId = view.getId();
			
			if (viewId == R.id.play_button) {
				// The service gets this screen's playlist before the play request. It then starts
				// this list at its current index, or at 0 when there is no list.
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
				
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24160");
				}
			} else if (viewId == R.id.pause_button) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.stop_button) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.rewind_button) {
				// When the service is playing this list, the previous or next request goes to the
				// service. Otherwise only the local list's current index moves and the rows are
				// redrawn, and with no list a toast reports it.
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.playlist_not_found, Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.fastforward_button) {
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.playlist_not_found, Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.shuffle_button) {
				// Toggles between SEQUENTIAL and SHUFFLE, starting from the mode getPlaylistMode
				// resolves.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.playlist_mode_shuffle));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.playlist_mode_sequential));
				}
			} else if (viewId == R.id.repeat_button) {
				// The repeat button cycles the saved mode OFF, ONE_TRACK, ALL_TRACKS and back to
				// OFF, starting from OFF when nothing is saved. setRepeatMode saves the new mode,
				// so the next press reads it.
				String savedRepeat = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name());
				RepeatMode mode = RepeatMode.valueOf(savedRepeat);
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_mode_one));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_mode_all));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_mode_none));
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem) {
		// The entry's group id names the action, and its item id is the clicked list position,
		// which listOffset turns into a playlist index. An item id of -1 or an unknown group goes
		// to the superclass.
		int itemId = menuItem.getItemId();
		boolean handled;
		
		if (itemId != -1) {
			int index = listOffset + itemId;
			
			switch (menuItem.getGroupId()) {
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
					Intent sendIntent;
					if (playlist != null) {
						AudioItem item = playlist.getItem(index);
						if (item != null) {
							String trackTitle = buildTrackTitle(item);
							// The line from buildTrackTitle is used when it is not empty;
							// otherwise the app name is formatted as the playing text.
							String text = trackTitle.length() == 0 ? getString(R.string.status_playing, ActionBarHelper.getAppName(this, themeId)) : trackTitle;
							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.ringtone_clip_not_found, Toast.LENGTH_LONG).show();
							sendIntent = null;
						}
					} else {
						Toast.makeText(this, R.string.playlist_not_found, Toast.LENGTH_LONG).show();
						sendIntent = null;
					}
					
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				break;
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem item = playlist.getItem(index);
					if (item != null) {
						item.getCacheInfo().isCached();
						trackInfoItem = item;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem item = playlist.getItem(index);
					// A download starts only for an item that can be downloaded and is not yet
					// cached. With the cache service bound it is called directly; otherwise a
					// DOWNLOAD intent starts the service with the URI and the autoplay flag.
					if (item != null && item.isDownloadable() && !item.getCacheInfo().isCached()) {
						if (audioCacheService != null) {
							audioCacheService.download(item.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
							intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
							startService(intent);
						}
						Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24160");
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem item = playlist.getItem(index);
					if (item != null && item.isDownloadable() && !item.getCacheInfo().isCached()) {
						if (audioCacheService != null) {
							audioCacheService.download(item.getUri(), false, false);
							break;
						}
						Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
						intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
						startService(intent);
					}
				}
				break;
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				if (playlist != null && audioCacheService != null) {
					AudioItem item = playlist.getItem(index);
					if (item != null) {
						audioCacheService.cancelDownload(item.getUri());
					}
				}
				break;
			case ID_CONTEXT_MENU_STREAM:
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24160");
				break;
			case ID_CONTEXT_MENU_PLAY:
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24160");
				break;
			case ID_CONTEXT_MENU_PAUSE:
				// Pause and stop act only on the track the service is on, in this same list, and
				// autoplay is turned off before the request is sent.
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;
			case ID_CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
			case ID_CONTEXT_MENU_REWIND:
				// For the service's current track in this list, the service rewinds. For that
				// track or any other, the URI's cache priority is set to 0 when the cache service
				// is bound. The rows are redrawn only if one of these happened.
				if (audioService != null && playlist != null) {
					boolean changed;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if (audioCacheService != null) {
							audioCacheService.setPriority(playlist.getUri(index), 0);
						}
						changed = true;
					} else if (audioCacheService != null) {
						audioCacheService.setPriority(playlist.getUri(index), 0);
						changed = true;
					} else {
						changed = false;
					}
					
					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem item = playlist.getItem(index);
					if (item != null) {
						// A bound cache service deletes the cached file directly; otherwise a
						// DELETE intent with the URI starts the service.
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(item.getUri());
							break;
						}
						Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
						startService(intent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(menuItem);
			}
			
			handled = true;
		} else {
			handled = super.onContextItemSelected(menuItem);
		}
		
		return handled;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		// Entries are added only for a valid index. The track info entry also needs an item, and
		// the ringtone entry also needs a phone device.
		AdapterView.AdapterContextMenuInfo info =  (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		int index = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.context_menu_item_track_info);
			} else {
				menu.setHeaderTitle(R.string.track_not_available);
			}

			if (ringtoneEnabled) {
				if (isPhoneDevice()) {
					menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.context_menu_item_ringtone);
				}
			}
			
			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.context_menu_item_notification_sound);
			}
			
			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.context_menu_item_alarm_sound);
			}
			
			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.menu_share);
			}
		}
	}
	
	/**
	 * Checks, in this order, that external storage is mounted, that there is a list, that the
	 * index gives an item, that the item is not cached, and, for the ringtone type, that the
	 * device is a phone. Each failed check shows its own toast; only when all pass does
	 * SetRingtoneService start with the item, the list's folder and the type.
	 */
	private void setAsRingtone(int index, int type) {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		}

		if (mExternalStorageAvailable) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
				if (item != null) {
					if (item.getCacheInfo().isCached()) {
						Toast.makeText(this, getString(R.string.already_cached, getRingtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
					} else {
						if (isPhoneDevice() || type != RingtoneManager.TYPE_RINGTONE) {
							// Do this through a service
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						} else {
							Toast.makeText(this, R.string.non_phone_set_ringtone, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, R.string.ringtone_clip_not_found, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.playlist_not_found, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.external_storage_not_available, getRingtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A device that returns no TelephonyManager is treated as a phone.
	 */
	private boolean isPhoneDevice() {
	    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    if (manager != null) {
	    	return manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	    }
	    
	    return true;
	}
	
	/**
	 * The adapter is created on the first call; later calls only give it the new list. The scroll
	 * position saved by saveListPosition is then applied again. If autoplay is pending, track 0
	 * starts when the service is idle or busy with another list, and the flag is cleared either
	 * way.
	 */
	void updateListView(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.list_item_2));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			
			SharedPreferences prefs = getPreferences(0);
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			if (startPlaybackPending && playlist != null && audioService != null) {
				boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isActive() && !sameList)) {
					// Play from the start
					playTrack(0);
				}
				startPlaybackPending = false;
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		// The activity builds each dialog once per id, and onPrepareDialog fills it in each time
		// it is shown.
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;
		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept in trackInfoView, so onPrepareDialog and
			// onSaveInstanceState can reach its fields and scroll view.
			trackInfoView = inflater.inflate(R.layout.dialog_track_info, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new DismissOnClickListener(this))
				.setOnCancelListener(new DismissOnCancelListener(this))
				.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog pd = new ProgressDialog(this);
			dialog = pd;
			pd.setMessage(getString(R.string.track_info_getting));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new CancelCacheTaskOnCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Asks the playlist manager to load the saved file and passes maxAgeMillisecs on unchanged.
	 * The playlist manager receiver handles the loaded or not-loaded result.
	 */
	private void loadPlaylist(long maxAgeMillisecs) {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.action.LOAD", null, this, Radio24160_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24160_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		startService(intent);
	}
	
	/**
	 * Hands a playlist built with the same name and modes, but without resource arrays, to
	 * storePlaylist. It then asks the manager to expand it from the resource arrays and save it,
	 * and shows the refresh progress; the receiver later takes the result.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24160_PlaylistManager.class);
		
		Playlist newList = new PlaylistBuilder(this)
			.setName("Radio24160/radio_playlist_248543_260045_24160")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();
		
		if (newList != null) {
			Radio24160_PlaylistManager.storePlaylist(newList);
			
			// The manager receives the resource ids for files, titles, descriptions and track
			// types, the same file name that loadPlaylist and savePlaylist use, and a flag to save
			// once the expansion is done.
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio_24160_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio_24160_titles);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio_24160_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio_24160_track_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24160_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			
			showRefreshAction();
		} else {
			// If the builder returns null, a toast reports the error and the current list is shown
			// again.
			Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}
	
	/**
	 * Looks in this order: the saved preference, the screen's list, the service, then SEQUENTIAL.
	 * A saved string that is not a constant name makes valueOf throw.
	 */
	final PlaylistMode getPlaylistMode() {
		String savedMode = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(PLAYLIST_MODE, null);
		PlaylistMode mode = savedMode != null ? PlaylistMode.valueOf(savedMode) : null;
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
	 * Applies the mode to both the screen's list and the service's list, which can be different
	 * objects, and commits it to preferences so getPlaylistMode returns it from then on. The toast
	 * shows only for a non-empty message.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		
		Playlist avList = audioService != null ? audioService.getPlaylist() : null;
		if (avList != null) {
			avList.setPlaylistMode(mode);
		}
		
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, mode.name());
				
				editor.commit();
			}
		}
		
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	
	/**
	 * Same steps as setPlaylistMode, except that the repeat mode goes to the service itself rather
	 * than to its list.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, mode.name());
				
				editor.commit();
			}
		}
		
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	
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
	 * Only one of play and pause is visible. Pause shows only while the player is playing and this
	 * screen's list is the service's, so playback of another list shows play here.
	 */
	void updatePlayPauseButtons(boolean playerIsPlaying) {
		boolean showPause = playerIsPlaying && isPlayingThisPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {	
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause_button);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	boolean isCached(String url) {
		// True only with a bound cache service, a non-empty URL, and a file that exists at the
		// local path the service gives for it.
		return audioCacheService != null && url != null && url.length() > 0 && new File(audioCacheService.getLocalPath(url)).exists();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityLifecycleHelper.onStart(this);
		
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		
		streamingMode = PodcastPreferences.getPlaybackSource(this);
		
		// Binds the audio service with a START intent only when no connection is live and no bind
		// is outstanding; the connection object is the one onStop unbinds.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!sPendingFlag) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is created and registered only while its field is null. onStop unregisters
		// it and clears the field, so each start after a stop registers it again.
		if (audioServiceReceiver == null) {
			IntentFilter filter;
			filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new Radio24160$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			setRingtoneReceiver = new Radio24160$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistManagerReceiver = new Radio24160$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		// Broadcasts sent while this screen was stopped were not received, so the display is
		// brought up to date from the service at once.
		updateNowPlaying();
		
		Analytics.startSession(this, ACTIVITY_TYPE);
	}
	
	/**
	 * Stops the ticker and makes the view visible. Stopping the ticker alone would leave the
	 * counter in whatever visibility the last blink gave it.
	 */
	void showCounter() {
		if (counterTicker != null && counterView != null) {
			counterTicker.stop();
			counterView.setVisibility(View.VISIBLE);
		}
	}
	
	void startCounter() {
		if (counterTicker != null) {
			counterTicker.start();
		}
	}
	
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seek_bar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		
		setCounterText(INITIAL_COUNTER_STRING);
	}
	
	/**
	 * updateNowPlaying posts this on counterView one second after it finds the service playing,
	 * and onStop removes it.
	 */
	Runnable counterRunnable = new Radio24160ProgressRunnable(this);
	
	void setStatusText(String text) {
		statusText = text;
		
		if (statusView == null) {
			statusView = (TextView) findViewById(R.id.status_view);
		}
		if (statusView != null) {
			statusView.setText(text);
		}
	}
	
	void setCounterText(String timeString) {
		if (counterView == null) {
			counterView = (TextView) findViewById(R.id.counter_view);
		}
		if (counterView != null) {
			counterView.setText(timeString);
		}
	}
	
	/**
	 * Sets the list's current index. Then, if the adapter has an item there and the service is
	 * bound, gives the list to the service and starts the play action at that index.
	 */
	void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		
		AudioItem currentTrack = (AudioItem) getListAdapter().getItem(index);
		if (currentTrack != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);

				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
				
				startService(intent);
				
				// Clearing the view reference makes the next updateNowPlaying write the new
				// track's now-playing text.
				statusView = null;
			
				// If the connection is not live yet, the service is bound with the same intent;
				// otherwise the screen is updated at once.
				if (!serviceBound) {
					bindRequested = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateNowPlaying();
				}
			}
		}
	}
	
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	/**
	 * Does nothing unless the service is playing this list. The status text is written only when
	 * statusView is null, which is how playTrack and onStop leave it. The counter shows the
	 * service's position, or 0:00 when the position is -1 or there is no track, and a playing
	 * service schedules counterRunnable for one second later.
	 */
	final void updateNowPlaying() {
		if (audioService != null && isPlayingThisPlaylist()) {
			if (audioService.hasTrack()) {
				if (statusView == null) {
					setStatusText(audioService.getNowPlayingText());
				}
				
				int position = audioService.getPosition();
				if (position != -1) {
					setCounterText(TimeFormatter.format(position));
				} else {
					setCounterText(INITIAL_COUNTER_STRING);
				}
				
				if (audioService.isPlaying()) {
					if (counterView != null) {
						counterView.postDelayed(counterRunnable, 1000);
					}
				}
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}
			
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}
	
	/**
	 * Gives newList to the service and keeps the service's place in it. If the service already
	 * holds a list that is not identical to activity.playlist and is not the same playlist as
	 * newList, the method returns and the service keeps its own list.
	 */
	void mergePlaylist(Playlist newList) {
		if (audioService != null && newList != null) {
			Playlist oldList = audioService.getPlaylist();
			if (oldList != null) {
				Playlist.prepare();
				
				if (!oldList.isIdentical(playlist)) {
					if (!oldList.isSamePlaylist(newList)) {
						// Can't merge
						return;
					}
					
					// The old index is kept while it still points at the service's current item.
					// Otherwise that item is looked up in the new list, first as an item and then
					// by URI. Example: index 2 no longer matches, the item is found at 5, so the
					// new list's index becomes 5. When it is found nowhere, -1 fails isValidIndex
					// and the index is left as it was.
					int currentIndex = oldList.getCurrentIndex();
					if (currentIndex == -1 || !AudioItem.isSame(oldList.getItem(currentIndex), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						currentIndex = -1;
						if (currentItem != null) {
							currentIndex = newList.indexOf(currentItem);
							if (currentIndex == -1) {
								// Look for the same url
								currentIndex = newList.indexOfUri(currentItem.getUri());
							}
						}
					}
					
					if (newList.isValidIndex(currentIndex)) {
						newList.setCurrentIndex(currentIndex);
					}
				}
				
				// The service's playback state is copied onto the new list before that list
				// replaces the old one in the service.
				newList.setPlaybackState(audioService.getState());
			}

			audioService.setPlaylist(newList);
			
			audioService.refresh();
		}
	}
	
	/**
	 * With a track in the service, the text is the formatted now-playing text (skipped when empty
	 * or equal to the ready string), plus the URI for remote items. Without one, the list's
	 * selected track goes through buildTrackTitle. If the result is empty, the app name is
	 * formatted instead.
	 */
	private Intent createShareIntent() {
		String trackTitle = "";
		
		if (audioService != null && audioService.hasTrack()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.status_ready))) {
				trackTitle = getString(R.string.status_playing, nowPlaying);
			}
			
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote()) {
				if (trackTitle.length() > 0) {
					trackTitle += " ";
				}
				trackTitle += item.getUri();
			}
		} else {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Do we have a selected track?
				AudioItem item = playlist.getCurrentItem();
				
				trackTitle = buildTrackTitle(item);
			}
		}
		
		if (trackTitle.length() == 0) {
			trackTitle = getString(R.string.status_playing, ActionBarHelper.getAppName(this, themeId));
		}
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		sendIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);
		
		return sendIntent;
	}
	
	/**
	 * If the refresh item does not exist yet, progressWhenReady makes onCreateOptionsMenu show the
	 * progress once the item is created.
	 */
	private void showRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenReady = false;
		} else {
			progressWhenReady = true;
		}
	}
	
	/**
	 * Also clears a pending progress request, so a menu created later shows no progress.
	 */
	final void hideRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		
		progressWhenReady = false;
	}

	/**
	 * One day: 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms. This fits in int arithmetic before it is
	 * widened to long.
	 */
	static final long MAX_AGE_MILLISECS = 1 * 24 * 60 * 60 * 1000;
	
	/**
	 * onPrepareDialog posts its error runnables here, so they run after the dialog preparation has
	 * returned.
	 */
	private final Handler handler = new Handler();
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			// Each row gets its text. For every row except the title, the header and text views
			// are hidden when the field is empty, and an empty title shows the missing-info string
			// instead.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView textView = (TextView) trackInfoView.findViewById(R.id.track_info_title_text);
					if (textView != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							textView.setText(trackInfoTitle);
						} else {
							textView.setText(getString(R.string.track_info_missing));
						}
					}
					
					View titleView = trackInfoView.findViewById(R.id.track_info_artist_header);
					View titleTextView = trackInfoView.findViewById(R.id.track_info_artist_text_header);
					textView = (TextView) trackInfoView.findViewById(R.id.track_info_artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (titleView != null) {
							titleView.setVisibility(View.VISIBLE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoArtist);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (titleView != null) {
							titleView.setVisibility(View.GONE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					titleView = trackInfoView.findViewById(R.id.track_info_album_header);
					titleTextView = trackInfoView.findViewById(R.id.track_info_album_text_header);
					textView = (TextView) trackInfoView.findViewById(R.id.track_info_album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (titleView != null) {
							titleView.setVisibility(View.VISIBLE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (titleView != null) {
							titleView.setVisibility(View.GONE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					titleView = trackInfoView.findViewById(R.id.track_info_year_header);
					titleTextView = trackInfoView.findViewById(R.id.track_info_year_text_header);
					textView = (TextView) trackInfoView.findViewById(R.id.track_info_year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (titleView != null) {
							titleView.setVisibility(View.VISIBLE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoYear);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (titleView != null) {
							titleView.setVisibility(View.GONE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
					
					titleView = trackInfoView.findViewById(R.id.track_info_shoutcast_header);
					titleTextView = trackInfoView.findViewById(R.id.track_info_shoutcast_text_header);
					textView = (TextView) trackInfoView.findViewById(R.id.track_info_shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (titleView != null) {
							titleView.setVisibility(View.VISIBLE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (titleView != null) {
							titleView.setVisibility(View.GONE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
					
					titleView = trackInfoView.findViewById(R.id.track_info_description_header);
					titleTextView = trackInfoView.findViewById(R.id.track_info_description_text_header);
					textView = (TextView) trackInfoView.findViewById(R.id.track_info_description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (titleView != null) {
							titleView.setVisibility(View.VISIBLE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoDescription);
							textView.setVisibility(View.VISIBLE);
							
							// The scroll is posted so it runs after the new description has been
							// laid out.
							ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.track_info_scroll);
							if (sv != null) {
								sv.post(new ScrollToPositionRunnable(this, sv));
							}
						}
					} else {
						if (titleView != null) {
							titleView.setVisibility(View.GONE);
						}
						if (titleTextView != null) {
							titleTextView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// The lookup depends on the item. A cached item gets an ArtworkTask. An asset gets a
			// metadata task on an opened file descriptor. Any other item gets a RemoteInfoTask.
			// The task is kept in trackInfoTask so it can be cancelled.
			AudioItem item = trackInfoItem;
			
			if (item != null) {
				if (item.getCacheInfo().isCached()) {
					trackInfoItem = item;
					Radio24160TrackInfoListener listener = new Radio24160TrackInfoListener(this, item);

					ArtworkTask task = new ArtworkTask(listener);
					trackInfoTask = task;
					task.execute(item.getUri());
				} else {
					trackInfoItem = item;
					ShowMetadataInfoListener listener = new ShowMetadataInfoListener(this, item);

					if (item.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(listener);
						trackInfoTask = task;

						try {
							String filename = item.getUri();
							// Asset paths are joined to the list's folder, so folder "audio" and
							// URI "a.mp3" open "audio/a.mp3". A null or empty folder leaves the
							// URI as it is.
							String folder = (playlist != null) ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								filename = folder + "/" + filename;
							}
							
							AssetFileDescriptor afd = getAssets().openFd(filename);
							task.execute(afd);
						} catch (IOException e) {
							// When the asset cannot be opened, the lookup state is cleared and the
							// error display is posted instead of running a task.
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;

							if (handler != null) {
								handler.post(new ShowTrackInfoErrorRunnable(this, item));
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(listener);
						trackInfoTask = task;

						task.execute(item.getUri());
					}
				}
			} else {
				// With no item to look up, a load-error toast is posted and the failure is sent to
				// analytics.
				if (handler != null) {
					handler.post(new ShowLoadErrorToastRunnable(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
			AboutDialog.updateAdsVisibility(dialog);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// For an expandable list, a manager status of EXPANDED runs the expansion again and SAVED
		// reloads the file with a one-day age; any other status changes nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			
			PlaylistStatus status = Radio24160_PlaylistManager.getStatus(this);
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
		// The saved list state is applied once and then dropped, so a later resume does not jump
		// back to it.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		ActivityLifecycleHelper.onResume(this);
	}
	
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		
		saveListPosition();
		
		// configChanging is set by onRetainNonConfigurationInstance and cleared again on the next
		// onPause.
		configChanging = false;
	}
	
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		
		// A running track info lookup is cancelled so its result does not reach a destroyed
		// screen. The ticker is stopped and the artwork drawables are released.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		
		audioService = null;
		if (counterTicker != null) {
			counterTicker.stop();
		}
		
		if (artView != null) {
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	
	private boolean configChanging;
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		
		return super.onRetainNonConfigurationInstance();
	}
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// The list state is also kept in listState, which onResume applies and clears.
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE, listState);
		
		if (trackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is measured only while the dialog is showing. Otherwise the key is
		// left out and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View sv = trackInfoView.findViewById(R.id.track_info_scroll);
			if (sv != null) {
				trackInfoScrollY = sv.getScrollY();
			
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		
		savedInstanceState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
		savedInstanceState.putBoolean("NeedRefreshAction", refreshActionNeeded);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		savedInstanceState.putString("StatusText", statusText);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		
		// An expandable list is saved on stop unless the manager is already saving.
		if (playlistExpandable && !Radio24160_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}
		
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// Both bindings are undone and their flags cleared, so the next onStart binds again.
		if (serviceBound || bindRequested) {
			unbindService(audioConnection);
			
			serviceBound = false;
			bindRequested = false;
		}
		if (sPendingFlag || cacheBindRequested) {
			unbindService(cacheConnection);
			sPendingFlag = false;
			cacheBindRequested = false;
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
		
		// View references are dropped so later lookups fetch them again, and the scheduled counter
		// update is removed so it cannot run while the screen is stopped.
		statusView = null;
		seekBar = null;
		if (counterView != null) {
			counterView.removeCallbacks(counterRunnable);
		}
		
		hideRefreshAction();
		
		ActivityLifecycleHelper.onStop(this);
		
		Analytics.endSession(this);
	}
	
	/**
	 * Stores the first visible row and its top offset in pixels. For example, row 12 with its top
	 * 30 px above the list is saved as 12 and -30, and updateListView passes them back to
	 * setSelectionFromTop. The list's player state and current index are saved as well when there
	 * is a list.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
	    View view = getListView().getChildAt(0);
	    int listTop = (view == null) ? 0 : view.getTop();
	    SharedPreferences prefs = getPreferences(0);
	    if (prefs != null) {
	    	SharedPreferences.Editor editor = prefs.edit();
	    	if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
		    	if (playlist != null) {
		    		PlaybackState playerState = playlist.getPlayerState();
		    		editor.putString("playerState", playerState.name());
		    		
		    		int currentIndex = playlist.getCurrentIndex();
		    		editor.putInt("currentTrack", currentIndex);
		    	}
		    	editor.commit();
	    	}
	    }
	}
	
	/**
	 * The SAVE intent carries only the file name; the playlist itself is handed to storePlaylist
	 * first, before the request starts.
	 */
	final void savePlaylist() {
		final Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.action.SAVE", null, this, Radio24160_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24160_playlist.json");
		
		Radio24160_PlaylistManager.storePlaylist(playlist);
		
		startService(intent);
	}
	
	private String getRingtoneTypeLabel(int type) {
		String text;
		
		// Only the three RingtoneManager types have labels; any other type throws
		// IllegalArgumentException.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			text = getString(R.string.ringtone_label);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			text = getString(R.string.notification_label);
			break;
		case RingtoneManager.TYPE_ALARM:
			text = getString(R.string.alarm_label);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return text;
	}
	
	/**
	 * The repeat mode a playlist starts with.
	 */
	static RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}
	
	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	static void ensureInitialized() {
	}
	
	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumeFromPause(Radio24160 radio) {
		// Both radio.audioService and radio.playlist are used without null checks, so callers need
		// a bound service and a list.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}
	
	static void onCacheDisconnected(Radio24160 radio) {
		// Once this is null, isCached returns false and the download and delete menu actions start
		// the cache service with intents instead of calling it.
		radio.audioCacheService = null;
	}
	
	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void clearTrackInfoTask(Radio24160 radio) {
		radio.trackInfoTask = null;
		radio.trackInfoItem = null;
	}
	
	/**
	 * A new track info dialog opens at its top.
	 */
	static void updateTrackInfoFields(Radio24160 radio) {
		radio.trackInfoScrollY = 0;
	}
	
	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void refreshTrackInfoView(Radio24160 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}
	
	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isCacheProtected(Radio24160 radio, String key) {
		// Example: while the service plays an item whose URI equals key, this returns true; with
		// no service or no current item it returns false.
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}

}
