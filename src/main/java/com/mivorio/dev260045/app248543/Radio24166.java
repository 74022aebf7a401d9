/*
 * Activity for one radio playlist: it lists the tracks, drives playback through a bound
 * AudioService and downloads through AudioCacheService, reaching each by intents or by direct
 * calls. Loading and expanding the playlist run in Radio24166_PlaylistManager, which hands the
 * playlist back through a static slot and sends broadcasts. The receiver classes handle these
 * broadcasts and write this activity's package-private fields. onStart binds both services and
 * registers three receivers; onStop saves an expandable playlist, unbinds and unregisters them.
 * Shuffle and repeat modes are kept in shared preferences, and the list scroll position in the
 * activity's own preferences. Track info is fetched by a background task started when its progress
 * dialog is prepared, and the fetched fields survive instance state.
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
import android.content.res.AssetManager;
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

public class Radio24166 extends SherlockListActivity implements View.OnClickListener {

	private static final String ACTIVITY_TYPE = "Radio"; //$NON-NLS-1$

	/**
	 * Preferences file holding PLAYLIST_MODE and REPEAT_MODE, which getPlaylistMode and the repeat
	 * button read back.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity"; //$NON-NLS-1$
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity"; //$NON-NLS-1$

	private static final String TAG = "AudioActivity"; //$NON-NLS-1$
	private static boolean debugFlag = true;

	private static final String PLAYLIST = "PLAYLIST"; //$NON-NLS-1$

	private static final int EPISODE_ACTIVITY_RESULT = 1;

	private static final String LIST_STATE = "listState"; //$NON-NLS-1$

	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000), the age limit given to a normal playlist
	 * load.
	 */
	static final long MAX_AGE_MILLISECS = 86400000L;

	private static final String INITIAL_COUNTER_STRING = "0:00"; //$NON-NLS-1$

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0;

	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Group ids for context menu entries. onContextItemSelected switches on the group id and
	 * treats the item id as the list position, so 1, 2 and 3 are also the literal cases there.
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
	
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE"; //$NON-NLS-1$
	public static final String REPEAT_MODE = "REPEAT_MODE"; //$NON-NLS-1$

	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO"; //$NON-NLS-1$
	
	/**
	 * Player type sent with the play intent and with the bind intent.
	 */
	private static final int mPlayerType = 3;

	private static ThemeHelper helper = new ThemeHelper();
			
	/**
	 * Theme id fetched once in onCreate while it still holds its initial -1; it is also passed
	 * when the app name is looked up as a fallback share text.
	 */
	int trackIndexOffset = -1;
	
	/**
	 * Running track info lookup, held so that onDestroyStream can cancel it.
	 */
	Cancellable infoLoaderTask;
	/**
	 * Item whose info is being fetched. It is saved in instance state, and when restored it makes
	 * onCreate load the playlist with max age 0.
	 */
	AudioItem trackInfoItem;
	
	/**
	 * Checked by onPrepareDialog before it fills the info dialog, and saved in instance state
	 * together with the trackInfo fields below.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the info dialog, refreshed and saved in onSaveInstanceState only while the
	 * dialog is showing.
	 */
	int trackInfoScrollY;
	private View infoDialogView;
	
	/**
	 * Last text given to setNowPlayingText. The receivers compare it with the loading message, and
	 * it is saved in instance state.
	 */
	String statusText;

	/**
	 * Cache service reference, set to null by clearCacheState. Download and delete fall back to
	 * starting AudioCacheService by intent when it is null.
	 */
	AudioCacheService cacheService;

	/**
	 * Bound audio service. It is null before binding and after onDestroyStream, so most callers
	 * null-check it.
	 */
	AudioService audioService;

	/**
	 * When true, updateListAdapter plays track 0 if the service is idle or busy with another
	 * playlist, then clears the flag; onCreate starts it at false.
	 */
	boolean playlistLoadPending;
	/**
	 * Set when showRefreshAction ran before the refresh menu item existed; onCreateOptionsMenu
	 * then shows the spinner.
	 */
	private boolean refreshPending;
	/**
	 * Whether the options menu keeps the refresh item; onCreate sets it for expandable playlists.
	 */
	private boolean needRefreshAction;
	/**
	 * Whether the playlist comes from expandable resources. It decides whether onStop saves the
	 * playlist and whether onRestart reloads it.
	 */
	private boolean playlistExpandable;
	private MenuItem refreshMenuItem;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton nextButton;
	TextView positionText;
	private TextView nowPlayingText;
	SeekBar seekBar;
	Playlist playlist;
	CacheManager playlistTask;

	private RefreshAudioCacheTask5 infoTask;

	/**
	 * Media player state
	 */
	private PlaybackSource playerState = PlaybackSource.STREAM;
	/**
	 * Receivers are registered in onStart and unregistered and nulled in onStopStream; the null
	 * checks in onStart keep each one from being registered twice.
	 */
	private Radio24166$AudioServiceReceiver audioServiceReceiver;
	private Radio24166$SetRingtoneReceiver setRingtoneReceiver;
	private Radio24166$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Created on first use and reused by showToast, so successive messages share a single toast.
	 */
	private Toast statusToast = null;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingConfig;

	/**
	 * Added to list positions to get playlist indexes. Nothing in this class assigns it, so it
	 * stays 0 and positions equal indexes.
	 */
	private int listOffset;

	/**
	 * Saved list view state, restored in onResume()
	 */
	private Parcelable savedListState;

	/**
	 * serviceBound marks a live audio connection and bindPending a requested one; onStopStream
	 * unbinds when either is set and then clears both.
	 */
	boolean serviceBound = false;
	private boolean bindPending = false;
	/**
	 * Set when onStart requests the cache bind. onStopCache unbinds when this flag or isFinishing
	 * is set, then clears both.
	 */
	private boolean cacheBindPending = false;

	boolean isFinishing;

	/**
	 * These flags gate the context menu: showPlaylistItems the ringtone entry, showBrowseItems the
	 * notification sound and showDownloadItems the alarm. Both onCreateContextMenu and
	 * onContextItemSelected check them, and only share starts enabled.
	 */
	private boolean showPlaylistItems = false;

	private boolean showBrowseItems = false;

	private boolean showDownloadItems = false;

	private boolean showShareItems = true;
	
	/**
	 * When false, onCreateOptionsMenu removes the share action from the options menu.
	 */
	private boolean shareAvailable = false;

	boolean menuReady = false;

	/**
	 * Handler on the thread that constructs the activity, used by onPrepareDialog to post its
	 * error and dismiss runnables instead of running them inline.
	 */
	private final Handler uiHandler = new Handler();

	/**
	 * progressTicker is started on pause and stopped otherwise. progressRunnable is posted on
	 * positionText one second ahead while playing, and onStopStream removes it.
	 */
	RepeatingTask progressTicker;
	Runnable progressRunnable;
	
	/**
	 * Display rotation recorded in onCreate.
	 */
	private int lastRotation = -1;
	
	/**
	 * Each connection is created once with the activity, so the same instance is used to bind and
	 * to unbind, as unbindService requires.
	 */
	private ServiceConnection audioServiceConnection = new Radio24166ServiceConnection(this);
			
	private ServiceConnection cacheServiceConnection = new Radio24166CacheConnection(this);

	private ImageView artImage;

	/**
	 * The ticker and runnable are built once per activity instance and reused across start and
	 * stop cycles; onStopStream and onDestroyStream only stop or remove them.
	 */
	public Radio24166() {
		super();

		progressTicker = new RepeatingTask(new Radio24166BlinkRunnable(this));
		progressRunnable = new Radio24166ProgressRunnable(this);
	}

	/**
	 * Builds share text as "title (album, artist, year)", leaving out empty parts. For example,
	 * title "Song", album "A", year "1999" gives "Song (A, 1999)". Remote tracks also get " " plus the
	 * URI appended. With no title the URI alone is used, and with no item an empty string. The
	 * result always goes through R.string.formatShareText.
	 */
	private String buildTrackTitle(AudioItem audioItem) {

		String trackTitle;
	
		if (audioItem != null) {
			trackTitle = audioItem.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
	
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveYear = year != null && year.length() > 0;
	
				if (haveAlbum || haveArtist || haveYear) {
					trackTitle += " ("; //$NON-NLS-1$
					if (haveAlbum) {
						trackTitle += album;
						if (haveArtist) {
							trackTitle += ", " + artist; //$NON-NLS-1$
						}
						if (haveYear) {
							trackTitle += ", " + year; //$NON-NLS-1$
						}
					} else {
						if (haveArtist) {
							trackTitle += artist;
							if (haveYear) {
								trackTitle += ", " + year; //$NON-NLS-1$
							}
						} else if (haveYear) {
							trackTitle += year;
						}
					}
					trackTitle += ")"; //$NON-NLS-1$
				}
				
				// The remote URI is only added in the titled branch, so a remote item without a
				// title gets its URI just once, from the branch below.
				if (audioItem.isRemote()) {
					if (trackTitle.length() > 0) {
						trackTitle += " ";
					}
					trackTitle += audioItem.getUri();
				}
			} else {
				// Without a title the URI stands alone, and a null or empty URI gives an empty
				// string before formatting.
				trackTitle = audioItem.getUri();
				if (trackTitle == null || trackTitle.length() <= 0) {
					trackTitle = ""; //$NON-NLS-1$
				} else {
					trackTitle = audioItem.getUri();
				}
			}
		} else {
			trackTitle = ""; //$NON-NLS-1$
		}
	
		return getString(R.string.formatShareText, trackTitle);
	}

	/**
	 * Checks run in order: storage mounted, playlist loaded, index valid and item present, item
	 * not a stream, and for TYPE_RINGTONE a phone. Each failing check shows its own toast. On
	 * success SetRingtoneService gets the item, the playlist folder and the type. ringtoneType
	 * must be one of the three RingtoneManager types, or the toasts that name the type throw from
	 * getRingtoneTypeName.
	 */
	private void setRingtoneForItem(int index, int ringtoneType) {

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {

				AudioItem audioItem;
				// Out-of-range indexes become null and lead to the track-unavailable toast.
				if (playlist.isValidIndex(index)) {
					audioItem = playlist.getItem(index);
				}
				else audioItem = null;

				if (audioItem != null) {
					if (audioItem.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.status_cannot_set_ringtone_using_video, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (!hasPhoneCallSupport() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.error_cannot_set_ringtone, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_track_unavailable, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.status_info_unavailable, Toast.LENGTH_LONG).show();
			}
		} else Toast.makeText(this, getString(R.string.status_cannot_set_ringtone_no_sdcard, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
	}

	/**
	 * Asks Radio24166_PlaylistManager to load the playlist file with the given age limit. onCreate
	 * passes 0 when track info is being restored and MAX_AGE_MILLISECS otherwise, and onRestart
	 * passes MAX_AGE_MILLISECS. The outcome is handled by the playlist manager receiver.
	 */
	private void loadPlaylist(long mMaxAgeMillis) {

		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.action.LOAD",
				null, this, Radio24166_PlaylistManager.class);

		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24166_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", mMaxAgeMillis);

		startService(intent);
	}

	/**
	 * The first call creates a PlaylistAdapter and later calls give the existing adapter the new
	 * playlist. The list then scrolls to the row and pixel offset that savePlaybackPosition
	 * stored, 0 and 0 if none were stored, and a pending auto-play is handled last. Nothing
	 * happens without a list view.
	 */
	void updateListAdapter(ListView listView) {
		// Prepare the ListAdapter

		if (listView != null) {
			if (getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.simplelist_item_1);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) adapter.setPlaylist(playlist);
			}

			// Restore saved playlist view position

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			// These are the activity's own preferences, the same file savePlaybackPosition writes.
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0); //$NON-NLS-1$
				int top = prefs.getInt("listTop", 0); //$NON-NLS-1$
				getListView().setSelectionFromTop(index, top);
			}

			if (playlistLoadPending && playlist != null && audioService != null) {
				boolean isPlayingThis = playlist.isSamePlaylist(audioService.getPlaylist());
				// Track 0 is played when the service is idle, or when it is active on a different
				// playlist; a service already on this playlist is left alone. The pending flag is
				// cleared in every case.
				if (audioService.isIdle() || (audioService.isActive() && !isPlayingThis)) {
					playTrackAt(0);
				}
				playlistLoadPending = false;
			}
		}
	}
       
	/**
	 * Applies the mode to the screen's playlist and to the service's playlist, which may be
	 * separate objects. It then stores the mode under PLAYLIST_MODE, so getPlaylistMode returns it
	 * from then on. A null or empty message shows no toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastMessage) {

		if (playlist != null) playlist.setPlaylistMode(mode);

		Playlist currentPlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (currentPlaylist != null) {
			currentPlaylist.setPlaylistMode(mode);
		}

		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, mode.name());
				// commit writes synchronously, so the next read of PLAYLIST_MODE already sees the
				// new value.
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Follows the same pattern for repeat mode: it updates the service and the screen's playlist,
	 * then stores REPEAT_MODE, which the repeat button reads to pick the next mode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {

		if (audioService != null) audioService.setRepeatMode(repeatMode);

		if (playlist != null) playlist.setRepeatMode(repeatMode);

		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	private void showToast(String toastMessage) {
		if (toastMessage != null && toastMessage.length() > 0) {
			// Created with empty text; setText then puts in each message before it is shown.
			if (statusToast == null) statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (statusToast != null) {
				statusToast.setText(toastMessage);
				statusToast.show();
			}
		}
	}

	/**
	 * Exactly one of play and pause is visible. Pause shows only when it is asked for and the
	 * service holds this screen's playlist, so playback of another playlist shows play here. The
	 * button views are looked up again if their fields are null.
	 */
	void updatePlayButtons(boolean showPauseButton) {

		boolean showPause = showPauseButton && isPlayingThisPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play_button);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause_button);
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
	 * Makes position the current index, gives the playlist to the service and starts its play
	 * action for that index. If the service is not yet bound it also binds, and otherwise it
	 * updates the UI at once. Without a service nothing is sent.
	 */
	void playTrackAt(int position) {

		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		
		// Needs a list adapter, which updateListAdapter sets; with none, this line throws
		// NullPointerException.
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", position);
				startService(intent);
				// Dropping the cached view makes updatePlaybackUi take the now-playing text from
				// the service again.
				nowPlayingText = null;
				if (!serviceBound) {
					bindPending = true;
					bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
				} else {
					updatePlaybackUi();
				}
			}
		}
	}

	/**
	 * Returns true if the given URI has a cached file on storage.
	 */
	boolean isDownloaded(String uri) {
		// An unbound cache service or a null or empty URI gives false without touching the file
		// system.
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getLocalPath(uri)).exists();
	}
	
	/**
	 * Hands a playlist to the service and keeps it on the track it is playing. If the service
	 * holds a different playlist with different tracks, the method returns and changes nothing.
	 * For the same playlist with changed tracks, the service's current item is found in the new
	 * list, first as an item and then by URI, and made current. The identity check compares
	 * against this.playlist, and the receivers pass this.playlist as the argument.
	 */
	void applyPlaylistToService(Playlist playlist) {

		if (audioService != null && playlist != null) {
			Playlist currentPlaylist = audioService.getPlaylist();
			if (currentPlaylist != null) {
				Playlist.prepare();
				boolean sameTracks = currentPlaylist.isIdentical(this.playlist);
				if (!sameTracks) {
					if (currentPlaylist.isSamePlaylist(playlist)) {
						int position = currentPlaylist.getCurrentIndex();
						// The service's index is kept only when it is set and its item matches the
						// service's current item. Example: if index 3 holds X but the service
						// plays Y, Y is searched for in the new list.
						if (position == -1 || !AudioItem.isSame(currentPlaylist.getItem(position), audioService.getCurrentItem())) {
							AudioItem audioItem = audioService.getCurrentItem();
							if (audioItem != null) {
								position = playlist.indexOf(audioItem);
								if (position == -1) {
									// Try to match by filename
									position = playlist.indexOfUri(audioItem.getUri());
								}
							} else {
								position = -1;
							}
						}
						// A position of -1 leaves the new playlist's current index as it was.
						if (playlist.isValidIndex(position)) playlist.setCurrentIndex(position);
					} else {
						return;
					}
				}
				// Reached when the tracks match or after the index has been carried over, so the
				// new playlist shows the service's playback state.
				playlist.setPlaybackState(audioService.getState());
			}
			
			// Also reached when the service has no playlist yet, which makes the given one the
			// service's playlist.
			audioService.setPlaylist(playlist);
			audioService.refresh();
		}
	}

	/**
	 * Looks the counter view up on first use; if it is missing, the text is dropped.
	 */
	void setTimeText(String text) {
		if (positionText == null) positionText = (TextView) findViewById(R.id.position_text);
		if (positionText != null) positionText.setText(text);
	}

	/**
	 * Maps the three RingtoneManager types to display strings; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {

		String nameResult;

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE :
			nameResult = getString(R.string.ringtone_name_ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION :
			nameResult = getString(R.string.ringtone_name_notification);
			break;
		case RingtoneManager.TYPE_ALARM :
			nameResult = getString(R.string.ringtone_name_alarm);
			break;
		default :
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return nameResult;
	}

	/**
	 * statusText is updated even when the view is missing, so the receivers' loading-message
	 * checks and the saved state follow what was last requested.
	 */
	void setNowPlayingText(String text) {
		statusText = text;
		if (nowPlayingText == null)
			nowPlayingText = (TextView) findViewById(R.id.now_playing_text);
		if (nowPlayingText != null) {
			nowPlayingText.setText(text);
		}
	}

	/**
	 * Builds a playlist with name, expand mode, the current playlist mode and repeat OFF but no
	 * track resources. It puts that playlist in the manager's static slot and starts an EXPAND
	 * with the resource arrays, asking for a save afterwards. The spinner stays up until
	 * PLAYLIST_EXPANDED or an expansion error arrives. If building fails, the existing playlist is
	 * shown again.
	 */
	final void expandPlaylist() {

		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio24166_PlaylistManager.class);

		PlaylistMode playlistMode = getPlaylistMode();

		Playlist newPlaylist = new PlaylistBuilder(this)
		.setName("Radio24166/radio_playlist_248543_260045_24166")
		.setExpandMode(ExpandMode.AUTOMATIC)
		.setPlaylistMode(playlistMode).setRepeatMode(RepeatMode.OFF)
		.setOwner(getClass().getName())
		.build();

		if (newPlaylist != null) {
			Radio24166_PlaylistManager.setPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.playlist_files_248543_260045_24166);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.playlist_titles_248543_260045_24166);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.playlist_descriptions_248543_260045_24166);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.playlist_tracktypes_248543_260045_24166);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24166_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);

			showRefreshAction();

		} else {
			Toast.makeText(this, R.string.error_building_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * The stored preference comes first; otherwise the screen's playlist, then the service, then
	 * SEQUENTIAL. valueOf throws if the stored name is not a PlaylistMode constant.
	 */
	final PlaylistMode getPlaylistMode() {
		
		PlaylistMode playlistMode = null;
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		String storedMode = prefs != null ? prefs.getString(PLAYLIST_MODE, null) : null;
		if (storedMode != null) playlistMode = PlaylistMode.valueOf(storedMode);
		if (playlistMode == null) {
			if (playlist != null) playlistMode = playlist.getPlaylistMode();
			else if (audioService != null) playlistMode = audioService.getPlaylistMode();
			else playlistMode = PlaylistMode.SEQUENTIAL;
		}
		return playlistMode;
	}

	/**
	 * Stores current scroll position in playlist
	 */
	private void savePlaybackPosition() {

		// Saves the first visible row and its top in pixels. For example, row 12 scrolled 30
		// pixels up is stored as 12 and -30, which updateListAdapter gives back to
		// setSelectionFromTop. Player state and current index are also stored when a playlist
		// exists.
		int index = getListView().getFirstVisiblePosition();

		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index); //$NON-NLS-1$
				editor.putInt("listTop", top); //$NON-NLS-1$

				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState() //$NON-NLS-1$
							.name());
					editor.putInt("currentTrack", playlist.getCurrentIndex()); //$NON-NLS-1$
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only with a bound service and a loaded playlist that isSamePlaylist matches to the
	 * service's; most of the UI updates are gated on it.
	 */
	final boolean isPlayingThisPlaylist() {
		return (audioService != null && playlist != null && playlist
				.isSamePlaylist(audioService.getPlaylist()));
	}

	/**
	 * Returns true if this is a phone.
	 */
	private boolean hasPhoneCallSupport() {

		// A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE gives false.
		boolean result = true;

		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null && telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			result = false;
		}

		return result;
	}

	/**
	 * Share text comes from the first source that has one, in this order. First is the service's
	 * now-playing text, skipping the loading placeholder and adding a remote track's URI. Next is the
	 * playlist's current item. Last is the app title.
	 */
	private Intent createShareIntent() {

		String trackTitle = ""; //$NON-NLS-1$
		// When the service has a track, the playlist item is never consulted, even if the service
		// supplies no title; only the app-name fallback can still apply.
		if (audioService != null && audioService.hasTrack()) {
			String audioTitle = audioService.getNowPlayingText();
			boolean haveAudioTitle = (audioTitle != null && audioTitle.length() > 0 && !audioTitle.equals(getString(R.string.status_loading_playlist)));
			if (haveAudioTitle) {
				trackTitle = getString(R.string.formatShareText, audioTitle);
			}
			
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isRemote()) {
				if (trackTitle.length() > 0) trackTitle += " ";
				trackTitle += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			trackTitle = buildTrackTitle(playlist.getCurrentItem());
		}

		if (trackTitle.length() == 0) {
			trackTitle = getString(R.string.formatShareText, ActionBarHelper.getAppName(this, trackIndexOffset));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain"); //$NON-NLS-1$

		shareIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);

		return shareIntent;
	}

	/**
	 * Puts the indeterminate progress view on the refresh item. If the menu is not built yet, it
	 * records the request, and onCreateOptionsMenu replays it.
	 */
	private void showRefreshAction() {

		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.indeterminate_progress_action);
			refreshPending = false;
		} else refreshPending = true;

	}

	/**
	 * Always clears the pending flag, so a spinner requested before the menu existed is not shown
	 * later.
	 */
	final void hideRefreshAction() {

		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshPending = false;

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
	 * Transport controls. Play gives the service the playlist and its current index, or 0 with no
	 * playlist. Pause sends the service's pause action and the next button its stop action. Rewind
	 * and fast-forward go through the service when it holds this playlist; otherwise they only
	 * move the local current index and redraw the list.
	 */
	@Override
	public void onClick(View view) {

		if (view != null) {
			int id = view.getId();

			if (id == R.id.play_button) {

				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
					startService(intent);

					Analytics.trackEvent("Radio", "Play", "Radio24166");
				}
			} else if (id == R.id.pause_button) {

				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.next_button) {

				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.rewind_button) {

				if (isPlayingThisPlaylist()) {
					// isPlayingThisPlaylist has already shown that audioService is not null.
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) adapter.notifyDataSetChanged();
					} else Toast.makeText(this, R.string.status_info_unavailable, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.ffwd_button) {

				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.next(UpdateMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) adapter.notifyDataSetChanged();
					} else Toast.makeText(this, R.string.status_info_unavailable, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.shuffle_button) {
				
				// Toggles between SEQUENTIAL and SHUFFLE, starting from the effective mode that
				// getPlaylistMode returns.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.status_shuffle_mode_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.status_shuffle_mode_off));
				}
			} else if (id == R.id.repeat_button) {
				
				SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
				String storedRepeat = prefs != null ? prefs.getString(REPEAT_MODE, null) : null;
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from the stored
				// mode, or OFF when none is stored; valueOf throws on an unknown stored name.
				RepeatMode repeatMode = storedRepeat != null ? RepeatMode.valueOf(storedRepeat) : RepeatMode.OFF;
				switch (repeatMode) {
				
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.status_repeat_mode_one));
					break;
					
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.status_repeat_mode_all));
					break;
					
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.status_repeat_mode_off));
					break;
				}

			}
		}
	}

	/**
	 * Menu items carry the list position as item id and the action as group id. trackIndex adds
	 * listOffset, so position 4 with offset 0 is track 4. Unknown groups go to the superclass, and
	 * so does an item id of -1. For every known group, handled stays true even when its guard flag
	 * is off.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		boolean handled = true;
		
		int listIndex = item.getItemId();
		if (listIndex != -1) {
			int trackIndex = listOffset + listIndex;
			switch (item.getGroupId()) {
			case 1:
				if (showPlaylistItems)
					setRingtoneForItem(trackIndex, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:
				if (showBrowseItems)
					setRingtoneForItem(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				if (showDownloadItems)
					setRingtoneForItem(trackIndex, RingtoneManager.TYPE_ALARM);
				break;
			case ID_CONTEXT_MENU_SHARE:
				if (showShareItems) {
					Intent intent = null;
	
					String trackTitle;
	
					AudioItem audioItem;
					if (playlist != null) {
						audioItem = playlist.getItem(trackIndex);
						if (audioItem != null) {
	
							trackTitle = buildTrackTitle(audioItem);
	
							if (trackTitle.length() == 0) {
								trackTitle = getString(R.string.formatShareText, ActionBarHelper.getAppName(this, trackIndexOffset));
							}
	
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain"); //$NON-NLS-1$
							intent.putExtra(Intent.EXTRA_TEXT, trackTitle);
						} else Toast.makeText(this, R.string.error_track_unavailable, Toast.LENGTH_LONG).show();
						
					} else Toast.makeText(this, R.string.status_info_unavailable, Toast.LENGTH_LONG).show();
	
					if (intent != null) startActivity(intent);
				}
				break;
			case ID_CONTEXT_MENU_STREAM:
				playTrackAt(trackIndex);
				Analytics.trackEvent("Radio", "Play", "Radio24166");
				break;
			case ID_CONTEXT_MENU_PLAY:
				playTrackAt(trackIndex);
				Analytics.trackEvent("Radio", "Play", "Radio24166");
				break;
			case ID_CONTEXT_MENU_REWIND:
				{
					boolean needRefresh = false;
					// When the row is the service's current track, the track is rewound. A bound
					// cache service also gets priority 0 for the track's URI, and the list redraws
					// if either step happened.
					if (audioService != null && playlist != null) {
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
	
							audioService.refresh();
							audioService.setAutoPlay(false);
	
							audioService.rewind();
							
							if (cacheService != null) {
								cacheService.setPriority(playlist.getUri(trackIndex), 0);
							}
							needRefresh = true;
						} else if (cacheService != null) {
							cacheService.setPriority(playlist.getUri(trackIndex), 0);
							needRefresh = true;
						}
						
						if (needRefresh) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) adapter.notifyDataSetChanged();
						}
	
					}
				}
				break;
			case ID_CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null) {
					// Stop and pause act only on the row that is the service's current track in
					// this playlist; other rows are ignored.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
	
						Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case ID_CONTEXT_MENU_PAUSE:
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
	
						Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
	
						// A bound cache service is called directly. Otherwise an intent starts
						// AudioCacheService, so downloads also work while unbound. Streams are
						// never downloaded.
						if (cacheService != null) cacheService.download(audioItem.getUri(), false, true);
						else {
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
	
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", true);
							
							startService(intent);
						}
						
						Analytics.trackEvent("Radio", "Play", "Radio24166");
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
	
						// Same path as download-and-play, but with autoplay off.
						if (cacheService != null) cacheService.download(audioItem.getUri(), false, false);
						else {
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
	
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", false);
							
							startService(intent);
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				// Cancelling needs the bound cache service; unlike download and delete, it has no
				// intent fallback.
				if (playlist != null && cacheService != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						cacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						// A bound service deletes the file directly; otherwise a DELETE intent
						// starts AudioCacheService.
						if (cacheService != null) {
							cacheService.deleteCachedFile(audioItem.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
				
							intent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", audioItem.getUri());
				
							startService(intent);
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					
					if (audioItem != null) {
						if (audioItem.getTrackType().isStream()) {
							trackInfoItem = audioItem;
						} else {
							trackInfoItem = audioItem;
						}
						// onPrepareDialog for this id starts the lookup for trackInfoItem.
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Inflates the layout and the now-playing stub, wires the buttons, applies the theme, and
	 * restores track info and status from the bundle, then obtains the playlist. If the manager is
	 * not running, an expandable playlist is loaded in the background, while a fixed one is built
	 * from resources at once. If the manager is running, only the flags and the spinner are
	 * restored.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.service_audio_player_with_art);

		ViewStub nowPlayingStub = (ViewStub) findViewById(R.id.now_playing_stub);
		if (nowPlayingStub != null) {

			nowPlayingStub.setLayoutResource(R.layout.radio24166_now_playing_view);
			// -1 is View.NO_ID, so the inflated root keeps the id from its own layout.
			nowPlayingStub.setInflatedId(-1);
			View view = nowPlayingStub.inflate();
			if (view != null) {
				
				TextView nowPlayingText = (TextView) view.findViewById(R.id.now_playing_text);
				if (nowPlayingText != null) {
					try {
						// If the parser rejects the color string, the text keeps the layout's
						// color.
						nowPlayingText.setTextColor(ColorParser.parseColor("#bebebe")); //$NON-NLS-1$
					} catch (IllegalArgumentException e) {
					}
				}
			} else {
				nowPlayingStub.setVisibility(View.GONE);
			}
		}

		playButton = (ImageButton) findViewById(R.id.play_button);
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		pauseButton = (ImageButton) findViewById(R.id.pause_button);
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		nextButton = (ImageButton) findViewById(R.id.next_button);

		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		
		Analytics.init(this);
		
		// Fetched only while it still holds its initial -1.
		if (trackIndexOffset == -1) trackIndexOffset = ActionBarHelper.getThemeId(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, helper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, trackIndexOffset);
		}

		ListView listView = getListView();

		registerForContextMenu(listView);

		artImage = (ImageView) findViewById(R.id.artImage);
		if (artImage != null) {
			ImageLoader.loadImage(artImage, getResources(), R.drawable.podcast_art);
		}
		
		View artBackground = findViewById(R.id.art_background);
		if (artBackground != null) {
			artBackground.setBackgroundColor(0x7f333333);
		}
		
		boolean showTrackInfo = false;
		if (icicle != null) {
			
			// showTrackInfo also becomes true when a lookup was in progress, so either case loads
			// the playlist with max age 0.
			showTrackInfo = showingTrackInfo = icicle.getBoolean("ShowingTrackInfo"); 
			trackInfoItem = (AudioItem) icicle.getParcelable("GettingTrackInfo"); 
			if (trackInfoItem != null) showTrackInfo = true;
			
			trackInfoTitle = icicle.getString("TrackInfoTitle"); 
			trackInfoAlbum = icicle.getString("TrackInfoAlbum"); 
			trackInfoArtist = icicle.getString("TrackInfoArtist"); 
			trackInfoYear = icicle.getString("TrackInfoYear"); 
			trackInfoShoutcast = icicle.getString("TrackInfoShoutcast"); 
			trackInfoDescription = icicle.getString("TrackInfoDescription");
			trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
			
			statusText = icicle.getString("StatusText");
			if (statusText != null) setNowPlayingText(statusText);
			
			refreshPending = icicle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = icicle.getBoolean("NeedRefreshAction");
			playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
		}
		// Any auto-play request from an earlier instance is dropped.
		playlistLoadPending = false;

		if (!Radio24166_PlaylistManager.isStarted(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.playlist_tracktypes_248543_260045_24166, R.array.playlist_files_248543_260045_24166);

			if (playlistExpandable) {
				needRefreshAction = true;
				// Normally a saved playlist up to one day old is accepted; while track info is
				// being restored, 0 is passed instead.
				if (!showingTrackInfo && !showTrackInfo) {
					loadPlaylist(MAX_AGE_MILLISECS);
				} else {
					loadPlaylist(0L);
				}
			} else {
				// A fixed playlist is built at once from the resource arrays, with no round trip
				// through the manager.
				playlist = new PlaylistBuilder(this).setName("Radio24166/radio_playlist_248543_260045_24166").setResources(this, R.array.playlist_files_248543_260045_24166, R.array.playlist_titles_248543_260045_24166, R.array.playlist_descriptions_248543_260045_24166, R.array.playlist_tracktypes_248543_260045_24166).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		
				updateListAdapter(listView);
			}
		} else {
			// With no saved state the flags are recomputed; with saved state the restored values
			// are kept.
			if (icicle == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.playlist_tracktypes_248543_260045_24166, R.array.playlist_files_248543_260045_24166);
				needRefreshAction = playlistExpandable;
			}

			// Shows the spinner again for an expansion that is still running.
			if (Radio24166_PlaylistManager.isExpanding(this)) showRefreshAction();
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this);
		
		AppSetup.init(this);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
		
	}

	/**
	 * Builds the long-press menu for a valid track. Each entry's item id is the list position and
	 * its group id names the action; the ringtone entry also needs call support.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View sourceView, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, sourceView, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		AudioItem audioItem;

		int trackIndex = info.position + listOffset;
		// An invalid index leaves the menu with no header and no entries.
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			audioItem = playlist.getItem(trackIndex);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.menu_track_info);
			} else menu.setHeaderTitle(R.string.audio_track_title);
			if (showPlaylistItems && hasPhoneCallSupport())
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.use_as_ringtone);
			if (showBrowseItems)
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.use_as_notification_sound);
			if (showDownloadItems)
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.use_as_alarm);
			if (showShareItems)
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share);
		}
	}

	/**
	 * The framework creates each dialog once per id and onPrepareDialog refills it on every show;
	 * updateTrackInfoViews removes the info dialog so that it is built again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_TRACK_INFO :
			infoDialogView = LayoutInflater.from(this).inflate(R.layout.radio24166_track_info_view, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_title)
					.setView(infoDialogView)
					.setPositiveButton(android.R.string.ok, new Radio24166DialogClickListener(this))
					.setOnCancelListener(new Radio24166DialogCancelListener(this)).create();
			break;

		case DIALOG_GETTING_TRACK_INFO : {
			ProgressDialog progressDialog2 = new ProgressDialog(this);
			dialog = progressDialog2;
			progressDialog2.setMessage(getString(R.string.track_info_progress));
			progressDialog2.setIndeterminate(true);
			progressDialog2.setOnCancelListener(new Radio24166CancelTaskListener(this));
			break;
		}

		case DIALOG_ABOUT :
			dialog = AboutDialog.create2(this);
			break;

		default :
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.radio24166, menu);

		// When shareAvailable is false, the share item is removed from the inflated menu.
		if (shareAvailable) {
			MenuItem shareItem = menu.findItem(R.id.menu_share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareProvider != null) {
					shareProvider.a("share_history.xml"); //$NON-NLS-1$
					shareProvider.a(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.menu_share);
		}
		
		ActionBarHelper.inflateMenu(mi, menu);
		
		// The refresh item stays only when needRefreshAction is set, and a spinner requested
		// earlier is shown now that the item exists.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshPending) showRefreshAction();
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();

		onDestroyStream();

	}

	/**
	 * Cancels any track info lookup, drops the service reference, stops the ticker and releases
	 * the art image's drawables.
	 */
	void onDestroyStream() {
		AudioService aService = audioService;

		if (infoLoaderTask != null) {
			infoLoaderTask.cancel(true);
			infoLoaderTask = null;
		}
		trackInfoItem = null;
		
		// After this, updatePlaybackUi and the service-dependent branches see no service.
		audioService = null;
		if (progressTicker != null) {
			progressTicker.stop();
		}

		if (artImage != null) {
			artImage.setImageDrawable(null);
			artImage.setBackgroundDrawable(null);
			artImage = null;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Negative indexes are skipped; with listOffset at 0 the index equals the clicked row.
		int trackIndex = listOffset + position;
		if (trackIndex >= 0) {
			playTrackAt(trackIndex);
			Analytics.trackEvent("Radio", "Play", "Radio24166");
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * A result of false passes the item on to ActionBarHelper and then to the superclass. The
	 * shuffle items apply their mode but still report it as unhandled, and the repeat items report
	 * handled only while a playlist is loaded.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = true;
		
		switch (item.getItemId()) {
		case R.id.next_button: 
			{
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			break;
			
		case R.id.menu_share:
			startActivity(createShareIntent());
			break;
		case R.id.shuffle_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			handled = false;
			break;
		case R.id.shuffle_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			handled = false;
			break;
		case R.id.repeat_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
			} else {
				handled = false;
			}
			break;
		case R.id.repeat_one_track:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			} else {
				handled = false;
			}
			break;
		case R.id.repeat_all_tracks:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			} else {
				handled = false;
			}
			break;
		case R.id.track_info: 
			{
				if (playlist != null) {
					AudioService aService = audioService;
				}
				Toast.makeText(this, R.string.track_info_unavailable, Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.refresh: 
			{
				// The scroll position is saved before expanding, so updateListAdapter restores it
				// once the expanded playlist arrives.
				savePlaybackPosition();
				expandPlaylist();

				Analytics.trackEvent("Radio", "Refresh", "Radio24166");

				Analytics.trackEvent("Radio", "Refresh", null);
			}
			break;
		default:
			handled = false; 
		}
		
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		ActivityLifecycleHelper.onPause(this);

		super.onPause();

		// Saves the scroll position and playlist state on every pause, so a later adapter update
		// can return to them.
		savePlaybackPosition();

		retainingConfig = false;
	}

	/**
	 * For the info dialog, each optional row (artist, album, year, stream info, description) is
	 * shown only when its field is non-empty, and the title falls back to a label. For the
	 * progress dialog, the lookup task is started. For the about dialog, its ads visibility is
	 * updated.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {

			if (showingTrackInfo && infoDialogView != null) {

				TextView titleText = (TextView) infoDialogView.findViewById(R.id.disclosure_title);
				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(getString(R.string.label_title));
					}
				}

				View artistRow = infoDialogView.findViewById(R.id.artist_row);
				View artistDivider = infoDialogView.findViewById(R.id.artistDivider);
				TextView artistLabelText = (TextView) infoDialogView.findViewById(R.id.artist_data);
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
					if (artistRow != null) artistRow.setVisibility(View.GONE);
					if (artistDivider != null) artistDivider.setVisibility(View.GONE);
					if (artistLabelText != null) artistLabelText.setVisibility(View.GONE);
				} else {
					if (artistRow != null) artistRow.setVisibility(View.VISIBLE);
					if (artistDivider != null) artistDivider.setVisibility(View.VISIBLE);
					if (artistLabelText != null) {
						artistLabelText.setText(trackInfoArtist);
						artistLabelText.setVisibility(View.VISIBLE);
					}
				}

				View albumRow = infoDialogView.findViewById(R.id.album_row);
				View albumDivider = infoDialogView.findViewById(R.id.albumDivider);
				TextView albumText = (TextView) infoDialogView.findViewById(R.id.album_data);

				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
					if (albumRow != null) albumRow.setVisibility(View.GONE);
					if (albumDivider != null) albumDivider.setVisibility(View.GONE);
					if (albumText != null) albumText.setVisibility(View.GONE);
				} else {
					if (albumRow != null) albumRow.setVisibility(View.VISIBLE);
					if (albumDivider != null) albumDivider.setVisibility(View.VISIBLE);
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}

				View yearRow = infoDialogView.findViewById(R.id.year_row);
				View yearDivider = infoDialogView.findViewById(R.id.yearDivider);
				TextView yearText = (TextView) infoDialogView.findViewById(R.id.year_data);

				if (trackInfoYear == null || trackInfoYear.length() <= 0) {
					if (yearRow != null) yearRow.setVisibility(View.GONE);
					if (yearDivider != null) yearDivider.setVisibility(View.GONE);
					if (yearText != null) yearText.setVisibility(View.GONE);
				} else {
					if (yearRow != null) yearRow.setVisibility(View.VISIBLE);
					if (yearDivider != null) yearDivider.setVisibility(View.VISIBLE);
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}

				View shoutcastRow = infoDialogView.findViewById(R.id.shoutcast_row);
				View shoutcastDivider = infoDialogView.findViewById(R.id.shoutcastDivider);
				TextView shoutcastText = (TextView) infoDialogView.findViewById(R.id.shoutcast_data);

				if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
					if (shoutcastRow != null) shoutcastRow.setVisibility(View.GONE);
					if (shoutcastDivider != null) shoutcastDivider.setVisibility(View.GONE);
					if (shoutcastText != null) shoutcastText.setVisibility(View.GONE);
				} else {
					if (shoutcastRow != null) shoutcastRow.setVisibility(View.VISIBLE);
					if (shoutcastDivider != null) shoutcastDivider.setVisibility(View.VISIBLE);
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}

				View descriptionRow = infoDialogView.findViewById(R.id.description_row);
				View descriptionDivider = infoDialogView.findViewById(R.id.descriptionDivider);
				TextView descriptionText = (TextView) infoDialogView.findViewById(R.id.description_data);

				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionRow != null) descriptionRow.setVisibility(View.VISIBLE);
					if (descriptionDivider != null)
						descriptionDivider.setVisibility(View.VISIBLE);
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) infoDialogView.findViewById(R.id.track_info_layout);
						// Posted to the scroll view's queue, so it runs after the views just
						// changed have been laid out.
						if (scrollView != null) scrollView.post(new Radio24166ScrollRunnable(this, scrollView));
						
					}
				} else {
					if (descriptionRow != null) descriptionRow.setVisibility(View.GONE);
					if (descriptionDivider != null)
						descriptionDivider.setVisibility(View.GONE);
					if (descriptionText != null) descriptionText.setVisibility(View.GONE);
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {

			// Starts the loader matching the item. Streams get their status page. Asset items have their
			// file descriptor opened locally. Anything else is looked up remotely by URI. The task
			// is kept in infoLoaderTask so onDestroyStream can cancel it.
			AudioItem itemToGet = trackInfoItem;
			
			if (itemToGet != null) {
				if (itemToGet.getTrackType().isStream()) {
					AudioItem loadingItem = itemToGet; 
					trackInfoItem = loadingItem;
					Radio24166TrackInfoCallback callback = new Radio24166TrackInfoCallback(this, loadingItem);
					ArtworkTask artworkTask = new ArtworkTask(callback);
					infoLoaderTask = artworkTask;
					
					String filename = loadingItem.getUri();
					artworkTask.execute(filename);
					
				} else {
					trackInfoItem = itemToGet;
	
					Radio24166MetadataCallback metadataCallback = new Radio24166MetadataCallback(this, itemToGet);

					if (itemToGet.isAsset()) {
						AssetMediaMetadataTask metadataTask = new AssetMediaMetadataTask(metadataCallback);
						infoLoaderTask = metadataTask;
		
						AssetFileDescriptor fileDescriptor;
						try {
							String filename;
							
							filename = itemToGet.getUri();
							// With folder "music" and URI "a.mp3" the asset path is "music/a.mp3";
							// an empty folder, or no loaded playlist, gives "a.mp3".
							String folder = (playlist != null) ? playlist.getFolder() : null;
							
							String assetFilename;
							if (folder != null && !"".equals(folder)) {
								assetFilename = folder + "/" + filename;
							} else {
								assetFilename = filename;
							}
							
							AssetManager assetManager = getAssets();
							fileDescriptor = assetManager.openFd(assetFilename);
		
							metadataTask.execute(fileDescriptor);
							
						} catch (IOException e) {
							// If the asset cannot be opened, the lookup state is cleared and an
							// error runnable is posted rather than run inline.
							e.printStackTrace();
							infoLoaderTask = null;
							trackInfoItem = null;
							if (uiHandler != null) uiHandler.post(new Radio24166ErrorTrackRunnable(this, itemToGet));
						}
					} else {
						RemoteInfoTask remoteTask = new RemoteInfoTask(metadataCallback);
						infoLoaderTask = remoteTask;
						
						String uri = itemToGet.getUri();
						remoteTask.execute(uri);
					}
				}
			} else {
				// With no item to look up, a runnable is posted and the failure is recorded as an
				// event.
				if (uiHandler != null) uiHandler.post(new Radio24166DismissToastRunnable(this));
				Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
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
	 * For an expandable playlist, picks up manager work finished while the activity was stopped:
	 * an EXPANDED status starts a new expansion, and a SAVED status reloads the file.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
		
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus expandStatus = Radio24166_PlaylistManager.getStatus(this);
			if (expandStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (expandStatus == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}

	/**
	 * Holds the list state until onResume applies and clears it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {

		super.onRestoreInstanceState(savedState);
		savedListState = savedState.getParcelable(LIST_STATE);

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}

	/**
	 * Only records that a configuration change is under way; onPause clears the flag again.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;

		Object result = super.onRetainNonConfigurationInstance();

		return result;
	}

	/**
	 * onCreate reads these keys back, except LIST_STATE, which onRestoreInstanceState reads, so
	 * renaming a key on one side needs the same change on the other.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, savedListState);

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem); 
		}
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && infoDialogView != null) {
			View scrollView = infoDialogView.findViewById(R.id.track_info_layout);
			if (scrollView != null) {
				// The scroll offset is written only while the dialog is showing; otherwise the key
				// is left out and onCreate reads 0.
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

		outState.putBoolean("StartProgressWhenActionReady", refreshPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);

	}

	/**
	 * Binds the audio service unless it is bound or a bind is pending, and binds the cache service
	 * unless the activity is finishing. It then registers each missing receiver and refreshes the
	 * controls. onStop undoes these steps.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		
		ActivityLifecycleHelper.onStart(this);
		
		ActionBarHelper.updateTheme(getSupportActionBar(), trackIndexOffset);
		
		playerState = PodcastPreferences.getPlaybackSource(this);

		if (!serviceBound && !bindPending) {
			bindPending = true;
			// The START action and the player type travel with the bind intent.
			Intent intent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!isFinishing) {
			cacheBindPending = true;
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

		IntentFilter filter;

		if (audioServiceReceiver == null) {
			filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Radio24166$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) registerReceiver(audioServiceReceiver, filter);
		}
		
		if (setRingtoneReceiver == null) {
			filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
	
			setRingtoneReceiver = new Radio24166$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) registerReceiver(setRingtoneReceiver, filter);
		}
						
		if (playlistManagerReceiver == null) {
			filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
	
			playlistManagerReceiver = new Radio24166$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) registerReceiver(playlistManagerReceiver, filter);
		}

		// Does nothing until the service is bound, as updatePlaybackUi needs audioService.
		updatePlaybackUi();
		
		Analytics.startSession(this, "Radio");
	}

	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved unless the manager is busy; then the cache side and the
		// stream side are taken down in turn.
		if (playlistExpandable) {
			if (!Radio24166_PlaylistManager.isBusy(this)) {
				savePlaylist();
			}
		}
		
		onStopCache();
		onStopStream();
	}

	final void savePlaylist() {

		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.action.SAVE", null,
				this, Radio24166_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24166_playlist.json");

		// The playlist travels through the manager's static slot, not the intent, so the slot is
		// set before the SAVE request starts.
		Radio24166_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Cancels the info task, then unbinds the cache connection when a bind was requested or the
	 * activity is finishing, and clears both flags.
	 */
	void onStopCache() {

		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		if (isFinishing || cacheBindPending) {
			unbindService(cacheServiceConnection);
			isFinishing = false;
			cacheBindPending = false;
		}
	}

	/**
	 * Unbinds the audio service, unregisters and nulls the three receivers so onStart registers
	 * fresh ones, and drops cached views so they are looked up again. It also removes the pending
	 * counter update and hides the spinner.
	 */
	void onStopStream() {

		if (serviceBound || bindPending) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			bindPending = false;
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

		// With nowPlayingText null, the next updatePlaybackUi also reloads the text from the
		// service.
		nowPlayingText = null;
		seekBar = null;
		if (positionText != null) {
			positionText.removeCallbacks(progressRunnable);
		}

		hideRefreshAction();
		
		ActivityLifecycleHelper.onStop(this);
		
		Analytics.endSession(this);
	}

	/**
	 * Acts only when the service holds this playlist. The text is taken from the service only when
	 * the view field is null, the counter shows the service position, or 0:00 for -1, and while
	 * playing one counter update is posted a second ahead. The buttons follow isPlaying.
	 */
	final void updatePlaybackUi() {

		if (audioService != null) {

			if (isPlayingThisPlaylist()) {

				if (audioService.hasTrack()) {
					if (nowPlayingText == null)
						setNowPlayingText(audioService.getNowPlayingText());
					int seekPosition = audioService.getPosition();
					if (seekPosition != -1)
						setTimeText(TimeFormatter.format(seekPosition));
					else
						setTimeText(INITIAL_COUNTER_STRING);
					if (audioService.isPlaying()) {
						if (positionText != null)
							positionText.postDelayed(progressRunnable, 1000);
					}
				} else {
					setTimeText(INITIAL_COUNTER_STRING);
				}

				updatePlayButtons(audioService.isPlaying());
				
			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService aService = audioService;
	}

	/**
	 * The repeat mode this screen hands to the service; the screen keeps none of its own.
	 */
	RepeatMode getStartIndex() {
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
	 */
	void prepareServiceState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	void restorePlayback() {
		// Needs a bound service and a loaded playlist; it checks neither before using them.
		Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", playlist.getCurrentIndex());
		startService(intent);
	}

	/**
	 * Applies the list view state saved with the instance state, once.
	 */
	void restoreListPosition() {
		if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
	}

	/**
	 * Drops the cache reference; downloads and deletes then go through intents, and cancel and
	 * rewind priority do nothing.
	 */
	void clearCacheState() {
		cacheService = null;
	}

	/**
	 * The lookup is over: its task and item are dropped.
	 */
	void clearTrackInfoFields() {
		infoLoaderTask = null;
		trackInfoItem = null;
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	void resetTrackInfoState() {
		trackInfoScrollY = 0;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	void updateTrackInfoViews() {
		removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	boolean isItemProtected(String key) {
		// Compares by the exact URI string of the service's current item; with no service or no
		// current item the result is false.
		AudioItem current = (audioService != null) ? audioService.getCurrentItem() : null;
		return current != null && current.getUri().equals(key);
	}
}
