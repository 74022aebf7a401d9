/*
 * Runs the radio station screen: a list built from string-array resources, a player bar and an
 * action bar menu. They drive a bound AudioService for playback and a bound AudioCacheService for
 * downloads. onCreate either builds a fixed playlist, asks Radio40486_PlaylistManager to load an
 * expandable one, or waits for a manager that is already working; results arrive through
 * Radio40486$PlaylistManagerReceiver. onStart binds both services and registers three receivers,
 * and onStop undoes each, so they are only live between those calls. Most controls send intents to
 * the audio service. Playlist and repeat modes are kept in shared preferences under
 * AUDIO_PREFS_NAME.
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

public class Radio40486 extends SherlockListActivity implements View.OnClickListener {

	private static final String TAG = "AudioActivity";
	private static final String ACTIVITY_TYPE = "Radio";
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	/**
	 * One day in milliseconds (24 * 60 * 60 * 1000), passed as the maximum age of a saved playlist
	 * file. onCreate passes 0 instead while track info is shown or pending.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;

	/**
	 * Context menu group ids. onCreateContextMenu uses the group as the action and the list
	 * position as the item id, and onContextItemSelected switches on the group.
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

	private static final int EPISODE_ACTIVITY_RESULT = 1;
	/**
	 * Dialog ids for showDialog. onCreateDialog builds each dialog and onPrepareDialog fills it.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * -1 until onCreate reads the theme id from ActionBarHelper. Share labels also use it for the
	 * app name.
	 */
	int themeIndex = -1;
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * Player type sent with the play intent and the START bind intent to the audio service.
	 */
	private static final int mPlayerType = 3;
	private static boolean sShowCounter = true;
	private static final String INITIAL_COUNTER_STRING = "0:00";
	private static final String LIST_STATE = "listState";
	private boolean retainingConfig;
	/**
	 * List scroll state kept across recreation. onResume applies it once and then clears it.
	 */
	private Parcelable savedListState;
	private PlaybackSource streamType = PlaybackSource.STREAM;
	private ImageView artView;
	private ImageButton playButton;
	private ImageButton stopButton;
	private ImageButton nextButton;
	TextView counterView;
	/**
	 * Whether the blinking counter is shown next; BlinkRunnable40486 flips it while paused.
	 */
	boolean pendingFlagH;
	private TextView statusView;
	private RefreshAudioCacheTaskAlt40486 loadTask;
	private Toast toast = null;
	boolean serviceBound = false;
	/**
	 * bindRequested and cacheBindRequested record that bindService was called. onStop then unbinds
	 * even if the connection never reported the service as bound.
	 */
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;
	/**
	 * Set false in onCreate. When true, updateListView plays the first track if the service is
	 * idle or busy with another playlist, then clears the flag.
	 */
	boolean needsSelectionRestore;
	/**
	 * Feature switches for the list context menu and the share action. None of them is changed in
	 * this class. With these values the context menu offers only track info and share, and
	 * onCreateOptionsMenu removes the action bar share item.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	boolean isHome = false;
	private MenuItem refreshItem;
	/**
	 * Set when the refresh spinner was asked for before the menu item existed. onCreateOptionsMenu
	 * shows the spinner once the item is there.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Whether the menu keeps its refresh item. It follows playlistExpandable, or its saved value
	 * after recreation.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	/**
	 * Added to list positions to turn them into playlist indexes. It is not assigned in this
	 * class, so it stays 0.
	 */
	private int listOffset;

	private static final String PLAYLIST = "PLAYLIST";

	AudioCacheService audioCacheService;
	boolean cacheServiceBound;
	RefreshAudioCacheTaskAlt40486 backgroundTask;
	/**
	 * Posts the track info error and toast runnables from dialog preparation onto the UI thread's
	 * queue.
	 */
	private final Handler handler = new Handler();
	private int lastRotation = -1;
	Playlist playlist;
	AudioService audioService;
	private ServiceConnection audioConnection = new AudioServiceConnection40486(this);
	private ServiceConnection cacheConnection = new AudioCacheConnection40486(this);

	/**
	 * Repeating blink timer for the counter. It is started while paused, stopped on every other
	 * playback state, and stopped in onDestroy.
	 */
	RepeatingTask counterTimer = new RepeatingTask(new BlinkRunnable40486(this));
	/**
	 * Posted on counterView one second after updateNowPlaying sees playback running. onStop
	 * removes it.
	 */
	Runnable counterUpdater = new ProgressRunnable40486(this);

	/**
	 * Builds the share text for one item. With no title, only the URI is used and no metadata or
	 * URI suffix is added. With a title, any present year, album and artist follow in
	 * parentheses, comma separated. Example: title "News", year "2011", artist "Ann", no
	 * album gives "News (2011, Ann)". A null item formats an empty label.
	 */
	private String formatTrackLabel(AudioItem item) {
		String label = "";
		if (item != null) {
			label = item.getTitle();
			if (label == null || label.length() <= 0) {
				label = item.getUri();
				if (label == null || label.length() <= 0) {
					label = "";
				} else {
					label = item.getUri();
				}
			} else {
				String year = item.getYear();
				String album = item.getAlbum();
				String artist = item.getArtist();

				boolean haveYear = year != null
						&& year.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveArtist = artist != null && artist.length() > 0;
				if (haveYear || haveAlbum || haveArtist) {
					label += " (";
					if (haveYear) {
						label += year;
						if (haveAlbum) {
							label += ", " + album;
						}
						if (haveArtist) {
							label += ", " + artist;
						}
					} else if (haveAlbum) {
						label += album;
						if (haveArtist) {
							label += ", " + artist;
						}
					} else if (haveArtist) {
						label += artist;
					}

					label += ")";
				}
				// A remote item appends its URI after the label and any metadata, separated by one
				// space. Example: "News (2011, Ann)" followed by a space and the URI.
				if (item.isRemote()) {
					if (label.length() > 0) {
						label += " ";
					}
					label += item.getUri();
				}
			}
		}
		return getString(R.string.share_subject_format, label);
	}

	/**
	 * Sets an item as ringtone, notification or alarm sound through SetRingtoneService. Each
	 * failed check shows its own toast: storage not mounted, no playlist, invalid index or null
	 * item, a stream, or TYPE_RINGTONE while isNoPhone() is false. type must be one
	 * of the three RingtoneManager types, or getTypeName throws on the toast paths.
	 */
	private void startRingtoneSet(int position, int type) {
		// Storage is checked first. When storage is not mounted, that is the only failure
		// reported, whatever the other checks would give.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			AudioItem item = null;
			if (playlist != null) {
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					boolean allowed = true;
					if (item.getTrackType().isStream()) {
						allowed = false;
						Toast.makeText(
								this,
								getString(R.string.not_allowed_not_downloaded,
										getTypeName(type)), Toast.LENGTH_LONG)
								.show();
					}
					if (allowed) {
						if (!isNoPhone() && type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(this,
									R.string.not_allowed_is_phone,
									Toast.LENGTH_LONG).show();
							allowed = false;
						}
					}
					if (allowed) {
						// The service receives the item, the playlist folder and the type. Its
						// outcome comes back as a RINGTONE_SET or ERROR broadcast to
						// Radio40486$SetRingtoneReceiver.
						Intent i = new Intent(this, SetRingtoneService.class);
						i.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						i.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						i.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
						startService(i);
					}
				} else {
					Toast.makeText(this, R.string.alert_cant_set_ringtone,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.save_music_library_error,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,
					getString(R.string.alert_cant_save, getTypeName(type)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks Radio40486_PlaylistManager to load the saved playlist file, passing maxAge as the
	 * allowed age. The outcome comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED to the
	 * playlist receiver.
	 */
	private void loadPlaylist(long maxAge) {
		Intent i = new Intent(
				"com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.action.LOAD",
				null, this, Radio40486_PlaylistManager.class);
		i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio40486_playlist.json");
		i.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAge);
		startService(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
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
			int id = v.getId();
			// Play first hands this screen's playlist to the service so playback comes from it. It
			// then starts the playlist's current index, or 0 when there is no playlist.
			if (id == R.id.audio_player_play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					intent.putExtra(
							"com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
							playlist != null ? playlist
									.getCurrentIndex() : 0);
					intent.putExtra(
							"com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					Analytics.trackEvent("Radio", "Play", "Radio40486");
				}
			} else if (id == R.id.audio_player_stop) {
				if (audioService != null) {
					// The stop button sends the service's pause action.
					Intent intent = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.audio_player_next) {
				if (audioService != null) {
					// The next button sends the service's stop action.
					Intent intent = new Intent(audioService.getStopAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.audio_player_previous) {
				// While the service holds this playlist, previous and forward go through the
				// service. Otherwise only the playlist's current index moves and the rows are
				// redrawn. With no playlist at all, a toast is shown instead.
				if (isPlaylistActive()) {
					Intent intent = new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.save_music_library_error,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.audio_player_forward) {
				if (isPlaylistActive()) {
					Intent intent = new Intent(audioService.getNextAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.save_music_library_error,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.audio_player_shuffle) {
				// Shuffle toggles SEQUENTIAL to SHUFFLE; any mode other than SEQUENTIAL goes to
				// SEQUENTIAL. The toast shows the new state.
				PlaylistMode mode = getPlaylistMode();
				if (mode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
							getString(R.string.msg_shuffle_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.msg_shuffle_off));
				}
			} else if (id == R.id.audio_player_repeat) {
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the
				// stored preference rather than the playlist. valueOf throws if the stored name
				// matches no constant.
				RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(
						AUDIO_PREFS_NAME, 0).getString(REPEAT_MODE,
						RepeatMode.OFF.name()));
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.msg_repeat_one_track));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.msg_repeat_all_tracks));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.msg_repeat_off));
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The item id is the list position set in onCreateContextMenu. An id of -1 skips every
		// group and goes straight to the superclass.
		int index = item.getItemId();
		if (index != -1) {
			// Shifts the list position into a playlist index; with listOffset 0, position 3 stays
			// index 3.
			index += listOffset;
			boolean contextHandled = false;
			switch (item.getGroupId()) {
			case ID_CONTEXT_MENU_RINGTONE:
				contextHandled = true;
				if (ringtoneEnabled) {
					startRingtoneSet(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				contextHandled = true;
				if (notificationEnabled) {
					startRingtoneSet(index,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case ID_CONTEXT_MENU_ALARM_SOUND:
				contextHandled = true;
				if (alarmEnabled) {
					startRingtoneSet(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case ID_CONTEXT_MENU_SHARE:
				contextHandled = true;
				if (shareEnabled) {
					// Sharing sends a plain-text ACTION_SEND with formatTrackLabel's text, or with
					// the app name in the share format when the label is empty. A null item or
					// missing playlist shows a toast and sends nothing.
					Intent intent = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							String label = formatTrackLabel(audioItem);
							if (label.length() == 0) {
								label = getString(R.string.share_subject_format,
										ActionBarHelper.getAppName(this, themeIndex));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, label);
						} else {
							Toast.makeText(this, R.string.alert_cant_set_ringtone,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.save_music_library_error,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			case ID_CONTEXT_MENU_TRACK_INFO: {
				contextHandled = true;
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioItem.getTrackType().isStream();
						// The item is kept so that preparing DIALOG_GETTING_TRACK_INFO can start
						// the lookup for it, and so onSaveInstanceState can carry it over if the
						// screen is recreated first.
						pendingInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			}
			// Only downloadable, non-stream items qualify. With the cache service bound, the call
			// goes direct. Otherwise a DOWNLOAD intent with AUTOPLAY true starts the service.
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				contextHandled = true;
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isDownloadable()) {
						if (!audioItem.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(),
										false, true);
							} else {
								Intent i = new Intent(
										"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
								i.putExtra(
										"com.mivorio.dev260045.app248543.extra.FROM_URI",
										audioItem.getUri());
								i.putExtra(
										"com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(i);
							}

							Analytics.trackEvent("Radio", "Play", "Radio40486");
						}
					}
				}
				break;
			// Same as download-and-play, but with autoplay false in both the direct call and the
			// intent.
			case ID_CONTEXT_MENU_DOWNLOAD: {
				contextHandled = true;
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isDownloadable()) {
						if (!audioItem.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(),
										false, false);
							} else {
								Intent i = new Intent(
										"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
								i.putExtra(
										"com.mivorio.dev260045.app248543.extra.FROM_URI",
										audioItem.getUri());
								i.putExtra(
										"com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(i);
							}
						}
					}
				}
				break;
			}
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD: {
				contextHandled = true;
				// Cancelling needs the bound cache service; without it nothing happens and no
				// intent is sent.
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			}
			// Stream and play both call playTrack with the index and record the same analytics
			// event.
			case ID_CONTEXT_MENU_STREAM:
				contextHandled = true;
				playTrack(index);
				Analytics.trackEvent("Radio", "Play", "Radio40486");
				break;
			case ID_CONTEXT_MENU_PLAY:
				contextHandled = true;
				playTrack(index);
				Analytics.trackEvent("Radio", "Play", "Radio40486");
				break;
			case ID_CONTEXT_MENU_PAUSE:
				// Pause acts only when the service holds this playlist and the index is its
				// current track. Autoplay is switched off before the pause intent goes out.
				boolean pauseAllowed = false;
				if (audioService != null) {
					if (playlist != null) {
						if (playlist.isSamePlaylist(audioService.getPlaylist())) {
							if (playlist.isCurrentIndex(index)) {
								pauseAllowed = true;
							}
						}
					}
				}
				contextHandled = true;
				if (pauseAllowed) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
				break;
			case ID_CONTEXT_MENU_STOP:
				// Stop follows the same checks as pause but sends the stop action.
				boolean stopAllowed = false;
				if (audioService != null) {
					if (playlist != null) {
						if (playlist.isSamePlaylist(audioService.getPlaylist())) {
							if (playlist.isCurrentIndex(index)) {
								stopAllowed = true;
							}
						}
					}
				}
				contextHandled = true;
				if (stopAllowed) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
				break;
			case ID_CONTEXT_MENU_REWIND:
				// Rewinding the current track rewinds the service and resets that URI's cache
				// priority to 0. For any other track only the priority is reset, and only when the
				// cache service is bound. The rows are redrawn if either happened.
				boolean rewindAllowed = false;
				boolean sourceUpdated = false;
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist())) {
						if (playlist.isCurrentIndex(index)) {
							rewindAllowed = true;
						}
					}
					if (rewindAllowed) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if (audioCacheService != null) {
							audioCacheService.setPriority(playlist.getUri(index),
									0);
						}
						sourceUpdated = true;
					} else if (audioCacheService != null) {
						audioCacheService.setPriority(playlist.getUri(index), 0);
						sourceUpdated = true;
					}
					if (sourceUpdated) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				contextHandled = true;
				break;
			// Deleting the cached file goes through the bound cache service directly, or through a
			// DELETE intent that starts the service when it is not bound.
			case ID_CONTEXT_MENU_DELETE: {
				contextHandled = true;
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(audioItem.getUri());
						} else {
							Intent i = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							i.putExtra(
									"com.mivorio.dev260045.app248543.extra.FROM_URI",
									audioItem.getUri());
							startService(i);
						}
					}
				}
				break;
			}
			default:
				// Any other group goes to the superclass, whose answer becomes the return value.
				contextHandled = super.onContextItemSelected(item);
				break;
			}
			return contextHandled;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_player_activity);

		// The player bar layout is inflated into the stub. Its status text gets a fixed gray color
		// and keeps the default color if parsing fails.
		ViewStub playerBarStub = (ViewStub) findViewById(R.id.audio_player_layout);
		if (playerBarStub != null) {
			playerBarStub.setLayoutResource(R.layout.audio_player_bar);
			// -1 lets the inflated layout keep its own id, so findViewById on its children works
			// as declared.
			playerBarStub.setInflatedId(-1);
			View playerBar = playerBarStub.inflate();
			if (playerBar == null) {
				playerBarStub.setVisibility(View.GONE);
			} else {
				TextView status = (TextView) playerBar
						.findViewById(R.id.audio_player_bar_status);
				if (status != null) {
					try {
						status.setTextColor(ColorParser
								.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Keep the default text color.
					}
				}
			}
		}
		// Each player button is looked up only if not already known, and uses this activity as its
		// click listener.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.audio_player_play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.audio_player_stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		if (nextButton == null) {
			nextButton = (ImageButton) findViewById(R.id.audio_player_next);
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		Analytics.init(this);

		if (themeIndex == -1) {
			themeIndex = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this,
					"classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeIndex);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);
		artView = (ImageView) findViewById(R.id.audio_player_artwork);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(),
					R.drawable.frame_shadow_bottom);
		}

		View divider = findViewById(R.id.audio_player_artwork_divider);
		if (divider != null) {
			divider.setBackgroundColor(0x7F333333);
		}

		// Track info fields come back from the saved state. trackInfoPending is true when a lookup
		// was running or the dialog was showing, which below forces a load with age 0.
		boolean trackInfoPending = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			pendingInfoItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			trackInfoPending = pendingInfoItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			// A saved status text is put back on the status view at once.
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}

			startProgressWhenReady = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// No automatic first-track playback after creation.
		needsSelectionRestore = false;

		// When the manager is idle, an expandable playlist is loaded from its saved file and a
		// fixed one is built now from the resource arrays. When the manager is working, its
		// broadcasts will supply the playlist, and the spinner shows if it is expanding.
		if (!Radio40486_PlaylistManager.isActive(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.static_track_types,
					R.array.static_document_urls);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Age 0 while track info is shown or pending, otherwise one day.
				loadPlaylist(showingTrackInfo || trackInfoPending ? 0 : MAX_AGE_MILLISECS);
			} else {
				playlist = new PlaylistBuilder(this).setName(
						"Radio40486/radio_playlist_248543_260045_40486").setResources(this,
						R.array.static_document_urls,
						R.array.static_document_names,
						R.array.static_document_ids,
						R.array.static_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
				updateListView(listView);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.static_track_types, R.array.static_document_urls);
				// On a first start the refresh item follows expandability; after recreation the
				// saved values from above are kept.
				needRefreshAction = playlistExpandable;
			}
			if (Radio40486_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Each added item uses the group as its action and info.position as its id.
		// onContextItemSelected adds listOffset to that id again.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + listOffset;
		boolean isValidTrack = playlist != null && playlist.isValidIndex(index);
		if (isValidTrack) {
			AudioItem item = null;
			if (playlist != null) {
				item = playlist.getItem(index);
			}
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0,
						R.string.context_menu_view_track_info);
			} else {
				menu.setHeaderTitle(R.string.context_menu_no_track_title);
			}
			// The ringtone entry also needs isNoPhone() to be true, the same test startRingtoneSet
			// applies.
			if (ringtoneEnabled && isNoPhone()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0,
						R.string.context_menu_set_as_ringtone);
			}
			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0,
						R.string.context_menu_set_as_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0,
						R.string.context_menu_set_as_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0,
						R.string.context_menu_share);
			}
		}
	}

	/**
	 * Maps a RingtoneManager type to its display string. Any other type throws
	 * IllegalArgumentException.
	 */
	private String getTypeName(int type) {
		int resid = 0;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			resid = R.string.type_name_ringtone;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			resid = R.string.type_name_notification;
			break;
		case RingtoneManager.TYPE_ALARM:
			resid = R.string.type_name_alarm;
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return getString(resid);
	}

	/**
	 * Texts shown by DIALOG_TRACK_INFO. onSaveInstanceState and onCreate carry them across
	 * recreation.
	 */
	String trackInfoArtist;
	String trackInfoAlbum;
	String trackInfoDescription;
	String trackInfoShoutcast;
	String trackInfoYear;
	String trackInfoTitle;
	/**
	 * Item whose info is being fetched; null when no lookup is running.
	 */
	AudioItem pendingInfoItem;
	private View trackInfoView;
	/**
	 * Scroll offset of the track info dialog, saved while it shows and restored by
	 * ScrollRestoreRunnable.
	 */
	int trackInfoScrollY;
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	boolean showingTrackInfo;
	/**
	 * The running lookup task; onDestroy cancels it.
	 */
	Cancellable infoTask;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ABOUT: {
			dialog = AboutDialog.create2(this);
			break;
		}
		// The view is kept in trackInfoView so that onPrepareDialog can fill it and
		// onSaveInstanceState can read its scroll position.
		case DIALOG_TRACK_INFO: {
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.radio40486_track_info, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new TrackInfoClickListener(this))
					.setOnCancelListener(new TrackInfoCancelListener(this)).create();
			break;
		}
		// An indeterminate progress dialog whose preparation starts the lookup. Cancelling it goes
		// to ProgressCancelListener40486.
		case DIALOG_GETTING_TRACK_INFO: {
			ProgressDialog pd = new ProgressDialog(this);
			dialog = pd;
			pd.setMessage(getString(R.string.getting_track_info));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new ProgressCancelListener40486(this));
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
		menuInflater.inflate(R.menu.audio_player_menu, menu);
		// The share provider is set up only when shareMenuEnabled is true; otherwise the share
		// item is removed from the menu.
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.audio_player_menu_share);
			if (shareItem != null) {
				ShareActionProvider actionProvider = (ShareActionProvider) shareItem
						.getActionProvider();
				if (actionProvider != null) {
					actionProvider.a(
							"share_history.xml");
					actionProvider.a(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.audio_player_menu_share);
		}

		ActionBarHelper.inflateMenu(menuInflater, menu);

		// The refresh item is kept only when needRefreshAction is set. A spinner requested before
		// the menu existed is shown now that the item is there.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.audio_player_menu_refresh);
			if (startProgressWhenReady) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.audio_player_menu_refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		// The running lookup is cancelled. The item, service and artwork references are dropped
		// and the blink timer is stopped, so nothing keeps working for a destroyed screen.
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingInfoItem = null;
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
		// Negative indexes are ignored; with listOffset 0 every list position plays.
		int track = position + listOffset;
		if (track >= 0) {
			playTrack(track);
			Analytics.trackEvent("Radio", "Play", "Radio40486");
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean handled = false;
		// The next menu item sends the stop action, like the next button.
		if (id == R.id.audio_player_next) {
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null,
						this, audioService.getClass()));
			}
			handled = true;
		} else if (id == R.id.audio_player_menu_refresh) {
			// The scroll position is saved before the refresh replaces the list, so updateListView
			// can restore it.
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent("Radio", "Refresh", "Radio40486");
			Analytics.trackEvent("Radio", "Refresh", null);
			handled = true;
		} else if (id == R.id.audio_player_menu_share) {
			startActivity(createShareIntent());
			handled = true;
		} else {
			// Sort items set the mode without a toast and are not marked handled, so they still go
			// on to ActionBarHelper and the superclass.
			if (id == R.id.audio_player_menu_sort_shuffle) {
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
			} else if (id == R.id.audio_player_menu_sort_normal) {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			} else if (id == R.id.audio_player_menu_repeat_off) {
				// Repeat items count as handled only when a playlist is loaded.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
			} else if (id == R.id.audio_player_menu_repeat_single) {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
			} else if (id == R.id.audio_player_menu_repeat_all) {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
			} else if (id == R.id.audio_player_menu_report_bug) {
				if (playlist != null) {
					if (audioService != null) {
					}
				}
				Toast.makeText(this, R.string.report_bug_message,
						Toast.LENGTH_LONG).show();
				handled = true;
			}
		}
		// Items not handled here go to ActionBarHelper, then to the superclass.
		if (!handled) {
			handled = ActionBarHelper.handleMenuItem(this, item);
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The scroll position and the playlist state are saved on every pause.
		saveListPosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			// Each info section shows its text, label and row when the text is non-empty. It hides
			// all three when the text is null or empty. A missing title shows the unknown-track
			// text instead.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView titleView = (TextView) trackInfoView
							.findViewById(R.id.track_info_title);
					if (titleView != null) {
						if (trackInfoTitle != null
								&& trackInfoTitle.length() > 0) {
							titleView.setText(trackInfoTitle);
						} else {
							titleView.setText(getString(R.string.track_info_unknown));
						}
					}
					View artistLabel = trackInfoView
							.findViewById(R.id.track_info_artist_label);
					View artistRow = trackInfoView
							.findViewById(R.id.track_info_artist_row);
					TextView artistView = (TextView) trackInfoView
							.findViewById(R.id.track_info_artist);
					if (trackInfoArtist != null
							&& trackInfoArtist.length() > 0) {
						if (artistLabel != null) {
							artistLabel.setVisibility(View.VISIBLE);
						}
						if (artistRow != null) {
							artistRow.setVisibility(View.VISIBLE);
						}
						if (artistView != null) {
							artistView.setText(trackInfoArtist);
							artistView.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistLabel != null) {
							artistLabel.setVisibility(View.GONE);
						}
						if (artistRow != null) {
							artistRow.setVisibility(View.GONE);
						}
						if (artistView != null) {
							artistView.setVisibility(View.GONE);
						}
					}
					View albumLabel = trackInfoView
							.findViewById(R.id.track_info_album_label);
					View albumRow = trackInfoView
							.findViewById(R.id.track_info_album_row);
					TextView albumView = (TextView) trackInfoView
							.findViewById(R.id.track_info_album);
					if (trackInfoAlbum != null
							&& trackInfoAlbum.length() > 0) {
						if (albumLabel != null) {
							albumLabel.setVisibility(View.VISIBLE);
						}
						if (albumRow != null) {
							albumRow.setVisibility(View.VISIBLE);
						}
						if (albumView != null) {
							albumView.setText(trackInfoAlbum);
							albumView.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumLabel != null) {
							albumLabel.setVisibility(View.GONE);
						}
						if (albumRow != null) {
							albumRow.setVisibility(View.GONE);
						}
						if (albumView != null) {
							albumView.setVisibility(View.GONE);
						}
					}
					View yearLabel = trackInfoView
							.findViewById(R.id.track_info_year_label);
					View yearRow = trackInfoView
							.findViewById(R.id.track_info_year_row);
					TextView yearView = (TextView) trackInfoView
							.findViewById(R.id.track_info_year);
					if (trackInfoYear != null
							&& trackInfoYear.length() > 0) {
						if (yearLabel != null) {
							yearLabel.setVisibility(View.VISIBLE);
						}
						if (yearRow != null) {
							yearRow.setVisibility(View.VISIBLE);
						}
						if (yearView != null) {
							yearView.setText(trackInfoYear);
							yearView.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearLabel != null) {
							yearLabel.setVisibility(View.GONE);
						}
						if (yearRow != null) {
							yearRow.setVisibility(View.GONE);
						}
						if (yearView != null) {
							yearView.setVisibility(View.GONE);
						}
					}
					View shoutcastLabel = trackInfoView
							.findViewById(R.id.track_info_shoutcast_label);
					View shoutcastRow = trackInfoView
							.findViewById(R.id.track_info_shoutcast_row);
					TextView shoutcastView = (TextView) trackInfoView
							.findViewById(R.id.track_info_shoutcast);
					if (trackInfoShoutcast != null
							&& trackInfoShoutcast.length() > 0) {
						if (shoutcastLabel != null) {
							shoutcastLabel.setVisibility(View.VISIBLE);
						}
						if (shoutcastRow != null) {
							shoutcastRow.setVisibility(View.VISIBLE);
						}
						if (shoutcastView != null) {
							shoutcastView.setText(trackInfoShoutcast);
							shoutcastView.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastLabel != null) {
							shoutcastLabel.setVisibility(View.GONE);
						}
						if (shoutcastRow != null) {
							shoutcastRow.setVisibility(View.GONE);
						}
						if (shoutcastView != null) {
							shoutcastView.setVisibility(View.GONE);
						}
					}
					View descriptionLabel = trackInfoView
							.findViewById(R.id.track_info_description_label);
					View descriptionRow = trackInfoView
							.findViewById(R.id.track_info_description_row);
					TextView descriptionView = (TextView) trackInfoView
							.findViewById(R.id.track_info_description);
					if (trackInfoDescription != null
							&& trackInfoDescription.length() > 0) {
						if (descriptionLabel != null) {
							descriptionLabel.setVisibility(View.VISIBLE);
						}
						if (descriptionRow != null) {
							descriptionRow.setVisibility(View.VISIBLE);
						}
						if (descriptionView != null) {
							descriptionView
									.setText(trackInfoDescription);
							descriptionView.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView) trackInfoView
									.findViewById(R.id.track_info_scrollview);
							if (scrollView != null) {
								// The saved scroll offset is applied after layout, once the
								// description has its height.
								scrollView.post(new ScrollRestoreRunnable(this, scrollView));
							}
						}
					} else {
						if (descriptionLabel != null) {
							descriptionLabel.setVisibility(View.GONE);
						}
						if (descriptionRow != null) {
							descriptionRow.setVisibility(View.GONE);
						}
						if (descriptionView != null) {
							descriptionView.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Starts the info lookup: ArtworkTask on the URI for streams, AssetMediaMetadataTask on
			// an opened asset for bundled items, RemoteInfoTask otherwise. infoTask keeps the task so
			// onDestroy can cancel it.
			AudioItem audioItem = pendingInfoItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isStream()) {
					pendingInfoItem = audioItem;
					TrackInfoCallback40486 listener = new TrackInfoCallback40486(
							this, audioItem);
					ArtworkTask task = new ArtworkTask(listener);
					infoTask = task;
					task.execute(audioItem.getUri());
				} else {
					pendingInfoItem = audioItem;
					MetadataHandler trackInfoListener = new MetadataHandler(
							this, audioItem);
					if (audioItem.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(
								trackInfoListener);
						infoTask = task;
						try {
							// The asset path is folder + "/" + uri, or the uri alone when the
							// folder is null or empty. Example: folder "audio", uri "a.mp3" gives
							// "audio/a.mp3". While the playlist is still loading there is no folder.
							String base = audioItem.getUri();
							String subdirectory = playlist != null ? playlist.getFolder() : null;
							String path;
							if (subdirectory != null && !"".equals(subdirectory)) {
								path = subdirectory + "/" + base;
							} else {
								path = base;
							}
							// An asset that cannot be opened ends the lookup. The error runnable
							// is posted, so the report runs after dialog preparation returns.
							task.execute(getAssets().openFd(path));
						} catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							pendingInfoItem = null;
							if (handler != null) {
								handler.post(new TrackInfoErrorRunnable(this, audioItem));
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(
								trackInfoListener);
						infoTask = task;
						task.execute(audioItem.getUri());
					}
				}
			} else {
				// With no item to look up, a toast runnable is posted and the failure is tracked.
				if (handler != null) {
					handler.post(new ToastRunnable(this));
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
		// For an expandable playlist the manager's status decides: EXPANDED starts a new expansion
		// and SAVED reloads the file with the one-day age. Other statuses do nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio40486_PlaylistManager.getStatus(this);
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
		// Kept for onResume, which applies it after the list is set up.
		savedListState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The saved list state is applied once and then cleared, so later resumes keep the user's
		// scrolling.
		if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The list state is also kept in the field, so a resume without recreation restores it
		// too.
		savedListState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE, savedListState);
		if (pendingInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingInfoItem);
		}
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is read from the live view only while it is showing.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView
						.findViewById(R.id.track_info_scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					savedInstanceState.putInt("TrackInfoScrollY",
							trackInfoScrollY);
				}
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription",
				trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady",
				startProgressWhenReady);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.updateTheme(getSupportActionBar(), themeIndex);
		streamType = PodcastPreferences.getPlaybackSource(this);

		// The audio service is bound with a START intent carrying the player type. bindRequested
		// prevents a second bind while one is pending.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// cacheServiceBound prevents rebinding an already bound cache service; cacheBindRequested
		// lets onStop unbind.
		if (!cacheServiceBound) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is created and registered only while its field is null. onStop unregisters
		// it and clears the field, so every registration is matched by one unregistration.
		if (audioServiceBroadcastReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceBroadcastReceiver = new Radio40486$AudioServiceReceiver(this);
			if (audioServiceBroadcastReceiver != null) {
				registerReceiver(audioServiceBroadcastReceiver,
						intentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio40486$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter
					.addAction("com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio40486$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		// Status, counter and buttons are brought up to date. This does nothing until the service
		// is known and holds this playlist.
		updateNowPlaying();

		Analytics.startSession(this, "Radio");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// An expandable playlist is saved unless the manager is already saving.
		if (playlistExpandable) {
			if (!Radio40486_PlaylistManager.isSaving(this)) {
				savePlaylist();
			}
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Unbinding happens whenever a bind was requested, so a bind still in progress is released
		// too.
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
		if (audioServiceBroadcastReceiver != null) {
			unregisterReceiver(audioServiceBroadcastReceiver);
			audioServiceBroadcastReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// View references are dropped so the setters look them up again, and the pending counter
		// update is removed.
		statusView = null;
		seekBar = null;
		if (counterView != null) {
			counterView.removeCallbacks(counterUpdater);
		}
		// Also clears any deferred spinner request, so the next menu does not start one.
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		if (audioService != null) {
		}
	}

	/**
	 * Makes index the current track, hands the playlist to the service and starts playback there
	 * with autoplay off.
	 */
	private void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		// Playback starts only when the adapter has an item at index and the service is bound.
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null,
					this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
					index);
			startService(intent);
			// Clearing statusView makes updateNowPlaying set the status text again for the new
			// track.
			statusView = null;
			// If the service is not bound, the same play intent is used to bind it; otherwise the
			// screen is refreshed at once.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateNowPlaying();
			}
		}
	}

	/**
	 * Creates the PlaylistAdapter on first use, or gives the existing adapter the current
	 * playlist. It then restores the scroll position saved as listIndex and listTop, defaulting to
	 * the top.
	 */
	void updateListView(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist,
						R.layout.audio_player_list_item);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int currentIndex = prefs.getInt("listIndex", 0);
				int currentTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(currentIndex, currentTop);
			}

			// The pending first-track selection runs only once a playlist and a service exist. It
			// plays when the service is idle, or active on another playlist, and the flag is then
			// cleared either way.
			if (needsSelectionRestore && playlist != null && audioService != null) {
				boolean playlistActive = playlist
						.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle()
						|| (audioService.isActive() && !playlistActive)) {
					playTrack(0);
				}
				needsSelectionRestore = false;
			}
		}
	}

	/**
	 * Hands the given playlist to the audio service, keeping the service's
	 * current track selected when both playlists refer to the same source.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// Index matching is skipped when the service's playlist is identical to the
				// screen's. A service playlist from a different source returns at once, and the
				// service keeps its own playlist.
				if (!servicePlaylist.isIdentical(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's current index is trusted only if its item matches the
					// service's current item. Otherwise that item is looked up in the new
					// playlist, first by item and then by URI. Example: the service is on index 4,
					// but item 4 is no longer the playing one; the playing item is found at 7, and
					// 7 becomes current.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index),
							audioService.getCurrentItem())) {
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
					// An index of -1 or out of range leaves the new playlist's selection as it
					// was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new playlist takes over the service's playback state before it replaces the
				// service's playlist.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * cache's local path for it.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Applies the mode to the screen's playlist and the service's playlist, stores it under
	 * PLAYLIST_MODE, and toasts a non-empty message.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences(
				AUDIO_PREFS_NAME, 0);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				ed.putString(PLAYLIST_MODE, mode.name());
				ed.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Applies the mode to the service and the screen's playlist, and stores it under REPEAT_MODE,
	 * where the repeat button reads it back.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences(
				AUDIO_PREFS_NAME, 0);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				ed.putString(REPEAT_MODE, mode.name());
				ed.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * A single Toast is reused, so a new message replaces the one showing instead of queueing
	 * behind it.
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
	 * Works only when the service holds this playlist. With a track, it sets the status if
	 * statusView was dropped, shows the position (0:00 when it is -1), and posts a counter update
	 * after one second while playing. The buttons are then set from isPlaying.
	 */
	final void updateNowPlaying() {
		if (audioService != null && isPlaylistActive()) {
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
						counterView.postDelayed(counterUpdater, 1000);
					}
				}
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * True only when both a service and a playlist exist and isSamePlaylist matches them.
	 */
	final boolean isPlaylistActive() {
		if (audioService != null && playlist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			return playlist.isSamePlaylist(servicePlaylist);
		}
		return false;
	}

	/**
	 * The stop button replaces play only when playing and this screen's playlist is the service's;
	 * otherwise play is shown and stop hidden.
	 */
	void updatePlayButtons(boolean playing) {
		boolean useNowPlaying = playing;
		if (useNowPlaying) {
			useNowPlaying = isPlaylistActive();
		}
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.audio_player_play);
		}
		if (playButton != null) {
			if (useNowPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.audio_player_stop);
		}
		if (stopButton != null) {
			if (useNowPlaying) {
				stopButton.setVisibility(View.VISIBLE);
			} else {
				stopButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The counter view is looked up on first use and again after it is dropped.
	 */
	void setCounterText(String message) {
		if (counterView == null) {
			counterView = (TextView) findViewById(R.id.full_player_position);
		}
		if (counterView != null) {
			counterView.setText(message);
		}
	}

	SeekBar seekBar;
	String statusText;

	/**
	 * statusText records the message even when no view is found, so onSaveInstanceState still
	 * keeps it.
	 */
	void setStatusText(String message) {
		statusText = message;
		if (statusView == null) {
			statusView = (TextView) findViewById(R.id.audio_player_bar_status);
		}
		if (statusView != null) {
			statusView.setText(message);
		}
	}

	private Radio40486$AudioServiceReceiver audioServiceBroadcastReceiver;
	private Radio40486$SetRingtoneReceiver setRingtoneReceiver;
	private Radio40486$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Asks the manager to rebuild the playlist from the four resource arrays and save the result.
	 * A newly built playlist with the same name and modes is set as the pending one. The spinner
	 * shows until PLAYLIST_EXPANDED or an ERROR_EXPANDING status hides it.
	 */
	final void expandPlaylist() {
		Intent i = new Intent(
				"com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio40486_PlaylistManager.class);

		Playlist oldPlaylist = new PlaylistBuilder(this).setName(
				"Radio40486/radio_playlist_248543_260045_40486").setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
				.setOwner(this.getClass().getName()).build();
		// When the build gives null, a toast reports the failure and the list is redrawn with the
		// current playlist.
		if (oldPlaylist != null) {
			Radio40486_PlaylistManager.setPendingPlaylist(oldPlaylist);
			i.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
					R.array.static_document_urls);
			i.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
					R.array.static_document_names);
			i.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.static_document_ids);
			i.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.static_track_types);
			i.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio40486_playlist.json");
			i.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);

			startService(i);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.alert_failed_to_load_episodes,
					Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	/**
	 * Removes the spinner from the refresh item and cancels any spinner deferred until the menu
	 * exists.
	 */
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Falls back from the screen's playlist to the service's mode, then to SEQUENTIAL.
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
	 * Saves the first visible position and its top offset, then the playlist's player state and
	 * current index, to the activity's private preferences. updateListView reads listIndex and
	 * listTop back.
	 */
	private void saveListPosition() {
		int currentIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int currentTop = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				ed.putInt("listIndex", currentIndex);
				ed.putInt("listTop", currentTop);
				if (playlist != null) {
					ed.putString("playerState",
							playlist.getPlayerState().name());
					ed.putInt("currentTrack",
							playlist.getCurrentIndex());
				}
				ed.commit();
			}
		}
	}

	/**
	 * The playlist reaches the manager as its pending playlist, not inside the intent, so it is
	 * set before the service is started.
	 */
	final void savePlaylist() {
		Intent i = new Intent(
				"com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.action.SAVE", null, this,
				Radio40486_PlaylistManager.class);
		i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio40486_playlist.json");
		Radio40486_PlaylistManager.setPendingPlaylist(playlist);
		startService(i);
	}

	/**
	 * Returns true when no TelephonyManager is available or the reported phone type is anything
	 * other than PHONE_TYPE_NONE.
	 */
	private boolean isNoPhone() {
		TelephonyManager tmgr = (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tmgr == null || tmgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * With a track in the service, the label is the now-playing text (unless it is the
	 * select-station prompt), followed by a remote item's URI. Otherwise it is formatTrackLabel of
	 * the screen's current item. An empty result falls back to the app name.
	 */
	private Intent createShareIntent() {
		String label = "";
		if (audioService != null && audioService.hasTrack()) {
			String item = audioService.getNowPlayingText();
			if (item != null && item.length() > 0
					&& !item.equals(getString(R.string.status_select_station))) {
				label += getString(R.string.share_subject_format, item);
			}
			AudioItem spot = audioService.getCurrentItem();
			if (spot != null && spot.isRemote()) {
				if (label.length() > 0) {
					label += " ";
				}
				label += spot.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			label = formatTrackLabel(playlist.getCurrentItem());
		}
		if (label.length() == 0) {
			label = getString(R.string.share_subject_format,
					ActionBarHelper.getAppName(this, themeIndex));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, label);
		return intent;
	}

	/**
	 * Without the menu item yet, the request is remembered for onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.refresh_action);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	static void ensureServiceReady() {
	}

	/**
	 * The repeat mode the service is given; this station starts its playlists with repeat off.
	 */
	static RepeatMode currentPlaybackFlags() {
		return RepeatMode.OFF;
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio40486 radio) {
		// Needs a bound service and a loaded playlist; both are dereferenced directly.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio,
				radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
				radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Shows the list (and plays its first track once, when asked to) now that the service is bound.
	 */
	static void startPendingSelection(Radio40486 radio) {
		radio.updateListView(radio.getListView());
	}

	static void finishPendingSelection(Radio40486 radio) {
		// Brings status, counter and buttons up to date once the service is known.
		radio.updateNowPlaying();
	}

	static void clearCacheReferences(Radio40486 radio) {
		// Only the cache reference is dropped; cacheServiceBound is left unchanged.
		radio.audioCacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void clearTrackInfoLoading(Radio40486 radio) {
		radio.infoTask = null;
		radio.pendingInfoItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void refreshTrackInfoViews(Radio40486 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void resetTrackInfoState(Radio40486 radio) {
		radio.trackInfoScrollY = 0;
	}

}
