package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * Playlist screen for one radio station; it drives AudioService through intents and a binding, and
 * listens for broadcasts from the player, ringtone and playlist services. The binding and all
 * receivers are set up in onStart and torn down in onStop, so they exist only while the activity
 * is visible.
 */
public class Radio24202 extends SherlockListActivity
		implements View.OnClickListener {
	private static final String TAG = "AudioActivity";
	private static final String ACTIVITY_TYPE = "Radio";

	// The names used to store activity state in shared preferences.
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static final String PLAYLIST = "PLAYLIST";
	public static final String AUDIO_PREFS_NAME =
			"com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME =
			"com.mivorio.dev260045.app248543.SoundBoardActivity";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	private static boolean autoPlayEnabled = true;

	private static ThemeHelper themeHelper = new ThemeHelper();

	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	private static final int EPISODE_ACTIVITY_RESULT = 1;

	// Context menu item IDs.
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

	private static final String LIST_STATE = "listState";
	/**
	 * Shown whenever the playback position is unknown (-1), playback is stopped, or a new track is
	 * being prepared.
	 */
	static final String INITIAL_COUNTER_STRING = "0:00";
	/**
	 * 24 hours: 24 * 60 * 60 * 1000 = 86,400,000 ms. Passed as the playlist manager's max age on a
	 * normal load, while a load that restores track info passes 0.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;

	/**
	 * -1 means no theme color has been read yet; onCreate fills it in only on that value.
	 */
	int themeColor = -1;
	private final Handler handler = new Handler();

	// The playlist.
	Playlist playlist;

	// The current playback screen orientation.
	private int displayRotation = -1;

	// The service type to use for playback.
	private static final int mPlayerType = 3;

	/**
	 * Replaced from PodcastPreferences on every onStart, so this default holds only until the
	 * first start.
	 */
	private PlaybackSource playerSource = PlaybackSource.STREAM;

	// Player service connection info.
	private ServiceConnection playerConnection = new PlayerConnection(this);
	private ServiceConnection cacheConnection = new CacheConnection(this);

	// Progress updater; keeps playback progress up-to-date.
	RepeatingTask progressTimer = new RepeatingTask(new BlinkRunnable24202(this));
	Runnable progressUpdater = new ProgressUpdater3(this);

	// UI elements.
	private TextView statusTextView;
	TextView elapsedTextView;
	SeekBar seekBar;
	private ImageView artView;
	private ImageButton playButton, pauseButton, stopButton;

	// Track info UI elements.
	private View trackInfoView;
	String trackTitle, trackAlbum, trackArtist, trackYear;
	String trackShoutcast, trackDescription;
	int trackInfoScrollY;

	boolean showingTrackInfo;
	private boolean startProgressWhenReady;
	private boolean needsRefreshAction;
	private boolean playlistExpandable;

	AudioItem pendingTrackItem;
	Cancellable trackInfoLoader;
	boolean trackInfoEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	private boolean ringtoneEnabled;
	private boolean notificationEnabled;
	private boolean alarmEnabled;

	// A reference to the audio service.
	AudioService audioService;

	// A reference to the cache service.
	AudioCacheService audioCacheService;

	// Receiver for responding to broadcasts from the audio service.
	private Radio24202$AudioServiceReceiver audioServiceReceiver;

	// Receiver for broadcasts from the ringtone service.
	private Radio24202$SetRingtoneReceiver ringtoneReceiver;

	// Receiver for playlist manager.
	private Radio24202$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Added to every list position to turn it into a playlist index. The context menu, list clicks
	 * and track lookups all apply it, and with the default of 0 the two indexes are the same.
	 */
	private int positionOffset;

	// True if the service is bound to this client.
	boolean serviceBound = false;

	// True if bind-service is pending.
	private boolean bindPending = false;
	private boolean cacheBindPending = false;

	// True if the service was bound at one point.
	boolean wasBound;

	// Saved list view state, restored in onResume.
	private Parcelable savedListState;

	/**
	 * Set when the activity is retained across a configuration change and cleared again in
	 * onPause.
	 */
	private boolean configChanging;
	CacheManager imageTask;
	boolean playlistLoadPending;
	String statusText;
	private Toast toast = null;
	private MenuItem refreshMenuItem;

	// Background task, cancelled in onStop.
	private RefreshAudioCacheTask7 trackInfoTask;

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
		if (v != null) {
			int buttonId = v.getId();
			if (buttonId == R.id.play_button) {
				// Play the current track.
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();

					// Start playback in the service.
					Intent intent = new Intent(audioService.getPlayAction(),
							null,
							Radio24202.this,
							audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
								playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);

					Analytics.trackEvent("Radio", "Play", "Radio24202");
				}
			}
			else if (buttonId == R.id.pause_button) {
				// Pause playback.
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(),
							null,
							Radio24202.this,
							audioService.getClass());
					startService(intent);
				}
			}
			else if (buttonId == R.id.stop_button) {
				// Stop playback.
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(),
							null,
							Radio24202.this,
							audioService.getClass());
					startService(intent);
				}
			}
			else if (buttonId == R.id.skip_next_button) {
				// Skip to previous track in playlist (this id's button shows the previous icon).
				if (isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(),
							null,
							Radio24202.this,
							audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					// Service is not playing; set currently-playing
					// track and update UI.
					playlist.previous();
					BaseAdapter adapter =
							(BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					// Playlist is null, so there's nothing we can do.
					Toast.makeText(Radio24202.this,
							R.string.no_playlist, Toast.LENGTH_LONG)
							.show();
				}
			}
			else if (buttonId == R.id.skip_previous_button) {
				// Skip to next track in playlist (this id's button shows the next icon).
				if (isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(),
							null,
							Radio24202.this,
							audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					// Service is not playing; set currently-playing
					// track and update UI.
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter =
							(BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					// Playlist is null, so there's nothing we can do.
					Toast.makeText(Radio24202.this,
							R.string.no_playlist, Toast.LENGTH_LONG)
							.show();
				}
			}
			else if (buttonId == R.id.btn_shuffle) {
				// Swap shuffle/sequential mode.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
						getString(R.string.message_shuffle_on));
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
						getString(R.string.message_shuffle_off));
				}
			}
			else if (buttonId == R.id.btn_repeat) {
				// Change the repeat mode.
				RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch (mode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.message_repeat_single_track));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.message_repeat_all_tracks));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF,
							getString(R.string.message_repeat_off));
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		boolean handled;
		if (itemId != -1) {
			// Context menu items carry the list position as their item id (see
			// onCreateContextMenu), so the offset is added here to reach the playlist index. An id
			// of -1 is passed straight to the superclass.
			int index = positionOffset + itemId;
			// The group id selects the action. Any group not listed here falls through to the
			// superclass and is reported from there.
			switch (item.getGroupId()) {
				case ID_CONTEXT_MENU_RINGTONE:
					if (ringtoneEnabled) {
						setAsSound(index, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
					if (notificationEnabled) {
						setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case ID_CONTEXT_MENU_ALARM_SOUND:
					if (alarmEnabled) {
						setAsSound(index, RingtoneManager.TYPE_ALARM);
					}
					break;
				case ID_CONTEXT_MENU_SHARE:
					if (shareEnabled) {
						Intent shareIntent;
						if (playlist != null) {
							AudioItem selectedItem = playlist.getItem(index);
							if (selectedItem != null) {
								String title = buildDisplayTitle(selectedItem);
								// If the built title is empty, the text falls back to the app name
								// in the theme color, so the shared text is never blank.
								String text = title.length() == 0 ?
										getString(R.string.playing_title_template,
												ActionBarHelper.getAppName(this, themeColor)) : title;
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, text);
							}
							else {
								Toast.makeText(Radio24202.this, R.string.musicplayer_error_not_found,
										Toast.LENGTH_LONG).show();
								shareIntent = null;
							}
						}
						else {
							Toast.makeText(Radio24202.this, R.string.no_playlist,
									Toast.LENGTH_LONG).show();
							shareIntent = null;
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				case ID_CONTEXT_MENU_TRACK_INFO:
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null) {
							selectedItem.getTrackType().isStream();
							pendingTrackItem = selectedItem;
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					break;
				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isStream()) {
							// A bound cache service is called directly. Otherwise the service is
							// started with an intent carrying the same URI and autoplay flag, so
							// the download happens either way.
							if (audioCacheService != null) {
								audioCacheService.download(selectedItem.getUri(), false, true);
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", selectedItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(intent);
							}
							Analytics.trackEvent("Radio", "Play", "Radio24202");
						}
					}
					break;
				case ID_CONTEXT_MENU_DOWNLOAD:
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(selectedItem.getUri(), false, false);
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", selectedItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
					break;
				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
					if (playlist != null && audioCacheService != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null) {
							audioCacheService.cancelDownload(selectedItem.getUri());
						}
					}
					break;
				case ID_CONTEXT_MENU_STREAM:
					playTrack(index);
					Analytics.trackEvent("Radio", "Play", "Radio24202");
					break;
				case ID_CONTEXT_MENU_PLAY:
					playTrack(index);
					Analytics.trackEvent("Radio", "Play", "Radio24202");
					break;
				case ID_CONTEXT_MENU_PAUSE:
					// Only acts when the service is playing this activity's playlist and isCurrentIndex(index)
					// holds for the chosen row; otherwise the item is ignored.
					if (audioService != null && playlist != null &&
							playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
					break;
				case ID_CONTEXT_MENU_STOP:
					if (audioService != null && playlist != null &&
							playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
					break;
				case ID_CONTEXT_MENU_REWIND:
					if (audioService != null && playlist != null) {
						boolean rewound;
						// When the service is on this playlist and the row passes isCurrentIndex(index), the
						// service is also told to rewind() before the saved position is reset to 0.
						// Otherwise only the cache position is reset, and only if the cache
						// service is bound.
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.rewind();
							if (audioCacheService != null) {
								audioCacheService.setPriority(playlist.getUri(index), 0);
							}
							rewound = true;
						}
						else if (audioCacheService != null) {
							audioCacheService.setPriority(playlist.getUri(index), 0);
							rewound = true;
						}
						else {
							rewound = false;
						}
						// The list is redrawn only when something was rewound, so the row reflects
						// its reset position.
						if (rewound) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case ID_CONTEXT_MENU_DELETE:
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCachedFile(selectedItem.getUri());
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
										null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", selectedItem.getUri());
								startService(intent);
							}
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			// Every recognised group counts as handled, even when its feature flag is off or
			// nothing was found.
			handled = true;
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio);

		// Inflate the status and progress views.
		ViewStub stub = (ViewStub)findViewById(R.id.progress_bars);
		// The stub may be absent from the layout, in which case the status and progress views are
		// skipped entirely.
		if (stub != null) {
			stub.setLayoutResource(R.layout.progress_bars);

			// Setting the inflated view ID will avoid id
			// conflicts with any child or parent views.
			stub.setInflatedId(View.NO_ID);
			View inflatedView = stub.inflate();
			if (inflatedView == null) {
				// Inflation failed; hide the stub.
				stub.setVisibility(View.GONE);
			}
			else {
				// Set the status text color.
				TextView statusText = (TextView)
						inflatedView.findViewById(R.id.status_text);
				if (statusText != null) {
					// A color string that does not parse leaves the layout's own text color in
					// place instead of failing onCreate.
					try {
						statusText.setTextColor(ColorParser.parseColor(
								"#bebebe"));
					}
					catch (IllegalArgumentException e) {
						// Keep the default color.
					}
				}
			}
		}

		// Save references to control buttons.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		// Each button is looked up only if not already held, and wired only if the layout actually
		// contains it.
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
			stopButton = (ImageButton)
					findViewById(R.id.stop_button);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}

		Analytics.init(this);

		if (themeColor == -1) {
			themeColor = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false,
					themeHelper.getStyle(this, "classic"));

			ActionBarHelper.applyTheme(this, actionBar, themeColor);
		}

		// Get references to UI objects we'll need later.
		ListView listView = getListView();
		registerForContextMenu(listView);
		artView = (ImageView) findViewById(R.id.art_view);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(),
					R.drawable.album_art_default);
		}
		View v = findViewById(R.id.album_art_container);
		if (v != null) {
			// ARGB value: alpha 0x7f (127 of 255, roughly half opaque) over grey 0x333333.
			v.setBackgroundColor(0x7f333333);
		}

		boolean restoringTrackInfo;
		if (savedInstanceState != null) {
			showingTrackInfo =
					savedInstanceState.getBoolean("ShowingTrackInfo");
			// Check to see if we were getting track info when we went into
			// the background.
			pendingTrackItem =
					(AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info is being restored if a fetch was in progress or the dialog was showing
			// when state was saved.
			restoringTrackInfo = pendingTrackItem != null ? true : showingTrackInfo;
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
			startProgressWhenReady =
					savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needsRefreshAction =
					savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable =
					savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else {
			restoringTrackInfo = false;
		}

		playlistLoadPending = false;
		if (!Radio24202_PlaylistManager.c(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.audio_track_types, R.array.audio_files);
			// An expandable playlist is loaded asynchronously through the playlist manager
			// service, and the refresh action is offered. A fixed playlist is built synchronously
			// from the array resources and bound right away.
			if (playlistExpandable) {
				needsRefreshAction = true;

				// Use a max age of 0 when restoring track info.
				loadPlaylist(!showingTrackInfo && !restoringTrackInfo ?
						MAX_AGE_MILLISECS : 0L);
			}
			else {
				// Create a playlist directly from resources.
				playlist = new PlaylistBuilder(this)
						.setName("Radio24202/radio_playlist_248543_260045_24202")
						.setResources(this,
								R.array.audio_files,
								R.array.audio_tracks,
								R.array.audio_descriptions,
								R.array.audio_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(getClass().getName())
						.build();
				refreshListAdapter(listView);
			}
		}
		else {
			// On a fresh start the expandability is re-read from resources. On a restore the saved
			// flag from the bundle is kept.
			if (savedInstanceState == null) {
				// Check to see if it's still expandable.
				playlistExpandable = Playlist.isExpandable(this,
					R.array.audio_track_types, R.array.audio_files);
				needsRefreshAction = playlistExpandable;
			}

			// See if we need to spin the refresh icon.
			if (Radio24202_PlaylistManager.b(this)) {
				// A playlist update is in progress.
				showRefreshAction();
			}
		}

		// Hardware volume keys control music volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this);

		AppSetup.init(this);

		// The rotation is recorded once at creation.
		Display display = ((WindowManager) getSystemService(
				WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			// Save current screen orientation.
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) menuInfo;
		// Same offset rule as list clicks: list position plus positionOffset gives the playlist
		// index.
		int menuTrackIndex = info.position;
		menuTrackIndex += positionOffset;

		// No items are added for rows outside the playlist, so the menu is left empty for them.
		if (playlist != null && playlist.isValidIndex(menuTrackIndex)) {
			AudioItem item = playlist.getItem(menuTrackIndex);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// The item id is the list position, not the playlist index. onContextItemSelected
				// adds positionOffset itself, so adding it here as well would apply it twice.
				menu.add(ID_CONTEXT_MENU_TRACK_INFO,
						info.position,
						0,
						R.string.musicplayer_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.musicplayer_menu_title);
			}

			// The ringtone option appears only on devices with phone hardware.
			if (ringtoneEnabled && isPhoneDevice()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE,
						info.position,
						0,
						R.string.musicplayer_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND,
						info.position,
						0,
						R.string.musicplayer_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND,
						info.position,
						0,
						R.string.musicplayer_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE,
						info.position,
						0,
						R.string.button_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// The dialog is created once and trackInfoView is kept. onPrepareDialog refills the
			// view each time the dialog is shown.
			case DIALOG_TRACK_INFO:
				trackInfoView = LayoutInflater.from(this)
						.inflate(R.layout.audio_track_info_dialog, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.loading_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (trackInfoLoader != null) {
									// Cancel any pending track info load.
									trackInfoLoader.cancel(false);
									trackInfoLoader = null;
								}
								// Clearing the pending item keeps onSaveInstanceState from storing
								// it, so a recreated activity does not restart the fetch.
								pendingTrackItem = null;
							}
						})
						.create();
				 break;
			case DIALOG_GETTING_TRACK_INFO:
				// Showing this dialog is what starts the fetch; see the DIALOG_GETTING_TRACK_INFO
				// branch of onPrepareDialog.
				ProgressDialog infoDlg = new ProgressDialog(this);
				dialog = infoDlg;
				infoDlg.setMessage(getString(R.string.loading_message));
				infoDlg.setIndeterminate(true);
				infoDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (trackInfoLoader != null) {
							// Cancel any pending track info load.
							trackInfoLoader.cancel(false);
							trackInfoLoader = null;
						}
						pendingTrackItem = null;
					}
				});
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
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio24202_audio, menu);
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.menu_share);
			if (item != null) {
				ShareActionProvider shareProvider = (ShareActionProvider)item
						.getActionProvider();
				if (shareProvider != null) {
					shareProvider.a("share_history.xml");
					shareProvider.a(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.menu_share);
		}

		// Adjust options menu for theme and screen size.
		ActionBarHelper.inflateMenu(inflater, menu);

		// The refresh item exists only for expandable playlists. If a refresh was requested before
		// the menu was built, the spinner is started now.
		if (needsRefreshAction) {
			// Find the menu item for the Refresh action.
			refreshMenuItem = menu.findItem(R.id.menu_refresh);
			if (startProgressWhenReady) {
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
		ActivityLifecycleHelper.onDestroy(this);

		// Clean up.
		super.onDestroy();
		AudioService s = audioService;
		if (trackInfoLoader != null) {
			// Here the loader is cancelled with true; the dialog cancel listeners pass false.
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		pendingTrackItem = null;
		if (progressTimer != null) {
			progressTimer.stop();
		}
		audioService = null;

		if (artView != null) {
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int selectedPosition = position;
		selectedPosition += positionOffset;

		// Positions that map below zero are ignored, but the superclass is still notified.
		if (selectedPosition >= 0) {
			// Set the currently-playing track and play the track
			// at the new selection.
			playTrack(selectedPosition);

			Analytics.trackEvent("Radio", "Play", "Radio24202");
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		int itemId = item.getItemId();
		boolean analyze = false;
		String analyticsAction = "", analyticsLabel = "";
		switch (itemId) {
			case R.id.stop_button:
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(),
							null,
							this,
							audioService.getClass());
					startService(stopIntent);
				}
				handled = true;
				break;
			case R.id.menu_refresh:
				// Save the list position before refreshing the playlist so that we
				// correctly re-highlight the currently-playing track.
				savePlaybackPosition();
				refreshPlaylist();
				analyticsAction = "Refresh";
				analyticsLabel = "Radio24202";
				analyze = true;
				handled = true;
				break;
			// The shuffle and sequential items do not set handled, so they still pass on to
			// ActionBarHelper and the superclass.
			case R.id.menu_shuffle:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				break;
			case R.id.menu_sequential:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				break;
			case R.id.menu_repeat_on:
				// The repeat items count as handled only when a playlist exists.
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			case R.id.menu_repeat_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			case R.id.menu_repeat_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			case R.id.menu_rewind:
				if (playlist != null) {
					AudioService s = audioService;
				}
				Toast.makeText(Radio24202.this, R.string.no_playlist_info,
						Toast.LENGTH_LONG).show();
				handled = true;
				break;
			case R.id.menu_share:
				Intent intent = createShareIntent();
				startActivity(intent);
				handled = true;
				break;
		}

		// Only the refresh action sets analyze, so it is the only item that sends analytics.
		if (analyze) {
			Analytics.trackEvent(ACTIVITY_TYPE, analyticsAction, analyticsLabel);
			Analytics.trackEvent(ACTIVITY_TYPE, analyticsAction, null);
		}

		if (!handled) {
			handled = ActionBarHelper.handleMenuItem(this, item);
			if (!handled) {
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);

		super.onPause();
		// The list scroll position and playlist state are saved on every pause so
		// refreshListAdapter can restore them later.
		savePlaybackPosition();
		configChanging = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		// Each optional field (artist, album, year, shoutcast, description) shows its separator,
		// label and value together only when the text is non-empty. Otherwise all three are
		// hidden. The title falls back to the unknown-title text instead.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				// Fill in the track info dialog with the selected track info.
				TextView textView = (TextView) trackInfoView
						.findViewById(R.id.query_title);
				if (textView != null) {
					if (trackTitle != null && trackTitle.length() > 0) {
						textView.setText(trackTitle);
					}
					else {
						textView.setText(getString(R.string.unknown_title));
					}
				}
				
				View separator =
						trackInfoView.findViewById(R.id.separator1);
				View label =
						trackInfoView.findViewById(R.id.track_info_artist);
				TextView value = (TextView) trackInfoView
						.findViewById(R.id.query_artist);
				if (trackArtist != null && trackArtist.length() > 0) {
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (value != null) {
						value.setText(trackArtist);
						value.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (value != null) {
						value.setVisibility(View.GONE);
					}
				}
				
				separator = trackInfoView.findViewById(R.id.separator2);
				label = trackInfoView.findViewById(R.id.track_info_album);
				value = (TextView) trackInfoView.findViewById(R.id.query_album);
				if (trackAlbum != null && trackAlbum.length() > 0) {
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (value != null) {
						value.setText(trackAlbum);
						value.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (value != null) {
						value.setVisibility(View.GONE);
					}
				}
				
				separator = trackInfoView.findViewById(R.id.separator3);
				label = trackInfoView.findViewById(R.id.track_info_year);
				value = (TextView) trackInfoView.findViewById(R.id.query_year);
				if (trackYear != null && trackYear.length() > 0) {
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (value != null) {
						value.setText(trackYear);
						value.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (value != null) {
						value.setVisibility(View.GONE);
					}
				}

				separator = trackInfoView.findViewById(R.id.separator4);
				label = trackInfoView.findViewById(R.id.track_info_shoutcast);
				value =
					(TextView) trackInfoView.findViewById(R.id.query_shoutcast);
				if (trackShoutcast != null && trackShoutcast.length() > 0) {
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (value != null) {
						value.setText(trackShoutcast);
						value.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (value != null) {
						value.setVisibility(View.GONE);
					}
				}

				separator = trackInfoView.findViewById(R.id.separator5);
				label = trackInfoView.findViewById(R.id.track_info_descrip);
				value = (TextView) trackInfoView.findViewById(R.id.query_descrip);
				if (trackDescription != null && trackDescription.length() > 0) {
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (label != null) {
						label.setVisibility(View.VISIBLE);
					}
					if (value != null) {
						value.setText(trackDescription);
						value.setVisibility(View.VISIBLE);
						final ScrollView scroll =
								(ScrollView) trackInfoView.findViewById(
										R.id.query_select_scroll_view);
						if (scroll != null) {
							// Scrolling is posted so that it runs after layout, when the
							// description's height is known and the saved offset can be reached.
							scroll.post(new Runnable() {
								public void run() {
									// Restore the saved scroll position.
									scroll.scrollTo(0, trackInfoScrollY);
								}
							});
						}
					}
				}
				else {
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (label != null) {
						label.setVisibility(View.GONE);
					}
					if (value != null) {
						value.setVisibility(View.GONE);
					}
				}

			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Start getting track info.
			AudioItem item = pendingTrackItem;
			if (item != null) {
				String trackUri = item.getUri();
				// The loader depends on the item. Stream items use ArtworkTask, asset
				// items (isAsset()) are read through an asset file descriptor, and all others use
				// RemoteInfoTask with the URI.
				if (item.getTrackType().isStream()) {
					pendingTrackItem = item;
					ArtworkTask task = new ArtworkTask(
							(new TrackInfoCallback24202(this, item)));
					trackInfoLoader = task;
					task.execute(trackUri);
				}
				else {
					pendingTrackItem = item;
					InfoCallback2 source =
							new InfoCallback2(this, item);
					if (item.isAsset()) {
						// Asset file.
						AssetMediaMetadataTask task =
								new AssetMediaMetadataTask(source);
						trackInfoLoader = task;
						try {
							String filename = item.getUri();
							String audioFolder = (playlist != null) ? playlist.getFolder() : null;
							// A non-empty folder is prefixed to the asset name, e.g. "audio" + "/"
							// + "a.mp3" gives "audio/a.mp3".
							if (audioFolder != null && !"".equals(audioFolder)) {
								filename = audioFolder + "/" + filename;
							}
							AssetFileDescriptor assetFd =
									getAssets().openFd(filename);
							task.execute(assetFd);
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoader = null;
							pendingTrackItem = null;
							if (handler != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(Radio24202.this, R.string.track_info_not_found,
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}
					else {
						RemoteInfoTask task = new RemoteInfoTask(source);
						trackInfoLoader = task;
						task.execute(trackUri);
					}

				}
			}
			else {
				// AudioItem null.
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Radio24202.this, R.string.track_info_not_found,
									Toast.LENGTH_LONG).show();
						}
					});
				}
				// Store track info in analytics.
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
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
	protected void onRestart() {
		super.onRestart();

		// Only expandable playlists are re-checked on restart. EXPANDED rebuilds the playlist,
		// SAVED reloads it with the 24-hour max age, and any other status does nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = 
					Radio24202_PlaylistManager.a(this);
			if (status == PlaylistStatus.EXPANDED) {
				// Rebuild the playlist.
				refreshPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				// Re-load the playlist to check for updated tracks.
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// This method is called after onStart when the activity is
		// being re-initialized from a previously saved state.
		super.onRestoreInstanceState(state);
		// Held until onResume, which applies it to the list view and clears it.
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
		// Marks that the activity is being recreated for a configuration change. onPause resets
		// it.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// The list state is kept in the field as well as the bundle.
		savedListState = getListView().onSaveInstanceState();
		state.putParcelable(LIST_STATE, savedListState);

		if (pendingTrackItem != null) {
			// We're getting track info. Maintain reference to the item.
			state.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read only while the dialog is showing. Otherwise the last stored
		// trackInfoScrollY is what gets saved.
		if (showingTrackInfo && trackInfoView != null) {
			// Store the track info scroll position.
			View scroll =
				trackInfoView.findViewById(R.id.query_select_scroll_view);
			if (scroll != null) {
				trackInfoScrollY = scroll.getScrollY();
				state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		state.putString("TrackInfoTitle", trackTitle);
		state.putString("TrackInfoAlbum", trackAlbum);
		state.putString("TrackInfoArtist", trackArtist);
		state.putString("TrackInfoYear", trackYear);
		state.putString("TrackInfoShoutcast", trackShoutcast);
		state.putString("TrackInfoDescription", trackDescription);
		state.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		state.putBoolean("NeedRefreshAction", needsRefreshAction);
		state.putBoolean("PlaylistIsExpandable", playlistExpandable);
		state.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);
		
		// Apply the theme color to the action bar.
		ActionBarHelper.updateTheme(getSupportActionBar(), themeColor);

		playerSource = PodcastPreferences.getPlaybackSource(this);

		// Bind to the player service.
		if (!serviceBound && !bindPending) {
			// Flag bind-service as pending so we don't queue up another one.
			bindPending = true;

			// Bind to the player service.
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START",
					null,
					this,
					AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		if (!wasBound) {
			cacheBindPending = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when its field is null. onStop unregisters and nulls
		// it, so registrations never stack up across start and stop cycles.
		if (audioServiceReceiver == null) {
			// Create the service receiver.
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio24202$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		// Register the ringtone receiver.
		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio24202$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}
		
		// Register the playlist update receiver.
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction(
					"com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction(
					"com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction(
					"com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction(
					"com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24202$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		
		// Refreshes the display from whatever state the service already has.
		updateNowPlaying();

		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable) {
			// The playlist is saved on stop only if it is expandable and the manager's d(this)
			// check is false.
			if (!Radio24202_PlaylistManager.d(this)) {
				savePlaylist();
			}
		}

		// Cancel the background task, if running.
		if (trackInfoTask != null) {
			// true is passed, so the task may be interrupted if it is running.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		// Unbind from the player service.
		if (serviceBound || bindPending) {
			unbindService(playerConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (wasBound || cacheBindPending) {
			unbindService(cacheConnection);
			wasBound = false;
			cacheBindPending = false;
		}

		// Unregister receivers.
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
		
		// These view references are dropped; setStatusText and the receiver look the views up
		// again when next needed.
		statusTextView = null;
		seekBar = null;
		if (elapsedTextView != null) {
			elapsedTextView.removeCallbacks(progressUpdater);
		}

		hideRefreshAction();

		ActivityLifecycleHelper.onStop(this);

		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		// Called when the user hits HOME or RECENT APPS.
		AudioService s = audioService;
	}

	/**
	 * Builds the display text, e.g. title "Song" with artist "A", no album and qualifier "Q" gives
	 * "Song (A, Q)". The parentheses are left out when all three extras are empty. If isRemote() holds,
	 * the URI is appended after a space. With no title, the URI alone is used, or "" if it is
	 * empty. The result is always wrapped in the playing-title template.
	 */
	private String buildDisplayTitle(AudioItem item) {
		// Gather data to display for playlist contents:
		String artist = "", album = "", qualifier1 = "",
				trackName = "";
		if (item != null) {
			trackName = item.getTitle();
			if (trackName != null && trackName.length() > 0) {
				artist = item.getArtist();
				album = item.getAlbum();
				qualifier1 = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasQualifier1 = qualifier1 != null &&
						qualifier1.length() > 0;

				if (hasArtist || hasAlbum || hasQualifier1) {
					trackName = trackName + " (";
					if (hasArtist) {
						trackName = trackName + artist;
						if (hasAlbum) {
							trackName = trackName + ", " + album;
						}
						if (hasQualifier1) {
							trackName = trackName + ", " + qualifier1;
						}
					}
					else if (hasAlbum) {
						trackName = trackName + album;
						if (hasQualifier1) {
							trackName = trackName + ", " + qualifier1;
						}
					}
					else if (hasQualifier1) {
						trackName = trackName + qualifier1;
					}
					trackName = trackName + ")";
				}

				if (item.isRemote()) {
					if (trackName.length() > 0) {
						trackName = trackName + " ";
					}
					trackName = trackName + item.getUri();
				}
			}
			else {
				// No track title.
				trackName = item.getUri();
				if (trackName == null || trackName.length() <= 0) {
					trackName = "";
				}
				else {
					trackName = item.getUri();
				}
			}
		}
		return getString(R.string.playing_title_template, trackName);
	}

	/**
	 * Checks run in order: external storage must be mounted, a playlist must exist, the index must
	 * be valid, and the item must not be a stream. The ringtone type also needs phone
	 * hardware. Each failure shows its own toast instead of starting the service.
	 */
	private void setAsSound(int position, int type) {
		String sdState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdState)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					if (item.getTrackType().isStream()) {
						Toast.makeText(Radio24202.this,
								getString(R.string.message_offline_playback_error,
										getSoundTypeName(type)), Toast.LENGTH_LONG)
								.show();
					}
					else if (isPhoneDevice() || type != RingtoneManager.TYPE_RINGTONE) {
						// Start the ringtone service.
						Intent intent = new Intent(this,
								SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
					else {
						Toast.makeText(Radio24202.this, R.string.cannot_set_ringtone_call_in_progress,
								Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(Radio24202.this, R.string.musicplayer_error_not_found,
							Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(Radio24202.this,
						R.string.no_playlist,
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(Radio24202.this,
					getString(R.string.cannot_set_ringtone_no_storage,
							getSoundTypeName(type)), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * maxAge is passed through to the playlist manager unchanged; callers pass 0 or
	 * MAX_AGE_MILLISECS.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.action.LOAD",
				null, Radio24202.this, Radio24202_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24202_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	void refreshListAdapter(ListView listView) {
		if (listView != null) {
			// The first call creates the adapter, and later calls only swap in the current
			// playlist so the list view keeps its adapter.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.sherlock_list_normallist_item2));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences state = getPreferences(MODE_PRIVATE);
			if (state != null) {
				int listIndex = state.getInt("listIndex", 0);
				int listTop = state.getInt("listTop", 0);
				// Restores the scroll position saved by savePlaybackPosition, with 0/0 (the top)
				// when nothing was saved.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// The pending flag is cleared only once both a playlist and the service exist, so a
			// later call can still act on it.
			if (playlistLoadPending) {
				if (playlist != null && audioService != null) {
					// Check to see if the media service is playing from this playlist.
					boolean playlistsMatch = playlist.isSamePlaylist(audioService.getPlaylist());
					// Playback restarts from index 0 when isIdle() holds, or when isActive() holds and the
					// service is on a different playlist.
					if (audioService.isIdle() || (audioService.isActive() && !playlistsMatch)) {
						// Play from top of new list.
						playTrack(0);
					}
					playlistLoadPending = false;
				}
			}
		}
	}

	/**
	 * Returns true if the cached copy of the given track exists.
	 * @param uri the track URI
	 * @return true if the cached file exists
	 */
	boolean isCachedFileAvailable(String uri) {
		// false whenever the cache service is unbound or the URI is null or empty, without
		// touching the file system.
		return audioCacheService != null && uri != null && uri.length() > 0 &&
				new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Hands a new playlist to the audio service, keeping the
	 * currently-playing track selected.
	 * @param newPlaylist the new playlist
	 */
	void updateServicePlaylist(Playlist newPlaylist) {
		// Nothing happens until both the service and the new playlist exist.
		if (audioService != null && newPlaylist != null) {
			// Check to see if the playlists are functionally identical.
			Playlist stateSrcPlaylist = audioService.getPlaylist();
			if (stateSrcPlaylist != null) {
				Playlist.prepare();
				// If the service's playlist differs from the activity's current one, the new
				// playlist is handed over only when it matches the service's. This keeps another
				// screen's playback untouched.
				if (!stateSrcPlaylist.isIdentical((Object) playlist)) {
					// The playlists are different. Only continue if the
					// service's playlist matches the new one.
					if (!stateSrcPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}

					// Get selected item. Ensure it is selected.
					int currentIndex = stateSrcPlaylist.getCurrentIndex();
					// The selection is recovered from the service's playing item when its own
					// index is -1 or points at a different item in the new playlist. The item is
					// looked up first as an object and then by getUri(). Anything not found leaves
					// currentIndex at -1, which isValidIndex() rejects, so nothing is selected.
					if (currentIndex == -1 ||
							!AudioItem.isSame(newPlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
						// Get index of the item that is currently playing.
						AudioItem playingItem = audioService.getCurrentItem();
						if (playingItem != null) {
							// Find currently-playing item in the new playlist.
							currentIndex = newPlaylist.indexOf(playingItem);
							if (currentIndex == -1) {
								// Try finding by name.
								currentIndex = newPlaylist.indexOfUri(playingItem.getUri());
							}
						}
						else {
							currentIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(currentIndex)) {
						newPlaylist.setCurrentIndex(currentIndex);
					}
				}

				// Set the playlist state.
				newPlaylist.setPlaybackState(audioService.getState());
			}

			// Set the audio service's new playlist.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Sets the playlist mode (shuffle or sequential).
	 * @param mode the new mode
	 * @param message optional string to pop up with a toast
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		// The mode is applied to both the activity's playlist and the service's, so they stay in
		// step even when they are separate objects. It is then committed synchronously to
		// AUDIO_PREFS_NAME.
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		AudioService s = audioService;
		Playlist audioServicePlaylist = null;
		if (s != null) {
			audioServicePlaylist = s.getPlaylist();
		}
		if (audioServicePlaylist != null) {
			audioServicePlaylist.setPlaylistMode(mode);
		}
		
		// Store the mode.
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			// Get a SharedPreferences editor.
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				// Write the current playlist shuffle mode to preferences immediately.
				editor.putString(PLAYLIST_MODE, mode.name());

				// Commit the edits.
				editor.commit();
			}
		}

		// A null or empty message suppresses the toast; the menu items pass null.
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	/**
	 * Sets the playlist repeat mode.
	 * @param mode the new repeat mode
	 * @param message optional string to pop up with a toast
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		// Same pattern as setPlaylistMode: the service, the playlist and the preferences are all
		// updated.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		
		// Store the mode.
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			// Get a SharedPreferences editor.
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				// Write the current playlist repeat mode to preferences immediately.
				editor.putString(REPEAT_MODE, mode.name());

				// Commit the edits.
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// Display message in Toast.
			if (toast == null) {
				toast = Toast.makeText(Radio24202.this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Shows the pause button while this playlist is playing, else the play button.
	 * @param playing true if the service is playing
	 */
	void updatePlayPauseButtons(boolean playing) {
		// The pause button shows only when playback is on and the service is using this activity's
		// playlist. Otherwise play is shown.
		boolean showPause = playing && isServicePlayingPlaylist();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play_button);
		}

		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause_button);
		}

		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	private void playTrack(int index) {
		// Select the track in the playlist.
		if (playlist != null) {
			// The track is selected in the playlist before the service is given that playlist. The
			// same index is then used as the adapter position.
			playlist.setCurrentIndex(index);
		}

		// Get a reference to the selected item.
		AudioItem selectedItem = (AudioItem )getListAdapter().getItem(index);
		if (selectedItem != null && audioService != null) {
			// Set the playlist.
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);

			// Start playback for this item.
			Intent intent = new Intent(audioService.getPlayAction(),
					null,
					Radio24202.this,
					audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
			startService(intent);

			// Dropping the status view makes updateNowPlaying write the service's now-playing text
			// on its next call.
			statusTextView = null;
			// When unbound, the same intent is used to bind so the UI refreshes once the
			// connection arrives. When bound, the UI is refreshed now.
			if (!serviceBound) {
				bindPending = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				updateNowPlaying();
			}
		}
	}

	/**
	 * Sets the string displayed for the elapsed time counter.
	 * @param elapsedText the display string
	 */
	void setElapsedText(String elapsedText) {
		if (elapsedTextView == null) {
			elapsedTextView = (TextView) findViewById(R.id.elapsed_text);
		}
		if (elapsedTextView != null) {
			elapsedTextView.setText(elapsedText);
		}
	}

	private String getSoundTypeName(int type) {
		String name;
		switch (type) {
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
				// Only the three RingtoneManager types are accepted; every caller passes one of
				// them.
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	void setStatusText(String text) {
		// The text is stored even when the view is missing, so it survives in the saved instance
		// state.
		statusText = text;
		if (statusTextView == null) {
			statusTextView = (TextView) findViewById(R.id.status_text);
		}
		if (statusTextView != null) {
			statusTextView.setText(text);
		}
	}

	/**
	 * Asks the playlist manager to rebuild the playlist.
	 */
	final void refreshPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Radio24202_PlaylistManager.class);
		// An empty playlist shell is handed to the manager through its static setter, and the
		// resource ids tell it what to expand. The spinner shown here is hidden by the EXPANDED or
		// ERROR_EXPANDING broadcast.
		Playlist newPlaylist = new PlaylistBuilder(this).setName("Radio24202/radio_playlist_248543_260045_24202")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName())
				.build();
		if (newPlaylist != null) {
			Radio24202_PlaylistManager.a(newPlaylist);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
					R.array.audio_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
					R.array.audio_tracks);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.audio_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.audio_track_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio24202_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshAction();
		}
		else
		{
			// If no shell could be built, the adapter is rebound to whatever playlist is already
			// held.
			Toast.makeText(Radio24202.this, R.string.error_opening_playlist,
					Toast.LENGTH_LONG).show();
			refreshListAdapter(getListView());
		}
	}

	final PlaylistMode getPlaylistMode() {
		// Shuffle mode defaults to sequential.
		PlaylistMode mode = null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			}
			else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			}
			else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Stores the list position and playlist state in preferences.
	 */
	private void savePlaybackPosition() {
		int positionIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// The pixel offset of the first visible row, or 0 for an empty list. It is paired with
		// setSelectionFromTop in refreshListAdapter.
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences state = getPreferences(MODE_PRIVATE);
		if (state != null) {
			SharedPreferences.Editor editor = state.edit();
			if (editor != null) {
				editor.putInt("listIndex", positionIndex);
				editor.putInt("listTop", top);
				if (playlist != null) {
					// The player state and current track are written only when a playlist exists.
					// The list position is always written.
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Returns true if mediaplayer service is using the current playlist.
	 * @return true if mediaplayer service is using the current playlist
	 */
	final boolean isServicePlayingPlaylist() {
		// The field is read once into a local so both checks use the same reference.
		AudioService s = audioService;
		return s != null && playlist != null &&
				playlist.isSamePlaylist(s.getPlaylist());
	}
	
	/**
	 * Returns true if the device has phone hardware.
	 * @return true unless the phone type is PHONE_TYPE_NONE
	 */
	private boolean isPhoneDevice() {
		TelephonyManager telephonyManager =
				((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		// A missing TelephonyManager counts as a phone, so the ringtone option stays available.
		return telephonyManager == null ||
				telephonyManager.getPhoneType() !=
						TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Builds an intent for sharing the current or last-played track.
	 * @return the share intent
	 */
	private Intent createShareIntent() {
		// Get display info for currently-playing or last-played track.
		String title = "";
		AudioService s = audioService;
		// While the service reports hasTrack(), its now-playing text is used. The "title not available"
		// text counts as empty, and the URI is appended when isRemote() holds. Otherwise the playlist's
		// current item is used if one is selected.
		if (s != null && s.hasTrack()) {
			// Get display text from player service.
			title = s.getNowPlayingText();
			if (title == null || title.length() <= 0 ||
					title.equals(getString(R.string.title_not_available))) {
				title = "";
			}
			else {
				title = getString(R.string.playing_title_template, title);
			}
			AudioItem item = s.getCurrentItem();
			if (item != null && item.isRemote()) {
				// Append track info.
				if (title.length() > 0) {
					title = title + " ";
				}
				title = title + item.getUri();
			}
		}
		else if (playlist != null &&
				playlist.getCurrentIndex() != -1) {
			// Use display text from playlist.
			title = buildDisplayTitle(playlist.getCurrentItem());
		}
		// Falls back to the app name in the theme color, so the shared text is never empty.
		if (title.length() == 0) {
			// Construct a generic message with the
			// application name with the active theme color applied.
			title = getString(R.string.playing_title_template,
					ActionBarHelper.getAppName(this, themeColor));
		}

		// Build the intent to share the currently-playing
		// or last-played track.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, title);
		return shareIntent;
	}

	private void showRefreshAction() {
		// If the menu has not been built yet, the request is remembered and onCreateOptionsMenu
		// starts the spinner.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else {
			startProgressWhenReady = true;
		}
	}

	final void hideRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// The pending request is cleared even when no menu item exists.
		startProgressWhenReady = false;
	}

	final void updateNowPlaying() {
		// Only updates the UI when the service is playing this activity's playlist.
		if (audioService != null &&
				isServicePlayingPlaylist()) {
			if (audioService.hasTrack()) {
				if (statusTextView == null) {
					// Status view not yet set up; show the service's text.
					setStatusText(audioService.getNowPlayingText());
				}

				int position = audioService.getPosition();
				// -1 means the position is unknown, so the counter shows "0:00".
				if (position != -1) {
					// Update the elapsed time counter.
					setElapsedText(TimeFormatter.format(position));
				}
				else {
					setElapsedText(INITIAL_COUNTER_STRING);
				}

				if (audioService.isPlaying() && elapsedTextView != null) {
					// The progress updater is scheduled after one second, and only while isPlaying() holds
					// and the elapsed view exists.
					elapsedTextView.postDelayed(progressUpdater, 1000);
				}
			}
			else {
				// Reset the elapsed time counter.
				setElapsedText(INITIAL_COUNTER_STRING);
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}
	
	final void savePlaylist() {
		// Save the items list to storage.
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.action.SAVE", null,
				this, Radio24202_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24202_playlist.json");
		// The playlist is handed over through the manager's static setter before the service is
		// started to save it.
		Radio24202_PlaylistManager.a(playlist);
		startService(intent);
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	void syncState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	void resumePlayback() {
		Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist.getCurrentIndex());
		startService(intent);
	}

	void onCacheDisconnected() {
		audioCacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	void clearTrackInfo() {
		trackInfoLoader = null;
		pendingTrackItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	void resetTrackViews() {
		removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	void updateTrackInfoViews() {
		trackInfoScrollY = 0;
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isCurrentlyPlaying(Radio24202 radio, String key) {
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}
}
