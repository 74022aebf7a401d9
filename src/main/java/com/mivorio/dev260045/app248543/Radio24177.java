/*
 * A list screen that plays a radio playlist through a bound playback service and manages cached
 * copies through a bound cache service. The playlist is either built straight from resource arrays
 * or loaded, expanded and saved by Radio24177_PlaylistManager. That service's broadcasts, like the
 * playback service's, come back through receivers that write the package-private fields here
 * (playlist, audioService, seekBar, positionView, statusText). onStart binds both services and
 * registers three receivers, and onStop undoes all of it, so updates arrive only while started.
 * Playback commands go out as service intents built from the service's action names, and track
 * info flows from the context menu through two managed dialogs.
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

@SuppressWarnings("deprecation")
public class Radio24177 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Preference file shared by setPlaylistMode, setRepeatMode and getPlaylistMode. The two keys
     * below hold enum constant names, which are read back with valueOf.
     */
    public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
    public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
    public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    public static final String REPEAT_MODE = "REPEAT_MODE";

    /**
     * Managed dialog ids for showDialog. onCreateDialog builds the about, track info and progress
     * dialogs; other ids go to the superclass.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_LOADING = 1;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    
    /**
     * Context menu group ids. The item id of each entry is the row position, so
     * onContextItemSelected switches on the group to choose the action and adds listOffset to the
     * item id to find the track.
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
    private static final String TAG = "AudioActivity";

    private static final String PLAYLIST = "PLAYLIST";
    private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
    private static final String LIST_STATE = "listState";

    private static boolean layoutVariant = true;
    
    /**
     * Refreshed from PodcastPreferences in every onStart.
     */
    private PlaybackSource streamMode = PlaybackSource.STREAM;
    private Toast toast = null;
    /**
     * Cleared in onStop; while false, playTrack binds the playback service itself.
     */
    boolean serviceBound = false;
    /**
     * Set as soon as bindService is called, before any connection is reported, so onStart does not
     * bind twice and onStop still unbinds a bind that is in progress.
     */
    private boolean bindRequested = false;
    private boolean cacheBindRequested = false;
    /**
     * Each flag both adds the matching context menu entry and lets its action run when selected.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = false;
    boolean autoStartPending = false;
	/**
	 * -1 marks the theme as not yet looked up; onCreate resolves it, and onStart and the share
	 * text reuse it.
	 */
	int themeId = -1;
	private static final String ACTIVITY_TYPE = "Radio";

	/** The number of milliseconds in 24 hours. */
    static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
    /**
     * Added to each adapter position to get a playlist index. It is private and never assigned, so
     * it stays 0 and rows map straight to playlist indexes.
     */
    private int listOffset;
    /**
     * The screen's playlist. The playlist receiver replaces it, playTrack and the sync hand this
     * same object to the service, and isCurrentPlaylist compares it with the service's.
     */
    Playlist playlist;
    /**
     * Last text passed to setTitleText, kept even when the title view is missing. It is saved in
     * the instance bundle and compared with the "none" string by the receiver.
     */
    String statusText;
    /**
     * List scroll state saved with the instance. onRestoreInstanceState sets it, and onResume
     * applies it once and then clears it.
     */
    private Parcelable listState;
    boolean pendingBind;
    /**
     * Set when a non-configuration instance is handed over and reset on every onPause.
     */
    private boolean retainingInstance;
    
    /**
     * Playback service reference, read by the receivers and most methods after a null test;
     * onDestroy sets it to null.
     */
    AudioService audioService;
    private Radio24177$AudioServiceReceiver audioServiceReceiver;
    private Radio24177$SetRingtoneReceiver ringtoneReceiver;
    
    /**
     * Cache service reference. While it is null, download and delete requests fall back to intents
     * started on AudioCacheService.
     */
    AudioCacheService audioCacheService;
    private Radio24177$PlaylistManagerReceiver playlistReceiver;
    /**
     * True when the resource arrays describe a playlist that must be expanded. It chooses between
     * the manager path and a direct build, and it is saved across recreation.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next updateList call with both a service and a playlist present may start
     * track 0 and then clears the flag.
     */
    boolean playbackSyncPending;
    
    /**
     * Track info dialog state: the flag says the dialog is open, and the strings and scroll offset
     * fill it. All of them are saved in onSaveInstanceState and restored in onCreate.
     */
    boolean showingTrackInfo;
    private View trackInfoView;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoDescription;
    String trackInfoShoutcast;
    int trackInfoScrollY;
    Cancellable loadTask;
    /**
     * Running metadata or artwork lookup; onDestroy cancels it, and access$4200 clears it together
     * with pendingTrackInfoItem.
     */
    Cancellable trackInfoTask;
    /**
     * Item whose info is being fetched. It is parcelled as "GettingTrackInfo" so a recreated
     * activity knows a lookup was under way.
     */
    AudioItem pendingTrackInfoItem;
    private static final String INITIAL_COUNTER_STRING = "0:00";
    /**
     * Looked up lazily through findViewById. The receivers also write these directly, and onStop
     * clears seekBar so it is found again.
     */
    TextView positionView;
    SeekBar seekBar;
    private ImageButton playButton, pauseButton, stopButton;
    private TextView titleView;
    private ImageView seekIcon;
	/**
	 * Refresh item of the options menu. It is null before the menu exists and when the refresh
	 * entry was removed, and the spinner is set on it as an action view.
	 */
	private MenuItem refreshMenuItem;
	private boolean needRefreshAction;
    /**
     * Handler bound to the thread that constructs the activity; onPrepareDialog posts its error
     * runnables here instead of running them inline.
     */
    private final Handler handler = new Handler();
    
    /**
     * -1 until onCreate reads the display rotation.
     */
    private int screenRotation = -1;
    
    private ServiceConnection playbackConnection = new AudioServiceConnection24177(this);

    private ServiceConnection audioCacheConnection = new AudioCacheConnection24177(this);
    boolean audioCacheBound;

    /**
     * Music stream. It is sent to the service as the PLAYER_TYPE extra and passed to
     * setVolumeControlStream, so the volume keys change music volume while this screen is shown.
     */
    private static final int mPlayerType = AudioManager.STREAM_MUSIC;

    /**
     * Repeating tick started while paused; the other playback states and onDestroy stop it.
     */
    RepeatingTask progressController = new RepeatingTask(new ProgressTickTask24177(this));
    /**
     * Whether the blinking position text is shown next; ProgressTickTask24177 flips it while paused.
     */
    boolean positionVisible;
    /**
     * Posted on positionView one second after updateNowPlaying sees the service playing; onStop
     * removes any pending post.
     */
    Runnable positionUpdater = new PositionUpdateTask24177(this);
    
    /**
     * Cancelled and cleared in onStop.
     */
    private RefreshAudioCacheTask24177 infoLoadTask;
	private static ThemeHelper themeHelper = new ThemeHelper();
    /**
     * Records a spinner request made before the options menu existed. onCreateOptionsMenu replays
     * it, and it survives recreation through the instance bundle.
     */
    private boolean startProgressWhenReady;

    /**
     * Builds the share line for one item. It takes the title followed by whichever of artist,
     * album and year are non-empty, in parentheses, and appends the URI for remote items; with no
     * title the URI alone is used. For title "Song", artist "Band", no album, year "1999" and a
     * local item this gives "Song (Band, 1999)" before formatting with share_text. A null item
     * formats an empty string.
     */
    private String buildTrackTitle(AudioItem item) {
        String title;
        if (item != null) {
    		title = item.getTitle();
    		if (title != null && title.length() > 0) {
        		String artist = item.getArtist();
        		String album = item.getAlbum();
        		String yearString = item.getYear();
        		boolean haveArtist = (artist != null && artist.length() > 0);
        		boolean haveAlbum = (album != null && album.length() > 0);
        		boolean haveYear = (yearString != null && yearString.length() > 0);
                if (haveArtist || haveAlbum || haveYear) {
					title += " (";
                    if (haveArtist) {
                    	title += artist;
						if (haveAlbum) {
							title += ", " + album;
						}
						if (haveYear) {
							title += ", " + yearString;
						}
						
                    } else if (haveAlbum) {
                    	title += album;
						if (haveYear) {
							title += ", " + yearString;
						}
						
                    } else if (haveYear) {
                    	title += yearString;
                    }
                	title += ")";                    
    			}
                if (item.isRemote()) {
                	if (title.length() > 0) {
                		title += " ";
                	}
                	title += item.getUri();
                }
    		} else {
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                	title = item.getUri();
                } else {
                	title = "";
                }
            }
	    } else {
	    	title = "";
	    }
		return getString(R.string.share_text, title);
    }

    /**
     * Handles the three set-as entries for one playlist index. External storage must be mounted
     * and the index valid. A cached item only gets the confirmation toast here. An uncached one is
     * sent to SetRingtoneService with the item, the playlist folder and the type, unless it is the
     * ringtone type and isPhoneAbsent returns false, which shows a toast instead. ringtoneTypeName
     * throws for a type other than alarm, notification or ringtone.
     */
    private void setRingtone(int position, int type) {
    	String sdCardState = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            if (playlist != null) {
                AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
                if (item != null) {
                    if (item.getCacheInfo().isCached()) {
                    	Toast.makeText(this, this.getString(R.string.media_set, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else {
                    	if (!isPhoneAbsent() && type == RingtoneManager.TYPE_RINGTONE) {
                			Toast.makeText(this, R.string.media_set_no_stream_phone, Toast.LENGTH_LONG).show();
                		} else {
	                		Intent intent = new Intent(this, SetRingtoneService.class);
	                		intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
	                		intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
	                		intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type);
	                		startService(intent);
                		}
                    }
                } else {
                	Toast.makeText(this, R.string.media_set_error, Toast.LENGTH_LONG).show();
                }
            } else {
            	Toast.makeText(this, R.string.no_queue, Toast.LENGTH_LONG).show();
            }
    	} else {
    		Toast.makeText(this, this.getString(R.string.media_set_no_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
    	}
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist with maxAge milliseconds as its
     * age limit; the manager's answer arrives as a broadcast for PlaylistManagerReceiver.
     */
    private void loadPlaylist(long maxAge) {
        Intent loadIntent = new Intent("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.action.LOAD", null, this, Radio24177_PlaylistManager.class);
        loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24177_playlist.json");
        loadIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadIntent);
	}

    /**
     * Shows the current playlist. The first call creates the adapter, and later calls swap the
     * playlist into it. The row and pixel offset stored by saveListPosition are then reapplied,
     * defaulting to the top. Nothing happens when currentList is null.
     */
    void updateList(ListView currentList) {
        if (currentList != null) {
            if (getListAdapter() == null) {
            	setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_item2));
            } else {
            	PlaylistAdapter pad = (PlaylistAdapter)getListAdapter();
                if (pad != null) {
                	pad.setPlaylist(playlist);
            	}
            }
            // Try to restore the list position (especially after configuration change)
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
            	int listIndex = preferences.getInt("listIndex", 0);
            	int listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // A pending sync starts track 0 when the service is idle, or when it is active on
            // another playlist. In every other case the flag is just cleared, so one request acts
            // at most once.
            if (playbackSyncPending && playlist != null && audioService != null) {
                boolean isSamePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                boolean playFirst = audioService.isIdle() ||
                        (audioService.isActive() && !isSamePlaylist);
                if (playFirst) {
                    playTrack(0);
                }
                playbackSyncPending = false;
            }
        }
    }

    /**
     * Applies the mode to this screen's playlist and to the service's, which can be different
     * objects, then stores it so getPlaylistMode and later playlist builds pick it up. Menu items
     * pass null and get no toast; the shuffle button passes text.
     */
    private void setPlaylistMode(PlaylistMode newMode, String messageText) {
        if (playlist != null) {
            playlist.setPlaylistMode(newMode);
        }
        Playlist preparedPlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (preparedPlaylist != null) {
            preparedPlaylist.setPlaylistMode(newMode);
        }
        // Make the newly set mode persistent.
        SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, newMode.name());
                editor.commit();
            }
        }		
        if (messageText != null && messageText.length() > 0) {
            showToast(messageText);
        }
    }

    /**
     * Same pattern as setPlaylistMode, except that the service is told through setRepeatMode
     * rather than through its playlist. The stored name drives the repeat button's OFF, ONE_TRACK,
     * ALL_TRACKS cycle.
     */
    private void setRepeatMode(RepeatMode newMode, String messageText) {
        if (audioService != null) {
            audioService.setRepeatMode(newMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(newMode);
        }
        // Make the newly set mode persistent.
        SharedPreferences preferences = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, newMode.name());
                editor.commit();
            }
        }		
        if (messageText != null && messageText.length() > 0) {
            showToast(messageText);
        }
    }

    /**
     * Reuses one Toast and only changes its text, instead of creating one per message.
     */
    private void showToast(String messageText) {
        if (messageText != null && messageText.length() > 0) {
	        if (toast == null) {
	            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	        }
	        if (toast != null) {
	            toast.setText(messageText);
	            toast.show();
	        }
	    }
	}

    /**
     * Pause shows only while playing on this screen's playlist, and play shows in every other
     * case. Buttons are looked up lazily and skipped when the layout lacks them.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        boolean useContextButtons = isPlaying && isCurrentPlaylist();
        if (playButton == null) {
        	playButton = (ImageButton)findViewById(R.id.play_button);
        }
        if (playButton != null) {
            if (useContextButtons) {
            	playButton.setVisibility(View.GONE);
            } else {
            	playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
        	pauseButton = (ImageButton)findViewById(R.id.pause_button);
    	}
        if (pauseButton != null) {
            if (useContextButtons) {
            	pauseButton.setVisibility(View.VISIBLE);
            } else {
            	pauseButton.setVisibility(View.GONE);
            }
    	}
	}

    /**
     * True when the cache service is bound and a file exists at the local path it maps the URL to;
     * null or empty URLs give false.
     */
    boolean isCached(String url) {
        return audioCacheService != null && url != null && url.length() > 0
                && new File(audioCacheService.getLocalPath(url)).exists();
    }

    /**
     * Starts playback of one playlist index. The index is marked current on the playlist, the
     * playlist is handed to the service with autoplay off, and a play intent carries the index.
     * The row's item comes from the adapter, so the adapter must already be set.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem)getListAdapter().getItem(position);
	    if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
	        startService(intent);
	        // Clearing titleView makes the next updateNowPlaying write the now-playing text,
	        // because that method sets the title only while the view has not been looked up.
	        titleView = null;
            // When not yet bound, the same play intent is used to bind; otherwise the screen is
            // refreshed at once.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateNowPlaying();
            }
	    }
	}

    /**
     * Hands the given playlist to the audio service, keeping the track that the service is on selected.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist preparedPlaylist = audioService.getPlaylist();
            // With no playlist in the service, the new one is handed over directly, without index
            // mapping or state copying.
            if (preparedPlaylist != null) {
                Playlist.prepare();
                // The identity test uses the playlist field. The receivers assign the new playlist
                // to it before calling, so an identical service playlist skips the index mapping.
                if (!preparedPlaylist.isIdentical(playlist)) {
                    // A service playing a different playlist keeps it: the method returns without
                    // calling setPlaylist.
                    if (!preparedPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int currentIndex = preparedPlaylist.getCurrentIndex();
                    // When the service's index still points at its current item, that index is
                    // reused as is. Otherwise the current item is searched for in the new
                    // playlist, first as an item and then by URI. Example: the service plays X,
                    // its list now holds Y at its index, and X sits at 5 in the new list, so 5 is
                    // selected. With no match, -1 fails isValidIndex and the new playlist keeps
                    // its own index.
                    if (currentIndex == -1 ||
                            !AudioItem.isSame(preparedPlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentIndex = newPlaylist.indexOf(currentItem);
                            if (currentIndex == -1) {
                                currentIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(currentIndex)) {
                        newPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Writes the position counter, looking the view up on first use; it does nothing while the
     * layout lacks the view.
     */
    void setPositionText(String text) {
    	if (positionView == null) {
    		positionView = (TextView)findViewById(R.id.text_position);
        }
        if (positionView != null) {
        	positionView.setText(text);
        }
    }

    /**
     * Maps a RingtoneManager type to its display name; any other value throws
     * IllegalArgumentException.
     */
    private String ringtoneTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.media_type_alarm);
                
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.media_type_notification);
                
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.media_type_ringtone);
        }
        throw new IllegalArgumentException("Invalid type: " + type);
	}

    /**
     * statusText is stored before the view lookup, so the text survives in the instance bundle
     * even when the title view is absent.
     */
    void setTitleText(String text) {
    	statusText = text;
    	if (titleView == null) {
    		titleView = (TextView)findViewById(R.id.text_line1);
        }
        if (titleView != null) {
        	titleView.setText(text);
        }
    }

    /**
     * Starts a rebuild of the playlist from resources. A named playlist with the saved shuffle
     * mode and repeat OFF goes to the manager's static holder. The intent carries the resource
     * array ids, the JSON file name and save-after-expanding. The refresh spinner stays on until
     * an expansion broadcast or onStop hides it. If the builder returns null, the old list is
     * redrawn after a toast.
     */
    final void expandPlaylist() {
        Intent expandIntent = new Intent("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio24177_PlaylistManager.class);
        Playlist loadedPlaylist = new PlaylistBuilder(this).setName("Radio24177/radio_playlist_248543_260045_24177")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName()).build();
        if (loadedPlaylist != null) {
            Radio24177_PlaylistManager.setPlaylist(loadedPlaylist);
            expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.base_files);
            expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.base_titles);
            expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.base_descriptions);
            expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.base_track_types);
            expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24177_playlist.json");
            expandIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            showRefreshAction();
        } else {
            Toast.makeText(this, R.string.no_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
	}

    /**
     * The stored preference wins. Without one, the mode comes from this screen's playlist, then
     * the service, and finally SEQUENTIAL. A stored name that is not a PlaylistMode constant makes
     * valueOf throw.
     */
    final PlaylistMode getPlaylistMode() {
        String modeName = getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE).getString(PLAYLIST_MODE, null);
        PlaylistMode mode = (modeName != null) ? PlaylistMode.valueOf(modeName) : null;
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
	 * Stores the first visible row and the pixel top of its view in the activity's own preferences
	 * for updateList, plus the player state name and current index when a playlist exists.
	 * Example: row 7 first visible and scrolled 12 px past its top gives listIndex 7 and listTop
	 * -12; a list with no child views gives listTop 0.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int listTop = view == null ? 0 : view.getTop();
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
		    	editor.putInt("listIndex", listIndex);
		    	editor.putInt("listTop", listTop);
	            if (playlist != null) {
	                editor.putString("playerState", playlist.getPlayerState().name());
	            	editor.putInt("currentTrack", playlist.getCurrentIndex());
	            }
		    	editor.commit();
			}
		}			
	}

    /**
     * True only when the service exists, this screen has a playlist, and isSamePlaylist matches it
     * with the service's. The previous, skip and button logic act on the service only in that
     * case.
     */
    final boolean isCurrentPlaylist() {
    	boolean result = false;
        if (audioService != null) {
            if (playlist != null) {
                result = playlist.isSamePlaylist(audioService.getPlaylist());
            }
        }
        return result;
	}

	/**
     * Returns true unless the device reports that it has no telephony; without telephony ringtones cannot be used.
     */
    private boolean isPhoneAbsent() {
    	TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	return mgr == null || mgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

    /**
     * Picks the share text in order. First comes the service's now-playing text, dropped if empty
     * or the "none" string, with the URI of a remote current item added. Otherwise it uses this
     * playlist's current item through buildTrackTitle, and finally the app name in share_text. For
     * example, a service with no text playing a local item yields "", so the app-name fallback is
     * used.
     */
    private Intent buildShareIntent() {
        String title = "";
        if (audioService != null && audioService.hasTrack()) {
            title = audioService.getNowPlayingText();
    		if (title == null || title.length() == 0 || title.equals(getString(R.string.none))) {
    			title = "";
    		} else {
    			title = getString(R.string.share_text, title);
    		}
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
            	if (title.length() > 0) {
            		title += " ";
            	}
            	title += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            title = buildTrackTitle(playlist.getCurrentItem());
        }
        if (title.length() == 0) {
        	title = getString(R.string.share_text, ActionBarHelper.getAppName(this, themeId));
        }
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title);
		return intent;
	}
    
    /**
     * Shows the spinner on the refresh item or, before the menu exists, records the request so
     * onCreateOptionsMenu can show it.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.action_refresh);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
	}
    
    /**
     * Removes the spinner if the item exists, and drops any deferred request either way.
     */
    final void hideRefreshAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Refreshes title, counter and buttons from the service, but only for this screen's playlist.
     * The title is written only while titleView is still null, and position -1 shows 0:00. A
     * playing service also schedules the one-second position updater. With no track the counter
     * resets, and the buttons follow isPlaying.
     */
    final void updateNowPlaying() {
        if (audioService != null && isCurrentPlaylist()) {
            if (audioService.hasTrack()) {
                if (titleView == null) {
                    setTitleText(audioService.getNowPlayingText());
                }
                int position = audioService.getPosition();
                if (position != -1) {
                    setPositionText(TimeFormatter.format(position));
                } else {
                    setPositionText(INITIAL_COUNTER_STRING);
                }
                if (audioService.isPlaying() && positionView != null) {
                    positionView.postDelayed(positionUpdater, 1000L);
                }
            } else {
                setPositionText(INITIAL_COUNTER_STRING);
            }
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onBackPressed() {
        // ActivityLifecycleHelper is told before the default back handling runs.
        ActivityLifecycleHelper.onBackPressed(this);
    	super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
	    if (v != null) {
	        int id = v.getId();
	        switch (id) {
	            case R.id.play_button:
			        if (audioService != null) {
	                    audioService.setPlaylist(playlist);
	                    audioService.refresh();
                        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	                    intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
	                    intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
				        startService(intent);
    		            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24177");
			        }
	                break;

	            case R.id.pause_button:
			        if (audioService != null) {
			            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			        }
	                break;

	            case R.id.stop_button:
			        if (audioService != null) {
			            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			        }
	                break;

	            // Previous and skip go to the service when it plays this playlist. Otherwise the
	            // selection moves only within this screen's playlist and the rows are redrawn.
	            case R.id.prev_button:
	                if (isCurrentPlaylist()) {
	                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
	                } else if (playlist != null) {
	                    playlist.previous();
	                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
	                    if (adapter != null) {
	                        adapter.notifyDataSetChanged();
	                    }
	                } else {
	                    Toast.makeText(this, R.string.no_queue, Toast.LENGTH_LONG).show();
	                }
	                break;

	            case R.id.skip_button:
	                if (isCurrentPlaylist()) {
			            startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
	                } else if (playlist != null) {
	                    playlist.next(UpdateMode.MANUAL);
	                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
	                    if (adapter != null) {
	                        adapter.notifyDataSetChanged();
	                    }
	                } else {
	                    Toast.makeText(this, R.string.no_queue, Toast.LENGTH_LONG).show();
	                }
	                break;

	            // Shuffle flips between SEQUENTIAL and SHUFFLE based on what getPlaylistMode
	            // reports; any mode other than SEQUENTIAL goes to SEQUENTIAL.
	            case R.id.shuffle_mode_button:
	                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
	                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.shuffle_on_call));
	                } else {
	                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.shuffle_off_call));
	                }
	        		break;

	            // Repeat steps OFF to ONE_TRACK to ALL_TRACKS and back, starting from the stored
	            // name, which defaults to OFF.
	            case R.id.repeat_mode_button:
	                RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, Context.MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
	                switch (repeatMode) {
		                case OFF:
		                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_on));
		                    break;
		                    
		                case ONE_TRACK:
		                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_on));
		                    break;
		                    
		                case ALL_TRACKS:
		                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_off));
		                    break;
	                }
                    break;

            }
        }
	}
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	boolean result = true;
        int itemId = item.getItemId();
    	if (itemId != -1) {
			switch (item.getGroupId()) {
				case ID_CONTEXT_MENU_ALARM_SOUND:
					if (alarmEnabled) {
						setRingtone(listOffset + itemId, RingtoneManager.TYPE_ALARM);
					}
					break;
					
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
					if (notificationEnabled) {
						setRingtone(listOffset + itemId, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
					
				case ID_CONTEXT_MENU_RINGTONE:
					if (ringtoneEnabled) {
						setRingtone(listOffset + itemId, RingtoneManager.TYPE_RINGTONE);
					}
					break;
					
				case ID_CONTEXT_MENU_SHARE:
					// Sharing a row uses buildTrackTitle, falling back to the app name when that
					// yields an empty string.
					if (shareEnabled) {
						Intent intent2 = null;
            			if (playlist != null) {
		                    AudioItem trackItem = playlist.getItem(listOffset + itemId);
	                    	if (trackItem != null) {
	                        	String title = buildTrackTitle(trackItem);
	                    		if (title.length() == 0) {
	                        		title = getString(R.string.share_text, ActionBarHelper.getAppName(this, themeId));
	                    		}
	                    		intent2 = new Intent(Intent.ACTION_SEND);
	                    		intent2.setType("text/plain");
	                    		intent2.putExtra(Intent.EXTRA_TEXT, title);
	                    	} else {
	                            Toast.makeText(this, R.string.media_set_error, Toast.LENGTH_LONG).show();
	                    	}
	                    } else {
	                    	Toast.makeText(this, R.string.no_queue, Toast.LENGTH_LONG).show();
	                	}
	                	if (intent2 != null) {
	                		startActivity(intent2);
	                	}
                	}
                	break;
                	
                case ID_CONTEXT_MENU_STREAM:
                    playTrack(listOffset + itemId);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24177");
                    break;

                case ID_CONTEXT_MENU_PLAY:
                    playTrack(listOffset + itemId);
                    Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24177");
                    break;

                // Pause and stop act only when the row is the current track of the playlist the
                // service holds; any other row is ignored.
                case ID_CONTEXT_MENU_PAUSE:
                    if (audioService != null && playlist != null) {
	                    boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(listOffset + itemId);
	                    if (isCurrentTrack) {
	                    	audioService.refresh();
	                    	audioService.setAutoPlay(false);
	                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
	                    }
	                }
                    break;

                case ID_CONTEXT_MENU_STOP:
                    if (audioService != null && playlist != null) {
	                    boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(listOffset + itemId);
	                    if (isCurrentTrack) {
	                    	audioService.refresh();
	                    	audioService.setAutoPlay(false);
	                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	                    }
	                }
                    break;

                // On the current track, the service rewinds and the cache priority of its URI is
                // reset to 0. On another row only the priority is reset, and only with the cache
                // service bound. The list redraws when anything changed.
                case ID_CONTEXT_MENU_REWIND:
                    if (audioService != null && playlist != null) {
	                    boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(listOffset + itemId);
	                    boolean changed = false;
	                    if (isCurrentTrack) {
	                    	audioService.refresh();
	                    	audioService.setAutoPlay(false);
	                    	audioService.rewind();
				            if (audioCacheService != null) {
					            audioCacheService.setPriority(playlist.getUri(listOffset + itemId), 0);
				            }
	                    	changed = true;
	                    } else {
				            if (audioCacheService != null) {
					            audioCacheService.setPriority(playlist.getUri(listOffset + itemId), 0);
	                        	changed = true;
				            }
	                    }
	                    if (changed) {
		                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
		                    if (adapter != null) {
		                        adapter.notifyDataSetChanged();
		                    }
	                    }

	                    }
                    break;

                // Only the item is remembered here. Opening the progress dialog runs
                // onPrepareDialog, which starts the lookup.
                case ID_CONTEXT_MENU_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(listOffset + itemId);
                        if (trackItem != null) {
                        	trackItem.getCacheInfo().isCached();
    	                    pendingTrackInfoItem = trackItem;
	                    	showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                	break;

                // Download-and-play and plain download differ only in the last download argument
                // and the AUTOPLAY extra. Cached or non-downloadable items are skipped, and
                // without a bound cache service the request goes as an intent to
                // AudioCacheService.
                case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(listOffset + itemId);
                        if (trackItem != null && trackItem.isDownloadable()) {
                    		if (!trackItem.getCacheInfo().isCached()) {
		                        if (audioCacheService != null) {
		                        	audioCacheService.download(trackItem.getUri(), false, true);
		                        } else {
			                        Intent intent2 = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
			     		            intent2.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", trackItem.getUri());
			     		            intent2.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
			                        startService(intent2);
		                        }
			     	            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24177");
		                    }
                        }
                    }
                	break;

                case ID_CONTEXT_MENU_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(listOffset + itemId);
                        if (trackItem != null && trackItem.isDownloadable()) {
                    		if (!trackItem.getCacheInfo().isCached()) {
		                        if (audioCacheService != null) {
		                        	audioCacheService.download(trackItem.getUri(), false, false);
		                        } else {
			                        Intent intent2 = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
			     		            intent2.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", trackItem.getUri());
			     		            intent2.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
			                        startService(intent2);
		                        }
		                    }
                        }
                    }
                	break;

                // Cancelling needs the bound cache service; there is no intent fallback.
                case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem trackItem = playlist.getItem(listOffset + itemId);
                        if (trackItem != null) {
	                        audioCacheService.cancelDownload(trackItem.getUri());
	                    }
                    }
                	break;

                // Deleting the cached copy uses the bound cache service when present, and
                // otherwise an intent to AudioCacheService.
                case ID_CONTEXT_MENU_DELETE:
		            if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(listOffset + itemId);
                        if (trackItem != null) {
                        	if (audioCacheService != null) {
		                        audioCacheService.deleteCachedFile(trackItem.getUri());
                        	} else {
			                    Intent intent3 = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
			                    intent3.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", trackItem.getUri());
			                    startService(intent3);
                        	}
		     	        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
			}
    	} else {
    		result = super.onContextItemSelected(item);
    	}
        return result;
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        // Sets up the layout, title bar, buttons and theme, and restores saved screen state. It
        // then chooses how the playlist arrives: loaded or expanded by the manager, built straight
        // from resources, or left to a manager that is already running.
        super.onCreate(icicle);

        setContentView(R.layout.soundboard3);

		ViewStub titleBarEx = (ViewStub)findViewById(R.id.title_bar_container);
		if (titleBarEx != null) {
			titleBarEx.setLayoutResource(R.layout.title_bar3);
			// An inflated id of -1 (View.NO_ID) lets the inflated title bar keep the id from its
			// own layout.
			titleBarEx.setInflatedId(-1);
			View groupTitleBar = titleBarEx.inflate();
			if (groupTitleBar == null) {
				titleBarEx.setVisibility(View.GONE);
			} else {
			    TextView titleView = (TextView)groupTitleBar.findViewById(R.id.text_line1);
				if (titleView != null) {
					// A color string that ColorParser rejects leaves the default text color.
					try {
						int color = ColorParser.parseColor("#bebebe");
				        titleView.setTextColor(color);
			        } catch (IllegalArgumentException ex) {
			        }
				}			
			}
		}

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

        seekIcon = (ImageView)findViewById(R.id.seek_icon_image);
        if (seekIcon != null) {
			ImageLoader.loadImage(seekIcon, this.getResources(), R.drawable.timer);
        }
		View separator = findViewById(R.id.timer_separator);
		if (separator != null) {
			separator.setBackgroundColor(0x7f333333);
		}

		boolean isPreviousTrackInfoIncomplete = false;
		// Restores track-info and status state. A pending lookup or an open info dialog marks the
		// previous track info as incomplete, which changes the load age below.
		if (icicle != null) {
			showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
	    	pendingTrackInfoItem = icicle.getParcelable("GettingTrackInfo");
	    	isPreviousTrackInfoIncomplete = pendingTrackInfoItem != null || showingTrackInfo;
	    	trackInfoTitle = icicle.getString("TrackInfoTitle");
	    	trackInfoAlbum = icicle.getString("TrackInfoAlbum");
	    	trackInfoArtist = icicle.getString("TrackInfoArtist");
	    	trackInfoYear = icicle.getString("TrackInfoYear");
	    	trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
	    	trackInfoDescription = icicle.getString("TrackInfoDescription");
	    	trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
            statusText = icicle.getString("StatusText");
            if (statusText != null) {
                setTitleText(statusText);
            }
            startProgressWhenReady = icicle.getBoolean("StartProgressWhenActionReady");
	    	needRefreshAction = icicle.getBoolean("NeedRefreshAction");
	    	playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
		}
		
		// Cleared before any updateList call in this method, so building the list here never
		// starts track 0.
		playbackSyncPending = false;
    	// A running manager is left to finish. Otherwise an expandable playlist is loaded with a
    	// 24-hour maximum age, or with 0 when track info was pending or shown, and a plain one is
    	// built from the resource arrays at once.
    	if (!Radio24177_PlaylistManager.isRunning(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.base_track_types, R.array.base_files);
    		if (playlistExpandable) {
	    		needRefreshAction = true;
	    		loadPlaylist(!showingTrackInfo && !isPreviousTrackInfoIncomplete ? MAX_AGE_MILLISECS : 0);
    		} else {
	    		playlist = new PlaylistBuilder(this).setName("Radio24177/radio_playlist_248543_260045_24177")
	    				.setResources(this, R.array.base_files, R.array.base_titles, R.array.base_descriptions, R.array.base_track_types)
	    				.setExpandMode(ExpandMode.AUTOMATIC)
	    				.setPlaylistMode(getPlaylistMode())
	    				.setRepeatMode(RepeatMode.OFF)
	    				.setOwner(getClass().getName()).build();
	    		updateList(listView);
    		}
    	} else {
    	    // On a fresh start the expandable flag is recomputed; after recreation the restored
    	    // value is kept. A running expansion shows the spinner again.
    	    if (icicle == null) {
	    		needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.base_track_types, R.array.base_files);
    	    }
    		if (Radio24177_PlaylistManager.isExpanding(this)) {
        		showRefreshAction();
    		}
    	}
    	setVolumeControlStream(mPlayerType);
        ActivityLifecycleHelper.onCreate(this);
        
		AppSetup.init(this);
		
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            screenRotation = display.getRotation();
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Offers entries only for valid playlist indexes. Each entry's item id is the row position
        // without listOffset, which onContextItemSelected adds back. The ringtone entry also needs
        // isPhoneAbsent to return true, that is, no TelephonyManager or a phone type other than
        // NONE.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = listOffset + info.position;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
    	        menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.context_menu_show_info);
            } else {
                menu.setHeaderTitle(R.string.context_menu_title);
            }
            if (ringtoneEnabled && isPhoneAbsent()) {
    	        menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_as_ringtone);
    		}
            if (notificationEnabled) {
    	        menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_as_notification_sound);
        	}
            if (alarmEnabled) {
    	        menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_as_alarm_sound);
        	}
            if (shareEnabled) {
    	        menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share);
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

            case DIALOG_TRACK_INFO: {
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				trackInfoView = layoutInflater.inflate(R.layout.show_audio_info2, null);
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				        .setTitle(R.string.dialog_show_track_title)
				        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogOkListener24177(this))
                        .setOnCancelListener(new DialogCancelListener24177(this))
	                    .create();
				dialog = alertDialog;
                } break;

        	case DIALOG_GETTING_TRACK_INFO: {
        		ProgressDialog progressDialog = new ProgressDialog(this);
        		progressDialog.setMessage(getString(R.string.getting_track_info_text));
				progressDialog.setIndeterminate(true);
	    		progressDialog.setOnCancelListener(new CancelTaskListener24177(this));
				dialog = progressDialog;
	    		} break;

        	default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_options_menu, menu);
		if (shareActionEnabled) {
	        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
	        if (shareItem != null) {
	        	ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
	        	if (shareProvider != null) {
	        		shareProvider.a("share_history.xml");
	        		shareProvider.a(buildShareIntent());
	        	}
	        }
		} else {
        	menu.removeItem(R.id.menu_item_share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
        if (needRefreshAction) {
	        refreshMenuItem = menu.findItem(R.id.menu_item_refresh);
	        if (startProgressWhenReady) {
	            showRefreshAction();
	        }
    	} else {
	        refreshMenuItem = null;
	        menu.removeItem(R.id.menu_item_refresh);
    	}
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
    	super.onDestroy();

        AudioService service = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;
		if (progressController != null) {
			progressController.stop();
		}
		if (seekIcon != null) {
			seekIcon.setImageDrawable(null);
			seekIcon.setBackgroundDrawable(null);
			seekIcon = null;
		}
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        // A tap plays the row at listOffset plus position; negative indexes are skipped.
        int rowIndex = listOffset + position;
        if (rowIndex >= 0) {
            playTrack(rowIndex);
            Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24177");
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items set result to true. Shuffle items, repeat items without a playlist and
        // unknown ids leave it false and are offered to ActionBarHelper and then the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.stop_button:
    	        if (audioService != null) {
    	            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	                }
                break;
                
			case R.id.menu_item_refresh:
                // The list position is saved first so updateList can restore it once the expanded
                // playlist arrives.
                saveListPosition();
    			expandPlaylist();
	            Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24177");
	            Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
    			break;
            	
			case R.id.menu_item_share:
            	Intent intent = buildShareIntent();
        		startActivity(intent);
                break;
                
            case R.id.menu_item_shuffle_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                result = false;
                break;

            case R.id.menu_item_shuffle_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                result = false;
                break;

            case R.id.menu_item_repeat_all:
                if (playlist != null) {
	                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                	result = false;
                }
                break;
                
            case R.id.menu_item_repeat_one:
                if (playlist != null) {
	                setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                	result = false;
                }
                break;
                
            case R.id.menu_item_repeat_off:
                if (playlist != null) {
	                setRepeatMode(RepeatMode.OFF, null);
                } else {
                	result = false;
                }
                break;
                
	        // Track info from the options menu always ends in the unavailable toast.
	        case R.id.menu_item_audio_info:
	            if (playlist != null) {
	                AudioService service = audioService;
	            }
	            Toast.makeText(this, R.string.track_info_unavailable, Toast.LENGTH_LONG).show();
		        break;

            default:
                result = false;
                break;
        }
        return result || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
		// The list position is saved on every pause for updateList to restore.
		ActivityLifecycleHelper.onPause(this);
        super.onPause();
        saveListPosition();
        retainingInstance = false;
    }

	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        	case DIALOG_ABOUT:
                AboutDialog.updateAdsVisibility(dialog);
        		break;

        	case DIALOG_TRACK_INFO:
        		if (showingTrackInfo) {
	        		if (trackInfoView != null) {
				        TextView textView = (TextView)trackInfoView.findViewById(R.id.text_track_info_title);
						if (textView != null) {
					        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
	                            textView.setText(trackInfoTitle);
	        			    } else {
	                            textView.setText(getString(R.string.unknown_track_info_text));
        			        }
						}

				        View artistLabelView = trackInfoView.findViewById(R.id.label_track_info_artist);
				        View artistFrameView = trackInfoView.findViewById(R.id.track_info_artist_frame);
				        textView = (TextView)trackInfoView.findViewById(R.id.text_track_info_artist);
                        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        	if (artistLabelView != null) {
                            	artistLabelView.setVisibility(View.VISIBLE);
                        	}
                        	if (artistFrameView != null) {
                            	artistFrameView.setVisibility(View.VISIBLE);
                        	}
                        	if (textView != null) {
	                            textView.setText(trackInfoArtist);
	                        	textView.setVisibility(View.VISIBLE);
                        	}
                        } else {
                        	if (artistLabelView != null) {
                            	artistLabelView.setVisibility(View.GONE);
                        	}
                        	if (artistFrameView != null) {
                            	artistFrameView.setVisibility(View.GONE);
                        	}
                        	if (textView != null) {
	                        	textView.setVisibility(View.GONE);
                        	}
                        }

				        View albumLabelView = trackInfoView.findViewById(R.id.label_track_info_album);
				        View albumFrameView = trackInfoView.findViewById(R.id.track_info_album_frame);
				        textView = (TextView)trackInfoView.findViewById(R.id.text_track_info_album);
                        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        	if (albumLabelView != null) {
                            	albumLabelView.setVisibility(View.VISIBLE);
                        	}
                        	if (albumFrameView != null) {
                            	albumFrameView.setVisibility(View.VISIBLE);
                        	}
                        	if (textView != null) {
	                            textView.setText(trackInfoAlbum);
	                        	textView.setVisibility(View.VISIBLE);
                        	}
                        } else {
                        	if (albumLabelView != null) {
                            	albumLabelView.setVisibility(View.GONE);
                        	}
                        	if (albumFrameView != null) {
                            	albumFrameView.setVisibility(View.GONE);
                        	}
                        	if (textView != null) {
	                        	textView.setVisibility(View.GONE);
                        	}
                        }

				        View yearLabelView = trackInfoView.findViewById(R.id.label_track_info_year);
				        View yearFrameView = trackInfoView.findViewById(R.id.track_info_year_frame);
				        textView = (TextView)trackInfoView.findViewById(R.id.text_track_info_year);
                        if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        	if (yearLabelView != null) {
                            	yearLabelView.setVisibility(View.VISIBLE);
                        	}
                        	if (yearFrameView != null) {
                            	yearFrameView.setVisibility(View.VISIBLE);
                        	}
                        	if (textView != null) {
	                            textView.setText(trackInfoYear);
	                        	textView.setVisibility(View.VISIBLE);
                        	}
                        } else {
                        	if (yearLabelView != null) {
                            	yearLabelView.setVisibility(View.GONE);
                        	}
                        	if (yearFrameView != null) {
                            	yearFrameView.setVisibility(View.GONE);
                        	}
                        	if (textView != null) {
	                        	textView.setVisibility(View.GONE);
                        	}
                        }

				        View shoutcastLabelView = trackInfoView.findViewById(R.id.label_track_info_shoutcast);
				        View shoutcastFrameView = trackInfoView.findViewById(R.id.track_info_shoutcast_frame);
				        textView = (TextView)trackInfoView.findViewById(R.id.text_track_info_shoutcast);
                        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        	if (shoutcastLabelView != null) {
                            	shoutcastLabelView.setVisibility(View.VISIBLE);
                        	}
                        	if (shoutcastFrameView != null) {
                            	shoutcastFrameView.setVisibility(View.VISIBLE);
                        	}
                        	if (textView != null) {
	                            textView.setText(trackInfoShoutcast);
	                        	textView.setVisibility(View.VISIBLE);
                        	}
                        } else {
                        	if (shoutcastLabelView != null) {
                            	shoutcastLabelView.setVisibility(View.GONE);
                        	}
                        	if (shoutcastFrameView != null) {
                            	shoutcastFrameView.setVisibility(View.GONE);
                        	}
                        	if (textView != null) {
	                        	textView.setVisibility(View.GONE);
                        	}
                        }

				        View descriptionLabelView = trackInfoView.findViewById(R.id.label_track_info_description);
				        View descriptionFrameView = trackInfoView.findViewById(R.id.track_info_description_frame);
				        TextView descriptionTextView = (TextView)trackInfoView.findViewById(R.id.text_track_info_description);
                        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        	if (descriptionLabelView != null) {
                        		descriptionLabelView.setVisibility(View.VISIBLE);
                        	}
                        	if (descriptionFrameView != null) {
                        		descriptionFrameView.setVisibility(View.VISIBLE);
                        	}
                        	if (descriptionTextView != null) {
	                        	descriptionTextView.setText(trackInfoDescription);
	                        	descriptionTextView.setVisibility(View.VISIBLE);

	                        	ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.track_info_details_scroller);
	                        	if (scrollView != null) {
	                                // The scroll task is posted to the scroll view's queue rather
	                                // than run inline.
	                                scrollView.post(new ScrollToPositionTask24177(this, scrollView));
	                        	}
	                        }
                        } else {
                        	if (descriptionLabelView != null) {
                        		descriptionLabelView.setVisibility(View.GONE);
                        	}
                        	if (descriptionFrameView != null) {
                        		descriptionFrameView.setVisibility(View.GONE);
                        	}
                        	if (descriptionTextView != null) {
	                        	descriptionTextView.setVisibility(View.GONE);
                        	}
                        }
					}
        		}
        		break;

        	case DIALOG_GETTING_TRACK_INFO:
	            if (pendingTrackInfoItem != null) {
	            	AudioItem item = pendingTrackInfoItem;
	            	// Cached items get an artwork task on the URI. Uncached ones get an asset
	            	// metadata task or a remote info task, each reporting to a callback built with
	            	// this activity and the item.
	            	if (item.getCacheInfo().isCached()) {
				    	pendingTrackInfoItem = item;
                		ShowArtworkCallback24177 callback = new ShowArtworkCallback24177(this, item);
	            		ArtworkTask artworkTask = new ArtworkTask(callback);
                    	trackInfoTask = artworkTask;
	            		artworkTask.execute(item.getUri());
	            	} else {
	            		pendingTrackInfoItem = item;
						ShowTrackInfoCallback24177 callback = new ShowTrackInfoCallback24177(this, item);
                        if (item.isAsset()) {
                            AssetMediaMetadataTask assetInfoTask = new AssetMediaMetadataTask(callback);
                            trackInfoTask = assetInfoTask; 
                            try {
                                String assetPath = item.getUri();
                                // Asset paths are prefixed with the playlist folder when it is set
                                // and not empty; for example, folder "audio" and URI "a.mp3" give
                                // "audio/a.mp3".
                                String folder = playlist != null ? playlist.getFolder() : null;
                                if (folder != null && !"".equals(folder)) {
                                    assetPath = folder + "/" + assetPath;
                                }
	                			AssetFileDescriptor afd = getAssets().openFd(assetPath);
	                			assetInfoTask.execute(afd);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                    			trackInfoTask = null;
	                			pendingTrackInfoItem = null;
	                			if (handler != null) {
	                				handler.post(new ShowTrackErrorTask24177(this, item));
	                			}
                            }
                        } else {
                        	RemoteInfoTask streamInfoTask = new RemoteInfoTask(callback);
                        	trackInfoTask = streamInfoTask; 
	                        streamInfoTask.execute(item.getUri());
                        }
	            	}
	            } else {
	        		// Without a pending item, an error toast runnable is posted and an analytics
	        		// event records it.
	        		if (handler != null) {
	        			handler.post(new ShowLoadErrorToastTask24177(this));
	        		}
            		Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
	            }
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
		if (playlistExpandable) {
		    ActivityLifecycleHelper.onRestart();
	        PlaylistStatus status = Radio24177_PlaylistManager.getStatus(this);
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
        listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The list state from onRestoreInstanceState is applied once and cleared, so later resumes
        // keep the live scroll position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
		ActivityLifecycleHelper.onResume(this);
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
	    // Marks that a configuration change is handing over an instance; onPause resets it.
	    retainingInstance = true;
	    return super.onRetainNonConfigurationInstance();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list scroll state, the pending lookup item, the track info texts and the flags
        // that onCreate reads back. The scroll offset is written only while the info dialog is
        // showing; otherwise onCreate reads the default 0.
        super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.track_info_details_scroller);
            if (scrollView != null) {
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
    protected void onStart() {
        // Binds the playback service with its START action and the cache service, registers the
        // three receivers, then refreshes the now-playing display. The bind flags are set before
        // binding, so a second onStart before the connection arrives does not bind again.
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
        streamMode = PodcastPreferences.getPlaybackSource(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent2 = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
            intent2.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
            bindService(intent2, playbackConnection, Context.BIND_AUTO_CREATE);
        }
        if (!audioCacheBound) {
            cacheBindRequested = true;
            bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
        }
        // Receivers are registered only when null, and onStop unregisters and nulls them, so each
        // start registers one of each.
        if (audioServiceReceiver == null) {
    		IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
    	    intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
    	    intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
    	    intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
    	    intentFilter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
    	    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    	    audioServiceReceiver = new Radio24177$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
        		registerReceiver(audioServiceReceiver, intentFilter);
            }
    	}
        if (ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio24177$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, intentFilter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio24177$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, intentFilter);
            }
        }
        updateNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
    }

    @Override
    protected void onStop() {
        // Undoes onStart. It saves an expandable playlist unless the manager is already saving,
        // cancels the info load task, unbinds both services, unregisters the receivers, and clears
        // the cached views and any pending position update.
        super.onStop();
        if (playlistExpandable &&
                !Radio24177_PlaylistManager.isSaving(this)) {
		    savePlaylist();
	    }
		if (infoLoadTask != null) {
			infoLoadTask.cancel(true);
			infoLoadTask = null;
		}
        // Unbinding on bindRequested as well covers a bind made before the connection reported
        // back.
        if (serviceBound || bindRequested) {
            unbindService(playbackConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (audioCacheBound || cacheBindRequested) {
            unbindService(audioCacheConnection);
            audioCacheBound = false;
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
        titleView = null;
        seekBar = null;
        if (positionView != null) {
            positionView.removeCallbacks(positionUpdater);
        }
        hideRefreshAction();
        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    final void savePlaylist() {
        // The playlist goes through the manager's static holder because the SAVE intent carries
        // only the file name.
        Intent saveIntent = new Intent("com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.action.SAVE", null, this, Radio24177_PlaylistManager.class);
        saveIntent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24177_playlist.json");
        Radio24177_PlaylistManager.setPlaylist(playlist);
        startService(saveIntent);
	}

	@Override
    protected void onUserLeaveHint() {
    	AudioService service = audioService;
    }

    /**
     * The lookup is over: its task and item are dropped.
     */
    static void access$4200(Radio24177 radio) {
        radio.trackInfoTask = null;
        radio.pendingTrackInfoItem = null;
    }

    /**
     * Drops the track info dialog shown before, so that it is built again with the new fields.
     */
    static void access$4600(Radio24177 radio) {
        radio.removeDialog(DIALOG_TRACK_INFO);
    }

    /**
     * A new track info dialog opens at its top.
     */
    static void access$5000(Radio24177 radio) {
        radio.trackInfoScrollY = 0;
    }
 
}
