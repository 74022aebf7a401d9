/*
 * Runs a radio playlist screen: a list of tracks with play, pause, step, shuffle and repeat
 * controls, context actions for sharing, track info, downloads and ringtones, and dialogs for
 * track details. Playback and caching are done by AudioService and AudioCacheService, which
 * onStart binds through the two ServiceConnection objects and onStop unbinds. The three receivers
 * registered in onStart carry service and playlist manager events back through the static helpers
 * and package-private fields here. An expandable playlist is loaded or expanded by
 * Radio24154_PlaylistManager and arrives by broadcast; otherwise it is built directly from
 * resource arrays. Commands reach the audio service as start intents built from its action
 * getters, and list positions map to playlist indexes by adding listOffset.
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
 * Also acts as the click listener that onCreate attaches to the player buttons.
 */
public class Radio24154 extends SherlockListActivity implements View.OnClickListener {
	
	/**
	 * Shared by every instance; used only to look up the classic action bar style in onCreate.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * -1 means the theme is not yet resolved; onCreate fills it from ActionBarHelper.
	 */
	int themeId = -1;
	
	private static final String TAG = "AudioActivity";
	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, the age passed to loadPlaylist on a normal
	 * start and on restart.
	 */
	static final long MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L;
	/**
	 * Category name for every Analytics event and session started here.
	 */
	private static final String ACTIVITY_TYPE = "Radio";

	private static boolean sIsTablet = true;
	/**
	 * Sent as the PLAYER_TYPE extra on the bind intent in onStart and on play requests from the
	 * play button.
	 */
	private static final int mPlayerType = 3;

	/**
	 * Bundle key for the ListView's saved state, written in onSaveInstanceState and read in
	 * onRestoreInstanceState.
	 */
	private static final String LIST_STATE = "listState";
	
	private static final String PLAYLIST = "PLAYLIST";
	
	// Default initial counter string
	private static final String INITIAL_COUNTER_STRING = "0:00";


	// Dialog IDs
	private static final int DIALOG_ABOUT = 0;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	private static final int EPISODE_ACTIVITY_RESULT = 1;

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

	/**
	 * Preferences file for the repeat and playlist modes, kept apart from the activity's own
	 * getPreferences file that stores the list position.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

	/**
	 * Preference keys under AUDIO_PREFS_NAME; values are enum constant names read back with
	 * valueOf.
	 */
	public static final String REPEAT_MODE = "REPEAT_MODE";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	
	/**
	 * Each receiver is created and registered in onStart only while null, and unregistered and
	 * nulled in onStop, so a stop and start cycle registers each one once.
	 */
	private Radio24154$AudioServiceReceiver audioServiceReceiver;
	private Radio24154$SetRingtoneReceiver setRingtoneReceiver;
	private Radio24154$PlaylistManagerReceiver playlistManagerReceiver;
	
	// Context menu Ids
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;
	/**
	 * Menu group ids. onCreateContextMenu adds items under these groups with the list position as
	 * item id, and onContextItemSelected switches on the group.
	 */
	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
	private static final int ID_CONTEXT_MENU_SHARE = 4;
	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
	/**
	 * The download and playback groups start at 11; onCreateContextMenu adds only the info,
	 * ringtone, notification, alarm and share groups.
	 */
	private static final int ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	private static final int ID_CONTEXT_MENU_DOWNLOAD = 12;
	private static final int ID_CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
	private static final int ID_CONTEXT_MENU_STREAM = 14;
	private static final int ID_CONTEXT_MENU_PLAY = 15;
	private static final int ID_CONTEXT_MENU_PAUSE = 16;
	private static final int ID_CONTEXT_MENU_STOP = 17;
	private static final int ID_CONTEXT_MENU_REWIND = 18;
	private static final int ID_CONTEXT_MENU_DELETE = 19;
	
	// Current local playback source
	private PlaybackSource playbackSource = PlaybackSource.STREAM;

	// Flag whether we are in the middle of a configuration change
	private boolean retainingConfig;
	
	// Toast for playlist playback mode changes
	private Toast toast = null;

	// Flag saving whether the service is bound
	boolean serviceBound = false;
	
	// Flag saying that we initiated binding to the service
	private boolean bindPending = false;
	/**
	 * Set when the cache bind starts, so onStop unbinds even while cacheServiceBound is still
	 * false.
	 */
	private boolean cacheBindPending = false;
	
	// Flag saying whether ringtone features are enabled
	private boolean ringtoneEnabled = false;
	
	// Flag saying whether notification features are enabled
	private boolean notificationEnabled = false;
	
	// Flag saying whether alarm features are enabled
	private boolean alarmEnabled = false;
	
	// Flag saying whether to show sharing capabilities
	private boolean shareEnabled = true;
	
	// Flag saying whether an action is available for sharing
	private boolean hasShareAction = false;
	
	boolean pendingRefresh = false;
	
	// Offset added to list positions to get playlist indexes
	private int listOffset;
	
	// Track information shown in the track info dialog
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	// Scroll position of the track info dialog
	int trackInfoScrollY;
	
	// Flag saying whether the track info dialog is showing
	boolean showingTrackInfo;
	
	// The track info dialog view
	private View trackInfoView;
	
 	// The list state to be restored in onRestoreInstanceState()
	private Parcelable savedListState;
	
	// The action bar "refresh" item
	private MenuItem refreshMenuItem;
	
	// Flag saying we should begin the refresh progress when we next display the refresh action view
	private boolean startProgressWhenReady;
	
	// Flag saying whether the refresh action should be displayed
	private boolean needRefreshAction;
	
	// Current status string
	String statusText;
	
	// Flag saying whether the playlist can be expanded
	private boolean playlistExpandable;
	
	// Flag saying whether list needs to be refreshed when playlist loaded
	boolean needsListRefresh;
	
	// Rotation of the display when the activity was created
	private int displayRotation = -1;
	
	/**
	 * Package-private so the receivers and static helpers can update them. Each is looked up with
	 * findViewById when null. setCounterText writes nowPlayingText and setStatusText writes
	 * counterText; onStop nulls counterText and seekBar.
	 */
	SeekBar seekBar;
	TextView nowPlayingText;
	private TextView counterText;
	/**
	 * These hold the PlayButton, PauseButton and NextButton views, as looked up in onCreate and
	 * updatePlayButtons.
	 */
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton stopButton;
	
	/**
	 * Audio item currently being retrieved to get track information
	 */
	AudioItem trackInfoItem;
	
	/**
	 * Asynchronous task loading track info 
	 */
	Cancellable trackInfoLoader;
	
	/**
	 * Asynchronous task loading a playlist 
	 */
	private RefreshAudioCacheTask2 playlistLoader;
	
	/**
	 * Drives a BlinkTask repeatedly. It is started while paused and stopped when the service
	 * reports playing, preparing or stopped.
	 */
	RepeatingTask progressUpdater = new RepeatingTask(new BlinkTask(this));
	
	/**
	 * Created on the thread that builds the activity, so tasks posted from onPrepareDialog run on
	 * the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	
	/**
	 * Null until the service is bound and after onDestroy; almost every use checks it first.
	 */
	AudioService audioService;
	
	AudioCacheService audioCacheService;
	
	boolean cacheServiceBound;
	
	private ImageView albumArtView;
	
	/**
	 * The playlist shown in the list. It stays null until it is built in onCreate or delivered by
	 * the playlist manager.
	 */
	Playlist playlist;
	
	CacheManager trackInfoCallTask;
	
	/**
	 * Whether the now playing text is shown next; BlinkTask flips it while paused.
	 */
	boolean trackInfoLoading;
	
    /**
     * Sets a message indicating the current status
     */   
	private void setStatusText(String status)
	{
		// statusText is kept even when no view exists yet, so onSaveInstanceState can save it and
		// the receivers can compare against it.
		statusText = status;
		if (counterText == null)
		{
			// Cached after the first lookup; playTrack and onStop clear the cache to force a fresh
			// lookup.
			counterText = (TextView)findViewById(R.id.status_view);
		}
		if (counterText != null)
		{
			counterText.setText(status);
		}
	}
	
    /**
     * Sets a message indicating the current stream progress
     */   
	private void setCounterText(String msg)
	{
		if (nowPlayingText == null)
		{
			nowPlayingText = (TextView)findViewById(R.id.player_item_title);
		}
		if (nowPlayingText != null)
		{
			nowPlayingText.setText(msg);
		}
	}
	
	/**
	 * Returns the display name of the given Android ringtone type
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		// Maps a RingtoneManager type to its label. Any other int throws IllegalArgumentException,
		// so callers pass only the three RingtoneManager constants.
		String typeName;
		// Figure out what kind of ringtone we are setting
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				typeName = getString(R.string.set_ringtone_label2);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				typeName = getString(R.string.set_notification_sound_label2);
				break;
			case RingtoneManager.TYPE_ALARM:
				typeName = getString(R.string.set_alarm_sound_label2);
				break;
			default:
				// Invalid ringtone type
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		
		return typeName;
	}
	
	/**
	 * Updates the play buttons appropriately given whether something is playing 
	 */
	private void updatePlayButtons(boolean isPlaying)
	{
		// Play hides and pause shows only when the service is playing and plays this playlist. A
		// service playing another playlist still shows the play button here.
		boolean hidePlayButtons = (isPlaying && isPlayingThisPlaylist());
		if (previousButton == null)
		{
			previousButton = (ImageButton)findViewById(R.id.PlayButton);
		}
		
		if (previousButton != null)
		{			
			if (hidePlayButtons)
			{
				previousButton.setVisibility(View.GONE);
			}
			else
			{
				previousButton.setVisibility(View.VISIBLE);
			}
		}

		if (nextButton == null)
		{
			nextButton = (ImageButton)findViewById(R.id.PauseButton);
		}
		
		if (nextButton != null)
		{
			if (hidePlayButtons)
			{
				nextButton.setVisibility(View.VISIBLE);
			}
			else
			{
				nextButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Plays the track with the given index
	 */
	private void playTrack(int index)
	{
		// The playlist records the index even when the later steps are skipped.
		if (playlist != null)
		{
			playlist.setCurrentIndex(index);
		}
		
		// The adapter item at index decides whether playback starts; a null item or an unbound
		// service leaves only the playlist index changed.
		AudioItem item = (AudioItem)getListAdapter().getItem(index);
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);

			// The play request uses the service's own play action and class, and carries the index
			// in TRACK_INDEX.
			Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			
			serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", index);
			startService(serviceIntent);   	
			
			// Forget the status view so it is looked up again
			counterText = null;
			
			// Bind to service if it's not already bound
			if (!serviceBound)
			{
				// bindPending stops onStart from binding a second time and makes onStop unbind.
				bindPending = true;
		    	bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);				
			}
			// If service already bound
			else
			{
				// Update now playing text
				updateNowPlaying();
			}
		 }
	}
	
	/**
	 * Repeating task updating the now playing counter
	 */
	Runnable counterRunnable = new ProgressUpdateTask(this);
	
	private boolean hasTelephony()
	{
		// A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE counts as no
		// phone. That blocks TYPE_RINGTONE in setRingtone and hides the ringtone menu entry.
		TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr == null ||
			telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
		{
			return true;
		}
		else
		{
			// Neither GSM nor CDMA
			return false;
		}
		
	}
	
	/*
	 * Sets the current ringtone with the given audio file reference
	 */
	private void setRingtone(int position, int ringtoneType)
	{
		// Only try to change the ringtone if the storage card is available.
		String state = Environment.getExternalStorageState();
	    // Checks run in order: storage mounted, playlist present, index valid. Then a stream
	    // track, or a ringtone request without telephony, gets a toast. Otherwise
	    // SetRingtoneService receives the item, folder and type.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
			
			if (playlist != null)
			{
				AudioItem ringtoneItem = null;
				// An invalid index leaves ringtoneItem null, which ends in the
				// voice_not_created_error toast.
				if (playlist.isValidIndex(position))
				{
					ringtoneItem = playlist.getItem(position);
				}
				
				if (ringtoneItem != null)
				{
					if (ringtoneItem.getTrackType().isStream())
					{
						Toast.makeText(this, getString(R.string.ringtone_no_name_error, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
					else if (!hasTelephony() &&
							  ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, R.string.no_phone_error, Toast.LENGTH_LONG).show();
					}
					else
					{
						// Start service -- accesses SD card
						Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
						ringtoneIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", ringtoneItem);
						ringtoneIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						ringtoneIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						
						startService(ringtoneIntent);						
					}
				}
				else
				{
			        Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
		        Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
			}
	    }
		else
		{
			// External storage not available
			String errString = getString(R.string.cannot_set_ringtone_error, getRingtoneTypeName(ringtoneType));
	        Toast.makeText(this, errString, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager to load the saved playlist
	 */
	private void loadPlaylist(long maxAge)
	{
		// The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, which the playlist
		// manager receiver handles; onCreate passes 0 instead of MAX_AGE_MILLISECS while track
		// info is active.
		Intent playlistIntent = new Intent("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.action.LOAD", null, this, Radio24154_PlaylistManager.class);
		playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24154_playlist.json");
		playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(playlistIntent);
	}
	
	/**
	 * Refreshes the view from the current playlist
	 */
	private void refreshListAdapter(ListView listView)
	{
		// The adapter is created once and then given each new playlist.
		if (listView != null)
		{
			ListAdapter listAdapter = getListAdapter();
			if (listAdapter == null)
			{
				PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, playlist, R.layout.radio_24154_row);
				setListAdapter(playlistAdapter);
			}
			else
			{
				PlaylistAdapter playlistAdapter = (PlaylistAdapter)listAdapter;
				if (playlistAdapter != null)
				{
					playlistAdapter.setPlaylist(playlist);
				}
			}
			
			// Restores the first visible row and its pixel offset stored by saveListPosition; with
			// nothing saved, the list starts at row 0, offset 0.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// Track 0 starts only while needsListRefresh is set, and only if the service is idle
			// or active on another playlist. A service active on this same playlist keeps its
			// track. The flag is then cleared either way.
			if (needsListRefresh && playlist != null && audioService != null)
			{
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
			    if (audioService.isIdle() ||
				        (audioService.isActive() && !samePlaylist))
				{
		    		playTrack(0);
				}
				
				needsListRefresh = false;
			}
		}
	}
	
	/**
	 * Sets playback mode for the playlist
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String toastText)
	{
		// Sets the mode on both the activity's playlist and the service's, so they agree even when
		// they are different objects. It then persists the mode under PLAYLIST_MODE for
		// getPlaylistMode's fallback.
		if (playlist != null)
		{
			playlist.setPlaylistMode(playlistMode);
		}
		
		Playlist audioServicePlaylist = null;
		if (audioService != null)
		{
			audioServicePlaylist = audioService.getPlaylist();
		}
		if (audioServicePlaylist != null)
		{
			audioServicePlaylist.setPlaylistMode(playlistMode);
		}
		
		// Save playlist mode settings in preferences
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				String playlistModeString = playlistMode.name();
				editor.putString(PLAYLIST_MODE, playlistModeString);
				// commit writes synchronously, so the preference is stored before the toast shows.
				editor.commit();
			}
		}
		
		if (toastText != null && toastText.length() > 0)
		{
			showToast(toastText);
		}
	}
	
	/**
	 * Sets repeat mode for the playlist
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastText)
	{
		// Same pattern as setPlaylistMode, except the service's repeat mode is set through the
		// service itself.
		if (audioService != null)
		{
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(repeatMode);
		}
		
		// Save repeat mode settings in preferences
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				String repeatModeString = repeatMode.name();
				editor.putString(REPEAT_MODE, repeatModeString);
				editor.commit();
			}
		}
		
		if (toastText != null && toastText.length() > 0)
		{
			showToast(toastText);
		}
	}

	/**
	 * Shows a toast with the given string 
	 */
	private void showToast(String toastText)
	{
		if (toastText != null && toastText.length() > 0)
		{
			// One Toast is reused, so quick mode changes replace the shown text instead of
			// queueing new toasts.
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			
			if (toast != null)
			{
				toast.setText(toastText);
				toast.show();
			}
		}		
	}
	
	  @Override
	  protected void onListItemClick(ListView l, View v, int position, long id) {
	      // Adds listOffset to map the row to a playlist index; negative results are ignored.
	      // super runs in either case.
	      int index = position + listOffset;
	      if (index >= 0)
	      {
	    	  playTrack(index);
	    	  Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24154");
	      }

	      super.onListItemClick(l, v, position, id);
	  }
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled;
		// Handle item selection
		int itemId = item.getItemId();
		// An item id of -1 did not come from this screen's context menu, so it goes to the
		// superclass.
		if (itemId != -1)
		{
			// Item ids are list positions; add the offset to get the playlist index
			int selectedIndex = listOffset + itemId;
			
			// The group picks the action. A disabled feature flag makes its case a no-op that
			// still reports handled.
			switch (item.getGroupId())
			{
			    case ID_CONTEXT_MENU_RINGTONE:
			    	if (ringtoneEnabled) {
						setRingtone(selectedIndex, RingtoneManager.TYPE_RINGTONE);
					}
			        break;
			    		    	
			    case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
			    	if (notificationEnabled) {
						setRingtone(selectedIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
			        break;
			    		    	
			    case ID_CONTEXT_MENU_ALARM_SOUND:
			    	if (alarmEnabled) {
						setRingtone(selectedIndex, RingtoneManager.TYPE_ALARM);
					}
			        break;

			    case ID_CONTEXT_MENU_SHARE:
			    	if (shareEnabled)
			    	{
				    	Intent shareIntent = null; 
	
			    		if (playlist != null)
			    		{
					    	AudioItem audioItem = playlist.getItem(selectedIndex);
					    			
					    	if (audioItem != null)
					    	{
					    		String title = buildItemTitle(audioItem);
	
					    		if (title.length() == 0)
							    {
							    	title = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId));							    	
							    }
					    		
						        shareIntent = new Intent(Intent.ACTION_SEND);
						        shareIntent.setType("text/plain");
						        shareIntent.putExtra(Intent.EXTRA_TEXT, title);
					    	}
					    	else
					    	{
					    		Toast.makeText(this, R.string.voice_not_created_error, Toast.LENGTH_LONG).show();
					    	}
			    		}
			    		else
			    		{
			    			Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
			    		}
				        
				        if (shareIntent != null)
				        {
				        	startActivity(shareIntent);
				        }
			    	}
			        break;
			        
			    case ID_CONTEXT_MENU_TRACK_INFO:
			    	if (playlist != null)
			    	{
			    		AudioItem audioItem = playlist.getItem(selectedIndex);
						// The item is stored in trackInfoItem before showDialog, because
						// onPrepareDialog reads that field to start the loader.
						if (audioItem != null)
						{
							audioItem.getTrackType().isStream();
							
							// Get track info using the AudioItem
							trackInfoItem = audioItem;
															
							// Show progress dialog
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
			    	}
			        break;

			    case ID_CONTEXT_MENU_REWIND:
			    	// Rewinds through the service only when the service plays this playlist and
			    	// the chosen track is current. Otherwise, with a bound cache service, only the
			    	// cache priority for that URI is changed. The list redraws only if one of
			    	// these happened.
			    	boolean changedPosition = false;
			    	
			    	if (audioService != null && playlist != null)
			    	{
			    		if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
			    			playlist.isCurrentIndex(selectedIndex))
			    		{
			    			// refresh and setAutoPlay(false) come before each direct service
			    			// command, as in the pause and stop cases.
			    			audioService.refresh();
			    			audioService.setAutoPlay(false);
			    			audioService.rewind();

							if (audioCacheService != null)
							{
								audioCacheService.setPriority(playlist.getUri(selectedIndex), 0);
							}
							
			    			changedPosition = true;
			    		}
			    		else if (audioCacheService != null)
			    		{
			    			audioCacheService.setPriority(playlist.getUri(selectedIndex), 0);
			    			changedPosition = true;
			    		}
			    	}
			    	
			    	if (changedPosition)
			    	{
			    		BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
			    		if (listAdapter != null)
			    		{
			    			listAdapter.notifyDataSetChanged();
			    		}
			    	}
					break;
			    // Play and stream both go through playTrack; only the menu group differs.
			    case ID_CONTEXT_MENU_PLAY:
			        playTrack(selectedIndex);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24154");

			        break;
			    case ID_CONTEXT_MENU_STREAM:
			        playTrack(selectedIndex);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24154");
			        break;
			        
			    case ID_CONTEXT_MENU_PAUSE:
			    	// Pause and stop act only on the track the service is currently playing from
			    	// this playlist; any other row does nothing.
			    	if (audioService != null && playlist != null)
			    	{
				    	if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
				    		playlist.isCurrentIndex(selectedIndex))
				    	{
				    		audioService.refresh();
				    		audioService.setAutoPlay(false);
		    				
				    		Intent serviceIntent = new Intent(audioService.getPauseAction(), null, this,
				    				audioService.getClass());
		    				startService(serviceIntent);
				    	}
			    	}
			    	
			        break;

			    case ID_CONTEXT_MENU_STOP:
			    	if (audioService != null && playlist != null) 
			    	{
			    		if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
			    			playlist.isCurrentIndex(selectedIndex))
			    		{
			    			audioService.refresh();
			    			audioService.setAutoPlay(false);
			    			
			    			Intent serviceIntent = new Intent(audioService.getStopAction(), null, this,
			    					audioService.getClass());
			    			startService(serviceIntent);
			    		}
			    	}
			    	
			        break;

			    case ID_CONTEXT_MENU_DELETE:
			    	if (playlist != null)
			    	{
						AudioItem audioItem = playlist.getItem(selectedIndex);
						if (audioItem != null)
						{
							// With the cache service bound, the call is direct; otherwise an
							// intent starts the service with the item's URI in FROM_URI.
							if (audioCacheService != null)
							{
								audioCacheService.deleteCachedFile(audioItem.getUri());
							}
							else
							{
								Intent cacheIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								cacheIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
								startService(cacheIntent);
							}
						}				    		
			    	}
			    	
			        break;
			    
			    case ID_CONTEXT_MENU_DOWNLOAD:
			    	if (playlist != null)
			    	{
						AudioItem audioItem = playlist.getItem(selectedIndex);
						// Stream tracks and items not marked downloadable are skipped without
						// feedback.
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
						{
							if (audioCacheService != null)
							{
								// Matches the intent fallback below, whose AUTOPLAY extra is
								// false; the download-and-play case passes true in both places.
								audioCacheService.download(audioItem.getUri(), false, false);
							}
							else
							{
								Intent cacheIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								cacheIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
								cacheIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
								startService(cacheIntent);
							}
						}				    		
			    	}
			    	
			        break;
			    
			    case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
			    	if (playlist != null)
			    	{
						AudioItem audioItem = playlist.getItem(selectedIndex);
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(audioItem.getUri(), false, true);
							}
							else
							{
								Intent cacheIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								cacheIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
								cacheIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
								startService(cacheIntent);
							}

					    	Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24154");
						}				    		
			    	}
			    	
			        break;

			    case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
			    	// Cancelling needs a bound cache service; there is no intent fallback.
			    	if (playlist != null && audioCacheService != null)
			    	{
						AudioItem audioItem = playlist.getItem(selectedIndex);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
			    	}
			    	
			        break;
			        
			    default:
			    	// Unknown groups return the superclass result directly, skipping handled =
			    	// true.
			    	return super.onContextItemSelected(item);
			}
			handled = true;
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}

	/**
	 * Saves the position of the current list
	 */
	private void saveListPosition()
	{
		// Stores the first visible row and its top offset for refreshListAdapter; a list with no
		// children stores offset 0.
		int index = getListView().getFirstVisiblePosition();
    	View v = getListView().getChildAt(0);
    	int top = (v == null) ? 0 : v.getTop();
    	SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    	if (prefs != null)
    	{
        	SharedPreferences.Editor editor = prefs.edit();
        	
        	if (editor != null)
        	{
    		    editor.putInt("listIndex", index);
    		    editor.putInt("listTop", top);
    		    
    		    if (playlist != null)
    		    {
    		    	// The player state name and current track index go into the same private
    		    	// preferences.
    		    	editor.putString("playerState", playlist.getPlayerState().name());
    		    	editor.putInt("currentTrack", playlist.getCurrentIndex());
    		    }
    		    
    		    // Commit the edits!
    		    editor.commit();
        	}
    	}
	}
	
	final void expandPlaylist()
	{
		// Builds a named playlist without resources and hands it to the manager through its static
		// setter. The manager is then asked to fill it from the four resource arrays and save it
		// under the file name loadPlaylist reads. PLAYLIST_EXPANDED, or an ERROR_EXPANDING status,
		// later hides the progress shown here.
		Intent playlistIntent = new Intent("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24154_PlaylistManager.class);
		
		Playlist expandedPlaylist = new PlaylistBuilder(this)
		.setName("Radio24154/radio_playlist_248543_260045_24154")
		.setExpandMode(ExpandMode.AUTOMATIC)
		.setPlaylistMode(getPlaylistMode())
		.setRepeatMode(RepeatMode.OFF)
		.setOwner(getClass().getName())
		.build();
		
		if (expandedPlaylist != null)
		{
			Radio24154_PlaylistManager.setPlaylist(expandedPlaylist);
			playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio_24154_files);
			playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio_24154_titles);
			playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio_24154_descriptions);
			playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio_24154_track_types);
			playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24154_playlist.json");
			playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			
			startService(playlistIntent);
			
			showRefreshProgress();
		}		
		else
		{
			// When the builder gives null, the current playlist stays and the list is redrawn from
			// it.
			Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
			refreshListAdapter(getListView());
		}
	}
	
	/**
	 * Returns the playlist mode to use for this playlist
	 */
	final PlaylistMode getPlaylistMode()
	{
		// Precedence: the activity's playlist, then the bound service, then the saved preference,
		// which defaults to SEQUENTIAL. valueOf throws if the stored name is not a PlaylistMode
		// constant.
		PlaylistMode playlistMode = null;
		
		if (playlistMode == null)
		{
			if (playlist != null)
			{
				playlistMode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				playlistMode = audioService.getPlaylistMode();
			}
			else
			{
				playlistMode = PlaylistMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name()));
			}
		}
		
		return playlistMode;
	}
	
	/**
	 * Returns whether the audio service is currently playing this playlist
	 */
	final boolean isPlayingThisPlaylist()
	{
		// True only with a bound service and a playlist that isSamePlaylist matches; it does not
		// check whether anything is actually playing.
		return audioService != null &&
				playlist != null &&
				playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	/**
	 * Resets the progress bar and counter to show we're at the beginning 
	 */
	static void resetProgress(Radio24154 activity)
	{
		// Takes the activity explicitly, like the other static helpers, so the receivers can call
		// it.
		if (activity.seekBar == null)
		{
	    	activity.seekBar = (SeekBar)activity.findViewById(R.id.PlaybackSeekBar);
		}
		if (activity.seekBar != null)
		{
			activity.seekBar.setProgress(0);
		}
		// setCounterText puts 0:00 into nowPlayingText.
		activity.setCounterText(INITIAL_COUNTER_STRING);
	}
	
	/**
	 * Stops the progress updates and shows the now playing text again
	 */
	static void stopProgressAndShowNowPlaying(Radio24154 activity)
	{
		// Both steps are skipped while nowPlayingText is still null.
		if (activity.progressUpdater != null)
		{
			if (activity.nowPlayingText != null)
			{
				// Stop the progress updates
				activity.progressUpdater.stop();

				// Make sure now playing text is visible instead of invisible
				activity.nowPlayingText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Restarts the progress updates
	 */
	static void startProgressUpdates(Radio24154 activity)
	{
		if (activity.progressUpdater != null)
		{
			activity.progressUpdater.start();
		}
	}
	
	/**
	 * Connection to cache audio service
	 */
	private ServiceConnection cacheServiceConnection = new AudioCacheConnection3(this);
	
	/**
	 * Connection to audio service managing playback
	 */
	private ServiceConnection serviceConnection = new AudioServiceConnection3(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Build a title for the given audio item
	 */
	private String buildItemTitle(AudioItem item)
	{
		// Example: title "Song", album "A", no artist and year "1999" (held in composer) give
		// "Song (A, 1999)". A remote item then gets " " and its URI appended. The result is
		// finally formatted into share_label_with_title.
		String title;
		
		if (item != null)
		{
			// Add item title
			title = item.getTitle();
			if (title != null && title.length() > 0)
			{
				String album = item.getAlbum();
				String artist = item.getArtist();					
				String composer = item.getYear();
				
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasComposer = (composer != null && composer.length() > 0);
				
				// Parenthesize the album artist details
				if (hasAlbum || hasArtist || hasComposer)
				{
					String details = title + " (";
					
					// Append details, separated by a comma if multiple additional details
					if (hasAlbum)
					{
						details = details + album;
						if (hasArtist)
						{
							details = details + ", " + artist;
						}
						if (hasComposer)
						{
							details = details + ", " + composer;
						}
					}
					else if (hasArtist)
					{
						details = details + artist;
						if (hasComposer)
						{
							details = details + ", " + composer;
						}
					}
					else if (hasComposer)
					{
						details = details + composer;
					}
					
					title = details + ")";
				}

				// Append the item's address
				if (item.isRemote())
				{
					if (title.length() > 0)
					{
						title = title + " ";
					}
					
					title = title + item.getUri();
				}
			}
			else
			{
				// Use the item path if no title available
				String path = item.getUri();
				// Without a title, the URI is used alone, with no details and no appended remote
				// URI.
				if (path != null && path.length() > 0)
				{
					title = item.getUri();
				}
				else
				{
					title = "";
				}
			}
		}
		else
		{
			title = "";
		}
		
		String fullTitle = getString(R.string.share_label_with_title, title);
		return fullTitle;
	}

	/**
	 * Hands the given playlist to the service, keeping the service's current track and state if it plays the same playlist 
	 */
	static void applyPlaylistToService(Radio24154 activity, Playlist playlist)
	{
		// A service with no playlist simply receives the new one. A service holding a matching
		// playlist passes its current track and playback state on to the new one. A service
		// holding a different playlist causes an early return, and nothing is handed over.
		if (activity.audioService != null && playlist != null)
		{
			Playlist audioServicePlaylist = activity.audioService.getPlaylist();
    		if (audioServicePlaylist != null)
    		{
	    		Playlist.prepare();
	    		// Callers pass activity.playlist, so when the service already holds that very
	    		// object, the index search is skipped.
	    		if (!audioServicePlaylist.isIdentical(activity.playlist))
	    		{
	    			if (!audioServicePlaylist.isSamePlaylist(playlist))
	    			{
	    				return;
	    			}
	    			
	    			// Find the track the service is playing in the new playlist
	    			int currentIndex = audioServicePlaylist.getCurrentIndex();
	    			// The service's own index is used only if its item there matches the service's
	    			// current item. Otherwise the current item is searched in the new playlist,
	    			// first by item, then by URI. Example: index 3 points at another track after a
	    			// reload, and indexOf finds the current item at 5, so the new playlist's
	    			// current index becomes 5.
	    			if (currentIndex == -1 ||
	    				!AudioItem.isSame(audioServicePlaylist.getItem(currentIndex), activity.audioService.getCurrentItem()))
	    			{
	    				AudioItem currentItem = activity.audioService.getCurrentItem();
	    				if (currentItem != null)
	    				{
	    					currentIndex = playlist.indexOf(currentItem);
	    					if (currentIndex == -1)
	    					{
	    						currentIndex = playlist.indexOfUri(currentItem.getUri());
	    					}
	    				}
	    				else
	    				{
	    					currentIndex = -1;
	    				}
	    			}
	    			
	    			// An invalid index leaves the new playlist's own current index unchanged.
	    			if (playlist.isValidIndex(currentIndex))
	    			{
	    				playlist.setCurrentIndex(currentIndex);
	    			}
	    		}
    			playlist.setPlaybackState(activity.audioService.getState());
    		}
    		activity.audioService.setPlaylist(playlist);
    		activity.audioService.refresh();
		}
	}
	
	static String formatTime(int position)
	{
		return TimeFormatter.format(position);
	}
	
	static void refreshList(Radio24154 activity, ListView listView)
	{
		activity.refreshListAdapter(listView);
	}
	
	static boolean hasPlaylistHeader()
	{
		return false;
	}
	
	/**
	 * Returns whether the given path has been cached
	 */
	static boolean isCached(Radio24154 activity, String path)
	{
		// False with no bound cache service or an empty path; otherwise checks that the service's
		// local path exists as a file.
		return activity.audioCacheService != null && path != null && path.length() > 0 &&
				new File(activity.audioCacheService.getLocalPath(path)).exists();
	}
	
	static void showPlayButtons(Radio24154 activity, boolean isPlaying)
	{
		activity.updatePlayButtons(isPlaying);
	}
	
	static boolean showsCounter()
	{
		return true;
	}
	
	static boolean showsNowPlayingText()
	{
		return true;
	}
	
	static AudioItem clearTrackInfoItem(Radio24154 activity)
	{
		activity.trackInfoItem = null;
		return null;
	}
	
	static boolean hasDownloads()
	{
		return false;
	}
	
	static int resetTrackInfoScrollY(Radio24154 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}
	
	static RepeatMode getRepeatMode()
	{
		return RepeatMode.OFF;
	}
	
	static Cancellable clearTrackInfoLoader(Radio24154 activity)
	{
		activity.trackInfoLoader = null;
		return null;
	}
	
	static void showStatus(Radio24154 activity, String status)
	{
		activity.setStatusText(status);
	}
	
	static void showCounter(Radio24154 activity, String text)
	{
		activity.setCounterText(text);
	}
	
	static void playFirstTrack(Radio24154 activity)
	{
		activity.playTrack(0);
	}
	
	static boolean clearNeedsListRefresh(Radio24154 activity)
	{
		activity.needsListRefresh = false;
		return false;
	}
	
	static CacheManager clearTrackInfoCallTask(Radio24154 activity)
	{
		activity.trackInfoCallTask = null;
		return null;
	}
	
	/**
	 * Drops the cache service once its connection is lost
	 */
	final void clearCacheState()
	{
		audioCacheService = null;
	}
	
	/**
	 * Plays the paused current track on from where it stopped
	 */
	final void resumePlayback()
	{
		// Both audioService and playlist are dereferenced, so they must be non-null. The
		// playlist's current index is sent as TRACK_INDEX.
		Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
		serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist.getCurrentIndex());
		startService(serviceIntent);
	}
	
	/**
	 * Builds an intent sharing the current track
	 */
	private Intent createShareIntent()
	{
		// With an active service, the text is the now-playing text (unless it equals the loading
		// message) plus a remote item's URI. Otherwise it is the playlist's current item title. An
		// empty result falls back to the app name.
		String title = "";
		if (audioService != null && audioService.isActive())
		{
			String nowPlaying = audioService.getNowPlayingText();
			// Text equal to the string R.string.loading_message is not used as a title.
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.loading_message)))
			{
				title = getString(R.string.share_label_with_title, nowPlaying);
			}
			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null && currentItem.isRemote())
			{
				if (title.length() > 0)
				{
					title = title + " ";
				}
				title = title + currentItem.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			title = buildItemTitle(playlist.getCurrentItem());
		}
		
		String text = title.length() == 0 ? getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, themeId)) : title;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}
	
	/**
	 * Shows the refresh progress, or remembers to show it once the refresh action exists
	 */
	private void showRefreshProgress()
	{
		// The action view can only be swapped once onCreateOptionsMenu has found the refresh item.
		// Until then startProgressWhenReady defers it, and that flag is also saved across
		// recreation.
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.action_refreshing);
			startProgressWhenReady = false;
		}
		else
		{
			startProgressWhenReady = true;
		}
	}
	
	final void hideRefreshProgress()
	{
		// The flag is cleared even without a menu item, so a deferred spinner is not shown later.
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}
	
	/**
	 * Updates the status, counter and buttons from the service
	 */
	final void updateNowPlaying()
	{
		// Does nothing unless the service plays this playlist.
		if (audioService != null && isPlayingThisPlaylist())
		{
			if (audioService.isActive())
			{
				// Takes the status text from the service only while the status view is not yet
				// cached.
				if (counterText == null)
				{
					setStatusText(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
				// A position of -1 shows 0:00.
				if (position != -1)
				{
					setCounterText(TimeFormatter.format(position));
				}
				else
				{
					setCounterText(INITIAL_COUNTER_STRING);
				}
				if (audioService.isPlaying() && nowPlayingText != null)
				{
					// Schedules counterRunnable one second later; onStop removes it from
					// nowPlayingText.
					nowPlayingText.postDelayed(counterRunnable, 1000L);
				}
			}
			else
			{
				setCounterText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}
	
	final void savePlaylist()
	{
		// The playlist travels through the manager's static setter rather than the intent, so it
		// is set before startService asks for SAVE.
		Intent playlistIntent = new Intent("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.action.SAVE", null, this, Radio24154_PlaylistManager.class);
		playlistIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24154_playlist.json");
		Radio24154_PlaylistManager.setPlaylist(playlist);
		startService(playlistIntent);
	}
	
	@Override
	public void onBackPressed()
	{
		// The helper is told before the default handling finishes the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();
			// Button ids map onto service actions: NextButton sends the stop action, RewindButton
			// the previous action and StopButton the next action.
			if (id == R.id.PlayButton)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Uses track 0 without a playlist. The play button always hands the activity's
					// playlist to the service first.
					serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(serviceIntent);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24154");
				}
			}
			else if (id == R.id.PauseButton)
			{
				if (audioService != null)
				{
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			}
			else if (id == R.id.NextButton)
			{
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			}
			else if (id == R.id.RewindButton)
			{
				// When the service plays another playlist, only the activity's playlist moves and
				// the list redraws; playback is untouched.
				if (isPlayingThisPlaylist())
				{
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				}
				else if (playlist != null)
				{
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.StopButton)
			{
				if (isPlayingThisPlaylist())
				{
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				}
				else if (playlist != null)
				{
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.ShuffleButton)
			{
				// Toggles: SEQUENTIAL goes to SHUFFLE, and any other mode goes back to SEQUENTIAL,
				// each with a toast.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
				}
			}
			else if (id == R.id.RepeatButton)
			{
				// Reads the saved repeat mode, not the playlist's, and cycles OFF to ONE_TRACK to
				// ALL_TRACKS and back to OFF; setRepeatMode saves the new value.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch (repeatMode)
				{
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
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_player);
		
		// The ad section is inflated into the stub. Its status_view gets a parsed text color, and
		// a parse failure keeps the default.
		ViewStub stub = (ViewStub)findViewById(R.id.ads_stub1);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.common_ad_section);
			stub.setInflatedId(View.NO_ID);
			View playerView = stub.inflate();
			if (playerView == null)
			{
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView statusView = (TextView)playerView.findViewById(R.id.status_view);
				if (statusView != null)
				{
					try
					{
						statusView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{
						// Keep the default color
					}
				}
			}
		}
		
		// Click listeners go on the PlayButton, PauseButton and NextButton views, all routed to
		// onClick.
		if (previousButton == null)
		{
			previousButton = (ImageButton)findViewById(R.id.PlayButton);
		}
		if (previousButton != null)
		{
			previousButton.setOnClickListener(this);
		}
		if (nextButton == null)
		{
			nextButton = (ImageButton)findViewById(R.id.PauseButton);
		}
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}
		if (stopButton == null)
		{
			stopButton = (ImageButton)findViewById(R.id.NextButton);
		}
		if (stopButton != null)
		{
			stopButton.setOnClickListener(this);
		}
		
		Analytics.init(this);
		// Resolved once per instance, since themeId starts at -1.
		if (themeId == -1)
		{
			themeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		
		ListView listView = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
		albumArtView = (ImageView)findViewById(R.id.AlbumArt);
		if (albumArtView != null)
		{
			ImageLoader.loadImage(albumArtView, getResources(), R.drawable.radio_24154_artwork);
		}
		View background = findViewById(R.id.ContentView);
		if (background != null)
		{
			background.setBackgroundColor(2134061875);
		}
		
		boolean trackInfoActive;
		// Restores the values onSaveInstanceState wrote, under the same keys.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info counts as active when a loader item was saved or the dialog was showing.
			trackInfoActive = trackInfoItem != null ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				setStatusText(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
		{
			trackInfoActive = false;
		}
		
		needsListRefresh = false;
		// When the manager is not running, an expandable playlist is requested from it, and a
		// fixed one is built from the resource arrays and shown at once. When it is running,
		// results arrive by broadcast once onStart registers the receivers, and only the refresh
		// state is set up here.
		if (!Radio24154_PlaylistManager.isRunning(this))
		{
			playlistExpandable = Playlist.isExpandable(this, R.array.radio_24154_track_types, R.array.radio_24154_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// Accept a cached playlist of any age while track info is in progress
				loadPlaylist(!showingTrackInfo && !trackInfoActive ? MAX_AGE_MILLISECS : 0L);
			}
			else
			{
				playlist = new PlaylistBuilder(this)
				.setName("Radio24154/radio_playlist_248543_260045_24154")
				.setResources(this, R.array.radio_24154_files, R.array.radio_24154_titles, R.array.radio_24154_descriptions, R.array.radio_24154_track_types)
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName())
				.build();
				refreshListAdapter(listView);
			}
		}
		else
		{
			if (savedInstanceState == null)
			{
				// Chained assignment gives both flags the same isExpandable result. With a saved
				// state, they keep their restored values.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.radio_24154_track_types, R.array.radio_24154_files);
			}
			if (Radio24154_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}
		
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);
		
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
			displayRotation = display.getRotation();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Items use the list position as item id, which onContextItemSelected maps back by adding
		// listOffset. An invalid index gives no items.
		int index = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem audioItem = playlist.getItem(index);
			if (audioItem != null)
			{
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info_label);
			}
			else
			{
				menu.setHeaderTitle(R.string.no_title_file_error);
			}
			// The ringtone entry also requires telephony.
			if (ringtoneEnabled && hasTelephony())
			{
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_ringtone_label);
			}
			if (notificationEnabled)
			{
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_notification_sound_label);
			}
			if (alarmEnabled)
			{
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_alarm_sound_label);
			}
			if (shareEnabled)
			{
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share_sound_label);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			case DIALOG_ABOUT:
				dialog = AboutDialog.create2(this);
				break;
			case DIALOG_TRACK_INFO:
				// The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach
				// its fields and scroll view.
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.track_info_dialog, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new DialogClickListener(this))
						.setOnCancelListener(new DialogCancelListener2(this))
						.create();
				break;
			case DIALOG_GETTING_TRACK_INFO:
			{
				// An indeterminate spinner whose cancel goes to CancelTaskDialogListener; the
				// loading itself starts in onPrepareDialog.
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info_message));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTaskDialogListener(this));
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.player_menu, menu);
		// hasShareAction starts false, in which case the share item is removed.
		if (hasShareAction)
		{
			MenuItem shareItem = menu.findItem(R.id.action_share);
			if (shareItem != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider)shareItem.getActionProvider();
				if (actionProvider != null)
				{
					actionProvider.a("share_history.xml");
					actionProvider.a(createShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(R.id.action_share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		// The refresh item is kept only when the refresh action is needed, and a spinner deferred
		// by showRefreshProgress is applied now that the item exists.
		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.action_refresh);
			if (startProgressWhenReady)
			{
				showRefreshProgress();
			}
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.action_refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		// Cancels a pending track info loader and stops the progress updater; the album art
		// drawables are then released from the view.
		if (trackInfoLoader != null)
		{
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (progressUpdater != null)
		{
			progressUpdater.stop();
		}
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		// Handled items skip the helper and the superclass. ShuffleMenuButton and SequentialButton
		// report false after acting, so the chain still runs for them.
		switch (item.getItemId())
		{
			case R.id.NextButton:
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				handled = true;
				break;
			case R.id.action_refresh:
				// The list position is saved first, so the redraw after PLAYLIST_EXPANDED scrolls
				// back to it.
				saveListPosition();
				expandPlaylist();
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24154");
				Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
				handled = true;
				break;
			case R.id.action_share:
				startActivity(createShareIntent());
				handled = true;
				break;
			case R.id.ShuffleMenuButton:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				handled = false;
				break;
			case R.id.SequentialButton:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				handled = false;
				break;
			case R.id.RepeatOffButton:
				// Repeat items act only with a playlist; without one, they fall through as
				// unhandled.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.RepeatOneTrackButton:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.RepeatAllTracksButton:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.PlaylistInfoButton:
				Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			default:
				handled = false;
				break;
		}
		// An unhandled item goes to ActionBarHelper, then to the superclass.
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The list position is saved on each pause for refreshListAdapter to restore.
		saveListPosition();
		retainingConfig = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO)
		{
			// Each optional field row (label, spacer, text) is shown only for a non-empty value
			// and hidden otherwise. An empty title shows no_track_info_found instead.
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.track_info_title_text);
				if (titleText != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleText.setText(trackInfoTitle);
					}
					else
					{
						titleText.setText(getString(R.string.no_track_info_found));
					}
				}
				
				View artistLabel = trackInfoView.findViewById(R.id.track_info_artist_text_heading);
				View artistSeparator = trackInfoView.findViewById(R.id.track_info_artist_text_spacer);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.track_info_artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistLabel != null)
					{
						artistLabel.setVisibility(View.VISIBLE);
					}
					if (artistSeparator != null)
					{
						artistSeparator.setVisibility(View.VISIBLE);
					}
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistLabel != null)
					{
						artistLabel.setVisibility(View.GONE);
					}
					if (artistSeparator != null)
					{
						artistSeparator.setVisibility(View.GONE);
					}
					if (artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}
				
				View albumLabel = trackInfoView.findViewById(R.id.track_info_album_title_heading);
				View albumSeparator = trackInfoView.findViewById(R.id.track_info_album_title_spacer);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.track_info_album_title_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumLabel != null)
					{
						albumLabel.setVisibility(View.VISIBLE);
					}
					if (albumSeparator != null)
					{
						albumSeparator.setVisibility(View.VISIBLE);
					}
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumLabel != null)
					{
						albumLabel.setVisibility(View.GONE);
					}
					if (albumSeparator != null)
					{
						albumSeparator.setVisibility(View.GONE);
					}
					if (albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}
				
				View yearLabel = trackInfoView.findViewById(R.id.track_info_year_heading);
				View yearSeparator = trackInfoView.findViewById(R.id.track_info_year_spacer);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.track_info_year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearLabel != null)
					{
						yearLabel.setVisibility(View.VISIBLE);
					}
					if (yearSeparator != null)
					{
						yearSeparator.setVisibility(View.VISIBLE);
					}
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearLabel != null)
					{
						yearLabel.setVisibility(View.GONE);
					}
					if (yearSeparator != null)
					{
						yearSeparator.setVisibility(View.GONE);
					}
					if (yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}
				
				View shoutcastLabel = trackInfoView.findViewById(R.id.track_info_shoutcast_text_heading);
				View shoutcastSeparator = trackInfoView.findViewById(R.id.track_info_shoutcast_text_spacer);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.track_info_shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (shoutcastLabel != null)
					{
						shoutcastLabel.setVisibility(View.VISIBLE);
					}
					if (shoutcastSeparator != null)
					{
						shoutcastSeparator.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastLabel != null)
					{
						shoutcastLabel.setVisibility(View.GONE);
					}
					if (shoutcastSeparator != null)
					{
						shoutcastSeparator.setVisibility(View.GONE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setVisibility(View.GONE);
					}
				}
				
				View descriptionLabel = trackInfoView.findViewById(R.id.track_info_description_heading);
				View descriptionSeparator = trackInfoView.findViewById(R.id.track_info_description_spacer);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.track_info_description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (descriptionLabel != null)
					{
						descriptionLabel.setVisibility(View.VISIBLE);
					}
					if (descriptionSeparator != null)
					{
						descriptionSeparator.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						// Restore the saved scroll position once laid out
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.track_info_scroll_view);
						if (scrollView != null)
						{
							scrollView.post(new ScrollToPositionTask(this, scrollView));
						}
					}
				}
				else
				{
					if (descriptionLabel != null)
					{
						descriptionLabel.setVisibility(View.GONE);
					}
					if (descriptionSeparator != null)
					{
						descriptionSeparator.setVisibility(View.GONE);
					}
					if (descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			// Loading starts here rather than in onCreateDialog, because a managed dialog is
			// created once but prepared on every showDialog call.
			AudioItem item = trackInfoItem;
			if (item != null)
			{
				// Streams use ArtworkTask with StreamInfoCallback. Assets open a file descriptor
				// under the playlist folder. Other items use RemoteInfoTask with the URI. Each
				// task is kept in trackInfoLoader so onDestroy can cancel it.
				if (item.getTrackType().isStream())
				{
					trackInfoItem = item;
					StreamInfoCallback callback = new StreamInfoCallback(this, item);
					ArtworkTask task = new ArtworkTask(callback);
					trackInfoLoader = task;
					task.execute(new String[]{item.getUri()});
				}
				else
				{
					trackInfoItem = item;
					TrackInfoCallback3 callback = new TrackInfoCallback3(this, item);
					if (item.isAsset())
					{
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
						trackInfoLoader = task;
						try
						{
							String path = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// Example: folder "radio" and path "a.mp3" give "radio/a.mp3"; a null
							// or empty folder uses the path alone.
							String assetPath = folder != null && !"".equals(folder) ? folder + "/" + path : path;
							task.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
						}
						catch (IOException e)
						{
							// When openFd fails, the loader and item are cleared and the error is
							// shown through a posted task.
							e.printStackTrace();
							trackInfoLoader = null;
							trackInfoItem = null;
							if (uiHandler != null)
							{
								uiHandler.post(new TrackInfoErrorTask(this, item));
							}
						}
					}
					else
					{
						RemoteInfoTask task = new RemoteInfoTask(callback);
						trackInfoLoader = task;
						task.execute(new String[]{item.getUri()});
					}
				}
			}
			else
			{
				// With no chosen item, an error toast is posted and an analytics event is
				// recorded.
				if (uiHandler != null)
				{
					uiHandler.post(new ShowErrorToastTask(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if (id == DIALOG_ABOUT)
		{
			AboutDialog.updateAdsVisibility(dialog);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only expandable playlists refresh. An EXPANDED manager status starts a new expansion,
		// SAVED reloads the file (accepting one up to 24 h old), and other statuses do nothing.
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio24154_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume, which applies it to the list once and clears it.
		savedListState = savedInstanceState.getParcelable(LIST_STATE);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (savedListState != null)
		{
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Set when the activity is being recreated for a configuration change; the next onPause
		// resets it.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The list state also stays in savedListState.
		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, savedListState);
		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the dialog only while it shows; otherwise the key is
		// omitted and onCreate restores 0.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.track_info_scroll_view);
			if (scrollView != null)
			{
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
	
	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		playbackSource = PodcastPreferences.getPlaybackSource(this);
		
		// Bind to the audio service
		if (!serviceBound && !bindPending)
		{
			bindPending = true;
			Intent serviceIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound)
		{
			// cacheBindPending lets onStop unbind even before the cache connection reports.
			cacheBindPending = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio24154$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio24154$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
			{
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		if (playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24154$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		// audioService is not cleared in onStop, so after a restart this shows the last bound
		// service's state right away.
		updateNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// An expandable playlist is saved on every stop unless the manager is already saving.
		if (playlistExpandable && !Radio24154_PlaylistManager.isSaving(this))
		{
			savePlaylist();
		}
		if (playlistLoader != null)
		{
			playlistLoader.cancel(true);
			playlistLoader = null;
		}
		// Unbinds even when only a bind is pending, since bindService was already called.
		if (serviceBound || bindPending)
		{
			unbindService(serviceConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (cacheServiceBound || cacheBindPending)
		{
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
			cacheBindPending = false;
		}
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
		// The view caches are dropped and the pending one-second counter update is removed.
		counterText = null;
		seekBar = null;
		if (nowPlayingText != null)
		{
			nowPlayingText.removeCallbacks(counterRunnable);
		}
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		// Nothing to do when the user leaves
	}
	
}
