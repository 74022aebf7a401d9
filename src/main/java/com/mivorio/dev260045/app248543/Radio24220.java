/*
 * Shows a radio playlist in a list and controls playback through a bound AudioService and
 * AudioCacheService. onCreate either builds the playlist from resource arrays or, for an
 * expandable list, asks the Radio24220_PlaylistManager service to load or expand it. The results
 * arrive as broadcasts that PlaylistManagerReceiver installs and syncs into the audio service.
 * onStart binds both services and registers three receivers, and onStop undoes each of these, so
 * the two must stay paired. Commands go out as startService intents built from the service's
 * action names, and AudioServiceReceiver broadcasts drive the title, counter, progress bar and
 * buttons.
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

public class Radio24220
extends SherlockListActivity
implements View.OnClickListener
{
	private static final String TAG = "AudioActivity";
	
	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), passed to loadPlaylist as the
	 * maximum age. onCreate passes 0 instead while track info is shown or being fetched.
	 */
	static final long MAX_AGE_MILLISECS = 86400000l;

	/**
	 * Preferences file holding the PLAYLIST_MODE and REPEAT_MODE keys, each stored as an enum name
	 * and read back with valueOf.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";

	// Identifies context menu groups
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

	// Identifies dialog/progress
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	private static final int EPISODE_ACTIVITY_RESULT = 1;

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static final String LIST_STATE = "listState";

	// Identifies the style
	int themeId = -1;

	private static boolean allowTrackInfo = true;

	private static final String PLAYLIST = "PLAYLIST";
	
    // For formatting
	private static final String INITIAL_COUNTER_STRING = "0:00";
	
	private MenuItem refreshMenuItem;

    /**
     * Sent as the PLAYER_TYPE extra on the bind intent in onStart and on the play button's intent.
     */
    private static final int mPlayerType = 3;    
	/**
	 * Set when showPlaylistProgress runs before the refresh menu item exists, so that
	 * onCreateOptionsMenu shows the progress once it finds the item. It is carried across
	 * recreation in the saved state.
	 */
	private boolean progressWhenReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item. onCreate sets it from the
	 * expandable check, and saved state carries it across recreation.
	 */
	private boolean needRefreshAction;

	private boolean retainingConfig;

	/**
	 * While set, onPrepareDialog fills the track info view and onCreate loads the playlist with a
	 * maximum age of 0.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	/**
	 * Item whose info is being fetched. It is saved as a Parcelable, and a restored non-null value
	 * also makes onCreate load with a maximum age of 0.
	 */
	AudioItem gettingTrackInfo;
	Cancellable trackInfoTask;
	/**
	 * Scroll offset of the track info text. It is read from the scroller in onSaveInstanceState
	 * and is 0 when nothing was saved.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
    /**
     * Reloaded from PodcastPreferences at every onStart.
     */
    private PlaybackSource playbackSource = PlaybackSource.STREAM;

	/**
	 * Added to list view positions to get playlist indexes in onListItemClick, onCreateContextMenu
	 * and onContextItemSelected.
	 */
	private int positionOffset;

	/**
	 * Whether the track arrays describe a playlist the manager can expand. It decides whether
	 * onStop saves the playlist and whether onRestart reloads or expands it.
	 */
	private boolean playlistExpandable;

	// Reused for status messages
	private Toast toast = null;

    // Binding to media service
	boolean serviceBound = false;
    /**
     * Stops onStart and playTrack from issuing a second bindService while one is outstanding. It
     * is cleared in onStop after unbinding.
     */
    private boolean bindPending = false;
    /**
     * Counterpart of bindPending for the cache service. onStop unbinds when either this flag or
     * cacheServiceBound is set.
     */
    private boolean cacheBindPending = false;
    
    AudioService audioService;
	AudioCacheService audioCacheService;
	boolean cacheServiceBound;
	/**
	 * The list's playlist. PlaylistManagerReceiver replaces it with each loaded or expanded
	 * playlist, and it may be null until one arrives.
	 */
	Playlist playlist;

	// Identifies the values that enable options
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	
	// Starts the first track once the list is loaded
	boolean pendingAutoStart;
	
	/**
	 * While false, onCreateOptionsMenu removes the share item from the action bar.
	 */
	private boolean shareMenuEnabled = false;
	boolean streamEnabled = false;
		
	private final Handler handler = new Handler();
	private int lastRotation = -1;

	/**
	 * Last text passed to setTitleText, kept even when no title view exists. The receivers compare
	 * it with the default status string, and onSaveInstanceState stores it.
	 */
	String statusText;

	private static ThemeHelper themeHelper = new ThemeHelper();
	
	TextView counterView;
	/**
	 * Whether the blinking counter is shown next; CounterBlinkRunnable flips it while paused.
	 */
	boolean counterVisible;
	SeekBar progressBar;

	private TextView titleView;
	
	private ImageView albumArtView;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton skipButton;

	Cancellable mediaTask;
	
	/**
	 * List scroll state from onSaveInstanceState or onRestoreInstanceState. onResume applies it
	 * once and then clears it.
	 */
	private Parcelable listState;
	private Radio24220$AudioServiceReceiver audioServiceReceiver;
	private Radio24220$SetRingtoneReceiver setRingtoneReceiver;
	
	/**
	 * Cancelled and cleared in onStop.
	 */
	private RefreshAudioCacheTask10 playlistTask;
	private Radio24220$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Needs mounted external storage and a playlist. An invalid position leaves the item null and
	 * shows the no-selection toast. A cached item, or a ringtone request on a device without
	 * telephony, is refused with a toast. Otherwise the item, the playlist folder and the type go
	 * to SetRingtoneService, whose broadcasts reach SetRingtoneReceiver.
	 */
	private void setRingtone(int position, int type)
	{
		final String state = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(state))
    	{
    		AudioItem item = null;
    		if (playlist != null)
    		{
	    		if (playlist.isValidIndex(position))
	    			item = playlist.getItem(position);
    		}
    		else
    		{
    			Toast.makeText(this, R.string.feedback_no_tracks_in_list, Toast.LENGTH_LONG).show();
    			return;
    		}

	    	if (item != null)
	    	{
	    		if (item.getCacheInfo().isCached())
	    		{
	    			// ringtoneTypeLabel throws for any type other than the three RingtoneManager
	    			// types, which are the only ones onContextItemSelected passes here.
	    			String m = getString(R.string.toast_cannot_set_cached_item, ringtoneTypeLabel(type));
	        		Toast.makeText(this, m, Toast.LENGTH_LONG).show();
	    		}
	    		else
	    		{
	    			if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE)
	    			{
    					Toast.makeText(this, R.string.toast_cannot_set_ringtone, Toast.LENGTH_LONG).show();
	    				return;
	    			}

	    			Intent service = new Intent(this, SetRingtoneService.class);
	    			service.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
	    			service.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
	    			service.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
	    			
	    			startService(service);
	    		}
	    	}
	    	else
	    	{
	    		Toast.makeText(this, R.string.feedback_no_selected_audio_item, Toast.LENGTH_LONG).show();
	    	}
    	}
    	else
    	{
    		String m = getString(R.string.toast_storage_not_available, ringtoneTypeLabel(type));
    		Toast.makeText(this, m, Toast.LENGTH_LONG).show();
    	}
	}

	/**
	 * Asks the manager service to read Radio24220_playlist.json, passing maxAge as the
	 * MAX_AGE_MILLISECS extra. The answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED,
	 * and on the latter the receiver starts an expansion.
	 */
	private void loadPlaylist(long maxAge)
	{
		Intent service = new Intent("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.action.LOAD", null, this, Radio24220_PlaylistManager.class);
		service.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24220_playlist.json");
		service.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

		startService(service);
	}

	/**
	 * A null view returns before anything else, including the pending auto start. The adapter is
	 * created once; later calls only swap in the current playlist, so the list keeps one adapter
	 * across reloads.
	 */
	private void refreshList(ListView view)
    {
    	if (view == null)
    		return;

		if (this.getListAdapter() == null)
		{
	    	PlaylistAdapter adapter =
	    		new PlaylistAdapter(
	    			this,
	    			playlist,
	    			R.layout.item);
	    	setListAdapter(adapter);
		}
		else
		{
			PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
			if (adapter != null)
				adapter.setPlaylist(playlist);
		}

		// Restore last position (scroll)
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// The scroll position comes from the activity's own preferences written by
		// savePlaylistPosition. With nothing saved it is row 0 at offset 0.
		if (preferences != null)
		{
			int firstVisiblePosition = preferences.getInt("listIndex", 0);
			int top = preferences.getInt("listTop", 0);
			this.getListView().setSelectionFromTop(firstVisiblePosition, top);
		}

		// Play
		if (pendingAutoStart && playlist != null && audioService != null)
		{
			// The first track is started only if the service is idle, or is busy with a playlist
			// without these tracks. The flag is cleared either way.
			boolean same = playlist.isSamePlaylist(audioService.getPlaylist());

			// && binds tighter than ||, so the track starts when the service is idle, or when it
			// is active on a different playlist.
			if (audioService.isIdle() ||
				 audioService.isActive() && !same)
			{
				playTrack(0);
			}

			pendingAutoStart = false;
		}
    }
	
	/**
	 * Writes the mode to the local playlist, to the service's playlist when there is one, and to
	 * the preferences that currentPlaylistMode reads first, so the choice outlives the activity.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message)
	{
		if (playlist != null)
			playlist.setPlaylistMode(mode);

		Playlist servicePlaylist = null;

		if (audioService != null)
			servicePlaylist = audioService.getPlaylist();

		if (servicePlaylist != null)
			servicePlaylist.setPlaylistMode(mode);

		SharedPreferences preferences = getSharedPreferences(Radio24220.AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString(PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0)
			showStatus(message);
	}

	/**
	 * Uses the same three targets as setPlaylistMode, but the service gets the mode through its
	 * own setter rather than through its playlist. The repeat button reads the stored name back to
	 * pick the next mode.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}

		if (playlist != null)
			playlist.setRepeatMode(mode);

		SharedPreferences preferences = getSharedPreferences(Radio24220.AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0)
			showStatus(message);
	}

	/**
	 * One Toast is created on first use and reused, with only its text changed for each message. A
	 * null or empty message shows nothing.
	 */
	private void showStatus(String message)
	{
		if (message != null && message.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	/**
	 * The pause button is shown only while playing with this playlist active; in every other case
	 * the play button is shown. When both buttons exist, exactly one of them is visible. Button
	 * fields that are null are looked up again first.
	 */
	private void updatePlayPauseButtons(boolean playing)
	{
		boolean hide = playing && isPlaylistActive();

		if (playButton == null)
			playButton = (ImageButton)this.findViewById(R.id.buttonPlay);
		if (playButton != null)
		{
			if (hide)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		
		if (pauseButton == null)
			pauseButton = (ImageButton)this.findViewById(R.id.buttonPause);
		if (pauseButton != null)
		{
			if (hide)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the track current, hands the playlist to the service and sends the play action with
	 * TRACK_INDEX. The list adapter must already be set, since it is read without a check. With no
	 * service, the call only changes the current index.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
			playlist.setCurrentIndex(position);

		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null)
		{
			if (audioService != null)
			{
				// Sync the playlist
				audioService.setPlaylist(playlist);

				// Sync the audio
				audioService.refresh();
				audioService.setAutoPlay(false);

				// Start playing the new track
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
				startService(intent);

				// Clearing the title view makes the next refreshPlayerState write the service's
				// now-playing text, because it sets the title only when this field is null.
				titleView = null;

				// When the service is not bound yet, the play intent is also used to bind, and
				// bindPending stops onStart from binding a second time.
				if (!serviceBound)
				{
					bindPending = true;
					bindService(intent, audioConnection, BIND_AUTO_CREATE);
				}
				else
					refreshPlayerState();
			}
		}
	}
	
	private void setCounterText(String text)
	{
		if (counterView == null)
			counterView = (TextView)this.findViewById(R.id.textCounter);		
		
		if (counterView != null)
			counterView.setText(text);
	}

	private String ringtoneTypeLabel(int type)
	{
		String label;
		
		switch (type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.ringtone_type_label_ringtone);
			break;
		
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.ringtone_type_label_notification);
			break;
			
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.ringtone_type_label_alarm);
			break;
			
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return label;
	}
	
	/**
	 * statusText is recorded before the view lookup, so saved state and the receivers see the text
	 * even when the title view is absent.
	 */
	private void setTitleText(String text)
	{
		statusText = text;
		
		if (titleView == null)
			titleView = (TextView)this.findViewById(R.id.textTitle);		
		
		if (titleView != null)
			titleView.setText(text);
	}

	/**
	 * Builds a playlist without track resources (AUTOMATIC expand mode, repeat OFF, owner set to
	 * this class name) and hands it to the manager through storePlaylist. It then sends EXPAND
	 * with the four track array ids and the JSON file name, asking for a save afterwards. The
	 * result arrives as PLAYLIST_EXPANDED or ERROR, and the receiver then hides the progress shown
	 * here.
	 */
	final void expandPlaylist()
	{
		Intent serviceIntent = new Intent(
			"com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.action.EXPAND",
			null,
			getApplicationContext(),
			Radio24220_PlaylistManager.class);

		PlaylistMode mode = currentPlaylistMode();
		Playlist expandingPlaylist = new PlaylistBuilder(this)
			.setName("Radio24220/radio_playlist_248543_260045_24220")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(mode)
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();

		if (expandingPlaylist != null)
		{
			Radio24220_PlaylistManager.storePlaylist(expandingPlaylist);

			serviceIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.track_list_urls);
			serviceIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.track_list_titles);
			serviceIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.track_list_subtitles);
			serviceIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.track_list_track_types);
			serviceIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24220_playlist.json");
			serviceIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(serviceIntent);
	
			showPlaylistProgress();
		}
		else
		{
			// If the builder returns null, a toast about the order of the arrays is shown and the
			// list is redrawn with the current playlist.
			Toast.makeText(this, R.string.feedback_transient_playlist_order_of_arrays, Toast.LENGTH_LONG).show();

			refreshList(getListView());
		}
	}

	/**
	 * Precedence is the name saved under PLAYLIST_MODE, then the local playlist's mode, then the
	 * service's, then SEQUENTIAL. For example, no saved name, no playlist and no bound service
	 * give SEQUENTIAL. A saved name that is not a PlaylistMode constant makes valueOf throw.
	 */
	final PlaylistMode currentPlaylistMode()
	{
		PlaylistMode mode = null;

		SharedPreferences preferences = getSharedPreferences(Radio24220.AUDIO_PREFS_NAME, MODE_PRIVATE);
		String savedMode = (preferences != null) ? preferences.getString(PLAYLIST_MODE, null) : null;
		if (savedMode != null)
			mode = PlaylistMode.valueOf(savedMode);

		if (mode == null)
		{
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.SEQUENTIAL;
		}

		return mode;
	}

	/**
	 * Stores the first visible row and the pixel top of the first child. For example, row 5
	 * scrolled up by 20 px saves listIndex 5 and listTop -20, which refreshList passes to
	 * setSelectionFromTop. The player state and current track are stored only when a playlist
	 * exists.
	 */
	private void savePlaylistPosition()
	{
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
	
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);
	
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
	
				editor.commit();
			}
		}
	}

	/**
	 * True only with a bound service whose playlist is the same playlist as this activity's. The
	 * receiver's updates and the rewind and next buttons depend on it.
	 */
	final boolean isPlaylistActive()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE counts as
	 * absent. The ringtone menu item and ringtone requests depend on it.
	 */
	private boolean hasTelephony()
	{
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		return
			(tm == null) ||
			(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	
    /**
     * Passed to bindService in onStart and playTrack, and to unbindService in onStop.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection3(this);
	
	/**
	 * Without a title, the URI is used alone. With a title, the non-empty album, artist and year
	 * follow in parentheses, in that order and comma separated, and a remote item's URI is
	 * appended after a space. For example, title Song, album A, no artist and year 1999 give Song
	 * (A, 1999). The result is wrapped in playlist_title_template even when empty.
	 */
	private String buildTrackTitle(AudioItem item)
	{
		String title = "";

		if (item != null)
		{
			String name = item.getTitle();
			if (name != null && name.length() > 0)
			{
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();

				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				if (hasAlbum || hasArtist || hasYear)
				{
					title = name + " (";

					if (hasAlbum)
					{
						title += album;
						if (hasArtist)
							title += ", " + artist;
						if (hasYear)
							title += ", " + year;
					}
					else
					{
						if (hasArtist)
						{
							title += artist;
							if (hasYear)
								title += ", " + year;
						}
						else if (hasYear)
							title += year;
					}

					title += ")";
				}
				else
					title = name;

				if (item.isRemote())
				{
					if (title.length() > 0)
						title += " ";
					title += item.getUri();
				}
			}
			else
			{
				String uri = item.getUri();
				if (uri != null && uri.length() > 0)
					title = item.getUri();
			}
		}

		return getString(R.string.playlist_title_template, title);
	}

	/**
	 * Also clears progressWhenReady, so a request made before the menu existed is not shown later.
	 */
	final void hidePlaylistProgress()
	{
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);

		progressWhenReady = false;
	}

	/**
	 * Prefers the service's now-playing text, skipping the default status string, plus the URI of
	 * a remote current item. With no active service it uses the local playlist's current track,
	 * and with still no text it falls back to the app name in the same template.
	 */
	private Intent createShareIntent()
	{
		String text = "";

		if (audioService != null && audioService.isActive())
		{
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0)
			{
				if (!title.equals(getString(R.string.player_status_default)))
					text += getString(R.string.playlist_title_template, title);
			}
			
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote())
			{
				if (text.length() > 0)
					text += " ";
				text += item.getUri();
			}
		}
		else if (playlist != null)
		{
			if (playlist.getCurrentIndex() != -1)
				text = buildTrackTitle(playlist.getCurrentItem());
		}

		if (text.length() == 0)
			text = getString(R.string.playlist_title_template, ActionBarHelper.getAppName(this, themeId));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);

		return intent;
	}

	/**
	 * Does nothing unless this playlist is active. A position of -1 shows 0:00. positionUpdater is
	 * posted one second out only while the service plays and the counter view exists, and the
	 * buttons are updated last from isPlaying.
	 */
	final void refreshPlayerState()
	{
		if (audioService != null && isPlaylistActive())
		{
			// Update UI to match music service
			if (audioService.isActive())
			{
				// The title is written only when the view was cleared, as by playTrack or onStop,
				// so an existing title is not overwritten.
				if (titleView == null)
					setTitleText(audioService.getNowPlayingText());

				int position = audioService.getPosition();
				if (position != -1)
					setCounterText(TimeFormatter.format(position));
				else
					setCounterText(INITIAL_COUNTER_STRING);

				if (audioService.isPlaying() && counterView != null)
					counterView.postDelayed(positionUpdater, 1000);
			}
			else
			{
				setCounterText(INITIAL_COUNTER_STRING);
			}

			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

    /**
     * Without the refresh menu item, the request is remembered in progressWhenReady for
     * onCreateOptionsMenu.
     */
    private void showPlaylistProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_progress);
            progressWhenReady = false;
        }
        else
            progressWhenReady = true;
    }

    /**
     * Hands the current playlist to the manager and sends SAVE with the same file name that
     * loadPlaylist and expandPlaylist use.
     */
    final void savePlaylistFile()
	{
		Intent service = new Intent("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.action.SAVE", null, this, Radio24220_PlaylistManager.class);
		service.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24220_playlist.json");
		Radio24220_PlaylistManager.storePlaylist(playlist);

		startService(service);
	}

	static String formatTime(int position)
	{
		return TimeFormatter.format(position);
	}

	/**
	 * The static ...For helpers forward to private members so the receiver classes, which are
	 * separate top-level classes, can call them.
	 */
	static void refreshListFor(Radio24220 activity, ListView view)
	{
		activity.refreshList(view);
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and the cache's local path
	 * for that URI exists on disk.
	 */
	static boolean hasCachedFile(Radio24220 activity, String uri)
	{
		return activity.audioCacheService != null && uri != null && uri.length() > 0 &&
			new File(activity.audioCacheService.getLocalPath(uri)).exists();
	}

	// Hands the playlist to the service, keeping its current track when both share tracks
	static void syncServicePlaylist(Radio24220 activity, Playlist playList)
	{
		// Without a service or a playlist nothing happens. If the service has no playlist, the new
		// one is set directly. If its playlist is a different playlist altogether, the method
		// returns without handing anything over.
		if (activity.audioService != null && playList != null)
		{
            Playlist currentPlaylist = activity.audioService.getPlaylist();
            if (currentPlaylist != null)
            {
                Playlist.prepare();

                // The receiver passes activity.playlist, so this compares the service's playlist
                // with the one being installed. An identical one skips the index matching and only
                // copies the playback state.
                if (!currentPlaylist.isIdentical(activity.playlist))
                {
                    if (!currentPlaylist.isSamePlaylist(playList))
                        return;

                    int index = currentPlaylist.getCurrentIndex();

                    // The service playlist's index is trusted only if its item matches the
                    // service's current item. Otherwise the item is searched in the new playlist,
                    // first as an object and then by URI. For example, a playing track at index 4
                    // that sits at index 2 in the new list makes indexOf return 2, which becomes
                    // current.
                    if (index == -1 || !AudioItem.isSame(currentPlaylist.getItem(index),  activity.audioService.getCurrentItem()))
                    {
                        // Try to locate the item in the new playlist
                        AudioItem item = activity.audioService.getCurrentItem();
                        if (item != null)
                        {
                            index = playList.indexOf(item);
                            if (index == -1)
                                index = playList.indexOfUri(item.getUri());
                        }
                        else
                            index = -1;
                    }

                    // An index that was not found (-1) leaves the new playlist's current index as
                    // it was.
                    if (playList.isValidIndex(index))
                    {
                        playList.setCurrentIndex(index);
                    }
                }

                playList.setPlaybackState(activity.audioService.getState());
			}

            activity.audioService.setPlaylist(playList);
            activity.audioService.refresh();
		}
	}

	static void updatePlayPauseButtonsFor(Radio24220 activity, boolean playing)
	{
		activity.updatePlayPauseButtons(playing);
	}

	/**
	 * The clear helpers reset a field and return the value it now holds.
	 */
	static AudioItem clearGettingTrackInfo(Radio24220 activity)
	{
		activity.gettingTrackInfo = null;
		return null;
	}

	static int clearTrackInfoScrollY(Radio24220 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}

	/**
	 * Used by the receiver, so loaded and expanded playlists start with repeat OFF whatever
	 * REPEAT_MODE holds.
	 */
	static RepeatMode defaultRepeatMode()
	{
		return RepeatMode.OFF;
	}

	static Cancellable clearTrackInfoTask(Radio24220 activity)
	{
		activity.trackInfoTask = null;
		return null;
	}

	static void setTitleTextFor(Radio24220 activity, String text)
	{
		activity.setTitleText(text);
	}

	static void setCounterTextFor(Radio24220 activity, String text)
	{
		activity.setCounterText(text);
	}

	/**
	 * Stops the blink task and makes the counter visible again, so it is not left hidden by a
	 * blink phase. If either object is null, nothing happens.
	 */
	static void stopPositionTimer(Radio24220 activity)
	{
		if (activity.positionTimer != null && activity.counterView != null)
		{
			activity.positionTimer.stop();
			activity.counterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the progress bar if the field was cleared, then zeroes it and resets the counter
	 * text.
	 */
	static void resetProgress(Radio24220 activity)
	{
		if (activity.progressBar == null)
			activity.progressBar = (SeekBar)activity.findViewById(R.id.progressBar);
		if (activity.progressBar != null)
			activity.progressBar.setProgress(0);

		activity.setCounterText(INITIAL_COUNTER_STRING);
	}

	static void startPositionTimer(Radio24220 activity)
	{
		if (activity.positionTimer != null)
			activity.positionTimer.start();
	}

	static void playFirstTrack(Radio24220 activity)
	{
		activity.playTrack(0);
	}

	static boolean clearPendingAutoStart(Radio24220 activity)
	{
		activity.pendingAutoStart = false;
		return false;
	}

	static Cancellable clearMediaTask(Radio24220 activity)
	{
		activity.mediaTask = null;
		return null;
	}

	/**
	 * Posted by refreshPlayerState and removed from the counter view in onStop.
	 */
	Runnable positionUpdater = new PositionUpdateRunnable(this);
	
	/**
	 * Blinks the counter. AudioServiceReceiver starts it on Paused; stopPositionTimer stops it on
	 * the other states, and onDestroy stops it too.
	 */
	RepeatingTask positionTimer = new RepeatingTask(new CounterBlinkRunnable(this));

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onBackPressed()
	{
    	ActivityLifecycleHelper.onBackPressed(this);
    	
    	super.onBackPressed();
	}
   
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();
			// The play button syncs the playlist into the service and plays the current index, or
			// index 0 without a playlist. Without a bound service it does nothing.
			if (id == R.id.buttonPlay)
			{
				if (audioService != null)
				{
					// Sync the playlist
					audioService.setPlaylist(playlist);
					
					// Sync the audio
					audioService.refresh();

					// Start playing
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					if (playlist != null)
						intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist.getCurrentIndex());
					else
						intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);

					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24220");
				}
			}
			else if (id == R.id.buttonPause)
			{
				if (audioService != null)
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
			else if (id == R.id.buttonSkip)
			{
				// The skip button sends the stop action.
				if (audioService != null)
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			else if (id == R.id.buttonRewind)
			{
				// When this playlist is the one playing, the service is asked for the previous
				// track. Otherwise the local list steps back one track and is redrawn.
				if (isPlaylistActive())
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				else if (playlist != null)
				{
					playlist.previous();

					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.feedback_no_tracks_in_list, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.buttonPrevious)
			{
				// When this playlist is the one playing, the service is asked for the next track.
				// Otherwise the playlist moves on to its next track (MANUAL) and the list is
				// redrawn.
				if (isPlaylistActive())
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				else if (playlist != null)
				{
					playlist.next(UpdateMode.MANUAL);
					
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.feedback_no_tracks_in_list, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.buttonMode)
			{
				PlaylistMode mode = currentPlaylistMode();
	
				// Any mode other than SEQUENTIAL toggles back to SEQUENTIAL.
				if (mode == PlaylistMode.SEQUENTIAL)
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.playlist_mode_shuffle_selected));
				else
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.playlist_mode_sequential_selected));				
			}
			else if (id == R.id.buttonRepeat)
			{
				// The next repeat mode is chosen from the saved name, not from the playlist, and
				// no saved name counts as OFF. OFF goes to ONE_TRACK, ONE_TRACK to ALL_TRACKS, and
				// ALL_TRACKS back to OFF.
				RepeatMode mode = RepeatMode.OFF;
				SharedPreferences preferences = getSharedPreferences(Radio24220.AUDIO_PREFS_NAME, MODE_PRIVATE);
				String savedMode = (preferences != null) ? preferences.getString(REPEAT_MODE, null) : null;
				if (savedMode != null)
					mode = RepeatMode.valueOf(savedMode);
	
	            switch (mode)
	            {
	            case OFF:
	            	setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_mode_one_selected));
	                break;
	                
	            case ONE_TRACK:
	            	setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_mode_all_selected));
	                break;
	                
	            case ALL_TRACKS:
	            	setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_mode_off_selected));
	                break;
	            }
			}
		}
	}

	/**
	 * The menu group picks the action, and the item id carries the list position, which becomes a
	 * playlist index once positionOffset is added. Items with id -1 and unknown groups go to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem aItem)
	{
		boolean result = true;

		int menuId = aItem.getItemId();
		if (menuId != -1)
		{
			menuId += this.positionOffset;

			switch (aItem.getGroupId())
			{
				case ID_CONTEXT_MENU_RINGTONE:
					if (ringtoneAllowed)
						setRingtone(menuId, RingtoneManager.TYPE_RINGTONE);
					break;
	
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
					if (notificationAllowed)
						setRingtone(menuId, RingtoneManager.TYPE_NOTIFICATION);
					break;
	
				case ID_CONTEXT_MENU_ALARM_SOUND:
					if (alarmAllowed)
						setRingtone(menuId, RingtoneManager.TYPE_ALARM);
					break;
	
				case ID_CONTEXT_MENU_SHARE:
					if (shareAllowed)
					{
						Intent intent = null;
	
						AudioItem item = null;
						if (playlist != null)
						{
							item = playlist.getItem(menuId);
							if (item != null)
							{
								String title = buildTrackTitle(item);
								if (title.length() == 0)
		                            title = getString(R.string.playlist_title_template, ActionBarHelper.getAppName(this, themeId));
	
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, title);
							}
							else
								Toast.makeText(Radio24220.this, R.string.feedback_no_selected_audio_item, Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(Radio24220.this, R.string.feedback_no_tracks_in_list, Toast.LENGTH_LONG).show();
	
						if (intent != null)
		                    startActivity(intent);
					}
					break;

				case ID_CONTEXT_MENU_TRACK_INFO:
					// Get the track info
					if (playlist != null)
					{
						AudioItem item = playlist.getItem(menuId);
						if (item != null)
						{
							boolean isCached = item.getCacheInfo().isCached();
							// Only records the item and opens the progress dialog; onPrepareDialog
							// starts the fetch for gettingTrackInfo.
							gettingTrackInfo = item;
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
                   }
					break;

				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
					if (playlist != null)
					{
						AudioItem item = playlist.getItem(menuId);
						if (item != null && item.isRemote() && !item.getCacheInfo().isCached())
						{
							// Only remote items that are not yet cached are downloaded. This goes
							// through the bound cache service when present, otherwise through a
							// DOWNLOAD intent with AUTOPLAY true. The plain download case below
							// differs only in passing false.
							if (audioCacheService != null)
							{
								audioCacheService.download(item.getUri(), false, true);
							}
							else
							{
								Intent opIntent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
	
								opIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
								opIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
		
								startService(opIntent);
							}

							Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24220");
						}
                    }		
					break;

				case ID_CONTEXT_MENU_DOWNLOAD:
					if (playlist != null)
					{
						AudioItem item = playlist.getItem(menuId);
						if (item != null && item.isRemote() && !item.getCacheInfo().isCached())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(item.getUri(), false, false);
							}
							else
							{
								Intent opIntent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
	
								opIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
								opIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
		
								startService(opIntent);
							}
						}
                    }		
					break;

				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
					// Cancelling needs the bound cache service and has no intent fallback.
					if (playlist != null && audioCacheService != null)
					{
							AudioItem item = playlist.getItem(menuId);
							if (item != null)
								audioCacheService.cancelDownload(item.getUri());
					}
					break;

				case ID_CONTEXT_MENU_STREAM:
					playTrack(menuId);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24220");
					break;

				case ID_CONTEXT_MENU_PLAY:
					playTrack(menuId);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24220");
					break;
	
				// Pause and stop act only when the chosen row is the current track of the playlist
				// the service holds.
				case ID_CONTEXT_MENU_PAUSE:
					if (audioService != null)
					{
						if (playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							boolean current = playlist.isCurrentIndex(menuId);
							if (current)
							{
								// Pause the playback
								audioService.refresh();
								audioService.setAutoPlay(false);
								startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
							}
						}
					}
					break;
	
				case ID_CONTEXT_MENU_STOP:
					if (audioService != null)
					{
						if (playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							boolean current = playlist.isCurrentIndex(menuId);
							if (current)
							{
								// Stop the playback
								audioService.refresh();
								audioService.setAutoPlay(false);
								startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
							}
						}
					}
					break;
	
				// For the current track of the active playlist, the service rewinds and the cache
				// priority is reset. For any other row, only the cache priority is reset, and only
				// if the cache service is bound. The list is redrawn when either happened.
				case ID_CONTEXT_MENU_REWIND:
					if (audioService != null && playlist != null)
					{
						boolean current = false;
	
						if (playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							current = playlist.isCurrentIndex(menuId);
							if (current)
							{
								audioService.refresh();
								audioService.setAutoPlay(false);
								audioService.rewind();
	
								if (audioCacheService != null)
									audioCacheService.setPriority(playlist.getUri(menuId), 0);
							}
						}
	
						if (!current)
						{
							if (audioCacheService != null)
							{
								audioCacheService.setPriority(playlist.getUri(menuId), 0);
								current = true;
							}
						}
	
						if (current)
						{
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					break;
	
				// Deletes the cached copy through the bound service or, when unbound, through a
				// DELETE intent.
				case ID_CONTEXT_MENU_DELETE:
					if (playlist != null)
					{
						AudioItem item = playlist.getItem(menuId);
						if (item != null)
						{
							if (audioCacheService != null)
							{
								audioCacheService.deleteCachedFile(item.getUri());
							}
							else
							{
								Intent opIntent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
		
								opIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item.getUri());
								startService(opIntent);
							}
						}
					}
					break;
	
				default:
					result = super.onContextItemSelected(aItem);
			}
		}
		else
			result = super.onContextItemSelected(aItem);

		return result;
    }
	
	/**
	 * Sets up views, theme and the context menu, restores saved fields, then chooses how the
	 * playlist is obtained.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.radio24220_list_layout);

        ViewStub stub = (ViewStub)findViewById(R.id.error);
    	if (stub != null)
    	{
    		stub.setLayoutResource(R.layout.error);
    		stub.setInflatedId(View.NO_ID);

    		View v = stub.inflate();
    		if (v == null)
    			stub.setVisibility(View.GONE);
    		else
    		{
    			// Look up the status text view
    			TextView view = (TextView)v.findViewById(R.id.textTitle);
    			if (view != null)
    			{
    				try
    				{
    					view.setTextColor(ColorParser.parseColor("#bebebe"));
    				}
    				catch (IllegalArgumentException e)
    				{
    					// Ignore - leave the default color
    				}
    			}
    		}
    	}

    	// Look up the buttons and text views
        playButton = (ImageButton)findViewById(R.id.buttonPlay);
        if (playButton != null)
        	playButton.setOnClickListener(this);
        pauseButton = (ImageButton)findViewById(R.id.buttonPause);
        if (pauseButton != null)
        	pauseButton.setOnClickListener(this);
        skipButton = (ImageButton)findViewById(R.id.buttonSkip);
        if (skipButton != null)
        	skipButton.setOnClickListener(this);

        Analytics.init(this);

        // Initialize view
    	if (themeId == -1)
    		themeId = ActionBarHelper.getThemeId(this);

    	ActionBar bar = getSupportActionBar();
    	if (bar != null)
    	{
    		ActionBarHelper.setup(bar, false, themeHelper.getStyle(this, "classic"));
    		ActionBarHelper.applyTheme(this, bar, themeId);
    	}

    	ListView listView = getListView();

        // Registering for menu builder
		registerForContextMenu(listView);
		
        albumArtView = (ImageView)findViewById(R.id.albumArt);
        if (albumArtView != null)
        	ImageLoader.loadImage(albumArtView, getResources(), R.drawable.album_art);

        View playerView = findViewById(R.id.player);
        if (playerView != null)
			playerView.setBackgroundColor(0x7f333333);

		boolean active = false;
        // A restored gettingTrackInfo means a fetch was in progress, which sets active.
        if (savedInstanceState != null)
        {
        	// Set the info text based on the saved state
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	
        	gettingTrackInfo = savedInstanceState.getParcelable("GettingTrackInfo");
        	if (gettingTrackInfo != null)
        		active = true;

        	trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        	trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        	trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        	trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        	trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        	trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
        	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

        	statusText = savedInstanceState.getString("StatusText");
        	if (statusText != null)
        		setTitleText(statusText);

        	progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
        	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
        	playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        pendingAutoStart = false;

        // Build the playlist from the arrays unless a saved one exists
        if (!Radio24220_PlaylistManager.hasSavedPlaylist(this))
        {
        	// Load from arrays
			playlistExpandable = Playlist.isExpandable(
				this,
                R.array.track_list_track_types,
                R.array.track_list_urls);

        	// Without a saved playlist file, an expandable playlist is loaded through the manager
        	// with the one-day age limit, or 0 while track info is shown or fetched. Otherwise the
        	// playlist is built at once from the four arrays and listed.
        	if (playlistExpandable)
        	{
        		needRefreshAction = true;

        		// Load the saved playlist in the background
	            loadPlaylist((!showingTrackInfo && !active) ? MAX_AGE_MILLISECS : 0);
        	}
        	else
        	{
        		// Build the playlist now
				PlaylistBuilder builder = new PlaylistBuilder(this);
				playlist = builder
					.setName("Radio24220/radio_playlist_248543_260045_24220")
					.setResources(
						this,
						R.array.track_list_urls,
						R.array.track_list_titles,
						R.array.track_list_subtitles,
						R.array.track_list_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(currentPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();

        		refreshList(listView);
        	}
        }
        else
        {
        	// Restore the expandable flag
        	if (savedInstanceState == null)
        	{
    			// With a saved file, a fresh start recomputes the expandable flag, while a
    			// recreation keeps the values restored above. No load is started in this branch.
    			playlistExpandable = Playlist.isExpandable(
    				this,
                    R.array.track_list_track_types,
                    R.array.track_list_urls);

	        	needRefreshAction = playlistExpandable;
        	}

        	// If the manager is still expanding, the progress indicator is shown, or deferred
        	// until the menu exists.
        	if (Radio24220_PlaylistManager.isExpanding(this))
        		showPlaylistProgress();
        }
	    
        // Use music volume
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);

	    ActivityLifecycleHelper.onCreate(this);
		
		// Apply configuration
		AppSetup.init(this);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        	lastRotation = display.getRotation();
    }

	/**
	 * Menu items use the raw list position as their id, while the header and the checks use the
	 * offset position; onContextItemSelected adds the offset back. Only the track info, ringtone,
	 * notification, alarm and share groups are added here, and only for a valid index.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo)
    {
		super.onCreateContextMenu(aMenu, aView, aMenuInfo);
		   
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)aMenuInfo;
	   
		int position = info.position + positionOffset;
		if (playlist != null)
		{
			if (playlist.isValidIndex(position))
			{
				AudioItem item = playlist.getItem(position);
			
				if (item != null)
				{
					aMenu.setHeaderTitle(item.getTitle());
				
					aMenu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, Menu.NONE, R.string.menu_item_track_info);
				}
				else
					aMenu.setHeaderTitle(R.string.menu_header_no_title);
		
				if (ringtoneAllowed && hasTelephony())
					aMenu.add(ID_CONTEXT_MENU_RINGTONE, info.position, Menu.NONE, R.string.menu_item_ringtone);
				if (notificationAllowed)
					aMenu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, Menu.NONE, R.string.menu_item_notification_sound);
				if (alarmAllowed)
					aMenu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, Menu.NONE, R.string.menu_item_alarm_sound);
				if (shareAllowed)
					aMenu.add(ID_CONTEXT_MENU_SHARE, info.position, Menu.NONE, R.string.menu_item_share);
			}
		}
    }

	/**
	 * The framework calls this once per id and reuses the dialog until removeDialog;
	 * onPrepareDialog fills it before each showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		
		switch (id)
		{
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;

		case DIALOG_TRACK_INFO:
	          LayoutInflater aboutInflater = LayoutInflater.from(this);
	          trackInfoView = aboutInflater.inflate(R.layout.radio24220_track_info, null);
	          dialog = new AlertDialog.Builder(this)
	              .setTitle(R.string.dialog_title_track_info)
	              .setView(trackInfoView)
	              .setPositiveButton(android.R.string.ok,
	                  new RadioDialogClickListener(this))
	              .setOnCancelListener(
	            		  new RadioCancelListener(this))
	              .create();
	          break;

		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDlg = new ProgressDialog(this);
			dialog = progressDlg;
			progressDlg.setMessage(getString(R.string.getting_track_info_message));
			progressDlg.setIndeterminate(true);
			progressDlg.setOnCancelListener(
		            new RadioCancelTaskListener(this));
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

	/**
	 * The refresh item is kept only when needRefreshAction is set. An earlier progress request is
	 * applied now that the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu aMenu)
	{
		MenuInflater inflater = this.getSupportMenuInflater();
	    inflater.inflate(R.menu.audio_actionbar, aMenu);

	    // Configure Share menu item and hide it if not enabled
	    if (shareMenuEnabled)
	    {
			MenuItem item = aMenu.findItem(R.id.share);
        	if (item != null)
        	{
	            ShareActionProvider mShareActionProvider = (ShareActionProvider)item.getActionProvider();
	            if (mShareActionProvider != null)
	            {
	    			mShareActionProvider.a("share_history.xml");
	    			mShareActionProvider.a(createShareIntent());
	            }
        	}
	    }
	    else
			aMenu.removeItem(R.id.share);

		ActionBarHelper.inflateMenu(inflater, aMenu);

		if (needRefreshAction)
		{
			refreshMenuItem = aMenu.findItem(R.id.refresh);
	        if (progressWhenReady)
	        	showPlaylistProgress();
		}
		else
		{
			refreshMenuItem = null;
			aMenu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(aMenu);
	}
	
	/**
	 * Cancels any track info fetch, stops the blink task and releases the album art drawables. The
	 * service reference is dropped here, while the unbinding happens in onStop.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();
		
		AudioService svc = audioService;
		
        if (trackInfoTask != null)
        {
	        trackInfoTask.cancel(true);
	        trackInfoTask = null;
        }
        
        gettingTrackInfo = null;
		
        audioService = null;
        if (positionTimer != null)
        {
        	positionTimer.stop();
        }

        if (albumArtView != null)
        {
        	albumArtView.setImageDrawable(null);
        	albumArtView.setBackgroundDrawable(null);

        	albumArtView = null;
        }
	}

    /**
     * A negative playlist index is ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Offset the start position
    	int index = position + positionOffset;
    	
    	if (index >= 0)
    	{
    		playTrack(index);
    		Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24220");
    	}
    	
        super.onListItemClick(l, v, position, id);
    }
    
	/**
	 * Mode items leave result false, so they are also offered to ActionBarHelper and then to the
	 * superclass. Repeat items are marked handled only when a playlist exists.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem aItem)
	{
		boolean result = false;
        
		switch (aItem.getItemId())
        {
        case R.id.buttonSkip:
        	if (audioService != null)
        	{
        		startService(new Intent(
        			audioService.getStopAction(),
        			null,
        			this,
        			audioService.getClass()));
        	}
        	
            result = true;
            break;

        case R.id.share:
            Intent intent = createShareIntent();		
            startActivity(intent);
            result = true;
            break;

        case R.id.mode_shuffle:
    		setPlaylistMode(PlaylistMode.SHUFFLE, null);
            break;
            
        case R.id.mode_sequential:
    		setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
            break;

        case R.id.repeat_off:
        	if (playlist != null)
        	{
	    		setRepeatMode(RepeatMode.OFF, null);
	            result = true;
        	}
            break;

        case R.id.repeat_one:
        	if (playlist != null)
        	{
	    		setRepeatMode(RepeatMode.ONE_TRACK, null);
	            result = true;
        	}
            break;

        case R.id.repeat_all:
        	if (playlist != null)
        	{
	    		setRepeatMode(RepeatMode.ALL_TRACKS, null);
	            result = true;
        	}
            break;

        // The scroll position is saved first, so refreshList restores it when the expanded
        // playlist arrives.
        case R.id.refresh:
        	// Save last position (scroll)
			savePlaylistPosition();

        	expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24220");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
            result = true;
        	break;

        // Only shows the no-priority toast.
        case R.id.repeat_remove_priority:
        	if (playlist != null)
        	{
				AudioService svc = audioService;
        	}

			Toast.makeText(this, R.string.feedback_no_priority_set, Toast.LENGTH_LONG).show();

            result = true;
            break;
        }
    	
		// Handle Actionbar-related events
		if (!result && !ActionBarHelper.handleMenuItem(this, aItem))
			result = super.onOptionsItemSelected(aItem);
		else
			result = true;
		
		return result;
	}

	/**
	 * The scroll position and player state are saved on every pause.
	 */
	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		
		super.onPause();
		
		// Save the list position and playlist state
		savePlaylistPosition();

		retainingConfig = false;
	}
	
    /**
     * In the track info dialog, each field has a prompt, a marker and a text view. All three are
     * hidden when the value is null or empty and shown otherwise, and a missing title shows a
     * not-available string instead.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
    	super.onPrepareDialog(id, dialog);
    	
    	if (id == DIALOG_TRACK_INFO)
    	{
    		if (showingTrackInfo)
    		{
    			if (trackInfoView != null)
    			{
		    		TextView textView = (TextView)trackInfoView.findViewById(R.id.textTrackTitle);
					if (textView != null)
					{
						if (trackInfoTitle == null || trackInfoTitle.length() == 0)
							textView.setText(getString(R.string.track_info_title_not_available));
						else
							textView.setText(trackInfoTitle);
					}
	
					View prompt = trackInfoView.findViewById(R.id.promptArtist);
					View marker = trackInfoView.findViewById(R.id.markerArtist);
					textView = (TextView)trackInfoView.findViewById(R.id.textArtist);
					
					if (trackInfoArtist == null || trackInfoArtist.length() == 0)
					{
						if (prompt != null)
							prompt.setVisibility(View.GONE);
						if (marker != null)
							marker.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}
					else
					{
						if (prompt != null)
							prompt.setVisibility(View.VISIBLE);
						if (marker != null)
							marker.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoArtist);
							textView.setVisibility(View.VISIBLE);
						}
					}

					prompt = trackInfoView.findViewById(R.id.promptAlbum);
					marker = trackInfoView.findViewById(R.id.markerAlbum);
					textView = (TextView)trackInfoView.findViewById(R.id.textAlbum);
					
					if (trackInfoAlbum == null || trackInfoAlbum.length() == 0)
					{
						if (prompt != null)
							prompt.setVisibility(View.GONE);
						if (marker != null)
							marker.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}
					else
					{
						if (prompt != null)
							prompt.setVisibility(View.VISIBLE);
						if (marker != null)
							marker.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					}

					prompt = trackInfoView.findViewById(R.id.promptYear);
					marker = trackInfoView.findViewById(R.id.markerYear);
					textView = (TextView)trackInfoView.findViewById(R.id.textYear);
					
					if (trackInfoYear == null || trackInfoYear.length() == 0)
					{
						if (prompt != null)
							prompt.setVisibility(View.GONE);
						if (marker != null)
							marker.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}
					else
					{
						if (prompt != null)
							prompt.setVisibility(View.VISIBLE);
						if (marker != null)
							marker.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoYear);
							textView.setVisibility(View.VISIBLE);
						}
					}

					prompt = trackInfoView.findViewById(R.id.promptShoutcast);
					marker = trackInfoView.findViewById(R.id.markerShoutcast);
					textView = (TextView)trackInfoView.findViewById(R.id.textShoutcast);
					
					if (trackInfoShoutcast == null || trackInfoShoutcast.length() == 0)
					{
						if (prompt != null)
							prompt.setVisibility(View.GONE);
						if (marker != null)
							marker.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}
					else
					{
						if (prompt != null)
							prompt.setVisibility(View.VISIBLE);
						if (marker != null)
							marker.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					}

					prompt = trackInfoView.findViewById(R.id.promptDescription);
					marker = trackInfoView.findViewById(R.id.markerDescription);
					textView = (TextView)trackInfoView.findViewById(R.id.textDescription);

					if (trackInfoDescription == null || trackInfoDescription.length() == 0)
					{
						if (prompt != null)
							prompt.setVisibility(View.GONE);
						if (marker != null)
							marker.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}
					else
					{
						if (prompt != null)
							prompt.setVisibility(View.VISIBLE);
						if (marker != null)
							marker.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoDescription);
							textView.setVisibility(View.VISIBLE);
							
				    		// Posted to the scroller, so the scroll is applied after the pending
				    		// layout.
				    		ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scroller);
				    		if (scroller != null)
				    			scroller.post(new ScrollToPositionRunnable3(this, scroller));
						}
					}
    			}
    		}
    	}
    	else if (id == DIALOG_GETTING_TRACK_INFO)
    	{
    		// Cached items get an ArtworkTask on the URI, assets are opened as a file descriptor,
    		// and other items go to RemoteInfoTask. Each task is kept in trackInfoTask so
    		// onDestroy can cancel it.
    		AudioItem item = gettingTrackInfo;
			if (item != null)
			{
    			boolean isCached = item.getCacheInfo().isCached();
				
    			if (isCached)
    			{
	    			gettingTrackInfo = item;

	    			TrackInfoLoadCallback callback = new TrackInfoLoadCallback(this, item);
	    			ArtworkTask task = new ArtworkTask(callback);
    				trackInfoTask = task;
					task.execute(item.getUri());
    			}
    			else
    			{
	    			gettingTrackInfo = item;
	    			
        			MetadataInfoCallback callback = new MetadataInfoCallback(this, item);
        			
    				if (item.isAsset())
    				{
    					AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
        				trackInfoTask = task;
						try {
							AssetFileDescriptor fd = null;
							
							String uri = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							
							// The asset path is the URI prefixed by the playlist folder when one
							// is set. For example, folder audio and URI a.mp3 give audio/a.mp3.
							String assetPath = uri;
							if (folder != null && !"".equals(folder))
								assetPath = folder + "/" + uri;
							
							fd = getAssets().openFd(assetPath);

							task.execute(fd);
						}
						catch (IOException e) {
							// If the asset cannot be opened, the task and the item are cleared and
							// the error is shown through a runnable posted to the handler.
							e.printStackTrace();

	                        trackInfoTask = null;
	                        gettingTrackInfo = null;
	                        
	                        if (handler != null)
	                        	handler.post(new ErrorTrackInfoRunnable4(this, item));
						}
    				}
    				else
    				{
		    			RemoteInfoTask task = new RemoteInfoTask(callback);
	    				trackInfoTask = task;
						task.execute(item.getUri());
    				}
				}
			}
			else
			{
	            // A null item posts the error toast and records an analytics event.
	            if (handler != null)
	                handler.post(new ToastErrorRunnable(this));
	            
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
    	}
    	else if (id == DIALOG_ABOUT)
    		AboutDialog.updateAdsVisibility(dialog);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu aMenu)
	{
		return super.onPrepareOptionsMenu(aMenu);
	}
	
	/**
	 * Only expandable playlists are refreshed. An EXPANDED status starts a new expansion, a SAVED
	 * status reloads with the one-day age limit, and any other status does nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();
			
			PlaylistStatus status = Radio24220_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
				// Reload in the background
				loadPlaylist(MAX_AGE_MILLISECS);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
	    // Restore state members from saved instance
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Restore the list state
        if (listState != null)
		{
			this.getListView().onRestoreInstanceState(listState);

			listState = null;
		}
		
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig = true;
		
        return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The scroll offset is read live only while the track info dialog is shown. Otherwise the key
	 * is left out and onCreate falls back to 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);

		if (gettingTrackInfo != null)
			outState.putParcelable("GettingTrackInfo", gettingTrackInfo);
        
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		if (showingTrackInfo && trackInfoView != null)
		{
    		View scroller = trackInfoView.findViewById(R.id.scroller);
    		if (scroller != null)
    		{
    			trackInfoScrollY = scroller.getScrollY();
    			outState.putInt("TrackInfoScrollY", trackInfoScrollY);
    		}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		outState.putString("StatusText", statusText);
	}

	/**
	 * The audio bind is skipped while a bind is done or pending, but the cache bind only checks
	 * cacheServiceBound. Each receiver is registered only while its field is null, which onStop
	 * restores.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityLifecycleHelper.onStart(this);
		
		// Restore theme
		ActionBarHelper.updateTheme(this.getSupportActionBar(), themeId);
		
		playbackSource = PodcastPreferences.getPlaybackSource(this);
		
        // Bind to the service
        if (!serviceBound && !bindPending)
        {
        	bindPending = true;
	        Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
	        bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound)
        {
        	cacheBindPending = true;
        	bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

		// Register broadcast receivers
        if (audioServiceReceiver == null)
        {
	    	IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new Radio24220$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				this.registerReceiver(audioServiceReceiver, intentFilter);
        }

        if (setRingtoneReceiver == null)
        {
	    	IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			setRingtoneReceiver = new Radio24220$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				this.registerReceiver(setRingtoneReceiver, intentFilter);
        }
		
        // Register the playlist receiver
        if (playlistManagerReceiver == null)
        {
	    	IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
	        playlistManagerReceiver = new Radio24220$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				this.registerReceiver(playlistManagerReceiver, intentFilter);
        }
		
        // bindService connects asynchronously, so this does nothing unless audioService is already
        // set.
        refreshPlayerState();
        
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Saves the playlist when it is expandable and the manager reports it unsaved, cancels the
	 * playlist task, unbinds both services and unregisters the three receivers so that onStart can
	 * redo each.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		// Save the playlist
		if (playlistExpandable && !Radio24220_PlaylistManager.isSaved(this))
			savePlaylistFile();
		
        // Stop playlist task
        if (playlistTask != null)
        {
    		playlistTask.cancel(true);
    		playlistTask = null;
        }

        // Unbind from the service
        if (serviceBound || bindPending)
        {
            // A bind still pending is undone too. Both flags are reset so the next onStart binds
            // again.
            unbindService(audioConnection);
        	serviceBound = false;
        	bindPending = false;
        }
        if (cacheServiceBound || cacheBindPending)
        {
        	unbindService(cacheConnection);
        	cacheServiceBound = false;
        	cacheBindPending = false;
        }
        
        // Unregister receivers
        if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

        if (setRingtoneReceiver != null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

        if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
        
        // Clear transient UI for releasing references
        titleView = null;
        progressBar = null;
        if (counterView != null)
        {
        	counterView.removeCallbacks(positionUpdater);
        }
        
        hidePlaylistProgress();
        
		ActivityLifecycleHelper.onStop(this);
		
		Analytics.endSession(this);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		AudioService svc = audioService;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through refreshPlayerState.
	 */
	static void syncPlaybackState()
	{
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio24220 activity)
	{
		// Neither audioService nor playlist is checked, so both must be set before this is called.
		Intent intent = new Intent(activity.audioService.getPlayAction(), null, activity, activity.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", activity.playlist.getCurrentIndex());
		activity.startService(intent);
	}

	/**
	 * Without the cache service, the download and delete menu actions fall back to intents, while
	 * cancel does nothing.
	 */
	static void clearCacheService(Radio24220 activity)
	{
		activity.audioCacheService = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void updateTrackInfoFields(Radio24220 activity)
	{
		// The next showDialog for this id then calls onCreateDialog again.
		activity.removeDialog(DIALOG_TRACK_INFO);
	}
}
