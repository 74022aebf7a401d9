/*
 * Keeps the screen's state in package-private fields that its receivers, service connections and
 * runnables read and change directly. onCreate chooses between asking the playlist manager for the
 * saved playlist and building one straight from the array resources; onStart binds AudioService
 * and AudioCacheService and registers the receivers, and onStop saves an expandable playlist, then
 * unbinds and unregisters, so each start is paired with a stop. Playlists reach the manager
 * through its static setPlaylist before the matching intent is sent. Playlist and repeat modes
 * live in the AUDIO_PREFS_NAME preferences, and the list's scroll position in the activity's own
 * preferences.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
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
 * Lists one radio playlist and controls playback by sending intents to the bound AudioService.
 * Loading, expanding and saving the playlist run in Radio24186_PlaylistManager. The results of
 * that work, and playback changes, arrive through the broadcast receivers registered in onStart
 * and unregistered in onStop.
 */
public class Radio24186 extends SherlockListActivity implements View.OnClickListener {
	// Cache settings for activity
	static final long MAX_AGE_MILLISECS = 86400000L;
    // Reference to the bound audio service
	AudioService audioService;
	/**
	 * Null until the cache connection supplies it; while it is null, download and delete requests
	 * go to AudioCacheService as intents instead of direct calls, and isDownloaded reports false.
	 */
	AudioCacheService audioCacheService;
	/**
	 * Read as whether the cache service is bound: onStart binds only while it is false, and onStop
	 * unbinds when it or cacheBindRequested is set, then clears both.
	 */
	boolean serviceStarted;
	// Receivers for broadcasts from the services
	private Radio24186$AudioServiceReceiver audioServiceReceiver;
	private Radio24186$SetRingtoneReceiver ringtoneReceiver;
	private Radio24186$PlaylistManagerReceiver playlistReceiver;
	private RefreshAudioCacheTask6 playlistLoadTask;
	RefreshAudioCacheTask6 pendingTask;

	// Constants
	private static final String TAG = "AudioActivity";
    private static final int EPISODE_ACTIVITY_RESULT = 1;
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    private static final String INITIAL_COUNTER_STRING = "0:00";
    private static final String LIST_STATE = "listState";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    private static final String PLAYLIST = "PLAYLIST";
    public static final String REPEAT_MODE = "REPEAT_MODE";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    
    // Menu items
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    /**
     * Each of these is used as a context menu group id, while the item id carries the row's
     * adapter position, which onContextItemSelected adds to listOffset.
     */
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
    
    // IDs for dialogs created here
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final String ACTIVITY_TYPE = "Radio";
    private static ThemeHelper themeHelper = new ThemeHelper();
    private View trackInfoView;
    /**
     * Added to every list and context menu position to get a playlist index; it is never assigned
     * in this class, so it keeps its default of 0 and rows map directly to playlist indexes.
     */
    private int listOffset;
	// Track info dialog data
	boolean showingTrackInfo;
	/**
	 * The item whose info is being fetched; while it is non-null, or while showingTrackInfo is
	 * set, onCreate loads the playlist with a max age of 0. It survives recreation under the
	 * GettingTrackInfo key.
	 */
	AudioItem pendingTrackItem;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * The running lookup; onDestroy cancels it and clearTrackInfoState drops it.
	 */
	Cancellable trackInfoTask;
	// Current playlist
	Playlist playlist;
	private PlaybackSource playbackSource = PlaybackSource.STREAM;
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it once.
	 */
	int themeStyle = -1;
	// Service binding state
	boolean serviceBound = false;
	/**
	 * Set before bindService so that a second onStart does not bind again while the connection is
	 * still pending; onStop unbinds when this or serviceBound is set.
	 */
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;
	
	// Settings that control which menu items are shown
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	
	// Images to display
    private ImageView artView;
    /**
     * While false, onCreateOptionsMenu removes the share item from the options menu.
     */
    private boolean shareMenuEnabled = false;
	// Playlist expansion settings
	private boolean playlistExpandable;
		
	// Status text
	String statusText;
	boolean stateSaved = false;
	
	// Need to keep this around while we can still show a toast
	private Toast toast = null;
		
	// Restoration of list
	private Parcelable savedListState;
	// for managing updates
	private final Handler handler = new Handler();
	
	// Player types
	private static final int mPlayerType = 3;
		
	// Runnable that updates the progress of the player
	RepeatingTask progressUpdater = new RepeatingTask(new ToggleVisibilityTask2(this));
	/**
	 * Posted a second after refreshPlaybackState while playing, and removed from the counter view
	 * in onStop.
	 */
	Runnable counterUpdater = new ProgressUpdater22(this);
	
	// Service connections
	private ServiceConnection playerConnection = new AudioServiceConnection22(this);
	private ServiceConnection cacheConnection = new AudioCacheConnection22(this);
	
	// Button views
	private ImageButton playButton;
	private ImageButton stopButton;
	private ImageButton rewindButton;

	// Activity views
	private TextView nowPlayingView;
	SeekBar seekBar;
	TextView counterView;
	
	/**
	 * Set only when onCreateOptionsMenu keeps the refresh item; while it is null,
	 * showRefreshAction can only record the request in progressPending.
	 */
	private MenuItem refreshMenuItem;
	private boolean refreshActionPending;
	/**
	 * A spinner was asked for before the menu existed; onCreateOptionsMenu applies it, and it is
	 * kept across recreation.
	 */
	private boolean progressPending;
	private boolean retainingConfig;
	/**
	 * When true, the next updateListView with a playlist and a bound service starts track 0 if the
	 * service is idle or active on another playlist, then clears the flag; onCreate resets it to
	 * false.
	 */
	boolean refreshPending;
	private static boolean initialFlag = true;
	
	/**
	 * Recorded in onCreate from the default display; -1 until then.
	 */
	private int displayRotation = -1;
	
	void setNowPlayingText(String text) {
		statusText = text;
		// The view is looked up lazily and cached; playTrack and onStop clear the cache so it is
		// looked up again.
		if (nowPlayingView == null) {
			nowPlayingView = (TextView) findViewById(R.id.text_status);
		}
		if (nowPlayingView != null) {
			nowPlayingView.setText(text);
		}
	}
	
	// Convert an item into a String that can be shown to the user
	private String formatItemText(AudioItem item) {
        // Builds "Title (Artist, Album, Year)" and leaves out empty parts. For example, title
        // "News" with only year "2020" gives "News (2020)", and with no extras it gives just
        // "News". The URL is appended when isRemote() is true. The result is always wrapped in
        // share_podcast_text.
        int artistNonEmpty = 0;
        int albumNonEmpty = 0;
        int yearNonEmpty = 0;
        String album = "";
        String artist = "";
        String year = "";
       	String title = "";
        if (item != null) {
           	title = item.getTitle();
        	// With no title the URL stands in for it. In that branch artist, album, year and
        	// isRemote are not consulted. A null item, or one with neither title nor URL, yields
        	// an empty title.
        	if (title == null || title.length() <= 0) {
        		String url = item.getUri();
        		if (url != null && url.length() > 0) { 
        			title = item.getUri();
        		} else {
        			title = "";
        		}
        	} else {
        		artist = item.getArtist();
         		album = item.getAlbum();
            	year = item.getYear();
           	
            	artistNonEmpty = (artist != null && artist.length() > 0) ? 1 : 0; 
            	albumNonEmpty = (album != null && album.length() > 0) ? 1 : 0; 
            	yearNonEmpty = (year != null && year.length() > 0) ? 1 : 0;
            	
            	if (artistNonEmpty > 0 || albumNonEmpty > 0 || yearNonEmpty > 0) {
            		title = title + " (";
            		if (artistNonEmpty > 0) {
            			title = title + artist;
            			if (albumNonEmpty > 0) {
            				title = title + ", " + album;
            			}
            			if (yearNonEmpty > 0) {
            				title = title + ", " + year;
            			}
            		} else if (albumNonEmpty > 0) {
            			title = title + album;
            			if (yearNonEmpty > 0) {
            				title = title + ", " + year;
            			}
            		} else if (yearNonEmpty > 0) {
            			title = title + year;
            		}
            		
            		title = title + ")";
            	}
        	        	
            	if (item.isRemote()) {
            		if (title.length() > 0) {
            			title = title + " ";
            		}
            		
            		title = title + item.getUri();
            	}
        	}
        }
                              		
		// Every branch above ends here, so even a null item or an empty title is wrapped in
		// share_podcast_text.
		return getString(R.string.share_podcast_text, title); 
	}

	/**
	 * Asks the playlist manager to load the saved Radio24186_playlist.json. maxAge is passed in
	 * milliseconds; MAX_AGE_MILLISECS is 86400000 = 24 * 60 * 60 * 1000, one day. onCreate passes
	 * 0 while track info is shown or being fetched. The outcome arrives as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAge) {
		Intent loadIntent = new Intent("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.action.LOAD", null, this, Radio24186_PlaylistManager.class);
		loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24186_playlist.json");
		loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(loadIntent);
	}

	// Updates the adapter for the list with the current playlist and restores the scroll position
	void updateListView(ListView listView) {
		if (listView != null) {
			// The first call builds the adapter; later calls only swap the playlist into the
			// existing adapter.
			if (getListAdapter() == null) {
				int resourceId = R.layout.audio_item_list_row;
				PlaylistAdapter adapter =  new PlaylistAdapter(this, playlist, resourceId);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// The scroll position comes from listIndex and listTop, written by
			// savePlaybackPosition in onPause; both default to 0, the top of the list.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int position = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);				
				getListView().setSelectionFromTop(position, top);
			}
			if (refreshPending && playlist != null && audioService != null) {
				boolean playlistsEqual = playlist.isSamePlaylist(audioService.getPlaylist());
				// An idle service, or one active on another playlist, starts this playlist's first
				// track; a service already active on this playlist is left alone.
				if (audioService.isIdle() || (audioService.isActive() && !playlistsEqual)) {
					playTrack(0);
				}
				refreshPending = false;
			}
		}
	}
		
	// Sets the given playback mode for the current playlist and the service playlist, and saves it in shared prefs
	private void setPlaylistMode(PlaylistMode mode, String markerText) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		// The service's playlist is updated as well, since it need not be the same object as the
		// activity's playlist.
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, mode.name());
				// commit writes synchronously, so the stored mode is in place when the method
				// returns.
				editor.commit();
			}
		}
		if (markerText != null && markerText.length() > 0) {
			showToast(markerText);
		}
	}

	/**
	 * Applies the mode to the service, the activity's playlist and the REPEAT_MODE preference. The
	 * repeat button cycles from that preference, so it must be written here; a null or empty
	 * markerText shows no toast.
	 */
	private void setRepeatMode(RepeatMode mode, String markerText) {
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
		if (markerText != null && markerText.length() > 0) {
			showToast(markerText);			
		}
	}

	// Helper function to show a toast
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			// One Toast is created on first use and then reused with new text for each later call;
			// empty or null text shows nothing.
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
	 * Shows exactly one of the play and stop buttons. Stop shows only when asked and the service
	 * is on this playlist; for example a Playing broadcast about another playlist still leaves
	 * play showing.
	 */
	void updatePlayButtons(boolean showStopButton) {
		showStopButton = showStopButton && isServiceOnPlaylist(); 
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.button_play);
		}
		if (playButton != null) {
			if (showStopButton) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.button_stop);
		}
		if (stopButton != null) {
			if (showStopButton) {
				stopButton.setVisibility(View.VISIBLE);
			} else {
				stopButton.setVisibility(View.GONE);
			}
		}
	}

	// Whether the given URL has already been downloaded to the audio cache
	boolean isDownloaded(String url) {
		// With no cache service bound, or a null or empty URL, this reports false without touching
		// the file system.
		return audioCacheService != null && url != null && url.length() > 0 && new File(audioCacheService.getLocalPath(url)).exists();
	}

	/**
	 * Marks the position as current, hands the whole playlist to the service and sends the play
	 * intent with TRACK_INDEX; nothing is sent without a bound service.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
    	// Relies on the list adapter set by updateListView, and the item is taken from the adapter
    	// rather than the playlist.
    	AudioItem item = (AudioItem) getListAdapter().getItem(position);
    	if (item != null) {
    		if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
				startService(intent);
				// Clearing the cached view makes refreshPlaybackState set the now playing text
				// again, since it only does so while the view is null.
				nowPlayingView = null;
				
				// When not yet bound, the same play intent is used to bind; otherwise the controls
				// are refreshed at once.
				if (!serviceBound) {
					bindRequested = true;
					bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
				} else {
					refreshPlaybackState();
				}
    		}
    	}
	}

	// Carries the current position and state of the service playlist over to the new playlist and hands it to the service
	void applyPlaylistToService(Playlist loadedPlaylist) {
		if (audioService != null && loadedPlaylist != null) {
			Playlist currentPlaylist = audioService.getPlaylist();
			if (currentPlaylist != null) {
				Playlist.prepare();
			
				// When the service already holds this exact playlist nothing is carried over.
				// Otherwise the service's index is kept only if it still points at the service's
				// current item; if not, that item is looked up in the loaded list by item, then by
				// URI.
				if (!currentPlaylist.isIdentical(playlist)) {
					if (!currentPlaylist.isSamePlaylist(loadedPlaylist)) {
						// A service on some other playlist is left untouched: nothing is copied
						// and setPlaylist is not called.
						return;
					}
					int currentIndex = currentPlaylist.getCurrentIndex();
					if (currentIndex == -1 || !AudioItem.isSame(currentPlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							currentIndex = loadedPlaylist.indexOf(item);
							if (currentIndex == -1) {
								currentIndex = loadedPlaylist.indexOfUri(item.getUri());
							}
						} else {
							currentIndex = -1;
						}
					}
					
					// An index of -1 or one out of range leaves the loaded playlist's own index in
					// place.
					if (loadedPlaylist.isValidIndex(currentIndex)) {
						loadedPlaylist.setCurrentIndex(currentIndex);
					}
				}
				
				// The playback state is copied whenever the service had a playlist, including the
				// identical case.
				loadedPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(loadedPlaylist);
			audioService.refresh();
		}
	}

	// Stops the progress updates and shows the counter
	void stopProgressUpdates() {
		if (progressUpdater != null && counterView != null) {
	    	progressUpdater.stop();
	    	// Setting it visible after stopping means the counter shows whatever visibility the
	    	// updater last left it in.
	    	counterView.setVisibility(View.VISIBLE);
		}
	}

	void startProgressUpdates() {
		if (progressUpdater != null) {
			progressUpdater.start();
		}
	}

	// Resets the seek bar and counter to the start
	void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seek_bar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCounterText(INITIAL_COUNTER_STRING);
	}

	/**
	 * Returns OFF whatever REPEAT_MODE holds; the playlist manager receiver applies this to each
	 * loaded or expanded playlist.
	 */
	final RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.button_play) {
            if (audioService != null) {
            	// Play points the service at this playlist before playing its current index, or
            	// index 0 when there is no playlist.
            	audioService.setPlaylist(playlist);
            	audioService.refresh();
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
				intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
				startService(intent);
        		Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24186");
            }
		} else if (id == R.id.button_stop) {
            if (audioService != null) {
            	// The stop button sends the pause action, while the rewind button below sends the
            	// stop action.
            	Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
				startService(intent);
            }
		} else if (id == R.id.button_rewind) {
            if (audioService != null) {
            	Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
            }
		} else if (id == R.id.button_next) {
			// When the service is not on this playlist, next moves the local list back a track and
			// back moves it on one.
			if (isServiceOnPlaylist()) {
				Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
				startService(intent);
			} else {
				if (playlist != null) {
					playlist.previous();				
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.play_nowt, Toast.LENGTH_LONG).show();
				}				
			}
		} else if (id == R.id.button_back) {
			if (isServiceOnPlaylist()) {
				Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
				startService(intent);
			} else {
				if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.play_nowt, Toast.LENGTH_LONG).show();
				}				
			}
		} else if (id == R.id.button_playlist_mode) {
			// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
			PlaylistMode mode = getPlaylistMode();
			if (mode == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.playlist_mode_marker_shuffle));
			} else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.playlist_mode_marker_sequential));				
			}
		} else if (id == R.id.button_playlist_repeat_mode) {
			// The cycle reads the stored preference, not the playlist: OFF goes to ONE_TRACK, then
			// ALL_TRACKS, then back to OFF, and a missing preference counts as OFF. valueOf throws
			// if the stored name is not a RepeatMode.
			RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
					.getString(REPEAT_MODE, RepeatMode.OFF.name()));
			
			switch (repeatMode) {
			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_mode_marker_one_track));				
				break;
			case ONE_TRACK: 
				setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_mode_marke_all_tracks));								
				break;
			case ALL_TRACKS: 
				setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_mode_marker_off));				
				break;
			default:
				break;
			}
		}
	}

	// Restore the state of the list after a configuration change
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	    // Held until onResume, which hands it to the list view once and drops it.
	    savedListState = savedInstanceState.getParcelable(LIST_STATE);
	}

	final void expandPlaylist() {
		// Expand the playlist in the playlist manager service
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24186_PlaylistManager.class);
		RepeatMode repeatMode = RepeatMode.OFF;
		PlaylistMode playlistMode = getPlaylistMode();
    	// The new playlist gets no tracks here; the file, title, description and track type array
    	// ids travel in the intent instead.
    	Playlist newPlaylist = new PlaylistBuilder(this)
    		.setName("Radio24186/radio_playlist_248543_260045_24186")
    		.setExpandMode(ExpandMode.AUTOMATIC)
    		.setPlaylistMode(playlistMode)
    		.setRepeatMode(repeatMode)
    		.setOwner(getClass().getName())
    		.build();
		if (newPlaylist != null) { 
			// Handed over through the static setter before the intent is sent; the receiver then
			// handles PLAYLIST_EXPANDED or ERROR.
			Radio24186_PlaylistManager.setPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.Radio24186_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio24186_titles);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio24186_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio24186_track_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24186_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			
			// Shows the refresh spinner now, or defers it until the menu exists.
			showRefreshAction();
		} else {
			// When the builder gives null, the current playlist is shown again.
			Toast.makeText(this, R.string.cant_expand_playlist, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	/**
	 * Prefers the activity's playlist, then the service, and falls back to SEQUENTIAL; the stored
	 * PLAYLIST_MODE preference is not read here.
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

	// Update the player state in response to getting the audio service connection
	final void refreshPlaybackState() {
		// Nothing happens unless the service is on this playlist, so a service busy with another
		// playlist leaves the controls as they are.
		if (audioService != null && isServiceOnPlaylist()) {
			if (audioService.hasTrack()) {
				// The now playing text is pulled only while the cached view is null, that is on
				// first use or after playTrack or onStop cleared it.
				if (nowPlayingView == null) {
					setNowPlayingText(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
	    		// A position of -1 means none and shows as 0:00.
	    		if (position != -1) {
	    			setCounterText(TimeFormatter.format(position));						    			
	    		} else {
	    			setCounterText(INITIAL_COUNTER_STRING);
	    		}
				if (audioService.isPlaying() && counterView != null) {
					// One tick is posted a second later only while playing; onStop removes it.
					counterView.postDelayed(counterUpdater, 1000L);
				}
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}
	
	final void savePlaylist() {
		// The playlist reaches the manager through a static field, not the intent. The manager
		// writes it to Radio24186_playlist.json.
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.action.SAVE", null, this, Radio24186_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24186_playlist.json");
		// Set before startService so the playlist is in place when the SAVE intent is handled.
		Radio24186_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * Maps a RingtoneManager type to its label; any other type throws IllegalArgumentException, so
	 * callers pass only TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM.
	 */
	private String getRingtoneLabel(int type) {
		String label;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.set_as_ringtone_text);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.set_as_notification_text);
			break;
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.set_as_alarm_text);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return label;
	}

	void setCounterText(String text) {
		if (counterView == null) {
			counterView = (TextView) findViewById(R.id.text_counter);
		}
		if (counterView != null) {
			counterView.setText(text);
		}
	}

	/**
	 * The guard for most playback UI: the audio receiver and refreshPlaybackState act only while
	 * this holds, and it is false whenever the service or the playlist is missing.
	 */
	final boolean isServiceOnPlaylist() {
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
	}
	
	// Whether the device has telephony, so that a ringtone can be set
	private boolean isTelephonyIdle() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE gives false.
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	// Starts the service that sets the item at the given position as a ringtone of the given type
	private void setRingtone(int position, final int type) {
		// Needs mounted external storage; otherwise the storage toast names the sound type.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
		    	AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				if (item != null) {
			    	// An item whose cache info reports cached gets the wait-for-download toast
			    	// instead of a request.
			    	if (item.getCacheInfo().isCached()) {
			    		Toast.makeText(this, getString(R.string.wait_for_download, getRingtoneLabel(type)), Toast.LENGTH_LONG).show();
			    	} else if (isTelephonyIdle() || type != RingtoneManager.TYPE_RINGTONE) {	    
				    	Intent intent = new Intent(this, SetRingtoneService.class);
				    	// The item, the playlist's folder and the type travel to
				    	// SetRingtoneService, whose RINGTONE_SET and ERROR broadcasts reach
				    	// ringtoneReceiver.
				    	intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
				    	startService(intent);
			    	} else {
			    		Toast.makeText(this, R.string.cant_set_ringtone_sound, Toast.LENGTH_LONG).show();					
			    	} 
				} else {
					Toast.makeText(this, R.string.set_ringtone_error, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.play_nowt, Toast.LENGTH_LONG).show();
			}			
		} else {
			Toast.makeText(this, getString(R.string.cant_set_ringtone_storage, getRingtoneLabel(type)), Toast.LENGTH_LONG).show();
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set layout
		setContentView(R.layout.audio_service_list);		
    	ViewStub statusBarStub = (ViewStub) findViewById(R.id.status_bar_stub);
    	if (statusBarStub != null) {
	    	statusBarStub.setLayoutResource(R.layout.status_bar);
	    	statusBarStub.setInflatedId(-1);
	    	View statusBar = statusBarStub.inflate();
	    	if (statusBar != null) {
            	TextView textView = (TextView) statusBar.findViewById(R.id.text_status);
            	if (textView != null) {
            		try {
	            		// A parse failure is caught and leaves the default text colour.
	            		int color = ColorParser.parseColor("#bebebe");
		            	textView.setTextColor(color);
            		} catch (IllegalArgumentException ex) {
            			
            		}
            	}
	    	} else {
	    		statusBarStub.setVisibility(View.GONE);
	    	}
    	}
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.button_play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.button_stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		if (rewindButton == null) {
			rewindButton = (ImageButton) findViewById(R.id.button_rewind);
		}
		if (rewindButton != null) {
			rewindButton.setOnClickListener(this);
		}
		
		// Analytics
		Analytics.init(this);

		// Resolved only once, while it still holds -1.
		if (themeStyle == -1) {
			themeStyle = ActionBarHelper.getThemeId(this);						
		}
		
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeStyle);
		}
		
		ListView listView = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
		artView = (ImageView) findViewById(R.id.image_art);
		if (artView != null) {
			ImageLoader.loadImage(artView, getResources(), R.drawable.podcast_art_small_no_gradient);
		}
		
        View menuBar = findViewById(R.id.menu_bar);
        if (menuBar != null) {
        	// The colour is ARGB, so the high byte 0x7f makes the bar about half transparent.
        	menuBar.setBackgroundColor(0x7f333333);
        }
		
		// If resuming after the activity is destroyed and re-created (e.g. from rotating the screen), then restore saved state
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				// Puts the restored text back on screen at once; later broadcasts are compared
				// with it.
				setNowPlayingText(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionPending = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		refreshPending = false;
		// With no playlist ready in the manager, an expandable playlist is requested from its
		// saved file and arrives by broadcast, with the refresh item kept; a non-expandable one is
		// built straight from the array resources and shown at once.
		if (!Radio24186_PlaylistManager.isPlaylistReady(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio24186_track_types, R.array.Radio24186_files);
	
			if (playlistExpandable) {
				refreshActionPending = true;
				loadPlaylist(showingTrackInfo || pendingTrackItem != null ? 0L : MAX_AGE_MILLISECS);		
			} else {
		     	int resourceId = R.array.Radio24186_files;
		     	int titlesId = R.array.Radio24186_titles;
		     	int descriptionsId = R.array.Radio24186_descriptions;
		     	int typesId = R.array.Radio24186_track_types;
		    	playlist = new PlaylistBuilder(this)
		    		.setName("Radio24186/radio_playlist_248543_260045_24186")
		    		.setResources(this, resourceId, titlesId, descriptionsId, typesId)		    		
		    		.setExpandMode(ExpandMode.AUTOMATIC)
		    		.setPlaylistMode(getPlaylistMode())
		    		.setRepeatMode(RepeatMode.OFF)
		    		.setOwner(getClass().getName())
		    		.build();
	
		    	updateListView(listView);
			}
		} else {
			// With a playlist ready, only a fresh start recomputes expandability; a recreated
			// activity keeps the flags it saved.
			if (savedInstanceState == null) {
				refreshActionPending = playlistExpandable = Playlist.isExpandable(this, R.array.Radio24186_track_types, R.array.Radio24186_files);
			}
			// An expansion still running brings the spinner back.
			if (Radio24186_PlaylistManager.isPlaylistExpanding(this)) {
				showRefreshAction();
			}
		}
						
		// Volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityLifecycleHelper.onCreate(this);
		
		AppSetup.init(this);
		
		android.view.Display display = ((android.view.WindowManager)getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();		
	}	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row position plus listOffset gives the playlist index, but the menu item id keeps
		// the raw row, so onContextItemSelected adds listOffset itself.
		int position = adapterMenuInfo.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem track = playlist.getItem(position);
			if (track != null) {
				menu.setHeaderTitle(track.getTitle());		
				// Track info is offered only for rows that have an item.
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, adapterMenuInfo.position, 0, R.string.track_info);
			} else {
				menu.setHeaderTitle(R.string.context_menu_title);					
			}
			// The ringtone entry also needs telephony, matching setRingtone.
			if (ringtoneEnabled && isTelephonyIdle()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, adapterMenuInfo.position, 0, R.string.set_as_ringtone);
			}
			if (notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, adapterMenuInfo.position, 0, R.string.set_as_notification);
			}
			if (alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, adapterMenuInfo.position, 0, R.string.set_as_alarm);
			}
			if (shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, adapterMenuInfo.position, 0, R.string.share_podcast);					
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;
		case DIALOG_TRACK_INFO:
			// Kept in trackInfoView so that onPrepareDialog can fill it and onSaveInstanceState
			// can read its scroll offset.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new ResetFlagOnClick(this))
			.setOnCancelListener(new ResetFlagOnCancel(this))
			.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog2 = new ProgressDialog(this);
			dialog = progressDialog2;
			progressDialog2.setMessage(getString(R.string.loading_track_info));
			progressDialog2.setIndeterminate(true);
			progressDialog2.setOnCancelListener(new CancelTaskOnCancel(this));
			break;
		default:
			// DIALOG_LOADING and any unknown id fall to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_service_activity_menu, menu);
		
		// While shareMenuEnabled is false the share item is removed.
		if (shareMenuEnabled) {
    		MenuItem menuItem = menu.findItem(R.id.menuShare);
    		if (menuItem != null) {
            	ShareActionProvider actionProvider = (ShareActionProvider) menuItem.getActionProvider();
            	if (actionProvider != null) {
            		actionProvider.a("share_history.xml");
            		actionProvider.a(createShareIntent());
            	}
    		}			
		} else {
    		menu.removeItem(R.id.menuShare);
		}
		ActionBarHelper.inflateMenu(inflater, menu);		
		
		// The refresh item stays only while refreshActionPending holds; a spinner asked for before
		// the menu existed is applied now through progressPending.
		if (refreshActionPending) {
    		int itemId = R.id.menuRefresh;
    		refreshMenuItem = menu.findItem(itemId);
    		if (progressPending) {
    			showRefreshAction();
    		}
		} else {
    		// With no refresh item, later show and hide calls only set progressPending.
    		refreshMenuItem = null;
    		menu.removeItem(R.id.menuRefresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		
		AudioService audioService = this.audioService;
				
		// Cancels any running lookup and drops its item, so no track info work is left pending.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackItem = null;
		this.audioService = null;
		// Stops the progress updates so no further ticks run.
		if (progressUpdater != null) {
			progressUpdater.stop();
		}
		
		if (artView != null) {
			// Drawables are cleared before the reference is dropped.
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int newPosition = position + listOffset;
		// Only non-negative playlist indexes are played.
		if (newPosition >= 0) {
			playTrack(newPosition);
    		Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24186");
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
	    boolean handled = false;
	    // The rewind id sends the service's stop action.
	    if (item.getItemId() == R.id.button_rewind) {
	    	if (audioService != null) {
	    		Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	    		startService(intent);
	    	}
	    	handled = true;
	    } else if (item.getItemId() == R.id.menuRefresh) {
	    	// Refresh saves the scroll position first, then rebuilds the playlist from resources
	    	// through the manager.
	    	savePlaybackPosition();
    		expandPlaylist();
    		
    		Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24186");
    		Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
    		
    		handled = true;
		} else if (item.getItemId() == R.id.menuShare) {
	    	startActivity(createShareIntent());
	    	handled = true;
	    } else if (item.getItemId() == R.id.menuPlaylistModeShuffle) {
    		// The playlist mode items do not set handled, so they also go on to ActionBarHelper
    		// and the superclass.
    		setPlaylistMode(PlaylistMode.SHUFFLE, null);
	    } else if (item.getItemId() == R.id.menuPlaylistModeSequential) {
    		setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
		} else if (item.getItemId() == R.id.menuPlaylistRepeatNone) {
			// Repeat items count as handled only when a playlist exists; otherwise they fall
			// through as well.
			if (playlist != null) {
				RepeatMode mode = RepeatMode.OFF;
				setRepeatMode(mode, null);
				handled = true;
			}
		} else if (item.getItemId() == R.id.menuPlaylistRepeatOne) {
			if (playlist != null) {
				RepeatMode mode = RepeatMode.ONE_TRACK;
				setRepeatMode(mode, null);
				handled = true;
			}
		} else if (item.getItemId() == R.id.menuPlaylistRepeatAll) {
			if (playlist != null) {
				RepeatMode mode = RepeatMode.ALL_TRACKS;
				setRepeatMode(mode, null);
				handled = true;
			}
	    } else if (item.getItemId() == R.id.menuShowTrackInfo) {
		    if (playlist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this, R.string.show_track_info_not_supported, Toast.LENGTH_LONG).show();
			handled = true;
		}

		// Anything not handled here goes to ActionBarHelper, then to the superclass.
		handled = handled || ActionBarHelper.handleMenuItem(this, item);		

		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		
		// Saves the list position each time the activity leaves the foreground; updateListView
		// reads it back.
		savePlaybackPosition();
		retainingConfig = false;		
	}

	// Remember the list scroll position and the player state
	private void savePlaybackPosition() {
		int position = getListView().getFirstVisiblePosition();
		
		View view = getListView().getChildAt(0);
		// The top offset of the first visible row lets the list be restored part way through a
		// row; an empty list saves 0.
		int top = view != null ? view.getTop() : 0;
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", position);
				editor.putInt("listTop", top);
				if (playlist != null) {
					// The player state is stored by its enum name, next to the current index.
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}		
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			// Fields are filled only while showingTrackInfo holds; each optional field shows its
			// label, separator and text together, or hides all three when the value is null or
			// empty.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView textView;
					textView = (TextView) trackInfoView.findViewById(R.id.text_title);							
					if (textView != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							textView.setText(trackInfoTitle);														
						} else {
							// An empty or null title shows the untitled text instead.
							textView.setText(getString(R.string.untitled_track));							
						}
					}
					
					View artistLabel = null;
					View artistSeparator = null;
					TextView artistText = null;
					artistLabel = trackInfoView.findViewById(R.id.label_artist);
					artistSeparator = trackInfoView.findViewById(R.id.label_artist_separator);
					artistText = (TextView) trackInfoView.findViewById(R.id.text_artist);									
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (artistLabel != null) {
							artistLabel.setVisibility(View.VISIBLE);																			
						}
						if (artistSeparator != null) {
							artistSeparator.setVisibility(View.VISIBLE);																												
						}
						if (artistText != null) {
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}						
					} else {
						if (artistLabel != null) {
							artistLabel.setVisibility(View.GONE);							
						}
						if (artistSeparator != null) {
							artistSeparator.setVisibility(View.GONE);																												
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}												
					}
					
					View albumLabel = null;
					View albumSeparator = null;
					TextView albumText = null;
					albumLabel = trackInfoView.findViewById(R.id.label_album);
					albumSeparator = trackInfoView.findViewById(R.id.label_album_separator);
					albumText = (TextView) trackInfoView.findViewById(R.id.text_album);									
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (albumLabel != null) {
							albumLabel.setVisibility(View.VISIBLE);																			
						}
						if (albumSeparator != null) {
							albumSeparator.setVisibility(View.VISIBLE);																												
						}
						if (albumText != null) {
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}						
					} else {
						if (albumLabel != null) {
							albumLabel.setVisibility(View.GONE);							
						}
						if (albumSeparator != null) {
							albumSeparator.setVisibility(View.GONE);																												
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}												
					}
								
					View yearLabel = null;
					View yearSeparator = null;
					TextView yearText = null;
					yearLabel = trackInfoView.findViewById(R.id.label_year);
					yearSeparator = trackInfoView.findViewById(R.id.label_year_separator);
					yearText = (TextView) trackInfoView.findViewById(R.id.text_year);									
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (yearLabel != null) {
							yearLabel.setVisibility(View.VISIBLE);																			
						}
						if (yearSeparator != null) {
							yearSeparator.setVisibility(View.VISIBLE);																												
						}
						if (yearText != null) {
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}						
					} else {
						if (yearLabel != null) {
							yearLabel.setVisibility(View.GONE);							
						}
						if (yearSeparator != null) {
							yearSeparator.setVisibility(View.GONE);																												
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}												
					}
					
					View shoutcastLabel = null;
					View shoutcastSeparator = null;
					TextView shoutcastText = null;
					shoutcastLabel = trackInfoView.findViewById(R.id.label_shoutcast);
					shoutcastSeparator = trackInfoView.findViewById(R.id.label_shoutcast_separator);
					shoutcastText = (TextView) trackInfoView.findViewById(R.id.text_shoutcast);									
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (shoutcastLabel != null) {
							shoutcastLabel.setVisibility(View.VISIBLE);																			
						}
						if (shoutcastSeparator != null) {
							shoutcastSeparator.setVisibility(View.VISIBLE);																												
						}
						if (shoutcastText != null) {
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}						
					} else {
						if (shoutcastLabel != null) {
							shoutcastLabel.setVisibility(View.GONE);							
						}
						if (shoutcastSeparator != null) {
							shoutcastSeparator.setVisibility(View.GONE);																												
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}												
					}
									
					View descriptionLabel = null; 
					View descriptionSeparator = null; 
					TextView descriptionText = null;
					descriptionLabel = trackInfoView.findViewById(R.id.label_description);
					descriptionSeparator = trackInfoView.findViewById(R.id.label_description_separator);
					descriptionText = (TextView) trackInfoView.findViewById(R.id.text_description);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (descriptionLabel != null) {
							descriptionLabel.setVisibility(View.VISIBLE);																			
						}
						if (descriptionSeparator != null) {
							descriptionSeparator.setVisibility(View.VISIBLE);																												
						}
						if (descriptionText != null) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);
							
							ScrollView scrollView;
							scrollView = (ScrollView) trackInfoView.findViewById(R.id.scroll_view);
							if (scrollView != null) {
								scrollView.post(new ScrollToPosition(this, scrollView));
							}
						}						
					} else {
						if (descriptionLabel != null) {
							descriptionLabel.setVisibility(View.GONE);							
						}
						if (descriptionSeparator != null) {
							descriptionSeparator.setVisibility(View.GONE);																												
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}												
					}
				}	
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Each time the progress dialog is prepared, a new lookup starts for pendingTrackItem.
			AudioItem item = pendingTrackItem;
			if (item != null) {
				// A cached item goes to ArtworkTask, an uncached asset to AssetMediaMetadataTask
				// on the opened asset file, and anything else to RemoteInfoTask on its URI.
				if (item.getCacheInfo().isCached()) {
					pendingTrackItem = item; 
					TrackInfoCallback22 listener = new TrackInfoCallback22(this, item);
					ArtworkTask task = new ArtworkTask(listener);
					trackInfoTask = task;
					task.execute(new String[] { item.getUri() });
				} else {
					pendingTrackItem = item; 
					MetadataCallback22 listener = new MetadataCallback22(this, item);
					
					if (item.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(listener);
						trackInfoTask = task;
						try {
							String url = item.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							// Asset paths get the playlist folder in front when it has one; for
							// example folder "radio" and uri "a.mp3" give "radio/a.mp3".
							if (folder != null && !"".equals(folder)) {
								url = folder + "/" + url;
							}
							AssetFileDescriptor afd = getAssets().openFd(url);
							task.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException ex) {
							ex.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;

							if (handler != null) {
								handler.post(new ErrorTrackInfoRunnable22(this, item));
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(listener);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// A missing item posts DismissDialogToast and records an analytics event.
				if (handler != null) {
					handler.post(new DismissDialogToast(this));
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

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists react: EXPANDED runs the expansion again, SAVED reloads the
		// file with the one-day limit, and other statuses change nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio24186_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list state is applied once and then dropped.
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	    // Also kept in savedListState, so onResume applies it again even without recreation.
	    savedListState = getListView().onSaveInstanceState();
	    outState.putParcelable(LIST_STATE, savedListState);
	    
	    // Written only when non-null, so onCreate reads null for GettingTrackInfo otherwise.
	    if (pendingTrackItem != null) {
	    	outState.putParcelable("GettingTrackInfo", pendingTrackItem);		    	
	    }	    	    
	    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
	    if (showingTrackInfo && trackInfoView != null) {
		    View scrollView = trackInfoView.findViewById(R.id.scroll_view);
		    if (scrollView != null) {
		    	// The offset is read live only while the dialog shows; otherwise nothing is stored
		    	// and onCreate falls back to 0.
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
	    outState.putBoolean("NeedRefreshAction", refreshActionPending);
	    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
	    outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityLifecycleHelper.onStart(this);
          	    
        ActionBarHelper.updateTheme(getSupportActionBar(), themeStyle);
		
		// Always STREAM, as PodcastPreferences offers no other choice.
		playbackSource = PodcastPreferences.getPlaybackSource(this);
		// Bind to the audio service
         if (!serviceBound && !bindRequested) {
       		 // Set before binding so a second onStart before the connection arrives does not bind
       		 // again.
       		 bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
        	bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }
		// The cache service is bound unless serviceStarted says it already is.
		if (!serviceStarted) {
			cacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
                                
		// Each receiver is registered only while its field is null; onStop unregisters it and
		// nulls the field, keeping the two paired.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
	        filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio24186$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				this.registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
	        filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio24186$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				this.registerReceiver(ringtoneReceiver, filter);
			}
		}
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.playlistReceiver = new Radio24186$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}
		
		// Brings the controls up to date at once when the service is already connected.
		refreshPlaybackState();
		
        // Analytics
		Analytics.startSession(this, ACTIVITY_TYPE);
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		
		// An expandable playlist is saved unless the manager reports itself busy.
		if (playlistExpandable && !Radio24186_PlaylistManager.isPlaylistBusy(this)) {
			savePlaylist();
		}
		
		if (playlistLoadTask != null) {
			playlistLoadTask.cancel(true);
			playlistLoadTask = null;
		}
		
		// A binding still pending is released too.
		if (serviceBound || bindRequested) {
			// A binding still pending is released too.
			unbindService(playerConnection); 
			serviceBound = false;
			bindRequested = false;
		}
		if (serviceStarted || cacheBindRequested) {
			unbindService(cacheConnection);
			serviceStarted = false;
			cacheBindRequested = false;
		}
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
		
		if (counterView != null) {
			// Removes the pending counter tick posted by refreshPlaybackState.
			counterView.removeCallbacks(counterUpdater);
		}
		if (nowPlayingView != null) {
			// Cached views are dropped; setNowPlayingText and resetProgress look them up again.
			nowPlayingView = null;
		}
		if (seekBar != null) {
			seekBar = null;
		}
		
		// Hides the spinner and clears any deferred request before the screen goes away.
		hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
		
		// Analytics
		Analytics.endSession(this);
	}
		
	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
	
	/**
	 * Removes the spinner action view and any deferred request.
	 */
	final void hideRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Without the menu built, the request is deferred through progressPending and applied in
	 * onCreateOptionsMenu.
	 */
	private void showRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.action_layout);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	private Intent createShareIntent() {
		String text = "";
		// With a track in the service, the text comes from its now playing title unless that is
		// the idle text, plus the URL of a remote item; otherwise from the playlist's current
		// item; and failing both, from the app name.
		if (audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();
    		if (title != null && title.length() > 0 && !title.equals(getString(R.string.idle_text))) {
    			text = getString(R.string.share_podcast_text, title);    			
    		}
    		AudioItem item = audioService.getCurrentItem();
    		if (item != null && item.isRemote()) {
    			String url = item.getUri();
    			if (text.length() > 0) {
    				text = text + " ";
    			}
    			text = text + url;
    		}
    	} else if (playlist != null && playlist.getCurrentIndex() != -1) {
    		text = formatItemText(playlist.getCurrentItem());
    	} 
    	
    	if (text.length() == 0) {
    		text = getString(R.string.share_podcast_text, ActionBarHelper.getAppName(this, themeStyle));
    	}
    	
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, text);
    	return intent;
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		// itemId carries the row position set in onCreateContextMenu; -1 goes straight to the
		// superclass.
		if (itemId != -1) {
			int position = listOffset + itemId;
			switch (item.getGroupId()) {
				case ID_CONTEXT_MENU_TRACK_INFO:	
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {					
							audioItem.getCacheInfo().isCached();
							pendingTrackItem = audioItem;
							// onPrepareDialog for this dialog starts the lookup for
							// pendingTrackItem.
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					
					break;
				case ID_CONTEXT_MENU_RINGTONE:
					if (ringtoneEnabled) {
						setRingtone(position, RingtoneManager.TYPE_RINGTONE);
			    	}
					break;
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
					if (notificationEnabled) {
						setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
			    	}
					break;
				case ID_CONTEXT_MENU_ALARM_SOUND:
					if (alarmEnabled) {
						setRingtone(position, RingtoneManager.TYPE_ALARM);
			    	}	
					break;
				case ID_CONTEXT_MENU_SHARE:
					if (shareEnabled) {
				    	Intent intent = null;
						if (playlist != null) {
					    	AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
						    	String text = formatItemText(audioItem);
						    	
						    	if (text.length() == 0) {
						    		text = getString(R.string.share_podcast_text, ActionBarHelper.getAppName(this, themeStyle));
						    	}
						    	
						    	intent = new Intent(Intent.ACTION_SEND);
						    	intent.setType("text/plain");
						    	intent.putExtra(Intent.EXTRA_TEXT, text);
							} else {
								Toast.makeText(this, R.string.set_ringtone_error, Toast.LENGTH_LONG).show();
							}
					    } else {
							Toast.makeText(this, R.string.play_nowt, Toast.LENGTH_LONG).show();					    	
					    }  
					    
					    if (intent != null) {
					    	startActivity(intent);
					    }
					}
					break;
				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
					if (playlist != null) {
						AudioItem playableItem = playlist.getItem(position);
						// Download-and-play passes true as the third argument, or AUTOPLAY true in
						// the intent when no cache service is bound; the plain download below
						// passes false in both places.
						if (playableItem != null && playableItem.isDownloadable() && !playableItem.getCacheInfo().isCached()) {
							if (audioCacheService != null) {
								audioCacheService.download(playableItem.getUri(), false, true);
							} else {
						    	Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
						    	intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", playableItem.getUri());
						    	intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
						    	startService(intent);
							}
							
							Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24186");									
						}						
					}
					break;	
				case ID_CONTEXT_MENU_DOWNLOAD:
					if (playlist != null) {
						AudioItem playableItem = playlist.getItem(position);
						if (playableItem != null && playableItem.isDownloadable()) {
							if (!playableItem.getCacheInfo().isCached()) {
								if (audioCacheService != null) {
									audioCacheService.download(playableItem.getUri(), false, false);
								} else {
							    	Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							    	intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", playableItem.getUri());
							    	intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
						    		startService(intent);
								}
							}								
						}						
					}
					break;	
				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
					if (playlist != null && audioCacheService != null) {
							AudioItem playableItem = playlist.getItem(position);
							if (playableItem != null) {
								audioCacheService.cancelDownload(playableItem.getUri());
							}						
					}
					break;
				case ID_CONTEXT_MENU_STREAM:
					playTrack(position);
					
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24186");
					break;	
				case ID_CONTEXT_MENU_PLAY:
					playTrack(position);
					
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24186");	
					break;
				case ID_CONTEXT_MENU_PAUSE:
					if (audioService != null && playlist != null) {
						// Pause and stop act only when the row is the service's current track on
						// this playlist.
						boolean toastPending = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
						if (toastPending) {						
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}						
					}
					break;
				case ID_CONTEXT_MENU_STOP:
					if (audioService != null && playlist != null) {
						boolean toastPending = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
						if (toastPending) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case ID_CONTEXT_MENU_REWIND:
					if (audioService != null && playlist != null) {
						boolean callNotify = false;
						// Rewind on the playing row rewinds the service; in either branch, with a
						// cache service, the row's cache priority is set to 0 and the list
						// redrawn.
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.rewind();							
							if (audioCacheService != null) {
								audioCacheService.setPriority(playlist.getUri(position), 0);
							}
							callNotify = true;
						} else {
							if (audioCacheService != null) {
								audioCacheService.setPriority(playlist.getUri(position), 0);
								
								callNotify = true;
							}
						}
						
						if (callNotify) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// Deletes the cached file directly through the bound service, or by a DELETE
				// intent when none is bound.
				case ID_CONTEXT_MENU_DELETE:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCachedFile(audioItem.getUri());
							} else {
								Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					break;
				default :
					return super.onContextItemSelected(item);
			}
			return true;
		}
		
		return super.onContextItemSelected(item);
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through refreshPlaybackState.
	 */
	static void access$3700() {
	}

	/**
	 * Clears the cache service reference, after which cache actions fall back to intents.
	 */
	static void access$7100(Radio24186 radio) {
		radio.audioCacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	void clearTrackInfoState() {
		trackInfoTask = null;
		pendingTrackItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	void updateTrackInfoState() {
		trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void access$4600(Radio24186 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	boolean isPlaylistItem(String key) {
		AudioItem current = (audioService != null) ? audioService.getCurrentItem() : null;
		// Compares by URI, so the current item's getUri() must not be null.
		return current != null && current.getUri().equals(key);
	}
}
