/*
 * Radio screen: a list activity that shows a playlist and drives a bound AudioService for
 * playback, an AudioCacheService for downloads and Radio24173_PlaylistManager for loading,
 * expanding and saving the list. onCreate either asks the manager to load an expandable playlist
 * or builds one straight from resource arrays. onStart binds both services and registers three
 * receivers, whose callbacks update the fields here, and onStop undoes all of that and saves the
 * playlist. Playback commands are start intents to the service that carry a track index, and the
 * screen follows the service's state only while isPlayingPlaylist holds. Playlist and repeat modes
 * are persisted in shared preferences.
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

public class Radio24173 extends SherlockListActivity implements
		View.OnClickListener {
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the max age given to loadPlaylist for a saved
	 * playlist.
	 */
	static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
	/**
	 * Preferences file that holds PLAYLIST_MODE and REPEAT_MODE; the repeat toggle reads its
	 * current mode from here.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	private static final String PLAYLIST = "PLAYLIST";
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	
	private static final String TAG = "AudioActivity";

	private final Handler handler = new Handler();

	/**
	 * Sent as the PLAYER_TYPE extra on the bind intent in onStart and on the play intent from the
	 * play button.
	 */
	private static final int mPlayerType = 3;
	private static final int EPISODE_ACTIVITY_RESULT = 1;

	/**
	 * Context menu group ids: the group picks the action, while the item id carries the list
	 * position.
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

	private static final String ACTIVITY_TYPE = "Radio";

	/**
	 * Counter text shown when no position is known.
	 */
	private static final String INITIAL_COUNTER_STRING = "0:00";

	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	private static final String LIST_STATE = "listState";
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static boolean enabled = true;
	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper.
	 */
	int themeId = -1;

	private PlaybackSource streamType = PlaybackSource.STREAM;
	private Toast toast = null;

	/**
	 * onStart binds the player only when both flags are false, and onStop unbinds when either is
	 * true and then clears both, so one bind is matched by one unbind.
	 */
	boolean serviceBound = false;
	private boolean bindPending = false;
	/**
	 * Pairs with cacheEnabled the way bindPending pairs with serviceBound, for the cache service
	 * connection.
	 */
	private boolean cacheBindPending = false;
	private Radio24173$AudioServiceReceiver audioReceiver;
	private Radio24173$SetRingtoneReceiver ringtoneReceiver;

	/**
	 * These flags gate both the items added in onCreateContextMenu and the actions run in
	 * onContextItemSelected.
	 */
	private boolean ringtoneMenuEnabled = false;
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	private boolean shareMenuEnabled = true;

	private boolean hasShareAction = false;

	private RefreshAudioCacheTask24173 loadTask;
	private boolean retainingInstance;

	boolean autoStart = false;

	private int displayRotation = -1;

	/**
	 * Both connections are created with the activity and reused for every bind and unbind.
	 */
	private ServiceConnection playerConnection = new AudioServiceConnection24173(
			this);
	private ServiceConnection playlistConnection = new AudioCacheConnection24173(
			this);
	CacheManager cacheManager;
	AudioService audioService;
	AudioCacheService audioCacheService;

	private Parcelable listState;

	boolean cacheEnabled;
	private boolean playlistExpandable;

	private MenuItem refreshMenuItem;
	/**
	 * When set, the next refreshList that finds a bound service starts track 0 if the service is
	 * idle or busy with another playlist, then clears the flag.
	 */
	boolean pendingRefresh;
	/**
	 * Decides whether the options menu keeps the refresh item; kept across recreation in the saved
	 * state.
	 */
	private boolean needRefreshAction;

	private Radio24173$PlaylistManagerReceiver playlistManagerReceiver;

	Cancellable trackInfoTask;
	int trackInfoScrollY;
	AudioItem trackInfoItem;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	boolean showingTrackInfo;
	private View trackInfoView;
	/**
	 * Added to list positions to get playlist indexes; no code in this class assigns it, so it
	 * keeps its default 0.
	 */
	private int positionOffset;

	Playlist playlist;
	/**
	 * Set when a spinner was requested before the options menu existed; onCreateOptionsMenu then
	 * shows it.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Repeats BlinkRunnable24173 while playback is paused; startBlinking and stopBlinking control
	 * it.
	 */
	RepeatingTask progressTicker;
	/**
	 * Posted on the position label one second ahead by updatePlaybackUi; onStop removes it.
	 */
	Runnable progressRunnable;

	TextView positionLabel;
	SeekBar seekBar;
	private TextView nowPlayingLabel;
	/**
	 * Last text given to setNowPlayingText, kept even when the label is missing; saved in the
	 * bundle and compared with the stream label by the receiver.
	 */
	String statusText;
	private ImageView artworkView;

	private ImageButton playButton;
	private ImageButton skipButton;
	private ImageButton prevButton;

	public Radio24173() {
		// Both runnables hold this activity, so they are built in the constructor rather than as
		// static fields.
		progressTicker = new RepeatingTask(new BlinkRunnable24173(this));
		progressRunnable = new ProgressUpdateRunnable24173(this);
	}

	/**
	 * Builds a text/plain share intent for whatever is playing now, falling back to the playlist's
	 * current item and then to the app name.
	 */
	private Intent createShareIntent() {
		String playlistTrackTitle = "";
		// While the service has a track, the text is the now-playing text (unless empty or the
		// stream label) formatted with track_fmt_radio, followed by the item's URI when it is
		// remote.
		if ((audioService != null) && audioService.hasTrack()) {
			String stationName = audioService.getNowPlayingText();
			if ((stationName != null) && (stationName.length() > 0)
					&& !stationName.equals(getString(R.string.label_stream))) {
				playlistTrackTitle += getString(R.string.track_fmt_radio,
						stationName);
			}
			AudioItem item = audioService.getCurrentItem();
			if ((item != null) && item.isRemote()) {
				if (playlistTrackTitle.length() > 0) {
					playlistTrackTitle += " ";
				}
				playlistTrackTitle += item.getUri();
			}
		} else if (playlist != null) {
			// -1 means the playlist has no current track, which leaves the text empty.
			int currentTrackIndex = playlist.getCurrentIndex();
			if (currentTrackIndex != -1) {
				AudioItem currentItem = playlist.getCurrentItem();
				playlistTrackTitle = formatTrackTitle(currentItem);
			}
		}

		// Nothing found either way, so the app name is shared instead.
		if (playlistTrackTitle.length() == 0) {
			playlistTrackTitle = getString(R.string.track_fmt_radio,
					ActionBarHelper.getAppName(this, themeId));
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, playlistTrackTitle);
		return share;
	}

	/**
	 * Formats an item as its title followed by whichever of artist, album and year exist in
	 * parentheses, then the URI for remote items, all inside track_fmt_radio. Example: title "A",
	 * artist "B", no album, year "2000", local item gives "A (B, 2000)" before formatting. An item
	 * without a title uses its URI or the empty string.
	 */
	private String formatTrackTitle(AudioItem item) {
		String text = "";
		if (item != null) {
			String title = item.getTitle();
			if ((title != null) && (title.length() > 0)) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (artist != null) && (artist.length() > 0);
				boolean hasAlbum = (album != null) && (album.length() > 0);
				boolean hasYear = ((year != null) && (year.length() > 0));

				// Append the additional fields (if present)
				if (hasArtist || hasAlbum || hasYear) {
					text = title + " (";
					if (hasArtist) {
						text += artist;
						if (hasAlbum) {
							text += ", " + album;
						}
						if (hasYear) {
							text += ", " + year;
						}
					} else if (hasAlbum) {
						text += album;
						if (hasYear) {
							text += ", " + year;
						}
					} else if (hasYear) {
						text += year;
					}
					text += ")";
				} else {
					text = title;
				}

				// Remote items add their URI after a space so a shared title can be opened.
				boolean showUri = item.isRemote();
				if (showUri) {
					if (text.length() > 0) {
						text += " ";
					}
					String uri = item.getUri();
					text += uri;
				}

			} else {
				text = item.getUri();
				if ((text != null) && (text.length() > 0)) {
					text = item.getUri();
				} else {
					text = "";
				}
			}
		}
		// Every result, even for a null item, passes through the track_fmt_radio format.
		text = getString(R.string.track_fmt_radio, text);
		return text;
	}

	/**
	 * Asks SetRingtoneService to use the track at position as a ringtone, notification or alarm
	 * sound; its outcome comes back as a broadcast to SetRingtoneReceiver. Each failed check shows
	 * a toast instead.
	 */
	private void setRingtone(int position, int ringtoneType) {
		Context c = this;
		// External storage must be mounted before any other check.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				// An out-of-range position leaves item null and ends in the no-track toast.
				boolean isPositionValid = playlist.isValidIndex(position);
				if (isPositionValid) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					// Streams cannot be used; the toast names the chosen sound type.
					if (item.getTrackType().isStream()) {
						String typeName = getRingtoneTypeName(ringtoneType);
						Toast.makeText(c,
								getString(R.string.err_ringtone_must_wait_streaming,
										typeName), Toast.LENGTH_LONG).show();
					} else if (!isPhoneIdle()
							&& (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
						Toast.makeText(c, R.string.err_ringtone_release_phone,
								Toast.LENGTH_LONG).show();
					} else {
						// The service gets the item, the playlist folder and the RingtoneManager
						// type.
						Intent intent = new Intent(c, SetRingtoneService.class);
						intent.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM",
								item);
						intent.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra(
								"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(c, R.string.err_ringtone_no_track_selected,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(c, R.string.no_audio_file_error, Toast.LENGTH_LONG).show();
			}
		} else {
			// getRingtoneTypeName throws for any type other than the three RingtoneManager ones.
			String typeName = getRingtoneTypeName(ringtoneType);
			Toast.makeText(c,
					getString(R.string.err_must_wait_downloading, typeName),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved JSON playlist, no older than maxAgeMillis; the
	 * reply arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED at
	 * Radio24173$PlaylistManagerReceiver.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent load = new Intent(
				"com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.action.LOAD",
				null, this, Radio24173_PlaylistManager.class);
		load.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24173_playlist.json");
		load.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(load);
	}

	/**
	 * Shows the current playlist in the list, restores the saved scroll position and runs a
	 * pending refresh; a null listView skips all of it.
	 */
	void refreshList(ListView listView) {
		if (listView != null) {
			// The adapter is created on first use and afterwards only given the new playlist,
			// which requires any existing adapter to be a PlaylistAdapter.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.playlist_item));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// Written by saveListPosition; with no saved values the list goes to row 0 at
				// offset 0.
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				// Example: listIndex 7 and listTop -20 put row 7 at the top, scrolled 20 pixels
				// up.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// A refresh needs both a playlist and a bound service; the flag is cleared only once
			// the check runs.
			if (pendingRefresh && (playlist != null) && (audioService != null)) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				boolean updatePlaylist = audioService.isIdle()
						|| (audioService.isActive() && !samePlaylist);
				if (updatePlaylist) {
					playTrack(0);
				}
				pendingRefresh = false;
			}
		}
	}

	/**
	 * Sets the mode on the activity's playlist and on the one the service plays, so both agree,
	 * then persists it and shows toastMsg if it is not empty.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastMsg) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist playbackPlaylist = null;
		if (audioService != null) {
			playbackPlaylist = audioService.getPlaylist();
		}
		if (playbackPlaylist != null) {
			playbackPlaylist.setPlaylistMode(mode);
		}

		// Persist the playlist mode
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME,
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// Stored by name so the enum can be read back with valueOf.
				editor.putString(PLAYLIST_MODE, mode.name());
				// commit writes synchronously before the toast appears.
				editor.commit();
			}
		}

		if ((toastMsg != null) && (toastMsg.length() > 0)) {
			showToast(toastMsg);
		}
	}

	/**
	 * The service gets the mode directly, the activity's playlist through setRepeatMode, and the
	 * name is stored where the repeat toggle reads it.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMsg) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		// Persist the repeat mode
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME,
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, mode.name());
				editor.commit();
			}
		}

		if ((toastMsg != null) && (toastMsg.length() > 0)) {
			showToast(toastMsg);
		}
	}

	/**
	 * One Toast is reused and its text replaced, so quick toggles show the latest message instead
	 * of a queue of toasts.
	 */
	private void showToast(String msg) {
		if ((msg != null) && (msg.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * Shows the skip button and hides the play button only when isPlaying is true and the service
	 * plays this screen's playlist. Example: updateControls(true) while the service plays another
	 * list still shows the play button.
	 */
	void updateControls(boolean isPlaying) {
		isPlaying = isPlaying && isPlayingPlaylist();
		// Views are looked up lazily because onStop clears some references and the buttons may be
		// missing from the layout.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.playButton);
		}
		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (skipButton == null) {
			skipButton = (ImageButton) findViewById(R.id.skipButton);
		}
		if (skipButton != null) {
			if (isPlaying) {
				skipButton.setVisibility(View.VISIBLE);
			} else {
				skipButton.setVisibility(View.GONE);
			}
		}
	}

	// True when the cache service holds a local copy of the given uri.
	boolean isCachedFile(String uri) {
		// The local path is checked on disk on each call; a null or empty URI is never treated as
		// cached.
		return (audioCacheService != null) && (uri != null)
				&& (uri.length() > 0)
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Plays the track at position: the playlist's current index is set first, the service gets the
	 * playlist and a play intent with TRACK_INDEX, and the service is bound if it is not yet.
	 */
	void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		// The list adapter must already be set by refreshList, otherwise this call throws.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if ((item != null) && (audioService != null)) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent play = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			play.putExtra(
					"com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
					position);
			startService(play);

			// Cleared so that the next status update sets the now playing text.
			nowPlayingLabel = null;
			// bindPending keeps onStart from binding again and lets onStop unbind even before the
			// connection completes.
			if (!serviceBound) {
				bindPending = true;
				bindService(play, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}
		}
	}

	// Hands the updated playlist to the service, keeping the playing track selected.
	void updateServicePlaylist(Playlist updatedPlaylist) {
		// With no service or no new playlist nothing happens.
		if ((audioService != null) && (updatedPlaylist != null)) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// When the service plays a playlist object not identical to this screen's, the new
				// list is applied only if isSamePlaylist matches; otherwise the method returns and
				// the service keeps its list.
				if (!servicePlaylist.isIdentical(playlist)) {
					if (!servicePlaylist.isSamePlaylist(updatedPlaylist)) {
						return;
					}
					// The service's own index is trusted only if it still points at the service's
					// current item; otherwise the item is looked up in the new list, first as an
					// item and then by URI. Example: the playing track moved from index 2 to 5, so
					// indexOf returns 5.
					int playingIndex = servicePlaylist.getCurrentIndex();
					if ((playingIndex == -1)
							|| !AudioItem.isSame(
									servicePlaylist.getItem(playingIndex),
									audioService.getCurrentItem())) {
						AudioItem matchingTrack = audioService.getCurrentItem();
						if (matchingTrack != null) {
							playingIndex = updatedPlaylist.indexOf(matchingTrack);
							if (playingIndex == -1) {
								playingIndex = updatedPlaylist
										.indexOfUri(matchingTrack.getUri());
							}
						} else {
							playingIndex = -1;
						}
					}
					// An index not found (-1) leaves the new list's current index unchanged.
					if (updatedPlaylist.isValidIndex(playingIndex)) {
						updatedPlaylist.setCurrentIndex(playingIndex);
					}
				}
				// The service's playback state is copied so the rows show it.
				updatedPlaylist.setPlaybackState(audioService.getState());
			}
			// Also reached when the service had no playlist, which then simply receives the new
			// one.
			audioService.setPlaylist(updatedPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Looks up the label lazily and ignores the call if the layout has none.
	 */
	void setPositionText(String text) {
		if (positionLabel == null) {
			positionLabel = (TextView) findViewById(R.id.positionLabel);
		}
		if (positionLabel != null) {
			positionLabel.setText(text);
		}
	}

	/**
	 * Maps a RingtoneManager type to its label for toasts.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String ret = "";
		switch (ringtoneType) {
		default:
			// Any other type throws IllegalArgumentException.
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		case RingtoneManager.TYPE_ALARM:
			ret = getString(R.string.label_alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			ret = getString(R.string.label_notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			ret = getString(R.string.label_ringtone);
			break;
		}
		return ret;
	}

	/**
	 * statusText is updated even without a label so saved state and the stream-label checks see
	 * the latest text.
	 */
	void setNowPlayingText(String text) {
		statusText = text;
		if (nowPlayingLabel == null) {
			nowPlayingLabel = (TextView) findViewById(R.id.nowPlayingLabel);
		}
		if (nowPlayingLabel != null) {
			nowPlayingLabel.setText(text);
		}
	}

	/**
	 * Builds an empty playlist with the screen's modes, gives it to the manager statically, and
	 * starts the EXPAND action with the resource arrays the manager fills it from; the manager
	 * saves the result and answers with PLAYLIST_EXPANDED. The refresh spinner stays on until
	 * hideRefreshAction.
	 */
	final void expandPlaylist() {
		Intent expand = new Intent(
				"com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Radio24173_PlaylistManager.class);

		PlaylistBuilder b = new PlaylistBuilder(this);
		Playlist updatedPlaylist = b
				.setName("Radio24173/radio_playlist_248543_260045_24173")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName()).build();
		if (updatedPlaylist != null) {
			// The intent carries no playlist, so the manager must pick this one up through its
			// static field.
			Radio24173_PlaylistManager.setPlaylist(updatedPlaylist);

			// Filenames
			expand.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",
					R.array.radio_playlist_248543_260045_24173_files);

			// Titles
			expand.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",
					R.array.radio_playlist_248543_260045_24173_tracks);

			// Descriptions
			expand.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.radio_playlist_248543_260045_24173_descriptions);

			// Types
			expand.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.radio_playlist_248543_260045_24173_track_types);

			// Filename
			expand.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
					"Radio24173_playlist.json");
			expand.putExtra(
					"com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(expand);
			showRefreshAction();
		} else {
			// The builder returned nothing, so the list is redrawn with the current playlist.
			Toast.makeText(this, R.string.err_updating_playlist,
					Toast.LENGTH_LONG).show();

			refreshList(getListView());
		}
	}

	/**
	 * Mode precedence: the activity's playlist, then the service's playlist mode, then SEQUENTIAL
	 * when neither exists.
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

	/**
	 * Saves the first visible row and its pixel offset, which refreshList restores, plus the
	 * playlist's player state and current track.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		int listTop = 0;
		View target = getListView().getChildAt(0);
		if (target != null) {
			// A row partly scrolled off has a negative top, which setSelectionFromTop restores
			// exactly.
			listTop = target.getTop();
		}
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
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
	 * The gate for all service-driven UI: a bound service whose playlist isSamePlaylist with this
	 * screen's.
	 */
	final boolean isPlayingPlaylist() {
		return (audioService != null) && (playlist != null)
				&& playlist.isSamePlaylist((audioService.getPlaylist()));
	}

	/**
	 * Requires the position label; it is made visible again in case the ticker stopped while the
	 * label was hidden.
	 */
	void stopBlinking() {
		if ((progressTicker != null) && (positionLabel != null)) {
			progressTicker.stop();
			positionLabel.setVisibility(View.VISIBLE);
		}
	}

	void startBlinking() {
		if (progressTicker != null) {
			progressTicker.start();
		}
	}

	/**
	 * Sets the seek bar to 0 and the counter to 0:00, looking up the seek bar if onStop cleared
	 * it.
	 */
	void resetPosition() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekBar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setPositionText(INITIAL_COUNTER_STRING);
	}

	/**
	 * Brings the now-playing text, the counter and the buttons in line with the service, only
	 * while isPlayingPlaylist holds.
	 */
	void updatePlaybackUi() {
		if ((audioService != null) && isPlayingPlaylist()) {
			if (audioService.hasTrack()) {
				// The text is read from the service only when the label reference was cleared by
				// playTrack or onStop, so it does not overwrite a broadcast text.
				if (nowPlayingLabel == null) {
					setNowPlayingText(audioService.getNowPlayingText());
				}

				int seekPosition = audioService.getPosition();

				// -1 means the service has no position yet.
				if (seekPosition != -1) {
					setPositionText(TimeFormatter.format(seekPosition));
				} else {
					setPositionText(INITIAL_COUNTER_STRING);
				}

				if (audioService.isPlaying()) {
					if (positionLabel != null) {
						// The progress runnable is scheduled one second ahead only while the
						// service is playing.
						positionLabel.postDelayed(progressRunnable, 1000);
					}
				}
			} else {
				setPositionText(INITIAL_COUNTER_STRING);
			}
			updateControls(audioService.isPlaying());
		}
	}

	private boolean isPhoneIdle() {
		boolean idle = true;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			int phoneType = tm.getPhoneType();
			idle = phoneType != TelephonyManager.PHONE_TYPE_NONE;
		}
		return idle;
	}

	/**
	 * The spinner needs the refresh menu item; before the menu exists the request is kept in
	 * startProgressWhenReady.
	 */
	private void showRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.menu_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * Also drops any pending request so a later menu creation shows no spinner.
	 */
	final void hideRefreshAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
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
	 * Handles the player buttons and the shuffle and repeat toggles.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int viewId = v.getId();
			if (viewId == R.id.playButton) {
				// The play button gives the service this screen's playlist and plays from its
				// current index, or 0 with no playlist.
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					int startIndex = 0;
					if (playlist != null) {
						startIndex = playlist.getCurrentIndex();
					}
					Intent intent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					intent.putExtra(
							"com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
							startIndex);
					intent.putExtra(
							"com.mivorio.dev260045.app248543.extra.PLAYER_TYPE",
							mPlayerType);
					startService(intent);
					Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24173");
				}
			} else if (viewId == R.id.skipButton) {
				// The skip button sends the pause action and the prev button the stop action.
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.prevButton) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this,
							audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.rewindButton) {
				// While the service plays this list, previous and next go to the service;
				// otherwise only the local cursor moves and the rows redraw.
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this,
							audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.no_audio_file_error,
							Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.forwardButton) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this,
							audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(UpdateMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.no_audio_file_error,
							Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.shuffleToggle) {
				PlaylistMode currentMode = getPlaylistMode();
				// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
				if (currentMode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
							getString(R.string.msg_shuffle_playback));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.msg_sequential_playback));
				}
			} else if (viewId == R.id.repeatToggle) {
				// The current repeat mode comes from preferences, not the playlist, and cycles
				// OFF, ONE_TRACK, ALL_TRACKS, OFF; a stored value that is not a RepeatMode name
				// makes valueOf throw.
				RepeatMode currentMode = RepeatMode.valueOf(getSharedPreferences(
						AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE,
						RepeatMode.OFF.name()));
				switch (currentMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.msg_repeat_1));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.msg_repeat_all));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.msg_repeat_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The group id chooses the action and the item id holds the list position set in
	 * onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem) {
		boolean handled = true;
		int menuItemId = menuItem.getItemId();
		if (menuItemId == -1) {
			handled = super.onContextItemSelected(menuItem);
		} else {
			// The offset is added back to turn the list position into a playlist index.
			int position = positionOffset + menuItemId;
			int menuGroupId = menuItem.getGroupId();
			switch (menuGroupId) {
			case ID_CONTEXT_MENU_RINGTONE:
				if (ringtoneMenuEnabled) {
					setRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if (notificationMenuEnabled) {
					setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case ID_CONTEXT_MENU_ALARM_SOUND:
				if (alarmMenuEnabled) {
					setRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;

			case ID_CONTEXT_MENU_SHARE:
				if (shareMenuEnabled) {
					Intent share = null;
					if (playlist != null) {
						// getItem takes the index unchecked here, unlike setRingtone, which checks
						// isValidIndex first.
						AudioItem item = playlist.getItem(position);
						if (item != null) {
							String playlistItemTrackTitle = formatTrackTitle(item);
							if (playlistItemTrackTitle.length() == 0) {
								playlistItemTrackTitle = getString(
										R.string.track_fmt_radio,
										ActionBarHelper.getAppName(this, themeId));
							}
							share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT,
									playlistItemTrackTitle);
						} else {
							Toast.makeText(this,
									R.string.err_ringtone_no_track_selected,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.no_audio_file_error,
								Toast.LENGTH_LONG).show();
					}
					if (share != null) {
						startActivity(share);
					}
				}
				break;

			// Only records the item and opens the progress dialog; onPrepareDialog then starts the
			// lookup.
			case ID_CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);
					if (item != null) {
						item.getTrackType().isStream();
						trackInfoItem = item;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;

			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);
					if ((item != null) && item.isDownloadable()
							&& !item.getTrackType().isStream()) {
						// A bound cache service downloads directly; otherwise a DOWNLOAD intent
						// with AUTOPLAY true starts it.
						if (audioCacheService != null) {
							audioCacheService.download(item.getUri(), false, true);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.FROM_URI",
									item.getUri());
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.AUTOPLAY",
									true);
							startService(intent);
						}
						Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24173");
					}
				}
				break;

			case ID_CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);
					if ((item != null) && item.isDownloadable()
							&& !item.getTrackType().isStream()) {
						// Same as download-and-play, with autoplay false.
						if (audioCacheService != null) {
							audioCacheService.download(item.getUri(), false, false);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.FROM_URI",
									item.getUri());
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				break;

			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				if (playlist != null) {
					// Cancelling works only through a bound cache service; without one nothing
					// happens.
					if (audioCacheService != null) {
						AudioItem item = playlist.getItem(position);
						if (item != null) {
							audioCacheService.cancelDownload(item.getUri());
						}
					}
				}
				break;

			case ID_CONTEXT_MENU_DELETE:
				if (playlist != null) {
					AudioItem item = playlist.getItem(position);
					if (item != null) {
						// Deletes the cached copy directly or through a DELETE intent to the cache
						// service.
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(item.getUri());
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev260045.app248543.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev260045.app248543.extra.FROM_URI",
									item.getUri());
							startService(intent);
						}
					}
				}
				break;

			case ID_CONTEXT_MENU_PLAY:
			case ID_CONTEXT_MENU_STREAM:
				playTrack(position);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24173");
				break;

			case ID_CONTEXT_MENU_STOP:
				// Stop and pause act only when the row is the current track of the playlist the
				// service plays.
				boolean playingTrack = (audioService != null)
						&& (playlist != null)
						&& (playlist.isSamePlaylist((audioService.getPlaylist())) && playlist
								.isCurrentIndex(position));
				if (playingTrack) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
				break;

			case ID_CONTEXT_MENU_PAUSE:
				playingTrack = (audioService != null)
						&& (playlist != null)
						&& (playlist.isSamePlaylist((audioService.getPlaylist())) && playlist
								.isCurrentIndex(position));
				if (playingTrack) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
				break;

			case ID_CONTEXT_MENU_REWIND:
				boolean priorityChanged = false;

				// Rewinds the playing track and sets its cache priority to 0; other rows only get
				// the priority, which needs the bound cache service.
				if ((audioService != null) && (playlist != null)) {
					playingTrack = playlist.isSamePlaylist((audioService.getPlaylist()))
							&& playlist.isCurrentIndex(position);
					if (playingTrack) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if (audioCacheService != null) {
							audioCacheService.setPriority(
									playlist.getUri(position), 0);
						}
						priorityChanged = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.setPriority(
									playlist.getUri(position), 0);
							priorityChanged = true;
						}
					}
					// The rows redraw only if a priority was actually set.
					if (priorityChanged) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			default:
				handled = super.onContextItemSelected(menuItem);
				break;
			}
		}
		return handled;
	}

	/**
	 * Sets up the layout, buttons, theme and action bar, restores track-info and status fields
	 * from saved state, and then picks the playlist source.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_activity);

		ViewStub stub = (ViewStub) findViewById(R.id.now_playing_stub);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio24173_now_playing_view);
			// -1 is View.NO_ID, so the inflated view keeps the id from its own layout.
			stub.setInflatedId(-1);
			View inflatedView = stub.inflate();
			if (inflatedView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView nowPlayingText = (TextView) inflatedView
						.findViewById(R.id.nowPlayingLabel);
				if (nowPlayingText != null) {
					try {
						// A parse failure leaves the label's text color unchanged.
						nowPlayingText.setTextColor(ColorParser
								.parseColor("#bebebe"));
					} catch (IllegalArgumentException iae) {
					}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.playButton);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (skipButton == null) {
			skipButton = (ImageButton) findViewById(R.id.skipButton);
		}
		if (skipButton != null) {
			skipButton.setOnClickListener(this);
		}

		if (prevButton == null) {
			prevButton = (ImageButton) findViewById(R.id.prevButton);
		}
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		Analytics.init(this);

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false,
					themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();

		registerForContextMenu(listView);

		artworkView = (ImageView) findViewById(R.id.imageView);
		if (artworkView != null) {
			ImageLoader.loadImage(artworkView, getResources(),
					R.drawable.logo248543);
		}

		View topDivider = findViewById(R.id.topDivider);
		if (topDivider != null) {
			topDivider.setBackgroundColor(2134061875);
		}

		boolean needTrackInfo = false;
		// The bundle keys match those written by onSaveInstanceState.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			needTrackInfo = (trackInfoItem != null) || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setNowPlayingText(statusText);
			}
			startProgressWhenReady = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}
		// A new activity never inherits a pending refresh.
		pendingRefresh = false;
		// If the manager is already running, no new load starts; its reply arrives once onStart
		// registers the receiver.
		boolean managingPlaylist = Radio24173_PlaylistManager.isRunning(this);
		if (!managingPlaylist) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.radio_playlist_248543_260045_24173_track_types,
					R.array.radio_playlist_248543_260045_24173_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Example: a fresh start passes 86,400,000 ms, while restoring with track info
				// pending passes 0.
				loadPlaylist((!showingTrackInfo && !needTrackInfo) ? MAX_AGE_MILLISECS
						: 0);
			} else {
				// A non-expandable playlist is built straight from the four resource arrays and
				// shown at once.
				PlaylistBuilder b = new PlaylistBuilder(this);
				playlist = b
						.setName("Radio24173/radio_playlist_248543_260045_24173")
						.setResources(this,
								R.array.radio_playlist_248543_260045_24173_files,
								R.array.radio_playlist_248543_260045_24173_tracks,
								R.array.radio_playlist_248543_260045_24173_descriptions,
								R.array.radio_playlist_248543_260045_24173_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(getClass().getName()).build();
				refreshList(listView);
			}
		} else {
			// After recreation the saved flags are kept; only a fresh start recomputes them.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.radio_playlist_248543_260045_24173_track_types,
						R.array.radio_playlist_248543_260045_24173_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio24173_PlaylistManager.isExpanding(this)) {
				showRefreshAction();
			}
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);
		// The rotation at creation is recorded in displayRotation.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Builds the row menu for a valid playlist index; an invalid index gets no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + positionOffset;
		boolean isOk = (playlist != null) && playlist.isValidIndex(position);
		if (isOk) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// The item id is the raw list position; onContextItemSelected adds positionOffset
				// back.
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0,
						R.string.mnu_track_info);
			} else {
				menu.setHeaderTitle(R.string.menu_title_item);
			}
			// The ringtone item also needs isPhoneIdle to hold when the menu opens.
			if (ringtoneMenuEnabled && isPhoneIdle()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0,
						R.string.mnu_set_as_ringtone);
			}
			if (notificationMenuEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0,
						R.string.mnu_set_as_notification_sound);
			}
			if (alarmMenuEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0,
						R.string.mnu_set_as_alarm_sound);
			}

			if (shareMenuEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0,
						R.string.mnu_share_track);
			}
		}
	}

	/**
	 * The track-info dialog keeps its view in trackInfoView so onPrepareDialog can fill it; the
	 * progress dialog is indeterminate and cancels the lookup through its listener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;

		case DIALOG_TRACK_INFO:
			trackInfoView = LayoutInflater.from(Radio24173.this).inflate(
					R.layout.radio24173_track_info_dialog, null);
			dialog = new AlertDialog.Builder(Radio24173.this)
					.setTitle(R.string.title_track_info)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new ClickDismissListener24173(this))
					.setOnCancelListener(new CancelDismissListener24173(this))
					.create();
			break;

		case DIALOG_GETTING_TRACK_INFO:
			dialog = new ProgressDialog(Radio24173.this);
			((ProgressDialog) dialog)
					.setMessage(getString(R.string.msg_getting_track_info));
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setOnCancelListener(new CancelTaskListener24173(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The share item is kept only when hasShareAction is set, and the refresh item only when
	 * needRefreshAction is set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_activity, menu);
		if (hasShareAction) {
			MenuItem shareItem = menu.findItem(R.id.mnu_share);
			if (shareItem != null) {
				ShareActionProvider actionProvider = (ShareActionProvider) shareItem
						.getActionProvider();
				if (actionProvider != null) {
					actionProvider.a("share_history.xml");
					actionProvider.a(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.mnu_share);
		}

		ActionBarHelper.inflateMenu(menuInflater, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.mnu_refresh);
			// A spinner requested before the menu existed is shown now.
			if (startProgressWhenReady) {
				showRefreshAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.mnu_refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running track-info task, drops the service reference, stops the ticker and
	 * releases the artwork drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (progressTicker != null) {
			progressTicker.stop();
		}
		if (artworkView != null) {
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}

	/**
	 * Any index of 0 or more is played through playTrack.
	 */
	@Override
	protected void onListItemClick(ListView view, View target, int position,
			long id) {
		int index = position + positionOffset;
		if (index >= 0) {
			playTrack(index);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24173");
		}
		super.onListItemClick(view, target, position, id);
	}

	/**
	 * Cases that leave handled false go on to ActionBarHelper and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.prevButton:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(),
						null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;

		case R.id.mnu_refresh:
			// The scroll position is saved first so refreshList can restore it after the
			// expansion.
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24173");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			handled = true;
			break;

		case R.id.mnu_clear_auto_stop:
			if (playlist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this, R.string.auto_stop_cleared,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;

		// The shuffle items update the mode but leave handled false.
		case R.id.mnu_shuffle_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;

		case R.id.mnu_shuffle_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;

		case R.id.mnu_repeat_off:
			// Repeat items only act while a playlist exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.mnu_repeat_one:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;

		case R.id.mnu_repeat_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.mnu_share:
			startActivity(createShareIntent());
			handled = true;
			break;
		}
		handled = handled || ActionBarHelper.handleMenuItem(this, item)
				|| super.onOptionsItemSelected(item);
		return handled;
	}

	/**
	 * Saves the scroll position on every pause and resets retainingInstance.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		saveListPosition();
		retainingInstance = false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The track-info dialog fills the title and shows each of artist, album, year, Shoutcast
		// and description rows only when its value is non-empty, hiding label, value and text
		// otherwise.
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView trackInfoTitleView = (TextView) trackInfoView
						.findViewById(R.id.track_title_text);
				if (trackInfoTitleView != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						trackInfoTitleView.setText(trackInfoTitle);
					} else {
						// An empty title shows the no-title text instead of hiding the row.
						trackInfoTitleView.setText(getString(R.string.no_track_title));
					}
				}

				// Artist
				View labelCell1 = trackInfoView.findViewById(R.id.cell_1_1);
				View valueCell1 = trackInfoView.findViewById(R.id.cell_1_2);
				TextView trackInfoArtistView = (TextView) trackInfoView
						.findViewById(R.id.track_artist_text);
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (labelCell1 != null) {
						labelCell1.setVisibility(View.VISIBLE);
					}
					if (valueCell1 != null) {
						valueCell1.setVisibility(View.VISIBLE);
					}
					if (trackInfoArtistView != null) {
						trackInfoArtistView.setText(trackInfoArtist);
						trackInfoArtistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelCell1 != null) {
						labelCell1.setVisibility(View.GONE);
					}
					if (valueCell1 != null) {
						valueCell1.setVisibility(View.GONE);
					}
					if (trackInfoArtistView != null) {
						trackInfoArtistView.setVisibility(View.GONE);
					}
				}

				// Album
				View labelCell2 = trackInfoView.findViewById(R.id.cell_2_1);
				View valueCell2 = trackInfoView.findViewById(R.id.cell_2_2);
				TextView trackInfoAlbumView = (TextView) trackInfoView
						.findViewById(R.id.track_album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (labelCell2 != null) {
						labelCell2.setVisibility(View.VISIBLE);
					}
					if (valueCell2 != null) {
						valueCell2.setVisibility(View.VISIBLE);
					}
					if (trackInfoAlbumView != null) {
						trackInfoAlbumView.setText(trackInfoAlbum);
						trackInfoAlbumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelCell2 != null) {
						labelCell2.setVisibility(View.GONE);
					}
					if (valueCell2 != null) {
						valueCell2.setVisibility(View.GONE);
					}
					if (trackInfoAlbumView != null) {
						trackInfoAlbumView.setVisibility(View.GONE);
					}
				}

				// Year
				View labelCell3 = trackInfoView.findViewById(R.id.cell_3_1);
				View valueCell3 = trackInfoView.findViewById(R.id.cell_3_2);
				TextView trackInfoYearView = (TextView) trackInfoView
						.findViewById(R.id.track_year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (labelCell3 != null) {
						labelCell3.setVisibility(View.VISIBLE);
					}
					if (valueCell3 != null) {
						valueCell3.setVisibility(View.VISIBLE);
					}
					if (trackInfoYearView != null) {
						trackInfoYearView.setText(trackInfoYear);
						trackInfoYearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelCell3 != null) {
						labelCell3.setVisibility(View.GONE);
					}
					if (valueCell3 != null) {
						valueCell3.setVisibility(View.GONE);
					}
					if (trackInfoYearView != null) {
						trackInfoYearView.setVisibility(View.GONE);
					}
				}

				// Shoutcast
				View labelCell4 = trackInfoView.findViewById(R.id.cell_4_1);
				View valueCell4 = trackInfoView.findViewById(R.id.cell_4_2);
				TextView trackInfoShoutcastView = (TextView) trackInfoView
						.findViewById(R.id.track_shoutcast_text);
				if ((trackInfoShoutcast != null)
						&& (trackInfoShoutcast.length() > 0)) {
					if (labelCell4 != null) {
						labelCell4.setVisibility(View.VISIBLE);
					}
					if (valueCell4 != null) {
						valueCell4.setVisibility(View.VISIBLE);
					}
					if (trackInfoShoutcastView != null) {
						trackInfoShoutcastView.setText(trackInfoShoutcast);
						trackInfoShoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (labelCell4 != null) {
						labelCell4.setVisibility(View.GONE);
					}
					if (valueCell4 != null) {
						valueCell4.setVisibility(View.GONE);
					}
					if (trackInfoShoutcastView != null) {
						trackInfoShoutcastView.setVisibility(View.GONE);
					}
				}

				// Description
				View labelCell5 = trackInfoView.findViewById(R.id.cell_5_1);
				View valueCell5 = trackInfoView.findViewById(R.id.cell_5_2);
				TextView trackInfoDescriptionView = (TextView) trackInfoView
						.findViewById(R.id.track_description_text);
				if ((trackInfoDescription != null)
						&& (trackInfoDescription.length() > 0)) {
					if (labelCell5 != null) {
						labelCell5.setVisibility(View.VISIBLE);
					}
					if (valueCell5 != null) {
						valueCell5.setVisibility(View.VISIBLE);
					}
					if (trackInfoDescriptionView != null) {
						trackInfoDescriptionView
								.setText(trackInfoDescription);
						trackInfoDescriptionView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollView);
						if (scrollView != null) {
							// The scroll is posted so it runs after the dialog has laid out its
							// views.
							scrollView.post(new ScrollToEndRunnable24173(this, scrollView));
						}
					}
				} else {
					if (labelCell5 != null) {
						labelCell5.setVisibility(View.GONE);
					}
					if (valueCell5 != null) {
						valueCell5.setVisibility(View.GONE);
					}
					if (trackInfoDescriptionView != null) {
						trackInfoDescriptionView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Starts the lookup for trackInfoItem: streams use ArtworkTask with
			// StationInfoCallback24173, assets read metadata from the asset file, and other items
			// use RemoteInfoTask; each task is kept in trackInfoTask so onDestroy can cancel it.
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getTrackType().isStream()) {
					trackInfoItem = item;

					StationInfoCallback24173 callback = new StationInfoCallback24173(this, item);
					ArtworkTask task = new ArtworkTask(callback);
					trackInfoTask = task;
					task.execute(item.getUri());
				} else {
					trackInfoItem = item;

					TrackInfoCallback24173 callback = new TrackInfoCallback24173(this, item);
					if (item.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(
								callback);
						trackInfoTask = task;
						try {
							String filename = item.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							// The playlist folder prefixes asset names; example: folder "audio"
							// and URI "x.mp3" open "audio/x.mp3".
							if ((folder != null) && !"".equals(folder)) {
								filename = folder + "/" + filename;
							}
							task.execute(getAssets().openFd(filename));
						} catch (IOException e) {
							e.printStackTrace();
							// A missing asset clears the task and item and posts an error runnable
							// to the handler.
							trackInfoTask = null;
							trackInfoItem = null;
							if ((handler != null)) {
								handler.post(new TrackInfoErrorRunnable24173(this, item));
							}
						}
					} else {
						RemoteInfoTask task = new RemoteInfoTask(callback);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// With no item an error toast is posted and the failure is tracked.
				if ((handler != null)) {
					handler.post(new ErrorToastRunnable24173(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info",
						"Error (AudioItem null)");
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
	 * Expandable playlists resync with the manager: EXPANDED expands again and SAVED reloads with
	 * a one-day max age; other states do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Radio24173_PlaylistManager.getStatus(this);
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
		// The list state is applied once in onResume and then cleared.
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
		// Marks that a configuration change is retaining this instance; onPause resets it.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes the keys onCreate reads back; the dialog scroll is saved only while track info is
		// shown.
		super.onSaveInstanceState(savedInstanceState);
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE, listState);
		if (trackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && (trackInfoView != null)) {
			View scrollView = trackInfoView.findViewById(R.id.scrollView);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription",
				trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady",
				startProgressWhenReady);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable",
				playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	/**
	 * Binds the player with the START action and PLAYER_TYPE, binds the cache service, registers
	 * the three receivers once each, then syncs the screen with updatePlaybackUi.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

		streamType = PodcastPreferences.getPlaybackSource(this);

		// Skipped when a bind from playTrack or an earlier start is still pending or done.
		if (!serviceBound && !bindPending) {
			bindPending = true;
			Intent binder = new Intent(
					"com.mivorio.dev260045.app248543.audio.action.START", null,
					this, AudioService.class);
			binder.putExtra(
					"com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(binder, playerConnection, Context.BIND_AUTO_CREATE);
		}
		// cacheEnabled stands for a bound cache service; onStop clears it with cacheBindPending.
		if (!cacheEnabled) {
			cacheBindPending = true;
			bindService(new Intent(this, AudioCacheService.class), playlistConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when its field is null; onStop unregisters it and nulls
		// the field, so registration and unregistration stay paired.
		if (audioReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio24173$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio24173$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.PLAYLIST_LOADED");

			filter.addAction("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24173$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		// Runs after binding is requested, so the screen only updates if the service reference is
		// already set.
		updatePlaybackUi();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}

	/**
	 * Saves the playlist unless the manager is busy, cancels loadTask, unbinds both services,
	 * unregisters all receivers and clears the view references.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable) {
			boolean busy = Radio24173_PlaylistManager.isBusy(this);
			if (!busy) {
				savePlaylist();
			}
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (serviceBound || bindPending) {
			unbindService(playerConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (cacheEnabled || cacheBindPending) {
			unbindService(playlistConnection);
			cacheEnabled = false;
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
		// Nulling the label makes updatePlaybackUi reread the now-playing text on the next start;
		// the seek bar is looked up again by resetPosition.
		nowPlayingLabel = null;
		seekBar = null;
		if (positionLabel != null) {
			// Removes a pending progress update so it does not run while stopped.
			positionLabel.removeCallbacks(progressRunnable);
		}
		hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	/**
	 * Gives the current playlist to the manager through its static field and starts the SAVE
	 * action for the JSON file; the intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent load = new Intent(
				"com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.action.SAVE",
				null, this, Radio24173_PlaylistManager.class);
		load.putExtra(
				"com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME",
				"Radio24173_playlist.json");
		Radio24173_PlaylistManager.setPlaylist(playlist);
		startService(load);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	/**
	 * Always OFF; the service gets it with this activity's playlist.
	 */
	static RepeatMode getPlaybackMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Kept for its callers; the playback state reaches the screen through updatePlaybackUi.
	 */
	static void syncServiceState() {
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void restorePausedPlayback(Radio24173 radio) {
		// Requires a bound service and a playlist; either being null makes this throw.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio,
				radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",
				radio.playlist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Drops the cache manager; audioCacheService keeps its last reference.
	 */
	static void clearCacheState(Radio24173 radio) {
		radio.cacheManager = null;
	}

	/**
	 * The track info lookup is over: its task and item are dropped.
	 */
	static void resetTrackInfoTask(Radio24173 radio) {
		radio.trackInfoTask = null;
		radio.trackInfoItem = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void showTrackInfoView(Radio24173 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * The service's current track keeps its cached copy.
	 */
	static boolean isItemProtected(Radio24173 radio, String key) {
		// Without a bound service or current item no key is protected.
		AudioItem current = (radio.audioService != null) ? radio.audioService.getCurrentItem() : null;
		return (current != null) && current.getUri().equals(key);
	}
}
