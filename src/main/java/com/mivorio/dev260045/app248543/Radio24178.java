/*
 * A list screen that shows a station playlist, binds to AudioService and AudioCacheService, and
 * sends play, pause, stop, step, shuffle and repeat commands to the playback service as intents.
 * The playlist is either built from resource arrays or, when those resources mark it expandable,
 * loaded or expanded by Radio24178_PlaylistManager, whose results come back through
 * Radio24178$PlaylistManagerReceiver. onStart binds both services and registers the three
 * receivers; onStop releases all of them. Playback updates return through
 * Radio24178$AudioServiceReceiver, which calls the package-visible helpers here, and track info,
 * ringtone and share actions hang off the long-press menu.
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
import android.content.res.Resources;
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

public class Radio24178 extends SherlockListActivity implements View.OnClickListener {
	static final long MAX_AGE_MILLISECS = 86400000; // Max age is one day
	private static final String PLAYLIST = "PLAYLIST";

	/**
	 * Bundle key for the list view's scroll state, written in onSaveInstanceState, read in
	 * onRestoreInstanceState and applied in onResume.
	 */
	private static final String LIST_STATE = "listState";
	
	private static boolean flagEnabled = true;

	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * -1 means not yet resolved; onCreate asks ActionBarHelper for the id only in that case.
	 */
	int themeId = -1;

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

	private static final String INITIAL_COUNTER_STRING = "0:00";

	public static final String REPEAT_MODE = "REPEAT_MODE";

	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	/**
	 * Preferences file that holds PLAYLIST_MODE and REPEAT_MODE as enum constant names;
	 * getPlaylistMode24178 and the repeat button read them back with valueOf.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";

	private static final String TAG = "AudioActivity";

	/**
	 * Ids for showDialog and onCreateDialog; the framework builds each dialog once and reuses it
	 * until removeDialog drops it.
	 */
	private static final int DIALOG_ABOUT = 0;

	private static final int DIALOG_LOADING = 1;

	private static final int DIALOG_TRACK_INFO = 2;

	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * Context menu group ids: the group chooses the action, while each entry's item id carries the
	 * list position.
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
	 * Sent as the PLAYER_TYPE extra to the service and also passed to setVolumeControlStream in
	 * onCreate.
	 */
	private static final int mPlayerType = 3;

	/**
	 * Lets onPrepareDialog post error notices to run after the dialog setup has returned.
	 */
	private final Handler handler = new Handler();

	/**
	 * Used by every bindService and unbindService call for AudioService; bindPending and
	 * serviceBound record whether a binding is outstanding.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection24178(
			this);

	private ServiceConnection cacheConnection = new AudioCacheConnection24178(
			this);

	/**
	 * Refreshed from PodcastPreferences on each onStart.
	 */
	private PlaybackSource streamType = PlaybackSource.STREAM;
	
	private ImageButton playButton;

	private ImageButton pauseButton;
	
	private ImageButton stopButton;
	
	private TextView statusView;

	private ImageView artworkView;

	private View infoView;

	private Toast toast = null;
	
	/**
	 * Scroll state carried from onRestoreInstanceState to onResume, then cleared so it is applied
	 * only once.
	 */
	private Parcelable listState;

	/**
	 * The track info fields are saved to and restored from the instance bundle so an open info
	 * dialog survives recreation.
	 */
	String infoTitle;

	String infoArtist;

	String infoAlbum;

	String infoYear;

	String infoShoutcast;

	String infoDescription;

	/**
	 * Scroll offset of the info dialog; saved only while the dialog is showing and set back to 0
	 * by access$5000.
	 */
	int infoScrollY;

	/**
	 * The running metadata lookup, kept so onDestroy can cancel it; access$4200 clears it when the
	 * lookup ends.
	 */
	Cancellable trackInfoTask;

	private RefreshAudioCacheTask24178 expandTask;

	/**
	 * Set when the spinner is asked for before the refresh menu item exists; onCreateOptionsMenu
	 * shows the spinner once the item is found.
	 */
	private boolean startProgressWhenReady;
	
	/**
	 * Whether the options menu keeps the refresh item; onCreate sets it only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;
	
	/**
	 * True when the playlist comes from Radio24178_PlaylistManager rather than the resource
	 * arrays; it decides saving in onStop and reloading in onRestart.
	 */
	private boolean expandable;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean retainingInstance;

	private MenuItem refreshItem;

	/**
	 * True while the track info dialog is up; onPrepareDialog fills its views only when this is
	 * set.
	 */
	boolean showingTrackInfo;

	boolean keepAlive;

	/**
	 * Item whose info is being looked up; the track info menu action sets it before the progress
	 * dialog opens, and it is saved as GettingTrackInfo.
	 */
	AudioItem pendingItem;

	Playlist playlist;

	boolean serviceBound = false;

	/**
	 * Set as soon as bindService is called, so onStart does not bind twice and onStop unbinds even
	 * before the connection has completed.
	 */
	private boolean bindPending = false;
	private boolean cacheBindPending = false;

	AudioService service;

	AudioCacheService cacheService;

	/**
	 * Set by cacheConnection while the cache service is bound.
	 */
	boolean pendingBind;

	/**
	 * Each receiver is non-null only while registered: onStart creates and registers it when null,
	 * and onStop unregisters it and sets it back to null.
	 */
	private Radio24178$AudioServiceReceiver audioReceiver;

	private Radio24178$SetRingtoneReceiver ringtoneReceiver;

	private Radio24178$PlaylistManagerReceiver playlistReceiver;

	/**
	 * These flags gate both the context menu entries for ringtone, notification and alarm and the
	 * matching handlers.
	 */
	private boolean canRingtone = false;

	private boolean canNotification = false;

	private boolean canAlarm = false;

	SeekBar seekBar;

	/**
	 * canShare gates the share entry in the context menu; showShare decides whether the share item
	 * stays in the options menu.
	 */
	private boolean canShare = true;
	
	private boolean showShare = false;

	boolean reserved = false;
	
	/**
	 * Added to list positions to turn them into playlist indices in the click and context menu
	 * handlers.
	 */
	private int listOffset;

	/**
	 * Last text given to the status line; saved as StatusText and compared with the no-station
	 * string by the receivers.
	 */
	String statusText;

	TextView timeView;

	/**
	 * When set, updateListAdapter24178 starts entry 0 if the service is idle or busy with another
	 * list, then clears the flag.
	 */
	boolean scrollToPlaying;
	
	CacheManager infoLoader;

	/**
	 * Runs BlinkTask24178 repeatedly while paused; startPositionTimer24178 starts it, and
	 * showTimeView24178 and onDestroy stop it.
	 */
	RepeatingTask positionTimer = new RepeatingTask(
			new BlinkTask24178(this));

	/**
	 * Whether the blinking time text is shown next; BlinkTask24178 flips it on each run.
	 */
	boolean blinkVisible;

	/**
	 * Posted on timeView one second ahead by refreshPlayback24178 while the service plays; onStop
	 * removes it.
	 */
	Runnable positionTicker = new ProgressUpdateTask24178(this);
	
	/**
	 * Display rotation read at the end of onCreate; stays -1 when no display is returned.
	 */
	private int rotation = -1;
	
	/**
	 * Ends the paused blinking and forces the counter visible, since the blink task may have left
	 * it hidden; it does nothing unless both the timer and the time view exist.
	 */
	protected void showTimeView24178() {
		if (positionTimer != null && timeView != null) {
			positionTimer.stop();
			timeView.setVisibility(View.VISIBLE);
		}
	}

	protected void startPositionTimer24178() {
		if (positionTimer != null) {
			positionTimer.start();
		}
	}

	/**
	 * The seek bar is looked up again when missing because onStop sets the field to null.
	 */
	void resetProgress24178() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekBar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeText24178("0:00");
	}

	// True when the cache service holds a local file for the given uri
	boolean isCached24178(String uri) {
		// A null or empty uri or an unbound cache service counts as not cached, without asking the
		// service for a path.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getLocalPath(uri)).exists();
	}
	
	/**
	 * Hands playlist to the service, first pointing its current index at the track the service is
	 * playing. Example: the service plays item X, and X sits at index 5 of the new list, so index
	 * 5 is selected; if X is found neither as an item nor by uri, the lookups give -1 and the old
	 * index stays. Nothing happens when the service or playlist is null.
	 */
	static void applyPlaylist24178(Radio24178 activity, Playlist playlist) {
		if (activity.service != null && playlist != null) {
			Playlist servicePlaylist = activity.service.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// When the service already holds the screen's own playlist object, nothing needs
				// remapping; only the playback state is copied below.
				if (!servicePlaylist.isIdentical(activity.playlist)) {
					// The service plays a different list: return without handing this one over, so
					// its playback is left alone.
					if (!servicePlaylist.isSamePlaylist(playlist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service list's index no longer points at the item being played, so that
					// item is looked up in the new list, first as an item, then by uri.
					if (trackIndex == -1
							|| !AudioItem.isSame(servicePlaylist
									.getItem(trackIndex),
									activity.service.getCurrentItem())) {
						// Playing a different playlist, try to begin
						// playback at playing track
						AudioItem playingItem = activity.service.getCurrentItem();
						trackIndex = -1;
						if (playingItem != null) {
							trackIndex = playlist
									.indexOf(playingItem);
							if (trackIndex == -1) {
								trackIndex = playlist
										.indexOfUri(playingItem.getUri());
							}
						}
					}
					// A -1 from both lookups fails isValidIndex, so the index keeps the value the
					// list already had.
					if (playlist.isValidIndex(trackIndex)) {
						playlist.setCurrentIndex(trackIndex);
					}
				}
				playlist.setPlaybackState(activity.service.getState());
			}
			// Also reached when the service has no playlist yet, which simply installs this one.
			activity.service.setPlaylist(playlist);
			activity.service.refresh();
		}
	}

	/**
	 * Builds share text as "title (artist, album, year)", dropping empty parts and commas, and
	 * appends the uri for remote items; an item without a title uses its uri. Example: title Song,
	 * no artist, album A, year 1999 gives "Song (A, 1999)". The result always goes through the
	 * share_tracks_format string, including for a null item.
	 */
	private String formatItemTitle24178(AudioItem item) {
		String title = "";
		if (item != null) {
			title = item.getTitle();
			if (title != null && title.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean needArtist = artist != null && artist.length() > 0;
				boolean needAlbum = album != null && album.length() > 0;
				boolean needYear = year != null && year.length() > 0;
				if (needArtist || needAlbum || needYear) {
					title += " (";
					if (needArtist) {
						title += artist;
						if (needAlbum) {
							title += ", " + album;
						}
						if (needYear) {
							title += ", " + year;
						}
					} else {
						if (needAlbum) {
							title += album;
							if (needYear) {
								title += ", " + year;
							}
						} else {
							if (needYear) {
								title += year;
							}
						}
					}
					title += ")";
				}
				boolean needUri = item.isRemote();
				if (needUri) {
					if (title.length() > 0) {
						title += " ";
					}
					title += item.getUri();
				}
			} else {
				title = item.getUri();
				if (title == null || title.length() == 0) {
					title = "";
				}
			}
		}
		return getString(R.string.share_tracks_format, title);
	}

	/**
	 * Starts SetRingtoneService with the item, playlist folder and ringtone type only after these
	 * checks pass in order: storage mounted, playlist loaded, index holding an item, item not
	 * remote, and, for ringtoneType 1, telephony present. Each failed check shows its own toast.
	 * getTypeLabel, used by two of those toasts, throws for types other than alarm, notification
	 * or ringtone.
	 */
	private void setRingtone24178(int mediaIndex, int ringtoneType) {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(mediaIndex)) {
					item = playlist.getItem(mediaIndex);
				}
				if (item != null) {
					if (item.getTrackType().isRemote()) {
						Toast
								.makeText(
										this,
										getString(
												R.string.cannot_use_remote_tone,
												getTypeLabel(ringtoneType)),
										Toast.LENGTH_LONG).show();
					} else if (!isTelephonyAvailable() && ringtoneType == 1 ) {
						Toast
							.makeText(
									this, R.string.cannot_use_ringtone_no_telephony,
									Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM",
								item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(intent);
					}
				}
				else {
					Toast.makeText(this, R.string.err_track_not_found,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.err_playlist_not_loaded,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.err_external_storage_cannot_set_ringtone,
							getTypeLabel(ringtoneType)), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON file, passing maxAge as the allowed
	 * file age; onCreate passes 0 instead of one day when restoring a track info dialog. The
	 * outcome arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist24178(long maxAge) {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.action.LOAD", null, this,
				Radio24178_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24178_playlist.json");
		intent.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAge);
		startService(intent);
	}

	/**
	 * Creates the PlaylistAdapter on first use and otherwise swaps its playlist, then restores the
	 * scroll position saved by saveListState, which defaults to the top of the list; a null list
	 * view skips everything.
	 */
	void updateListAdapter24178(ListView lv) {
		if (lv != null) {
			// Set list adapter
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.playlist_entry));
			} else {
				// The cast assumes the only adapter ever set on this list is the PlaylistAdapter
				// created above.
				PlaylistAdapter la = (PlaylistAdapter) getListAdapter();
				if (la != null) {
					la.setPlaylist(playlist);
				}
			}
			SharedPreferences prefs = getPreferences(0);
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// The flag is cleared after one attempt so later adapter updates do not restart
			// playback.
			if (scrollToPlaying && playlist != null && service != null) {
				boolean playing = playlist.isSamePlaylist(service.getPlaylist());
				if (service.isIdle() || (service.isActive() && !playing)) {
					// Start playback at the first list entry
					int position = 0;
					playTrack24178(position);
				}
				scrollToPlaying = false;
			}
		}
	}

	/**
	 * Sets the mode on both the screen's and the service's playlist objects and stores it, so
	 * getPlaylistMode24178 returns it from then on; a null or empty toastText shows nothing.
	 */
	private void setPlaylistMode24178(PlaylistMode mode, String toastText) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist servicePlaylist = null;
		if (service != null) {
			servicePlaylist = service.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences(
				AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast24178(toastText);
		}
	}

	/**
	 * Sets the mode on the service and the screen's playlist and stores its name, which the repeat
	 * button reads to pick the next mode.
	 */
	private void setRepeatMode24178(RepeatMode mode, String toastText) {
		if (service != null) {
			service.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences(
				AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast24178(toastText);
		}
	}

	/**
	 * Reuses one Toast so quick repeated taps replace its text instead of queuing several toasts.
	 */
	private void showToast24178(String toastText) {
		if (toastText != null && toastText.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(toastText);
				toast.show();
			}
		}
	}

	/**
	 * Pause shows only when playing is true and the service holds this screen's playlist; in every
	 * other case play shows. Both buttons are looked up when missing.
	 */
	void updateButtons24178(boolean playing) {
		boolean playingPlaylist = playing && isPlayingPlaylist24178();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play_button);
		}
		if (playButton != null) {
			playButton.setVisibility(playingPlaylist ? View.GONE : View.VISIBLE);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause_button);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(playingPlaylist ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Selects position, hands the playlist to the service with autoplay off, and starts the
	 * service's play action with TRACK_INDEX; if not yet bound it binds with the same intent,
	 * otherwise the screen is refreshed at once. The item is read from the list adapter, so the
	 * adapter must already be set.
	 */
	void playTrack24178(int position) {
		// Select the current track
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		// Fetch the AudioItem at the current position
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null) {
			if (service != null) {
				// Set the current list on the service
				service.setPlaylist(playlist);
				service.refresh();
				service.setAutoPlay(false);
				Intent intent = new Intent(
						service.getPlayAction(), null,
						this, service.getClass());
				intent.putExtra(
						"com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
						position);
				startService(intent);
				// Forget the status view
				statusView = null;
				if (!serviceBound) {
					// Bind to the service
					bindPending = true;
					bindService(intent, audioConnection,
							Context.BIND_AUTO_CREATE);
				} else {
					refreshPlayback24178();
				}
			}
		}
	}

	/**
	 * The time view is looked up when missing; with no such view in the layout the text is
	 * dropped.
	 */
	void setTimeText24178(String text) {
		if (timeView == null) {
			timeView = (TextView)findViewById(R.id.position);
		}
		if (timeView != null) {
			timeView.setText(text);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play starts the playlist's current index (0 without a playlist). shuffle_on_button steps
	 * back and shuffle_off_button steps forward: through the service when it holds this list,
	 * otherwise by moving the local index and redrawing. The shuffle toggle switches SEQUENTIAL to
	 * SHUFFLE and any other mode to SEQUENTIAL.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play_button) {
				if (service != null) {
					service.setPlaylist(playlist);
					service.refresh();
					Intent radioIntent = new Intent(service.getPlayAction(), null, this, service
							.getClass());
					int trackNumber = 0;
					if (playlist != null) {
						trackNumber = playlist.getCurrentIndex();
					}
					radioIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
							trackNumber);
					radioIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(radioIntent);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24178");
				}
			} else if (id == R.id.pause_button) {
				if (service != null) {
					Intent intent = new Intent(service.getPauseAction(), null, this, service.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop_button) {
				if (service != null) {
					Intent intent = new Intent(service.getStopAction(), null, this, service
							.getClass());
					startService(intent);
				}
			} else if (id == R.id.shuffle_on_button) {
				if (isPlayingPlaylist24178()) {
					Intent intent = new Intent(service.getPreviousAction(), null, this,
							service.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter la = (BaseAdapter) getListAdapter();
					if (la != null) {
						la.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.err_playlist_not_loaded,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.shuffle_off_button) {
				if (isPlayingPlaylist24178()) {
					Intent intent = new Intent(service.getNextAction(), null, this,
							service.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter la = (BaseAdapter) getListAdapter();
					if (la != null) {
						la.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.err_playlist_not_loaded,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.shuffle_toggle_button) {
				PlaylistMode mode = getPlaylistMode24178();
				if (mode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode24178(PlaylistMode.SHUFFLE, getString(R.string.toast_shuffle_on));
				} else {
					setPlaylistMode24178(PlaylistMode.SEQUENTIAL,
							getString(R.string.toast_shuffle_off));
				}
			} else if (id == R.id.repeat_button) {
				// The stored name defaults to OFF; valueOf throws if the preference holds a name
				// that is not a RepeatMode.
				RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME,
						Context.MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, toasting each new mode.
				switch (mode) {
				case OFF:
					setRepeatMode24178(RepeatMode.ONE_TRACK, getString(R.string.toast_repeat_one));
					break;
				case ONE_TRACK:
					setRepeatMode24178(RepeatMode.ALL_TRACKS,
							getString(R.string.toast_repeat_all));
					break;
				case ALL_TRACKS:
					setRepeatMode24178(RepeatMode.OFF, getString(R.string.toast_repeat_off));
					break;
				}
			}
		}
	}

	/**
	 * The item id carries the list position set in onCreateContextMenu and the group id chooses
	 * the action; adding listOffset turns the position into a playlist index. An id of -1 or an
	 * unknown group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = true;
		int index = item.getItemId();
		if (index != -1) {
			index += listOffset;
			switch (item.getGroupId()) {
			case ID_CONTEXT_MENU_RINGTONE:
				if (canRingtone) {
					setRingtone24178(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (canNotification) {
					setRingtone24178(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case ID_CONTEXT_MENU_ALARM_SOUND:
				if (canAlarm) {
					setRingtone24178(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case ID_CONTEXT_MENU_SHARE:
				if (canShare) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem current = playlist.getItem(index);
						if (current != null) {
							String title = formatItemTitle24178(current);
							// An empty formatted title falls back to share text built from the app
							// name.
							if (title.length() == 0) {
								title = getString(R.string.share_tracks_format,
										ActionBarHelper.getAppName(this, themeId));
							}
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, title);
						}
						else {
							Toast.makeText(this, R.string.err_track_not_found, Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this, R.string.err_playlist_not_loaded, Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			// Only records the item and opens the progress dialog; onPrepareDialog starts the
			// lookup from pendingItem.
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						item2.getTrackType().isRemote();
						pendingItem = item2;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						// Defer downloading to a service
						if (item2.isDownloadable() && !item2.getTrackType().isRemote()) {
							if (cacheService != null) {
								cacheService.download(item2.getUri(), false, true);
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(intent);
							}
							Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24178");
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						// Defer downloading to a service
						if (item2.isDownloadable() && !item2.getTrackType().isRemote()) {
							if (cacheService != null) {
								cacheService.download(item2.getUri(), false, false);
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
								intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				if (playlist != null && cacheService != null) {
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						cacheService.cancelDownload(item2.getUri());
					}
				}
				break;
			case ID_CONTEXT_MENU_PLAY:
				{
					playTrack24178(index);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24178");
				}
				break;
			case ID_CONTEXT_MENU_STREAM:
				{
					playTrack24178(index);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24178");
				}
				break;
			case ID_CONTEXT_MENU_PAUSE:
				{
					// Pause acts only when the service holds this list and index is its current
					// track; other rows are ignored.
					if (service != null && playlist != null) {
						Playlist servicePlaylist = service.getPlaylist();
						boolean playing = playlist.isSamePlaylist(servicePlaylist);
						boolean pauseItem = playing && playlist.isCurrentIndex(index);
						if (pauseItem) {
							service.refresh();
							service.setAutoPlay(false);
							Intent intent = new Intent(service.getPauseAction(), null, this, service.getClass());
							startService(intent);
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_STOP:
				{
					if (service != null && playlist != null) {
						Playlist servicePlaylist = service.getPlaylist();
						boolean playing = playlist.isSamePlaylist(servicePlaylist);
						boolean stopItem = playing && playlist.isCurrentIndex(index);
						if (stopItem) {
							service.refresh();
							service.setAutoPlay(false);
							Intent intent = new Intent(service.getStopAction(), null, this, service.getClass());
							startService(intent);
						}
					}
				}
				break;
			// For the current track the service rewinds; in both branches the item's cache
			// priority is reset to 0 when the cache service is bound, and the list redraws only if
			// something changed.
			case ID_CONTEXT_MENU_REWIND:
				{
					if (service != null && playlist != null) {
						boolean changed = false;
						Playlist servicePlaylist = service.getPlaylist();
						boolean playing = playlist.isSamePlaylist(servicePlaylist);
						boolean rewindItem = playing && playlist.isCurrentIndex(index);
						if (rewindItem) {
							service.refresh();
							service.setAutoPlay(false);
							service.rewind();
							changed = true;
							if (cacheService != null) {
								cacheService.setPriority(playlist.getUri(index), 0);
							}
						}
						else {
							if (cacheService != null) {
								cacheService.setPriority(playlist.getUri(index), 0);
								changed = true;
							}
							
						}
						if (changed) {
							BaseAdapter la = (BaseAdapter) getListAdapter();
							if (la != null) {
								la.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						// With the cache service bound the file is deleted directly; otherwise an
						// intent starts the service with the DELETE action and the uri.
						if (cacheService != null) {
							cacheService.deleteCachedFile(item2.getUri());
						}
						else {
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Throws IllegalArgumentException for any other type; every caller in this class passes one of
	 * the three RingtoneManager types.
	 */
	private String getTypeLabel(int ringtoneType) {
		String label = null;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.tone_type_alarm);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.tone_type_notification);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.tone_type_ringtone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return label;
	}

	/**
	 * Inflates the header stub, wires the buttons, theme and list, and restores track info and
	 * refresh flags from the bundle. It then gets the playlist: when the manager service is not
	 * running, an expandable list is loaded through it and any other list is built from the
	 * resource arrays and shown at once; when it is running, only the flags are recomputed and the
	 * spinner shown while expanding, the list itself arriving later by broadcast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Inflate viewstub
		ViewStub stub = (ViewStub) findViewById(R.id.viewStub);
		if (stub != null) {
			stub.setLayoutResource(R.layout.custom_header_view);
			stub.setInflatedId(-1);
			View inflatedView = stub.inflate();
			if (inflatedView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView text = (TextView)inflatedView.findViewById(R.id.status_text);
				if (text != null) {
					// If ColorParser rejects the string with IllegalArgumentException, the status
					// text keeps its layout color.
					try {
						int textColor = ColorParser.parseColor("#bebebe");
						text.setTextColor(textColor);
					}	catch(IllegalArgumentException e) {
					}
				}
			}
		}

		// Get button references and set click listener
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

		// Apply theme
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		// Get action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false,
					themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// Get list view
		final ListView lv = getListView();
		
		// Register for context menu
		registerForContextMenu(lv);

		// Get artwork image view
		artworkView = (ImageView) findViewById(R.id.activity_icon);
		if (artworkView != null) {
			Resources r = getResources();
			ImageLoader.loadImage(artworkView, r, R.drawable.list_sounds);
		}
		
		View background = findViewById(R.id.status_bar);
		if (background != null) {
			int bgColor = 0x7F333333;
			background.setBackgroundColor(bgColor);
		}

		boolean reload = false;
		if (savedInstanceState != null) {
			// Initialize flags from bundle data
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			pendingItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			// True when a track info lookup or dialog was open, which makes the load below use a
			// max age of 0.
			reload = pendingItem != null || showingTrackInfo;
			infoTitle = savedInstanceState.getString("TrackInfoTitle");
			infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			infoArtist = savedInstanceState.getString("TrackInfoArtist");
			infoYear = savedInstanceState.getString("TrackInfoYear");
			infoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			infoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText24178(statusText);
			}

			startProgressWhenReady = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
				.getBoolean("NeedRefreshAction");

			expandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		// Cleared on every creation, so no code path in onCreate starts playback through
		// updateListAdapter24178.
		scrollToPlaying = false;
		// Check if running the playlist manager service
		if (!Radio24178_PlaylistManager.isRunning(this)) {
			// Should we have a list of expandable episodes?
			boolean expandedFirst = Playlist.isExpandable(
					this, R.array.def_playback_sources,
					R.array.def_episode_files);
			if (expandedFirst) {
				expandable = true;
			} else {
				expandable = false;
			}
			if (expandable) {
				needRefreshAction = true;
				loadPlaylist24178(reload ? 0
						: MAX_AGE_MILLISECS);
			} else {
				playlist = new PlaylistBuilder(this)
						.setName(
								"Radio24178/radio_playlist_248543_260045_24178")
						.setResources(
								this,
								R.array.def_episode_files,
								R.array.def_titles_res_id,
								R.array.def_descrs_res_id,
								R.array.def_playback_sources)
						.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(
								getPlaylistMode24178()).setRepeatMode(RepeatMode.OFF).setOwner(
								getClass().getName()).build();
				updateListAdapter24178(lv);
			}
		} else {
			// Only a fresh start recomputes the flags; after recreation the values read from the
			// bundle stand.
			if (savedInstanceState == null) {
				expandable = Playlist.isExpandable( 
						this, R.array.def_playback_sources,
						R.array.def_episode_files);
				needRefreshAction = expandable;
			}
			if (Radio24178_PlaylistManager
					.isExpanding(this)) {
				showRefreshing24178();
			}
		}

		// Volume
		setVolumeControlStream(mPlayerType);
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		if (d != null) {
			rotation = d.getRotation();
		}
	}

	/**
	 * The menu is built only for a valid index in a loaded playlist. Each entry's item id is the
	 * raw list position, without listOffset, and onContextItemSelected adds the offset back. The
	 * ringtone entry also needs telephony.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int trackIndex = info.position + listOffset;

		if (playlist != null) {
			if (playlist.isValidIndex(trackIndex)) {

				AudioItem current = playlist.getItem(trackIndex);
				if (current != null) {
					menu.setHeaderTitle(current.getTitle());
					menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.text_mp3_track_info);
				} else {
					menu.setHeaderTitle(R.string.invalid_item);
				}
				if (canRingtone && isTelephonyAvailable()) {
					menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0,
							R.string.text_set_as_ringtone);
				}
				if (canNotification) {
					menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position,
							0, R.string.text_set_as_notification_sound);
				}
				if (canAlarm) {
					menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0,
							R.string.text_set_as_alarm_sound);
				}
				if (canShare) {
					menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0,
							R.string.radio24178_share_text);
				}
			}
		}
	}

	/**
	 * Reports telephony when no TelephonyManager is returned; only PHONE_TYPE_NONE counts as no
	 * telephony.
	 */
	private boolean isTelephonyAvailable() {
		boolean result = true;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			int phoneType = tm.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Builds each dialog the first time its id is shown; content is filled in onPrepareDialog on
	 * every showing. The track info case keeps infoView, which onPrepareDialog and
	 * onSaveInstanceState read.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog result = null;
		switch (id) {
		case DIALOG_ABOUT:
			result = AboutDialog.create2(this);
			break;
		case DIALOG_TRACK_INFO:
			infoView = LayoutInflater.from(this).inflate(R.layout.radio24178_track_info,
					null);
			result = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(
					infoView).setPositiveButton(android.R.string.ok,
					new DialogOkListener24178(this)).setOnCancelListener(
					new DialogCancelListener24178(this)).create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			result = new ProgressDialog(this);
			ProgressDialog pd = (ProgressDialog)result;
			pd.setMessage(getString(R.string.txt_fetching_track_info));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new CancelTaskListener24178(this));
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	/**
	 * The share item stays only when showShare is set, and the refresh item only when
	 * needRefreshAction is set; a spinner requested before the menu existed is shown now that
	 * refreshItem is known.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.playlist_menu, menu);
		if (showShare) {
			MenuItem item = menu.findItem(R.id.share_menu_item);
			if (item != null) {
				ShareActionProvider provider = (ShareActionProvider) item
						.getActionProvider();
				if (provider != null) {
					provider.a("share_history.xml");
					provider.a(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share_menu_item);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.menu_refresh);
			if (startProgressWhenReady) {
				showRefreshing24178();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.menu_refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels the track info task, drops the service reference, stops the blink timer and clears
	 * the artwork drawables so they can be freed.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService svc = service;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingItem = null;
		service = null;
		if (positionTimer != null) {
			positionTimer.stop();
		}
		// Release resources explicitly
		if (artworkView != null) {
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}

	/**
	 * Plays the tapped row, shifted by listOffset; a negative index is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			playTrack24178(trackIndex);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24178");
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * A false result hands the item on to ActionBarHelper and then to the superclass; the playlist
	 * and shuffle entries set the mode and still fall through that way. The repeat entries need a
	 * loaded playlist.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_playlist:
			setPlaylistMode24178(PlaylistMode.SEQUENTIAL, null);
			result = false;
			break;
		case R.id.menu_shuffle:
			setPlaylistMode24178(PlaylistMode.SHUFFLE, null);
			result = false;
			break;
		case R.id.menu_repeat_off:
			if (playlist != null) {
				setRepeatMode24178(RepeatMode.OFF, null);
			} else {
				result = false;
			}
			break;
		case R.id.menu_repeat_one_item:
			if (playlist != null) {
				setRepeatMode24178(RepeatMode.ONE_TRACK, null);
			} else {
				result = false;
			}
			break;
		case R.id.menu_repeat_all:
			if (playlist != null) {
				setRepeatMode24178(RepeatMode.ALL_TRACKS, null);
			} else {
				result = false;
			}
			break;
		case R.id.share_menu_item:
			startActivity(createShareIntent());
			break;
		case R.id.stop_button:
			if (service != null) {
				Intent intent = new Intent(service.getStopAction(), null, this,
						service.getClass());
				startService(intent);
			}
			break;
		case R.id.menu_refresh:
			// The scroll position is saved first so updateListAdapter24178 can restore it after
			// the expansion finishes.
			saveListState();
			expandPlaylist24178();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh",
					"Radio24178");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			break;
		case R.id.menu_interval:
			if (playlist != null) {
				AudioService svc = service;
			}
			Toast.makeText(this, R.string.interval_not_available,
					Toast.LENGTH_LONG).show();
			break;
		default:
			result = false;
			break;
		}
		if (!result) {
			if (!ActionBarHelper.handleMenuItem(this, item)) {
				result = super.onOptionsItemSelected(item);
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * While the service is active the text is the now-playing text in share format, unless empty
	 * or the no-station text, plus the uri of a remote current item. Otherwise it describes the
	 * playlist's current track. An empty result falls back to the app name.
	 */
	private Intent createShareIntent() {
		String title = "";
		if (service != null && service.isActive()) {
			String stationName = service.getNowPlayingText();
			if (stationName != null && stationName.length() > 0 && !stationName.equals(getString(R.string.station_none))) {
				title = getString(R.string.share_tracks_format, stationName);
			}
			AudioItem current = service.getCurrentItem();
			if (current != null) {
				if (current.isRemote()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += current.getUri();
				}
			}
		} else if (playlist != null) {
			int position = playlist.getCurrentIndex();
			if (position != -1) {
				AudioItem current = playlist.getCurrentItem();
				title = formatItemTitle24178(current);
			}
		}
		if (title.length() == 0) {
			title = getString(R.string.share_tracks_format,
					ActionBarHelper.getAppName(this, themeId));
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, title);

		return intent;
	}

	/**
	 * Stores the text even when no status view exists, so it can be saved and compared later.
	 */
	void setStatusText24178(String statusText) {
		this.statusText = statusText;
		if (statusView == null) {
			statusView = (TextView)findViewById(R.id.status_text);
		}
		if (statusView != null) {
			statusView.setText(statusText);
		}
	}

	/**
	 * Saves the list position so updateListAdapter24178 can restore it when the list is shown
	 * again.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		saveListState();
		retainingInstance = false;
	}

	/**
	 * For track info, each optional field shows its label, separator and value when non-empty and
	 * hides all three otherwise; the title falls back to unknown_mp3. For the progress dialog, it
	 * starts the lookup for pendingItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && infoView != null) {
				TextView titleView = (TextView) infoView
						.findViewById(R.id.track_info_title);
				if (titleView != null) {
					if (infoTitle != null && infoTitle.length() > 0) {
						titleView.setText(infoTitle);
					} else {
						titleView.setText(getString(R.string.unknown_mp3));
					}
				}
				View artistLabel = infoView.findViewById(R.id.text_mp3_artist);
				View artistSep = infoView.findViewById(R.id.artist_separator);
				TextView artistView = (TextView) infoView
						.findViewById(R.id.track_info_artist);
				if (infoArtist != null && infoArtist.length() > 0) {
					if (artistLabel != null) {
						artistLabel.setVisibility(View.VISIBLE);
					}
					if (artistSep != null) {
						artistSep.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(infoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistLabel != null) {
						artistLabel.setVisibility(View.GONE);
					}
					if (artistSep != null) {
						artistSep.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
				View albumLabel = infoView.findViewById(R.id.text_mp3_album);
				View albumSep = infoView.findViewById(R.id.album_separator);
				TextView albumView = (TextView) infoView
						.findViewById(R.id.track_info_album);
				if (infoAlbum != null && infoAlbum.length() > 0) {
					if (albumLabel != null) {
						albumLabel.setVisibility(View.VISIBLE);
					}
					if (albumSep != null) {
						albumSep.setVisibility(View.VISIBLE);
					}
					if (albumView != null) {
						albumView.setText(infoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumLabel != null) {
						albumLabel.setVisibility(View.GONE);
					}
					if (albumSep != null) {
						albumSep.setVisibility(View.GONE);
					}
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}
				View yearLabel = infoView
						.findViewById(R.id.text_mp3_publish_year);
				View yearSep = infoView.findViewById(R.id.year_separator);
				TextView yearView = (TextView) infoView
						.findViewById(R.id.track_info_year);
				if (infoYear != null && infoYear.length() > 0) {
					if (yearLabel != null) {
						yearLabel.setVisibility(View.VISIBLE);
					}
					if (yearSep != null) {
						yearSep.setVisibility(View.VISIBLE);
					}
					if (yearView != null) {
						yearView.setText(infoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearLabel != null) {
						yearLabel.setVisibility(View.GONE);
					}
					if (yearSep != null) {
						yearSep.setVisibility(View.GONE);
					}
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}
				View shoutcastLabel = infoView
						.findViewById(R.id.text_mp3_shoutcast);
				View shoutcastSep = infoView
						.findViewById(R.id.shoutcast_separator);
				TextView shoutcastView = (TextView) infoView
						.findViewById(R.id.track_info_shoutcast);
				if (infoShoutcast != null && infoShoutcast.length() > 0) {
					if (shoutcastLabel != null) {
						shoutcastLabel.setVisibility(View.VISIBLE);
					}
					if (shoutcastSep != null) {
						shoutcastSep.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null) {
						shoutcastView.setText(infoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastLabel != null) {
						shoutcastLabel.setVisibility(View.GONE);
					}
					if (shoutcastSep != null) {
						shoutcastSep.setVisibility(View.GONE);
					}
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}
				View descrLabel = infoView
						.findViewById(R.id.text_mp3_description);
				View descrSep = infoView.findViewById(R.id.description_separator);
				TextView descrView = (TextView) infoView
						.findViewById(R.id.track_info_description);
				if (infoDescription != null && infoDescription.length() > 0) {
					if (descrLabel != null) {
						descrLabel.setVisibility(View.VISIBLE);
					}
					if (descrSep != null) {
						descrSep.setVisibility(View.VISIBLE);
					}
					if (descrView != null) {
						descrView.setText(infoDescription);
						descrView.setVisibility(View.VISIBLE);

						ScrollView svInfo = (ScrollView) infoView
								.findViewById(R.id.scrollViewInfo);
						// Posted to the scroll view's queue so the scroll runs after the current
						// setup rather than during it.
						if (svInfo != null) {
							svInfo
									.post(new ScrollToPositionTask24178(
											this, svInfo));
						}
					}
				} else {
					if (descrLabel != null) {
						descrLabel.setVisibility(View.GONE);
					}
					if (descrSep != null) {
						descrSep.setVisibility(View.GONE);
					}
					if (descrView != null) {
						descrView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Remote items use ArtworkTask, asset items use AssetMediaMetadataTask on a descriptor
			// opened under the playlist folder, and other items use RemoteInfoTask; trackInfoTask
			// holds whichever runs so it can be cancelled.
			AudioItem item = pendingItem;
			if (item != null) {
				pendingItem = item;
				if (item.getTrackType().isRemote()) {
					ShowTrackInfoCallback24178 callback = new ShowTrackInfoCallback24178(this, item);
					ArtworkTask task = new ArtworkTask(callback);
					trackInfoTask = task;
					task.execute(new String[] {item.getUri()});
				} else {
					ShowTrackInfoCallback24178B callback = new ShowTrackInfoCallback24178B(this, item);
					if (item.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
						trackInfoTask = task;
						try {
							String itemUri = item.getUri();
							String audioFolder = playlist != null ? playlist.getFolder() : null;
							if (audioFolder != null && !"".equals(audioFolder)) {
								// Example: folder audio and uri a.mp3 open audio/a.mp3; a null or
								// empty folder opens the uri as it is.
								itemUri = audioFolder + "/" + itemUri;
							}
							AssetFileDescriptor fd = getAssets().openFd(itemUri);
							task.execute(new AssetFileDescriptor[] {fd});
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new ShowTrackErrorTask24178(this, item));
							}
						}
					} else {
						RemoteInfoTask rit = new RemoteInfoTask(callback);
						trackInfoTask = rit;
						rit.execute(new String[] {item.getUri()});
					}
				}
			} else {
				// No item to look up, for example after recreation without a saved item: a load
				// error toast is posted and the event recorded.
				if (handler != null) {
					handler.post(new ShowLoadErrorToastTask24178(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
			AboutDialog.updateAdsVisibility(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only expandable lists react: status EXPANDED starts a new expansion and SAVED reloads the
	 * saved file; other statuses change nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (expandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio24178_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist24178();
			} else if (status == PlaylistStatus.SAVED) {
				// Load playlist
				loadPlaylist24178(MAX_AGE_MILLISECS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Kept until onResume, when the list view can apply it.
		listState = savedInstanceState.getParcelable(LIST_STATE);
}

	/**
	 * The scroll state is applied once and then cleared, so later resumes keep the user's current
	 * position.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Keys match those read in onCreate; the dialog scroll offset is written only while the track
	 * info dialog shows and infoView exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && infoView != null) {
			View scrollView = infoView.findViewById(R.id.scrollViewInfo);
			if (scrollView != null) {
				infoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", infoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", infoTitle);
		outState.putString("TrackInfoAlbum", infoAlbum);
		outState.putString("TrackInfoArtist", infoArtist);
		outState.putString("TrackInfoYear", infoYear);
		outState.putString("TrackInfoShoutcast", infoShoutcast);
		outState.putString("TrackInfoDescription", infoDescription);

		outState.putBoolean("StartProgressWhenActionReady",
				startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", expandable);
		outState.putString("StatusText", statusText);

	}

	/**
	 * Binds AudioService and AudioCacheService unless already bound or pending, registers the
	 * three receivers that onStop unregisters, and refreshes the playback display.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(
				getSupportActionBar(), themeId);
		streamType = PodcastPreferences.getPlaybackSource(this);

		// Bind to the service
		if (!serviceBound && !bindPending) {
			// Bind to the service
			bindPending = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// pendingBind marks the cache binding; cacheBindPending records the call so onStop unbinds
		// even if the connection has not completed.
		if (!pendingBind) {
			cacheBindPending = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio24178$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio24178$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter
					.addAction("com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter
					.addAction("com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter
					.addAction("com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio24178$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}
		refreshPlayback24178();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Saves an expandable list unless the manager is busy, cancels the expand task, unbinds both
	 * services when bound or pending, unregisters the receivers, drops cached views and stops the
	 * pending position refresh and spinner.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (expandable
				&& !Radio24178_PlaylistManager.isBusy(this)) {
			savePlaylist24178();
		}
		if (expandTask != null) {
			expandTask.cancel(true);
			expandTask = null;
		}
		if (serviceBound || bindPending) {
			unbindService(audioConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (pendingBind || cacheBindPending) {
			unbindService(cacheConnection);
			pendingBind = false;
			cacheBindPending = false;
		}
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		statusView = null;
		seekBar = null;
		if (timeView != null) {
			timeView.removeCallbacks(positionTicker);
		}
		hideRefreshing24178();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService svc = service;
	}

	/**
	 * Without the refresh item the request is remembered and carried out by onCreateOptionsMenu.
	 */
	private void showRefreshing24178() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * Also clears a request still waiting for the menu, so a late onCreateOptionsMenu does not
	 * show the spinner.
	 */
	void hideRefreshing24178() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Acts only when the service holds this list. An active service sets the status text when the
	 * view has not been looked up, shows its position, with -1 shown as 0:00, and schedules
	 * positionTicker one second later while playing; an idle one just resets the counter.
	 */
	void refreshPlayback24178() {
		if (service != null && isPlayingPlaylist24178()) {
			if (service.isActive()) {
				if (statusView == null) {
					setStatusText24178(service.getNowPlayingText());
				}
				int position = service.getPosition();
				if (position != -1) {
					setTimeText24178(TimeFormatter.format(position));
				} else {
					setTimeText24178("0:00");
				}
				if (service.isPlaying() && timeView != null) {
					timeView.postDelayed(positionTicker, 1000L);
				}
			} else {
				setTimeText24178("0:00");
			}
			updateButtons24178(service.isPlaying());
		}
	}

	void savePlaylist24178() {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.action.SAVE", null, this,
				Radio24178_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24178_playlist.json");
		// The playlist reaches the manager through its static setter, not the intent, so it must
		// be set before startService.
		Radio24178_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Hands the manager a list built with only name, modes and owner, plus the resource array ids
	 * to expand from, and asks it to save once done; the results come back through
	 * Radio24178$PlaylistManagerReceiver. A null list shows a toast and redraws the current list.
	 */
	void expandPlaylist24178() {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio24178_PlaylistManager.class);
		Playlist list = new PlaylistBuilder(this).setName(
				"Radio24178/radio_playlist_248543_260045_24178").setExpandMode(
				ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode24178()).setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName()).build();
		if (list != null) {
			Radio24178_PlaylistManager.setPlaylist(list);
			intent
					.putExtra(
							"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
							R.array.def_episode_files);
			intent
					.putExtra(
							"com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
							R.array.def_titles_res_id);
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.def_descrs_res_id);
			intent.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.def_playback_sources);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio24178_playlist.json");
			intent
					.putExtra(
							"com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
							true);
			startService(intent);
			showRefreshing24178();
		} else {
			Toast.makeText(this, R.string.download_err_cannot_expand,
					Toast.LENGTH_LONG).show();
			updateListAdapter24178(getListView());
		}
	}

	/**
	 * The stored preference wins; without one the screen's playlist, then the service, then
	 * SEQUENTIAL decide. valueOf throws if the stored name is not a PlaylistMode.
	 */
	PlaylistMode getPlaylistMode24178() {
		String storedMode = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE)
				.getString(PLAYLIST_MODE, null);
		PlaylistMode mode = storedMode != null ? PlaylistMode.valueOf(storedMode) : null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else if (service != null) {
				mode = service.getPlaylistMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its top offset so setSelectionFromTop can restore the exact
	 * scroll; with no rows the offset is 0. The player state and current track are stored when a
	 * playlist exists.
	 */
	private void saveListState() {
		int listIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int listTop = view == null ? 0 : view.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist
							.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when both are present and the service holds the same playlist as this screen; the
	 * receivers and button logic depend on it.
	 */
	boolean isPlayingPlaylist24178() {
		return service != null && playlist != null
				&& playlist.isSamePlaylist(service.getPlaylist());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through refreshPlayback24178.
	 */
	static void access$3700() {
	}

	/**
	 * The repeat mode the service is given; this station starts its playlists with repeat off.
	 */
	static RepeatMode access$4400() {
		return RepeatMode.OFF;
	}

	/**
	 * After this, each cacheService branch here either skips its action or starts
	 * AudioCacheService by intent instead.
	 */
	static void access$7100(Radio24178 radio) {
		radio.cacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void access$4200(Radio24178 radio) {
		radio.trackInfoTask = null;
		radio.pendingItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void access$4600(Radio24178 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void access$5000(Radio24178 radio) {
		radio.infoScrollY = 0;
	}
}
