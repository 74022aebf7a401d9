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

/**
 * Displays tracks and controls audio playback.
 */
@SuppressWarnings("deprecation")
public class Radio61137 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Service binding and all three broadcast receivers are set up in onStart and torn down in
	 * onStop, so they exist only while the activity is visible.
	 */
	private final static String TAG = "AudioActivity";
	
	/**
	 * The same stream drives the volume keys (setVolumeControlStream) and the PLAYER_TYPE extra
	 * sent to AudioService.
	 */
	private static final int mPlayerType =  AudioManager.STREAM_MUSIC;
	private final static String PLAYLIST = "PLAYLIST";
	private final static String ACTIVITY_TYPE = "Radio";
	
	private static final String INITIAL_COUNTER_STRING = "0:00";

	/**
	 * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms. It is passed as the maximum age of the saved
	 * playlist when loading it.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;

	// Request codes
	private static final int EPISODE_ACTIVITY_RESULT = 1;

	// Dialog ids
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	// Context menu ids
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
	
	// Context menu ids for playback and caching
	private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
	private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
	private static final int ID_CONTEXT_MENU_STREAM = 14;
	private static final int ID_CONTEXT_MENU_PLAY = 15;
	private static final int ID_CONTEXT_MENU_PAUSE = 16;
	private static final int ID_CONTEXT_MENU_STOP = 17;
	private static final int ID_CONTEXT_MENU_REWIND = 18;
	private static final int ID_CONTEXT_MENU_DELETE = 19;

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static final String LIST_STATE = "listState";

	
	/**
	 * This preferences file holds the PLAYLIST_MODE and REPEAT_MODE defaults. It is separate from
	 * getPreferences(), which holds the list scroll position and player state.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	
	private static ThemeHelper sThemeHelper = new ThemeHelper();
	private static boolean sFirstRun = true;

	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it in from UiHelper.
	 */
	int themeId = -1;

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlaybackSource sourceType = PlaybackSource.STREAM;
	
	private View trackInfoView;
	private MenuItem refreshItem;

	Playlist playlist;
	
	/**
	 * Lookup started by onPrepareDialog for DIALOG_GETTING_TRACK_INFO. It is kept so onDestroy can
	 * cancel it.
	 */
	Cancellable trackInfoTask;
	/**
	 * The item whose track info is being fetched. It is saved as "GettingTrackInfo" so onCreate
	 * reopens the lookup after recreation.
	 */
	AudioItem pendingItem;
	
	private RefreshAudioCacheTask loadTask;
	
	private Toast toast = null;

	AudioService audioService;
	/**
	 * bindRequested is set as soon as bindService is called, so onStart and playTrack do not bind
	 * twice before the connection reports back. Both flags are cleared together in onStop, when
	 * either is true.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;

	/**
	 * These flags gate both the entries added in onCreateContextMenu and their handling in
	 * onContextItemSelected; only sharing starts enabled.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	
	/**
	 * When false, onCreateOptionsMenu removes the share item.
	 */
	private boolean showShareAction = false;
	/**
	 * Set when the spinner is requested before refreshItem exists; onCreateOptionsMenu starts it
	 * later. Saved across recreation.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Keeps the refresh item in the options menu; when false the item is removed.
	 */
	private boolean needRefreshAction;

	/**
	 * True when Playlist.isExpandable accepts the resource arrays. It drives the async load in
	 * onCreate, the reload in onRestart and the save in onStop.
	 */
	private boolean playlistExpandable;
	
	CacheManager trackTask;
	
	/**
	 * Saved list view state, applied once in onResume and then cleared.
	 */
	private Parcelable listState;
	/**
	 * Added to a list position to get the playlist index: with offset 0, row 3 is track 3.
	 */
	private int positionOffset;
	
	boolean hasPendingAction = false;
	boolean showingTrackInfo;
	
	/**
	 * These fields fill the track info dialog in onPrepareDialog and are saved in
	 * onSaveInstanceState so the dialog survives recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	
	private final Handler handler = new Handler();
	/**
	 * Set in onRetainNonConfigurationInstance and reset in onPause.
	 */
	private boolean configChanging;
	private int rotation = -1;
	/**
	 * Mirrors the status view text, so it survives recreation as "StatusText" and can be compared
	 * with the filename_missing message by the receivers.
	 */
	String statusText;
	boolean cacheAvailable;
	private ServiceConnection serviceConnection = new AudioServiceConnectionAlt(this);
	private ServiceConnection cacheConnection = new AudioCacheConnectionAlt(this);
	AudioCacheService audioCacheService;
	/**
	 * Started and stopped by the receivers as playback state changes.
	 */
	RepeatingTask counterUpdater = new RepeatingTask(new BlinkRunnableAlt(this));
	private TextView statusView;
	private ImageView albumArtView;
	
	private ImageButton playButton;
	private ImageButton prevButton;
	private ImageButton nextButton;
	SeekBar progressBar;
	TextView counterView;
	/**
	 * Cleared in onCreate; when set, updateList may restart playback at track 0.
	 */
	boolean reselectPending;
	/**
	 * Posted one second ahead by updateNowPlaying while the service is playing.
	 */
	Runnable positionRunnable = new ProgressUpdater5(this);

	private Radio61137$AudioServiceReceiver audioReceiver;
	private Radio61137$SetRingtoneReceiver setRingtoneReceiver;
	private Radio61137$PlaylistManagerReceiver playlistReceiver;

	/**
	 * Builds share text for an item. For example, title "Song", artist "A", year "1999" gives
	 * "Song (A, 1999)". A remote item also gets " " plus its URI. A non-empty result is wrapped by
	 * the listen_to_podcast format.
	 */
	private String buildItemTitle(AudioItem item) {
		String title = "";
		if (item != null) {
			title = item.getTitle();
			// With no title, the URI is used alone and no metadata or remote suffix is added; with
			// no URI either, the result is empty.
			if (title == null || title.length() <= 0) {
				String filename = item.getUri();
				if (filename != null && filename.length() > 0) {
					title = item.getUri();
				} else {
					title = "";
				}
			} else {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear =  year != null && year.length() > 0;
				
				// Only present parts are joined with ", ", so album alone gives "Song (Album)" and
				// no parts add no parentheses.
				if (hasArtist || hasAlbum || hasYear) {
					title += " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum) {
							title += ", " + album;
						}
						if (hasYear) {
							title += ", " + year;
						}
					} else {
						if (hasAlbum) {
							title += album;
							if (hasYear) {
								title += ", " + year;
							}
						} else {
							if (hasYear) {
								title += year;
							}
						}
					}
					title += ")";
				}
				
				if (item.isRemote()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += item.getUri();
				}
			}
		}
		
		title = (title.length() == 0) ? "" : getString(R.string.listen_to_podcast, title);
		return title;
	}

	/**
	 * The checks run in this order: storage mounted, playlist present, index valid, not a video,
	 * and ringtone allowed on this device. Each failure shows its own toast instead of starting
	 * the service.
	 */
	private void setRingtone(int trackIndex, int audioType) {
		String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
        	Toast.makeText(this, getString(R.string.cant_set_ringtone_because_no_memory_card, getTypeLabel(audioType)), Toast.LENGTH_LONG).show();
        } else {
        	if (playlist != null) {
        		AudioItem item = null;
        		if (playlist.isValidIndex(trackIndex)) {
        			item = playlist.getItem(trackIndex);
        		}
        		if (item != null) {
    				if (item.getTrackType().isStream()) {
    					Toast.makeText(this, getString(R.string.cant_set_ringtone_because_its_a_video, getTypeLabel(audioType)), Toast.LENGTH_LONG).show();
    				} else {
    					// Set ringtone
	    				if (!isPhoneUnavailable() && audioType == RingtoneManager.TYPE_RINGTONE) {
		    				// Reached only for TYPE_RINGTONE when isPhoneUnavailable() returns
		    				// false; notification and alarm sounds skip this check.
		    				Toast.makeText(this, R.string.no_ringtones_for_wifi_only, Toast.LENGTH_LONG).show();
	    				} else {
		    				// The item, folder and type travel as extras, and the outcome comes
		    				// back as RINGTONE_SET or ERROR broadcasts to SetRingtoneReceiver.
		    				Intent intent = new Intent(this, SetRingtoneService.class);
		    				intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
		    				intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		    				intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", audioType);
		    				startService(intent);
	    				}
    				}
        		} else {
        			// Hey bub, that track doesn't exist
           			Toast.makeText(this, R.string.track_does_not_exist, Toast.LENGTH_LONG).show();
        		}
        	} else {
       			Toast.makeText(this, R.string.playlist_cant_list_tracks, Toast.LENGTH_LONG).show();
        	}
        }
	}

	/**
	 * Loads the playlist via a service. Use the PlaylistManagerReceiver to
	 * check when the playlist has been loaded.
	 * @param maxAge The maximum age of the saved playlist in milliseconds.
	 */
	private void loadPlaylist(long maxAge) {
		// The result arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
		// PlaylistManagerReceiver.
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.action.LOAD",
				null, this, Radio61137_PlaylistManager.class);
		// This file name must match the one used in savePlaylist and expandPlaylist, or the saved
		// playlist is never found.
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61137_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * The adapter is created once; later calls only swap in the current playlist, so list rows
	 * keep their adapter.
	 */
	void updateList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row));
			} else {
				PlaylistAdapter adapter =
					(PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Reads back what savePosition stored. With nothing saved, both values default to 0,
			// which selects the top row.
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if (preferences != null) {
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// Restarts at track 0 when the service is active, or when it has started on a
			// different playlist; the flag is then consumed.
			if (reselectPending && playlist != null && audioService != null) {
				boolean isPlaylistItemPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
				boolean isServiceActive = audioService.isIdle();
				
				if ((isServiceActive)
						|| (audioService.isActive() && !isPlaylistItemPlaying)) {
					playTrack(0);
				}
				reselectPending = false;
			}
		}
	}

	/**
	 * The mode is applied to the activity's playlist, to the service's playlist and to the stored
	 * default, so the next playlist built starts in the same mode.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		// Set the playlist mode on the activity, itself
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		// Set the playlist mode for the playlist in the AudioService
		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}
		// Set the default playlist mode so that it can be used for the
		// next play list
	    SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
	    if (preferences != null) {
	    	SharedPreferences.Editor editor = preferences.edit();
	    	if (editor != null) {
	        	editor.putString(PLAYLIST_MODE, mode.name());
	        	// commit() writes synchronously, so the default is stored before this method
	        	// returns.
	        	editor.commit();
	    	}
	    }
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * The same three-way update as setPlaylistMode: service, local playlist and stored default.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
	    SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
	    if (preferences != null) {
	    	SharedPreferences.Editor editor = preferences.edit();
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
	 * A single Toast is reused, so rapid mode toggles replace the text instead of queuing several
	 * toasts.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Play and prev swap visibility. When this playlist is playing, play is GONE and prev is
	 * VISIBLE; in every other case it is the reverse.
	 */
	void updatePlayButtons(boolean isPlaying) {
		boolean show = isPlaying && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (show) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (prevButton == null) {
			prevButton = (ImageButton)findViewById(R.id.prev);
		}
		if (prevButton != null) {
			if (show) {
				prevButton.setVisibility(View.VISIBLE);
			} else {
				prevButton.setVisibility(View.GONE);
			}
		}
	}

	// Checks whether the cached file for the given URI exists
	final boolean isCached(String uri) {
		// True only when the cache service is bound, the URI is non-empty and the cache file
		// exists.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * The index must be valid for the list adapter, which must already be set; the adapter item is
	 * read before anything else.
	 */
	private void playTrack(int trackIndex) {
		// Select the track in the playlist
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		ListAdapter trackAdapter = getListAdapter();
		AudioItem selectedItem = (AudioItem)trackAdapter.getItem(trackIndex);
		if (selectedItem != null && audioService != null) {
			// Prepare service
			audioService.setPlaylist(playlist);
			// The service is pointed at this playlist, invalidated and kept from auto-playing
			// before the play intent is started.
			audioService.refresh();
			audioService.setAutoPlay(false);
			// Start service
			Intent intent = new  Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			// Look up the status view again
			statusView = null;
			// Update UI
			if (!serviceBound) {
				// When not yet bound, the now-playing refresh waits for the binding instead of
				// running here.
				bindRequested = true;
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				// updateNowPlaying sets the status text only while statusView is null, and the
				// reset above guarantees that.
				updateNowPlaying();
			}
		}
	}

	/**
	 * Brings the service and the given playlist into agreement. If the service is playing a
	 * different playlist, the method returns and leaves the service unchanged.
	 */
	static void syncPlaylist(Radio61137 activity, Playlist playlist) {
		if (activity.audioService != null && playlist != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// Check whether the service uses the activity's playlist
				if (!servicePlaylist.isIdentical((Object)activity.playlist)) {
					// The service holds another object: its position is adopted only if that
					// object is the same playlist by content.
					if (servicePlaylist.isSamePlaylist(playlist)) {
						// Determine which item is being played. It could be
						// either the current item of the service's playlist or
						// the item playing in the service.
						int servicePlayIndex = servicePlaylist.getCurrentIndex();
						// If the service index is -1 or does not match the service's current item,
						// that item is located here, first with indexOf and then by URI.
						if (servicePlayIndex == -1
								|| !AudioItem.isSame(
									servicePlaylist.getItem(servicePlayIndex),
									activity.audioService.getCurrentItem())) {
							AudioItem item = activity.audioService.getCurrentItem();
							if (item != null) {
								// Find the item
								servicePlayIndex =
									playlist.indexOf(item);
								if (servicePlayIndex == -1) {
									// Find the item by its URI
									 servicePlayIndex =
										playlist.indexOfUri(item.getUri());
								}
							} else {
								servicePlayIndex = -1;
							}
						}

						// An index that cannot be found (-1) leaves this playlist's current track
						// as it was.
						if (playlist.isValidIndex(servicePlayIndex)) {
							playlist.setCurrentIndex(servicePlayIndex);
						}
					} else {
						return;
					}
				}
				// Copies the service's playback state so the list rows can show it.
				playlist.setPlaybackState(activity.audioService.getState());
			}
			// Also reached when the service has no playlist, in which case the service adopts this
			// one.
			activity.audioService.setPlaylist(playlist);
			activity.audioService.refresh();
		}
	}

	void setCounterText(String text) {
		if (counterView == null) {
			counterView = (TextView)findViewById(R.id.counter);
		}
		if (counterView != null) {
			counterView.setText(text);
		}
	}

	/**
	 * Accepts only the three RingtoneManager types; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeLabel(int type) {
		String label;
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				label = getString(R.string.ringtone); 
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

    /**
     * statusText is stored even when the view is absent, so the text can be saved and applied
     * later.
     */
    void setStatusText(String text) {
    	statusText = text;
		if (statusView == null) {
			statusView = (TextView)findViewById(R.id.status);
		}
		if (statusView != null) {
			statusView.setText(text);
		}
    }

	/**
	 * A named playlist without resources is handed to the manager, and the resource array ids are
	 * sent as extras for it to expand. The result comes back as a PLAYLIST_EXPANDED or ERROR
	 * broadcast.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Radio61137_PlaylistManager.class);
		// Pass data on existing playlist
		Playlist playlist = new PlaylistBuilder(this).setName("Radio61137/radio_playlist_248543_260045_61137")
			.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName()).build();
		if (playlist != null) {
			// The playlist passes through a static field, not the intent; this must happen before
			// startService.
			Radio61137_PlaylistManager.setPlaylist(playlist);
			// Pass resource ids
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
					R.array.filenames_array);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
					R.array.titles_array);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.descriptions_array);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.track_types_array);
			// Pass playlist filename so that it can be saved
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio61137_playlist.json");
			// The manager saves after expanding, which is why the PLAYLIST_EXPANDED handler does
			// not save again.
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// Show the refresh action
			showRefreshAction();
		} else {
			Toast.makeText(this, R.string.missing_playlist, Toast.LENGTH_LONG).show();
			// Show whatever is in there
			updateList(getListView());
		}
	}
	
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
	 * Stores the first visible row and its pixel offset, restored by updateList. For example, pos
	 * 12 with top -30 returns to row 12 scrolled 30 px up.
	 */
	private void savePosition() {
		int pos = getListView().getFirstVisiblePosition();
		View row = getListView().getChildAt(0);
		int top = row == null ? 0 : row.getTop();
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", pos);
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
	 * True only when the service is bound and is playing a playlist equal to this one.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Returns true when no TelephonyManager is available, or when the device reports a phone type
	 * other than PHONE_TYPE_NONE.
	 */
	private boolean isPhoneUnavailable() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The service's now-playing text is used first, then the playlist's current item, then the app
	 * title. A remote URI is appended to the now-playing text.
	 */
	private Intent createShareIntent() {
		String title = "";
		if (audioService != null && audioService.hasTrack()) {
			String intentTitle = audioService.getNowPlayingText();
			// The filename_missing error text is never shared as a title.
			if (intentTitle != null && intentTitle.length() > 0 && !intentTitle.equals(getString(R.string.filename_missing))) {
				title = getString(R.string.listen_to_podcast, intentTitle);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null) {
				if (audioItem.isRemote()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem audioItem = playlist.getCurrentItem();
			title = buildItemTitle(audioItem);
		}
		if (title.length() == 0) {
			title = ActionBarHelper.getAppName(this, themeId);
			title = getString(R.string.listen_to_podcast, title);
		}
			
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title);
		return intent;
	}

	/**
	 * If the menu is not built yet, the request is recorded and onCreateOptionsMenu starts the
	 * spinner.
	 */
	private void showRefreshAction() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	final void hideRefreshAction() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Does nothing unless this playlist is the one the service is playing.
	 */
	final void updateNowPlaying() {
		if (audioService != null && isPlayingPlaylist()) {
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
		    	// Schedule a counter update in one second
				if (audioService.isPlaying()) {
					if (counterView != null) {
						// One-shot and posted only while playing with a counter view;
						// positionRunnable continues the cycle.
						counterView.postDelayed(positionRunnable, 1000);
					}
				}
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * The playlist goes through the manager's static field; the intent carries only the file name.
	 */
	final void savePlaylist() {
		// Save the playlist via the playlist manager service
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.action.SAVE",
				null, this, Radio61137_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio61137_playlist.json");
		Radio61137_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * Called when an activity launched exits, giving you the
	 * requestCode you started it with, the resultCode it
	 * returned, and any additional data from it.
	 *
	 * @param requestCode The integer request code originally supplied
	 *                    to startActivityForResult(), allowing you to identify
	 *                    who this result came from.
	 * @param resultCode The integer result code returned by the child
	 *                   activity through its setResult().
	 * @param data An Intent, which can return result data to the caller
	 *               (various data can be attached to Intent "extras").
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	                                final Intent data) {
		// No request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called when the activity has detected the user's press of the back
	 * key.
	 */
	@Override
	public void onBackPressed() {
		// The helper runs before super.onBackPressed, which may finish the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Without a playlist the service is asked for track 0.
					int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);
					Analytics.trackEvent("Radio", "Play", "Radio61137");
				}
			} else if (id == R.id.prev) {
				// The prev button sends the service's pause action.
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(),
						null, this, audioService.getClass()));
				}
			} else if (id == R.id.next) {
				// The next button sends the service's stop action.
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(),
						null, this, audioService.getClass()));
				}
			} else if (id == R.id.rewind) {
				// When this playlist is playing, the service moves the position. Otherwise only
				// the playlist's current track moves, and the rows are redrawn.
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass()));
				} else {
					// Rewind the playlist
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.playlist_cant_list_tracks, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.foreward) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(),
							null, this, audioService.getClass()));
				} else {
					// Forward the playlist
					if (playlist != null) {
						playlist.next(UpdateMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.playlist_cant_list_tracks, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.shuffle) {
				// Toggles between SEQUENTIAL and SHUFFLE based on getPlaylistMode().
				PlaylistMode mode = getPlaylistMode();
				if (mode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_eny));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.no_shuffle));
				}
			} else if (id == R.id.repeat) {
				RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE)
						.getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch (mode) {
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_all_tracks_off));
						break;
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_one_track));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_tracks_on));
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * This hook is called whenever an item in a context menu is selected.
	 * <p>Derived classes should call through to the base class for it to
	 * perform the default menu handling.
	 *
	 * @param item The context menu item that was selected.
	 * @return boolean Return false to allow normal context menu processing to
	 *         proceed, true to consume it here.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The group id selects the action and the item id holds the raw list position, which
		// positionOffset turns into a playlist index.
		boolean handled = true;
	    int index = item.getItemId();
	    if (index != -1) {
	    	// The item id holds the list position of the selected row
		    index += positionOffset;
	    	switch (item.getGroupId()) {
		    	case ID_CONTEXT_MENU_RINGTONE:
		    		if (ringtoneEnabled) {
		    			setRingtone(index, RingtoneManager.TYPE_RINGTONE);
		    		}
		    		break;
		    	case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
		    		if (notificationEnabled) {
		    			setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
		    		}
		    		break;
		    	case ID_CONTEXT_MENU_ALARM_SOUND:
		    		if (alarmEnabled) {
		    			setRingtone(index, RingtoneManager.TYPE_ALARM);
		    		}
		    		break;
		    	case ID_CONTEXT_MENU_SHARE:
		    		if (shareEnabled) {
				    	Intent intent = null;
	    				if (playlist != null) {
	    					AudioItem item2 = playlist.getItem(index);
	    					if (item2 != null) {
		    					String title = buildItemTitle(item2);
		    					if (title.length() == 0) {
		    						title = ActionBarHelper.getAppName(this, themeId);
		    						title = getString(R.string.listen_to_podcast, title);
		    					}
	
	    						intent = new Intent(Intent.ACTION_SEND);
	    						intent.setType("text/plain");
	    						intent.putExtra(Intent.EXTRA_TEXT, title);
	    					} else {
	    						// Hey bub, that track doesn't exist
	    			   			Toast.makeText(this, R.string.track_does_not_exist, Toast.LENGTH_LONG).show();
	    					}
	    				} else {
	    	       			Toast.makeText(this, R.string.playlist_cant_list_tracks, Toast.LENGTH_LONG).show(); 
	    				}
				    	
				    	if (intent != null) {
				    		startActivity(intent);
				    	}
		    		}
		    		break;
		    	case ID_CONTEXT_MENU_TRACK_INFO:
		    		if (playlist != null) {
						AudioItem item2 = playlist.getItem(index);
						if (item2 != null) {
							item2.getTrackType().isStream();
							// onPrepareDialog reads pendingItem to start the lookup when the
							// dialog is shown.
							pendingItem = item2;
		    				showDialog(Radio61137.DIALOG_GETTING_TRACK_INFO);
	        			}
	    			}
		    		break;
		    	case ID_CONTEXT_MENU_PLAY:
		    		// PLAY and STREAM behave the same: both go through playTrack.
		    		playTrack(index);
					Analytics.trackEvent("Radio", "Play", "Radio61137");
		    		break;
		    	case ID_CONTEXT_MENU_STREAM:
		    		playTrack(index);
					Analytics.trackEvent("Radio", "Play", "Radio61137");
		    		break;
		    	case ID_CONTEXT_MENU_STOP:
		    		if (audioService != null && playlist != null) {
			    		// If the current playlist is playing, then stop the audio
			    		if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
				    		// Acts only when this playlist is playing and the row is its current
				    		// track; otherwise the item is ignored.
				    		audioService.refresh();
				    		audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getStopAction(),
									null, this, audioService.getClass());
							startService(intent);
			    		}
		    		}
		    		break;
		    	case ID_CONTEXT_MENU_PAUSE:
		    		if (audioService != null && playlist != null) {
			    		// If the current playlist is playing, then pause the audio
			    		if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
				    		audioService.refresh();
				    		audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(),
									null, this, audioService.getClass());
							startService(intent);
			    		}
		    		}
		    		break;
		    	case ID_CONTEXT_MENU_REWIND:
		    		// For the current track the service position is reset as well. In both cases
		    		// the cache priority drops to 0 and the rows are redrawn.
		    		if (audioService != null && playlist != null) {
			    		boolean fileChanged = false;
			    		// If the current playlist is playing, then stop the audio
			    		if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
				    		audioService.refresh();
				    		audioService.setAutoPlay(false);
				    		audioService.rewind();
							if (audioCacheService != null) {
								audioCacheService.setPriority(
									playlist.getUri(index), 0);
							}
							fileChanged = true;
			    		} else if (audioCacheService != null) {
							audioCacheService.setPriority(
									playlist.getUri(index), 0);
							fileChanged = true;
			    		}
			    		if (fileChanged) {
			    			BaseAdapter adapter = (BaseAdapter)getListAdapter();
			    			if (adapter != null) {
			    				adapter.notifyDataSetChanged();
			    			}
			    		}
		    		}
		    		break;
		    	// Videos and items that are not downloadable are skipped without a message.
		    	case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
		    		if (playlist != null) {
	    				AudioItem item2 = playlist.getItem(index);
	    				if (item2 != null) {
	    					if (item2.isDownloadable()) {
	    		    			if (item2.getTrackType().isStream()) {
	    		    				// Videos are not cached
	    		    			} else {
	    		    				if (audioCacheService != null) {
	    		    					audioCacheService.download(item2.getUri(), false, true);
	    		    				} else {
	    		    					// Without a bound cache service the download is started
	    		    					// through an intent; AUTOPLAY true plays the file once
	    		    					// cached.
	    		    					Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	    		    					intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
	    		    					intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
	    		    					startService(intent);
	    		    				}
	    		    				Analytics.trackEvent("Radio", "Play", "Radio61137");
	    		    			}
							}
	    				}
	    			}
		    		break;
		    	case ID_CONTEXT_MENU_DOWNLOAD:
		    		if (playlist != null) {
	    				AudioItem item2 = playlist.getItem(index);
	    				if (item2 != null) {
	    					if (item2.isDownloadable()) {
		    					// The file can be downloaded and cached
		    	    			if (item2.getTrackType().isStream()) {
		    	    				// Videos are not cached
		    	    			} else {
		    	    				if (audioCacheService != null) {
		    	    					audioCacheService.download(item2.getUri(), false, false);
		    	    				} else {
		    	    					// Same as download-and-play, but with AUTOPLAY false.
		    	    					Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
		    	    					intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
		    	    					intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
		    	    					startService(intent);
		    	    				}
		    	    			}
	    					}
	    				}
	    			}
		    		break;
		    	case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
		    		if (playlist != null) {
		    			// Cancelling works only through a bound cache service; there is no intent
		    			// fallback.
		    			if (audioCacheService != null) {
		    				AudioItem item2 = playlist.getItem(index);
		    				if (item2 != null) {
								audioCacheService.cancelDownload(item2.getUri());
		    				}
		    		    }
					}
		    		break;
		    	case ID_CONTEXT_MENU_DELETE:
		    		if (playlist != null) {
		    			AudioItem item2 = playlist.getItem(index);
		    			if (item2 != null) {
		    				if (audioCacheService != null) {
		    					audioCacheService.deleteCachedFile(item2.getUri());
		    				} else {
		    					Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
		    					intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item2.getUri());
		    					startService(intent);
		    				}
		    			}
		    		}
		    		break;
		    	default:
		    		// Unknown group ids go to the superclass, and so do items with id -1.
		    		handled = super.onContextItemSelected(item);
		    		break;
			}
	    } else {
	    	handled = super.onContextItemSelected(item);
	    }
	    return handled;
	}

	/**
	 * Called when the activity is first created. This is where you should do all
	 * of your normal static set up: create views, bind data to lists, and so on.
	 * This method is passed a Bundle object containing the activity's previous
	 * state, if that state was captured. Always followed by onStart().
	 *
	 * @param savedInstanceState The activity's previous state.  Do not modify it.
	 *
	 * @see #onStart
	 * @see #onSaveInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_list);
		
		// Insert the now playing group
		ViewStub stub = (ViewStub) findViewById(R.id.now_playing_group);
		if (stub != null) {
			stub.setLayoutResource(R.layout.now_playing_group);
			// -1 is View.NO_ID, so the inflated view keeps the id from its own layout.
			stub.setInflatedId(-1);
			View inflatedView = stub.inflate();
			if (inflatedView == null) {
				stub.setVisibility(View.GONE);
			} else {
				// Set the color of the status text
				TextView status = (TextView)inflatedView.findViewById(R.id.status);
				if (status != null) {
					// If the color cannot be parsed, the text keeps the layout's color.
					try {
						int color = ColorParser.parseColor("#bebebe");
						status.setTextColor(color);
					} catch (IllegalArgumentException exp) {
					}
				}
			}
		}
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (prevButton == null) {
			prevButton = (ImageButton)findViewById(R.id.prev);
		}
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		if (nextButton == null) {
			nextButton = (ImageButton)findViewById(R.id.next);
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		Analytics.init(this);

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		// Apply the theme to the action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, sThemeHelper.getStyle(this,
					"classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();
		// The context menu items get their ids from AdapterContextMenuInfo.position, which needs
		// this registration.
		registerForContextMenu(listView);

		albumArtView = (ImageView)findViewById(R.id.albumArt);
		if (albumArtView != null) {
			Resources res = getResources();
			ImageLoader.loadImage(albumArtView, res, R.drawable.radio_icon);
		}

		// Set color on navigation bar
		View navigationBar = findViewById(R.id.navigationBar);
		if (navigationBar != null) {
			navigationBar.setBackgroundColor(2134061875);
		}

		boolean displayTrackInfo = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending lookup means the info dialog was in progress, so the playlist load below
			// uses max age 0.
			if (pendingItem != null) {
				displayTrackInfo = true;
			} else {
				displayTrackInfo = showingTrackInfo;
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
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Build or load the playlist
		reselectPending = false;
		// With no playlist held by the manager, an expandable playlist is loaded asynchronously
		// and the list fills on PLAYLIST_LOADED. Any other playlist is built here from the
		// resource arrays.
		if (!Radio61137_PlaylistManager.hasPlaylist(this)) {
			playlistExpandable = Playlist
				.isExpandable(this, R.array.track_types_array,
						R.array.filenames_array);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Max age is one day normally and 0 while the track info dialog is showing or
				// pending.
				loadPlaylist(!showingTrackInfo && !displayTrackInfo ?
						MAX_AGE_MILLISECS : 0);
			} else {
				playlist = new PlaylistBuilder(this).setName("Radio61137/radio_playlist_248543_260045_61137")
					.setResources(this, R.array.filenames_array,
							R.array.titles_array,
							R.array.descriptions_array,
							R.array.track_types_array)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName()).build();
				updateList(listView);
			}
		} else {
			// On recreation the flags restored from the Bundle are kept rather than recomputed.
			if (savedInstanceState == null) {
				// Check whether the playlist can be expanded
				playlistExpandable = Playlist.isExpandable(
					this, R.array.track_types_array, R.array.filenames_array);
				needRefreshAction = playlistExpandable;
			}
			// Show the progress indicator if the playlist is being expanded
			if (Radio61137_PlaylistManager.isExpanding(this)) {
				// The spinner is restored if the manager is still expanding.
				showRefreshAction();
			}
		}

		setVolumeControlStream(mPlayerType);

		// Initialize the activity with the helper
		ActivityLifecycleHelper.onCreate(this);
		
		AppSetup.init(this);

		// Remember the display rotation
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			// The rotation is read once at creation.
			rotation = display.getRotation();
		}
	}

	/**
	 * Called when the context menu for this view is being built. It is not
	 * safe to hold onto the menu after this method returns.
	 *
	 * @param menu The context menu that is being built
	 * @param v The view that the context menu is being built for
	 * @param menuInfo Extra information about the item for which the
	 *                  context menu should be shown. This information will
	 *                  vary depending on the class of v.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// menuInfo is assumed to be an AdapterContextMenuInfo, as the list view supplies.
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		int index = contextMenuInfo.position;
		index = index + positionOffset;
		
		// An index outside the playlist leaves the menu without header or items.
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// The raw position is stored as the item id; onContextItemSelected adds
				// positionOffset again.
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, contextMenuInfo.position,
						0, R.string.show_track_info);
			} else {
				menu.setHeaderTitle(R.string.filename);
			}
			// The ringtone entry appears only when isPhoneUnavailable() returns true, the case
			// setRingtone accepts.
			if (ringtoneEnabled && isPhoneUnavailable()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, contextMenuInfo.position, 0, R.string.set_as_ringtone);
			}
			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, contextMenuInfo.position, 0, R.string.set_as_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, contextMenuInfo.position, 0, R.string.set_as_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, contextMenuInfo.position, 0, R.string.share);
			}
		}
	}

	/**
	 * Create dialogs that are managed by the activity.
	 *
	 * @param	id The id of the dialog to create.
	 * @return	Dialog The dialog for the given id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs: each is created once and refreshed by onPrepareDialog every time it is
		// shown.
		Dialog dialog;
		switch (id) {
			case DIALOG_ABOUT:
				dialog = AboutDialog.create2(this);
				break;
			case DIALOG_GETTING_TRACK_INFO:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling the progress dialog goes through CancelTaskListener.
				progressDialog.setOnCancelListener(new CancelTaskListener3(this));
				break;	
			case DIALOG_TRACK_INFO:
				LayoutInflater factory =
					LayoutInflater.from(this);
				// Kept in a field so onPrepareDialog can fill it and onSaveInstanceState can read
				// its scroll position.
				trackInfoView = factory.inflate(R.layout.radio61137_track_info, null);
				// Create a simple dialog with an okay button

				// Display song metadata
				dialog = new AlertDialog
				   .Builder(this)
				   .setTitle(R.string.track_information)
				   .setView(trackInfoView)
				   .setPositiveButton(android.R.string.ok, new DismissClickListener(this))
				   .setOnCancelListener(new DismissCancelListener2(this))
				   .create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Initialize the contents of the Activity's standard options menu.
	 *
	 * @param menu The options menu in which you place your items.
	 *
	 * @see #onPrepareOptionsMenu
	 * @see #onOptionsItemSelected
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// refreshItem is replaced each time the menu is built, so it never points into a previous
		// menu.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_options, menu);

		if (showShareAction) {
			// Use the share action provider
			MenuItem actionItem = menu.findItem(R.id.menu_share);
			if (actionItem != null) {
				ShareActionProvider actionProvider =
					(ShareActionProvider)actionItem.getActionProvider();
				if (actionProvider != null) {
					actionProvider.a("share_history.xml");
					Intent intent = createShareIntent();
					actionProvider.a(intent);
				}
			}
		} else {
			// Remove the share action
			menu.removeItem(R.id.menu_share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.menu_playlist_refresh);
			// Starts a spinner that was requested before the menu existed.
			if (startProgressWhenReady) {
				showRefreshAction();
			}
		} else {
			refreshItem = null;
			// Remove the refresh action
			menu.removeItem(R.id.menu_playlist_refresh);
		}
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Perform any final cleanup before an activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService audioService = this.audioService;
		// Cancel the track info task
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingItem = null;
		// The service reference is dropped here; the unbinding itself happened in onStop.
		this.audioService = null;
		if (counterUpdater != null) {
			counterUpdater.stop();
		}
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Called when an item in the list is selected.
	 * Play the track.
	 *
	 * @param l The list view containing the selected list item.
	 * @param v The item in the list that was selected.
	 * @param position The position of the item that was selected.
	 * @param id The id of the row that was selected.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Play the selected track
		int trackIndex = position + positionOffset;
		// A negative index, possible with a negative offset, plays nothing.
		if (trackIndex >= 0) {
			playTrack(trackIndex);
			Analytics.trackEvent("Radio", "Play", "Radio61137");
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * This hook is called whenever an item in your options menu is selected.
	 *
	 * <p>Derived classes should call through to the base class for it to
	 * perform the default menu handling.</p>
	 *
	 * @param item The menu item that was selected.
	 *
	 * @return boolean Return false to allow normal menu processing to
	 *         proceed, true to consume it here.
	 *
	 * @see #onCreateOptionsMenu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.menu_share: {
				handled = true;
				startActivity(createShareIntent());
				break;
			}
			case R.id.menu_playlist_refresh: {
				handled = true;
				// The scroll position is stored first, so the list returns to the same row once
				// the expanded playlist arrives.
				savePosition();
				expandPlaylist();
				Analytics.trackEvent("Radio", "Refresh", "Radio61137");
				Analytics.trackEvent("Radio", "Refresh", null);
				break;
			}
			case R.id.menu_sort_playlist: {
				// handled stays false, so the item also reaches UiHelper.handleMenuItem and
				// possibly the superclass.
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				break;
			}
			case R.id.menu_shuffle_playlist: {
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				break;
			}
			case R.id.menu_repeat_none: {
				if (playlist != null) {
					handled = true;
					setRepeatMode(RepeatMode.OFF, null);
				}
				break;
			}
			case R.id.menu_repeat_this: {
				if (playlist != null) {
					handled = true;
					setRepeatMode(RepeatMode.ONE_TRACK, null);
				}
				break;
			}
			case R.id.menu_repeat_all: {
				if (playlist != null) {
					handled = true;
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
				}
				break;
			}
			case R.id.next: {
				handled = true;
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(),
							null, this, audioService.getClass()));
				}
				break;
			}
			case R.id.menu_schedule_playback: {
				if (playlist != null) {
					AudioService audioService = this.audioService;
				}
				Toast.makeText(this, R.string.alarms_not_implemented, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			}
		}
		
		// Let the common handler process the item
		if (!handled) {
		    switch (item.getItemId()) {
		    	default: {
					// Items not consumed above go to the shared handler before the superclass.
					handled = ActionBarHelper.handleMenuItem(this, item);
		    	}
		    }
		}
		
		if (handled) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Called as part of the activity lifecycle when an activity is going into
	 * the background, but has not (yet) been killed.
	 * 
	 * <p><em>Derived classes must call through to the super class's
	 * implementation of this method.  If they do not, an exception will be
	 * thrown.</em></p>
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The list position and player state are stored on every pause, not just on exit.
		savePosition();
		configChanging = false;
	}

	/**
	 * Called just before the dialog is displayed. Use this method to update
	 * the track data in the dialog.
	 */
	@SuppressWarnings("deprecation")
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			// Fields are filled only while the info dialog is showing; empty fields hide their
			// labels and values.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					// Set the title
					View view = trackInfoView.findViewById(R.id.title);
					if (view != null) {
						TextView titleView = (TextView)view;
						String trackTitle = trackInfoTitle;
						if (trackTitle == null || trackTitle.length() <= 0) {
							trackTitle = getString(R.string.title_missing);
						}
						titleView.setText(trackTitle);
					}
					// Set the artist
					View artistLabel = trackInfoView.findViewById(R.id.artistLabel);
					View artistLabel2 = trackInfoView.findViewById(R.id.artistLabel2);
					TextView artistView = (TextView)trackInfoView.findViewById(R.id.artist);
					if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
						// Turn off all
						if (artistLabel != null) {
							artistLabel.setVisibility(View.GONE);
						}
						if (artistLabel2 != null) {
							artistLabel2.setVisibility(View.GONE);
						}
						if (artistView != null) {
							artistView.setVisibility(View.GONE);
						}
					} else {
						// Turn on all
			            if (artistLabel != null) {
			            	artistLabel.setVisibility(View.VISIBLE);
						}
			            if (artistLabel2 != null) {
		            		artistLabel2.setVisibility(View.VISIBLE);
			            }
			            if (artistView != null) {
		            		artistView.setText(trackInfoArtist);
		            		artistView.setVisibility(View.VISIBLE);
			            }
					}
					// Set the album
					View albumLabel = trackInfoView.findViewById(R.id.albumLabel);
					View albumLabel2 = trackInfoView.findViewById(R.id.albumLabel2);
					TextView albumView = (TextView)trackInfoView.findViewById(R.id.album);
					if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
			            if (albumLabel != null) {
		            		albumLabel.setVisibility(View.GONE);
			            }
			            if (albumLabel2 != null) {
		            		albumLabel2.setVisibility(View.GONE);
			            }
			            if (albumView != null) {
		            		albumView.setVisibility(View.GONE);
			            }
					} else {
						// Turn on all
			            if (albumLabel != null) {
		            		albumLabel.setVisibility(View.VISIBLE);
			            }
			            if (albumLabel2 != null) {
		            		albumLabel2.setVisibility(View.VISIBLE);
			            }
			            if (albumView != null) {
		            		albumView.setText(trackInfoAlbum);
		            		albumView.setVisibility(View.VISIBLE);
			            }
					}
					// Set the year
					View yearLabel = trackInfoView.findViewById(R.id.yearLabel);
					View yearLabel2 = trackInfoView.findViewById(R.id.yearLabel2);
					TextView yearView = (TextView)trackInfoView.findViewById(R.id.year);
		            if (trackInfoYear == null || trackInfoYear.length() <= 0) {
			            if (yearLabel != null) {
		            		yearLabel.setVisibility(View.GONE);
			            }
			            if (yearLabel2 != null) {
		            		yearLabel2.setVisibility(View.GONE);
			            }
			            if (yearView != null) {
		            		yearView.setVisibility(View.GONE);
			            }
		            } else {
						// Turn on all
			            if (yearLabel != null) {
		            		yearLabel.setVisibility(View.VISIBLE);
			            }
			            if (yearLabel2 != null) {
		            		yearLabel2.setVisibility(View.VISIBLE);
			            }
			            if (yearView != null) {
		            		yearView.setText(trackInfoYear);
		            		yearView.setVisibility(View.VISIBLE);
			            }
		            }
		            // Set the Shoutcast title
					View shoutcastLabel = trackInfoView.findViewById(R.id.shoutcastLabel);
					View shoutcastLabel2 = trackInfoView.findViewById(R.id.shoutcastLabel2);
					TextView shoutcastView = (TextView)trackInfoView.findViewById(R.id.shoutcast);
					if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
			            if (shoutcastLabel != null) {
		            		shoutcastLabel.setVisibility(View.GONE);
			            }
			            if (shoutcastLabel2 != null) {
		            		shoutcastLabel2.setVisibility(View.GONE);
			            }
			            if (shoutcastView != null) {
		            		shoutcastView.setVisibility(View.GONE);
			            }
					} else {
						// Turn on all
			            if (shoutcastLabel != null) {
		            		shoutcastLabel.setVisibility(View.VISIBLE);
			            }
			            if (shoutcastLabel2 != null) {
		            		shoutcastLabel2.setVisibility(View.VISIBLE);
			            }
			            if (shoutcastView != null) {
		            		shoutcastView.setText(trackInfoShoutcast);
		            		shoutcastView.setVisibility(View.VISIBLE);
			            }
					}
					// Set the description
					View descriptionLabel = trackInfoView.findViewById(R.id.descriptionLabel);
					View descriptionLabel2 = trackInfoView.findViewById(R.id.descriptionLabel2);
					TextView descriptionView = (TextView)trackInfoView.findViewById(R.id.description);
					boolean displayed = false;
					if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
			            if (descriptionLabel != null) {
		            		descriptionLabel.setVisibility(View.GONE);
						}
			            if (descriptionLabel2 != null) {
		            		descriptionLabel2.setVisibility(View.GONE);
			            }
			            if (descriptionView != null) {
		            		descriptionView.setVisibility(View.GONE);
			            }
					} else {
						// Turn on all
			            if (descriptionLabel != null) {
		            		descriptionLabel.setVisibility(View.VISIBLE);
			            }
			            if (descriptionLabel2 != null) {
		            		descriptionLabel2.setVisibility(View.VISIBLE);
			            }
			            if (descriptionView != null) {
		            		descriptionView.setText(trackInfoDescription);
		            		descriptionView.setVisibility(View.VISIBLE);
			            	displayed = true;
			            }
					}
					// Restore the scroll position of the scroll view. Place
			    	// it in a Runnable to ensure that it is done after all of
			    	// the other updates.
					if (displayed) {
            			ScrollView scrollView = (ScrollView)
            					trackInfoView.findViewById(R.id.scrollView1);
            			if (scrollView != null) {
			    			scrollView.post(new ScrollToPositionRunnable6(this,
			    					scrollView));
            			}
					}
					
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem audioItem = pendingItem;
			if (audioItem != null) {
				// Videos go through ArtworkTask and audio through a metadata task. Each new task
				// is stored in trackInfoTask so it can be cancelled.
				if (audioItem.getTrackType().isStream()) {
					pendingItem = audioItem;
					TrackInfoCallbackAlt2 callback = new TrackInfoCallbackAlt2(this, audioItem);
					ArtworkTask task = new ArtworkTask(callback);
					trackInfoTask = task;
					// Query the server for track information
					String filename = audioItem.getUri();
					task.execute(filename);
				} else {
					// It's an audio file.
					pendingItem = audioItem;
					TrackInfoCallback9 callback = new TrackInfoCallback9(this, audioItem);
	        		// Asset items are read locally; any other item is queried remotely by URI.
	        		if (audioItem.isAsset()) {
	        			// Query local assets for track information
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
						trackInfoTask = task;

						try {
							String filename = audioItem.getUri();
							// The asset path is folder + "/" + file; for example, folder "audio"
							// and file "a.mp3" give "audio/a.mp3". With no folder the file name is
							// used alone.
							String filepath = (playlist != null) ? playlist.getFolder() : null;
							if (filepath != null && !"".equals(filepath)) {
								filepath = filepath + "/" + filename;
							} else {
								filepath = filename;
							}
							// openFd throws IOException for a missing or compressed asset; the
							// catch below clears the task and reports the error.
							AssetFileDescriptor afd = getAssets().openFd(filepath);
							task.execute(afd);
					    } catch (IOException exp) {
					    	exp.printStackTrace();
							// Clean up the task
	    					trackInfoTask = null;
	    					pendingItem = null;
	        				if (handler != null) {
	        					handler.post(new TrackInfoErrorRunnable2(this, audioItem));
	        				}
					    }
	        		} else {
	        			// Query server for track information
	        			RemoteInfoTask task = new RemoteInfoTask(callback);
	        			trackInfoTask = task;
						String filename = audioItem.getUri();
						task.execute(filename);
	        		}
				}
			} else {
   				// With no pending item, an error toast is posted and the event is logged.
   				if (handler != null) {
   					handler.post(new ErrorToastRunnable(this));
   				}
   				Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
			AboutDialog.updateAdsVisibility(dialog);
		}
	}
	
	/**
	 * Prepare the Screen's standard options menu to be displayed.  This is
	 * called right before the menu is shown, every time it is shown.
	 *
	 * @param menu The options menu as last shown or first initialized by
	 *             onCreateOptionsMenu().
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		return result;
	}

	/**
	 * Called after {@link #onStop} when the current activity is being
	 * re-displayed to the user (the user has navigated back to it).  It will
	 * be followed by {@link #onStart} and then {@link #onResume}.
	 *
	 * @see #onStop
	 * @see #onStart
	 * @see #onResume
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists are refreshed on return. EXPANDED triggers a fresh expansion,
		// SAVED reloads with the one-day limit, and other states do nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Radio61137_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}

	/**
	 * This method is called after {@link #onStart} when the activity is
	 * being re-initialized from a previously saved state, given here in
	 * <var>savedInstanceState</var>.
	 *
	 * @param savedInstanceState the data most recently supplied in {@link #onSaveInstanceState}.
	 *
	 * @see #onCreate
	 * @see #onResume
	 * @see #onSaveInstanceState
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Applied in onResume, after the adapter may have been filled.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	/**
	 * Called after {@link #onRestoreInstanceState}, {@link #onRestart}, or
	 * {@link #onPause}, for your activity to start interacting with the user.
	 * 
	 * <p><em>Derived classes must call through to the super class's
	 * implementation of this method.  If they do not, an exception will be
	 * thrown.</em></p>
	 *
	 * @see #onRestoreInstanceState
	 * @see #onRestart
	 * @see #onPause
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			// Cleared so a later resume does not jump back to this stale position.
			listState = null;
		}
		
		ActivityLifecycleHelper.onResume(this);
	}

	/**
	 * Called when the activity is being recreated for a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks the upcoming recreation as a configuration change; onPause resets the flag.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	/**
	 * Called to retrieve per-instance state from an activity before being killed
	 * so that the state can be restored in {@link #onCreate} or
	 * {@link #onRestoreInstanceState} (the Bundle populated by this method
	 * will be passed to both). 
	 *
	 * @param outState Bundle in which to place your saved state.
	 *
	 * @see #onCreate
	 * @see #onRestoreInstanceState
	 * @see #onPause
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Store the state of the ListView
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		// Store the option that determines whether the track information
		// dialog should be displayed
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// Store the scroll position of the track information dialog, if it is open
		if (showingTrackInfo && trackInfoView != null) {
			// The scroll offset is read from the live dialog view and stored only while the dialog
			// is showing.
			View view = trackInfoView.findViewById(R.id.scrollView1);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		// Store fields that are set directly
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		// These keys must match the ones read in onCreate.
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		// Store the status text
		outState.putString("StatusText", statusText);
	}

	/**
	 * Called when the activity is becoming visible to the user.  Followed by
	 * {@link #onResume} if the activity comes to the foreground, or
	 * {@link #onStop} if it becomes hidden.
	 * 
	 * <p><em>Derived classes must call through to the super class's
	 * implementation of this method.  If they do not, an exception will be
	 * thrown.</em></p>
	 *
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

		sourceType = PodcastPreferences.getPlaybackSource(this);
		// Bind to the playback service
		if (!serviceBound && !bindRequested) {
			// Set before binding so a second onStart does not bind again before the connection
			// arrives.
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheAvailable) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Register the receivers
		if (audioReceiver == null) {
			// Each receiver is registered only while its field is null and is unregistered and
			// nulled in onStop, so it is never registered twice.
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio61137$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio61137$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio61137$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}
		
		// Needed because the receivers missed every broadcast while the activity was stopped.
		updateNowPlaying();

		Analytics.startSession(this, "Radio");
	}

	/**
	 * Called when the activity is no longer visible to the user.
	 * 
	 * <p><em>Derived classes must call through to the super class's
	 * implementation of this method.  If they do not, an exception will be
	 * thrown.</em></p>
	 *
	 * @see #onResume
	 * @see #onSaveInstanceState
	 * @see #onDestroy
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		// Save the current playlist to storage if desired
		if (playlistExpandable && !Radio61137_PlaylistManager.isSaving(this)) {
			// The playlist is saved only for expandable playlists, and only when the manager is
			// not already saving.
			savePlaylist();
		}

		// Cancel the load task
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// Unbind from the playback service if necessary
		if (serviceBound || bindRequested) {
    		// A binding that has not completed yet is unbound too.
    		unbindService(serviceConnection);
    		serviceBound = false;
    		bindRequested = false;
		}
		if (cacheAvailable || cacheBindRequested) {
			unbindService(cacheConnection);
			cacheAvailable = false;
			cacheBindRequested = false;
		}
		
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Clean up views that can't be trusted after the activity is stopped
		statusView = null;
		// The Stopped branch of AudioServiceReceiver looks up the progress bar again when it is
		// null.
		progressBar = null;
		if (counterView != null) {
			counterView.removeCallbacks(positionRunnable);
		}

		// The spinner is hidden and the pending-start flag cleared, so a restart does not show a
		// stale spinner.
		hideRefreshAction();
		
		// Clean up the activity with the helper
		ActivityLifecycleHelper.onStop(this);
					
		Analytics.endSession(this);
	}

	/**
	 * Called when the user is about to leave the activity.
	 */
	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

	/**
	 * Always OFF; the service gets it with this activity's playlist.
	 */
	static RepeatMode currentPlaybackFlags() {
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	static void ensureServiceReady() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio61137 radio) {
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * The counter stops blinking and shows.
	 */
	static void finishPendingSelection(Radio61137 radio) {
		if (radio.counterUpdater != null && radio.counterView != null) {
			radio.counterUpdater.stop();
			radio.counterView.setVisibility(View.VISIBLE);
		}
	}

	static void clearCacheReferences(Radio61137 radio) {
		radio.audioCacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void clearTrackInfoLoading(Radio61137 radio) {
		radio.trackInfoTask = null;
		radio.pendingItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void resetTrackInfoState(Radio61137 radio) {
		radio.trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void refreshTrackInfoViews(Radio61137 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}
    
}
