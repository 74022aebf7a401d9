/*
 * Radio station list screen. It shows a playlist built from resource arrays, binds to AudioService
 * for playback and to AudioCacheService for cached files, and mirrors playback state through three
 * broadcast receivers that onStart registers and onStop unregisters. The playlist is either built
 * directly from the resources or, when it is expandable, handled by Radio24209_PlaylistManager:
 * that service loads or expands the playlist and hands it back through a static pending slot and a
 * broadcast. The play, pause, stop, next, previous, shuffle and repeat controls send intents to
 * the bound service, and the context menu adds track info, ringtone and share actions.
 * Package-visible fields are shared with the receivers and helper callbacks, which read and write
 * them directly.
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

public class Radio24209 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Maximum age, in milliseconds, of a stored playlist that a load will accept: 1000 * 60 * 60 *
	 * 24 = 86,400,000 ms.
	 */
	static final long MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24; // 1 day
	/**
	 * Created with the activity on the main thread, so error tasks posted to it run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * List scroll state from onSaveInstanceState or onRestoreInstanceState; onResume applies it
	 * once and then clears it.
	 */
	private Parcelable listState;
	private static final String LIST_STATE = "listState";
	
    AudioService audioService;
    /**
     * Last text passed to setNowPlayingText. It is compared with the loading message to decide
     * whether a stop may clear the text, and it is saved across recreation.
     */
    String statusText;
    /**
     * Checked with cacheBinding in onStop to decide whether the cache connection is unbound, and
     * in onStart to decide whether the cache service is bound.
     */
    boolean playbackActive;
    private PlaybackSource sourceType = PlaybackSource.STREAM;
    private Toast toast = null;
    boolean serviceBound = false;
    /**
     * Marks an audio service bind request that has not connected yet, so onStart and playTrack do
     * not bind twice; onStop unbinds when this flag or serviceBound is set.
     */
    private boolean serviceBinding = false;
    private boolean cacheBinding = false;
    AudioCacheService cacheService;
    private Radio24209$AudioServiceReceiver audioReceiver;
    private Radio24209$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Running track info lookup; onDestroy cancels it and clearTrackInfo drops it.
     */
    Cancellable asyncTask;
    /**
     * Item whose track info is being fetched. It is saved in the instance state so that the lookup
     * can start again after recreation.
     */
    AudioItem pendingItem;
    /**
     * True while the track info dialog should be visible; saved across recreation and used by
     * onPrepareDialog and onSaveInstanceState.
     */
    boolean showingTrackInfo;
    private View dialogView;
    /**
     * Scroll offset of the track info dialog. It is saved while the dialog is up, restored in
     * onCreate and reset to 0 for a new dialog.
     */
    int scrollY;
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * onStop drops this reference; the Stopped broadcast looks it up again.
     */
    SeekBar seekBar;
    TextView positionText;
    /**
     * Looked up lazily by setNowPlayingText. onStop and playTrack clear it, and updateNowPlaying
     * copies the service's text only while it is null.
     */
    private TextView nowPlayingText;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private static final String INITIAL_COUNTER_STRING = "0:00";
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    private static final String TAG = "AudioActivity";
    private static final int EPISODE_ACTIVITY_RESULT = 1;
	/**
	 * Dialog ids for showDialog. DIALOG_LOADING has no case in onCreateDialog and goes to the
	 * superclass.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	/**
	 * Context menu group ids. The item id of each menu entry carries the row position instead.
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
	 * Repeats VisibilityToggler while the service is paused. The Paused broadcast starts it, the
	 * other states stop it, and onDestroy stops it.
	 */
	RepeatingTask progressUpdater = new RepeatingTask(new VisibilityToggler(this));
	/**
	 * Whether the blinking counter is shown next; VisibilityToggler flips it while paused.
	 */
	boolean showPositionText;
    /**
     * Posted on positionText one second after updateNowPlaying while the service plays; onStop
     * removes it.
     */
    Runnable counterTicker = new ProgressUpdater4(this);
    Playlist playlist;
	/**
	 * With these defaults, only the share entry appears in the context menu; the ringtone,
	 * notification and alarm entries stay hidden.
	 */
	private boolean allowRingtone = false;
	private boolean allowNotification = false;
	private boolean allowAlarm = false;
	private boolean allowShare = true;
	/**
	 * False by default, so onCreateOptionsMenu removes the share action.
	 */
	private boolean showShareAction = false;
	/**
	 * Refresh menu item that can show a spinner. It is null until the options menu is built, or
	 * when the refresh action has been removed.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Records a spinner request made before the menu existed, so that onCreateOptionsMenu can show
	 * it later; saved across recreation.
	 */
	private boolean progressPending;
    /**
     * Whether the refresh action stays in the menu; onCreate sets it when the playlist is
     * expandable.
     */
    private boolean needRefreshAction;
	/**
	 * onCreate sets it to false; when it is set, refreshList starts track 0 once and then clears
	 * it.
	 */
	boolean needsListRefresh;
	private boolean playlistExpandable;
	/**
	 * Offset added to list row positions to get playlist indices.
	 */
	private int listOffset;
	boolean pendingUpdate = false;
	CacheManager playlistTask;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * Display rotation recorded in onCreate; -1 until then.
	 */
	private int rotation = -1;
	private ImageView albumArt;
    /**
     * Holds the theme id from ActionBarHelper.getThemeId; -1 means it has not been read yet.
     */
    int ringtoneMode = -1;
    private static boolean initialized = true;
    private static ThemeHelper themeHelper = new ThemeHelper();
    private RefreshCacheTask3 loadTask;
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	private static final String PLAYLIST = "PLAYLIST";
	/**
	 * Player type sent to the service with the start and play intents.
	 */
	private static final int mPlayerType = 3;
	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * Hands the item at position to SetRingtoneService for the given RingtoneManager type. Each
	 * failed check shows a toast instead: storage must be mounted, a playlist must exist, the
	 * index must be valid, the item must not be a stream, and a ringtone needs a phone.
	 * getTypeLabel throws for any type other than ringtone, notification or alarm, but only the
	 * two error paths call it.
	 */
	private void setRingtone(final int position, final int ringtoneType)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				final AudioItem item = playlist.isValidIndex(position) ? 
						playlist.getItem(position) 
						: null;
				
				if (item != null)
				{
					if (item.getTrackType().isStream())
					{
						Toast.makeText(this, getString(R.string.ringtone_no_name_error, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
					}
					else if (!isPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, R.string.no_phone_error, Toast.LENGTH_LONG).show();
					}
					else
					{
						// The service gets the item, the playlist folder and the type as extras;
						// SetRingtoneReceiver is registered for its result actions.
						final Intent intent = new Intent(Radio24209.this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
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
			Toast.makeText(this, getString(R.string.cannot_set_ringtone_error, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Managed dialogs are created once per id here; onPrepareDialog fills in their content each
	 * time they are shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		
		switch(id)
		{
			case DIALOG_ABOUT:
                dialog = AboutDialog.create2(Radio24209.this);
				break;
			case DIALOG_TRACK_INFO:
                // The inflated view is kept in dialogView so that onPrepareDialog and
                // onSaveInstanceState can reach its fields and scroll view.
                this.dialogView = LayoutInflater.from(Radio24209.this).inflate(R.layout.track_info_dialog, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Radio24209.this);
                dialog = dialogBuilder.setTitle(R.string.track_info_title).setView(dialogView).setPositiveButton(android.R.string.ok, new PlaybackStopListener(this)).setOnCancelListener(new PlaybackCancelListener(this)).create();
				break;
			case DIALOG_GETTING_TRACK_INFO:
				ProgressDialog progressBar2 = new ProgressDialog(Radio24209.this);
				dialog = progressBar2;
				progressBar2.setMessage(getString(R.string.getting_track_info_message));
				progressBar2.setIndeterminate(true);
				progressBar2.setOnCancelListener(new CancelLoadListener2(this));
				break;
			default :
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	/**
	 * For the track info dialog, fills each row (artist, album, year, shoutcast, description) from
	 * its field and hides the row's label, divider and value when the field is null or empty. For
	 * the getting-info dialog, starts the lookup for pendingItem: ArtworkTask for streams,
	 * metadata from the asset file for bundled items, and RemoteInfoTask otherwise. For the about
	 * dialog, only the ads visibility is updated.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		if (id == DIALOG_TRACK_INFO)
		{
			// dialogView is null until onCreateDialog has inflated it, and nothing is filled while
			// showingTrackInfo is false.
			if (showingTrackInfo && dialogView != null)
			{
				final TextView trackTitleText = (TextView)dialogView.findViewById(R.id.trackTitle);
				
				if (trackTitleText != null)
				{
					// An empty title shows a no-info message rather than hiding the row, so the
					// dialog always has a title line.
					if (trackTitle != null && trackTitle.length() > 0)
					{
						trackTitleText.setText(trackTitle);
					}
					else
					{
						trackTitleText.setText(getString(R.string.no_track_info_found));
					}
				}
				
				View labelView = dialogView.findViewById(R.id.lblTrackArtist);
				View dividerView = dialogView.findViewById(R.id.lblDivTrackArtist);
				final TextView art = (TextView)dialogView.findViewById(R.id.trackArtist);
				
				// Each row below uses the same pattern: label, divider and value are shown
				// together, or all hidden together.
				if (trackArtist != null && trackArtist.length() > 0)
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.VISIBLE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.VISIBLE);
					}
					
					if (art != null)
					{
						art.setText(trackArtist);
						art.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.GONE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.GONE);
					}
					
					if (art != null)
					{
						art.setVisibility(View.GONE);
					}
				}
				
				labelView = dialogView.findViewById(R.id.lblTrackAlbum);
				dividerView = dialogView.findViewById(R.id.lblDivTrackAlbum);
				final TextView album = (TextView)dialogView.findViewById(R.id.trackAlbum);
				
				if (trackAlbum != null && trackAlbum.length() > 0)
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.VISIBLE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.VISIBLE);
					}
					
					if (album != null)
					{
						album.setText(trackAlbum);
						album.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.GONE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.GONE);
					}
					
					if (album != null)
					{
						album.setVisibility(View.GONE);
					}
				}
				
				labelView = dialogView.findViewById(R.id.lblTrackYear);
				dividerView = dialogView.findViewById(R.id.lblDivTrackYear);
				final TextView year = (TextView)dialogView.findViewById(R.id.trackYear);
				
				if (trackYear != null && trackYear.length() > 0)
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.VISIBLE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.VISIBLE);
					}
					
					if (year != null)
					{
						year.setText(trackYear);
						year.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.GONE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.GONE);
					}
					
					if (year != null)
					{
						year.setVisibility(View.GONE);
					}
				}
				
				labelView = dialogView.findViewById(R.id.lblTrackShoutcast);
				dividerView = dialogView.findViewById(R.id.lblDivTrackShoutcast);
				final TextView shoutcast = (TextView)dialogView.findViewById(R.id.trackShoutcast);
				
				if (trackShoutcast != null && trackShoutcast.length() > 0)
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.VISIBLE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.VISIBLE);
					}
					
					if (shoutcast != null)
					{
						shoutcast.setText(trackShoutcast);
						shoutcast.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.GONE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.GONE);
					}
					
					if (shoutcast != null)
					{
						shoutcast.setVisibility(View.GONE);
					}
				}
				
				labelView = dialogView.findViewById(R.id.lblTrackDescription);
				dividerView = dialogView.findViewById(R.id.lblDivTrackDescription);
				final TextView description = (TextView)dialogView.findViewById(R.id.trackDescription);
				
				if (trackDescription != null && trackDescription.length() > 0)
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.VISIBLE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.VISIBLE);
					}
					
					if (description != null)
					{
						description.setText(trackDescription);
						description.setVisibility(View.VISIBLE);
						
	                    final ScrollView scrollView = (ScrollView)dialogView.findViewById(R.id.scrollView1);
						
						if (scrollView != null)
						{
							// Posted so that the scroll is applied after layout, once the scroll
							// view has its size; the runnable receives this screen, which holds
							// scrollY.
							scrollView.post(new ScrollRunnable24209(this, scrollView));
						}				
					}
				}
				else
				{
					if (labelView != null)
					{
						labelView.setVisibility(View.GONE);
					}
					
					if (dividerView != null)
					{
						dividerView.setVisibility(View.GONE);
					}
					
					if (description != null)
					{
						description.setVisibility(View.GONE);
					}
				}
			}
		}
		else
		{
			if (id == DIALOG_GETTING_TRACK_INFO)
			{
				AudioItem item = pendingItem;
				
				if (item != null)
				{
					// Streams go to ArtworkTask with the stream uri, and the results return
					// through TrackInfoCallback7.
					if (item.getTrackType().isStream())
					{
						pendingItem = item;
						TrackInfoCallback7 callback = new TrackInfoCallback7(this, item);
						ArtworkTask task = new ArtworkTask(callback);
						asyncTask = task;
						task.execute(item.getUri());
					}
					else
					{
						pendingItem = item;
						MetadataCallback3 callback = new MetadataCallback3(this, item);
						
						if (item.isAsset())
						{
				            AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
				            asyncTask = task;
				            
							try
							{
					            // Asset names are relative to the playlist folder when one is set.
					            // Example: folder "radio" and uri "a.mp3" open "radio/a.mp3"; a
					            // null or empty folder opens the uri as it is.
					            String filename = item.getUri();
					            String folder = playlist != null ? playlist.getFolder() : null;
					            if (folder != null && !"".equals(folder))
					            {
					            	filename = folder + "/" + filename;
					            }
					            task.execute(getAssets().openFd(filename));
							}
				            catch (IOException e)
				            {
				            	// A missing asset clears the lookup state and reports the error
				            	// through ErrorTrackInfoTask on the handler, so no exception
				            	// leaves the method.
				            	e.printStackTrace();
				            	asyncTask = null;
				            	pendingItem = null;
				            	if (handler != null) handler.post(new ErrorTrackInfoTask(this, item));
							}
				            
						}
						else
						{
				            RemoteInfoTask task = new RemoteInfoTask(callback);
				            asyncTask = task;
				            task.execute(item.getUri());
						}
					}
				}
				else
				{
					// With no item to look up, an error toast is posted and the event is logged.
					if (handler != null) handler.post(new ErrorToastTask(this));
					Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
				}
			}
			else
			{
				if (id == DIALOG_ABOUT)
				{
					AboutDialog.updateAdsVisibility(dialog);
				}
			}
			
		}
	}

	/**
	 * Asks the playlist manager service to load the stored JSON playlist, passing the maximum age
	 * it will accept; the playlist receiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED
	 * results.
	 */
	private void loadPlaylist(long maxAge)
	{
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.action.LOAD", null, this, Radio24209_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24209_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Creates the adapter on the first call and afterwards hands it the current playlist, then
	 * restores the saved scroll position from preferences. When needsListRefresh is set and the
	 * service is bound, it starts track 0 if the service is idle, or active on a different
	 * playlist, and then clears the flag so this happens at most once.
	 */
	void refreshList(ListView listView)
	{
		if (listView != null)
		{
            if (getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.radio_24209_row));
            }
            else
            {
                // Update list
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) adapter.setPlaylist(playlist);
            }
			
			// Scroll to correct position
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			
			if (prefs != null)
			{
				// Written by savePlayerPrefs; the defaults of 0 scroll to the top.
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			if (needsListRefresh && playlist != null && audioService != null)
			{
				boolean sameServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				
		        if (audioService.isIdle() || (audioService.isActive() && !sameServicePlaylist))
		        {
					// Start playing songs in background
		            playTrack(0);
		        }
				
				needsListRefresh = false;
			}
		}
	}

	/**
	 * False without a bound cache service or with an empty uri; otherwise true when the cache's
	 * local file for the uri exists.
	 */
	boolean isDownloaded(String uri)
	{
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Undoes onStart: unbinds both services, unregisters all three receivers, and drops views and
	 * the ticker. An expandable playlist that the manager reports as unsaved is saved first.
	 */
	@Override
    protected void onStop()
    {
		super.onStop();

		if (playlistExpandable && !Radio24209_PlaylistManager.isSaved(this))
		{
			savePlaylist();
		}
		
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

        // Unbind from the service
        if (serviceBound || serviceBinding)
        {
            // A bind still in flight is unbound too. unbindService throws IllegalArgumentException
            // for a connection that is not registered, so both flags are reset together right
            // after.
            unbindService(serviceConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        
		if (playbackActive || cacheBinding)
		{
			// Unbinds the cache connection under the same rule as the audio service above.
			unbindService(cacheConnection);
			playbackActive = false;
			cacheBinding = false;
		}
        
		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
	        audioReceiver = null;
		}
		
		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
	        ringtoneReceiver = null;
		}
		
		if (playlistReceiver != null)
		{
			unregisterReceiver(playlistReceiver);
	        playlistReceiver = null;
		}
		
		// Dropped views are looked up again by the lazy setters after a restart.
		nowPlayingText = null;
		seekBar = null;
		if (positionText != null)
		{
			// Stops the one-second counter ticker posted by updateNowPlaying.
			positionText.removeCallbacks(counterTicker);
		}
		// Hides any refresh spinner and clears a pending request, so it does not survive a stop.
		hideProgressAction();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
    }

	/**
	 * Applies the mode to the screen's playlist and to the service's playlist, stores it under
	 * PLAYLIST_MODE in AUDIO_PREFS_NAME, and shows msg when it is not empty.
	 */
	private void setPlaylistMode(PlaylistMode mode, String msg)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
		}

		// This local shadows the playlist field; from here on it refers to the service's playlist.
		Playlist playlist = null;
		
		if (audioService != null)
		{
			playlist = audioService.getPlaylist();
		}
		
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
		}
		
	    SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null)
			{
				editor.putString(PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}
		
		if (msg != null && msg.length() > 0)
		{
			showToast(msg);
		}
	}

	/**
	 * Applies the mode to the service and the screen's playlist and stores it under REPEAT_MODE.
	 * The repeat button reads the stored value back to pick the next mode, so the commit must
	 * happen here.
	 */
	private void setRepeatMode(RepeatMode mode, String msg)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		
	    SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null)
			{
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		
		if (msg != null && msg.length() > 0)
		{
			showToast(msg);
		}
	}

	/**
	 * Reuses one Toast, so quick successive messages replace the text shown instead of queueing
	 * separate toasts.
	 */
	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			
			if (toast != null)
			{
				toast.setText(msg);
				toast.show();
			}
		}
	}
	
	/**
	 * Shows pause and hides play only when isPlaying is true and the service plays this screen's
	 * playlist; otherwise it shows play and hides pause. Both buttons are looked up lazily.
	 */
	void updatePlayButtons(boolean isPlaying)
	{
		isPlaying = isPlaying && isServicePlayingPlaylist();
		
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		
		if (playButton != null)
		{
			if (isPlaying)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause_button);
		}
		
		if (pauseButton != null)
		{
			if (isPlaying)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Marks position as current, points the service at this playlist and sends the play intent
	 * with the track index, binding first if no binding exists. The adapter is read without a null
	 * check, so position must be a valid adapter index and the adapter must already be set.
	 */
	void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}
		
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
            startService(intent);
            // Cleared so that the next updateNowPlaying copies the text from the service.
            nowPlayingText = null;
            
            // The play intent doubles as the bind intent; serviceBinding keeps onStart from
            // binding again before the connection arrives.
            if (!serviceBound)
            {
                serviceBinding = true;
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            else
            {
            	updateNowPlaying();
            }
		}
	}

	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
    protected void onListItemClick(ListView listView, View v, int position, long id)
    {
		// The row position plus listOffset gives the playlist index; negative results are ignored.
		int index = position + listOffset;
		
		if (index >= 0)
		{
			playTrack(index);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24209");
		}
		
		super.onListItemClick(listView, v, position, id);
    }

    /**
     * Carries the service's state into a newly loaded playlist before the service adopts it. When
     * the service has no playlist, it simply takes this one. When its playlist differs from the
     * screen's field and is not the same playlist as the argument, the method returns and the
     * service keeps its own playlist. Otherwise the current index is carried over, or found again
     * from the service's current item, and the playback state is copied.
     */
    void syncPlaylist(Playlist playlist)
    {
    	if (audioService != null && playlist != null)
    	{
            Playlist servicePlaylist = audioService.getPlaylist();
        	
            if (servicePlaylist != null)
        	{
            	Playlist.prepare();
            	boolean playlistsChanged = !servicePlaylist.isIdentical(this.playlist);
            	
            	if (playlistsChanged)
            	{
	            	boolean merged = servicePlaylist.isSamePlaylist(playlist);
	            	
	            	if (!merged)
	            	{
	            		return;
	            	}
	            	
	            	int index = servicePlaylist.getCurrentIndex();
	            	
	            	// The service's index is used only while it still points at the service's
	            	// current item. Example: the index is 2 but the current item has moved;
	            	// indexOf then finds that item in the new list, say at 4, and indexOfUri
	            	// matches by uri when the object differs.
	            	if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
	            	{
		            	AudioItem item = audioService.getCurrentItem();
		            	
		            	if (item != null)
		            	{
		            		index = playlist.indexOf(item);
		            		
		            		if (index == -1)
		            		{
		            			index = playlist.indexOfUri(item.getUri());
		            		}
		            	}
		            	else
		            	{
		            		index = -1;
		            	}
	            	}
	    			
	    			// An index of -1 or out of range leaves the new playlist's own current index
	    			// unchanged.
	    			if (playlist.isValidIndex(index))
	    			{
	    				playlist.setCurrentIndex(index);
	    			}
            	}
            	
            	// Update playlist playback state
            	playlist.setPlaybackState(audioService.getState());
        	}
        	
            // Update service playlist
            audioService.setPlaylist(playlist);
            audioService.refresh();
    	}
    }
    
    /**
     * Prefers the screen's playlist mode, then the service's, and falls back to SEQUENTIAL when
     * neither exists.
     */
    final PlaylistMode getPlaylistMode()
    {
		PlaylistMode mode = null;
		
		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getPlaylistMode();
			}
			else
			{
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		
		return mode;
    }

    /**
     * Looks up the counter view lazily; with no such view, the text is dropped.
     */
    void setCounterText(String text)
    {
        if (positionText == null)
        {
            positionText = (TextView)findViewById(R.id.trackCounterText);
        }
        
        if (positionText != null)
        {
            positionText.setText(text);
        }
    }
    
    /**
     * Maps a RingtoneManager type to its label string; any other type throws
     * IllegalArgumentException.
     */
    private String getTypeLabel(int type)
    {
		String label = null;
		
		switch(type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				label = getString(R.string.set_ringtone_label2);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				label = getString(R.string.set_notification_sound_label2);
				break;
			case RingtoneManager.TYPE_ALARM:
				label = getString(R.string.set_alarm_sound_label2);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return label;
    }
    
    /**
     * statusText is updated even when the view is missing, so the receivers' comparisons and the
     * saved state still see the latest text.
     */
    void setNowPlayingText(String text)
    {
    	statusText = text;
    	
        if (nowPlayingText == null)
        {
            nowPlayingText = (TextView)findViewById(R.id.trackTitleText);
        }
        
        if (nowPlayingText != null)
        {
            nowPlayingText.setText(text);
        }
    }

    /**
     * Builds a share message from an item: the title, then the album, artist and year that are
     * present, in parentheses and separated by commas, then the uri for remote items. Without a
     * title, the uri alone is used. Example: title "Song", no album, artist "Band", year "1999"
     * gives "Song (Band, 1999)". A null item formats an empty label into share_label_with_title.
     */
    private String formatTrackLabel(AudioItem item)
    {
    	String label = "";
    	
    	if (item != null)
    	{
    	    label = item.getTitle();
    	    
    	    if (label != null && label.length() > 0)
    	    {
        	    String album = item.getAlbum();
        	    String artist = item.getArtist();
        	    String year = item.getYear();
        	    boolean hasAlbum = (album != null && album.length() > 0);
        	    boolean hasArtist = (artist != null && artist.length() > 0);
        	    boolean hasYear = (year != null && year.length() > 0);
        	    
        	    if (hasAlbum || hasArtist || hasYear)
        	    {
        	    	label += " (";
            	    
            	    if (hasAlbum)
            	    {
            	    	label += album;
            	    	
            	    	if (hasArtist)
            	    	{
                	    	label += ", " + artist;
            	    	}
            	    	
            	    	if (hasYear)
            	    	{
                	    	label += ", " + year;
            	    	}
            	    }
            	    else if (hasArtist)
            	    {
        	    		label += artist;
            	    	
            	    	if (hasYear)
            	    	{
                	    	label += ", " + year;
            	    	}
            	    }
            	    else if (hasYear)
            	    {
            	    	label += year;
            	    }
            	    
            	    label += ")";
        	    }
        	    
        	    if (item.isRemote())
        	    {
        	    	if (label.length() > 0)
        	    	{
        	    		label += " ";
        	    	}
        	    	
        	    	label += item.getUri();
        	    }
    	    }
    	    else
    	    {
    	    	label = item.getUri();
    	    	
    	    	if (label == null || label.length() <= 0)
    	    	{
    	    		label = "";
    	    	}
    	    }
    	}
    	
    	return getString(R.string.share_label_with_title, label);
    }

	/**
	 * Stores the first visible row and its pixel offset, which refreshList restores with
	 * setSelectionFromTop, plus the playlist's player state and current track. getTop is negative
	 * when the first row is partly scrolled off, and setSelectionFromTop reproduces that offset.
	 */
	private void savePlayerPrefs()
	{
		int listIndex = getListView().getFirstVisiblePosition();
		View c = getListView().getChildAt(0);
		int listTop = (c == null) ? 0 : c.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null)
			{
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				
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
     * Used by the receivers: true only while the service is bound and its playlist is the same as
     * the screen's by isSamePlaylist.
     */
    final boolean isServicePlayingPlaylist()
    {
    	return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

	/**
	 * Saves the list scroll, the pending lookup item, the track info fields and dialog scroll, the
	 * menu flags and the status text; onCreate reads them back under the same keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
        listState = getListView().onSaveInstanceState();
        outState.putParcelable(LIST_STATE, listState);
        
        if (pendingItem != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        
    	if (showingTrackInfo && dialogView != null)
    	{
            final View scrollView = dialogView.findViewById(R.id.scrollView1);
            
            if (scrollView != null)
            {
                // The scroll is read only while the dialog is up; otherwise no value is saved and
                // onCreate falls back to 0.
                scrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", scrollY);
            }
    	}
    	
    	outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);
    	outState.putBoolean("StartProgressWhenActionReady", progressPending);
    	outState.putBoolean("NeedRefreshAction", needRefreshAction);
    	outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    	outState.putString("StatusText", statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable(LIST_STATE);
	}
	
	/**
	 * Applies the saved list state once and then clears it, so later resumes do not jump back to
	 * an old scroll position.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Restore Listview and its scroll position, etc.
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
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
	 * Binds to the audio service with a START intent and the player type, binds the cache service,
	 * registers the three receivers and refreshes the controls. Each step is guarded by its flag
	 * or null field, so it is not repeated while already done, and onStop undoes each of them.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), ringtoneMode);

		sourceType = PodcastPreferences.getPlaybackSource(this);

		if (!serviceBound && !serviceBinding)
		{
    		// Bind to service
            serviceBinding = true;
            Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// The cache bind is skipped while playbackActive is true; onStop checks the same flag to
		// unbind.
		if (!playbackActive)
		{
			cacheBinding = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
        
        if (audioReceiver == null)
        {
            IntentFilter intentFilter2 = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
            intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);

            // The audio receiver's filter lists all five actions its onReceive tests.
            audioReceiver = new Radio24209$AudioServiceReceiver(this);
            if (audioReceiver != null) registerReceiver(audioReceiver, intentFilter2);
        }
        
        if (ringtoneReceiver == null)
        {
            IntentFilter intentFilter2 = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Radio24209$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, intentFilter2);
        }
        
        if (playlistReceiver == null)
        {
            IntentFilter intentFilter2 = new IntentFilter("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter2.addAction("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.broadcast.ERROR");
            intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);

            // The playlist receiver's filter covers the loaded, not loaded, saved, expanded and
            // error actions it handles.
            playlistReceiver = new Radio24209$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) registerReceiver(playlistReceiver, intentFilter2);
        }
        
        // Refresh player controls
        updateNowPlaying();
        
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Refreshes text, counter and buttons from the service, but only when the service plays this
	 * screen's playlist. The service's text is copied only while nowPlayingText is null, which
	 * onStop and playTrack arrange. A position of -1 shows 0:00, and while the service plays, the
	 * counter ticker is posted one second later.
	 */
	final void updateNowPlaying()
    {
		if (audioService != null && isServicePlayingPlaylist())
		{
			if (audioService.hasTrack())
			{
	            if (nowPlayingText == null)
	            {
	            	setNowPlayingText(audioService.getNowPlayingText());
	            }
	            
				int pos = audioService.getPosition();
				
				if (pos != -1)
				{
					setCounterText(TimeFormatter.format(pos));
				}
				else
				{
					setCounterText(INITIAL_COUNTER_STRING);
				}
				
				if (audioService.isPlaying() && positionText != null)
				{
					positionText.postDelayed(counterTicker, 1000);
				}
			}
			else
			{
				setCounterText(INITIAL_COUNTER_STRING);
			}
			
			updatePlayButtons(audioService.isPlaying());
		}
    }
	
    /**
     * Builds a playlist shell without resources, carrying this screen's name, modes and owner, and
     * parks it in the manager's pending slot. It then asks the manager service to expand it from
     * the resource array ids and save it afterwards, and shows the spinner; a null build shows an
     * error toast and the current list instead.
     */
    final void expandPlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24209_PlaylistManager.class);
		PlaylistBuilder builder = new PlaylistBuilder(this);
		Playlist list = builder.setName("Radio24209/radio_playlist_248543_260045_24209").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		
		if (list != null)
		{
			// The playlist goes through the static pending slot, not through the intent.
			Radio24209_PlaylistManager.setPendingPlaylist(list);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio_24209_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio_24209_titles);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio_24209_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio_24209_track_types);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24209_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
	        showProgressAction();
		}
		else
		{
			Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
            refreshList(getListView());
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Removes the share action when showShareAction is false and the refresh action when
	 * needRefreshAction is false. When the refresh item stays, a spinner requested earlier is
	 * shown now that refreshMenuItem exists.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		// Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.player_menu, menu);
        
        if (showShareAction)
        {
	        MenuItem shareItem = menu.findItem(R.id.share);
	        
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
			// Hide this action
			menu.removeItem(R.id.share);
        }
        
		ActionBarHelper.inflateMenu(menuInflater, menu);
		
		if (needRefreshAction)
	    {
			refreshMenuItem = menu.findItem(R.id.loadPlaylist);
			
			// Applies a spinner request made before the menu existed, such as the one from
			// onCreate while the manager was expanding.
			if (progressPending)
			{
				showProgressAction();
			}
	    }
		else
	    {
			refreshMenuItem = null;
			menu.removeItem(R.id.loadPlaylist);
	    }
		
		return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Prefers the service's now-playing text, skipping the loading message, and adds the uri of a
	 * remote current item. Without a track, it describes the playlist's current item. As a last
	 * resort it names the app, so the message is never empty.
	 */
	private Intent createShareIntent()
    {
		String message = "";
		
		if (audioService != null && audioService.hasTrack())
		{
			String title = audioService.getNowPlayingText();
			
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.loading_message)))
			{
				message = getString(R.string.share_label_with_title, title);
			}
			
			AudioItem item = audioService.getCurrentItem();
			
			if (item != null && item.isRemote())
			{
				if (message.length() > 0)
				{
					message += " ";
				}
				
				message += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			message = formatTrackLabel(playlist.getCurrentItem());
		}		

		if (message.length() == 0)
		{
			message = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, ringtoneMode));
		}
		
		Intent theIntent = new Intent(Intent.ACTION_SEND);
    	theIntent.setType("text/plain");
    	theIntent.putExtra(Intent.EXTRA_TEXT, message);
    	return theIntent;
    }

	/**
	 * Shows the spinner in the refresh item if the menu exists; otherwise records the request in
	 * progressPending for onCreateOptionsMenu.
	 */
	private void showProgressAction()
	{
        if (refreshMenuItem != null)
        {
        	refreshMenuItem.setActionView(R.layout.action_refreshing);
			progressPending = false;
        }
        else
        {
			progressPending = true;
        }
	}
	
	/**
	 * Also clears any pending request, so a spinner asked for before the menu existed does not
	 * appear later.
	 */
	final void hideProgressAction()
	{
        if (refreshMenuItem != null)
        {
        	refreshMenuItem.setActionView(null);
        }
        
    	progressPending = false;
	}

	/**
	 * Parks the current playlist in the manager's pending slot and asks the manager to write it to
	 * the JSON file that loadPlaylist reads.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24209.PlaylistManager.action.SAVE", null, this, Radio24209_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24209_playlist.json");
		Radio24209_PlaylistManager.setPendingPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Inflates the layout and the ad section, wires the buttons, applies the theme and restores
	 * the saved fields, then obtains the playlist. A non-expandable playlist is built directly
	 * from the resources. An expandable one is loaded through the manager, unless a manager run is
	 * already active; in that case the spinner is shown if the manager is expanding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_player);
	    ViewStub viewStub = (ViewStub) findViewById(R.id.mainViewStub);
	    
	    if (viewStub != null)
	    {
        	// The stub is replaced by the ad section layout; a null inflate result hides the stub.
        	viewStub.setLayoutResource(R.layout.common_ad_section);
            viewStub.setInflatedId(-1);
            final View audioView = viewStub.inflate();
            
            if (audioView == null)
            {
            	viewStub.setVisibility(View.GONE);
            }
            else
            {
                final TextView text = (TextView)audioView.findViewById(R.id.trackTitleText);
                
                if (text != null)
                {
                	try
                	{
                		// An IllegalArgumentException from ColorParser is ignored, leaving the
                		// layout's text colour.
                		text.setTextColor(ColorParser.parseColor("#bebebe"));
                	}
                	catch (IllegalArgumentException e)
                	{
                	}
                }			    		
            }
	    }
	    
	    if (playButton == null)
	    {
	        playButton = (ImageButton) findViewById(R.id.play_button);
	    }
        
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause_button);
        }
        
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        if (stopButton == null)
        {
            stopButton = (ImageButton)findViewById(R.id.stop_button);
        }

        if (stopButton != null)
        {
            stopButton.setOnClickListener(this);
        }
        
        Analytics.init(this);
    	
        if (ringtoneMode == -1)
        {
            // Read only once; the value survives later onCreate calls on the same instance.
            ringtoneMode = ActionBarHelper.getThemeId(this);
        }
        
        final ActionBar actionBar = this.getSupportActionBar();
        
        if (actionBar != null)
        {
            ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, ringtoneMode);
        }
        
		ListView listView = getListView();
		registerForContextMenu(listView);
        
        albumArt = (ImageView)findViewById(R.id.albumArt);
        
		if (albumArt != null)
		{
			ImageLoader.loadImage(albumArt, getResources(), R.drawable.radio_24209_artwork);
		}
		
		View textView = findViewById(R.id.positionContainer);
		
		if (textView != null)
		{
			// ARGB colour: alpha 0x7f (127 of 255, about half opaque) over dark grey, behind the
			// position counter.
			textView.setBackgroundColor(0x7f333333);
		}

		boolean restoredShowingTrackInfo = false;
		
		if (savedInstanceState != null)
		{
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            
            // A dialog that was showing, or a lookup in progress, before recreation both count as
            // showing info; the load below then passes 0 instead of the one-day age.
            restoredShowingTrackInfo = showingTrackInfo || pendingItem != null;
            
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            
            if (statusText != null)
            {
            	setNowPlayingText(statusText);
            }
            
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

    	needsListRefresh = false;
    	
    	if (!Radio24209_PlaylistManager.isManagerActive(this))
		{
    		playlistExpandable = Playlist.isExpandable(this, R.array.radio_24209_track_types, R.array.radio_24209_files);
    		
    		if (playlistExpandable)
    		{
    			needRefreshAction = true;
    			long maxAge = showingTrackInfo || restoredShowingTrackInfo ? 0 : MAX_AGE_MILLISECS;
    			loadPlaylist(maxAge);
    		}
    		else
    		{
                PlaylistBuilder builder = new PlaylistBuilder(this);
            	// A non-expandable playlist is built synchronously from the four resource arrays
            	// and shown at once, without the manager.
            	playlist = builder.setName("Radio24209/radio_playlist_248543_260045_24209").setResources(this, R.array.radio_24209_files, R.array.radio_24209_titles, R.array.radio_24209_descriptions, R.array.radio_24209_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();

                refreshList(listView);
    		}
		}
		else
		{
			if (savedInstanceState == null)
			{
				// After recreation, these flags come from the saved state instead.
				playlistExpandable = Playlist.isExpandable(this, R.array.radio_24209_track_types, R.array.radio_24209_files);
				needRefreshAction = playlistExpandable;
			}

	        if (Radio24209_PlaylistManager.isExpanding(this))
	        {
		        showProgressAction();
			}
		}

    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this);
        AppSetup.init(this);
        
        WindowManager window = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		
		if (display != null)
		{
			rotation = display.getRotation();
		}
    }

	/**
	 * Menu entries use the action as group id and the row position as item id, which
	 * onContextItemSelected turns back into a playlist index. For a valid index, the track info
	 * entry appears when the item exists and, with the default flags, the share entry is added.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		int index = info.position + listOffset;
		
		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem item = playlist.getItem(index);
			
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info_label);
			}
			else
			{
				menu.setHeaderTitle(R.string.no_title_file_error);
			}
			
	    	if (allowRingtone && isPhone())
	    	{
		        menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_ringtone_label);
	    	}
	    	
	    	if (allowNotification)
	    	{
		        menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_notification_sound_label);
	    	}
	    	
	    	if (allowAlarm)
	    	{
		        menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_alarm_sound_label);
	    	}
	    	
	    	if (allowShare)
	    	{
		        menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share_sound_label);
	    	}
		}
	}

	/**
	 * Reads the row position from the item id and dispatches on the group id. Every listed group
	 * marks the event handled even when its guard does nothing, and other groups fall through to
	 * the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
	    boolean handled = false;
	    int position = item.getItemId();
	    
	    if (position != -1)
	    {
	    	position += listOffset;
	        int groupId = item.getGroupId();
	        
	        switch (groupId)
	        {
	            case ID_CONTEXT_MENU_PLAY:
	            {
	            	playTrack(position);
	            	handled = true;
	    			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24209");
	            	break;
	            }
	            case ID_CONTEXT_MENU_PAUSE:
	            {
	            	if (audioService != null && playlist != null)
	            	{
	    				// Pause and stop act only on the row the service is currently playing from
	    				// this same playlist.
	    				boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
	            		
	            		if (isCurrentTrack)
	            		{
	    		            audioService.refresh();
	    		            audioService.setAutoPlay(false);
	    			        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	    			        startService(intent);
	            		}
	            	}
	            	
	            	handled = true;
	            	break;
	            }
	            case ID_CONTEXT_MENU_STOP:
	            {
	            	if (audioService != null && playlist != null)
	            	{
	    				boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
	            		
	            		if (isCurrentTrack)
	            		{
	    		            audioService.refresh();
	    		            audioService.setAutoPlay(false);
	    			        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	    			        startService(intent);
	            		}
	            	}
	            	
	            	handled = true;
	            	break;
	            }
	            // On the current row, rewind restarts the track and sets its cache priority to 0;
	            // on other rows, only the priority is set, and only with a bound cache service.
	            // The list is redrawn when anything changed.
	            case ID_CONTEXT_MENU_REWIND:
	            {
	            	if (audioService != null && playlist != null)
	            	{
	            		boolean changed = false;
	    				boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
	            		
	            		if (isCurrentTrack)
	            		{
	    		            audioService.refresh();
	    		            audioService.setAutoPlay(false);
	    			        audioService.rewind();
	    			        
	    			        if (cacheService != null)
	    			        {
	    			            cacheService.setPriority(playlist.getUri(position), 0);
	    			        }
	    			        
	    			        changed = true;
	            		}
	            		else
	            		{
	        			    if (cacheService != null)
	        			    {
	        			        cacheService.setPriority(playlist.getUri(position), 0);
	        			        changed = true;
	        			    }
	            		}
	            			
	            		if (changed)
	            		{
			        		BaseAdapter adapter = (BaseAdapter) getListAdapter();
			        		
			        		if (adapter != null)
			        		{
			        			adapter.notifyDataSetChanged();
			        		}
	            		}
	            	}
	            	
	            	handled = true;
	            	break;
	            }
	            case ID_CONTEXT_MENU_RINGTONE:
	            {
	            	if (allowRingtone)
	            	{
	            		setRingtone(position, RingtoneManager.TYPE_RINGTONE);
	            	}
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
	            {
	            	if (allowNotification)
	            	{
	            		setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
	            	}
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_ALARM_SOUND:
	            {
	            	if (allowAlarm)
	            	{
	            		setRingtone(position, RingtoneManager.TYPE_ALARM);
	            	}
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_SHARE:
	            {
	            	if (allowShare)
	            	{
	            		Intent shareIntent = null;
	            		
	            		if (playlist != null)
	            		{
	            			AudioItem item1 = playlist.getItem(position);
		            		
	            			if (item1 != null)
	            			{
	                    		String title = formatTrackLabel(item1);
	                    		
	                    		if (title.length() == 0)
	                    		{
	                    			title = getString(R.string.share_label_with_title, ActionBarHelper.getAppName(this, ringtoneMode));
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
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
	            {
	            	if (playlist != null)
	            	{
		            	AudioItem item1 = playlist.getItem(position);
	            	    if (item1 != null && item1.isDownloadable())
	            	    {
	            	    	// Streams are never downloaded. A bound cache service is called
	            	    	// directly; otherwise a download intent with autoplay set to true
	            	    	// starts the cache service.
	            	    	boolean streaming = item1.getTrackType().isStream();

	                        if (!streaming)
	                        {
				            	if (cacheService != null)
				            	{
				            		cacheService.download(item1.getUri(), false, true);
				            	}
				            	else
				            	{
				            		Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				            		intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item1.getUri());
				            		intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
				    				startService(intent);
				            	}
				    			
				    			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24209");
	                        }
	                    }
	            	}
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_DOWNLOAD:
	            {
	            	if (playlist != null)
	            	{
		            	AudioItem item1 = playlist.getItem(position);
	        	    	
	                    // Same as download-and-play, but with autoplay set to false.
	                    if (item1 != null && item1.isDownloadable() && !item1.getTrackType().isStream())
	                    {
			            	if (cacheService != null)
			            	{
			            		cacheService.download(item1.getUri(), false, false);
			            	}
			            	else
			            	{
			            		Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
			            		intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item1.getUri());
			            		intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
			            		startService(intent);
			            	}
	                    }
	            	}
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_DELETE:
	            {
	            	if (playlist != null)
	            	{
		            	AudioItem item1 = playlist.getItem(position);
	        	    	
	                    if (item1 != null)
	                    {
			            	// Deletion uses the bound cache service when present, and otherwise
			            	// starts the cache service with a delete intent.
			            	if (cacheService != null)
			            	{
			            		cacheService.deleteCachedFile(item1.getUri());
			            	}
			            	else
			            	{
			            		Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
			            		intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", item1.getUri());
			            		startService(intent);
			            	}
	                    }
	            	}
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
	            {
	            	// Cancelling needs a bound cache service; no intent fallback is used.
	            	if (playlist != null && cacheService != null)
	            	{
		            	AudioItem item1 = playlist.getItem(position);
	
	                    if (item1 != null)
	                    {
	        	            cacheService.cancelDownload(item1.getUri());
	                    }
	            	}
	            	
	                handled = true;
	                break;
	            }
	            case ID_CONTEXT_MENU_STREAM:
	            {
	        		playTrack(position);
	        	
	        		handled = true;
	    			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24209");
	            	
	                break;
	            }
	            case ID_CONTEXT_MENU_TRACK_INFO:
	            {
	        		if (playlist != null)
	        		{
		            	AudioItem item1 = playlist.getItem(position);
		            	
	        			if (item1 != null)
	        			{
	        				item1.getTrackType().isStream();
            				// Opening the progress dialog runs onPrepareDialog, which starts the
            				// lookup for pendingItem.
            				pendingItem = item1;
        					showDialog(DIALOG_GETTING_TRACK_INFO);
	        			}
	        		}
	            	
	                handled = true;
	                break;
	            }
	        }
	    }

	    if (!handled)
	    {
	        handled = super.onContextItemSelected(item);
	    }
	    
	    return handled;
	}

	/**
	 * Play points the service at this playlist and sends the play intent with the playlist's
	 * current index, or 0 without a playlist. Pause and stop go to the service whatever playlist
	 * it is playing. Previous and next go through the service only when it plays this playlist;
	 * otherwise they move the playlist's own index and redraw the rows.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			switch(v.getId())
        	{
        		case R.id.play_button:
        			if (audioService != null)
        			{
        				audioService.setPlaylist(playlist);
        	            audioService.refresh();
        				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
        				intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
        		        startService(intent);
        				
        	    		Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24209");
        			}
        			
        			break;
        		case R.id.pause_button:
        			if (audioService != null)
        			{
        				Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
        				startService(intent);
        			}
        			
        			break;
        		case R.id.stop_button:
        			if (audioService != null)
        			{
        				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
        		        startService(intent);
        			}
        			
        			break;
	            case R.id.prevButton:
	            	if (isServicePlayingPlaylist())
	            	{
	    		        Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
	    		        startService(intent);
	            	}
	            	else if (playlist != null)
	            	{
	            		playlist.previous();
			        	BaseAdapter adapter = (BaseAdapter) getListAdapter();
			        	
			        	if (adapter != null)
			        	{
			        		adapter.notifyDataSetChanged();
			        	}
	            	}
	            	else
	            	{
	                	Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
	            	}
	            	
	            	break;
	            case R.id.nextButton:
	            	if (isServicePlayingPlaylist())
	            	{
	    		        Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
	    		        startService(intent);
	            	}
	            	else if (playlist != null)
	            	{
	            		playlist.next(UpdateMode.MANUAL);
		            	BaseAdapter adapter = (BaseAdapter) getListAdapter();
			        	
			        	if (adapter != null)
			        	{
			        		adapter.notifyDataSetChanged();
			        	}
	            	}
	            	else
	            	{
	                	Toast.makeText(this, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
	            	}
	            	
	            	break;
	            case R.id.shuffleButton:
	            	
	            	// Shuffle toggles between SEQUENTIAL and SHUFFLE; any mode other than
	            	// SEQUENTIAL switches to SEQUENTIAL.
	            	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
	                {
	            		setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_message));
	                }
	                else
	                {	
	                	setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.sequential_mode_message));
	                }

	            	break;
	            case R.id.repeatButton:
	            	
	            	// The stored repeat mode, OFF when unset, picks the next mode in the cycle
	            	// OFF, ONE_TRACK, ALL_TRACKS and back to OFF. valueOf throws for a stored name
	            	// that is not a RepeatMode constant.
	            	RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
	            	
		    		switch(repeatMode)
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
		    		
		    		break;
        	}
		}
	}

	/**
	 * Saves the list scroll and player state each time the screen leaves the foreground, so
	 * refreshList can restore them.
	 */
	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		savePlayerPrefs();
		retainingConfig = false;
	}

	/**
	 * For expandable playlists, picks up what the manager did while the screen was stopped: an
	 * EXPANDED status triggers a fresh expansion, and a SAVED status a reload with the one-day age
	 * limit.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();
			
			PlaylistStatus status = Radio24209_PlaylistManager.getStatus(this);
			
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				long maxAge = MAX_AGE_MILLISECS;
				loadPlaylist(maxAge);
			}
		}
	}

	/**
	 * Cancels a running track info lookup, drops the service reference, stops the toggler and
	 * frees the artwork drawables; unbinding has already happened in onStop.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		
		AudioService service = audioService;
		
		if (asyncTask != null)
		{
			asyncTask.cancel(true);
			asyncTask = null;
		}
		
		pendingItem = null;
		audioService = null;
		if (progressUpdater != null)
		{
			progressUpdater.stop();
		}
		
		if (albumArt != null)
		{
			albumArt.setImageDrawable(null);
			albumArt.setBackgroundDrawable(null);
			albumArt = null;
		}
	}

	/**
	 * Items whose case leaves handled false, including both shuffle items, go on to
	 * ActionBarHelper and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
    		case R.id.stop_button:
                if (audioService != null)
                {
                	startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                
                handled = true;
            	break;
    		case R.id.loadPlaylist:
    			// Saves the scroll first, so refreshList can restore it after the expansion
    			// rebuilds the list.
    			savePlayerPrefs();
    			expandPlaylist();
    			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24209");
    	        Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
                handled = true;
    			break;
    		case R.id.share:
    		{
            	startActivity(createShareIntent());
            	handled = true;
    			break;
    		}
            case R.id.shuffleOn:
            	setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffleOff:
            	setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeatOff:
            	if (playlist != null)
            	{
                	setRepeatMode(RepeatMode.OFF, null);
                	handled = true;
            	}
                break;
            case R.id.repeatTrack:
            	if (playlist != null)
            	{
                	setRepeatMode(RepeatMode.ONE_TRACK, null);
                	handled = true;
            	}
                break;
            case R.id.repeatAll:
            	if (playlist != null)
            	{
                	setRepeatMode(RepeatMode.ALL_TRACKS, null);
            		handled = true;
            	}
                break;
            case R.id.trackInfo:
            	if (playlist != null)
            	{
            		AudioService service = audioService;
            	}
            	
            	// This toast appears whether or not a playlist exists.
            	Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
            	handled = true;
            	break;
            default:
            	break;
		}

		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}
	
	/**
	 * A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE reports that there is
	 * none.
	 */
	private boolean isPhone()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * The repeat mode every playlist of this screen starts with.
	 */
	static RepeatMode currentRepeatMode()
	{
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	static void syncPlaybackState()
	{
	}

	/**
	 * A paused service on this playlist gets the blinking counter back.
	 */
	static void restorePlaybackView(Radio24209 radio)
	{
		radio.progressUpdater.start();
	}

	/**
	 * After this, isDownloaded returns false, the download and delete actions fall back to
	 * intents, and cancel and rewind skip the cache.
	 */
	static void releaseCacheService(Radio24209 radio)
	{
		radio.cacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void clearTrackInfo(Radio24209 radio)
	{
		radio.asyncTask = null;
		radio.pendingItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void populateTrackInfo(Radio24209 radio)
	{
		// removeDialog discards the managed instance, so the next showDialog calls onCreateDialog
		// and inflates a new dialogView.
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void refreshTrackInfoView(Radio24209 radio)
	{
		radio.scrollY = 0;
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isPinned(Radio24209 radio, String key)
	{
		// Without a bound service or a current item, no key is pinned; otherwise a key matches
		// only the current item's uri exactly.
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}

	/**
	 * Each connection is created with the activity and reused for every bind and unbind, since
	 * unbindService must receive the same object that bindService got.
	 */
	private ServiceConnection serviceConnection = new AudioServiceConnection10(this);
	private ServiceConnection cacheConnection = new AudioCacheConnection10(this);
	/**
	 * Registered in onStart and unregistered in onStop, like the other two receivers.
	 */
	private Radio24209$PlaylistManagerReceiver playlistReceiver;
}
