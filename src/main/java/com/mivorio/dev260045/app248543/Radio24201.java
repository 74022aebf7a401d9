/*
 * Drives a radio-station list screen: it shows a playlist that is either built from resource
 * arrays or loaded and expanded by Radio24201_PlaylistManager. Playback goes to a bound
 * AudioService, and downloads and cached files go to a bound AudioCacheService. onStart binds both
 * services and registers three receivers, and onStop undoes each of these, so the service fields
 * can be null and most methods check them first. Commands go out as startService intents built
 * from the service's action names, and the service answers through broadcasts that the receivers
 * turn into calls on the package-visible update methods here. Dialog and status state survives
 * recreation through the saved Bundle; list scroll position and the playlist and repeat modes are
 * kept in SharedPreferences.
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

public class Radio24201
extends SherlockListActivity
implements View.OnClickListener {
	/**
	 * Shared preferences file in which setPlaylistMode and setRepeatMode store mode names under
	 * the PLAYLIST_MODE and REPEAT_MODE keys.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	private static final String ACTIVITY_TYPE = "Radio";
	private static final String TAG = "AudioActivity";
	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; this is the oldest saved playlist that
	 * loadPlaylist asks for on a normal start or restart.
	 */
	static final long MAX_AGE_MILLISECS = 86400000;
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	private static final String LIST_STATE = "listState";
	private static final String PLAYLIST = "PLAYLIST";
	private static final String INITIAL_COUNTER_STRING = "0:00";
	/**
	 * Dialog ids for showDialog; onCreateDialog builds each dialog once and onPrepareDialog
	 * refills it on every show.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	/**
	 * Context-menu group ids: onCreateContextMenu adds entries with one of these as the group and
	 * the list position as the item id, and onContextItemSelected switches on the group.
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
	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	/**
	 * Sent as the PLAYER_TYPE extra when binding the player service in onStart and when the play
	 * button starts playback.
	 */
	private static final int mPlayerType = 3;
	private static boolean sControlsEnabled = true;
	/**
	 * Static, so one helper serves every instance when onCreate sets up the action bar style.
	 */
	private static ThemeHelper sThemeHelper = new ThemeHelper();
	/**
	 * -1 means the theme has not been read yet; onCreate fills it from ActionBarHelper only in
	 * that case.
	 */
	int mThemeId = -1;
	/**
	 * STREAM until onStart reads the preference from PodcastPreferences.
	 */
	private PlaybackSource mPlayType = PlaybackSource.STREAM;
	/**
	 * One reused Toast, so a quick run of messages replaces the text on screen instead of queuing
	 * toasts.
	 */
	private Toast mToast = null;
	TextView mPositionText;
	private TextView mStatusView;
	SeekBar mSeekBar;
	private ImageButton mPlayButton;
	private ImageButton mStopButton;
	private ImageButton mPauseButton;
	private Radio24201$SetRingtoneReceiver mRingtoneReceiver;
	/**
	 * mBindRequested is set whenever bindService is called for the player, so onStart does not
	 * bind twice and onStop unbinds even if the connection never completed.
	 */
	boolean mServiceBound = false;
	private boolean mBindRequested = false;
	private boolean mCacheBindRequested = false;
	/**
	 * The list this screen shows; the playlist-manager receiver replaces it after each load or
	 * expansion.
	 */
	Playlist mPlaylist;
	/**
	 * These flags gate the matching context-menu entries both when the menu is built and when an
	 * entry is handled.
	 */
	private boolean mRingtoneAllowed = false;
	private boolean mNotificationAllowed = false;
	private boolean mAlarmAllowed = false;
	private boolean mShareAllowed = true;
	private boolean mShowShareAction = false;
	/**
	 * True when Playlist.isExpandable reports that the resource arrays need expanding; such a list
	 * goes through the manager's load and expand actions and is saved in onStop.
	 */
	private boolean mPlaylistExpandable;
	boolean mAutoStart = false;
	/**
	 * Null until onCreateOptionsMenu keeps the refresh item, or after it removes it;
	 * showRefreshProgress then falls back to mStartProgressOnReady.
	 */
	private MenuItem mRefreshMenuItem;
	/**
	 * List scroll state taken in onRestoreInstanceState and applied once in onResume.
	 */
	private Parcelable mListState;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; it is saved and restored with
	 * the instance state.
	 */
	private boolean mNeedRefreshAction;
	/**
	 * Set when a refresh spinner was asked for before the menu item existed, so
	 * onCreateOptionsMenu can start it later.
	 */
	private boolean mStartProgressOnReady;
	/**
	 * Added to a list position to get the playlist index in list clicks and context-menu handling.
	 */
	private int mIndexOffset;
	/**
	 * The item whose track info is being fetched; it is saved under "GettingTrackInfo" so a fetch
	 * can resume after recreation.
	 */
	AudioItem mPendingItem;
	/**
	 * Created with the activity, so runnables posted here run on the thread that built the
	 * activity, after the current dialog callback returns.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * -1 until onCreate records the default display's rotation.
	 */
	private int mDisplayRotation = -1;
	/**
	 * The track-info fields below fill the dialog in onPrepareDialog and go through the saved
	 * Bundle; a null or empty field hides its row.
	 */
	boolean mShowingTrackInfo;
	private View mTrackInfoView;
	String mTrackTitle;
	String mTrackAlbum;
	String mTrackArtist;
	String mTrackYear;
	String mTrackShoutcast;
	String mTrackDescription;
	int mTrackInfoScrollY;
	private ImageView mAlbumArt;
	/**
	 * Null whenever no player service is connected and after onDestroy; callers here check it,
	 * directly or through isCurrentPlaylist, before use.
	 */
	AudioService mAudioService;
	/**
	 * Service connection object to talk to the AudioService.
	 */
	private ServiceConnection mPlayerConnection = new Radio24201AudioServiceConnection(this);
	/**
	 * Non-null exactly between registration in onStart and unregistration in onStop, which keeps
	 * either step from running twice.
	 */
	private Radio24201$AudioServiceReceiver mAudioServiceReceiver;
	/**
	 * Started when playback pauses and stopped by refreshPositionDisplay and onDestroy.
	 */
	RepeatingTask mPositionTimer = new RepeatingTask(new Radio24201BlinkRunnable(this));
	/**
	 * Posted on the position text one second after updatePlaybackState sees playback; onStop
	 * removes any pending post.
	 */
	Runnable mPositionRunnable = new PositionUpdater(this);
	/**
	 * The running metadata task for the track-info dialog; onDestroy cancels it.
	 */
	Cancellable mInfoTask;
	/**
	 * The last text passed to setStatusText; the receivers compare it with the status_none string,
	 * and it is saved under "StatusText".
	 */
	String mStatusText;
	private ServiceConnection mCacheConnection = new Radio24201AudioCacheConnection(this);
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause resets it.
	 */
	private boolean mRetainingConfig;
	/**
	 * Cache service.
	 */
	AudioCacheService mCacheService;
	/**
	 * Cleared in onStop after unbinding; onStart binds the cache service whenever it is false.
	 */
	boolean mCacheServiceBound;
	BackgroundTask2 mBackgroundTask;
	/**
	 * Cancelled and dropped in onStop.
	 */
	private BackgroundTask2 mLoadTask;
	private Radio24201$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Formats a track title (plus album, artist and year when known) for sharing.
	 *
	 * @param audioItem item for which to build the title
	 * @return Formatted track title
	 */
	private String formatTrackTitle(final AudioItem audioItem) {
		// Builds the text before formatting: the title with whichever of album, artist and year
		// are non-empty in brackets, then the URI for a remote item. With no title, the URI alone
		// is used, or an empty string. A null item also yields an empty string.
		String result;
		if (audioItem != null) {
			result = audioItem.getTitle();
			if (result != null && result.length() > 0) {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				// Worked example: title "T", album "A", no artist, year "Y" gives "T (A, Y)"; with
				// only artist "R" it gives "T (R)".
				if (hasAlbum || hasArtist || hasYear) {
					String additionalInfo = "";
					if (hasAlbum) {
						additionalInfo += album;
						if (hasArtist) {
							additionalInfo += ", " + artist;
						}
						if (hasYear) {
							additionalInfo += ", " + year;
						}
					} else if (hasArtist) {
						additionalInfo += artist;
						if (hasYear) {
							additionalInfo += ", " + year;
						}
					} else if (hasYear) {
						additionalInfo += year;
					}
					result += " (" + additionalInfo + ")";
				}
				if (audioItem.isRemote()) {
					if (result.length() > 0) {
						result += " ";
					}
					result += audioItem.getUri();
				}
			} else {
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0) {
					result = audioItem.getUri();
				} else {
					result = "";
				}
			}
		} else {
			result = "";
		}
		// Even an empty result is passed through the track_title_format resource.
		result = getString(R.string.track_title_format, new Object[]{result});
		return(result);
	}
	/**
	 * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE means the device
	 * has none.
	 */
	private boolean hasTelephony() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}
	/**
	 * The spinner needs the refresh menu item; if the menu is not built yet, the request is
	 * deferred through mStartProgressOnReady.
	 */
	private void showRefreshProgress() {
		if (mRefreshMenuItem != null) {
			mRefreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			mStartProgressOnReady = false;
		} else {
			mStartProgressOnReady = true;
		}
	}
	/**
	 * Callers pass only the three RingtoneManager types handled here; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		switch(type) {
			case RingtoneManager.TYPE_ALARM: {
				return(getString(R.string.alarm_tone));
			}

			case RingtoneManager.TYPE_NOTIFICATION: {
				return(getString(R.string.notification_tone));
			}

			case RingtoneManager.TYPE_RINGTONE: {
				return(getString(R.string.ringtone));
			}

			default: {
				throw new IllegalArgumentException("Invalid type: " + type);
			}
		}
	}
	/**
	 * The view is looked up lazily because onStop drops some cached views; if the layout has no
	 * position_text, the call does nothing.
	 */
	void setCounterText(String pText) {
		if (mPositionText == null) {
			mPositionText = (TextView)findViewById(R.id.position_text);
		}
		if (mPositionText != null) {
			mPositionText.setText(pText);
		}
	}
	/**
	 * Moves the seek bar back to 0, if the view exists, and sets the counter to "0:00".
	 */
	void resetSeekBar() {
		if (mSeekBar == null) {
			mSeekBar = (SeekBar)findViewById(R.id.progress);
		}
		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
		}
		setCounterText(INITIAL_COUNTER_STRING);
	}

	/**
	 * The text is stored even when no status view exists, so onSaveInstanceState can keep it and
	 * the receivers can compare it.
	 */
	void setStatusText(String text) {
		mStatusText = text;
		if (mStatusView == null) {
			mStatusView = (TextView)findViewById(R.id.status);
		}
		if (mStatusView != null) {
			mStatusView.setText(text);
		}
	}
	/**
	 * Picks the shared text in this order: the service's now-playing text when the service has a
	 * track and the text is not the status_none placeholder, plus the URI of a remote current
	 * item; otherwise the playlist's current item through formatTrackTitle; otherwise the app
	 * name.
	 */
	private Intent createShareIntent() {
		String title = "";
		if (mAudioService != null && mAudioService.hasTrack()) {
			String nowPlaying = mAudioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.status_none))) {
				title = getString(R.string.track_title_format, new Object[]{nowPlaying});
			}
			AudioItem ai = mAudioService.getCurrentItem();
			if (ai != null && ai.isRemote()) {
				if (title.length()>0) {
					title += " ";
				}
				title += ai.getUri();
			}
		} else if (mPlaylist != null && mPlaylist.getCurrentIndex() != -1) {
			title = formatTrackTitle(mPlaylist.getCurrentItem());
		}
		if (title.length() == 0) {
			title = ActionBarHelper.getAppName(Radio24201.this, mThemeId);
			title = getString(R.string.track_title_format, new Object[]{title});
		}
		Intent result = new Intent(android.content.Intent.ACTION_SEND);
		result.setType("text/plain");
		result.putExtra(android.content.Intent.EXTRA_TEXT,title);
		return(result);
	}
	/**
	 * Null or empty messages are ignored; otherwise the single mToast is retargeted and shown.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (mToast == null) {
				mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
			}
			if (mToast != null) {
				mToast.setText(message);
				mToast.show();
			}
		}
	}
	/**
	 * Creates the adapter on first use and otherwise swaps the playlist into the existing one. It
	 * then scrolls to the position saveListPosition wrote to this activity's own preferences. When
	 * mScrollToCurrent is set, it starts track 0 if the service is idle, or active on another
	 * list, and clears the flag so this happens only once.
	 */
	void updateListView(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this,mPlaylist,R.layout.listview_item_stereo));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(mPlaylist);
				}
			}
			// Scroll to saved position
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int lastIndex = settings.getInt("listIndex",0);
				int lastTop = settings.getInt("listTop",0);
				// listIndex and listTop default to 0, which puts the first row at the top.
				getListView().setSelectionFromTop(lastIndex, lastTop);
			}
			if (mScrollToCurrent && mPlaylist != null && mAudioService != null) {
				boolean onCurrentList = mPlaylist.isSamePlaylist(mAudioService.getPlaylist());
				if (mAudioService.isIdle() || mAudioService.isActive() && !onCurrentList) {
					playTrack(0);
				}
				mScrollToCurrent = false;
			}
		}
	}
	boolean mScrollToCurrent;
	/**
	 * Clears the flag and returns the new value, false.
	 */
	boolean clearScrollToCurrent() {
		return(mScrollToCurrent = false);
	}
	/**
	 * Hands the manager an empty playlist template through its static slot before starting the
	 * EXPAND action, so the service can fill it from the four resource arrays named in the extras.
	 * The result comes back to the playlist-manager receiver as PLAYLIST_EXPANDED or ERROR, and
	 * the spinner started here is hidden there.
	 */
	final void expandPlaylist() {
		Intent i = new Intent("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.action.EXPAND",null,getApplicationContext(),Radio24201_PlaylistManager.class);
		Playlist p = new PlaylistBuilder(this).setName("Radio24201/radio_playlist_248543_260045_24201").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		if (p != null) {
			Radio24201_PlaylistManager.setPlaylist(p);
			i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID",R.array.radio24201_files);
			i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID",R.array.radio24201_titles);
			i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID",R.array.radio24201_descriptions);
			i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID",R.array.radio24201_track_types);
			i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME","Radio24201_playlist.json");
			// Asks the manager to write the expanded list to Radio24201_playlist.json once it is
			// built.
			i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING",true);
			startService(i);
			showRefreshProgress();
		} else {
			// Unable to expand playlist
			Toast.makeText(this,R.string.playlist_expanding_failed,Toast.LENGTH_LONG).show();
			// Without an expansion, the list view is refreshed with whatever mPlaylist already
			// holds.
			updateListView(getListView());
		}
	}
	/**
	 * The list goes through the manager's static slot, so the SAVE action writes the playlist as
	 * it stands when this method is called.
	 */
	final void savePlaylist() {
		Intent i = new Intent("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.action.SAVE",null,this,Radio24201_PlaylistManager.class);
		i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME","Radio24201_playlist.json");
		Radio24201_PlaylistManager.setPlaylist(mPlaylist);
		startService(i);
	}
	/**
	 * maxAge bounds how old a saved Radio24201_playlist.json may be; the answer arrives as
	 * PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which triggers an expansion.
	 */
	private void loadPlaylist(long maxAge) {
		Intent i = new Intent("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.action.LOAD",null,this,Radio24201_PlaylistManager.class);
		i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME","Radio24201_playlist.json");
		i.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS",maxAge);
		startService(i);
	}
	/**
	 * Also clears the deferred flag, so a later onCreateOptionsMenu does not start a spinner that
	 * was already cancelled.
	 */
	final void hideRefreshProgress() {
		if (mRefreshMenuItem != null) {
			mRefreshMenuItem.setActionView(null);
		}
		mStartProgressOnReady = false;
	}
	AudioItem clearPendingItem() {
		return(mPendingItem = null);
	}
	int resetTrackInfoScrollY() {
		return(mTrackInfoScrollY = 0);
	}
	/**
	 * Acts only while the service holds this screen's list. The status text is set only when
	 * mStatusView is null, which playTrack and onStop arrange. A position of -1 shows "0:00".
	 * While playing, mPositionRunnable is posted to run after 1000 ms.
	 */
	final void updatePlaybackState() {
		if (mAudioService != null && isCurrentPlaylist()) {
			if (mAudioService.hasTrack()) {
				if (mStatusView == null) {
					setStatusText(mAudioService.getNowPlayingText());
				}
				int time = mAudioService.getPosition();
				if (time != -1) {
					setCounterText(TimeFormatter.format(time));
				} else {
					setCounterText(INITIAL_COUNTER_STRING);
				}
				if (mAudioService.isPlaying()) {
					if (mPositionText != null) {
						mPositionText.postDelayed(mPositionRunnable,1000);
					}
				}
			} else {
				setCounterText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(mAudioService.isPlaying());
		}
	}
	/**
	 * Stops the repeating position timer and makes sure the position text is visible again.
	 */
	void refreshPositionDisplay() {
		if (mPositionTimer != null && mPositionText != null) {
			mPositionTimer.stop();
			mPositionText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Play and pause are shown in turn, with pause only while playback is on and this list is
	 * current; for example, while the service plays another list, the play button stays visible.
	 */
	void updatePlayButtons(boolean playback) {
		boolean livePlayback = playback && isCurrentPlaylist();
		if(mPlayButton == null) {
			mPlayButton = (ImageButton) findViewById(R.id.play_button);
		}
		if(mPlayButton != null){
			if(livePlayback) {
				mPlayButton.setVisibility(View.GONE);
			} else {
				mPlayButton.setVisibility(View.VISIBLE);
			}
		}
		if(mPauseButton == null) {
			mPauseButton = (ImageButton) findViewById(R.id.pause_button);
		}
		if(mPauseButton != null) {
			if(livePlayback) {
				mPauseButton.setVisibility(View.VISIBLE);
			} else {
				mPauseButton.setVisibility(View.GONE);
			}
		}
	}
	void startPositionTimer() {
		if (mPositionTimer != null) {
			mPositionTimer.start();
		}
	}
	/**
	 * True only when both the service and mPlaylist exist and the service holds the same playlist.
	 */
	final boolean isCurrentPlaylist() {
		return(mAudioService != null && mPlaylist != null && mPlaylist.isSamePlaylist(mAudioService.getPlaylist()));
	}
	/**
	 * Checks whether the cache service's local path for the URI exists as a file; false without a
	 * bound cache service or with an empty URI.
	 */
	boolean isCached(String uri) {
		return(mCacheService != null && uri != null && uri.length() > 0 && new File(mCacheService.getLocalPath(uri)).exists());
	}
	Cancellable clearInfoTask() {
		return(mInfoTask = null);
	}
	BackgroundTask2 clearBackgroundTask() {
		return(mBackgroundTask = null);
	}
	/**
	 * The lookup is over: its task and item are dropped.
	 */
	void clearTrackInfo() {
		clearInfoTask();
		clearPendingItem();
	}
	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	void resetTrackViews() {
		removeDialog(DIALOG_TRACK_INFO);
	}
	/**
	 * Static entry point that drops the cache service reference when that service disconnects.
	 */
	static void onCacheDisconnected(Radio24201 radio) {
		radio.mCacheService = null;
	}
	/**
	 * Always OFF, so loaded and expanded lists start without repeat.
	 */
	static RepeatMode getRepeatMode() {
		return(RepeatMode.OFF);
	}
	final PlaylistMode getPlaylistMode() {
		// The playlist's mode, else the service's, else sequential
		PlaylistMode plm = null;
		if (plm == null) {
			if (mPlaylist != null) {
				plm = mPlaylist.getPlaylistMode();
			} else if (mAudioService != null) {
				plm = mAudioService.getPlaylistMode();
			} else {
				plm = PlaylistMode.SEQUENTIAL;
			}
		}
		return(plm);
	}
	/**
	 * Applies the mode to this list and to the service's list, stores its name under PLAYLIST_MODE
	 * in AUDIO_PREFS_NAME, and shows the message when it is non-empty.
	 */
	private void setPlaylistMode(PlaylistMode plm, String toastMessage) {
		if (mPlaylist != null) {
			mPlaylist.setPlaylistMode(plm);
		}
		Playlist serviceList;
		if (mAudioService != null) {
			serviceList =  mAudioService.getPlaylist();
		} else {
			serviceList = null;
		}
		if (serviceList != null) {
			serviceList.setPlaylistMode(plm);
		}
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, plm.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	/**
	 * Applies the mode to the service and to this list and stores its name under REPEAT_MODE,
	 * which the repeat button reads back to pick the next mode.
	 */
	private void setRepeatMode(RepeatMode rm, String toastMessage) {
		if (mAudioService != null) {
			mAudioService.setRepeatMode(rm);
		}
		if (mPlaylist != null) {
			mPlaylist.setRepeatMode(rm);
		}
		SharedPreferences settings = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, rm.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	// Save the current list position. Each Activity has its own position.
	private void saveListPosition() {
		int currentPosition = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// Pixel offset of the first visible row's top edge, or 0 when the list has no child views.
		int topPosition = (v == null) ? 0 : v.getTop();
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			// Keep track of the item index
			// And keep track of the position in the item
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", currentPosition);
				editor.putInt("listTop", topPosition);
				if (mPlaylist != null) {
					// The player state name and current index are written only when a playlist
					// exists.
					editor.putString("playerState",mPlaylist.getPlayerState().name());
					editor.putInt("currentTrack",mPlaylist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	/**
	 * Requires mounted external storage and a valid item. Stream items are refused, and a ringtone
	 * also needs telephony. Otherwise SetRingtoneService gets the item, the playlist folder and
	 * the type, and reports back by broadcast.
	 */
	private void setRingtone(int index,int ringtoneType) {
		if("mounted".equals(Environment.getExternalStorageState())) {
			if (mPlaylist != null) {
				AudioItem item = null;
				if (mPlaylist.isValidIndex(index)) {
					item = mPlaylist.getItem(index);
				}
				if (item != null) {
					if (item.getTrackType().isStream()) {
						Toast.makeText(this, this.getString(R.string.live_cannot_be_used, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						// Ringtone requires telephony - notify the user
						Toast.makeText(this,R.string.no_telephony_for_ringtone,Toast.LENGTH_LONG).show();
					} else {
						Intent i = new Intent(this,SetRingtoneService.class);
						i.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", item);
						i.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER",mPlaylist.getFolder());
						i.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE",ringtoneType);
						startService(i);
					}
				} else {
					Toast.makeText(this, R.string.selected_song_is_null, Toast.LENGTH_LONG).show();
				}
			} else {
				// Playlist is null - notify the user
				Toast.makeText(this, R.string.no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,getString(R.string.cannot_set_ringtone_no_storage,getRingtoneTypeName(ringtoneType)),Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * The order matters: the index is set on this list before the list goes to the service. The
	 * service is refreshed with autoplay off, and the play action is started with TRACK_INDEX. A
	 * list adapter must already be set, since the item is read from it.
	 */
	void playTrack(int index) {
		if (mPlaylist != null) {
			mPlaylist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && mAudioService != null) {
			mAudioService.setPlaylist(mPlaylist);
			mAudioService.refresh();
			mAudioService.setAutoPlay(false);
			Intent i = new Intent(mAudioService.getPlayAction(),null,this,mAudioService.getClass());
			i.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX",index);
			startService(i);
			// Dropping the cached status view makes the next updatePlaybackState set the status
			// text from the service again.
			mStatusView = null;
			// If the player is not bound yet, it is bound with the same intent; once bound, the
			// display is synced at once.
			if (!mServiceBound) {
				mBindRequested = true;
				bindService(i, mPlayerConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackState();
			}
		}
	}
	void playFirstTrack() {
		playTrack(0);
	}
	/**
	 * Before originalList replaces the service's list, the playing position is carried over: an
	 * unrelated service list stops the method without any handover. Otherwise the service's index
	 * is kept if that slot still holds the current item, or the item is searched by identity and
	 * then by URI. For example, if the item playing at index 3 now sits at 5, originalList's
	 * current index becomes 5.
	 */
	void updatePlaylist(Playlist originalList) {
		if (mAudioService != null && originalList != null) {
			Playlist currentList = mAudioService.getPlaylist();
			if (currentList != null) {
				Playlist.prepare();
				if (!currentList.isIdentical(mPlaylist)) {
					if (!currentList.isSamePlaylist(originalList)) {
						// Unrelated list
						return;
					}
					int movedTo = currentList.getCurrentIndex();
					if (movedTo == -1 || !originalList.isValidIndex(movedTo) || !AudioItem.isSame(originalList.getItem(movedTo), mAudioService.getCurrentItem())) {
						// Try to find the playing item in the new list
						AudioItem ai = mAudioService.getCurrentItem();
						if (ai != null) {
							movedTo = originalList.indexOf(ai);
							if (movedTo == -1) {
								// Try to find by uri
								movedTo = originalList.indexOfUri(ai.getUri());
							}
						} else {
							movedTo = -1;
						}
					}
					// If found, set new current track, if valid
					if (originalList.isValidIndex(movedTo)) {
						originalList.setCurrentIndex(movedTo);
					}
				}
				// The service's playback state is copied onto the new list before it is handed to
				// the service.
				originalList.setPlaybackState(mAudioService.getState());
			}
			// With no playlist in the service, the list is handed over directly without any index
			// mapping.
			mAudioService.setPlaylist(originalList);
			mAudioService.refresh();
		}
	}
	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Dispatches the on-screen buttons by view id. Play uses the playlist's current index, or 0
	 * without a playlist, and sends the player type.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			final int resId = v.getId();
			if(resId == R.id.play_button) {
				if (mAudioService != null) {
					// Start off playing current playlist track
					mAudioService.setPlaylist(mPlaylist);
					mAudioService.refresh();
					Intent i = new Intent(mAudioService.getPlayAction(), null, this, mAudioService.getClass());
					i.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", (mPlaylist != null ? mPlaylist.getCurrentIndex() : 0));
					i.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE",mPlayerType);
					startService(i);
					Analytics.trackEvent(ACTIVITY_TYPE,"Play","Radio24201");
				}
			} else if(resId == R.id.pause_button) {
				if (mAudioService != null) {
					startService(new Intent(mAudioService.getPauseAction(), null, this, mAudioService.getClass()));
				}
			} else if(resId == R.id.stop_button) {
				if (mAudioService != null) {
					startService(new Intent(mAudioService.getStopAction(), null, this, mAudioService.getClass()));
				}
			} else if (resId == R.id.shuffle) {
				// shuffle steps back: through the service when it holds this list, otherwise by
				// moving the local list's index and redrawing the rows.
				if (isCurrentPlaylist()) {
					startService(new Intent(mAudioService.getPreviousAction(), null, this, mAudioService.getClass()));
				} else {
					if (mPlaylist != null) {
						mPlaylist.previous();
						BaseAdapter la = (BaseAdapter)getListAdapter();
						if (la != null) {
							la.notifyDataSetChanged();
						}
					} else {
						// Playlist is null - notify the user
						Toast.makeText(this, R.string.no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (resId == R.id.unshuffle) {
				// unshuffle steps forward in the same two ways, using UpdateMode.MANUAL for the
				// local step.
				if (isCurrentPlaylist()) {
					startService(new Intent(mAudioService.getNextAction(), null, this, mAudioService.getClass()));
				} else {
					if (mPlaylist != null) {
						mPlaylist.next(UpdateMode.MANUAL);
						BaseAdapter la = (BaseAdapter)getListAdapter();
						if (la != null) {
							la.notifyDataSetChanged();
						}
					} else {
						// Playlist is null - notify the user
						Toast.makeText(this, R.string.no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if(resId == R.id.shuffle_mode_button) {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,getString(R.string.shuffle_on_msg));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,getString(R.string.shuffle_off_msg));
				}
			} else if(resId == R.id.repeat_mode_button) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, OFF; the stored value defaults to OFF and
				// must be a RepeatMode name, which setRepeatMode always writes.
				RepeatMode rm = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE).getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch (rm) {
					case OFF: setRepeatMode(RepeatMode.ONE_TRACK,getString(R.string.repeat_one_msg)); break;
					case ONE_TRACK: setRepeatMode(RepeatMode.ALL_TRACKS,getString(R.string.repeat_all_msg)); break;
					case ALL_TRACKS: setRepeatMode(RepeatMode.OFF,getString(R.string.repeat_off_msg)); break;
					default: break;
				}
			}
		}
	}
	/**
	 * Handles the results of a context menu item selection.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		int index = item.getItemId();
		// Items without an id are left to the superclass.
		if (index == -1) {
			return(super.onContextItemSelected(item));
		}
		// The item id holds the list position; adding the offset gives the playlist index.
		index += mIndexOffset;
		boolean handledEvent = false;
		switch(item.getGroupId()) {
			// Ringtone
			case ID_CONTEXT_MENU_RINGTONE: {
				handledEvent = true;
				if (mRingtoneAllowed) setRingtone(index,RingtoneManager.TYPE_RINGTONE);
				break;
			}
			// Notifications
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND: {
				handledEvent = true;
				if (mNotificationAllowed) setRingtone(index,RingtoneManager.TYPE_NOTIFICATION);
				break;
			}
			// Alarms
			case ID_CONTEXT_MENU_ALARM_SOUND: {
				handledEvent = true;
				if (mAlarmAllowed) setRingtone(index,RingtoneManager.TYPE_ALARM);
				break;
			}
			// Share
			case ID_CONTEXT_MENU_SHARE: {
				handledEvent = true;
				// Share builds its own intent from the selected item rather than from the
				// now-playing text that createShareIntent uses.
				if (mShareAllowed) {
					Intent shareIntent = null;
					if (mPlaylist != null) {
						AudioItem currPlaying = mPlaylist.getItem(index);
						if (currPlaying != null) {
							String title = formatTrackTitle(currPlaying);
							if (title.length() == 0) {
								title = ActionBarHelper.getAppName(Radio24201.this, mThemeId);
								title = getString(R.string.track_title_format, new Object[]{title});
							}
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,title);
						} else {
							// Selected track is null - notify the user
							Toast.makeText(this, R.string.selected_song_is_null, Toast.LENGTH_LONG).show();
						}
					} else {
						// Playlist is null - notify the user
						Toast.makeText(this, R.string.no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			}
			case ID_CONTEXT_MENU_TRACK_INFO: {
				handledEvent = true;
				// Track Info - get AudioItem and display in a dialog
				if (mPlaylist != null) {
					AudioItem ai = mPlaylist.getItem(index);
					if (ai != null) {
						ai.getTrackType().isStream();
						// Storing the item and showing the progress dialog lets onPrepareDialog
						// start the matching metadata task.
						mPendingItem = ai;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			}

			case ID_CONTEXT_MENU_STREAM: {
				handledEvent = true;
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE,"Play","Radio24201");
				break;
			}

			case ID_CONTEXT_MENU_PLAY: {
				handledEvent = true;
				playTrack(index);
				Analytics.trackEvent(ACTIVITY_TYPE,"Play","Radio24201");
				break;
			}

			case ID_CONTEXT_MENU_PAUSE: {
				handledEvent = true;
				// Pause and stop act only on the row that is the current item of the list the
				// service is playing.
				if (mAudioService != null && mPlaylist != null && mPlaylist.isSamePlaylist(mAudioService.getPlaylist())) {
					if (mPlaylist.isCurrentIndex(index)) {
						mAudioService.refresh();
						mAudioService.setAutoPlay(false);
						startService(new Intent(mAudioService.getPauseAction(), null, this, mAudioService.getClass()));
					}
				}
				break;
			}

			case ID_CONTEXT_MENU_STOP: {
				handledEvent = true;
				if (mAudioService != null && mPlaylist != null && mPlaylist.isSamePlaylist(mAudioService.getPlaylist())) {
					if (mPlaylist.isCurrentIndex(index)) {
						mAudioService.refresh();
						mAudioService.setAutoPlay(false);
						startService(new Intent(mAudioService.getStopAction(), null, this, mAudioService.getClass()));
					}
				}
				break;
			}
			case ID_CONTEXT_MENU_REWIND: {
				handledEvent = true;
				boolean modifiedList = false;
				if (mAudioService != null && mPlaylist != null) {
					// For the current track the service rewinds and the cache priority of its URI
					// is reset to 0; for other rows only the cache priority is reset, which needs
					// a bound cache service. The rows are redrawn when either happens.
					if (mPlaylist.isSamePlaylist(mAudioService.getPlaylist()) && mPlaylist.isCurrentIndex(index)) {
						mAudioService.refresh();
						mAudioService.setAutoPlay(false);
						mAudioService.rewind();
						if (mCacheService != null) {
							mCacheService.setPriority(mPlaylist.getUri(index),0);
						}
						modifiedList = true;
					} else if (mCacheService != null) {
						mCacheService.setPriority(mPlaylist.getUri(index),0);
						modifiedList = true;
					}
					if (modifiedList) {
						BaseAdapter la = (BaseAdapter)getListAdapter();
						if (la != null) {
							la.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			case ID_CONTEXT_MENU_DELETE: {
				handledEvent = true;
				if (mPlaylist != null) {
					AudioItem audioItem = mPlaylist.getItem(index);
					if (audioItem != null) {
						// A bound cache service is called directly; otherwise the same request
						// goes to AudioCacheService as a DELETE intent.
						if (mCacheService != null) {
							mCacheService.deleteCachedFile(audioItem.getUri());
						} else {
							Intent i = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE",null,getApplicationContext(),AudioCacheService.class);
							i.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",audioItem.getUri());
							startService(i);
						}
					}
				}
				break;
			}
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY: {
				handledEvent = true;
				if (mPlaylist != null) {
					AudioItem audioItem = mPlaylist.getItem(index);
					if (audioItem != null) {
						// Only downloadable, non-stream items are fetched; the last download
						// argument plays the same role as the AUTOPLAY extra of the intent branch,
						// true here and false for a plain download.
						if (audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
							if (mCacheService != null) {
								mCacheService.download(audioItem.getUri(),false,true);
							} else {
								Intent i = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",null,getApplicationContext(),AudioCacheService.class);
								i.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",audioItem.getUri());
								i.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY",true);
								startService(i);
							}
							Analytics.trackEvent(ACTIVITY_TYPE,"Play","Radio24201");
						}
					}
				}
				break;
			}
			case ID_CONTEXT_MENU_DOWNLOAD: {
				handledEvent = true;
				if (mPlaylist != null) {
					AudioItem audioItem = mPlaylist.getItem(index);
					if (audioItem != null) {
						if (audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
							if (mCacheService != null) {
								mCacheService.download(audioItem.getUri(),false,false);
							} else {
								Intent i = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD",null,getApplicationContext(),AudioCacheService.class);
								i.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI",audioItem.getUri());
								i.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY",false);
								startService(i);
							}
						}
					}
				}
				break;
			}
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD: {
				handledEvent = true;
				// Cancelling needs a bound cache service; there is no intent fallback.
				if (mPlaylist != null && mCacheService != null) {
					AudioItem audioItem = mPlaylist.getItem(index);
					if (audioItem != null) {
						mCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			}
			default: {
				break;
			}
		}
		// Groups not handled here go on to the superclass.
		return handledEvent ? true : super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen, restores the transient state from the Bundle and starts getting a
		// playlist. An expandable list is loaded through the manager unless the manager is already
		// running. A fixed list is built straight from the resource arrays.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio24201_main);
		ViewStub importAudioView = (ViewStub)findViewById(R.id.import_audio_layout);
		if (importAudioView != null) {
			importAudioView.setLayoutResource(R.layout.import_audio_listview_entry);
			// -1 is View.NO_ID, so the inflated view keeps the id from its own layout.
			importAudioView.setInflatedId(-1);
			View infusedView = importAudioView.inflate();
			if (infusedView == null) {
				importAudioView.setVisibility(View.GONE);
			} else {
				TextView statusView = (TextView)infusedView.findViewById(R.id.status);
				if (statusView != null) {
					// If the colour string fails to parse, the status keeps its default colour.
					try {
						statusView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException iae) {
						// Keep the default text color
					}
				}
			}
		}
		if (mPlayButton == null) {
			mPlayButton = (ImageButton)findViewById(R.id.play_button);
		}
		if (mPlayButton != null) {
			mPlayButton.setOnClickListener(this);
		}
		if (mPauseButton == null) {
			mPauseButton = (ImageButton)findViewById(R.id.pause_button);
		}
		if (mPauseButton != null) {
			mPauseButton.setOnClickListener(this);
		}
		if (mStopButton == null) {
			mStopButton = (ImageButton)findViewById(R.id.stop_button);
		}
		if (mStopButton != null) {
			mStopButton.setOnClickListener(this);
		}
		Analytics.init(this);
		if (mThemeId == -1) {
			mThemeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.setup(ab,false,sThemeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this,ab,mThemeId);
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		mAlbumArt = (ImageView)findViewById(R.id.albumArt);
		if (mAlbumArt != null) {
			ImageLoader.loadImage(mAlbumArt, getResources(), R.drawable.broadway_banner);
		}
		View adsLayout = findViewById(R.id.ads);
		if (adsLayout != null) {
			adsLayout.setBackgroundColor(0x7f333333);
		}
		boolean needToLoadPlaylist = false;
		if (savedInstanceState != null) {
			mShowingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			mPendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A restored track-info request or dialog needs the playlist at once, so the load
			// below then asks for a maximum age of 0.
			needToLoadPlaylist = mPendingItem != null || mShowingTrackInfo;
			mTrackTitle = savedInstanceState.getString("TrackInfoTitle");
			mTrackAlbum = savedInstanceState.getString("TrackInfoAlbum");
			mTrackArtist = savedInstanceState.getString("TrackInfoArtist");
			mTrackYear = savedInstanceState.getString("TrackInfoYear");
			mTrackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			mTrackDescription = savedInstanceState.getString("TrackInfoDescription");
			mTrackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			mStatusText = savedInstanceState.getString("StatusText");
			if (mStatusText != null) {
				setStatusText(mStatusText);
			}
			mStartProgressOnReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			mNeedRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			mPlaylistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		mScrollToCurrent = false;
		// When the manager is not already running, the playlist is obtained here; otherwise its
		// pending result reaches the receiver that onStart registers.
		if (!Radio24201_PlaylistManager.isActive(this)) {
			mPlaylistExpandable = Playlist.isExpandable(this,R.array.radio24201_track_types,R.array.radio24201_files);
			if (mPlaylistExpandable) {
				// Expandable lists need the refresh action in the options menu.
				mNeedRefreshAction = true;
				// Reload at once when restoring track info, otherwise accept a saved playlist up to a day old
				loadPlaylist((mShowingTrackInfo || needToLoadPlaylist) ? 0 : MAX_AGE_MILLISECS);
			} else {
				// Build the playlist directly from the resource arrays
				mPlaylist = new PlaylistBuilder(this).setName("Radio24201/radio_playlist_248543_260045_24201").setResources(this,R.array.radio24201_files, R.array.radio24201_titles, R.array.radio24201_descriptions, R.array.radio24201_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
				updateListView(listView);
			}
		} else {
			// On a fresh start the expandable flag is computed; after recreation the restored
			// values are kept.
			if (savedInstanceState == null) {
				mPlaylistExpandable = Playlist.isExpandable(this,R.array.radio24201_track_types,R.array.radio24201_files);
				mNeedRefreshAction = mPlaylistExpandable;
			}
			// An expansion still in progress shows the spinner again.
			if (Radio24201_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this);
		AppSetup.init(this);
		// Get display rotation at creation
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		if (d != null) mDisplayRotation = d.getRotation();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// The menu item ids carry the raw position; onContextItemSelected adds mIndexOffset
		// itself, so the offset is applied once.
		int index = info.position + mIndexOffset;
		// No menu is built for a position outside the playlist.
		if (mPlaylist != null && mPlaylist.isValidIndex(index)) {
			AudioItem ai = mPlaylist.getItem(index);
			if (ai != null) {
				menu.setHeaderTitle(ai.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.context_command_get_track_info);
			} else {
				menu.setHeaderTitle(R.string.context_menu_no_selected_item);
			}
			// The ringtone entry also needs telephony, matching the check in setRingtone.
			if (mRingtoneAllowed && hasTelephony()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.context_command_set_as_ringtone);
			}
			if (mNotificationAllowed) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.context_command_set_as_notification_sound);
			}
			if (mAlarmAllowed) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.context_command_set_as_alarm_sound);
			}
			if (mShareAllowed) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.context_command_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case DIALOG_ABOUT: {
				dialog = AboutDialog.create2(this);
				break;
			}
			// The inflated view is kept in mTrackInfoView so onPrepareDialog can fill it;
			// resetTrackViews removes the dialog so it is inflated again.
			case DIALOG_TRACK_INFO: {
				LayoutInflater inflater = LayoutInflater.from(this);
				mTrackInfoView = inflater.inflate(R.layout.track_info_list_view,null);
				dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(mTrackInfoView).setPositiveButton(android.R.string.ok,new OkListener(Radio24201.this)).setOnCancelListener(new CancelListener(this)).create();
				break;
			}
			case DIALOG_GETTING_TRACK_INFO: {
				ProgressDialog dlg = new ProgressDialog(this);
				dialog = dlg;
				dlg.setMessage(getString(R.string.pd_getting_track_info));
				dlg.setIndeterminate(true);
				dlg.setOnCancelListener(new Radio24201ProgressCancelListener(this));
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return (dialog);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		// The share item stays only when mShowShareAction is set; otherwise it is removed.
		if (mShowShareAction) {
			MenuItem item = menu.findItem(R.id.menuShareAppViaGoogle);
			if (item != null) {
				ShareActionProvider sap = (ShareActionProvider)item.getActionProvider();
				if (sap != null) {
					sap.a("share_history.xml");
					Intent i = createShareIntent();
					sap.a(i);
				}
			}
		} else {
			menu.removeItem(R.id.menuShareAppViaGoogle);
		}
		ActionBarHelper.inflateMenu(inflater,menu);
		// Keeps a reference to the refresh item and starts any spinner requested before the menu
		// existed; without the refresh action, the item is removed and the reference cleared.
		if (mNeedRefreshAction) {
			mRefreshMenuItem = menu.findItem(R.id.refresh);
			if (mStartProgressOnReady) {
				showRefreshProgress();
			}
		} else {
			mRefreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Cancels any metadata task, stops the position timer and clears the album art drawables.
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = mAudioService;
		if (mInfoTask != null) {
			mInfoTask.cancel(true);
			mInfoTask = null;
		}
		mPendingItem = null;
		mAudioService = null;
		if (mPositionTimer != null) {
			mPositionTimer.stop();
		}
		if (mAlbumArt != null) {
			mAlbumArt.setImageDrawable(null);
			mAlbumArt.setBackgroundDrawable(null);
			mAlbumArt = null;
		}
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index = position+mIndexOffset;
		// Negative indices are skipped, but the click still reaches the superclass.
		if (index >= 0) {
			playTrack(index);
			Analytics.trackEvent(ACTIVITY_TYPE,"Play","Radio24201");
		}
		super.onListItemClick(l, v, position, id);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.stop_button: {
				if (mAudioService != null) {
					startService(new Intent(mAudioService.getStopAction(), null, this, mAudioService.getClass()));
				}
				result = true;
				break;
			}
			case R.id.refresh: {
				saveListPosition();
				expandPlaylist();
				Analytics.trackEvent(ACTIVITY_TYPE,"Refresh","Radio24201");
				Analytics.trackEvent("Radio","Refresh",null);
				result = true;
				break;
			}
			case R.id.menuShareAppViaGoogle: {
				Intent i = createShareIntent();
				startActivity(i);
				result = true;
				break;
			}
			// Both playlist-mode items return false, so the click also reaches
			// ActionBarHelper.handleMenuItem and the superclass.
			case R.id.playlist_shuffle_mode: {
				setPlaylistMode(PlaylistMode.SHUFFLE,null);
				result = false;
				break;
			}
			case R.id.playlist_sequential_mode: {
				setPlaylistMode(PlaylistMode.SEQUENTIAL,null);
				result = false;
				break;
			}
			// Repeat items count as handled only when a playlist exists.
			case R.id.playlist_repeat_off: {
				if (mPlaylist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					result = true;
				}
				break;
			}
			case R.id.playlist_repeat_one: {
				if (mPlaylist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					result = true;
				}
				break;
			}
			case R.id.playlist_repeat_all: {
				if (mPlaylist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					result = true;
				}
				break;
			}
			case R.id.stop: {
				if (mPlaylist != null) {
					AudioService svc = mAudioService;
				}
				// This item only shows the radio_not_supported message.
				Toast.makeText(this, R.string.radio_not_supported, Toast.LENGTH_LONG).show();
				result = true;
				break;
			}
			default: {
				break;
			}
		}
		// An unhandled item goes to ActionBarHelper first, then to the superclass.
		return(result || ActionBarHelper.handleMenuItem(this,item) || super.onOptionsItemSelected(item));
	}
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The scroll position is saved on each pause, so updateListView can restore it later.
		saveListPosition();
		mRetainingConfig = false;
	}
	/**
	 * Runs on every showDialog. The track-info dialog shows only the rows whose field is
	 * non-empty, and the progress dialog starts the right metadata task for mPendingItem. The
	 * About dialog only updates its ads visibility.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (mShowingTrackInfo && mTrackInfoView != null) {
				TextView titleView = (TextView)mTrackInfoView.findViewById(R.id.track_title);
				if (titleView != null) {
					// An empty or missing title shows the icy_info_unknown text instead of hiding
					// the row.
					if (mTrackTitle != null && mTrackTitle.length() > 0) {
						titleView.setText(mTrackTitle);
					} else {
						titleView.setText(getString(R.string.icy_info_unknown));
					}
				}
				View lb = mTrackInfoView.findViewById(R.id.track_artist_label);
				View divider = mTrackInfoView.findViewById(R.id.track_info_line_1);
				TextView info = (TextView)mTrackInfoView.findViewById(R.id.track_artist);
				if (mTrackArtist != null && mTrackArtist.length() > 0) {
					if (lb != null) {
						lb.setVisibility(View.VISIBLE);
					}
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (info != null) {
						info.setText(mTrackArtist);
						info.setVisibility(View.VISIBLE);
					}
				} else {
					if (lb != null) {
						lb.setVisibility(View.GONE);
					}
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (info != null) {
						info.setVisibility(View.GONE);
					}
				}
				lb = mTrackInfoView.findViewById(R.id.track_album_label);
				divider = mTrackInfoView.findViewById(R.id.track_info_line_2);
				info = (TextView)mTrackInfoView.findViewById(R.id.track_album);
				if (mTrackAlbum != null && mTrackAlbum.length() > 0) {
					if (lb != null) {
						lb.setVisibility(View.VISIBLE);
					}
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (info != null) {
						info.setText(mTrackAlbum);
						info.setVisibility(View.VISIBLE);
					}
				} else {
					if (lb != null) {
						lb.setVisibility(View.GONE);
					}
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (info != null) {
						info.setVisibility(View.GONE);
					}
				}
				lb = mTrackInfoView.findViewById(R.id.track_year_label);
				divider = mTrackInfoView.findViewById(R.id.track_info_line_3);
				info = (TextView)mTrackInfoView.findViewById(R.id.track_year);
				if (mTrackYear != null && mTrackYear.length() > 0) {
					if (lb != null) {
						lb.setVisibility(View.VISIBLE);
					}
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (info != null) {
						info.setText(mTrackYear);
						info.setVisibility(View.VISIBLE);
					}
				} else {
					if (lb != null) {
						lb.setVisibility(View.GONE);
					}
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (info != null) {
						info.setVisibility(View.GONE);
					}
				}
				lb = mTrackInfoView.findViewById(R.id.track_shoutcast_label);
				divider = mTrackInfoView.findViewById(R.id.track_info_line_4);
				info = (TextView)mTrackInfoView.findViewById(R.id.track_shoutcast);
				if (mTrackShoutcast != null && mTrackShoutcast.length()>0) {
					if (lb != null) {
						lb.setVisibility(View.VISIBLE);
					}
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (info != null) {
						info.setText(mTrackShoutcast);
						info.setVisibility(View.VISIBLE);
					}
				} else {
					if (lb != null) {
						lb.setVisibility(View.GONE);
					}
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (info != null) {
						info.setVisibility(View.GONE);
					}
				}
				lb = mTrackInfoView.findViewById(R.id.track_description_label);
				divider = mTrackInfoView.findViewById(R.id.track_info_line_5);
				info = (TextView)mTrackInfoView.findViewById(R.id.track_description);
				if (mTrackDescription != null && mTrackDescription.length()>0) {
					if (lb != null) {
						lb.setVisibility(View.VISIBLE);
					}
					if (divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
					if (info != null) {
						info.setText(mTrackDescription);
						info.setVisibility(View.VISIBLE);
						ScrollView view = (ScrollView)mTrackInfoView.findViewById(R.id.track_dialog_scrollview);
						if (view != null) {
							// Posted so the scroll step runs later on the UI thread rather than
							// inside this prepare call.
							view.post(new ScrollRunnable2(this,view));
						}
					}
				} else {
					if (lb != null) {
						lb.setVisibility(View.GONE);
					}
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
					if (info != null) {
						info.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem item = mPendingItem;
			if (item != null) {
				// Streams get an ArtworkTask; other items get an asset or remote metadata task
				// sharing one InfoCallback.
				if (item.getTrackType().isStream()) {
					mPendingItem = item;
					Radio24201TrackInfoListener callback = new Radio24201TrackInfoListener(this,item);
					ArtworkTask task = new ArtworkTask(callback);
					mInfoTask = task;
					task.execute(new String[]{item.getUri()});
				} else {
					mPendingItem = item;
					InfoCallback callback = new InfoCallback(this,item);
					if (item.isAsset()) {
						AssetMediaMetadataTask task = new AssetMediaMetadataTask(callback);
						mInfoTask = task;
						try {
							String data = item.getUri();
							// Asset paths are relative to the playlist folder: folder "sounds"
							// with URI "a.mp3" opens "sounds/a.mp3"; an empty or null folder
							// leaves the URI as is.
							String folder = (mPlaylist != null) ? mPlaylist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								data = folder + "/" + data;
							}
							task.execute(getAssets().openFd(data));
						} catch (final IOException ioe) {
							ioe.printStackTrace();
							mInfoTask = null;
							clearPendingItem();
							if (mHandler != null) {
								mHandler.post(new InfoErrorRunnable(this,item));
							}
						}
					} else {
						RemoteInfoTask infoTask = new RemoteInfoTask(callback);
						mInfoTask = infoTask;
						infoTask.execute(new String[]{item.getUri()});
					}
				}
			} else {
				// With no item to look up, an error runnable is posted and the case is logged as
				// an analytics event.
				if (mHandler != null) {
					mHandler.post(new NullItemRunnable(this));
				}
				Analytics.trackEvent("Radio", "Show Track Info", "Error (AudioItem null)");
			}
		} else {
			if (id == DIALOG_ABOUT) {
				AboutDialog.updateAdsVisibility(dialog);
			}
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Only stashes the list state; onResume applies it once the list is in place.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mListState = savedInstanceState.getParcelable(LIST_STATE);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable lists are refreshed: EXPANDED status triggers a new expansion, SAVED
		// reloads a file up to a day old, and other statuses do nothing.
		if (mPlaylistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus ps = Radio24201_PlaylistManager.getStatus(this);
			if (ps == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (ps == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mListState != null) {
			getListView().onRestoreInstanceState(mListState);
			mListState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		mRetainingConfig = true;
		return(super.onRetainNonConfigurationInstance());
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys written here match those read back in onCreate; the dialog scroll offset is
		// captured only while the track-info dialog is showing.
		super.onSaveInstanceState(outState);
		mListState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, mListState);
		if (mPendingItem != null) {
			outState.putParcelable("GettingTrackInfo",mPendingItem);
		}
		outState.putBoolean("ShowingTrackInfo",mShowingTrackInfo);
		if (mShowingTrackInfo && mTrackInfoView != null) {
			View view = mTrackInfoView.findViewById(R.id.track_dialog_scrollview);
			if (view != null) {
				mTrackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY",mTrackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle",mTrackTitle);
		outState.putString("TrackInfoAlbum",mTrackAlbum);
		outState.putString("TrackInfoArtist",mTrackArtist);
		outState.putString("TrackInfoYear",mTrackYear);
		outState.putString("TrackInfoShoutcast",mTrackShoutcast);
		outState.putString("TrackInfoDescription",mTrackDescription);
		outState.putBoolean("StartProgressWhenActionReady",mStartProgressOnReady);
		outState.putBoolean("NeedRefreshAction",mNeedRefreshAction);
		outState.putBoolean("PlaylistIsExpandable",mPlaylistExpandable);
		outState.putString("StatusText",mStatusText);
	}
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(),mThemeId);
		mPlayType = PodcastPreferences.getPlaybackSource(this);
		// Binds the player with the START action and the player type, unless a bind is already
		// done or pending.
		if(!mServiceBound && !mBindRequested) {
			// Not connected
			mBindRequested = true;
			Intent i = new Intent("com.mivorio.dev260045.app248543.audio.action.START",null,this,AudioService.class);
			i.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE",mPlayerType);
			bindService(i, mPlayerConnection, Context.BIND_AUTO_CREATE);
		}
		// Binding the cache service depends only on mCacheServiceBound.
		if (!mCacheServiceBound) {
			mCacheBindRequested = true;
			bindService(new Intent(this, AudioCacheService.class), mCacheConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is registered only when its field is null, so repeated onStart calls do
		// not register it twice.
		if(mAudioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			mAudioServiceReceiver = new Radio24201$AudioServiceReceiver(this);
			if (mAudioServiceReceiver != null) {
				registerReceiver(mAudioServiceReceiver, filter);
			}
		}
		if (mRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			mRingtoneReceiver = new Radio24201$SetRingtoneReceiver(this);
			if (mRingtoneReceiver != null) {
				registerReceiver(mRingtoneReceiver,filter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24201$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver,filter);
			}
		}
		// Syncs the controls with the service; nothing happens while mAudioService is null.
		updatePlaybackState();
		Analytics.startSession(this,ACTIVITY_TYPE);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// An expandable list is saved unless the manager is already saving.
		if (mPlaylistExpandable && !Radio24201_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}
		if (mLoadTask != null) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		// Unbinds even when the bind was only requested, then clears both flags so onStart binds
		// again.
		if (mServiceBound || mBindRequested) {
			unbindService(mPlayerConnection);
			mServiceBound = false;
			mBindRequested = false;
		}
		if (mCacheServiceBound || mCacheBindRequested) {
			unbindService(mCacheConnection);
			mCacheServiceBound = false;
			mCacheBindRequested = false;
		}
		if (mAudioServiceReceiver != null) {
			unregisterReceiver(mAudioServiceReceiver);
			mAudioServiceReceiver = null;
		}
		if (mRingtoneReceiver != null) {
			unregisterReceiver(mRingtoneReceiver);
			mRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// Cached views are dropped so later updates look them up again.
		mStatusView = null;
		mSeekBar = null;
		// A pending position update is removed so it does not run while the activity is stopped.
		if (mPositionText != null) {
			mPositionText.removeCallbacks(mPositionRunnable);
		}
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}
	@Override
	protected void onUserLeaveHint() {
		AudioService svc = mAudioService;
	}
}
