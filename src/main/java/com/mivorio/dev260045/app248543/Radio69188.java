/*
 * Runs a list screen for one bundled radio playlist and drives playback through a bound
 * AudioService. The playlist comes from Radio69188_PlaylistManager: onCreate either asks it to
 * LOAD a saved copy or builds the playlist from raw resources, EXPAND and SAVE requests go to the
 * same service, and their results arrive on the playlist manager receiver. onStart binds the audio
 * and cache services and registers three receivers, and onStop undoes all of it, so service
 * references and receivers are live only between those calls. Buttons, list clicks and context
 * items send action intents to the service. Background tasks started in onPrepareDialog fill the
 * track info dialog.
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

/**
 * Package-private fields are shared with the receivers, the service connections and the static
 * helpers at the end of the class, which read and set them directly.
 */
public class Radio69188 extends SherlockListActivity implements View.OnClickListener {
    private static final String ACTIVITY_TYPE = "Radio";
    /**
     * Passed as the LOAD request's max age by onCreate and onRestart; 24 * 60 * 60 * 1000 gives
     * 86,400,000.
     */
    static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000; // One day
    private static final String INITIAL_COUNTER_STRING = "0:00";
    /**
     * Shared preference file holding the PLAYLIST_MODE and REPEAT_MODE keys, each stored as an
     * enum constant name and read back with valueOf.
     */
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    private static final String TAG = "AudioActivity";
    /**
     * Ids for the managed dialogs built in onCreateDialog and filled in onPrepareDialog;
     * DIALOG_LOADING has no case there and goes to super.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
	private static final int EPISODE_ACTIVITY_RESULT = 1;
    /**
     * Context-menu group ids. onContextItemSelected switches on the group and treats the item id
     * as the row position, so one id per action serves every row.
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
    private static final String PLAYLIST = "PLAYLIST";
	private static final String LIST_STATE = "listState";
    /**
     * Sent as the PLAYER_TYPE extra when binding in onStart and when the play button starts
     * playback.
     */
    private static final int mPlayerType = 3;
	private static ThemeHelper themeHelper = new ThemeHelper();
    private static boolean firstLaunch = true;
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    /**
     * -1 means not yet resolved; onCreate fills it once and onStart reapplies it to the action
     * bar.
     */
    int themeId = -1;
	private PlaybackSource mediaType = PlaybackSource.STREAM;
	private Toast toast = null;
	private TextView statusView = null;
	private ImageView albumArtView = null;
	private ImageButton playButton = null;
	private ImageButton pauseButton = null;
	private ImageButton stopButton = null;
	/**
	 * Looked up lazily by setCounterText; updatePlayback posts positionUpdater on it and onStop
	 * removes it from it.
	 */
	TextView counterView = null;
	/**
	 * Set by the Stopped broadcast handler's lookup and cleared in onStop; the handlers skip it
	 * while it is null.
	 */
	SeekBar seekBar = null;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; set when the playlist is
     * expandable and carried across recreation in the saved state.
     */
    private boolean needRefreshAction = false;
    /**
     * The refresh menu item, null before the menu is built or after the item is removed;
     * showRefreshAction falls back to progressWhenReady while it is null.
     */
    private MenuItem refreshItem = null;
    /**
     * The playlist this screen shows; it can differ from the service's playlist, and
     * isPlayingPlaylist compares the two.
     */
    Playlist playlist = null;
	AudioService audioService = null;
	/**
	 * onStop unbinds when either serviceBound or bindPending is set, so a bind still in progress
	 * is released too; bindPending also keeps onStart from binding twice.
	 */
	boolean serviceBound = false;
    private boolean bindPending = false;
    private boolean cacheBindPending = false;
	/**
	 * Visibility flags for the ringtone, notification, alarm and share entries;
	 * onCreateContextMenu adds an entry only when its flag is set, and onContextItemSelected
	 * checks the same flag again.
	 */
	private boolean showRingtoneItems = false;
	private boolean showNotificationItems = false;
	private boolean showAlarmItems = false;
	private boolean showShareItems = true;
	private boolean hasShareAction = false;
	/**
	 * Last text passed to setStatusText, kept even when no status view exists so it can be saved
	 * and restored; the receivers compare it with the loading placeholder.
	 */
	String statusText = null;
	/**
	 * List scroll state parked by onRestoreInstanceState and applied once in onResume.
	 */
	private Parcelable listState;
	private View infoView;
	/**
	 * Scroll offset of the track info dialog, saved with the instance state; prepareTrackInfo
	 * resets it to 0.
	 */
	int infoScrollY;
    /**
     * When set, the next refreshList starts track 0 if the service is idle or busy with another
     * playlist, then clears it; onCreate and clearReloadFlag also reset it.
     */
    boolean refreshPending = false;
	boolean showingTrackInfo = false;
    boolean busy = false;
    /**
     * Remembers a spinner request made before the refresh item existed; onCreateOptionsMenu
     * replays it and hideRefreshAction drops it.
     */
    private boolean progressWhenReady = false;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean configChanging = false;
	/**
	 * Bound to the thread that creates the activity; used to post the track info error and dismiss
	 * runnables.
	 */
	private final Handler handler = new Handler();
    /**
     * Started when playback pauses on this playlist, and stopped by the other state broadcasts and
     * in onDestroy.
     */
    RepeatingTask progressHelper = new RepeatingTask(new BlinkRunnable2(this));
    private int rotation = -1;
    private Radio69188$AudioServiceReceiver audioReceiver;
    private Radio69188$SetRingtoneReceiver ringtoneReceiver;
    private Radio69188$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Cancelled and dropped in onStop.
     */
    private RefreshAudioCacheTaskB loadTask;
    boolean cacheServiceBound;
    AudioCacheService cacheService;
    /**
     * Added to list positions to get playlist indices; nothing in this class changes it from 0, so
     * a row position equals its playlist index.
     */
    private int listOffset = 0;
    /**
     * Whether the bundled playlist resources allow expanding; it gates onRestart's reload and
     * onStop's save.
     */
    private boolean playlistExpandable;
    /**
     * Fields shown by the track info dialog; an empty or null field hides its row, and all six
     * survive recreation through the saved state.
     */
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * The running info lookup, cancelled in onDestroy and dropped by clearInfoTask.
     */
    Cancellable infoTask;
    /**
     * The item whose info is being fetched; saved as GettingTrackInfo, so a recreated activity has
     * the item again when the progress dialog is prepared.
     */
    AudioItem pendingItem;
    CacheManager expandTask;
    /**
     * Posted one second ahead by updatePlayback while playing, and removed from the counter view
     * in onStop.
     */
    Runnable positionUpdater = new ProgressUpdateRunnable(this);

    /**
     * Builds share text as "title (version, mixer, submitter)", leaving out empty parts. Streams
     * get their URI appended, and an item with no title falls back to its URI. A non-empty result
     * goes inside the find_this_text format; a null item yields an empty string.
     */
    private String formatTitle(AudioItem item) {
        String info = null;
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
            	info = title;
            	String version = item.getAlbum();
            	String mixer = item.getArtist();
            	String submitter = item.getYear(); 
            	boolean hasVersion = false;
            	boolean hasMixer = false;
            	boolean hasSubmitter = false;
            	if (version != null && version.length() > 0) hasVersion = true;
            	if (mixer != null && mixer.length() > 0) hasMixer = true;
            	if (submitter != null && submitter.length() > 0) hasSubmitter = true;
            	// Example: title "Song", album "V2", an empty artist and year "Bob" give "Song
            	// (V2, Bob)"; with all three empty the parentheses are left out.
            	if (hasVersion || hasMixer || hasSubmitter) {
                    info += " (";
                    if (hasVersion) {
                    	info += version;
                    	if (hasMixer) {
                    		info += ", " + mixer;
                    	}
                    	if (hasSubmitter) {
                    		info += ", " + submitter;
                    	}
                    } else if (hasMixer) {
                        info += mixer;
                        if (hasSubmitter) {
                    		info += ", " + submitter;
                    	}                    	
                    } else if (hasSubmitter) {
                        info += submitter;                    	
                    }
                    info += ")";
            	}
            	if (item.isRemote()) {
            		if (info.length() > 0) info += " ";
            		info += item.getUri();
            	}
            } else {
            	// No title; fallback to just the file name
            	String value = item.getUri();
            	if (value != null && value.length() > 0) {
                    info = item.getUri();            		
            	} else {
            		info = "";
            	}
            }
        }
        if (info == null) {
            info = "";
        }
        // A non-empty result goes through the find_this_text resource.
        String result = info.length() == 0 ? "" : getString(R.string.find_this_text, info);
        return result;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: storage mounted, playlist
     * present, index valid, item local, and a phone present when a ringtone is wanted. Only then
     * does SetRingtoneService get the item, the playlist folder and the type; its outcome comes
     * back as broadcasts to SetRingtoneReceiver.
     */
    private void setRingtone(int index, int ringtoneType) {
        String message;
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            // ringtoneTypeName throws for any type other than the three RingtoneManager types, so
            // callers must pass one of those.
            message = getString(
                    R.string.ringtone_external_storage_not_mounted,
                    ringtoneTypeName(ringtoneType));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else if (playlist == null) {
            message = getString(R.string.playlist_empty);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else {
        	AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
            if (item == null) {
                message = getString(R.string.cant_play_this_file);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else if (item.getTrackType().isRemote()) {
            	message = getString(R.string.cant_download, ringtoneTypeName(ringtoneType));        	
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else if (!hasPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                Toast.makeText(this, 
                		R.string.ringtone_cant_set, Toast.LENGTH_LONG)
                		.show();
            } else {
                Intent intent = new Intent(this, SetRingtoneService.class);
                intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
                intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                startService(intent);
            } 
        }
		return;
	}

    /**
     * Asks the manager service for the saved JSON copy within the given age. PLAYLIST_LOADED
     * installs it; PLAYLIST_NOT_LOADED starts expandPlaylist.
     */
    private void loadPlaylist(long maxAgeInMilliseconds) {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.action.LOAD", null, this, Radio69188_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio69188_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMilliseconds);        
        startService(intent);
    }

    /**
     * Does nothing when listView is null, including the pending auto-play below.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            // The first call creates the adapter, possibly around a null playlist; later calls
            // only swap the playlist into the existing adapter.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_item));
            } else {
            	PlaylistAdapter listAdapter = (PlaylistAdapter)getListAdapter();
            	if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);            		
            	}
            }

            // Restore the saved scroll position
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            // Index and pixel offset come from saveListPosition, so the list returns to the row
            // and offset it had on pause or refresh; both default to 0, the top.
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // A pending refresh starts the first track only when the service is idle or is active
            // on another playlist, so playback already running on this playlist is not restarted.
            if (refreshPending && playlist != null && audioService != null) {
                boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isIdle() || (audioService.isActive() && !playingPlaylist)) {
                    playTrack(0);
                }
                refreshPending = false;
            }
        }
    }

    /**
     * Applies the mode to this screen's playlist and to whatever playlist the service holds, then
     * stores it so getPlaylistMode returns it later; a null or empty msg skips the toast.
     */
    private void setPlaylistMode(PlaylistMode type, String msg) {
    	if (playlist != null) {
    		playlist.setPlaylistMode(type);
    	}
        Playlist servicePlaylist = null;
    	if (audioService != null) {
    		servicePlaylist = audioService.getPlaylist();
    	}
    	if (servicePlaylist != null) {
    		servicePlaylist.setPlaylistMode(type);
    	}
        SharedPreferences prefs = getSharedPreferences(Radio69188.AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, type.name());
                editor.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
        	showToast(msg);
        }
    }        

	/**
	 * Same pattern as setPlaylistMode, but the service gets the repeat mode directly; the stored
	 * name decides the repeat button's next step in onClick.
	 */
	private void setRepeatMode(RepeatMode type, String msg) {
		if (audioService != null) {
			audioService.setRepeatMode(type);
		}
    	if (playlist != null) {
    		playlist.setRepeatMode(type);
    	}
        SharedPreferences prefs = getSharedPreferences(Radio69188.AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, type.name());
                editor.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
        	showToast(msg);
        }
    }
	        
    /**
     * One Toast is created lazily and reused, with its text replaced on each call.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
            	toast = Toast.makeText(this, 
            			"",
            			Toast.LENGTH_SHORT);
            }
        	if (toast != null) {
            	toast.setText(msg);
            	toast.show();
        	}
        }
    }
    
    /**
     * show takes effect only when the service plays this playlist; otherwise play stays visible.
     * Example: updateButtons(true) while the service plays another playlist shows play and hides
     * pause.
     */
    void updateButtons(boolean show) {
    	boolean shouldShow = show && isPlayingPlaylist();
        
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);            
        }
    	if (playButton != null) {
    		if (shouldShow) {
    			playButton.setVisibility(View.GONE);
    		} else {
    			playButton.setVisibility(View.VISIBLE);
    		}
    	}
    	if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);            
        }
    	if (pauseButton != null) {
    		if (shouldShow) {
    			pauseButton.setVisibility(View.VISIBLE);
    		} else {
    			pauseButton.setVisibility(View.GONE);
    		}
    	}
    }
        
	/**
	 * Reads the item through the list adapter, so refreshList must have set one first. The service
	 * gets this playlist, auto-play off and a play intent carrying TRACK_INDEX.
	 */
	private void playTrack(int itemIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(itemIndex);
        }
		AudioItem item = (AudioItem)getListAdapter().getItem(itemIndex);
		if (item != null) {
			if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
				audioService.setAutoPlay(false);
				
				Intent intent = new Intent(audioService.getPlayAction(), null, this, 
						audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", itemIndex);
				startService(intent);
				// Clearing statusView makes the next updatePlayback refresh the status line, since
				// it sets that text only while statusView is null.
				statusView = null;
				// When not bound, the play intent doubles as the bind intent and bindPending
				// blocks a second bind from onStart; when bound, the screen is updated at once.
				if (!serviceBound) {
					bindPending = true;
					bindService(intent, audioConnection,
							Context.BIND_AUTO_CREATE);
				} else  
					updatePlayback();
			}
		}
		return;
	}

    /**
     * Hands a newly loaded playlist to the audio service, keeping the
     * service's current track selected when it is still in the new playlist.
     */
    void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // When the service already holds the activity's current playlist object, no index
                // search is done and only the state is copied. Otherwise, if the service's
                // playlist is not the same playlist as the new one, the method returns and leaves
                // the service untouched.
                if (!servicePlaylist.isIdentical((Object) playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int itemIndex = servicePlaylist.getCurrentIndex();
                    // The service's index counts only when it points at the item the service is
                    // playing. Example: index 4 holds another item while the playing item sits at
                    // 6 in the new playlist, so the new playlist's index becomes 6.
                    if (itemIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(itemIndex), audioService.getCurrentItem())) {
                        // Look the playing item up in the new playlist, first as an item, then by its URI
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            itemIndex = newPlaylist.indexOf(item);
                            if (itemIndex == -1) {
                                itemIndex = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            itemIndex = -1;
                        }
                    }
                    // When nothing matches, itemIndex is -1 and the new playlist keeps its own
                    // current index.
                    if (newPlaylist.isValidIndex(itemIndex)) {
                        newPlaylist.setCurrentIndex(itemIndex);
                    }
                }
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // Also reached when the service had no playlist, which then simply takes the new one.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    private ServiceConnection audioConnection = new AudioServiceConnection2(this);

    private ServiceConnection cacheConnection = new AudioCacheConnection69188(this);

    /**
     * Looks the counter view up on first use and does nothing if the layout lacks it.
     */
    void setCounterText(String text) {
        if (counterView == null) {
            counterView = (TextView)findViewById(R.id.counter);
        }
        if (counterView != null) {
            counterView.setText(text);
        }
    }

	/**
	 * Maps a RingtoneManager type to its display name for messages; any other value throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeName(int type) {
		String typeName;
		
		switch (type) {
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.ringtone_type_alarm);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.ringtone_type_notification);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone_type_ringtone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeName;
	}

	/**
	 * statusText is recorded before the view lookup, so the text is kept for saving even when no
	 * status view exists.
	 */
	void setStatusText(String text) {
		statusText = text;
        if (statusView == null)
            statusView = (TextView)findViewById(R.id.status);
		if (statusView != null)
			statusView.setText(text);
	}

    /**
     * Asks the playlist manager service to expand the playlist from the
     * bundled resources and save it afterwards.
     */
    final void expandPlaylist() {

        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio69188_PlaylistManager.class);
        // This builder gets no resources; the raw resource ids travel in the intent instead, and
        // the built playlist goes through the manager's static setter before the request starts.
        Playlist playlist = new PlaylistBuilder(this)
            .setName("Radio69188/radio_playlist_248543_260045_69188")
            .setExpandMode(ExpandMode.AUTOMATIC)
            .setPlaylistMode(getPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setOwner(getClass().getName())
            .build();
        if (playlist != null) {
            Radio69188_PlaylistManager.setPlaylist(playlist);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.raw.radio_playlist_248543_260045_69188_items);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.raw.radio_playlist_248543_260045_69188_titles);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.raw.radio_playlist_248543_260045_69188_descriptions);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.raw.radio_playlist_248543_260045_69188_types);
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
                    "Radio69188_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING error broadcast
            // hides it.
            showRefreshAction();
        } else {
            // If the builder returns null, the list is redrawn with the current playlist.
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    final PlaylistMode getPlaylistMode() {
        // Uses the saved mode, then the playlist's or the service's, then sequential playback
        String saved = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE).getString(PLAYLIST_MODE, null);
        // valueOf throws on a stored name that is not a PlaylistMode constant; setPlaylistMode
        // stores only constant names.
        PlaylistMode mode = saved != null ? PlaylistMode.valueOf(saved) : null;

        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            }
            else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Saves the current scroll position (index and top) to preferences so 
     * we can return to the right place.
     * 
     */
    private void saveListPosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        int listTop = 0;
        // The first visible child's top is its pixel offset, negative when it is partly scrolled
        // off; with no children it stays 0.
        View listChild = getListView().getChildAt(0);
        if (listChild != null)
        	listTop = listChild.getTop();

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // Player state and current index are stored only when a playlist exists.
                if (playlist != null) {
                	editor.putString("playerState", 
                			playlist.getPlayerState().name());
                	editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }        	
        }
		return;
    }

    /**
     * True only when a service is held and it holds the same playlist as this screen; the
     * receivers and updatePlayback depend on it.
     */
    final boolean isPlayingPlaylist() {
        boolean playing = false;
        if (audioService != null && playlist != null) {
            playing = playlist.isSamePlaylist(audioService.getPlaylist());
        }
    	return playing;
    }

    /**
     * False when no cache service is bound or the URI is empty; otherwise it checks for a file at
     * the cache's local path for that URI.
     */
    boolean isCached(String uri) {
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getLocalPath(uri)).exists();
    }

    /**
     * Only a TelephonyManager reporting PHONE_TYPE_NONE counts as no phone; a missing service is
     * treated as having one.
     */
    private boolean hasPhone() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play, pause and stop go to the service as action intents. Rewind and the shuffle button step
     * within the service's playlist when it is this one, and otherwise only move this screen's
     * cursor.
     */
    @Override
    public void onClick(View view) {
    	if (view != null) {
    		int id = view.getId();
    		if (id == R.id.play) {
        		// Play hands this playlist to the service first and starts at its current index,
        		// or at 0 when there is no playlist.
        		if (audioService != null) {
        			audioService.setPlaylist(playlist);
                    audioService.refresh();
        			Intent intent = 
        					new Intent(
        							audioService.getPlayAction(), 
        							null, 
			            			this,
			            			audioService.getClass());
    				int itemIndex = 0;
    				if (playlist != null) {
    					itemIndex = playlist.getCurrentIndex();
    				}
    				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", itemIndex);
    				intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
    				startService(intent);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69188");
        		}
			} else if (id == R.id.pause) {
        		if (audioService != null) {
        			startService(new Intent(audioService.getPauseAction(), 
							null, 
							this, 
							audioService.getClass()));
        		}
			} else if (id == R.id.stop) {
				if (audioService != null) {
        			startService(new Intent(audioService.getStopAction(), 
							null, 
							this,
							audioService.getClass()));
        		}
			} else if (id == R.id.rewind) {
				// isPlayingPlaylist already checks audioService for null, so these service calls
				// run only when a service is held.
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), 
							null, 
							this, 
							audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
	        		BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) 
        				adapter.notifyDataSetChanged();
				} else {
					String message = getString(R.string.playlist_empty);
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.shuffle) {
				// The shuffle button sends the next-track action, or moves this playlist's cursor
				// with UpdateMode.MANUAL and redraws the list.
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), 
							null, 
							this,
							audioService.getClass()));				
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
	        		BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) 
        				adapter.notifyDataSetChanged();	
				} else {
					String message = getString(R.string.playlist_empty);
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();					
				}
			} else if (id == R.id.ordering) {
				// Toggles starting from getPlaylistMode, so a mode taken from the playlist or
				// service with nothing stored also toggles.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(
							PlaylistMode.SHUFFLE, 
							getString(R.string.playlist_mode_set_shuffle));
				} else {
					setPlaylistMode(
							PlaylistMode.SEQUENTIAL, 
							getString(R.string.playlist_mode_set_sequential));
				}
			} else if (id == R.id.repeat) {
                // The current repeat mode is the saved one, OFF when none is saved
				RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE)
						.getString(REPEAT_MODE, RepeatMode.OFF.name()));
				// Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with each step stored by
				// setRepeatMode; the stored name must be a RepeatMode constant or valueOf throws.
				switch (mode) {
				case OFF:
					setRepeatMode(
							RepeatMode.ONE_TRACK,
							getString(R.string.loop_track));
					break;
				case ONE_TRACK:
					setRepeatMode(
							RepeatMode.ALL_TRACKS,
							getString(R.string.loop_album));
					break;
				case ALL_TRACKS:
					setRepeatMode(
							RepeatMode.OFF,
							getString(R.string.loop_off));
					break;
				default:
					break;
				}
			}
		}		      
    }

	
	/**
	 * The group id picks the action and the item id gives the row, offset by listOffset into a
	 * playlist index. An item id of -1 and unknown groups go to super; every handled group returns
	 * true, even when its guard skipped the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed = false;
		int index = item.getItemId();
		if (index != -1) {
			int groupId = item.getGroupId();
            // The group selects the action; the item id is the list position
            index = listOffset + index;
			AudioItem audioItem = null;
			switch (groupId) {
			case ID_CONTEXT_MENU_RINGTONE:
				if (showRingtoneItems)
					setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				break;
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (showNotificationItems)
					setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case ID_CONTEXT_MENU_ALARM_SOUND:
				if (showAlarmItems)
					setRingtone(index, RingtoneManager.TYPE_ALARM);
				break;
			// Download-and-play and download act only on local, downloadable items. A bound cache
			// service is called directly; otherwise a DOWNLOAD intent starts it with the matching
			// AUTOPLAY extra.
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                if (playlist != null) {
                    audioItem = playlist.getItem(index);
                    if (audioItem != null && audioItem.isDownloadable()) {
                        boolean streamed = audioItem.getTrackType().isRemote();
                        if (!streamed) {
                            // Download the item and play it when done
                            if (cacheService != null) {
                                cacheService.download(
                                        audioItem.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent(
                                        "com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent(ACTIVITY_TYPE, "Play",
                                    "Radio69188");
                        }
                    }
                }
                break;
            case ID_CONTEXT_MENU_DOWNLOAD:
                if (playlist != null) {
                    audioItem = playlist.getItem(index);
                    if (audioItem != null && audioItem.isDownloadable()) {
                        boolean streamed = audioItem.getTrackType().isRemote();
                        if (!streamed) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                }
                break;
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    if (playlist != null && cacheService != null) {
                        audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_STREAM:
                	playTrack(index);
                	Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69188");
                	break;
                case ID_CONTEXT_MENU_PLAY:
                	playTrack(index);
                	Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69188");
                	break;
                case ID_CONTEXT_MENU_PAUSE:
                    // Pause and stop reach the service only when the row is the current item of
                    // the playlist the service is playing.
                    boolean updatePlaylist = false;
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            updatePlaylist = true;
                        }
                    }
                    if (updatePlaylist) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);

                        Intent intent = new Intent(audioService.getPauseAction(),
                                                   null,
                                                   this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                	break;
                case ID_CONTEXT_MENU_STOP:
                    updatePlaylist = false;
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            updatePlaylist = true;
                        }
                    }
                    if (updatePlaylist) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);

                        Intent intent = new Intent(audioService.getStopAction(),
                                                   null,
                                                   this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                	break;
                // Rewind restarts the service's track when the row is current there. In either
                // case, when the cache service is bound the row's cache priority is set to 0 and
                // the list is redrawn.
                case ID_CONTEXT_MENU_REWIND:
                	if (audioService != null && playlist != null) {
                        updatePlaylist = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            updatePlaylist = true;
                        }
                        if (updatePlaylist) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.rewind();
                            if (cacheService != null) {
                                cacheService.setPriority(playlist.getUri(index), 0);
                            }
                            updatePlaylist = true;
                        } else if (cacheService != null) {
                            cacheService.setPriority(playlist.getUri(index), 0);
                            updatePlaylist = true;
                        }
                        if (updatePlaylist) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                	}
                	break;
                // Delete removes the cached file directly when the cache service is bound, or
                // sends it a DELETE intent otherwise.
                case ID_CONTEXT_MENU_DELETE:
                    if (playlist != null) {
                        audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            if (cacheService != null) {
                                cacheService.deleteCachedFile(audioItem.getUri());
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                case ID_CONTEXT_MENU_SHARE:
                	if (showShareItems) {
                	    Intent shareIntent = null;
						if (playlist != null) {
							audioItem = playlist.getItem(index);
							if (audioItem != null) {
								String title = formatTitle(audioItem);
						        // An item that yields no text shares the app name inside the same
						        // find_this_text format.
						        if (title.length() == 0) {
                                    title = getString(R.string.find_this_text,
                                            ActionBarHelper.getAppName(this, themeId));
						        }
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, title);
							} else {
								String message = getString(R.string.cant_play_this_file);
								Toast.makeText(this, message, Toast.LENGTH_LONG).show();								
							}
						} else {
							String message = getString(R.string.playlist_empty);
							Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;                    
                case ID_CONTEXT_MENU_TRACK_INFO:
                    if (playlist != null) {
                        audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            boolean streamed = audioItem.getTrackType().isRemote();
                            // The item goes into pendingItem before the dialog is shown, because
                            // onPrepareDialog reads it to start the lookup.
                            pendingItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
					
				default: 
					return super.onContextItemSelected(item);
			}
			processed = true;
		} else {
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

    /**
     * Builds the screen and decides where the playlist comes from. Saved state restores the track
     * info fields and flags first, because the playlist branch below reads showingTrackInfo and
     * trackInfoPending.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.radio69188_audio_activity);
        ViewStub headerStub = (ViewStub)findViewById(R.id.header);
        if (headerStub != null) {
            // The header stub is replaced by the status bar layout; a null inflate result hides
            // the stub instead.
            headerStub.setLayoutResource(R.layout.audio_status_bar);
            headerStub.setInflatedId(ViewStub.NO_ID);
            View header = headerStub.inflate();
            if (header == null) {
                headerStub.setVisibility(View.GONE);
            } else {
                TextView statusView = (TextView) header.findViewById(R.id.status);
                if (statusView != null) {
                    // An IllegalArgumentException from the colour parse leaves the status text
                    // colour unchanged.
                    try {
                        statusView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Do nothing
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
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
        	pauseButton.setOnClickListener(this);            
        }
        if (stopButton == null) {
            stopButton = (ImageButton)findViewById(R.id.stop);            
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);            
        }
        Analytics.init(this);
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        albumArtView = (ImageView)findViewById(R.id.album_art);
        if (albumArtView != null) {
            ImageLoader.loadImage(albumArtView, getResources(), R.drawable.album);
        }
        View parent = findViewById(R.id.album_art_frame);
        if (parent != null) {
            parent.setBackgroundColor(0x7F333333);
        }
        boolean trackInfoPending;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // Track info counts as pending when a lookup item was saved or the dialog was open.
            trackInfoPending = pendingItem != null ? true : showingTrackInfo;
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setStatusText(statusText);
            }
            progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }

        refreshPending = false;

        // When the manager holds no playlist, an expandable playlist is loaded through the manager
        // service with the refresh item enabled; otherwise the playlist is built from the raw
        // resources at once and shown.
        if (!Radio69188_PlaylistManager.hasPlaylist(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.raw.radio_playlist_248543_260045_69188_types,
                    R.raw.radio_playlist_248543_260045_69188_items);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Load without an age limit while track info is shown or pending
                long maxAge = (!showingTrackInfo && !trackInfoPending ? MAX_AGE_MILLISECS : 0);
                loadPlaylist(maxAge);
            } else {
                playlist = new PlaylistBuilder(this)
                        .setName("Radio69188/radio_playlist_248543_260045_69188")
                        .setResources(this,
                                R.raw.radio_playlist_248543_260045_69188_items,
                                R.raw.radio_playlist_248543_260045_69188_titles,
                                R.raw.radio_playlist_248543_260045_69188_descriptions,
                                R.raw.radio_playlist_248543_260045_69188_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                refreshList(listView);
            }
        } else {
            // On a fresh start expandability is computed here; after recreation it was restored
            // above. A running expansion gets its spinner back.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.raw.radio_playlist_248543_260045_69188_types,
                        R.raw.radio_playlist_248543_260045_69188_items);
            }
            if (Radio69188_PlaylistManager.isExpanding(this)) {
                showRefreshAction();
            }
        }

        // Don't forget to do this so the volume rocker controls the correct stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this);
        AppSetup.init(this);

        Display display =
                ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Entries use the row position as item id and the action as group id, which
     * onContextItemSelected decodes. Out-of-range rows or a missing playlist get no entries; track
     * info appears only for a real item, and the ringtone entry only on a device with a phone.
     */
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = 
			(AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
        	AudioItem audioItem = playlist.getItem(index);
            if (audioItem != null) {
            	menu.setHeaderTitle(audioItem.getTitle());
                menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.audio_track_info);
            } else {
               	menu.setHeaderTitle(R.string.audio_unknown);
            }
            if (showRingtoneItems && hasPhone()) {
                menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.menu_set_ringtone);
            }
            if (showNotificationItems) {
                menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.menu_set_notification);
            }
            if (showAlarmItems) {
                menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.menu_set_alarm);
            }
            if (showShareItems) {
            	menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.menu_share);
            }
        }
	}

	/**
	 * Each managed dialog is built once and reused by later showDialog calls until removeDialog,
	 * so content that changes per show is set in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
            dialog = AboutDialog.create2(this);
			break;
		case DIALOG_TRACK_INFO:
	        LayoutInflater inflater = LayoutInflater.from(this);
	        // The inflated view is kept in infoView so onPrepareDialog and onSaveInstanceState can
	        // reach its fields and scroll view.
	        infoView = inflater.inflate(R.layout.radio69188_track_info_dialog, null);

		    AlertDialog.Builder builder = new AlertDialog.Builder(this)
		    	.setTitle(R.string.track_info_title)
		    	.setView(infoView)
		    	.setPositiveButton(android.R.string.ok, new DialogOkListenerB(this))
		    	.setOnCancelListener(new DialogCancelListenerB(this));
            dialog = builder.create();
			break;
		case DIALOG_GETTING_TRACK_INFO: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(
						getString(R.string.track_info_getting));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TaskCancelListenerB(this));
            dialog = progressDialog;
			break;
		}
		default:
            dialog = super.onCreateDialog(id);
			break;
		}
        return dialog;
	}
    
	/**
	 * The share provider is set up only when hasShareAction is set; otherwise the share item is
	 * removed. The refresh item is kept only while needRefreshAction is set, and a spinner
	 * requested before the menu existed is shown now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio69188_options_menu, menu);
    	if (hasShareAction) {
        	MenuItem menuItem = menu.findItem(R.id.menu_share);
        	if (menuItem != null) {
            	ShareActionProvider sap = (ShareActionProvider)menuItem.getActionProvider();
        		if (sap != null) {
        			sap.a("share_history.xml");
                	sap.a(createShareIntent());
 	            }
	        }
    	} else {
    		menu.removeItem(R.id.menu_share);
    	}
        ActionBarHelper.inflateMenu(inflater, menu);
    	if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.menu_refresh);
            if (progressWhenReady) {
                showRefreshAction();
            }
    	} else {
            refreshItem = null;
    		menu.removeItem(R.id.menu_refresh);
    	}
    	return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any info lookup, drops the service reference and stops the repeating task; the album
	 * art drawables are cleared before the view reference is dropped.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingItem = null;
		audioService = null;
		if (progressHelper != null) {
			progressHelper.stop();
		}
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
		    albumArtView.setBackgroundDrawable(null);
		    albumArtView = null;
	    }
	}

	/**
	 * Plays the tapped row, using listOffset to turn the position into a playlist index.
	 */
	@Override
	protected void onListItemClick(ListView listView, View view,
			int position, long id) {
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio69188");
        }
		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * Items not marked processed fall through to ActionBarHelper and then to super; the playback
	 * mode items take that path after changing the mode.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		switch (item.getItemId()) {
			case R.id.stop: {
				if (audioService != null) {
        			startService(new Intent(audioService.getStopAction(), 
									null, 
						            this,
									audioService.getClass()));
        		}
				processed = true;
				break;
			}

			case R.id.menu_refresh: { 
				// The scroll position is saved before expanding, so refreshList can restore it
				// when the new playlist arrives.
				saveListPosition();
				expandPlaylist();
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio69188");
                Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
		        processed = true;
				break;
			}

            case R.id.menu_share:
                startActivity(createShareIntent());
                processed = true;
                break;

			case R.id.playback_mode_shuffle: {
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
				break;
			}

			case R.id.playback_mode_sequential: {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				break;
			}

			// Repeat items apply only while a playlist exists.
			case R.id.repeat_off: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
			        processed = true;
				}
				break;
			}

			case R.id.repeat_track: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
			        processed = true;
				}
				break;
			}

			case R.id.repeat_album: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
			        processed = true;
				}
				break;
			}			
						
			case R.id.menu_open_audio_folder: {
				if (playlist != null) {
					AudioService service = audioService;
				}
				String message = getString(R.string.playlist_cung_start);
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				processed = true;
				break;
			}

			default: {
				break;
			}
		}

		if (!processed) {
			processed = ActionBarHelper.handleMenuItem(this, item);
		}
		if (!processed) {
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	/**
	 * Saves the scroll position and player state each time the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        saveListPosition();
		configChanging = false;
	}

	/**
	 * Runs on every show. For the info dialog it fills the fields; for the progress dialog it
	 * starts the lookup whose callback later supplies them.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && infoView != null) {
				TextView textView = (TextView)infoView.findViewById(R.id.track_title);
				if (textView != null) {
					// The title always has a row; an empty title shows the no-data text.
					if (trackTitle != null && trackTitle.length() > 0) {
						textView.setText(trackTitle);
					} else {
						textView.setText(
	    						getString(R.string.track_info_no_data));
					}
				}
				View view = infoView.findViewById(R.id.track_artist_label);
				View hr = infoView.findViewById(R.id.hr_artist);
				textView = (TextView)infoView.findViewById(R.id.track_artist);
				// Each optional field shows its label, rule and value together when non-empty, and
				// hides all three otherwise.
				if (trackArtist != null && trackArtist.length() > 0) {
					if (view != null)
						view.setVisibility(View.VISIBLE);
					if (hr != null)
						hr.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null)
						view.setVisibility(View.GONE);
					if (hr != null)
						hr.setVisibility(View.GONE);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				view = infoView.findViewById(R.id.track_album_label);
				hr = infoView.findViewById(R.id.hr_album);
				textView = (TextView)infoView.findViewById(R.id.track_album);
				if (trackAlbum != null && trackAlbum.length() > 0) {
					if (view != null)
						view.setVisibility(View.VISIBLE);
					if (hr != null)
						hr.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null)
						view.setVisibility(View.GONE);
					if (hr != null)
						hr.setVisibility(View.GONE);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				
				view = infoView.findViewById(R.id.track_year_label);
				hr = infoView.findViewById(R.id.hr_year);
				textView = (TextView)infoView.findViewById(R.id.track_year);
				if (trackYear != null && trackYear.length() > 0) {
					if (view != null)
						view.setVisibility(View.VISIBLE);
					if (hr != null)
						hr.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null)
						view.setVisibility(View.GONE);
					if (hr != null)
						hr.setVisibility(View.GONE);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				
				view = infoView.findViewById(R.id.track_shoutcast_label);
				hr = infoView.findViewById(R.id.hr_shoutcast);
				textView = (TextView)infoView.findViewById(R.id.track_shoutcast);
				if (trackShoutcast != null && trackShoutcast.length() > 0) {
					if (view != null)
						view.setVisibility(View.VISIBLE);
					if (hr != null)
						hr.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view != null)
						view.setVisibility(View.GONE);
					if (hr != null)
						hr.setVisibility(View.GONE);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				view = infoView.findViewById(R.id.track_description_label);
				hr = infoView.findViewById(R.id.hr_description);
				textView = (TextView)infoView.findViewById(R.id.track_description);
				if (trackDescription != null && trackDescription.length() > 0) {
					if (view != null)
						view.setVisibility(View.VISIBLE);
					if (hr != null)
						hr.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scroll = (ScrollView)infoView
                            .findViewById(R.id.track_info_scroll);
						if (scroll != null)	
                            scroll.post(
                                new ScrollToBottomRunnableB(this, scroll));
				    }
				} else {
					if (view != null)
						view.setVisibility(View.GONE);
					if (hr != null)
						hr.setVisibility(View.GONE);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// The lookup depends on the item: a remote item goes to ArtworkTask by URI, a packaged
			// asset to AssetMediaMetadataTask with an opened descriptor, and any other item to
			// RemoteInfoTask by URI.
			AudioItem item = pendingItem;
			if (item != null) {
                boolean streamed = item.getTrackType().isRemote();
				if (streamed) {
					pendingItem = item;
					TrackInfoCallback2 callback =
						new TrackInfoCallback2(this, item);
					ArtworkTask infoTask = new ArtworkTask(callback);
					this.infoTask = infoTask;
	                infoTask.execute(item.getUri());
				} else {
					pendingItem = item;
                    MetadataCallback callback =
                        new MetadataCallback(this, item);
                    if (item.isAsset()) {
                        AssetMediaMetadataTask infoTask = new AssetMediaMetadataTask(callback);
                        this.infoTask = infoTask;
                        try {
                            String original = item.getUri();
                            // The asset path is the playlist folder joined to the URI: folder
                            // "music" and URI "a.mp3" give "music/a.mp3", and an empty or missing
                            // folder leaves "a.mp3".
                            String parent = (playlist != null) ? playlist.getFolder() : null;
                            String fileName = (parent == null || "".equals(parent) ? original
                                    : parent + "/" + original);
                            infoTask.execute(getAssets().openFd(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.infoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new ErrorTrackInfoRunnable(this, item));
                            }
                        }
                    } else {
                        RemoteInfoTask infoTask = new RemoteInfoTask(callback);
                        this.infoTask = infoTask;
                        infoTask.execute(item.getUri());
                    }
				}
			} else {
				// With no pending item, a dismiss runnable is posted and the failure is tracked.
				if (handler != null)
					handler.post(new DismissDialogToastRunnable(this));
                Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == DIALOG_ABOUT) {
            AboutDialog.updateAdsVisibility(dialog);
        }
	}

    /**
     * With an active service, the text is its now-playing text inside find_this_text, skipping the
     * loading placeholder, followed by the URI for a remote item. Without one, formatTitle is
     * applied to this playlist's current item. An empty result falls back to the app name.
     */
    private Intent createShareIntent() {
        Intent intent = null;
        String title = "";
        if (audioService != null && audioService.isActive()) {
            String info = audioService.getNowPlayingText();
            if (info != null && info.length() > 0
                    && !info.equals(getString(R.string.loading_remote_now_playing))) {
                title = getString(R.string.find_this_text, info);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (title.length() > 0) {
                    title = title + " ";
                }
                title += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            title = formatTitle(playlist.getCurrentItem());
        }
        if (title.length() == 0) {
            title = getString(R.string.find_this_text,
                    ActionBarHelper.getAppName(this, themeId));
        }
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        return intent;
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only an expandable playlist is refreshed: an EXPANDED status runs the expansion again, and a
	 * SAVED status reloads the saved copy within the one-day limit.
	 */
	@Override
	protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Radio69188_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(MAX_AGE_MILLISECS);
            }
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		listState = outState.getParcelable(LIST_STATE);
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
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Every key written here is read back in onCreate, except the list state, which comes back
	 * through onRestoreInstanceState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		if (pendingItem != null)
            outState.putParcelable("GettingTrackInfo", pendingItem);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll offset is stored only while the dialog is showing; onCreate
        // otherwise defaults it to 0.
        if (showingTrackInfo && infoView != null) {
            View scroll = infoView.findViewById(R.id.track_info_scroll);
            if (scroll != null) {
                infoScrollY = scroll.getScrollY();
                outState.putInt("TrackInfoScrollY", infoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
	}
	
	/**
	 * Binds the audio service unless it is bound or binding, and the cache service unless it is
	 * bound, then registers the three receivers. Each receiver is created only while its field is
	 * null, and onStop nulls the field after unregistering, so each start registers each receiver
	 * once.
	 */
	@Override
	protected void onStart() {
		super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
        // The playback source preference is read again on each start.
        mediaType = PodcastPreferences.getPlaybackSource(this);
        Intent intent = null;
		if (!serviceBound && !bindPending) {
			bindPending = true;
			intent = new Intent(
					"com.mivorio.dev260045.app248543.audio.action.START",
					null, 
					this,
					AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 
					mPlayerType);
			bindService(intent, audioConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			cacheBindPending = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (audioReceiver == null) {
            IntentFilter filter =
                new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio69188$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);				
			}
		}

        if (ringtoneReceiver == null) {
            IntentFilter filter =
                    new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio69188$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio69188$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Brings the counter and buttons up to date when a service is already held.
        updatePlayback();
        Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Acts only while the service plays this screen's playlist. The status line is refreshed only
	 * when statusView is null. The counter shows the service position, or 0:00 when the position
	 * is -1 or the service is inactive, and a playing service also schedules positionUpdater one
	 * second later.
	 */
	final void updatePlayback() {
        if (audioService != null && isPlayingPlaylist()) {
        	if (audioService.isActive()) {
        		if (statusView == null) {
        			setStatusText(audioService.getNowPlayingText());
        		}
                int duration = audioService.getPosition();
        		if (duration != -1) {
        			setCounterText(TimeFormatter.format(duration));
        		} else {
        			setCounterText(INITIAL_COUNTER_STRING);
        		}

                if (audioService.isPlaying() && counterView != null) {
                    counterView.postDelayed(positionUpdater, 1000);
                }
        	} else {
        		setCounterText(INITIAL_COUNTER_STRING);
        	}					
        	updateButtons(audioService.isPlaying());
		}
    }

    /**
     * Undoes onStart: an expandable playlist not yet saved is saved, the services are unbound and
     * the receivers unregistered. View references are dropped so they are looked up again, the
     * position updater is cancelled and the spinner is hidden.
     */
    @Override
	protected void onStop() {
		super.onStop();
        if (playlistExpandable && !Radio69188_PlaylistManager.isSaved(this)) {
                savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
		if (serviceBound || bindPending) {
			unbindService(audioConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (cacheServiceBound || cacheBindPending) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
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
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        statusView = null;
		seekBar = null;
		if (counterView != null) {
			counterView.removeCallbacks(positionUpdater);
		}
        hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
	}

    /**
     * Saves retrieved playlist.
     */
     final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.action.SAVE", null, this, Radio69188_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio69188_playlist.json");
        // The playlist reaches the manager through its static slot, so it must be set before the
        // SAVE request starts.
        Radio69188_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    /**
     * Also drops any deferred spinner request, so a later menu build does not show it.
     */
    final void hideRefreshAction() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressWhenReady = false;
    }

    /**
     * Shows the spinner now, or defers it in progressWhenReady until onCreateOptionsMenu finds the
     * refresh item.
     */
    private void showRefreshAction() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.indeterminate_progress_action);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    /**
     * Kept for its callers; the playback state reaches the screen through updatePlayback.
     */
    static void syncPlaybackUi() {
    }

    /**
     * The repeat mode the service is given; this station starts its playlists with repeat off.
     */
    static RepeatMode getPlaybackMode() {
        return RepeatMode.OFF;
    }

    /**
     * A paused player on this playlist blinks its counter, as the Paused broadcast does.
     */
    static void restorePausedState(Radio69188 radio) {
        if (radio.progressHelper != null) {
            radio.progressHelper.start();
        }
    }

    /**
     * The pending reload has run.
     */
    static void clearReloadFlag(Radio69188 radio) {
        radio.refreshPending = false;
    }

    /**
     * Drops the cache service reference; isCached then returns false, and the context actions fall
     * back to intents for the cache service.
     */
    static void resetCacheState(Radio69188 radio) {
        radio.cacheService = null;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void clearInfoTask(Radio69188 radio) {
        radio.infoTask = null;
        radio.pendingItem = null;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void updateInfoDialog(Radio69188 radio) {
        // The next showDialog goes through onCreateDialog again and inflates a new infoView.
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void prepareTrackInfo(Radio69188 radio) {
        radio.infoScrollY = 0;
    }

    /**
     * The service's current track keeps its cached copy.
     */
    static boolean isKeepCached(Radio69188 radio, String key) {
        AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
        // False when no service is held or it has no current item; otherwise the key is compared
        // with the current item's URI.
        return current != null && current.getUri().equals(key);
    }
}
