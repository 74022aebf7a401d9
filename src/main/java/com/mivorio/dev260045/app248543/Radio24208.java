/*
 * Shows a fixed radio playlist as a list screen and drives playback through a bound AudioService,
 * while AudioCacheService handles downloads and Radio24208_PlaylistManager loads, expands and
 * saves the playlist in the background. Requests go out as service intents or as direct calls on
 * the bound services. Results come back as broadcasts that three nested receivers, registered in
 * onStart and removed in onStop, turn into changes of the shared fields playlist, statusText and
 * the button and counter views. A playlist passes to and from the manager through its static
 * setPlaylist and getPlaylist around each request. Track details are fetched by background tasks
 * started from onPrepareDialog and shown in a dialog whose fields survive recreation through the
 * saved instance state.
 */
package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
 * The deprecated platform calls used below include showDialog with onCreateDialog and
 * onPrepareDialog, ProgressDialog, onRetainNonConfigurationInstance, getDefaultDisplay and
 * setBackgroundDrawable.
 */
@SuppressWarnings("deprecation")
public class Radio24208 extends SherlockListActivity implements View.OnClickListener {

	private static final String TAG = "AudioActivity";

	/**
	 * Category passed to the Analytics.trackEvent calls and to Analytics.startSession in this
	 * class.
	 */
	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * Name of the shared preferences file that holds the persisted PLAYLIST_MODE and REPEAT_MODE
	 * values; the repeat button reads its current state back from this file rather than from the
	 * service.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";

	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";

	private static final int DIALOG_ABOUT = 0;

	private static final int DIALOG_LOADING = 1;

	/**
	 * Built from DIALOG_LOADING, so the track info dialog is 2 and the lookup progress dialog is
	 * 3; the ids must stay distinct from DIALOG_ABOUT and from each other because onCreateDialog
	 * and onPrepareDialog switch on them.
	 */
	private static final int DIALOG_TRACK_INFO = DIALOG_LOADING + 1;

	private static final int DIALOG_GETTING_TRACK_INFO = DIALOG_TRACK_INFO + 1;

	private static final int EPISODE_ACTIVITY_RESULT = 1;

	/**
	 * The ID_CONTEXT_MENU values are used as menu group ids: onCreateContextMenu puts the action
	 * in the group and the adapter position in the item id, and onContextItemSelected switches on
	 * the group to pick the action.
	 */
	private static final int ID_CONTEXT_MENU_RINGTONE = 1;

	private static final int ID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;

	private static final int ID_CONTEXT_MENU_ALARM_SOUND = 3;

	private static final int ID_CONTEXT_MENU_SHARE = 4;

	private static final int ID_CONTEXT_MENU_STOP_PLAYBACK = 5;

	private static final int ID_CONTEXT_MENU_TRACK_INFO = 6;

	/**
	 * Numbered from 11, apart from the groups 1 to 6 above; onContextItemSelected handles these by
	 * calling the cache or audio service for the chosen row.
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

	/**
	 * 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, well inside int range before widening to
	 * long; it is the age limit sent with playlist load requests from onCreate and onRestart.
	 */
	static final long MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24;

	private final static String PLAYLIST = "PLAYLIST";

	/**
	 * Text the playback counter is reset to whenever there is no position to show.
	 */
	private final static String INITIAL_COUNTER_STRING = "0:00";

	private final static String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";

	/**
	 * Bundle key under which the list view's scroll state is saved and read back.
	 */
	private static final String LIST_STATE = "listState";

	/**
	 * Music stream: volume keys adjust it through setVolumeControlStream, and it is sent as the
	 * PLAYER_TYPE extra when the audio service is started or played.
	 */
	private static final int mPlayerType = AudioManager.STREAM_MUSIC;

	/**
	 * Counter view, looked up lazily by setNowPlayingText; seekUpdater is posted on it and removed
	 * from it in onStop.
	 */
	TextView nowPlayingView;

	/**
	 * Whether the blinking counter is shown next; ToggleVisibilityRunnable flips it while paused.
	 */
	boolean blinkVisible;

	/**
	 * Looked up lazily by resetSeekBar and cleared in onStop, so the view is found again after a
	 * restart.
	 */
	SeekBar seekBar;

	private static boolean updatesEnabled = true;

	/**
	 * Set while the activity hands over state for a configuration change and cleared again on the
	 * next onPause.
	 */
	private boolean retainingConfig = false;

	/**
	 * Registered in onStart and unregistered and nulled in onStop; the null check in onStart keeps
	 * it from being registered twice.
	 */
	private PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * These two connections are the ones bindService uses in onStart and playTrack and that onStop
	 * hands to unbindService.
	 */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection9( this );
	private ServiceConnection playlistServiceConnection = new AudioCacheConnection9( this );

	/**
	 * Last status string set, kept even when the status view is missing so onSaveInstanceState can
	 * store it and onCreate can put it back.
	 */
	String statusText = null;

	/**
	 * -1 means not resolved yet; onCreate asks ActionBarHelper once and onStart reapplies the
	 * stored value.
	 */
	int themeId = -1;
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * Cached status view; playTrack and onStop set it to null, and refreshPlaybackUi only writes
	 * the service's now playing text when it is null, so clearing it forces the status to be
	 * refreshed.
	 */
	private TextView statusView;
	private ImageView albumArtView;
	private ImageButton previousButton;
	private ImageButton playButton;

	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	/**
	 * Non-null only when onCreateOptionsMenu kept the refresh item; showProgressAction swaps its
	 * action view for a spinner.
	 */
	private MenuItem refreshMenuItem;
	private PlaybackSource playbackSource = PlaybackSource.STREAM;
	/**
	 * Carries the saved list state from onRestoreInstanceState to onResume, which applies it once
	 * and clears it.
	 */
	private Parcelable listViewState;

	private ImageButton nextButton;
	/**
	 * One toast reused by showToast, so a new message updates the same toast instead of creating
	 * another.
	 */
	private Toast toast = null;

	/**
	 * These service references can be null before a bind completes, after onCacheServiceLost or,
	 * for audioService, after onDestroy, so callers check them first.
	 */
	AudioService audioService;
	AudioCacheService audioCacheService;
	boolean cacheServiceBound;
	boolean serviceConnected;
	/**
	 * Added to adapter positions to turn them into playlist indices, in onListItemClick,
	 * onCreateContextMenu and onContextItemSelected.
	 */
	private int firstVisibleOffset;
	private AudioServiceReceiver audioServiceReceiver;
	/**
	 * Cancelled and dropped in onStop.
	 */
	private RefreshAudioCacheTaskCopy2 audioCacheRefreshTask;
	/**
	 * bound and bindRequested together decide whether onStart binds and whether onStop unbinds;
	 * Android throws IllegalArgumentException when unbinding a connection that was never bound, so
	 * onStop only unbinds after a request.
	 */
	boolean bound = false;
	private boolean bindRequested = false;
	private boolean cacheBindRequested = false;
	/**
	 * Remembers a spinner request made before the options menu existed; onCreateOptionsMenu
	 * replays it, and it is saved across recreation.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Whether the refresh item stays in the options menu; onCreate sets it from whether the
	 * playlist is expandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Playlist behind the list; the manager receiver replaces it with each loaded or expanded
	 * playlist, and it may differ from the one the service is playing.
	 */
	Playlist playlist;

	public static final String REPEAT_MODE = "REPEAT_MODE";
	CacheManager playlistLoader;
	/**
	 * Saved across recreation; onRestart and onStop check it to know whether the manager owns this
	 * playlist.
	 */
	private boolean playlistIsExpandable;
	/**
	 * These flags gate both which context items are added and whether a selected one acts; with
	 * the values set here only sharing is offered.
	 */
	private boolean ringtoneMenuEnabled = false;
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	private boolean shareMenuEnabled = true;
	/**
	 * When true, updateList starts track 0 once a playlist and service are both present and the
	 * service is idle or busy with another playlist, then clears it; onCreate sets it to false.
	 */
	boolean refreshPending;
	/**
	 * False here, so onCreateOptionsMenu removes the share provider item.
	 */
	private boolean hasShareProvider = false;
	private SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * Created with the activity on its main thread, so runnables posted from onPrepareDialog run
	 * on the UI thread.
	 */
	private final Handler uiHandler = new Handler();

	/**
	 * Item whose track info is being fetched; saved as GettingTrackInfo so a lookup interrupted by
	 * recreation counts as requested when onCreate restores it.
	 */
	AudioItem trackInfoItem;
	private View trackInfoView;
	/**
	 * True while the track info dialog is meant to be on screen; saved and restored with the
	 * instance state.
	 */
	boolean showingTrackInfo = false;

	/**
	 * Track info texts shown by onPrepareDialog and saved across recreation; trackInfoScrollY is
	 * the description scroll position captured in onSaveInstanceState.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Display rotation read at the end of onCreate; -1 until then.
	 */
	private int lastRotation = -1;
	boolean trackInfoPending = false;
	/**
	 * Running track info lookup; cancelled in onDestroy and cleared by resetTrackInfo.
	 */
	Cancellable trackInfoTask;

	/**
	 * Builds the text shown or shared for one item: the title, then any of artist, album and year
	 * in parentheses joined by commas, then the URI for remote items. Example: title "Song",
	 * artist "Band", no album, year "1999" gives "Song (Band, 1999)"; with no title the URI alone
	 * is used. A null item gives an empty string, and the result is always passed through
	 * R.string.title_template.
	 */
	private String formatTrackTitle( AudioItem item ) {
		String result = "";

		if ( item != null ) {
			result = item.getTitle();

			if ( result != null && result.length() > 0 ) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();

				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				// The parenthesised part appears only when at least one detail is non-empty; an
				// album "X" alone gives " (X)".
				if ( hasArtist || hasAlbum || hasYear ) {
					result += " (";

					if ( hasArtist ) {
						result += artist;

						if ( hasAlbum ) {
							result += ", " + album;
						}

						if ( hasYear ) {
							result += ", " + year;
						}
					} else if ( hasAlbum ) {
						result += album;

						if ( hasYear ) {
							result += ", " + year;
						}
					} else {
						if ( hasYear ) {
							result += year;
						}
					}

					result += ")";
				}

				// Remote items also carry their URI, so the text names the stream address.
				if ( item.isRemote() ) {
					if ( result.length() > 0 ) {
						result += " ";
					}
					result += item.getUri();
				}
			} else {
				String uri = item.getUri();
				if ( uri != null && uri.length() > 0 ) {
					result = item.getUri();
				} else {
					result = "";
				}
			}
		}

		return getString( R.string.title_template, result );
	}

	/**
	 * Checks run in order, each failing one ending in its own toast: storage mounted, a playlist,
	 * a valid position, a local item, and a phone for the ringtone type. On success
	 * SetRingtoneService gets the item, the playlist folder and the type, and reports back through
	 * broadcasts that SetRingtoneReceiver listens for.
	 */
	private void setRingtone( int position, int type ) {
		if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
			if ( playlist != null ) {
				AudioItem item = null;
				if ( playlist.isValidIndex( position ) ) {
					item = playlist.getItem( position );
				}
				if ( item != null ) {
					if ( item.getTrackType().isRemote() ) {
						Toast.makeText( this, getString( R.string.cannot_set_ringtone_from_remote_item, getRingtoneTypeName( type ) ),
								Toast.LENGTH_LONG ).show();
					} else {
						// Notification and alarm sounds are allowed on devices without telephony;
						// only the ringtone type needs a phone.
						if ( hasCellularPhone() || type != RingtoneManager.TYPE_RINGTONE ) {
							Intent intent = new Intent( this, SetRingtoneService.class );

							intent.putExtra( "com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item );
							intent.putExtra( "com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder() );
							intent.putExtra( "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", type );

							startService( intent );
						} else {
							Toast.makeText( this, R.string.cannot_set_ringtone_no_phone, Toast.LENGTH_LONG ).show();
						}
					}
				} else {
					Toast.makeText( this, R.string.invalid_id, Toast.LENGTH_LONG ).show();
				}
			} else {
				Toast.makeText( this, R.string.no_media_selected, Toast.LENGTH_LONG ).show();
			}
		} else {
			Toast.makeText( this, getString( R.string.sdcard_unavailable_error, getRingtoneTypeName( type ) ), Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * Asks the manager service to load Radio24208_playlist.json, passing the age limit as an
	 * extra; the answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the second makes
	 * the receiver call expandPlaylist.
	 */
	private void loadPlaylist( long maxAgeMilliseconds ) {
		Intent intent = new Intent( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.action.LOAD", null, this,
				Radio24208_PlaylistManager.class );

		intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24208_playlist.json" );
		intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds );

		startService( intent );
	}

	/**
	 * The adapter is created on the first call and later calls only swap its playlist, keeping the
	 * same adapter instance. The saved scroll position is applied every time, then a pending
	 * refresh may start playback from the top.
	 */
	void updateList( ListView list ) {
		if ( list != null ) {
			if ( getListAdapter() == null ) {
				setListAdapter( new PlaylistAdapter( this, playlist, R.layout.playlist_row ) );
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if ( adapter != null ) {
					adapter.setPlaylist( playlist );
				}
			}

			// Restore saved position
			SharedPreferences prefs = getPreferences( 0 );
			// getPreferences(0) is this activity's private preferences file, the same one
			// savePlaybackPosition writes to; with nothing saved the list goes to row 0 at offset
			// 0.
			if ( prefs != null ) {
				int index = prefs.getInt( "listIndex", 0 );
				int top = prefs.getInt( "listTop", 0 );

				getListView().setSelectionFromTop( index, top );
			}

			if ( refreshPending && playlist != null && audioService != null ) {
				boolean playlistPlaying = playlist.isSamePlaylist( audioService.getPlaylist() );
				// Starts the first track only if nothing is playing or the service is playing a
				// different playlist, so a track of this playlist already playing is not
				// restarted.
				if ( audioService.isIdle() || ( audioService.isActive() && !playlistPlaying ) ) {
					playTrack( 0 );
				}
				refreshPending = false;
			}
		}
	}

	/**
	 * Sets the mode on both the screen's playlist and the service's own playlist, since they can
	 * be separate objects, persists it with a synchronous commit and shows the optional message; a
	 * null or empty message shows nothing.
	 */
	private void setPlaylistMode( PlaylistMode mode, String message ) {
		if ( playlist != null ) {
			playlist.setPlaylistMode( mode );
		}
		Playlist playerPlaylist = audioService != null ? audioService.getPlaylist() : null;
		if ( playerPlaylist != null ) {
			playerPlaylist.setPlaylistMode( mode );
		}

		SharedPreferences prefs = getSharedPreferences( AUDIO_PREFS_NAME, 0 );
		if ( prefs != null ) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if ( prefsEditor != null ) {
				prefsEditor.putString( PLAYLIST_MODE, mode.name() );

				prefsEditor.commit();
			}
		}

		if ( message != null && message.length() > 0 ) {
			showToast( message );
		}
	}

	/**
	 * Same pattern as setPlaylistMode; the persisted value is what the repeat button reads to pick
	 * the next mode.
	 */
	private void setRepeatMode( RepeatMode mode, String message ) {
		if ( audioService != null ) {
			audioService.setRepeatMode( mode );
		}

		if ( playlist != null ) {
			playlist.setRepeatMode( mode );
		}

		SharedPreferences prefs = getSharedPreferences( AUDIO_PREFS_NAME, 0 );
		if ( prefs != null ) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if ( prefsEditor != null ) {
				prefsEditor.putString( REPEAT_MODE, mode.name() );

				prefsEditor.commit();
			}
		}

		if ( message != null && message.length() > 0 ) {
			showToast( message );
		}
	}

	/**
	 * Empty or null messages are ignored; the toast is created once with empty text and afterwards
	 * only has its text replaced.
	 */
	private void showToast( String message ) {
		if ( message != null && message.length() > 0 ) {
			if ( toast == null ) {
				toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
			}

			if ( toast != null ) {
				toast.setText( message );
				toast.show();
			}
		}
	}

	/**
	 * Callers pass true while playback is running or preparing. When true and the service plays
	 * this playlist, previousButton (which sends the play action) is hidden and playButton (which
	 * sends pause) is shown; in every other case play is offered and pause hidden. Example:
	 * STATE_CHANGED Playing calls this with true and the pause button appears.
	 */
	private void updatePlayPauseButtons( boolean paused ) {
		boolean isPlayingPlaylist = paused && isPlayingPlaylist();

		if ( previousButton == null ) {
			previousButton = (ImageButton) findViewById( R.id.previousButton );
		}
		if ( previousButton != null ) {
			if ( isPlayingPlaylist ) {
				previousButton.setVisibility( View.GONE );
			} else {
				previousButton.setVisibility( View.VISIBLE );
			}
		}

		if ( playButton == null ) {
			playButton = (ImageButton) findViewById( R.id.playPauseButton );
		}
		if ( playButton != null ) {
			if ( isPlayingPlaylist ) {
				playButton.setVisibility( View.VISIBLE );
			} else {
				playButton.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * cache's local path for it.
	 */
	private boolean isCached( String uri ) {
		return audioCacheService != null && uri != null && uri.length() > 0 && new File( audioCacheService.getLocalPath( uri ) ).exists();
	}

	/**
	 * The position is a playlist index, used both to set the playlist's current index and to fetch
	 * the adapter row, so a list adapter must already be set. The service gets the playlist, is
	 * refreshed, and is started with the play action and track index; startService keeps it
	 * running beyond the binding. Without a binding the same intent is used to bind, and with one
	 * the UI is redrawn at once.
	 */
	private void playTrack( int position ) {
		if ( playlist != null ) {
			playlist.setCurrentIndex( position );
		}

		ListAdapter playlistAdapter = getListAdapter();
		AudioItem selectedItem = (AudioItem) playlistAdapter.getItem( position );
		if ( selectedItem != null && audioService != null ) {
			audioService.setPlaylist( playlist );
			audioService.refresh();
			audioService.setAutoPlay( false );

			Intent intent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
			intent.putExtra( "com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position );
			startService( intent );

			// Clearing the cached view makes refreshPlaybackUi rewrite the status with the
			// service's new now playing text.
			statusView = null;
			if ( !bound ) {
				bindRequested = true;
				bindService( intent, audioServiceConnection, BIND_AUTO_CREATE );
			} else {
				refreshPlaybackUi();
			}
		}
	}

	// Hands the playlist to the audio service, keeping its current track where possible
	private void updateAudioServicePlaylist( Playlist newPlaylist ) {
		if ( audioService != null && newPlaylist != null ) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if ( servicePlaylist != null ) {
				Playlist.prepare();
				// An identical playlist needs no index matching. If the service holds a playlist
				// that is not the same as the new one, the method returns without handing anything
				// over.
				if ( !servicePlaylist.isIdentical( playlist ) ) {
					if ( !servicePlaylist.isSamePlaylist( newPlaylist ) ) {
						return;
					}
					int currentIndex = servicePlaylist.getCurrentIndex();
					// The service's index is kept when it still points at the service's current
					// item; otherwise the item is searched for in the new playlist, first as an
					// item and then by URI. Example: the service's index is -1 while item X plays
					// and X sits at 5 in the new playlist, so the new index becomes 5; with X
					// missing it stays -1 and is not applied.
					if ( currentIndex == -1 || !AudioItem.isSame( servicePlaylist.getItem( currentIndex ), audioService.getCurrentItem() ) ) {
						AudioItem currentItem = audioService.getCurrentItem();
						if ( currentItem != null ) {
							currentIndex = newPlaylist.indexOf( currentItem );
							if ( currentIndex == -1 ) {
								currentIndex = newPlaylist.indexOfUri( currentItem.getUri() );
							}
						} else {
							currentIndex = -1;
						}
					}
					if ( newPlaylist.isValidIndex( currentIndex ) ) {
						newPlaylist.setCurrentIndex( currentIndex );
					}
				}
				// The new playlist takes over the service's playback state before it replaces the
				// service's playlist.
				newPlaylist.setPlaybackState( audioService.getState() );
			}
			// Also reached when the service had no playlist, in which case the new one is handed
			// over without index matching.
			audioService.setPlaylist( newPlaylist );
			audioService.refresh();
		}
	}

	void setNowPlayingText( String nowPlaying ) {
		if ( nowPlayingView == null ) {
			nowPlayingView = (TextView) findViewById( R.id.nowPlaying );
		}
		if ( nowPlayingView != null ) {
			nowPlayingView.setText( nowPlaying );
		}
	}

	/**
	 * Maps the three RingtoneManager types to display names for toasts; any other value throws
	 * IllegalArgumentException, and this class only passes those three.
	 */
	private String getRingtoneTypeName( int type ) {
		String name;
		switch ( type ) {
			case RingtoneManager.TYPE_RINGTONE:
				name = getString( R.string.ringtone );
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				name = getString( R.string.notification );
				break;
			case RingtoneManager.TYPE_ALARM:
				name = getString( R.string.alarm );
				break;
			default:
				throw new IllegalArgumentException( "Invalid type: " + type );
		}
		return name;
	}

	/**
	 * The text is stored before the view lookup so it survives even when the layout lacks a status
	 * view.
	 */
	private void setStatusText( String status ) {
		statusText = status;
		if ( statusView == null ) {
			statusView = (TextView) findViewById( R.id.status );
		}
		if ( statusView != null ) {
			statusView.setText( status );
		}
	}

	/**
	 * Builds an empty named playlist, hands it to the manager through the static setter, then
	 * starts an EXPAND request naming the resource arrays for files, titles, descriptions and
	 * track types and asking for a save afterwards. The spinner stays until PLAYLIST_EXPANDED or
	 * an ERROR_EXPANDING status hides it. If the builder returns null, a toast is shown and the
	 * current list is redrawn.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio24208_PlaylistManager.class );

		Playlist expandedPlaylist = new PlaylistBuilder( this ).setName( "Radio24208/radio_playlist_248543_260045_24208" )
				.setExpandMode( ExpandMode.AUTOMATIC ).setPlaylistMode( getPlaylistMode() ).setRepeatMode( RepeatMode.OFF )
				.setOwner( getClass().getName() ).build();

		if ( expandedPlaylist != null ) {
			Radio24208_PlaylistManager.setPlaylist( expandedPlaylist );

			intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.playlist_Radio24208 );
			intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.playlist_Radio24208_titles );
			intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.playlist_Radio24208_descriptions );
			intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.playlist_Radio24208_track_types );
			intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24208_playlist.json" );
			intent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );

			startService( intent );
			showProgressAction();
		} else {
			Toast.makeText( this, R.string.no_episodes_found, Toast.LENGTH_LONG ).show();
			updateList( getListView() );
		}
	}

	/**
	 * Precedence: the screen's playlist, then the service, then SEQUENTIAL when neither exists.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		if ( playlistMode == null ) {
			if ( playlist != null ) {
				playlistMode = playlist.getPlaylistMode();
			} else if ( audioService != null ) {
				playlistMode = audioService.getPlaylistMode();
			} else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/**
	 * Stores the first visible row and its pixel offset so updateList can put the list back.
	 * Example: row 7 is first and scrolled 12 px above the top, so 7 and -12 are stored and later
	 * passed to setSelectionFromTop. The playlist's player state and current track are stored too,
	 * all in one synchronous commit.
	 */
	private void savePlaybackPosition() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt( 0 );
		int top = ( v == null ) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences( 0 );
		if ( prefs != null ) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if ( prefsEditor != null ) {
				prefsEditor.putInt( "listIndex", index );
				prefsEditor.putInt( "listTop", top );

				if ( playlist != null ) {
					prefsEditor.putString( "playerState", playlist.getPlayerState().name() );
					prefsEditor.putInt( "currentTrack", playlist.getCurrentIndex() );
				}
				prefsEditor.commit();
			}
		}
	}

	/**
	 * True when the service's playlist counts as the same playlist as the screen's; receivers and
	 * UI updates use it to ignore playback of other playlists.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist( audioService.getPlaylist() );
	}

	/**
	 * Stops the blinking counter and leaves it visible, so it is not left hidden mid-blink; does
	 * nothing until the counter view has been looked up.
	 */
	void stopProgressTimer() {
		if ( progressTimer != null && nowPlayingView != null ) {
			progressTimer.stop();
			nowPlayingView.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * A missing TelephonyManager is treated as having a phone; only an explicit PHONE_TYPE_NONE
	 * counts as none.
	 */
	private boolean hasCellularPhone() {
		TelephonyManager tm = (TelephonyManager) getSystemService( TELEPHONY_SERVICE );

		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Text precedence: the service's now playing text (skipped while it is the loading string)
	 * plus the URI of a remote current item; else the playlist's current item formatted by
	 * formatTrackTitle; else the app name. The result is a plain text ACTION_SEND intent.
	 */
	private Intent createShareIntent() {
		String trackTitle = "";
		if ( audioService != null && audioService.hasTrack() ) {
			String title = audioService.getNowPlayingText();
			if ( title != null && title.length() > 0 && !title.equals( getString( R.string.loading ) ) ) {
				trackTitle = getString( R.string.title_template, title );
			}

			AudioItem item = audioService.getCurrentItem();
			if ( item != null && item.isRemote() ) {
				if ( trackTitle.length() > 0 ) {
					trackTitle += " ";
				}
				trackTitle += item.getUri();
			}
		} else if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
			trackTitle = formatTrackTitle( playlist.getCurrentItem() );
		}

		// Use app title if nothing playing
		if ( trackTitle.length() == 0 ) {
			trackTitle = getString( R.string.title_template, ActionBarHelper.getAppName( this, themeId ) );
		}

		Intent share = new Intent( Intent.ACTION_SEND );
		share.setType( "text/plain" );
		share.putExtra( Intent.EXTRA_TEXT, trackTitle );
		return share;
	}

	/**
	 * With the menu item known the spinner is shown at once; otherwise the request is stored for
	 * onCreateOptionsMenu.
	 */
	private void showProgressAction() {
		if ( refreshMenuItem != null ) {
			refreshMenuItem.setActionView( R.layout.actionbar_progress_indeterminate );
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	private void resetSeekBar() {
		if ( seekBar == null ) {
			seekBar = (SeekBar) findViewById( R.id.seekBar );
		}
		if ( seekBar != null ) {
			seekBar.setProgress( 0 );
		}
		setNowPlayingText( INITIAL_COUNTER_STRING );
	}

	/**
	 * Clears the stored request too, so a spinner asked for before the menu existed is not shown
	 * later.
	 */
	final void hideProgressAction() {
		if ( refreshMenuItem != null ) {
			refreshMenuItem.setActionView( null );
		}
		startProgressWhenReady = false;
	}

	/**
	 * Acts only while the service plays this playlist. A position of -1 shows "0:00" and any other
	 * is formatted by TimeFormatter. While playing, seekUpdater is posted one second later on the
	 * counter view, and the buttons are set from the service's playing state.
	 */
	final void refreshPlaybackUi() {
		if ( audioService != null ) {
			if ( isPlayingPlaylist() ) {
				if ( audioService.hasTrack() ) {
					if ( statusView == null ) {
						setStatusText( audioService.getNowPlayingText() );
					}

					int duration = audioService.getPosition();

					if ( duration != -1 ) {
						setNowPlayingText( TimeFormatter.format( duration ) );
					} else {
						setNowPlayingText( INITIAL_COUNTER_STRING );
					}
					if ( audioService.isPlaying() ) {
						if ( nowPlayingView != null ) {
							nowPlayingView.postDelayed( seekUpdater, 1000 );
						}
					}
				} else {
					setNowPlayingText( INITIAL_COUNTER_STRING );
				}
				updatePlayPauseButtons( audioService.isPlaying() );
			}
		}
	}

	/**
	 * The playlist goes into the manager's static slot before the SAVE request for
	 * Radio24208_playlist.json is sent.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.action.SAVE", null, this,
				Radio24208_PlaylistManager.class );
		saveIntent.putExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24208_playlist.json" );
		Radio24208_PlaylistManager.setPlaylist( playlist );

		startService( saveIntent );
	}

	private void startProgressTimer() {
		if ( progressTimer != null ) {
			progressTimer.start();
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * The lifecycle helper is told first, before super finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed( this );

		super.onBackPressed();
	}

	/**
	 * previousButton plays the current track (index 0 without a playlist), playPauseButton pauses
	 * and nextButton stops. startButton and stopButton step to the previous and next track:
	 * through the service when it plays this playlist, otherwise by moving the playlist's index
	 * and redrawing the list. modeButton toggles between sequential and shuffle, and repeatButton
	 * cycles repeat modes.
	 */
	@Override
	public void onClick( View v ) {
		if ( v != null ) {
			int viewId = v.getId();

			if ( viewId == R.id.previousButton ) {
				if ( audioService != null ) {
					audioService.setPlaylist( playlist );
					audioService.refresh();

					startService( new Intent( audioService.getPlayAction(), null, this, audioService.getClass() ).putExtra( "com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0 )
							.putExtra( "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType ) );
					Analytics.trackEvent( ACTIVITY_TYPE, "Play", "Radio24208" );
				}
			} else if ( viewId == R.id.playPauseButton ) {
				if ( audioService != null ) {
					startService( new Intent( audioService.getPauseAction(), null, this, audioService.getClass() ) );
				}
			} else if ( viewId == R.id.nextButton ) {
				if ( audioService != null ) {
					startService( new Intent( audioService.getStopAction(), null, this, audioService.getClass() ) );
				}
			} else if ( viewId == R.id.startButton ) {
				if ( isPlayingPlaylist() ) {
					// isPlayingPlaylist has already shown audioService to be non-null here.
					startService( new Intent( audioService.getPreviousAction(), null, this, audioService.getClass() ) );
				} else if ( playlist != null ) {
					playlist.previous();
					BaseAdapter la = (BaseAdapter) getListAdapter();
					if ( la != null ) {
						la.notifyDataSetChanged();
					}
				} else {
					Toast.makeText( this, R.string.no_media_selected, Toast.LENGTH_LONG ).show();
				}
			} else if ( viewId == R.id.stopButton ) {
				if ( isPlayingPlaylist() ) {
					startService( new Intent( audioService.getNextAction(), null, this, audioService.getClass() ) );
				} else if ( playlist != null ) {
					playlist.next( UpdateMode.MANUAL );
					BaseAdapter la = (BaseAdapter) getListAdapter();
					if ( la != null ) {
						la.notifyDataSetChanged();
					}
				} else {
					Toast.makeText( this, R.string.no_media_selected, Toast.LENGTH_LONG ).show();
				}
			} else if ( viewId == R.id.modeButton ) {
				if ( getPlaylistMode() == PlaylistMode.SEQUENTIAL ) {
					setPlaylistMode( PlaylistMode.SHUFFLE, getString( R.string.shuffle_highlight ) );
				} else {
					setPlaylistMode( PlaylistMode.SEQUENTIAL, getString( R.string.sequential_highlight ) );
				}
			} else if ( viewId == R.id.repeatButton ) {
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back, starting from the persisted
				// value, which is OFF when nothing is stored yet. valueOf needs a stored enum
				// name, and setRepeatMode writes mode.name().
				switch ( RepeatMode.valueOf( getSharedPreferences( AUDIO_PREFS_NAME, 0 ).getString( REPEAT_MODE, RepeatMode.OFF.name() ) ) ) {
					case OFF:
						setRepeatMode( RepeatMode.ONE_TRACK, getString( R.string.repeat_one_highlight ) );
						break;
					case ONE_TRACK:
						setRepeatMode( RepeatMode.ALL_TRACKS, getString( R.string.repeat_all_highlight ) );
						break;
					case ALL_TRACKS:
						setRepeatMode( RepeatMode.OFF, getString( R.string.repeat_off_highlight ) );
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The item id holds the adapter position stored by onCreateContextMenu and the group id names
	 * the action. An id of -1 and unknown groups go to super; each handled group returns true even
	 * when its checks skip the action.
	 */
	@Override
	public boolean onContextItemSelected( android.view.MenuItem item ) {
		int position = item.getItemId();
		boolean result = false;
		if ( position != -1 ) {
			position += firstVisibleOffset;
			switch ( item.getGroupId() ) {
				case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
					if ( playlist != null ) {
						AudioItem selectedItem = playlist.getItem( position );
						// Only downloadable, non-remote items are fetched. With the cache service
						// bound it is called directly; otherwise a DOWNLOAD intent carries the URI
						// and an AUTOPLAY flag, true here and false for the plain download below.
						if ( selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isRemote() ) {
							if ( audioCacheService != null ) {
								audioCacheService.download( selectedItem.getUri(), false, true );
							} else {
								Intent downloadIntent = new Intent( "com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class );
								downloadIntent.putExtra( "com.mivorio.dev260045.app248543.extra.FROM_URI", selectedItem.getUri() );
								downloadIntent.putExtra( "com.mivorio.dev260045.app248543.extra.AUTOPLAY", true );
								startService( downloadIntent );
							}
							Analytics.trackEvent( ACTIVITY_TYPE, "Play", "Radio24208" );
						}
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_DOWNLOAD:
					if ( playlist != null ) {
						AudioItem selectedItem = playlist.getItem( position );
						if ( selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isRemote() ) {
							if ( audioCacheService != null ) {
								audioCacheService.download( selectedItem.getUri(), false, false );
							} else {
								Intent downloadIntent = new Intent( "com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class );
								downloadIntent.putExtra( "com.mivorio.dev260045.app248543.extra.FROM_URI", selectedItem.getUri() );
								downloadIntent.putExtra( "com.mivorio.dev260045.app248543.extra.AUTOPLAY", false );
								startService( downloadIntent );
							}
						}
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
					if ( playlist != null && audioCacheService != null ) {
						AudioItem selectedItem = playlist.getItem( position );
						if ( selectedItem != null ) {
							audioCacheService.cancelDownload( selectedItem.getUri() );
						}
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_DELETE:
					if ( playlist != null ) {
						AudioItem selectedItem = playlist.getItem( position );
						if ( selectedItem != null ) {
							if ( audioCacheService != null ) {
								audioCacheService.deleteCachedFile( selectedItem.getUri() );
							} else {
								Intent deleteIntent = new Intent( "com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class );
								deleteIntent.putExtra( "com.mivorio.dev260045.app248543.extra.FROM_URI", selectedItem.getUri() );
								startService( deleteIntent );
							}
						}
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_STREAM:
					playTrack( position );
					Analytics.trackEvent( ACTIVITY_TYPE, "Play", "Radio24208" );
					result = true;
					break;
				case ID_CONTEXT_MENU_PLAY:
					playTrack( position );
					Analytics.trackEvent( ACTIVITY_TYPE, "Play", "Radio24208" );
					result = true;
					break;
				// Pause, stop and rewind act on the service only when this playlist is the
				// service's and the row is its current track.
				case ID_CONTEXT_MENU_PAUSE:
					if ( audioService != null && playlist != null ) {
						if ( playlist.isSamePlaylist( audioService.getPlaylist() ) && playlist.isCurrentIndex( position ) ) {
							audioService.refresh();
							audioService.setAutoPlay( false );

							startService( new Intent( audioService.getPauseAction(), null, this, audioService.getClass() ) );
						}
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_STOP:
					if ( audioService != null && playlist != null ) {
						if ( playlist.isSamePlaylist( audioService.getPlaylist() ) && playlist.isCurrentIndex( position ) ) {
							audioService.refresh();
							audioService.setAutoPlay( false );

							startService( new Intent( audioService.getStopAction(), null, this, audioService.getClass() ) );
						}
					}
					result = true;
					break;
				// Rewinding the current track also resets its cache priority to 0; for other rows
				// only the priority is reset, and only when the cache service is bound. The list
				// is redrawn when either happened.
				case ID_CONTEXT_MENU_REWIND:
					if ( audioService != null && playlist != null ) {
						boolean refreshList = false;

						if ( playlist.isSamePlaylist( audioService.getPlaylist() ) && playlist.isCurrentIndex( position ) ) {
							audioService.refresh();
							audioService.setAutoPlay( false );

							audioService.rewind();

							if ( audioCacheService != null ) {
								audioCacheService.setPriority( playlist.getUri( position ), 0 );
							}
							refreshList = true;
						} else {
							if ( audioCacheService != null ) {
								audioCacheService.setPriority( playlist.getUri( position ), 0 );
								refreshList = true;
							}
						}

						if ( refreshList ) {
							BaseAdapter playlistAdapter = (BaseAdapter) getListAdapter();

							if ( playlistAdapter != null ) {
								playlistAdapter.notifyDataSetChanged();
							}
						}
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_RINGTONE:
					if ( ringtoneMenuEnabled ) {
						setRingtone( position, RingtoneManager.TYPE_RINGTONE );
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
					if ( notificationMenuEnabled ) {
						setRingtone( position, RingtoneManager.TYPE_NOTIFICATION );
					}
					result = true;
					break;
				case ID_CONTEXT_MENU_ALARM_SOUND:
					if ( alarmMenuEnabled ) {
						setRingtone( position, RingtoneManager.TYPE_ALARM );
					}
					result = true;
					break;
				// Stores the item and opens the progress dialog; onPrepareDialog for that dialog
				// starts the actual lookup.
				case ID_CONTEXT_MENU_TRACK_INFO:
					if ( playlist != null ) {
						AudioItem selectedItem = playlist.getItem( position );
						if ( selectedItem != null ) {
							boolean remoteItem = selectedItem.getTrackType().isRemote();
							trackInfoItem = selectedItem;
							showDialog( DIALOG_GETTING_TRACK_INFO );
						}
					}
					result = true;
					break;
				// Shares the chosen row's formatted title rather than the playing track; a missing
				// playlist or item ends in a toast and nothing is started.
				case ID_CONTEXT_MENU_SHARE:
					if ( shareMenuEnabled ) {
						Intent share = null;
						if ( playlist != null ) {
							AudioItem shareItem = playlist.getItem( position );
							if ( shareItem != null ) {
								String trackTitle = formatTrackTitle( shareItem );

								// Use app title if nothing playing
								if ( trackTitle.length() == 0 ) {
									trackTitle = getString( R.string.title_template, ActionBarHelper.getAppName( this, themeId ) );
								}

								share = new Intent( Intent.ACTION_SEND );
								share.setType( "text/plain" );
								share.putExtra( Intent.EXTRA_TEXT, trackTitle );
							} else {
								Toast.makeText( this, R.string.invalid_id, Toast.LENGTH_LONG ).show();
							}
						} else {
							Toast.makeText( this, R.string.no_media_selected, Toast.LENGTH_LONG ).show();
						}
						if ( share != null ) {
							startActivity( share );
						}
					}
					result = true;
					break;
				default:
					result = super.onContextItemSelected( item );
			}
		} else {
			result = super.onContextItemSelected( item );
		}

		return result;
	}

	/**
	 * Sets up the layout, the add-on status view, the three transport buttons, theme and action
	 * bar, the context menu and album art, then restores saved fields. Where the playlist comes
	 * from depends on the manager: if it has not started, an expandable playlist is loaded through
	 * it and a fixed one is built from resources and shown at once; if it has, only the
	 * expandability flags and the spinner are settled.
	 */
	@Override
	public void onCreate( Bundle savedState ) {
		super.onCreate( savedState );
		setContentView( R.layout.radio24208_main );

		ViewStub stub = (ViewStub) findViewById( R.id.addon );
		if ( stub != null ) {
			stub.setLayoutResource( R.layout.addon_status );
			stub.setInflatedId( View.NO_ID );
			View addonStub = stub.inflate();

			if ( addonStub != null ) {
				TextView statusTextView = (TextView) addonStub.findViewById( R.id.status );
				if ( statusTextView != null ) {
					try {
						// A parse failure leaves the layout's own colour in place.
						statusTextView.setTextColor( ColorParser.parseColor( "#bebebe" ) );
					} catch ( IllegalArgumentException e ) {
						// Ignore
					}
				}
			} else {
				stub.setVisibility( View.GONE );
			}
		}

		if ( previousButton == null ) {
			previousButton = (ImageButton) findViewById( R.id.previousButton );
		}
		if ( previousButton != null ) {
			previousButton.setOnClickListener( this );
		}

		if ( playButton == null ) {
			playButton = (ImageButton) findViewById( R.id.playPauseButton );
		}
		if ( playButton != null ) {
			playButton.setOnClickListener( this );
		}

		if ( nextButton == null ) {
			nextButton = (ImageButton) findViewById( R.id.nextButton );
		}
		if ( nextButton != null ) {
			nextButton.setOnClickListener( this );
		}

		Analytics.init( this );

		if ( themeId == -1 ) {
			themeId = ActionBarHelper.getThemeId( this );
		}

		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null ) {
			ActionBarHelper.setup( actionBar, false, themeHelper.getStyle( this, "classic" ) );

			ActionBarHelper.applyTheme( this, actionBar, themeId );
		}

		ListView listView = getListView();
		registerForContextMenu( listView );

		albumArtView = (ImageView) findViewById( R.id.main_album_art );
		if ( albumArtView != null ) {
			ImageLoader.loadImage( albumArtView, getResources(), R.drawable.generic_album_art );
		}

		final View selector = findViewById( R.id.main_list_item_selector );
		if ( selector != null ) {
			// An ARGB colour whose alpha byte 0x7F makes the grey about half transparent.
			selector.setBackgroundColor( 0x7F333333 );
		}

		boolean trackInfoRequested;
		if ( savedState != null ) {
			showingTrackInfo = savedState.getBoolean( "ShowingTrackInfo" );
			trackInfoItem = savedState.getParcelable( "GettingTrackInfo" );
			// A lookup counts as requested when an item was being fetched or the dialog was
			// showing at save time.
			trackInfoRequested = trackInfoItem != null ? true : showingTrackInfo;
			trackInfoTitle = savedState.getString( "TrackInfoTitle" );
			trackInfoAlbum = savedState.getString( "TrackInfoAlbum" );
			trackInfoArtist = savedState.getString( "TrackInfoArtist" );
			trackInfoYear = savedState.getString( "TrackInfoYear" );
			trackInfoShoutcast = savedState.getString( "TrackInfoShoutcast" );
			trackInfoDescription = savedState.getString( "TrackInfoDescription" );
			trackInfoScrollY = savedState.getInt( "TrackInfoScrollY", 0 );
			statusText = savedState.getString( "StatusText" );

			if ( statusText != null ) {
				setStatusText( statusText );
			}
			startProgressWhenReady = savedState.getBoolean( "StartProgressWhenActionReady" );
			needRefreshAction = savedState.getBoolean( "NeedRefreshAction" );
			playlistIsExpandable = savedState.getBoolean( "PlaylistIsExpandable" );
		} else {
			trackInfoRequested = false;
		}

		refreshPending = false;

		if ( !Radio24208_PlaylistManager.isStarted( this ) ) {
			playlistIsExpandable = Playlist.isExpandable( this, R.array.playlist_Radio24208_track_types, R.array.playlist_Radio24208 );

			if ( playlistIsExpandable ) {
				needRefreshAction = true;
				long maxAgeMilliseconds = 0;
				// A track info request pending across recreation sends 0 as the age limit;
				// otherwise the one-day limit is sent.
				if ( !showingTrackInfo && !trackInfoRequested ) {
					maxAgeMilliseconds = MAX_AGE_MILLISECS;
				} else {
					maxAgeMilliseconds = 0;
				}
				loadPlaylist( maxAgeMilliseconds );
			} else {
				// Built directly from the resource arrays when the playlist has nothing to expand,
				// so no manager round trip is needed.
				playlist = new PlaylistBuilder( this ).setName( "Radio24208/radio_playlist_248543_260045_24208" )
						.setResources( this, R.array.playlist_Radio24208, R.array.playlist_Radio24208_titles, R.array.playlist_Radio24208_descriptions, R.array.playlist_Radio24208_track_types ).setExpandMode( ExpandMode.AUTOMATIC )
						.setPlaylistMode( getPlaylistMode() ).setRepeatMode( RepeatMode.OFF ).setOwner( getClass().getName() ).build();
				updateList( listView );
			}
		} else {
			// After recreation the flags come from the saved state; only a fresh start recomputes
			// them.
			if ( savedState == null ) {
				playlistIsExpandable = Playlist.isExpandable( this, R.array.playlist_Radio24208_track_types, R.array.playlist_Radio24208 );
				needRefreshAction = playlistIsExpandable;
			}

			if ( Radio24208_PlaylistManager.isExpanding( this ) ) {
				showProgressAction();
			}
		}

		setVolumeControlStream( mPlayerType );

		ActivityLifecycleHelper.onCreate( this );

		AppSetup.init( this );

		WindowManager currentWindowManager = (WindowManager) getSystemService( WINDOW_SERVICE );
		Display currentDisplay = currentWindowManager.getDefaultDisplay();
		if ( currentDisplay != null ) {
			lastRotation = currentDisplay.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
		super.onCreateContextMenu( menu, v, menuInfo );

		// The menu info carries the adapter position, which becomes the item id unchanged; the
		// offset is added again in onContextItemSelected. Nothing is added for a position that is
		// not a valid playlist index.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int position = info.position;
		position += firstVisibleOffset;
		if ( playlist != null && playlist.isValidIndex( position ) ) {
			AudioItem selectedItem = playlist.getItem( position );
			if ( selectedItem != null ) {
				menu.setHeaderTitle( selectedItem.getTitle() );
				menu.add( ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.menu_show_track_info );
			} else {
				menu.setHeaderTitle( R.string.no_episode_details_available );
			}

			// The ringtone item also needs a phone, matching the check in setRingtone.
			if ( ringtoneMenuEnabled && hasCellularPhone() ) {
				menu.add( ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_as_ringtone );
			}
			if ( notificationMenuEnabled ) {
				menu.add( ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_as_notification );
			}
			if ( alarmMenuEnabled ) {
				menu.add( ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_as_alarm );
			}
			if ( shareMenuEnabled ) {
				menu.add( ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.menu_share );
			}
		}
	}

	/**
	 * The Activity creates each id once and reuses the dialog until removeDialog, which
	 * updateTrackInfoViews calls so the track info view is inflated again; per-show updates happen
	 * in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog( int id ) {
		Dialog dialog;

		switch ( id ) {
			case DIALOG_TRACK_INFO:
				LayoutInflater inflater = LayoutInflater.from( this );
				trackInfoView = inflater.inflate( R.layout.radio24208_track_info_view, null );

				dialog = new AlertDialog.Builder( this ).setTitle( R.string.track_info_title ).setView( trackInfoView ).setPositiveButton(
						android.R.string.ok, new DialogClickListenerAlt( this ) ).setOnCancelListener( new DialogCancelListenerAlt( this ) ).create();
				break;
			case DIALOG_GETTING_TRACK_INFO:
				dialog = new ProgressDialog( this );

				((ProgressDialog) dialog).setMessage( getString( R.string.loading_track_info ) );
				((ProgressDialog) dialog).setIndeterminate( true );
				((ProgressDialog) dialog).setOnCancelListener( new CancelTaskOnCancelListenerAlt( this ) );
				break;
			case DIALOG_ABOUT:
				dialog = AboutDialog.create2( this );
				break;
			default:
				dialog = super.onCreateDialog( id );
		}
		return dialog;
	}

	/**
	 * When enabled, the share provider is given createShareIntent at menu creation. The refresh
	 * item is kept only when needRefreshAction is set, and a stored spinner request is replayed
	 * once the item is known.
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		boolean result = false;

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate( R.menu.radio24208_main, menu );
		if ( hasShareProvider ) {
			MenuItem shareItem = menu.findItem( R.id.menu_share_provider );

			if ( shareItem != null ) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();

				if ( shareProvider != null ) {
					shareProvider.a( "share_history.xml" );

					shareProvider.a( createShareIntent() );
				}
			}
		} else {
			menu.removeItem( R.id.menu_share_provider );
		}

		ActionBarHelper.inflateMenu( inflater, menu );

		if ( needRefreshAction ) {
			refreshMenuItem = menu.findItem( R.id.menu_refresh );
			if ( startProgressWhenReady ) {
				showProgressAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem( R.id.menu_refresh );
		}

		result = super.onCreateOptionsMenu( menu );

		return result;
	}

	/**
	 * Cancels a running track info lookup, drops the service reference, stops the blinking timer
	 * and clears the album art drawables so the view releases its images.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy( this );

		super.onDestroy();

		AudioService audioService = this.audioService;

		if ( trackInfoTask != null ) {
			trackInfoTask.cancel( true );
			trackInfoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;
		if ( progressTimer != null ) {
			progressTimer.stop();
		}

		if ( albumArtView != null ) {
			albumArtView.setImageDrawable( null );
			albumArtView.setBackgroundDrawable( null );
			albumArtView = null;
		}
	}

	@Override
	protected void onListItemClick( ListView list, View view, int position, long id ) {
		// Turns the row into a playlist index; negative results are ignored.
		int trackPosition = position + firstVisibleOffset;
		if ( trackPosition >= 0 ) {
			playTrack( trackPosition );
			Analytics.trackEvent( ACTIVITY_TYPE, "Play", "Radio24208" );
		}

		super.onListItemClick( list, view, position, id );
	}

	/**
	 * Returns true when the item was consumed here; false lets ActionBarHelper and then super try
	 * it. The sort items act and still return false, and repeat items act only with a playlist.
	 * The stop playback item only shows its unavailable toast.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result = true;
		switch ( item.getItemId() ) {
			case R.id.nextButton:
				if ( audioService != null ) {
					startService( new Intent( audioService.getStopAction(), null, this, audioService.getClass() ) );
				}
				break;
			case R.id.menu_refresh:
				savePlaybackPosition();
				expandPlaylist();
				Analytics.trackEvent( ACTIVITY_TYPE, "Refresh", "Radio24208" );
				Analytics.trackEvent( ACTIVITY_TYPE, "Refresh", null );
				break;
			case R.id.menu_share_provider:
				Intent share = createShareIntent();
				startActivity( share );
				break;
			case R.id.menu_sort_shuffle:
				setPlaylistMode( PlaylistMode.SHUFFLE, null );
				result = false;
				break;
			case R.id.menu_sort_sequential:
				setPlaylistMode( PlaylistMode.SEQUENTIAL, null );
				result = false;
				break;
			case R.id.menu_repeat_off:
				if ( playlist != null ) {
					setRepeatMode( RepeatMode.OFF, null );
					break;
				}
				result = false;
				break;
			case R.id.menu_repeat_one:
				if ( playlist != null ) {
					setRepeatMode( RepeatMode.ONE_TRACK, null );
					break;
				}
				result = false;
				break;
			case R.id.menu_repeat_all:
				if ( playlist != null ) {
					setRepeatMode( RepeatMode.ALL_TRACKS, null );
					break;
				}
				result = false;
				break;
			case R.id.menu_stop_playback:
				if ( playlist != null ) {
					AudioService audioService = this.audioService;
				}
				Toast.makeText( this, R.string.stop_playback_unavailable, Toast.LENGTH_LONG ).show();
				break;
			default:
				result = false;
				break;
		}

		return result || ActionBarHelper.handleMenuItem( this, item ) || super.onOptionsItemSelected( item );
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause( this );

		super.onPause();
		// Saves the scroll position and current track on every pause for updateList to restore.
		this.savePlaybackPosition();
		retainingConfig = false;
	}

	/**
	 * Runs on every show. For the track info dialog, the title falls back to the
	 * track_info_unavailable text, and each of artist, album, year, shoutcast and description has
	 * its row, label and text shown only when non-empty; the artist uses the title_ views. For the
	 * progress dialog, a fresh lookup task is started for trackInfoItem.
	 */
	@Override
	protected void onPrepareDialog( int id, Dialog dialog ) {
		super.onPrepareDialog( id, dialog );

		if ( id == DIALOG_TRACK_INFO ) {
			if ( showingTrackInfo && trackInfoView != null ) {
				TextView textView = (TextView) trackInfoView.findViewById( R.id.alertTitle );
				if ( textView != null ) {
					if ( trackInfoTitle != null && trackInfoTitle.length() > 0 ) {
						textView.setText( trackInfoTitle );
					} else {
						textView.setText( getString( R.string.track_info_unavailable ) );
					}
				}

				View titleRow = trackInfoView.findViewById( R.id.title_row );
				View titleLabel = trackInfoView.findViewById( R.id.title_label );
				textView = (TextView) trackInfoView.findViewById( R.id.title_text );
				if ( trackInfoArtist != null && trackInfoArtist.length() > 0 ) {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.VISIBLE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.VISIBLE );
					}
					if ( textView != null ) {
						textView.setText( trackInfoArtist );
						textView.setVisibility( View.VISIBLE );
					}
				} else {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.GONE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.GONE );
					}
					if ( textView != null ) {
						textView.setVisibility( View.GONE );
					}
				}

				titleRow = trackInfoView.findViewById( R.id.album_row );
				titleLabel = trackInfoView.findViewById( R.id.album_label );
				textView = (TextView) trackInfoView.findViewById( R.id.album_text );
				if ( trackInfoAlbum != null && trackInfoAlbum.length() > 0 ) {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.VISIBLE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.VISIBLE );
					}
					if ( textView != null ) {
						textView.setText( trackInfoAlbum );
						textView.setVisibility( View.VISIBLE );
					}
				} else {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.GONE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.GONE );
					}
					if ( textView != null ) {
						textView.setVisibility( View.GONE );
					}
				}

				titleRow = trackInfoView.findViewById( R.id.year_row );
				titleLabel = trackInfoView.findViewById( R.id.year_label );
				textView = (TextView) trackInfoView.findViewById( R.id.year_text );
				if ( trackInfoYear != null && trackInfoYear.length() > 0 ) {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.VISIBLE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.VISIBLE );
					}
					if ( textView != null ) {
						textView.setText( trackInfoYear );
						textView.setVisibility( View.VISIBLE );
					}
				} else {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.GONE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.GONE );
					}
					if ( textView != null ) {
						textView.setVisibility( View.GONE );
					}
				}

				titleRow = trackInfoView.findViewById( R.id.shoutcast_row );
				titleLabel = trackInfoView.findViewById( R.id.shoutcast_label );
				textView = (TextView) trackInfoView.findViewById( R.id.shoutcast_text );
				if ( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 ) {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.VISIBLE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.VISIBLE );
					}
					if ( textView != null ) {
						textView.setText( trackInfoShoutcast );
						textView.setVisibility( View.VISIBLE );
					}
				} else {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.GONE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.GONE );
					}
					if ( textView != null ) {
						textView.setVisibility( View.GONE );
					}
				}

				titleRow = trackInfoView.findViewById( R.id.description_row );
				titleLabel = trackInfoView.findViewById( R.id.description_label );
				textView = (TextView) trackInfoView.findViewById( R.id.description_text );
				if ( trackInfoDescription != null && trackInfoDescription.length() > 0 ) {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.VISIBLE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.VISIBLE );
					}
					if ( textView != null ) {
						textView.setText( trackInfoDescription );
						textView.setVisibility( View.VISIBLE );

						ScrollView scrollView = (ScrollView) trackInfoView.findViewById( R.id.track_info_scroll_view );
						if ( scrollView != null ) {
							// Posted so the saved scroll offset is applied after the scroll view
							// has been laid out.
							scrollView.post( new ScrollToPositionRunnableAlt2( this, scrollView ) );
						}
					}
				} else {
					if ( titleRow != null ) {
						titleRow.setVisibility( View.GONE );
					}
					if ( titleLabel != null ) {
						titleLabel.setVisibility( View.GONE );
					}
					if ( textView != null ) {
						textView.setVisibility( View.GONE );
					}
				}
			}
		} else if ( id == DIALOG_GETTING_TRACK_INFO ) {
			if ( trackInfoItem != null ) {
				// Remote items go to ArtworkTask with their URI; local assets are opened from the
				// app's assets, under the playlist folder when one is set, for
				// AssetMediaMetadataTask; other local items go to RemoteInfoTask.
				if ( trackInfoItem.getTrackType().isRemote() ) {
					ShowTrackInfoLoadedCallback callback = new ShowTrackInfoLoadedCallback( this, trackInfoItem );

					ArtworkTask task = new ArtworkTask( callback );
					trackInfoTask = task;
					task.execute( trackInfoItem.getUri() );
				} else {
					MediaTrackInfoCallback callback = new MediaTrackInfoCallback( this, trackInfoItem );

					if ( trackInfoItem.isAsset() ) {
						AssetMediaMetadataTask assetTask = new AssetMediaMetadataTask( callback );
						trackInfoTask = assetTask;
						try {
							String file = trackInfoItem.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							if ( folder != null && !"".equals( folder ) ) {
								// Example: folder "sounds" and URI "a.mp3" open "sounds/a.mp3"; a
								// null or empty folder leaves the URI as it is.
								file = folder + "/" + file;
							}
							assetTask.execute( getAssets().openFd( file ) );
						} catch ( IOException e ) {
							e.printStackTrace();
							// An asset that cannot be opened clears the task and item and posts an
							// error runnable for that item to the UI handler.
							trackInfoTask = null;
							AudioItem tempItem = trackInfoItem;
							trackInfoItem = null;

							if ( uiHandler != null ) {
								uiHandler.post( new ShowTrackInfoErrorRunnable3( this, tempItem ) );
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask( callback );
						trackInfoTask = task;
						task.execute( trackInfoItem.getUri() );
					}
				}
			} else {
				// With no item, an error toast runnable is posted and the failure is logged to
				// analytics.
				if ( uiHandler != null ) {
					uiHandler.post( new ShowErrorToastRunnable2( this ) );
				}
				Analytics.trackEvent( ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)" );
			}
		} else if ( id == DIALOG_ABOUT ) {
			AboutDialog.updateAdsVisibility( dialog );
		}
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu ) {
		boolean result = false;

		result = super.onPrepareOptionsMenu( menu );

		return result;
	}

	/**
	 * Only for manager-owned playlists: an EXPANDED status expands again, a SAVED status reloads
	 * with the one-day limit, and other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if ( playlistIsExpandable ) {
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus playlistStatus = Radio24208_PlaylistManager.getStatus( this );

			if ( playlistStatus == PlaylistStatus.EXPANDED ) {
				expandPlaylist();
			} else if ( playlistStatus == PlaylistStatus.SAVED ) {
				loadPlaylist( MAX_AGE_MILLISECS );
			}
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle state ) {
		super.onRestoreInstanceState( state );

		// Held until onResume, when the list has its adapter, instead of being applied here.
		listViewState = state.getParcelable( LIST_STATE );
	}

	@Override
	protected void onResume() {
		super.onResume();

		if ( listViewState != null ) {
			getListView().onRestoreInstanceState( listViewState );
			listViewState = null;
		}

		ActivityLifecycleHelper.onResume( this );
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks that the activity is being recreated for a configuration change.
		retainingConfig = true;

		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState( Bundle state ) {
		super.onSaveInstanceState( state );

		// These keys must match the ones onCreate reads back.
		listViewState = getListView().onSaveInstanceState();
		state.putParcelable( LIST_STATE, listViewState );

		if ( trackInfoItem != null ) {
			state.putParcelable( "GettingTrackInfo", trackInfoItem );
		}
		state.putBoolean( "ShowingTrackInfo", showingTrackInfo );
		// The dialog's scroll offset is captured only while it is showing; otherwise the last
		// stored value is saved.
		if ( showingTrackInfo && trackInfoView != null ) {
			View scrollView = trackInfoView.findViewById( R.id.track_info_scroll_view );
			if ( scrollView != null ) {
				trackInfoScrollY = scrollView.getScrollY();
				state.putInt( "TrackInfoScrollY", trackInfoScrollY );
			}
		}
		state.putString( "TrackInfoTitle", trackInfoTitle );
		state.putString( "TrackInfoAlbum", trackInfoAlbum );
		state.putString( "TrackInfoArtist", trackInfoArtist );
		state.putString( "TrackInfoYear", trackInfoYear );
		state.putString( "TrackInfoShoutcast", trackInfoShoutcast );
		state.putString( "TrackInfoDescription", trackInfoDescription );
		state.putBoolean( "StartProgressWhenActionReady", startProgressWhenReady );
		state.putBoolean( "NeedRefreshAction", needRefreshAction );
		state.putBoolean( "PlaylistIsExpandable", playlistIsExpandable );
		state.putString( "StatusText", statusText );
	}

	/**
	 * Binds the audio service and the cache service unless already bound or requested, registers
	 * the three receivers once each, reads the playback source and brings the playback views up to
	 * date.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart( this );

		ActionBarHelper.updateTheme( getSupportActionBar(), themeId );

		playbackSource = PodcastPreferences.getPlaybackSource( this );

		if ( !bound && !bindRequested ) {
			bindRequested = true;
			// START intent carrying the player type; bindService with BIND_AUTO_CREATE creates the
			// service if needed.
			Intent intent = new Intent( "com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class );
			intent.putExtra( "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType );
			bindService( intent, audioServiceConnection, BIND_AUTO_CREATE );
		}
		if ( !cacheServiceBound ) {
			cacheBindRequested = true;
			bindService( new Intent( this, AudioCacheService.class ), playlistServiceConnection, BIND_AUTO_CREATE );
		}

		if ( audioServiceReceiver == null ) {
			IntentFilter filter = new IntentFilter( "com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED" );
			filter.addAction( "com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED" );
			filter.addAction( "com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED" );
			filter.addAction( "com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED" );
			filter.addAction( "com.mivorio.dev260045.app248543.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			audioServiceReceiver = new AudioServiceReceiver( this );
			if ( audioServiceReceiver != null ) {
				registerReceiver( audioServiceReceiver, filter );
			}
		}
		if ( setRingtoneReceiver == null ) {
			IntentFilter filter = new IntentFilter( "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET" );
			filter.addAction( "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			setRingtoneReceiver = new SetRingtoneReceiver( this );
			if ( setRingtoneReceiver != null ) {
				registerReceiver( setRingtoneReceiver, filter );
			}
		}
		if ( playlistManagerReceiver == null ) {
			IntentFilter filter = new IntentFilter( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_LOADED" );
			filter.addAction( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
			filter.addAction( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_SAVED" );
			filter.addAction( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
			filter.addAction( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			playlistManagerReceiver = new PlaylistManagerReceiver( this );
			if ( playlistManagerReceiver != null ) {
				registerReceiver( playlistManagerReceiver, filter );
			}
		}

		refreshPlaybackUi();

		Analytics.startSession( this, ACTIVITY_TYPE );
	}

	/**
	 * Saves a manager-owned playlist unless the manager is busy, cancels the cache refresh task,
	 * unbinds only connections that were requested, unregisters the receivers registered in
	 * onStart, drops cached views, stops the one-second position updates and hides the spinner.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if ( playlistIsExpandable ) {
			if ( !Radio24208_PlaylistManager.isBusy( this ) ) {
				savePlaylist();
			}
		}

		if ( audioCacheRefreshTask != null ) {
			audioCacheRefreshTask.cancel( true );
			audioCacheRefreshTask = null;
		}

		if ( bound || bindRequested ) {
			unbindService( audioServiceConnection );
			bound = false;
			bindRequested = false;
		}
		if ( cacheServiceBound || cacheBindRequested ) {
			unbindService( playlistServiceConnection );
			cacheServiceBound = false;
			cacheBindRequested = false;
		}

		if ( audioServiceReceiver != null ) {
			unregisterReceiver( audioServiceReceiver );
			audioServiceReceiver = null;
		}
		if ( setRingtoneReceiver != null ) {
			unregisterReceiver( setRingtoneReceiver );
			setRingtoneReceiver = null;
		}
		if ( playlistManagerReceiver != null ) {
			unregisterReceiver( playlistManagerReceiver );
			playlistManagerReceiver = null;
		}

		statusView = null;
		seekBar = null;
		if ( nowPlayingView != null ) {
			nowPlayingView.removeCallbacks( seekUpdater );
		}

		hideProgressAction();

		ActivityLifecycleHelper.onStop( this );

		Analytics.endSession( this );
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

	/**
	 * Both are created with the activity, before onCreate runs; seekUpdater is posted on the
	 * counter view, and progressTimer runs while playback is paused.
	 */
	Runnable seekUpdater = new ProgressUpdateRunnable4( this );
	RepeatingTask progressTimer = new RepeatingTask( new ToggleVisibilityRunnable( this ) );

	/**
	 * Kept for its callers; the playback state reaches the screen through refreshPlaybackUi.
	 */
	static void checkServiceState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback( Radio24208 radio ) {
		// Needs a bound service and a playlist; the play action with the playlist's current index
		// is sent through startService.
		Intent intent = new Intent( radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass() );
		intent.putExtra( "com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.playlist.getCurrentIndex() );
		radio.startService( intent );
	}

	/**
	 * The repeat mode a bound service's playlist is given. Loaded playlists start with
	 * RepeatMode.OFF as well.
	 */
	static RepeatMode getPlaylistKey() {
		return RepeatMode.OFF;
	}

	static void onCacheServiceLost( Radio24208 radio ) {
		// Later cache operations then fall back to intents, as the download and delete actions do
		// when this is null.
		radio.audioCacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	static void resetTrackInfo( Radio24208 radio ) {
		radio.trackInfoTask = null;
		radio.trackInfoItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void refreshTrackInfoState( Radio24208 radio ) {
		radio.trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void updateTrackInfoViews( Radio24208 radio ) {
		radio.removeDialog( DIALOG_TRACK_INFO );
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isProtectedFromEviction( Radio24208 radio, String key ) {
		AudioItem current = radio.audioService != null ? radio.audioService.getCurrentItem() : null;
		// False without a service or current item; the current item's URI is compared with equals
		// against the key.
		return current != null && current.getUri().equals( key );
	}

	/**
	 * onStart registers only the other three receivers.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Radio24208 radio;

		@Override
		public void onReceive( Context context, Intent intent ) {
			// Cache broadcasts need no handling on this screen
		}
	}

	/**
	 * Each broadcast is ignored unless the service plays this playlist. STATE_CHANGED maps the
	 * player state to buttons, counter and blinking timer and then redraws the list;
	 * POSITION_CHANGED moves the seek bar and counter; NOW_PLAYING_TEXT_CHANGED and ERROR update
	 * the status line.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		final Radio24208 radio;

		public AudioServiceReceiver( Radio24208 radio ) {
			this.radio = radio;
		}

		@Override
		public void onReceive( Context context, Intent intent ) {
			String action = intent.getAction();

			if ( radio.isPlayingPlaylist() ) {
				if ( "com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals( action ) ) {
					String state = intent.getStringExtra( "com.mivorio.dev260045.app248543.extra.STATE" );
					int playerType = intent.getIntExtra( "com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0 );
					// The STATE extra must hold a PlaybackState name, or valueOf throws.
					switch ( PlaybackState.valueOf( state ) ) {
						// Preparing: status from the service, pause offered, blinking stopped and
						// the counter reset to "0:00".
						case Preparing:
							if ( radio.audioService != null ) {
								radio.setStatusText( radio.audioService.getNowPlayingText() );
							}
							radio.updatePlayPauseButtons( true );
							radio.stopProgressTimer();
							if ( radio.seekBar != null ) {
								radio.seekBar.setProgress( 0 );
							}
							radio.setNowPlayingText( INITIAL_COUNTER_STRING );
							break;
						case Stopped:
							radio.resetSeekBar();
							radio.updatePlayPauseButtons( false );
							radio.stopProgressTimer();
							// Stopped keeps a loading status on screen and clears any other status
							// text.
							if ( radio.statusText != null && !radio.statusText.equals( radio.getString( R.string.loading ) ) ) {
								radio.setStatusText( "" );
							}
							break;
						case Playing:
							radio.refreshPlaybackUi();
							radio.updatePlayPauseButtons( true );
							radio.stopProgressTimer();
							break;
						// Paused offers play and starts the blinking counter.
						case Paused:
							radio.updatePlayPauseButtons( false );
							radio.startProgressTimer();
							break;
						default:
							break;
					}

					BaseAdapter la = (BaseAdapter) radio.getListAdapter();
					if ( la != null ) {
						la.notifyDataSetChanged();
					}
				} else if ( "com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals( action ) ) {
					if ( radio.seekBar != null ) {
						// The position defaults to 0 when the extra is absent.
						int duration = intent.getIntExtra( "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0 );
						radio.seekBar.setProgress( duration );

						radio.setNowPlayingText( TimeFormatter.format( duration ) );
					} else {
						int duration = intent.getIntExtra( "com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0 );

						radio.setNowPlayingText( TimeFormatter.format( duration ) );
					}
				} else if ( "com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action ) ) {
					String statusText = intent.getStringExtra( "com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT" );

					// Empty text shows the loading string; real text is replaced with an empty
					// status while the service is stopped, unless the loading string is showing.
					if ( statusText == null || statusText.length() == 0 ) {
						statusText = radio.getString( R.string.loading );
					} else if ( radio.audioService != null && radio.audioService.getState() == PlaybackState.Stopped && radio.statusText != null
							&& !radio.statusText.equals( radio.getString( R.string.loading ) ) ) {
						statusText = "";
					}
					radio.setStatusText( statusText );
				} else if ( "com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals( action ) ) {
					// Track changes need no handling here
				} else if ( "com.mivorio.dev260045.app248543.broadcast.ERROR".equals( action ) ) {
					String statusText = intent.getStringExtra( "com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE" );
					if ( statusText != null ) {
						radio.setStatusText( statusText );
					}
				}
			}
		}
	}

	/**
	 * Takes playlists from the manager's static slot after LOADED and EXPANDED, falls back to
	 * expanding after NOT_LOADED, and hides the spinner after expansion or an expansion error.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {
		final Radio24208 radio;

		public PlaylistManagerReceiver( Radio24208 radio ) {
			this.radio = radio;
		}

		@Override
		public void onReceive( Context context, Intent intent ) {
			String action = intent.getAction();
			if ( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_LOADED".equals( action ) ) {
				// Decided against the old screen playlist, before it is replaced below; a service
				// with no playlist counts as current, a missing service does not.
				boolean isCurrentPlaylist = true;
				if ( radio.audioService == null
						|| ( radio.audioService.getPlaylist() != null && !radio.audioService.getPlaylist().isSamePlaylist( radio.playlist ) ) ) {
					isCurrentPlaylist = false;
				}

				RepeatMode repeatMode = RepeatMode.OFF;
				// Read while radio.playlist is still the old one, so its mode carries over to the
				// loaded playlist; repeat is reset to OFF.
				PlaylistMode playlistMode = radio.getPlaylistMode();

				Playlist playlist = Radio24208_PlaylistManager.getPlaylist();
				if ( playlist != null ) {
					radio.playlist = playlist;
					radio.playlist.setRepeatMode( repeatMode );
					radio.playlist.setPlaylistMode( playlistMode );

					radio.updateAudioServicePlaylist( radio.playlist );
					radio.updateList( radio.getListView() );
					// The loaded playlist is written back through the manager right away.
					radio.savePlaylist();
					if ( isCurrentPlaylist ) {
						radio.audioService.setPlaylist( radio.playlist );
						radio.audioService.refresh();
					}
					radio.refreshPlaybackUi();
					if ( radio.audioService != null && radio.isPlayingPlaylist() ) {
						// A paused track gets its blinking counter back after the reload.
						if ( radio.audioService.getState() == PlaybackState.Paused ) {
							radio.startProgressTimer();
						}
					}
				}
			} else if ( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals( action ) ) {
				radio.expandPlaylist();
			} else if ( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals( action ) ) {
				boolean isCurrentPlaylist = true;
				if ( radio.audioService == null
						|| ( radio.audioService.getPlaylist() != null && !radio.audioService.getPlaylist().isSamePlaylist( radio.playlist ) ) ) {
					isCurrentPlaylist = false;
				}

				RepeatMode repeatMode = RepeatMode.OFF;
				PlaylistMode playlistMode = radio.getPlaylistMode();

				Playlist loadedPlaylist = Radio24208_PlaylistManager.getPlaylist();
				if ( loadedPlaylist != null ) {
					radio.playlist = loadedPlaylist;
					radio.playlist.setRepeatMode( repeatMode );
					radio.playlist.setPlaylistMode( playlistMode );

					radio.updateAudioServicePlaylist( radio.playlist );
					radio.updateList( radio.getListView() );
					if ( isCurrentPlaylist ) {
						radio.audioService.setPlaylist( radio.playlist );
						radio.audioService.refresh();
					}
				}
				// The spinner is hidden even when no playlist came back.
				radio.hideProgressAction();
			} else if ( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_SAVED".equals( action ) ) {
				// Nothing to do once the playlist is saved
			} else if ( "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.ERROR".equals( action ) ) {
				String statusString = intent.getStringExtra( "com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS" );

				if ( statusString != null ) {
					PlaylistStatus status = null;
					// Only ERROR_EXPANDING changes the screen, by hiding the spinner.
					status = PlaylistStatus.valueOf( statusString );

					switch ( status ) {
						case ERROR_EXPANDING:
							radio.hideProgressAction();
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Listens for RINGTONE_SET and ERROR and makes no change to the screen for either.
	 */
	public static class SetRingtoneReceiver extends BroadcastReceiver {
		final Radio24208 radio;

		public SetRingtoneReceiver( Radio24208 radio ) {
			this.radio = radio;
		}

		@Override
		public void onReceive( Context context, Intent intent ) {
			String action = intent.getAction();

			if ( !"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals( action ) ) {
				"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals( action );
			}
		}
	}
}
