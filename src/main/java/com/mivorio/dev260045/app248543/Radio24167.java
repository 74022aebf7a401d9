/*
 * Drives a list screen that plays a radio playlist through a bound AudioService. In onStart it
 * binds AudioService and AudioCacheService and registers three receivers, which onStop undoes;
 * playback commands go out as startService intents built from the service's action strings, and
 * the service's broadcasts come back through Radio24167$AudioServiceReceiver. The playlist is
 * either built straight from resource arrays or obtained from the Radio24167_PlaylistManager
 * service with LOAD, EXPAND and SAVE intents, whose answers reach
 * Radio24167$PlaylistManagerReceiver and are read from the manager's static holder. Shared state
 * lives in package-visible fields such as playlist, audioService, statusText and seekBar, which
 * the receivers read and change.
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

public class Radio24167 extends SherlockListActivity implements
		View.OnClickListener {
	
	/**
	 * Category name passed to Analytics for events and for the session started in onStart.
	 */
	private static final String ACTIVITY_TYPE =
			"Radio" ;

	/**
	 * Private preferences file holding PLAYLIST_MODE and REPEAT_MODE as enum constant names, which
	 * getPlaylistMode and the repeat button read back with valueOf.
	 */
	public static final String AUDIO_PREFS_NAME =
			"com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME =
			"com.mivorio.dev260045.app248543.SoundBoardActivity";
	private static final String PLAYLIST = "PLAYLIST";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	private static final String INITIAL_COUNTER_STRING = "0:00";
	private static final String TAG = "AudioActivity";
	private static final String LIST_STATE = "listState";

	/**
	 * Context menu entries use these as group ids and the list row position as item id;
	 * onContextItemSelected switches on the group id and reads the position back from the item id.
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
	 * Ids passed to showDialog and handled in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	private static final int EPISODE_ACTIVITY_RESULT = 1;

	/**
	 * Audio stream tied to the volume keys in onCreate and sent as the PLAYER_TYPE extra on the
	 * play and start intents.
	 */
	private static final int mPlayerType = AudioManager.STREAM_MUSIC;
	private PlaybackSource playerType = PlaybackSource.STREAM;
	private static ThemeHelper themeHelper =
			new ThemeHelper();

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, sent to the playlist manager as the maximum age when
	 * the saved playlist is loaded.
	 */
	static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000; // 24 hours
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

	// Internal state variables
	private static boolean playlistEnabled = true;
	private Toast statusToast = null;
	/**
	 * Added to list row positions to turn them into playlist indices in the click and context menu
	 * handlers.
	 */
	private int listOffset;
	/**
	 * Last text given to setStatusText; the receivers compare it with R.string.playing, and it is
	 * saved and restored with the instance state.
	 */
	String statusText;
	/**
	 * onStart binds only when both serviceConnected and serviceBinding are false, and onStop
	 * unbinds when either is true, then clears both.
	 */
	boolean serviceConnected = false;
	private boolean serviceBinding = false;
	private boolean cacheBinding = false;
	/**
	 * Scroll offset of the track info dialog, read from its scroll view in onSaveInstanceState and
	 * restored in onCreate.
	 */
	int trackInfoScrollY;
	private boolean playlistExpandable;
	/**
	 * While true, onPrepareDialog fills the track info dialog; saved and restored under the
	 * ShowingTrackInfo key.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose track info is being looked up; saved under GettingTrackInfo, and cleared by
	 * resetTrackInfoTask, onDestroy and a failed asset open.
	 */
	AudioItem pendingInfoItem;
	/**
	 * The running track info lookup task, cancelled in onDestroy.
	 */
	Cancellable infoLoader;
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean hasShareAction = false;
	boolean trackInfoRequested = false;
	/**
	 * When set, the next updateListAdapter may start track 0 and then clears it; onCreate resets
	 * it to false.
	 */
	boolean refreshPending;
	/**
	 * True while the progress wheel is wanted but refreshMenuItem does not exist yet;
	 * onCreateOptionsMenu replays it, and it is saved as StartProgressWhenActionReady.
	 */
	private boolean refreshProgressShown;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; set for expandable playlists and
	 * restored from the instance state.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	/**
	 * Held between onRestoreInstanceState and onResume, which applies it to the list and drops it.
	 */
	private Parcelable listState;
	private View trackInfoView;
	private boolean retainingConfig;

	/**
	 * -1 until onCreate reads the display's rotation.
	 */
	private int lastRotation = -1;

	/**
	 * The same connection object is passed to bindService and later to unbindService.
	 */
	private ServiceConnection audioServiceConnection =
			new Radio24167ServiceConnection(this);

	private ServiceConnection cacheServiceConnection =
			new Radio24167CacheConnection(this);

	// UI
	SeekBar seekBar;
    TextView counterView;

    private TextView statusView;
	private ImageView artView;

	// Playback control
	Playlist playlist;
	/**
	 * Started for the paused state and stopped by showCounter and onDestroy.
	 */
	RepeatingTask progressTicker 
			= new RepeatingTask(new Radio24167BlinkRunnable(this));
	/**
	 * Posted on counterView one second later by updatePlaybackUi while playing, and removed from
	 * it in onStop.
	 */
	Runnable progressUpdater = new Radio24167ProgressRunnable(this);
	
	/**
	 * Created and registered in onStart only when null, then unregistered and set back to null in
	 * onStop.
	 */
	private Radio24167$AudioServiceReceiver audioServiceReceiver;
	private Radio24167$SetRingtoneReceiver setRingtoneReceiver;
	private Radio24167$PlaylistManagerReceiver playlistManagerReceiver;
	private final Handler handler = new Handler();

	// Services
	AudioService audioService;
	/**
	 * Gates binding to AudioCacheService in onStart; onStop clears it after unbinding.
	 */
	boolean serviceBoundFlag;

	/**
	 * -1 means not chosen yet; onCreate fills it in once from ActionBarHelper.getThemeId.
	 */
	int ringtoneTypeIndex = -1;

	// UI
    private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;

	/**
	 * Cancelled and cleared in onStop.
	 */
	private Cancellable infoTask;
	/**
	 * May be null; the download and delete context menu actions then send an intent to
	 * AudioCacheService instead of calling it.
	 */
	AudioCacheService audioCacheService;
	RefreshAudioCacheTask24167 refreshTask;
    
	/**
	 * Creates a PlaylistAdapter the first time and afterwards only swaps its playlist, then
	 * restores the scroll position written by saveListPosition. Without a list view nothing
	 * happens, and refreshPending is left set.
	 */
	void updateListAdapter(ListView list) {
		if (list == null) {
			return;
		}
		
		if (getListAdapter() == null) {
			PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.item_radio24167);
			setListAdapter(adapter);
		} else {
			PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
			if (playlistAdapter != null) {
				playlistAdapter.setPlaylist(playlist);
			}
		}
		
		// Restore scroll position
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			// Defaults of 0 put the first row at the top when no position was saved.
			int index = prefs.getInt("listIndex", 0);
			int top = prefs.getInt("listTop", 0);
			getListView().setSelectionFromTop(index, top);
		}

		// Start the first track if the service asks for it
		if (refreshPending == true && playlist != null && audioService != null) {
			boolean samePlaylist = playlist
					.isSamePlaylist(audioService.getPlaylist());

			// && binds tighter than ||, so track 0 plays when the service is idle, or when it is
			// active on a different playlist; a service active on this same playlist is left
			// alone. refreshPending is cleared in both cases.
			if (audioService.isIdle() == true
					|| audioService.isActive() == true && !samePlaylist) {
				playTrack(0);
			}
			refreshPending = false;
		}
	}

	/**
	 * True only when the cache service is bound, the uri is non-empty and the service's local path
	 * for that uri exists as a file.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}
    
	/**
	 * Asks the playlist manager service to read the saved playlist file;
	 * Radio24167$PlaylistManagerReceiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED
	 * answers.
	 */
	private void loadPlaylist(long maxAgeMillisecs) {
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.action.LOAD",
				null, this, Radio24167_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24167_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillisecs);
		startService(intent);
	}

	/**
	 * Sets playlist shuffle mode.
	 * 
	 * @param mode New play mode
	 * @param message Message to display. Pass null or empty string to display no message.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		
		// Set mode in playlist and service playlist.
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		
		// The service may hold its own Playlist object, so its copy gets the mode as well.
		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}

		// Remember mode for next time
		SharedPreferences prefs = getSharedPreferences(
				AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// Stored as the constant name; getPlaylistMode reads it back only when neither a
				// playlist nor a service is present.
				editor.putString(PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	/**
	 * Sets the mode on the service, on the activity's playlist and in AUDIO_PREFS_NAME. The repeat
	 * button in onClick picks the next mode from the stored preference, so the stored value is
	 * what it cycles. A null or empty message shows no toast.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {

		// Set mode in service, if we have one.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		// Set mode on playlist.
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		
		// Remember mode for next time
		SharedPreferences prefs = getSharedPreferences(
				AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	/**
	 * A single Toast is created on first use and reused, so a new message replaces the text of the
	 * one on screen instead of queueing another.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}
	
	/**
	 * The pause button shows only when isPlaying is true and the service is on this playlist; the
	 * play button shows otherwise, so isPlaying true for another playlist shows play. Both views
	 * are looked up once and kept in their fields.
	 */
	void updateControlButtons(boolean isPlaying) {

		boolean showPause = isPlaying && isPlayingThisPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)
					findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)
					findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
    }
    
	/**
	 * Looks up the counter view on first use and keeps it in counterView; nothing happens if the
	 * layout has no such view.
	 */
	void setCounterText(String newValue) {
		if (counterView == null) {
			counterView = (TextView)
					findViewById(R.id.middletext);
		}
		if (counterView != null) {
			counterView.setText(newValue);
		}
    }
	
	/**
	 * Starts a service to create ringtone, notification, etc., in a background thread.
	 */
	private void startRingtoneService(int position, int type) {
		// Checks run in order: external storage mounted, a loaded playlist, a valid item, not a
		// stream, and for TYPE_RINGTONE a telephony radio. The first failing check shows a toast;
		// otherwise the item, the playlist folder and the type go to SetRingtoneService.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// We can read and write the media
			
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					
					// Episode found; create a ringtone.
					if (item.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.album_art_setting,
								getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else if (!isTelephonyAvailable() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.ringtone_cannot_be_set, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.no_episodes_available, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.episode_list_not_loaded, Toast.LENGTH_LONG).show();
			}

		} else {
		    Toast.makeText(this, getString(R.string.media_not_mounted, getRingtoneTypeName(type)),
		            Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Only the three RingtoneManager types are accepted; any other value throws
	 * IllegalArgumentException, also from the toasts in startRingtoneService that format their
	 * text with it.
	 */
	private String getRingtoneTypeName(int type) {
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.account_ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.account_notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.account_alarm_sound);
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
	}
	
	/**
	 * The text is kept in statusText even when the view cannot be found, so onSaveInstanceState
	 * still saves it.
	 */
	void setStatusText(String newText) {
		statusText = newText;
		if (statusView == null) {
			statusView = (TextView)
					findViewById(R.id.bottomtext);
		}
		if (statusView != null) {
			statusView.setText(newText);
		}
	}

	/**
	 * Builds a playlist without resources that carries the name, modes and owner, places it in
	 * Radio24167_PlaylistManager's static holder, then sends EXPAND with the resource array ids,
	 * the file name and a save flag. The answer comes back as PLAYLIST_EXPANDED or ERROR, and the
	 * refresh progress is shown until then.
	 */
	final void expandPlaylist() {
		
		// Start service to expand playlist.
		Intent intent = new Intent(
				"com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Radio24167_PlaylistManager.class);

        PlaylistBuilder builder = new PlaylistBuilder(this);
        Playlist playlist = builder
                .setName("Radio24167/radio_playlist_248543_260045_24167")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if (playlist != null) {
            Radio24167_PlaylistManager.setPlaylist(playlist);

            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
                    R.array.files);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.radio24167_titles);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.descriptions);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.trackTypes);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
                    "Radio24167_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            
            // Show "refreshing" animation in action bar, if we have one
            showRefreshProgress();
        } else {
        	// When the builder returns null, the existing playlist is shown again in the list.
        	Toast.makeText(this, R.string.unable_to_fetch_show_list, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
        }
	}

	/**
	 * Takes the mode from the activity's playlist, else from the service, else from the stored
	 * preference with SEQUENTIAL as the default. valueOf throws if the stored string is not a
	 * PlaylistMode name.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
				
		if (mode == null) {
			if (playlist != null) {
				// Get value out of existing playlist.
				mode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				// Get mode from service.
				mode = audioService.getPlaylistMode();
			} else {
				// Use the stored mode, or make up a default value.
				SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
				mode = PlaylistMode.valueOf(prefs.getString(PLAYLIST_MODE,
						PlaylistMode.SEQUENTIAL.name()));
			}
			
		}
		return mode;
	}

	/**
	 * Stores the first visible row and that row's top offset in pixels, for example index 12 and
	 * top -40 for a row scrolled 40 pixels above the list edge, so updateListAdapter can pass the
	 * same values to setSelectionFromTop. The player state and current track are stored alongside
	 * when a playlist exists.
	 */
	private void saveListPosition() {
		// Remember list position for next time.
		int index = getListView().getFirstVisiblePosition();
		View currChild = getListView().getChildAt(0);
		int top = (currChild == null) ? 0 : currChild.getTop();
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when both references exist and the service's playlist is the same playlist as this
	 * activity's; the receivers and most UI updates depend on it.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null && playlist
				.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Defaults to true when no TelephonyManager is returned; only PHONE_TYPE_NONE makes it false.
	 */
	private boolean isTelephonyAvailable() {
		boolean result = true;
		TelephonyManager telephonyManager =
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			int phoneType = telephonyManager.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				// No telephony on the device, so we can't set a ringtone.
				result = false;
			}
		}
		return result;
	}

	/**
	 * Without a title the text is the uri, or empty. With a title, the non-empty album, year and
	 * artist follow in that order inside parentheses, joined by ", ", and a remote item adds its
	 * uri. For example, title "News", album "A", no year and artist "C" on a remote item give
	 * "News (A, C)", a space and the uri. The result is formatted through R.string.share_message.
	 */
	private String describeItem(AudioItem episode) {
		String text = "";
		if (episode != null) {
			text = episode.getTitle();
			if (text == null || text.length() <= 0) {
				String uri = episode.getUri();
				if (uri != null && uri.length() > 0) {
					text = episode.getUri();
				} else {
					text = "";
				}
			} else {
				String sponsorName = episode.getAlbum();
				String hostName = episode.getYear();
				String producerName = episode.getArtist();
				boolean hasSponsor = (sponsorName != null && sponsorName.length() > 0);
				boolean hasHost = (hostName != null && hostName.length() > 0);
				boolean hasProducer = (producerName != null && producerName.length() > 0);
				if (hasSponsor || hasHost || hasProducer) {
					text += " (";
					if (hasSponsor) {
						text += sponsorName;
						if (hasHost) {
							text += ", " + hostName;
						}
						if (hasProducer) {
							text += ", " + producerName;
						}
					} else if (hasHost) {
						text += hostName;
						if (hasProducer) {
							text += ", " + producerName;
						}
					} else if (hasProducer) {
						text += producerName;
					}
					text += ")";
				}
				if (episode.isRemote()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += episode.getUri();
				}
			}
		}

		return getString(R.string.share_message, text);
	}

	/**
	 * With an active service the text is its now-playing title, left out when it equals the
	 * default R.string.playing, plus the uri of a remote current item; otherwise the playlist's
	 * current item is described. When both give nothing, a generic message with the app name is
	 * used.
	 */
	private Intent createShareIntent() {
		// Create share intent by first generating message text.
		String message = "";
		if (audioService != null && audioService.isActive()) {
			// Get the currently playing title.
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0) {
				if (!title.equals(getString(R.string.playing))) {
					message = getString(R.string.share_message, title);
				}
			}

			// Get the currently playing episode.
			AudioItem episode = audioService.getCurrentItem();
			if (episode != null && episode.isRemote()) {
				if (message.length() > 0) {
					message += " ";
				}
				message += episode.getUri();
			}
		} else if (playlist != null) {
			int index = playlist.getCurrentIndex();
			// -1 means the playlist has no current item, and the message stays empty.
			if (index != -1) {
				message = describeItem(playlist.getCurrentItem());
			}
		}
		if (message.length() == 0) {
			// No selection, no playing episode; simply create a generic
			// message
			message = getString(R.string.share_message, ActionBarHelper
					.getAppName(this, ringtoneTypeIndex));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		return shareIntent;
	}

	/**
	 * With the refresh item present, the progress wheel replaces its view now; otherwise
	 * refreshProgressShown is set so onCreateOptionsMenu shows the wheel once the item exists.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.progress_wheel);
			refreshProgressShown = false;
		} else {
			// Delayed until the action item exists
			refreshProgressShown = true;
		}
	}
	
	/**
	 * Also clears the pending flag, so a later onCreateOptionsMenu does not bring the wheel back.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshProgressShown = false;
	}

	/**
	 * Does nothing unless the service is playing this playlist. An active service sets the counter
	 * from its position, with "0:00" for -1, and schedules progressUpdater one second later while
	 * playing; an inactive one resets the counter. The buttons then follow isPlaying.
	 */
	final void updatePlaybackUi() {

		if (audioService == null || isPlayingThisPlaylist() == false) {
			return;
		}
		
		if (audioService.isActive() == true) {
			// The status text is rewritten only while statusView is unset, which playTrack and
			// onStop arrange, so a status set in between is not overwritten on every update.
			if (statusView == null) {
				setStatusText(audioService.getNowPlayingText());
			}
			int position = audioService.getPosition();
			if (position != -1) {
				setCounterText(TimeFormatter.format(position));
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}

			if (audioService.isPlaying() == true && counterView != null) {
				counterView.postDelayed(progressUpdater, 1000);
			}
		}
		 else {
			setCounterText(INITIAL_COUNTER_STRING);
		}

		updateControlButtons(audioService.isPlaying());
	}
	
	/**
	 * The playlist must be placed in the manager's static holder before the SAVE intent goes out,
	 * since the intent carries only the file name.
	 */
	final void savePlaylist() {
		// Save the playlist using the playlist manager service.
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.action.SAVE",
				null, this, Radio24167_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24167_playlist.json");
		Radio24167_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}
        
    /**
     * position serves both as playlist index and as adapter position, and getListAdapter must not
     * be null here. The service receives this playlist, is refreshed and has auto play turned off
     * before the play intent with TRACK_INDEX is sent.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioItem episode = (AudioItem) getListAdapter().getItem(position);
        if (episode != null) {
            // Play episode.
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);
                
                Intent intent = new Intent(audioService.getPlayAction(), null,
                        this, audioService.getClass());
                intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
                        position);
                startService(intent);
				// Cleared so the next updatePlaybackUi writes the new now-playing text.
				statusView = null;
                
				// Update the user interface.
				if (serviceConnected == false) {
                    // Service not bound; bind to it.
        			serviceBinding = true;
        			// When not yet connected the activity binds with the same play intent; when
        			// connected it updates the UI right away.
        			bindService(intent,
        					audioServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
					updatePlaybackUi();
				}
			}
        }
    }

	/**
	 * Hands a newly loaded playlist to the audio service, keeping the service's
	 * current track selected when it is playing the same playlist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			// When the service has no playlist yet, newPlaylist is handed over without copying any
			// index or state.
			if (servicePlaylist != null) {
				Playlist.prepare();
				// Compares with the playlist field, which the playlist manager receiver has
				// already set to newPlaylist, so a service already holding that exact object skips
				// the index search.
				if (!servicePlaylist.isIdentical(playlist)) {
					// A service on a different playlist is left untouched: the method returns
					// before setPlaylist.
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The service's current index is used only if it points at the item the
					// service is playing; otherwise that item is searched in the new list, first
					// as an item, then by uri. For example, if the playing item sits at 3 in the
					// service's list and at 5 in the new one, the new playlist's current index
					// becomes 5.
					if (index == -1
							|| !AudioItem.isSame(servicePlaylist.getItem(index),
									audioService.getCurrentItem())) {
						// Search the new list for the episode the service is playing.
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An item not found leaves index at -1, and the new playlist's current index
					// stays as it was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The service's playback state is copied whenever the service has a playlist,
				// including when it already holds this exact object.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Stops the ticker started for the paused state and makes the counter visible; if either
	 * object is missing nothing changes.
	 */
	void showCounter() {
		if (progressTicker != null && counterView != null) {
			progressTicker.stop();
			counterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the seek bar up again when onStop has dropped it, then resets it and the counter to
	 * zero.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCounterText(INITIAL_COUNTER_STRING);
	}

	void startProgressTicker() {
		if (progressTicker != null) {
			progressTicker.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
    public void onBackPressed() {
		ActivityLifecycleHelper
				.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play hands this playlist to the service and sends a play intent for the current index, or 0
	 * without a playlist. Previous and next go to the service only when it is playing this
	 * playlist; otherwise only the local selection moves and the list is redrawn.
	 */
	@Override
	public void onClick(View v) {
        
    	if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					
					Intent intent = new Intent(audioService.getPlayAction(), null,
							this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
                    		(playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
                    startService(intent);

					Analytics.trackEvent(
							ACTIVITY_TYPE, "Play",
							"Radio24167");
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
				}
			} else if (id == R.id.previous) {
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null,
                            this, audioService.getClass());
                    startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.episode_list_not_loaded,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass());
                    startService(intent);
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.episode_list_not_loaded,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.playlist_mode) {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.shuffle_off));
				}
			} else if (id == R.id.repeat_mode) {
				// The next mode cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from
				// the value stored in preferences, with OFF when nothing is stored.
				switch (RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
						.getString(REPEAT_MODE, RepeatMode.OFF.name()))) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_one));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all));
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
	 * The item id holds the row position given in onCreateContextMenu, with -1 meaning no
	 * position; listOffset turns it into a playlist index, and the group id selects the action.
	 * Unknown groups and a -1 id go to the superclass.
	 */
	@Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	boolean result = false;
        int position = item.getItemId();
        if (position != -1) {
        	
        	position += listOffset;
        	result = true;
        	switch (item.getGroupId()) {
        	case ID_CONTEXT_MENU_STREAM:
				playTrack(position);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24167");
				break;
        	case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
        		if (playlist != null) {
        			AudioItem item2 = playlist.getItem(position);
        			// Streams and non-downloadable items are skipped. Otherwise the bound cache
        			// service queues the download, or an AudioCache DOWNLOAD intent starts the
        			// service, with AUTOPLAY true here and false in the plain download case.
        			if (item2 != null && item2.isDownloadable()) {
        				// Episode found; download it.
        				if (item2.getTrackType().isStream() == false) {
        					if (audioCacheService != null) {

        						// Download service already running; queue
								// the episode for download.
								audioCacheService.download(item2.getUri(), false,
										true);
        					} else {
        						Intent intent = new Intent(
												"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
												null,
												getApplicationContext(),
												AudioCacheService.class);
        						intent.putExtra(
												"com.mivorio.dev260045.app248543.extra.FROM_URI",
												item2.getUri());
        						intent.putExtra(
												"com.mivorio.dev260045.app248543.extra.AUTOPLAY",
												true);
        						startService(intent);
        					}
							Analytics.trackEvent(
									ACTIVITY_TYPE, "Play",
									"Radio24167");
        				}
        			}
        		}
        		break;
        		
			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem item2 = playlist
							.getItem(position);
					if (item2 != null && item2.isDownloadable()) {
						// Episode found; download it.
						if (item2.getTrackType().isStream() == false) {
							if (audioCacheService != null) {
								audioCacheService.download(item2.getUri(),
										false, false);
							} else {
        						Intent intent = new Intent(
												"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
												null, getApplicationContext(),
												AudioCacheService.class);
								intent.putExtra(
												"com.mivorio.dev260045.app248543.extra.FROM_URI",
												item2.getUri());
        						intent.putExtra(
												"com.mivorio.dev260045.app248543.extra.AUTOPLAY",
												false);
								startService(intent);
        					}
        				}
        			}
        		}
				break;
				
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				if (playlist != null) {
					// Cancelling needs the bound cache service; without one nothing happens.
					if (audioCacheService != null) {
						AudioItem item2 = playlist
								.getItem(position);
						if (item2 != null) {
							audioCacheService
									.cancelDownload(item2.getUri());
						}
					}
				}
				break;
				
        	case ID_CONTEXT_MENU_REWIND:
        		boolean update = false;
    			// The service is rewound only when it holds this playlist and this row is its
    			// current track. The cache priority for the row's uri is reset to 0 whenever the
    			// cache service is bound, and either step redraws the list.
    			if (audioService != null && playlist != null) {
        			boolean currentTrack = playlist.isSamePlaylist(audioService
    						.getPlaylist())
        					&& playlist.isCurrentIndex(position);
        			boolean rewound = false;
        			if (currentTrack) {
        				audioService.refresh();
        				audioService.setAutoPlay(false);
        				audioService.rewind();
        				rewound = true;
        				
            		} 
        			if (audioCacheService != null) {
						audioCacheService
								.setPriority(playlist.getUri(position), 0);
        				rewound = true;
        			}
        			if (rewound) {
        				update = true;
        			}
        		}
        		
    			if (update == true) {
    				BaseAdapter adapter = (BaseAdapter) getListAdapter();
    				if (adapter != null) {
    					adapter.notifyDataSetChanged();
    				}
    			}
    			break;
    			
        	case ID_CONTEXT_MENU_PLAY:
        		playTrack(position);
        		Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24167");
        		break;
        		
        	case ID_CONTEXT_MENU_STOP:
        		// Stop current playback
        		if (audioService != null && playlist != null) {
        			// Stop and pause act only on the service's current track of this playlist; any
        			// other row is ignored.
        			boolean currentTrack = playlist.isSamePlaylist(audioService
    						.getPlaylist())
        					&& playlist.isCurrentIndex(position);
        			if (currentTrack) {
	        			audioService.refresh();
	        			audioService.setAutoPlay(false);
	        			Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
	    						audioService.getClass());
						startService(stopIntent);
        			}
        		}
        		break;
        		
        	case ID_CONTEXT_MENU_PAUSE:
        		// Pause current playback
        		if (audioService != null && playlist != null) {
        			boolean currentTrack = playlist.isSamePlaylist(audioService
    						.getPlaylist())
        					&& playlist.isCurrentIndex(position);
        			if (currentTrack) {
	        			audioService.refresh();
	        			audioService.setAutoPlay(false);
	        			Intent stopIntent = new Intent(audioService.getPauseAction(), null, this,
	    						audioService.getClass());
						startService(stopIntent);
        			}
        		}
        		break;
        			
        	case ID_CONTEXT_MENU_RINGTONE:
				// Each sound type acts only when its enabled flag is set, matching the entries
				// onCreateContextMenu offers.
				if (ringtoneEnabled == true) {
					startRingtoneService(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
				
        	case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (notificationEnabled == true) {
					startRingtoneService(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
				
        	case ID_CONTEXT_MENU_ALARM_SOUND:
				if (alarmEnabled == true) {
					startRingtoneService(position, RingtoneManager.TYPE_ALARM);
				}
				break;
				
        	case ID_CONTEXT_MENU_SHARE:
        		if (shareEnabled == true) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem episode = playlist.getItem(position);
						if (episode != null) {
							String message = describeItem(episode);
							// An empty description falls back to a generic message with the app
							// name.
							if (message.length() == 0) {
								message = getString(R.string.share_message,
										ActionBarHelper.getAppName(this, ringtoneTypeIndex));
							}
							
							// Send intent to share episode.
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, message);
						} else {
							Toast.makeText(this, R.string.no_episodes_available,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.episode_list_not_loaded,
								Toast.LENGTH_LONG).show();
					}

					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
					
			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem item2 = playlist
							.getItem(position);
					if (item2 != null) {
						if (audioCacheService != null) {
							audioCacheService
									.deleteCachedFile(item2.getUri());
						} else {
							// Without a bound cache service the deletion goes out as a DELETE
							// intent instead.
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.FROM_URI",
									item2.getUri());
									startService(intent);
						}
					}
				}
				break;
				
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem item2 = playlist
							.getItem(position);
					if (item2 != null) {
						item2.getTrackType().isStream();
						// Only the item is remembered here; onPrepareDialog for
						// DIALOG_GETTING_TRACK_INFO starts the lookup.
						pendingInfoItem = item2;
						showDialog(DIALOG_GETTING_TRACK_INFO);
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
     * Sets up the header, buttons, theme and list, restores saved fields, then decides where the
     * playlist comes from. A manager that is already running is left to finish, an expandable
     * playlist is loaded from the saved file, and any other playlist is built directly from
     * resource arrays and shown at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		setContentView(R.layout.main_radio24167);
		ViewStub stub = (ViewStub) findViewById(R.id.media_header_stub);
		if (stub != null) {
			stub.setLayoutResource(R.layout.media_header_audio);
			// -1 equals View.NO_ID, so the inflated header keeps the id from its own layout.
			stub.setInflatedId(-1);
			View stubView = stub.inflate();
			if (stubView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView bottomTextView = (TextView) stubView
						.findViewById(R.id.bottomtext);
				if (bottomTextView != null) {
					try {
						// A color string that cannot be parsed throws IllegalArgumentException,
						// which is caught so the default color stays.
						bottomTextView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Can't modify color
					}
				}
			}
		}
        
        if (playButton == null) {
			playButton = (ImageButton)
					findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
        
        if (pauseButton == null) {
			pauseButton = (ImageButton)
					findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
        
        if (stopButton == null) {
			stopButton = (ImageButton)
					findViewById(R.id.stop);
		}
        if (stopButton != null) {
        	stopButton.setOnClickListener(this);
        }
        
		Analytics.init(this);
        
        if (ringtoneTypeIndex == -1) {
			ringtoneTypeIndex = ActionBarHelper.getThemeId(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, themeHelper.
					getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, ringtoneTypeIndex);
		}
		
		ListView listView = getListView();
		registerForContextMenu(listView);

		artView = (ImageView)
				findViewById(R.id.artwork);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(),
					R.drawable.albumart_248543_260045_24167_retro);
		}
		
		View dividerView = findViewById(R.id.headerDivider);
		if (dividerView != null) {
			dividerView.setBackgroundColor(0x7f333333);
		}

		// Restore state
		boolean restoringTrackInfo;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			pendingInfoItem = (AudioItem)
					savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info counts as being restored when an item was still being looked up or the
			// dialog was showing.
			restoringTrackInfo = pendingInfoItem != null ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState
					.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState
					.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState
					.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState
					.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState
					.getInt("TrackInfoScrollY", 0);
			// A restored status is written straight back to the view.
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}
			refreshProgressShown = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		
		} else {
			restoringTrackInfo = false;
		}
		// Cleared on every creation, so no pending auto play carries over.
		refreshPending = false;

		if (Radio24167_PlaylistManager
				.isRunning(this) == true) {
			// The playlist manager is already working on the playlist.
			if (savedInstanceState == null) {
				// Computed only on a fresh start; after a restart both values come from the saved
				// bundle.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.trackTypes, R.array.files);
			}
			// The progress wheel is requested only while the manager is expanding.
			if (Radio24167_PlaylistManager
					.isExpanding(this) == true) {
				// Show progress animation.
				showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this,
					R.array.trackTypes, R.array.files);
            if (playlistExpandable) {
				// Expandable playlists keep a refresh action, and the load below passes 0 instead
				// of MAX_AGE_MILLISECS while track info is showing or being restored.
				needRefreshAction = true;

                // Load the saved playlist; the manager reports if none is available.
				loadPlaylist((!showingTrackInfo && !restoringTrackInfo) ? MAX_AGE_MILLISECS : 0);
            } else {
                // Build the playlist from the resources.
                PlaylistBuilder builder = new PlaylistBuilder(this);
				playlist = builder
                        .setName("Radio24167/radio_playlist_248543_260045_24167")
						.setResources(
								this,
								R.array.files,
								R.array.radio24167_titles,
								R.array.descriptions,
								R.array.trackTypes)
						.setExpandMode(
								ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
						.setOwner(getClass().getName()).build();
				// The built playlist is shown at once, with no manager broadcast involved.
				updateListAdapter(listView);
			}
		}

		// So we can adjust volume for the correct stream
		setVolumeControlStream(mPlayerType);
		
		ActivityLifecycleHelper.onCreate(this);
		
		AppSetup
				.init(this);
		
		// Remember current rotation
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
    }
   
    /**
     * Entries use the row position as item id without listOffset, while the index check adds it;
     * onContextItemSelected adds it back. Track info needs a non-null item, and the ringtone entry
     * also needs telephony.
     */
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;

		// Add the menu items to the context menu
		if (playlist != null) {
			if (playlist.isValidIndex(position) == true) {
				
				// Context menu for item
				AudioItem item = playlist
						.getItem(position);
				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
					menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position,
							0, R.string.show_track_info);
				} else {
					menu.setHeaderTitle(R.string.unknown_item);
				}

				if (ringtoneEnabled == true && isTelephonyAvailable()) {
					menu.add(ID_CONTEXT_MENU_RINGTONE, info.position,
							0, R.string.set_ringtone);
				}
				if (notificationEnabled == true) {
					menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND,
							info.position, 0, R.string.set_notification_sound);
				}
				if (alarmEnabled == true) {
					menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position,
							0, R.string.set_alarm_sound);
				}
				if (shareEnabled == true) {
					menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0,
							R.string.share_trivia);
				}

			}
		}
	}
    
    /**
     * DIALOG_TRACK_INFO keeps its inflated view in trackInfoView for onPrepareDialog and
     * onSaveInstanceState. DIALOG_GETTING_TRACK_INFO is an indeterminate progress dialog whose
     * cancel listener is a CancelTaskListener24167. Other ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog result = null;
    	switch (id) {
    	case DIALOG_ABOUT:
    		result = AboutDialog.create2(this);
    		break;
    		
    	case DIALOG_TRACK_INFO:
    		 LayoutInflater trackInfoInflater = LayoutInflater.from(this);
             trackInfoView = trackInfoInflater.inflate(R.layout.dialog_trackinfo, null);
             AlertDialog.Builder builder = new AlertDialog.Builder(this)
                     .setTitle(R.string.track_info)
                     .setView(trackInfoView)
                     .setPositiveButton(android.R.string.ok, new ClickDismissListener24167(this))
                     .setOnCancelListener(new CancelDismissListener24167(this));
             result = builder.create();
             break;
             
    	case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog dialog = new ProgressDialog(this);
			result = dialog;
			dialog.setMessage(getString(R.string.getting_track_info));
			dialog.setIndeterminate(true);
			dialog.setOnCancelListener(new CancelTaskListener24167(this));
    		break;
			
    	default:
    		result = super.onCreateDialog(id);
    		break;
    	}
    		
    	return result;
    }
    
    /**
     * The share provider is set up only when hasShareAction is true, else its item is removed. The
     * refresh item stays only when needRefreshAction is set, and a progress wheel asked for
     * earlier is shown on it now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getSupportMenuInflater();
    	menuInflater.inflate(R.menu.main, menu);
    	
    	if (hasShareAction == true) {
			MenuItem shareItem = menu
					.findItem(R.id.share_action_provider);
	    	if (shareItem != null) {
	    		ShareActionProvider shareActionProvider =
	    				(ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
					shareActionProvider.a("share_history.xml");
                    shareActionProvider.a(createShareIntent());
	    		}
	    	}
    	} else {
    		menu.removeItem(R.id.share_action_provider);
    	}
		
		ActionBarHelper.inflateMenu(menuInflater, menu);
        
    	if (needRefreshAction == true) {
			refreshMenuItem = menu.findItem(R.id.menu_refresh);
			if (refreshProgressShown == true) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.menu_refresh);
		}
        
    	return super.onCreateOptionsMenu(menu);
    }
    
	/**
	 * Bindings and receivers are released in onStop; here the info loader is cancelled, the
	 * service reference and pending item are dropped, the ticker is stopped and the artwork
	 * drawables are released.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
				
		super.onDestroy();
		
		AudioService audioServiceLocal = audioService;
		
		// Cancel info loader task, if running
		if (infoLoader != null) {
			infoLoader.cancel(true);
			infoLoader = null;
		}
		pendingInfoItem = null;
		
		// Release the service reference.
		audioService = null;
		if (progressTicker != null) {
			progressTicker.stop();
		}
		
		if (artView != null) {
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	/**
	 * Negative playlist indices are ignored; the superclass is called in every case.
	 */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		int itemPosition = position + listOffset;
		if (itemPosition >= 0) {
			playTrack(itemPosition);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24167");
		}
        super.onListItemClick(l, v, position, id);
    }
    
	/**
	 * Items that leave result false, including shuffle and unshuffle, are still offered to
	 * ActionBarHelper and then to the superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = false;
        
    	switch (item.getItemId()) {
        	
        case R.id.share_action_provider:
        	Intent emailIntent = createShareIntent();
			startActivity(emailIntent);
        	result = true;
        	break;
        
        case R.id.stop:
        	if (audioService != null) {
				Intent intent = new Intent(
						audioService.getStopAction(), null,
						this, audioService.getClass());
				startService(intent);
			}
        	result = true;
        	break;
        	
		case R.id.menu_refresh:
        	// The list position is saved first so updateListAdapter restores it when the expanded
        	// playlist arrives.
        	saveListPosition();
			expandPlaylist();
	        Analytics.trackEvent(ACTIVITY_TYPE,
	        		"Refresh", "Radio24167");
	        Analytics.trackEvent(ACTIVITY_TYPE,
	        		"Refresh", null);

        	result = true;
        	break;
        	
		case R.id.menu_shuffle:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;

		case R.id.menu_unshuffle:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;

		case R.id.menu_repeat_off:
			// The repeat items count as handled only when a playlist is loaded; otherwise they
			// fall through to ActionBarHelper and the superclass.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				result = true;
			}
			break;
			
		case R.id.menu_repeat_one:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				result = true;
			}
			break;
			
		case R.id.menu_repeat_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				result = true;
			}
			break;
			
        case R.id.menu_stop:
        	if (playlist != null) {
        		AudioService serviceLocal = audioService;
        	}
        	Toast.makeText(this, R.string.stop_message, Toast.LENGTH_LONG)
        		.show();
        	result = true;
        	break;

        default:
        	break;
        }
        
        // If it wasn't one of ours, let the action bar helper handle it, then
        // SherlockListActivity.
        result = result  || ActionBarHelper.handleMenuItem(this, item) ||
				super.onOptionsItemSelected(item);
        
        return result;
    }

	/**
	 * Saves the list position each time the activity leaves the foreground and clears
	 * retainingConfig.
	 */
	@Override
    protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		saveListPosition();
		retainingConfig = false;
	}

	/**
	 * For the track info dialog, each field's label, divider and value are shown only when the
	 * stored string is non-empty, with a fallback title. For the lookup dialog, it starts the
	 * loader that matches the item's kind.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			// Fields are filled only while showingTrackInfo is set and the dialog view exists.
			if (showingTrackInfo && trackInfoView != null) {

				// Title
				TextView titleView = (TextView) trackInfoView
						.findViewById(R.id.trackinfo_title);
				if (titleView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(getString(R.string.unknown_track_title));
					}
				}

				// Artist
				View labelView = trackInfoView
						.findViewById(R.id.trackinfo_artist_text);
				View dividerView = trackInfoView
						.findViewById(R.id.trackinfo_artist_divider);
				TextView artistView = (TextView) trackInfoView
						.findViewById(R.id.trackinfo_artist_name);
				// The same visible-or-gone pattern repeats below for album, year, shoutcast and
				// description, reusing these three variables.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}

				// Album
				labelView = trackInfoView.findViewById(R.id.trackinfo_album_text);
				dividerView = trackInfoView.findViewById(R.id.trackinfo_album_divider);
				artistView = (TextView) trackInfoView.findViewById(R.id.trackinfo_album_name);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoAlbum);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}

				// Year
				labelView = trackInfoView.findViewById(R.id.trackinfo_year_text);
				dividerView = trackInfoView.findViewById(R.id.trackinfo_year_divider);
				artistView = (TextView) trackInfoView.findViewById(R.id.trackinfo_year_name);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoYear);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}

				// Shoutcast
				labelView = trackInfoView
						.findViewById(R.id.trackinfo_shoutcast_text);
				dividerView = trackInfoView
						.findViewById(R.id.trackinfo_shoutcast_divider);
				artistView = (TextView) trackInfoView
						.findViewById(R.id.trackinfo_shoutcast_name);
				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoShoutcast);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}

				// Description
				labelView = trackInfoView
						.findViewById(R.id.trackinfo_description_text);
				dividerView = trackInfoView
						.findViewById(R.id.trackinfo_description_divider);
				artistView = (TextView) trackInfoView
						.findViewById(R.id.trackinfo_description_name);
				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (labelView != null) {
						labelView.setVisibility(View.VISIBLE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoDescription);
						artistView.setVisibility(View.VISIBLE);

						final ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.trackinfo_scrollview);
						if (scrollView != null) {
							// Posted rather than run now, so it runs on a later pass of the UI
							// thread after the description text has been set.
							scrollView.post(new ScrollToEndRunnable24167(
									this,
									scrollView));
						}
					}
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.GONE);
					}
					if (dividerView != null) {
						dividerView.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem item = pendingInfoItem;
			if (item != null) {
				// Streams go to ArtworkTask with their uri, assets are opened from the app's
				// assets and read by AssetMediaMetadataTask, and other items go to RemoteInfoTask.
				// The running task is kept in infoLoader so onDestroy can cancel it.
				if (item.getTrackType().isStream()) {
					pendingInfoItem = item;
					Radio24167TrackInfoCallback callback =
							new Radio24167TrackInfoCallback(this, item);

					// Streamed item; get info from its address.
					ArtworkTask task = new ArtworkTask(callback);
					infoLoader = task;
					task
							.execute(item.getUri());
				} else {
					pendingInfoItem = item;
					TrackInfoCallback24167 callback =
							new TrackInfoCallback24167(this,
									item);

					if (item.isAsset()) {
						// Episode in assets; get info directly.
						AssetMediaMetadataTask task =
								new AssetMediaMetadataTask(callback);
						infoLoader = task;
						try {
							String filePathName = item.getUri();
							String assetFilePathName =
									(playlist != null) ? playlist.getFolder() : null;
							// A non-empty playlist folder is prefixed, so folder "audio" and uri
							// "a.mp3" give "audio/a.mp3".
							if (assetFilePathName != null && !"".equals(assetFilePathName)) {
								filePathName = assetFilePathName + "/" + filePathName;
							}
							AssetFileDescriptor fd = getAssets().openFd(filePathName);
							task.execute(fd);
						} catch (IOException e) {
							// An asset that cannot be opened clears the lookup state and posts the
							// error runnable instead of starting the task.
							e.printStackTrace();
							infoLoader = null;
							pendingInfoItem = null;
							
							if (handler != null) {
								handler.post
										(new TrackInfoErrorRunnable24167(
												this,	item));
							}
						}

					} else {
						RemoteInfoTask task =
								new RemoteInfoTask(callback);
						infoLoader = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// Error; toast message
				if (handler != null) {
					// A missing item posts an error toast and records an analytics event.
					handler.post(new ErrorToastRunnable24167(this));
				}
				Analytics.trackEvent("Radio",
						"Show Track Info", "Error (AudioItem null)");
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
	 * For expandable playlists the manager's status decides what happens when the activity comes
	 * back: EXPANDED expands again, SAVED reloads with MAX_AGE_MILLISECS, and other states do
	 * nothing.
	 */
	@Override
    protected void onRestart() {
    	super.onRestart();
    	if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio24167_PlaylistManager.getStatus
					(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
    	}
    }
    
	/**
	 * The list state is only kept here; onResume applies it once the list exists and then drops
	 * it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restore list state
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}
    
	@Override
    protected void onResume() {
    	super.onResume();
		
		// restore list state
		if (listState != null) {
			// Applied once and then dropped, so a later onResume keeps the current scroll
			// position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		ActivityLifecycleHelper.onResume(this);
	}
    
	/**
	 * Set while a configuration change keeps the instance; onPause clears it.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	/**
	 * The keys written here must match those read in onCreate; the dialog's scroll offset is saved
	 * only while the track info dialog is showing.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Save list state
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE, listState);
		
    	// Item whose track info is being fetched
		if (pendingInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo",
					pendingInfoItem);
		}

		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			// Save scroll position of the track info dialog.
			View scrollView = trackInfoView.findViewById(R.id.trackinfo_scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		
		savedInstanceState.putBoolean("StartProgressWhenActionReady",
				refreshProgressShown);
		savedInstanceState.putBoolean("NeedRefreshAction",
				needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable",
				playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}
    
	/**
	 * Binds the audio service with a START intent unless it is already connected or binding, binds
	 * the cache service unless serviceBoundFlag is set, and registers each receiver only if it is
	 * not registered yet. It then refreshes the playback UI. onStop releases the bindings and
	 * receivers.
	 */
	@Override
    protected void onStart() {
    	super.onStart();
		
		ActivityLifecycleHelper.onStart(this);
    
		ActionBar actionBar = getSupportActionBar();
		ActionBarHelper.updateTheme(actionBar, ringtoneTypeIndex);
		
		// Get user's preferred source for playback
		playerType = PodcastPreferences.getPlaybackSource(this);

		// Connect to the audio service.
		if (serviceConnected == false && serviceBinding == false) {
			serviceBinding = true;
			Intent intent = new Intent(
					"com.mivorio.dev260045.app248543.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (!serviceBoundFlag) {
			cacheBinding = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter
					.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter
					.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio24167$AudioServiceReceiver(this) ;
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio24167$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction(
					"com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction(
					"com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction(
					"com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter
					.addAction("com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24167$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		updatePlaybackUi();
		
		Analytics.startSession(this, ACTIVITY_TYPE);
    }
	
	/**
	 * The expandable playlist is saved unless the manager is already saving. Each receiver is
	 * unregistered and set to null so onStart registers a fresh one.
	 */
	@Override
    protected void onStop() {
    	super.onStop();

    	if (playlistExpandable && !Radio24167_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}

		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		
    	// Unbinding is done while connected or still binding, since unbindService throws for a
    	// connection that was never bound.
    	if (serviceConnected == true || serviceBinding == true) {
    		// Unbind from audio service.
    		unbindService(audioServiceConnection);
    		serviceConnected = false;
    		serviceBinding = false;
    	}
    	if (serviceBoundFlag || cacheBinding) {
    		unbindService(cacheServiceConnection);
    		serviceBoundFlag = false;
    		cacheBinding = false;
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
		
		// The cached views are dropped so the next use looks them up again, and progressUpdater is
		// removed from counterView so no update runs while stopped.
		statusView = null;
		
		seekBar = null;
		if (counterView != null) {
			counterView.removeCallbacks(progressUpdater);
		}
		
		hideRefreshProgress();

		ActivityLifecycleHelper.onStop(this);
		
		Analytics.endSession(this);
    }
	
	@Override
    protected void onUserLeaveHint() {
		
		AudioService serviceLocal = audioService;
	}

	/**
	 * Always OFF; the service gets it with this activity's playlist.
	 */
	RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
	 */
	void prepareServiceState() {
	}

	/**
	 * Drops the cache service reference, after which isCached returns false and the context menu
	 * actions fall back to intents.
	 */
	void clearCacheState() {
		audioCacheService = null;
	}

	/**
	 * The track info lookup is over: its loader and item are dropped.
	 */
	static void resetTrackInfoTask(Radio24167 radio) {
		radio.infoLoader = null;
		radio.pendingInfoItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void showTrackInfoView(Radio24167 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isItemProtected(Radio24167 radio, String key) {
		// The current item's uri must not be null, since equals is called on it.
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}
}
