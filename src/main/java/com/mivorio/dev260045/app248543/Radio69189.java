/*
 * Player screen that lists a playlist of audio items built from string-array resources, drives
 * playback through a bound AudioService and sends downloads to a bound AudioCacheService. onStart
 * binds both services and registers three broadcast receivers that pass service and
 * playlist-manager events back into the views. onStop saves the playlist, unbinds the services and
 * unregisters the receivers, so each start is paired with one stop. The playlist is loaded from a
 * saved JSON file by Radio69189_PlaylistManager, expanded from resources by that service, or built
 * directly; playlists pass to and from the manager through its static slot. Package-level static
 * helpers give the receivers and callbacks access to private members.
 */
package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class Radio69189 extends SherlockListActivity implements View.OnClickListener {
    private static final String TAG = "AudioActivity";
    // The audio player type.
    private static final int mPlayerType = 3;
    // Represents as "dialog id" to be used for the about dialog.
    private static final int DIALOG_ABOUT = 0;
    // Represents as "dialog id" to be used for the "loading" dialog.
    private static final int DIALOG_LOADING = 1;
    // Represents as "dialog id" to be used for the track info.
    private static final int DIALOG_TRACK_INFO = 2;
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    // Represents as "dialog id" to be used for the "getting track info" dialog.
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final int EPISODE_ACTIVITY_RESULT = 1;

    // Represents as "menu id" for the "set as ringtone" context menu option.
    private static final int ID_CONTEXT_MENU_RINGTONE = 1;
    // Represents as "menu id" for the "set as notification" context menu option.
    private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    // Represents as "menu id" for the "set as alarm sound" context menu option.
    private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;
    // Represents as "menu id" for the "share link" context menu option.
    private static final int ID_CONTEXT_MENU_SHARE = 4;
    private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;
    // Represents as "menu id" for the "track info" context menu option.
    private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;
    /**
     * onContextItemSelected handles group ids 11 to 19, but onCreateContextMenu here adds only the
     * track info, ringtone, notification, alarm and share groups.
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

    private static final String PLAYLIST = "PLAYLIST";
    /**
     * Keys in the AUDIO_PREFS_NAME preferences that hold the names of RepeatMode and PlaylistMode
     * constants. They are read back with valueOf, so renaming an enum constant makes a stored
     * value throw.
     */
    public static final String REPEAT_MODE = "REPEAT_MODE";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";

    /**
     * Time text shown before a position or duration is known; resetProgress and refreshNowPlaying
     * also set it.
     */
    private static final String INITIAL_COUNTER_STRING = "0:00";
	/**
	 * Bundle key for the list view's saved scroll state, written in onSaveInstanceState and read
	 * in onRestoreInstanceState.
	 */
	private static final String LIST_STATE = "listState";
	
    // The activity type reported to analytics.
    private static final String ACTIVITY_TYPE="Radio";
	
	/**
	 * One day: 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms. loadPlaylist sends it as the
	 * MAX_AGE_MILLISECS extra, and onCreate sends 0 instead while track info is pending.
	 */
	static final long MAX_AGE_MILLISECS = 1 * 24 * 60 * 60 * 1000L;

	private static boolean allowSetup = true;
	
	/**
	 * Shared preferences file for the repeat and playlist modes. The list scroll position goes to
	 * getPreferences instead, which belongs to this activity alone.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	
    /**
     * Shared by all instances; onCreate asks it for the "classic" style of the action bar.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();
    
    /**
     * Set from the display rotation at the end of onCreate; it is -1 until then.
     */
    private int screenRotation = -1;
    /**
     * Set when the activity hands over a non-configuration instance and cleared again in onPause.
     */
    private boolean retainingConfig;
    private View trackInfoView;
    /**
     * Track details shown by DIALOG_TRACK_INFO. onSaveInstanceState saves them and onCreate
     * restores them, so the dialog can be filled again after recreation; trackInfoScrollY is the
     * description's scroll offset.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    // The item currently being queried for track info
    AudioItem gettingTrackInfoItem;
    // The task being used to get track info
    Cancellable trackInfoTask;
    // Whether the track info dialog is showing
    boolean showingTrackInfo;

	/**
	 * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
	 * and then cleared.
	 */
	private Parcelable listState;
	/**
	 * True when the resources describe an expandable playlist. The playlist then comes through the
	 * manager, is saved in onStop and is refreshed in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * Whether the options menu keeps the refresh item; onCreate sets it from playlistExpandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Records a progress request made before the refresh menu item existed; onCreateOptionsMenu
	 * shows the progress when it finds the flag set.
	 */
	private boolean startProgressWhenReady;
	private MenuItem actionRefreshItem;

	/**
	 * updatePlaylistView reads this flag to decide whether to start track 0, and clears it once a
	 * service is present; onCreate starts it at false.
	 */
	boolean playlistNeedsReload;
	private Cancellable playlistLoadTask;
	Cancellable loadingTask;
	
	/**
	 * Refreshed in onStart from PodcastPreferences.
	 */
	private PlaybackSource streamType = PlaybackSource.STREAM;
	
	// The offset of the list positions into the playlist.
	private int listOffset;

	// the "play" button.
    private ImageButton playButton;
    // the "next" button.
    private ImageButton nextButton;
    // the "stop" button.
    private ImageButton stopButton;
    /**
     * The screen's playlist. The playlist receiver replaces it, and isPlaylistActive compares it
     * with the service's playlist to decide whether the views follow the service.
     */
    Playlist playlist;
    
    // Used to display the status text.
    private TextView counterView;
    /**
     * Whether the blinking time is shown next; ProgressCallback69189 flips it while paused.
     */
    boolean timeVisible;

    // The album art shown in the banner.
    private ImageView albumArtView;

    /**
     * Last text given to setStatusText. It is kept so that it survives recreation and so that the
     * receivers can tell whether the caching message is showing.
     */
    String statusText;

    // Receives the broadcasts of the audio service.
    private Radio69189$AudioServiceReceiver audioServiceReceiver;
    // Receives the broadcasts of the ringtone service.
    private Radio69189$SetRingtoneReceiver ringtoneReceiver;

    /**
     * One toast reused by showToast, so each new message replaces the text of the same toast.
     */
    private Toast toast = null;
    
	// The service responsible for audio playback.
    AudioService audioService;
    // Instance of our audio cache service used for downloaded music.
    boolean cacheBound;
    /**
     * Set by the cache connection once bound and cleared by resetCacheState. While it is null,
     * download and delete requests are sent as intents that start AudioCacheService.
     */
    AudioCacheService audioCacheService;
    /**
     * Like the other two receivers, it is created and registered in onStart only while null, and
     * unregistered and cleared in onStop, so it is never registered twice.
     */
    private Radio69189$PlaylistManagerReceiver playlistReceiver;
    // true when connected.
    boolean serviceBound = false;
    // true when a bind has been requested.
  	private boolean bindRequested = false;
  	/**
  	 * Marks a cache bind call whose connection may not have arrived yet, so onStop still unbinds
  	 * it.
  	 */
  	private boolean cacheBindRequested = false;

    /**
     * The object used to implement our "progress timer" functionality.
     */
    RepeatingTask progressUpdater = new RepeatingTask(new ProgressCallback69189(this));

    /**
     * refreshNowPlaying posts it one second later while playing, and onStop removes it from
     * timeView.
     */
    Runnable progressRunnable = new ProgressRunnable69189(this);

    /**
     * Receives the AudioService binder. onStart and playTrack bind with it and onStop unbinds it.
     */
    private ServiceConnection audioConnection = new AudioServiceConnectionB(this);

    /**
     * -1 means not yet resolved. onCreate fills it from ActionBarHelper.getThemeId, and the value
     * then styles the action bar and picks the share title.
     */
    int ringtoneSourceId = -1;
	/**
	 * Receives the AudioCacheService binder; onStart binds with it and onStop unbinds it.
	 */
	private ServiceConnection cacheConnection = new AudioCacheConnectionB(this);

   // The time view we can show/hide to communicate current state of audio playback.
    TextView timeView;

    // The player progress
    SeekBar seekBar;

	boolean ready = false;

	/**
	 * These flags are never changed in this class, so share is the only context option offered or
	 * acted on; the ringtone, notification and alarm entries are neither added nor handled.
	 */
	private boolean alarmEnabled = false;
	private boolean notificationEnabled = false;
	private boolean ringtoneEnabled = false;
	private boolean shareEnabled = true;

    /**
     * It stays false here, so onCreateOptionsMenu removes the share item rather than attaching
     * createShareIntent to its provider.
     */
    private boolean shareMenuVisible = false;

    // Handler used to post UI updates.
	private final Handler handler = new Handler();

    /**
     * Delegates to TimeFormatter so that positions from the receivers are formatted the same way
     * as durations in refreshNowPlaying.
     */
    static String formatTime(int position) {
        return TimeFormatter.format(position);
    }

    /**
     * Builds share text as "Title (artist, album, year)" using only the non-empty parts, wrapped
     * in msg_share_text_template when not empty. For example, title "Song", artist "A" and album
     * "B" give "Song (A, B)".
     */
    private String describeItem(AudioItem audioItem) {
        String mainText;
        if (audioItem != null)
        {
            if (null != (mainText = audioItem.getTitle()) && mainText.length() > 0) {
                String text1 = audioItem.getArtist();
                String text2 = audioItem.getAlbum();
                String text3 = audioItem.getYear();
                boolean hasText1 = text1 != null && text1.length() > 0;
                boolean hasText2 = text2 != null && text2.length() > 0;
                boolean hasText3 = text3 != null && text3.length() > 0;
                if (hasText1 || hasText2 || hasText3) {
                    mainText += " (";
                    if (hasText1) {
                        mainText += text1;
                        if (hasText2)
                            mainText += ", " + text2;
                        if (hasText3)
                            mainText += ", " + text3;
                    }
                    else if (hasText2) {
                        mainText += text2;
                        if (hasText3)
                            mainText += ", " + text3;
                    }
                    else if (hasText3)
                        mainText += text3;
                    mainText += ")";
                }
                // Remote items also get a space and their URI appended after the parenthesis.
                if (audioItem.isRemote()) {
                    if (mainText.length() > 0)
                        mainText += " ";
                    mainText += audioItem.getUri();
                }
            }
            else if ((mainText = audioItem.getUri()) != null && mainText.length() > 0) {
            	mainText = audioItem.getUri();
            }
            else {
            	mainText = "";
            }
        }
        else {
        	mainText = "";
        }
        // An empty description returns "" instead of a filled template, so each caller can
        // substitute the app name as its fallback.
        return mainText.length() == 0 ? "" : getString(R.string.msg_share_text_template, mainText);
    }

    /**
     * Sets the item at the specified position as the specified ringtone type.
     */
    private void setAsRingtone(int position, int toneType) {
        // Checks run in this order: external storage mounted, a playlist present, a valid index, a
        // non-stream item, and a phone when the type is a ringtone. Each failure shows its own
        // toast and no service is started.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	AudioItem audioItem = null;
        	if (playlist != null) {
        		if (playlist.isValidIndex(position))
        			audioItem = playlist.getItem(position);
          	
                if (audioItem != null) {
                	if (audioItem.getTrackType().isStream()) {
                		Toast.makeText(this, 
                			getString(R.string.msg_cannot_set_as_ringtone, getRingtoneTypeName(toneType)), 
                			Toast.LENGTH_LONG).show();
                	}
                	else {
                		if (!hasTelephony() && toneType == RingtoneManager.TYPE_RINGTONE)
                			Toast.makeText(this, R.string.msg_cannot_set_as_ringtone_no_phone, Toast.LENGTH_LONG).show();
                		else {
                			// The service gets the item, the playlist folder and the tone type;
                			// its result returns as a RINGTONE_SET or ERROR broadcast to the
                			// ringtone receiver.
                			Intent intent = new Intent(this, SetRingtoneService.class);
                			intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", audioItem);
                			intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                			intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", toneType);
                			startService(intent);
                		}
                	}
                }
                else {
                	Toast.makeText(this, R.string.msg_cannot_retrieve_item_details, Toast.LENGTH_LONG).show();
                }
        	}
        	else {
                Toast.makeText(this, R.string.msg_cls_music_player_required, Toast.LENGTH_LONG).show();
        	}
        } else {
        	Toast.makeText(this, getString(R.string.msg_external_storage_required, getRingtoneTypeName(toneType)), Toast.LENGTH_LONG).show();
        }
    }
    
    // Starts the playlist manager service to load the saved playlist.
    private void loadPlaylist(long maxAgeInMillisecs) {	        
		// The result arrives at the playlist receiver as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
		// savePlaylist and expandPlaylist use the same file name, so a load reads what they wrote.
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.action.LOAD", null, this, Radio69189_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio69189_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillisecs);
		startService(intent);
    }

    /**
     * The updatePlaylistView method is used to update the view when the PlaylistManager service have loaded the playlist data.
     * @param listView the view that represents the current playlist.
     */
    private void updatePlaylistView(ListView listView) {
    	if (listView != null) {
        	// Link the playlist to an adapter via the list adapter.
            if (getListAdapter() == null) {
        		// The first call creates the adapter. Later calls swap the playlist into the
        		// existing adapter, which must be a PlaylistAdapter.
        		setListAdapter(new PlaylistAdapter(this, playlist, R.layout.tools_audio_file_item));
            } else {
            	PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
            	if (adapter != null)
            		adapter.setPlaylist(playlist);
            }
            
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (null != preferences) {
                // Try to get the last position we saved.
            	int listIndex;
                int listTop;
                // Restores the row and pixel offset written by savePlaylistPosition; both default
                // to 0, the top of the list.
                listIndex = preferences.getInt("listIndex", 0);
                listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);            
            }
            
        	// Start playing the first item if the service is waiting for this playlist.
            if (playlistNeedsReload && playlist != null && this.audioService != null)
            {
                boolean isSamePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // Track 0 starts when the service is idle, or when it is active on a different
                // playlist; if it is already active on this playlist nothing restarts. The flag is
                // cleared in either case.
                boolean shouldPlay = audioService.isIdle() || (audioService.isActive() && !isSamePlaylist);
                if (shouldPlay)     
                	playTrack(0);
                playlistNeedsReload = false;
            }

    	}
    }

    static void refreshPlaylistView(Radio69189 radio, ListView listView) {
        radio.updatePlaylistView(listView);
    }

    /**
     * Applies the mode to the screen's playlist and to the service's playlist, which can be
     * separate objects. It then stores the mode name so that getPlaylistMode returns it first on
     * later calls.
     */
    private void setPlaylistMode(PlaylistMode mode, String userMessage) {
    	// Update the playlist mode.
   		if (playlist != null)
   			playlist.setPlaylistMode(mode);
    	
        // Force the service to update.
    	Playlist currentPlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (currentPlaylist != null)
        	currentPlaylist.setPlaylistMode(mode);
        
        // Save the preference for use later.
        SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
            	editor.putString(PLAYLIST_MODE, mode.name());
            	editor.commit();
            }
        }
        
        // Notify the user in a helpful way.
        if (userMessage != null && userMessage.length() > 0)
            showToast(userMessage);
    }

	/**
	 * Sets the repeat mode on the service and on the screen's playlist and stores its name under
	 * REPEAT_MODE; the repeat button reads that preference to choose the next mode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String userMessage) {
    	// Update the repeat mode.
        if (audioService != null)
	        audioService.setRepeatMode(repeatMode);
		if (playlist != null)
	        playlist.setRepeatMode(repeatMode);
        
        // Save the preference for use later.
        SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
            	editor.putString(REPEAT_MODE, repeatMode.name());
            	editor.commit();
            }
        }
        
        // Notify the user in a helpful way.
        if (userMessage != null && userMessage.length() > 0)
            showToast(userMessage);
	}
    
    /**
     * Null or empty text is ignored; the shared toast is created on first use and reused after
     * that.
     */
    private void showToast(String text) {
		if (text != null && text.length() > 0) {
	        if (null == toast) {
	        	toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	        }
	        if (null != toast) {
	        	toast.setText(text);
	        	toast.show();
	        }
		}
	}

	/**
	 * Play and next swap places: while playing, next is shown and play is hidden, otherwise the
	 * reverse. Both buttons are looked up when first needed.
	 */
	private void updatePlayButtons(boolean isPlaying) {
        // Playing counts only when this screen's playlist is the one the service holds, so
        // playback of another playlist still shows the play button.
        if (isPlaying) isPlaying = isPlaylistActive();
        
        // Implementation based on state of the player.
    	if (playButton == null)
    		playButton = (ImageButton) this.findViewById(R.id.audio_btn_play);
        
    	if (playButton != null) {            
	        if (isPlaying)
	            playButton.setVisibility(View.GONE);
	        else
	            playButton.setVisibility(View.VISIBLE);
    	}
    	
        if (nextButton == null)
            nextButton = (ImageButton) this.findViewById(R.id.audio_btn_next);
        
        if (nextButton != null) {
	        if (isPlaying)
	            nextButton.setVisibility(View.VISIBLE);
	        else
	            nextButton.setVisibility(View.GONE);
        }
	}

    static boolean isSeekEnabled() {
        return false;
    }

    /**
     * True only with a bound cache service and a non-empty URI whose local path exists as a file;
     * an unbound cache always gives false.
     */
    static boolean isCached(Radio69189 radio, String uri) {
        return radio.audioCacheService != null && uri != null && uri.length() > 0
                && new File(radio.audioCacheService.getLocalPath(uri)).exists();
    }

    // Handles a single track selection (plays it with the background service).
    private void playTrack(int position) {
    	// Make sure the index we want is the current one.
    	if (playlist != null)
    		playlist.setCurrentIndex(position);
    	
    	// The item is read from the adapter at the same position only to check that it is
    	// non-null; the service chooses the track from the TRACK_INDEX extra.
    	AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);
    	
        if (audioItem != null) {
        	if (audioService != null) {
        		// Update the playlist in the service.
        		audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);
	            
                // Attach to or start our service.
	    		Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	            serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
	            startService(serviceIntent);
                
	            // Clearing counterView makes refreshNowPlaying set the status text, because it
	            // does so only while counterView is null.
	            counterView = null;
	            
	            // Bind the client if necessary.    		    
	    		if (!serviceBound) {
	    			bindRequested = true;
	    			bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
	    		}
	    		else {
	                refreshNowPlaying();
	    		}
        	}
        }
    }

    // Hands the playlist over to the audio service, keeping the current track where possible.
    static void syncServicePlaylist(Radio69189 radio, Playlist playlist) {
        // Nothing happens without a service and a playlist. If the service holds no playlist, the
        // new one is installed. If it holds a different playlist (not isSamePlaylist), the method
        // returns and leaves the service alone. If it holds a copy of the same playlist, the
        // service's current item is found in the new playlist and made current, and the service's
        // playback state is copied before the new playlist is installed.
        if (radio.audioService != null && playlist != null) {
            Playlist audioPlaylist = radio.audioService.getPlaylist();
            if (audioPlaylist != null) {
                Playlist.prepare();
                if (!audioPlaylist.isIdentical(radio.playlist)) {
                    if (!audioPlaylist.isSamePlaylist(playlist))
                        return;
                    // The service's own index is kept only while it still points at the item the
                    // service reports as current. For example, if the service's index is 2 but its
                    // current item sits at index 5 of the new playlist, the search finds it by
                    // item, or else by URI, and 5 is used.
                    int index = audioPlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(audioPlaylist.getItem(index), radio.audioService.getCurrentItem())) {
                        AudioItem currentItem = radio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = playlist.indexOf(currentItem);
                            if (index == -1)
                                index = playlist.indexOfUri(currentItem.getUri());
                        }
                        else
                            index = -1;
                    }
                    // An index of -1 or out of range leaves the new playlist's current index
                    // unchanged.
                    if (playlist.isValidIndex(index))
                        playlist.setCurrentIndex(index);
                }
                playlist.setPlaybackState(radio.audioService.getState());
            }
            radio.audioService.setPlaylist(playlist);
            radio.audioService.refresh();
        }
    }

    static void showPlayButtons(Radio69189 radio, boolean isPlaying) {
        radio.updatePlayButtons(isPlaying);
    }

	/**
	 * The time view is looked up when first needed and reused after that; onStop does not clear
	 * it, unlike counterView.
	 */
	private void setTimeText(String text) {
		if (timeView == null)
            timeView = (TextView) findViewById(R.id.audio_playback_time);
        
        if (timeView != null)
		    timeView.setText(text);
	}

    static boolean isRadioMode() {
        return true;
    }

    /**
     * Maps a RingtoneManager type to its label. Any other value throws IllegalArgumentException,
     * so only the three TYPE_ constants may be passed in.
     */
    private String getRingtoneTypeName(int ringtoneType) {
    	String name;
    	switch (ringtoneType) {
        case RingtoneManager.TYPE_RINGTONE:
        	name = getString(R.string.set_ringtone_label2);
        	break;
        case RingtoneManager.TYPE_NOTIFICATION:
        	name = getString(R.string.set_notification_sound_label2);
        	break;
        case RingtoneManager.TYPE_ALARM:
        	name = getString(R.string.set_alarm_sound_label2);
        	break;
        default:
        	throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    	}
    	return name;
    }

	/**
	 * The text is stored even when the view is not found, so onSaveInstanceState and the receivers
	 * still see it.
	 */
	private void setStatusText(String statusText) {
		this.statusText = statusText;
		
		if (counterView == null)
            counterView = (TextView) findViewById(R.id.audio_playback_status);
        
        if (counterView != null)
		    counterView.setText(statusText);
	}

    static boolean usesNowPlayingText() {
        return true;
    }

    static AudioItem clearGettingTrackInfoItem(Radio69189 radio) {
        radio.gettingTrackInfoItem = null;
        return null;
    }

    static boolean isDownloadSupported() {
        return false;
    }

    static int resetTrackInfoScrollY(Radio69189 radio) {
        radio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * OFF is also where the repeat button's cycle starts when no repeat mode is saved.
     */
    static RepeatMode getDefaultRepeatMode() {
        return RepeatMode.OFF;
    }

    static Cancellable clearTrackInfoTask(Radio69189 radio) {
        radio.trackInfoTask = null;
        return null;
    }

	// Asks the playlist manager to expand the playlist resources.
	final void expandPlaylist() {
		// The builder gets the name, modes and owner but no resources; the ids of the resource
		// arrays travel in the intent for the manager to expand.
		PlaylistBuilder builder = new PlaylistBuilder(this);
		
		Playlist preferredPlaylist = builder.setName("Radio69189/radio_playlist_248543_260045_69189")
        	.setExpandMode(ExpandMode.AUTOMATIC)
        	.setPlaylistMode(getPlaylistMode())
        	.setRepeatMode(RepeatMode.OFF)   
        	.setOwner(Radio69189.this.getClass().getName()).build();
		
		if (preferredPlaylist != null) {
			Intent expandIntent = new Intent("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio69189_PlaylistManager.class);
	    	// The manager takes the playlist to expand from its static slot, so the slot is filled
	    	// before the service is started.
	    	Radio69189_PlaylistManager.setPlaylist(preferredPlaylist);
			expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.mp3_files_radio);
			expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.mp3_titles_radio);
			expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.mp3_descriptions_radio);
			expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.mp3_types_radio);

			// The filename used to save the playlist
			expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio69189_playlist.json");
			// Saving after expanding writes the result to the same JSON file that loadPlaylist
			// reads.
			expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			// Shows the spinner on the refresh item, or defers it until the options menu exists;
			// the playlist receiver hides it on EXPANDED or on ERROR_EXPANDING.
			showActionProgress();
		}
        else {
    		// With no playlist built, the list is refreshed with the playlist it already has.
    		Toast.makeText(this, R.string.msg_cannot_expand_invalid_playlist, Toast.LENGTH_LONG).show();
			updatePlaylistView(getListView());
        }		
	}

	/**
	 * The mode is resolved in this order: the saved PLAYLIST_MODE preference, the screen's
	 * playlist, the service, then SEQUENTIAL. For example, with no preference and no playlist but
	 * a service in SHUFFLE, SHUFFLE is returned. An unknown saved name makes valueOf throw.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		String savedMode = settings != null ? settings.getString(PLAYLIST_MODE, null) : null;
		if (savedMode != null)
			mode = PlaylistMode.valueOf(savedMode);
		if (mode == null) {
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
	 * Stores the first visible row and the top of its view, so updatePlaylistView can restore the
	 * scroll position. For example, row 4 scrolled 20 px up is saved as listIndex 4 and listTop
	 * -20. The player state and the current track are stored alongside when a playlist exists.
	 */
	private void savePlaylistPosition() {
		// Save the position of the list and current player.
    	int listIndex;
        int listTop;

        listIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        listTop = (v == null) ? 0 : v.getTop();

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (null != preferences) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
	            edit.putInt("listIndex", listIndex);
	            edit.putInt("listTop", listTop);
	            
	            if (playlist != null) {
		            edit.putString("playerState", playlist.getPlayerState().name());
		            edit.putInt("currentTrack", playlist.getCurrentIndex());
		        }
		            
	            edit.commit();
            }
        }
	}

    static void showStatusText(Radio69189 radio, String text) {
        radio.setStatusText(text);
    }

    static void showTimeText(Radio69189 radio, String text) {
        radio.setTimeText(text);
    }

	/**
	 * True only when the service and the playlist both exist and the playlist isSamePlaylist as
	 * the service's. The receivers and button handlers use it to decide whether the service's
	 * state belongs to this screen.
	 */
	final boolean isPlaylistActive() {
		if (audioService == null || playlist == null)
			return false;
		
    	Playlist currentPlaylist = audioService != null ? audioService.getPlaylist() : null;
    	return playlist.isSamePlaylist(currentPlaylist);
	}

    /**
     * Does nothing while timeView is still null. Stopping also makes the time view visible again,
     * in case the blinking left it hidden.
     */
    static void stopProgressUpdates(Radio69189 radio) {
        if (radio.progressUpdater != null && radio.timeView != null) {
            radio.progressUpdater.stop();
            radio.timeView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Assumes a phone unless the telephony manager reports PHONE_TYPE_NONE; a missing manager also
	 * counts as having a phone.
	 */
	private boolean hasTelephony()
	{
		boolean has = true;
	    TelephonyManager telman = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    if (telman != null && telman.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
	    {
	        has = false;
	    }
	    return has;
	}

	/**
	 * The text comes from the service's now-playing text when it has a track, skipping the caching
	 * message and adding the URI for remote items. Otherwise it comes from describeItem on the
	 * playlist's current item, and otherwise from the app name in the share template. A plain-text
	 * ACTION_SEND intent is returned in every case.
	 */
	private Intent createShareIntent() {
		Intent sendIntent = null;
		String message = "";
		AudioItem audioItem = null;
		if (audioService != null && audioService.hasTrack()) {
	        String nowPlayingText = audioService.getNowPlayingText();
	        if (nowPlayingText == null || nowPlayingText.length() == 0 || nowPlayingText.equals(getString(R.string.msg_caching))) {
	            nowPlayingText = "";
	        }
	        else
	            nowPlayingText = getString(R.string.msg_share_text_template, nowPlayingText);
			audioItem = audioService.getCurrentItem();
	        if (audioItem != null && audioItem.isRemote()) {
	        	if (nowPlayingText.length() > 0)
	            	nowPlayingText += " ";
	            nowPlayingText += audioItem.getUri();
	        }
            message = nowPlayingText;
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			audioItem = playlist.getCurrentItem();
			message = describeItem(audioItem);
		}
        if (message.length() == 0)
        	message = getString(R.string.msg_share_text_template, ActionBarHelper.getAppName(this, ringtoneSourceId));
		sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		return sendIntent;
	}

	/**
	 * With the refresh item present, the spinner replaces it at once; otherwise the request is
	 * kept in startProgressWhenReady for onCreateOptionsMenu.
	 */
	private void showActionProgress() {
		if (actionRefreshItem != null) {
			actionRefreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else {
			startProgressWhenReady = true;
		}
	}

    /**
     * Puts the seek bar at 0 and the time at 0:00. It looks the seek bar up itself, because onStop
     * clears that reference.
     */
    static void resetProgress(Radio69189 radio) {
        if (radio.seekBar == null)
            radio.seekBar = (SeekBar) radio.findViewById(R.id.audio_playback_status_seekbar);
        if (radio.seekBar != null)
            radio.seekBar.setProgress(0);
        radio.setTimeText(INITIAL_COUNTER_STRING);
    }

	/**
	 * Also cancels a deferred progress request, so a later menu creation does not show the
	 * spinner.
	 */
	final void hideActionProgress() {
		if (actionRefreshItem != null) {
			actionRefreshItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

    /**
     * Updates the status text, time text and play buttons from the audio service.
     */
	final void refreshNowPlaying() {
		// Update the status/now playing text
        if (audioService != null && isPlaylistActive()) { 
            if (audioService.hasTrack()) {
            	// The status text is set only while counterView has not been looked up; playTrack
            	// and onStop clear it to force this.
            	if (counterView == null)
	        		setStatusText(audioService.getNowPlayingText());

                // The time shows the full duration, or 0:00 when the service reports -1 for an
                // unknown duration.
                int duration = audioService.getDuration();
                if (duration != -1)
                    setTimeText(TimeFormatter.format(duration));
                else
	        		setTimeText(INITIAL_COUNTER_STRING);

                if (audioService.isPlaying() && timeView != null) {
                    // While playing, the first progress update is posted one second later on the
                    // time view.
                    timeView.postDelayed(progressRunnable, 1000);
                }
            } else {
        		setTimeText(INITIAL_COUNTER_STRING);
            }
            updatePlayButtons(audioService.isPlaying());
        }
	}

	/**
	 * As in expandPlaylist, the playlist goes through the manager's static slot, so it is set
	 * before the service starts; the manager replies with PLAYLIST_SAVED.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.action.SAVE", null, this, Radio69189_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio69189_playlist.json");
		Radio69189_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

    static void startProgressUpdates(Radio69189 radio) {
        if (radio.progressUpdater != null)
            radio.progressUpdater.start();
    }

    static void playFirstTrack(Radio69189 radio) {
        radio.playTrack(0);
    }

    static boolean clearPlaylistNeedsReload(Radio69189 radio) {
        radio.playlistNeedsReload = false;
        return false;
    }

    /**
     * After this, downloads and deletes are sent as intents to the cache service.
     */
    static void resetCacheState(Radio69189 radio) {
        radio.audioCacheService = null;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void updateInfoDialog(Radio69189 radio) {
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    static Cancellable clearLoadingTask(Radio69189 radio) {
        radio.loadingTask = null;
        return null;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
	   // The lifecycle helper sees the back press before the default handling runs.
	   ActivityLifecycleHelper.onBackPressed(this);
       super.onBackPressed();
   }

	@Override
	public void onClick(View view) {
        if (view == null) 
        	return;
        
        int id = view.getId();
        if (id == R.id.audio_btn_play) {
        	// Play first hands the screen's playlist to the service and then asks it to play the
        	// current index, or 0 without a playlist, so pressing play moves the service onto this
        	// screen's playlist.
        	if (audioService != null) {
            	// Update the playlist in the service.
        		audioService.setPlaylist(playlist);
                audioService.refresh();
                
                // Attach to or start our service.
	    		Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	            serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
	            serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
	            startService(serviceIntent);
                
                // Log the event.
                Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69189");
        	}
        } else if (id == R.id.audio_btn_next) {
        	// This button sends the service's pause action; updatePlayButtons shows it only while
        	// playing, in place of play.
        	if (audioService != null) {
                // Attach to or start our service.
        		Intent serviceIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	            startService(serviceIntent);
        	}
        } else if (id == R.id.audio_btn_stop) {
        	if (audioService != null) {
                // Attach to or start our service.
        		Intent serviceIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	            startService(serviceIntent);
        	}
	    }
        else if (id == R.id.audio_btn_prev) {
        	// With the service on this playlist, the previous action goes to the service.
        	// Otherwise only the screen's playlist moves back and the list redraws, without
        	// starting playback.
        	if (isPlaylistActive()) {
	        	if (audioService != null) {
	                // Attach to or start our service.
	        		Intent serviceIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
		            startService(serviceIntent);
	        	}
        	}
        	else if (playlist != null) {
        		playlist.previous();
	            BaseAdapter adapter = (BaseAdapter)getListAdapter();
	            if (adapter != null)
	            	adapter.notifyDataSetChanged();
        	}
            else {
            	Toast.makeText(this, R.string.msg_cls_music_player_required, Toast.LENGTH_LONG).show();
            }
	    }
        else if (id == R.id.audio_btn_rewind) {
        	// This button sends the service's next action, or moves the screen's playlist forward
        	// manually when the service is on another playlist.
        	if (isPlaylistActive()) {
	        	if (audioService != null) {
	                // Attach to or start our service.
	        		Intent serviceIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
		            startService(serviceIntent);
	        	}
        	}
        	else if (playlist != null) {
		    	playlist.next(UpdateMode.MANUAL);
	            BaseAdapter adapter = (BaseAdapter)getListAdapter();
	            if (adapter != null)
	            	adapter.notifyDataSetChanged();
        	}
        	else {
            	Toast.makeText(this, R.string.msg_cls_music_player_required, Toast.LENGTH_LONG).show();
            }
	    }
        else if (id == R.id.audio_btn_orderby) {
        	// Toggles the mode: SEQUENTIAL switches to SHUFFLE, and any other mode switches to
        	// SEQUENTIAL.
        	PlaylistMode mode = getPlaylistMode();
        	if (mode == PlaylistMode.SEQUENTIAL)
        		setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.msg_shuffle_playlist));
        	else
        		setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.msg_sequential_playlist));
        }
        else if (id == R.id.audio_btn_repeat) {
            // Cycles the saved repeat mode from OFF to ONE_TRACK to ALL_TRACKS and back to OFF,
            // starting from OFF when nothing is saved.
            RepeatMode mode = getDefaultRepeatMode();
            SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
            String savedRepeat = settings != null ? settings.getString(REPEAT_MODE, null) : null;
            if (savedRepeat != null)
                mode = RepeatMode.valueOf(savedRepeat);
        	switch (mode) {
	          	case OFF:
	          		setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.msg_repeat_one_track));
	        		break;
	          	case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.msg_repeat_all_tracks));
	          		break;
	          	case ALL_TRACKS:
	          		setRepeatMode(RepeatMode.OFF, getString(R.string.msg_repeat_none));
	          		break;
        	}
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Retrieve the resource id of the selected item.
        int itemId = item.getItemId();
        boolean didSomething;
        
        // The item id carries the list position and the group id carries the action, as set by
        // onCreateContextMenu. An id of -1 skips the switch and goes to the superclass.
        if (itemId != -1) {
            // Calculate the real index.
            int realIndex = listOffset + itemId;
            
            switch (item.getGroupId()) {
                case ID_CONTEXT_MENU_RINGTONE: {
                    if (ringtoneEnabled)
                        setAsRingtone(realIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
                case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
                	if (notificationEnabled)
                		setAsRingtone(realIndex, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case ID_CONTEXT_MENU_ALARM_SOUND:
                	if (alarmEnabled)
                		setAsRingtone(realIndex, RingtoneManager.TYPE_ALARM);
                	break;
                case ID_CONTEXT_MENU_SHARE: {
                	// Shares the chosen row by describeItem, with the app name as fallback; the
                	// action bar share prefers the now-playing text instead.
                	if (shareEnabled) {
                		Intent sendIntent = null;
                		if (playlist != null) {
                			AudioItem audioItem = playlist.getItem(realIndex);
	                        if (audioItem != null) {
		                        String mainText = describeItem(audioItem);
                                if (mainText.length() == 0)
                                	mainText = getString(R.string.msg_share_text_template, ActionBarHelper.getAppName(this, ringtoneSourceId));
                                sendIntent = new Intent(Intent.ACTION_SEND);
	                			sendIntent.setType("text/plain");
	                            sendIntent.putExtra(Intent.EXTRA_TEXT, mainText); 
	                        }
	                        else {
		                    	Toast.makeText(this, R.string.msg_cannot_retrieve_item_details, Toast.LENGTH_LONG).show();
		                    }
                		}
	            		else {
	                    	Toast.makeText(this, R.string.msg_cls_music_player_required, Toast.LENGTH_LONG).show();
	                    }
                    	if (null != sendIntent)
                    		startActivity(sendIntent);
                	}
                	break;
                }
                case ID_CONTEXT_MENU_TRACK_INFO: {
                    if (playlist != null) {
                		AudioItem audioItem = playlist.getItem(realIndex);
                		if (audioItem != null) {
                            // Put the item in question somewhere "safe"!
                    		audioItem.getTrackType().isStream();
                			// The item is stored in gettingTrackInfoItem because onPrepareDialog
                			// reads it from there to start the lookup when showDialog runs.
                			gettingTrackInfoItem = audioItem;
                			showDialog(DIALOG_GETTING_TRACK_INFO);
                		}
                	}
                }
                break;
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY: {
                    if (playlist != null) {
                		AudioItem audioItem = playlist.getItem(realIndex);
                		// Only downloadable, non-stream items are fetched. With the cache bound
                		// the call is direct; otherwise an intent starts the cache service with
                		// AUTOPLAY true.
                		if (null != audioItem && audioItem.isDownloadable()) {
                			if (null != audioItem && !audioItem.getTrackType().isStream()) {
            					if (audioCacheService != null) {
            						audioCacheService.download(audioItem.getUri(), false, true);
            					}
            					else {
	    	        					Intent downloadIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	    	        					downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
	    	        		        	downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
	    	        					startService(downloadIntent);
            					}
                    			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69189");
                			}
                		}
                	}
                	break;
                }
                // Same as download-and-play, except that autoplay is off in both paths.
                case ID_CONTEXT_MENU_DOWNLOAD: {
                    if (playlist != null) {
                		AudioItem audioItem = playlist.getItem(realIndex);
                		if (null != audioItem && audioItem.isDownloadable()) {
                			if (null != audioItem && !audioItem.getTrackType().isStream()) {
            					if (audioCacheService != null) {
            						audioCacheService.download(audioItem.getUri(), false, false);
            					}
            					else {
	    	        					Intent downloadIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	    	        					downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
	    	        		        	downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
	    	        					startService(downloadIntent);
            					}
                			}
                		}
                	}
                	break;
                }
           	case ID_CONTEXT_MENU_CANCEL_DOWNLOAD: {
                    // Cancelling needs a bound cache service; without one nothing happens.
                    if (null != playlist && null != audioCacheService) {
                		AudioItem audioItem = playlist.getItem(realIndex);
                		if (null != audioItem) {
        					audioCacheService.cancelDownload(audioItem.getUri());
                		}
                	}
                	break;
                }
           	case ID_CONTEXT_MENU_STREAM: {
                	playTrack(realIndex);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69189");
                }
                break;
           	case ID_CONTEXT_MENU_PLAY: {
                	playTrack(realIndex);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69189");
                }
                break;
           	case ID_CONTEXT_MENU_PAUSE: {
                	// Pause and stop act only when the chosen row is the current item of the
                	// playlist the service holds; other rows are ignored.
                	if (audioService != null && playlist != null) {
                		boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(realIndex);
                		if (isCurrent) {
 		                   audioService.refresh();
	                        audioService.setAutoPlay(false);
	                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Radio69189.this, audioService.getClass());
	                        startService(pauseIntent);
                		}
                	}            	
                }
                break;
            case ID_CONTEXT_MENU_STOP: {
            	if (audioService != null && playlist != null) {
            		boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(realIndex);
            		if (isCurrent) {
                        audioService.refresh();
        		        audioService.setAutoPlay(false);
            			Intent stopIntent = new Intent(audioService.getStopAction(), null, Radio69189.this, audioService.getClass());
            			startService(stopIntent);
            		}
            	}            	
            }
            break;
            case ID_CONTEXT_MENU_REWIND: {
            	if (audioService != null && playlist != null) {
            		boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(realIndex);
            		// Rewinding the current row restarts it in the service. For the current row or
            		// any other, a bound cache gets priority 0 for the row's URI, and the list
            		// redraws whenever something changed.
            		boolean needsRefresh = false;
            		if (isCurrent) {
                        audioService.refresh();
            			audioService.setAutoPlay(false);
            			audioService.rewind();
					if (audioCacheService != null)
						audioCacheService.setPriority(playlist.getUri(realIndex), 0);
            			needsRefresh = true;
            		}
            		else if (audioCacheService != null)
            		{
            			audioCacheService.setPriority(playlist.getUri(realIndex), 0);
        				needsRefresh = true;
					}
                	if (needsRefresh)
                	{
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null)
                        	adapter.notifyDataSetChanged();
                    }
            	}            	
            }
            break;                
            // Deletes the cached file directly, or through a DELETE intent when the cache is not
            // bound.
            case ID_CONTEXT_MENU_DELETE:
                if (null != playlist) {
            		AudioItem audioItem = playlist.getItem(realIndex);
            		if (null != audioItem) {
            			if (null != audioCacheService) {
	                        audioCacheService.deleteCachedFile(audioItem.getUri());
            			}
            			else {
	    					Intent deleteIntent = 
								new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", 
									null, getApplicationContext(), AudioCacheService.class);
	    					deleteIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
	    					startService(deleteIntent);
            			}
            		}
            	}
                break;
            default:
                // Unknown groups go to the superclass and return its answer directly.
                return super.onContextItemSelected(item);
            }
            // Every known group reports the item as handled, even when its checks prevented any
            // action.
            didSomething = true;
        }
        else
        	didSomething = super.onContextItemSelected(item);
        
        return didSomething;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tools_audio);

		// The banner layout is inflated into the stub; if inflation returns null, the stub is
		// hidden.
		ViewStub bannerStub = (ViewStub)findViewById(R.id.player_banner_slot);
		View banner = null;
		if (bannerStub != null) {
			bannerStub.setLayoutResource(R.layout.player_banner);
			bannerStub.setInflatedId(View.NO_ID);
			banner = bannerStub.inflate();
			if (banner == null) {
				bannerStub.setVisibility(android.view.View.GONE);
			}
			else {
				TextView nowPlaying = (TextView)banner.findViewById(R.id.audio_playback_status);    		// The text view used to display the name of the playing song.
				if (nowPlaying != null) {
					// A color that fails to parse is ignored and the default text color stays.
					try { nowPlaying.setTextColor(ColorParser.parseColor("#bebebe")); } catch(IllegalArgumentException iae) {}
				}
			}
		}
		
        // Retrieve the media-playing buttons and set their listener.
        if (playButton == null)
            playButton = (ImageButton) this.findViewById(R.id.audio_btn_play);
        if (playButton != null)
		    playButton.setOnClickListener(this);
		        
        if (nextButton == null)
            nextButton = (ImageButton) this.findViewById(R.id.audio_btn_next);
        if (nextButton != null)
		    nextButton.setOnClickListener(this);
	
	    if (stopButton == null)
	    	stopButton = (ImageButton) this.findViewById(R.id.audio_btn_stop);
	    if (stopButton != null)
		    stopButton.setOnClickListener(this);

        // Log the application launch.
        Analytics.init(this);

        // The theme id is resolved once and then reused for the action bar, in onStart and for the
        // share fallback text.
        if (ringtoneSourceId == -1)
        {
	        ringtoneSourceId = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
	        ActionBarHelper.applyTheme(this, actionBar, ringtoneSourceId);
        }
	         
        // Setup the list.
        ListView listView = getListView();
        
        // Registering the list lets long presses reach onCreateContextMenu.
        registerForContextMenu(listView);

        albumArtView = (ImageView)findViewById(R.id.audio_banner_image);

        if (albumArtView != null) {
            ImageLoader.loadImage(albumArtView, getResources(), R.drawable.empty_album_cover);
        }

        View dividerView = findViewById(R.id.audio_banner_divider);
        if (dividerView != null) {
            dividerView.setBackgroundColor(0x7f333333);
        }

        // trackInfoPending is true when the track info dialog was showing or a lookup was running
        // before recreation; the saved playlist is then loaded below with a max age of 0.
        boolean trackInfoPending = false;
        if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	trackInfoPending = showingTrackInfo;
            gettingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (gettingTrackInfoItem != null) {
            	trackInfoPending = true;
            }
            
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // The restored status text goes to the view at once, before any service connects.
            if (statusText != null)
            	setStatusText(statusText);
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }        

        playlistNeedsReload = false;
        
        // While the manager is busy, no new load starts because its result will reach the playlist
        // receiver. Only a fresh start recomputes the refresh state, and the spinner is shown
        // while an expansion runs.
        if (!Radio69189_PlaylistManager.isBusy(this)) {
        	// Expandable resources go through the saved-playlist load and keep the refresh action.
        	// Otherwise the playlist is built directly from the four resource arrays and shown at
        	// once.
        	playlistExpandable = Playlist.isExpandable(this, R.array.mp3_types_radio, R.array.mp3_files_radio); 
        	if (playlistExpandable)
        	{
        		needRefreshAction = true;
        		loadPlaylist(showingTrackInfo || trackInfoPending ? 0 : MAX_AGE_MILLISECS);
        	}
        	else {
        		playlist = new PlaylistBuilder(this).setName("Radio69189/radio_playlist_248543_260045_69189")
	    			.setResources(this, R.array.mp3_files_radio, R.array.mp3_titles_radio, R.array.mp3_descriptions_radio, R.array.mp3_types_radio)
	            	.setExpandMode(ExpandMode.AUTOMATIC)
	            	.setPlaylistMode(getPlaylistMode())
	            	.setRepeatMode(RepeatMode.OFF)   
	            	.setOwner(Radio69189.this.getClass().getName()).build();
	            updatePlaylistView(listView);
        	}
        }
        else {
        	if (savedInstanceState == null) {
        		playlistExpandable = Playlist.isExpandable(this, R.array.mp3_types_radio, R.array.mp3_files_radio); 
        		needRefreshAction = playlistExpandable; 
        	}
        	if (Radio69189_PlaylistManager.isExpanding(this))
        		showActionProgress();
        }
        
        // Tell the system to use the music volume control.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityLifecycleHelper.onCreate(this);

		AppSetup.init(this);

		// The display rotation is recorded in screenRotation.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        	screenRotation = display.getRotation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
        // Each option's item id is the list position and its group id is the action, which
        // onContextItemSelected decodes. Rows outside the playlist get no entries.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // This is the real index.
        int realIndex = info.position + listOffset;

        if (playlist != null && playlist.isValidIndex(realIndex)) {
            // Add the menu options.
        	AudioItem audioItem = null;
        	if (playlist != null) {
        		audioItem = playlist.getItem(realIndex);
                if (audioItem != null) {
                	menu.setHeaderTitle(audioItem.getTitle());
                	// Track info is offered only for a known item. The other entries depend on
                	// their flags, and the ringtone entry also needs a phone.
                	menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.action_info);
          
                }
                else {
                	menu.setHeaderTitle(R.string.music_player_unknown_audio_item);
                }
                if (ringtoneEnabled && hasTelephony())
                	menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.menu_item_set_ringtone);
                if (notificationEnabled)
                	menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.menu_item_set_notification_sound);
                if (alarmEnabled)
                	menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.menu_item_set_alarm_sound);
                if (shareEnabled)
                	menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.menu_item_share);
        	}
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogCode) {
    	Dialog dialog = null;
    	
        // Dialogs are created once per id and then reused; updateInfoDialog removes the track info
        // dialog so that the next showDialog builds it again.
        switch (dialogCode) {
            case DIALOG_ABOUT: {
            	dialog = AboutDialog.create2(this);
                break;
            }
            case DIALOG_TRACK_INFO: {
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView so that onPrepareDialog and
                // onSaveInstanceState can reach its fields and its scroll position.
                trackInfoView = inflater.inflate(R.layout.tools_audio_track_info, null);
                dialog = new AlertDialog.Builder(this).
                        setTitle(R.string.track_info_title).
                        setView(trackInfoView).
                        setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this)).
                        setOnCancelListener(new TrackInfoCancelListener69189(this)).
                        create();
                break;
            }
            case DIALOG_GETTING_TRACK_INFO: {
                ProgressDialog d = 
                	new ProgressDialog(this);
                dialog = d;
                d.setMessage(getString(R.string.msg_getting_track_info));
                d.setIndeterminate(true);
                d.setOnCancelListener(new TrackInfoProgressCancelListener(this));
                break;
            }
        default:
            dialog = super.onCreateDialog(dialogCode);
            break;
        }
        return dialog;
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.tools_audio_menu, menu);
        
        if (shareMenuVisible) {
            MenuItem shareItem = menu.findItem(R.id.menu_share);
            if (shareItem != null) {
            	ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.a("share_history.xml");
                	shareProvider.a(createShareIntent());
                }
            }
        }
        else
        	menu.removeItem(R.id.menu_share);

        ActionBarHelper.inflateMenu(inflater, menu);
        
        // The refresh item is kept only when needRefreshAction is set, and a spinner requested
        // before the menu existed is shown now.
        if (needRefreshAction) {
	        actionRefreshItem = menu.findItem(R.id.menu_refresh);
	        if (startProgressWhenReady)
	        	showActionProgress();
        }
        else {
        	// With actionRefreshItem null, later show and hide calls only change the deferred
        	// flag.
        	actionRefreshItem = null;
	        menu.removeItem(R.id.menu_refresh);        
        }
        
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected void onDestroy() {
		// Cancels a running track info task, clears the service reference, stops the progress
		// timer and detaches the album art drawables; the services were already unbound in onStop.
		ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService audioService = this.audioService;
        if (null != trackInfoTask) {
        	trackInfoTask.cancel(true);
        	trackInfoTask = null;
        }
        gettingTrackInfoItem = null;
        this.audioService = null;
        if (progressUpdater != null) {
            progressUpdater.stop();
        }
        
        if (null != albumArtView) {
            albumArtView.setImageDrawable(null);
        	albumArtView.setBackgroundDrawable(null);
        	albumArtView = null;
        }
        
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Calculate the real index.
        int realIndex = listOffset + position;
        
        // Negative indexes are ignored; the default handling runs either way.
        if (realIndex >= 0) {
	        playTrack(realIndex);	
	        
	        // Log the event.
	        Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69189");
        }
        
        super.onListItemClick(l, v, position, id);
    }

    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.audio_btn_stop: {
	        if (this.audioService != null) {
	            // Attach to or start our service.
        	    Intent serviceIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	            startService(serviceIntent);
	        }
			handled = true;
			break;
		}
		
		case R.id.menu_refresh: {
			// The scroll position is saved before expanding, so updatePlaylistView can restore it
			// when the expanded playlist arrives.
			savePlaylistPosition();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio69189");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			handled = true;
			break;
		}
		
		case R.id.menu_share: {
	        // Share via default intent chooser
			startActivity(createShareIntent());
			handled = true;
			break;
		}
		
		// Mode changes report unhandled, so the item still reaches ActionBarHelper and super.
		case R.id.menu_shuffle: {
            setPlaylistMode(PlaylistMode.SHUFFLE, null);
			handled = false;
			break;
		}
		
		case R.id.menu_sequential: {
            setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			handled = false;
			break;
		}
		
		// The repeat choices need a playlist; without one they are reported as unhandled.
		case R.id.menu_repeat_off: {
        	if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
			break;
		}
		
		case R.id.menu_repeat_one_track: {
        	if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
			break;
		}
		
		case R.id.menu_repeat_all_tracks: {
        	if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
			break;
		}
		
		case R.id.menu_download_all: {
			if (playlist != null) {
				AudioService audioService = this.audioService;
			}
			Toast.makeText(this, R.string.msg_not_yet_implemented, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		
		default: {
			handled = false;
			break;
		}
		}

		// Unhandled items are offered to ActionBarHelper first, then to super.
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
    protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
        super.onPause();

        // The list position is saved on every pause, so the next instance can restore it from
        // preferences.
        savePlaylistPosition();
        retainingConfig = false;
    }
    
    @Override
    protected void onPrepareDialog(int dialogCode, Dialog dialog) {
    	super.onPrepareDialog(dialogCode, dialog);
    	
        switch (dialogCode) {
		case DIALOG_TRACK_INFO:
			// Fills the track info view from the trackInfo fields each time the dialog is shown.
			// The title falls back to track_info_unknown, and each other row, with its label,
			// colon and value, is hidden when its field is empty.
			if (showingTrackInfo && trackInfoView != null) {
		        TextView valueView = (TextView)trackInfoView.findViewById(R.id.track_info_value_title);
		        if (valueView != null) {
		        	if (trackInfoTitle != null && trackInfoTitle.length() > 0)
		        		valueView.setText(trackInfoTitle);
		        	else
		        		valueView.setText(getString(R.string.track_info_unknown));
		        }
		        
		        View labelView = (View)trackInfoView.findViewById(R.id.track_info_label_artist);
		        View colonView = (View)trackInfoView.findViewById(R.id.track_info_colon_artist);
		        valueView = (TextView)trackInfoView.findViewById(R.id.track_info_value_artist);
		        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (colonView != null)
                        colonView.setVisibility(View.VISIBLE);
                    if (valueView != null) {
                        valueView.setText(trackInfoArtist);
                        valueView.setVisibility(View.VISIBLE);
                    }
				}
                else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (colonView != null)
                        colonView.setVisibility(View.GONE);
                    if (valueView != null)
                        valueView.setVisibility(View.GONE);
                }

                labelView = (View)trackInfoView.findViewById(R.id.track_info_label_album);
                colonView = (View)trackInfoView.findViewById(R.id.track_info_colon_album);
                valueView = (TextView)trackInfoView.findViewById(R.id.track_info_value_album);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (colonView != null)
                        colonView.setVisibility(View.VISIBLE);
                    if (valueView != null) {
                        valueView.setText(trackInfoAlbum);
                        valueView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (colonView != null)
                        colonView.setVisibility(View.GONE);
                    if (valueView != null)
                        valueView.setVisibility(View.GONE);
                }

                labelView = (View)trackInfoView.findViewById(R.id.track_info_label_year);
                colonView = (View)trackInfoView.findViewById(R.id.track_info_colon_year);
                valueView = (TextView)trackInfoView.findViewById(R.id.track_info_value_year);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (colonView != null)
                        colonView.setVisibility(View.VISIBLE);
                    if (valueView != null) {
                        valueView.setText(trackInfoYear);
                        valueView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (colonView != null)
                        colonView.setVisibility(View.GONE);
                    if (valueView != null)
                        valueView.setVisibility(View.GONE);
                }
		        
                labelView = (View)trackInfoView.findViewById(R.id.track_info_label_shoutcast_title);
                colonView = (View)trackInfoView.findViewById(R.id.track_info_colon_shoutcast_title);
                valueView = (TextView)trackInfoView.findViewById(R.id.track_info_value_shoutcast_title);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (colonView != null)
                        colonView.setVisibility(View.VISIBLE);
                    if (valueView != null) {
                        valueView.setText(trackInfoShoutcast);
                        valueView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (colonView != null)
                        colonView.setVisibility(View.GONE);
                    if (valueView != null)
                        valueView.setVisibility(View.GONE);
                }

                labelView = (View)trackInfoView.findViewById(R.id.track_info_label_description);
                colonView = (View)trackInfoView.findViewById(R.id.track_info_colon_description);
                valueView = (TextView)trackInfoView.findViewById(R.id.track_info_value_description);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (colonView != null)
                        colonView.setVisibility(View.VISIBLE);
                    if (valueView != null) {
                        valueView.setText(trackInfoDescription);
                        valueView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.track_info_scroll);
                        if (scrollView != null) {
                            // The runnable is posted to the scroll view's queue, so it runs after
                            // this method returns and the updated views have been laid out.
                            scrollView.post(new TrackInfoScrollRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (colonView != null)
                        colonView.setVisibility(View.GONE);
                    if (valueView != null)
                        valueView.setVisibility(View.GONE);
                }
                    
            }
			break;
		// The lookup depends on the kind of item: streams go to ArtworkTask with the URI, assets
		// open a file descriptor for AssetMediaMetadataTask, and every other item goes to
		// RemoteInfoTask. The running task is kept in trackInfoTask so that onDestroy can cancel
		// it.
		case DIALOG_GETTING_TRACK_INFO: {
            // Get the item in question from somewhere "safe"!
            final AudioItem audioItem = gettingTrackInfoItem;
            if (audioItem != null) {
                if (audioItem.getTrackType().isStream()) {
                    // Put the item in question somewhere "safe"!
                    gettingTrackInfoItem = audioItem;
                    TrackInfoCallbackB artworkCallback = new TrackInfoCallbackB(this, audioItem);
                    ArtworkTask artworkTask = new ArtworkTask(artworkCallback);
                	trackInfoTask = artworkTask;
                    artworkTask.execute(audioItem.getUri());
                }
                else if (audioItem.isAsset()) {
                    // Put the item in question somewhere "safe"!
                    gettingTrackInfoItem = audioItem;
                    TrackInfoCallback69189 callback = new TrackInfoCallback69189(this, audioItem);
                    AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
                	trackInfoTask = task;
	                try {
                        String fileName = audioItem.getUri();
	                    // Assets live under the playlist folder when one is set. For example,
	                    // folder "sounds" and file "a.mp3" open "sounds/a.mp3". Without a
	                    // playlist no folder is used.
	                    String folder = playlist != null ? playlist.getFolder() : null;
	                    if (folder != null && !"".equals(folder))
	                    	fileName = folder + "/" + fileName;
                		AssetFileDescriptor descriptor = getAssets().openFd(fileName);
	                    task.execute(descriptor);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                	trackInfoTask = null;
	                	gettingTrackInfoItem = null;
	                	if (null != handler) {
		                	handler.post(new TrackInfoErrorRunnable69189(this, audioItem));
	                	}
		            }
	            }
	            else {
                    // Put the item in question somewhere "safe"!
                    gettingTrackInfoItem = audioItem;
                    TrackInfoCallback69189 callback = new TrackInfoCallback69189(this, audioItem);
                	RemoteInfoTask task = new RemoteInfoTask(callback);
                	trackInfoTask = task;
                    task.execute(audioItem.getUri());    
	            }
                break;
	        }
            else {
            	// With no item stored, a runnable is posted to handle the missing item and the
            	// error is logged.
            	if (null != handler) {
                	handler.post(new TrackInfoMissingRunnable(this));
            	}
            	Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
            }
                
        	break;
	    }
        case DIALOG_ABOUT:
        	// The about dialog updates its ads visibility each time it is shown.
        	AboutDialog.updateAdsVisibility(dialog);
        	break;            	    		
		}
        
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Only expandable playlists are refreshed: an EXPANDED status runs the expansion again and
		// a SAVED status reloads the saved file with the one-day limit.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio69189_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
				loadPlaylist(MAX_AGE_MILLISECS);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
        // Kept until onResume, where it is applied to the list.
        listState = savedInstanceState.getParcelable(LIST_STATE);
	}
	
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
		// Marks that a non-configuration instance is being handed over; onPause clears the flag.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE, listState);

        if (null != gettingTrackInfoItem)
            savedInstanceState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is written only while the dialog is showing; otherwise no offset is
        // saved and onCreate reads 0.
        if (showingTrackInfo && trackInfoView != null) {
        	View scroll = trackInfoView.findViewById(R.id.track_info_scroll);
        	if (scroll != null) {
        		trackInfoScrollY = scroll.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
        	}
        }
        
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
	}
	
	@Override
    protected void onStart() {
   		super.onStart();
   		
   		ActivityLifecycleHelper.onStart(this);
   		
        ActionBarHelper.updateTheme(getSupportActionBar(), ringtoneSourceId);
        
        streamType = PodcastPreferences.getPlaybackSource(this);
           
        // Binds only when there is neither a connection nor a pending bind. bindRequested is set
        // first, so another onStart before the connection arrives does not bind again.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
        	
    	    // The START action and the player type travel on the bind intent.
    	    Intent serviceIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
        }
        if (!cacheBound) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        IntentFilter audioServiceFilter = null;
        // Each receiver is created and registered only while its field is null; onStop unregisters
        // it and sets the field back to null.
        if (null == audioServiceReceiver)
        {
	        audioServiceFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
	        audioServiceFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        audioServiceFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
	        audioServiceFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
	        audioServiceFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
	        audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
	                
	        audioServiceReceiver = 
	        	new Radio69189$AudioServiceReceiver(this);
	        if (audioServiceReceiver != null)
	        	registerReceiver(audioServiceReceiver, audioServiceFilter);
        }
        
        IntentFilter ringtoneFilter = null;
        if (null == ringtoneReceiver)
        {
	        ringtoneFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
	        ringtoneFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
	        ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
	                
	        ringtoneReceiver = 
				  new Radio69189$SetRingtoneReceiver(this);
	        if (ringtoneReceiver != null)
		        registerReceiver(ringtoneReceiver, ringtoneFilter);
        }
        
        // Register for the playlist manager events, too.
        IntentFilter playlistFilter = null;
        if (null == playlistReceiver)
        {
	        playlistFilter = new IntentFilter("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_LOADED");
	        playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        playlistFilter.addAction("com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.ERROR");
	        playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
	                
	        playlistReceiver = 
	        	new Radio69189$PlaylistManagerReceiver(this);
	        if (playlistReceiver != null)
	        	registerReceiver(playlistReceiver, playlistFilter);
        }
        
        // Updates the views in case the service is already connected; with no service yet this
        // does nothing.
        refreshNowPlaying();
        
        // Start the analytics session.
        Analytics.startSession(this, ACTIVITY_TYPE);
    }

    @Override
    protected void onStop() {
    	super.onStop();
       
        // An expandable playlist is saved unless the manager is already saving.
        if (playlistExpandable && !Radio69189_PlaylistManager.isSaving(this))
        	savePlaylist();
        if (null != playlistLoadTask) {
        	playlistLoadTask.cancel(true);
        	playlistLoadTask = null;
        }
       	// Unbinds when bound or when a bind is still pending, because a pending bindService call
       	// has already registered the connection.
       	if (this.serviceBound || this.bindRequested) {
            // Disconnect from the audio service.
    	    unbindService(this.audioConnection);
    	    this.serviceBound = false;
    	    this.bindRequested = false;
        }
       	if (this.cacheBound || this.cacheBindRequested) {
    	    unbindService(this.cacheConnection);
    	    this.cacheBound = false;
    	    this.cacheBindRequested = false;
        }
        
    	if (this.audioServiceReceiver != null)
    	{
    		this.unregisterReceiver(this.audioServiceReceiver);
    		this.audioServiceReceiver = null;
        }
    	if (this.ringtoneReceiver != null)
    	{
    		this.unregisterReceiver(this.ringtoneReceiver);
    		this.ringtoneReceiver = null;
        }
    	if (this.playlistReceiver != null)
    	{
    		this.unregisterReceiver(this.playlistReceiver);
    		this.playlistReceiver = null;
        }

    	// View references are dropped so they are looked up again after the next start, and the
    	// pending progress runnable is removed from the time view.
    	counterView = null;
        seekBar = null;
        if (timeView != null) {
            timeView.removeCallbacks(progressRunnable);
        }

   		// Hides any spinner and clears a deferred request, so a stale progress state does not
   		// carry into the next start.
   		hideActionProgress();
    		
        ActivityLifecycleHelper.onStop(this);
        
    	// End the analytics session.
		Analytics.endSession(this);
    }

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

}
