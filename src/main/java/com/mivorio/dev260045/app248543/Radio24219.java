/*
 * Shows a fixed radio playlist in a list screen and drives playback through a bound AudioService,
 * with downloads and deletions going to AudioCacheService. The playlist is either built from
 * resource arrays or loaded, expanded and saved by Radio24219_PlaylistManager, whose broadcasts
 * return through Radio24219$PlaylistManagerReceiver. onStart binds both services and registers
 * three receivers, and onStop undoes each of these. Buttons, list clicks and menus become intents
 * to the services. Package-visible fields such as currentPlaylist, audioService and statusText are
 * shared with the receivers and helper classes that update the screen.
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
 * Acts as the click listener for the play, pause and skip buttons wired in onCreate; onClick also
 * dispatches the start, stop, sequence and repeat ids.
 */
public class Radio24219 extends SherlockListActivity implements View.OnClickListener {

	private static final String ACTIVITY_TYPE = "Radio";
	
	private static final String SHOWING_TRACK_INFO = "SHOWING_TRACK_INFO";
	/**
	 * Track info dialog state: these values go into the saved instance state and come back in
	 * onCreate, so onPrepareDialog can refill the dialog after recreation.
	 */
	boolean showingTrackInfo;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/**
	 * Inflated by onCreateDialog for DIALOG_TRACK_INFO and filled by onPrepareDialog;
	 * onSaveInstanceState reads its scroll position.
	 */
	private View trackInfoView;
	/**
	 * Lookup started by onPrepareDialog for DIALOG_GETTING_TRACK_INFO; onDestroy cancels it, and
	 * access$4200 clears it when the lookup is over.
	 */
	Cancellable trackInfoTask;

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. onCreate and onRestart pass it to
	 * loadPlaylist as the maximum age.
	 */
	static final long MAX_AGE_MILLISECS = (24 * 60 * 60 * 1000); 
	
	/**
	 * Ids for showDialog, handled by onCreateDialog and onPrepareDialog; any other id goes to the
	 * superclass.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	public static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	public static final String REPEAT_MODE = "REPEAT_MODE";
	/**
	 * Preferences file holding the PLAYLIST_MODE and REPEAT_MODE names; onClick reads the repeat
	 * mode back from it to choose the next one.
	 */
	public static final String AUDIO_PREFS_NAME = "com.mivorio.dev260045.app248543.AudioActivity";
	public static final String SOUNDBOARD_PREFS_NAME = "com.mivorio.dev260045.app248543.SoundBoardActivity";
	private static final String PLAYLIST= "PLAYLIST";
	/**
	 * Bundle key for the list view's own saved state, written in onSaveInstanceState and read in
	 * onRestoreInstanceState.
	 */
	private static final String LIST_STATE = "listState";
	private static final String INITIAL_COUNTER_STRING = "0:00";
	private static final int EPISODE_ACTIVITY_RESULT = 1;
	private static final String TAG = "AudioActivity";
	/**
	 * Context menu group ids. onCreateContextMenu adds entries with one of these as the group and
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

	/**
	 * Sent as the PLAYER_TYPE extra on the start intent in onStart and on the play intent from the
	 * play button.
	 */
	private static final int mPlayerType = 3;
	/**
	 * Overwritten in onStart from PodcastPreferences.
	 */
	private PlaybackSource playerType = PlaybackSource.STREAM;
	
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * -1 until onCreate resolves it through ActionBarHelper; onStart and the share fallbacks pass
	 * it on.
	 */
	int themeId = -1;

	/**
	 * Shared with the receivers, which replace it when the playlist manager delivers a list. It is
	 * null until then, or until onCreate builds one from resources.
	 */
	Playlist currentPlaylist;  
	TextView positionView;
	SeekBar seekBar;
	private TextView statusView;
	private ImageView albumArtView;
	/**
	 * Held from onRestoreInstanceState until onResume gives it back to the list view, then cleared
	 * so it is applied once.
	 */
	private Parcelable listState;
	/**
	 * Added to adapter positions to get playlist indices in the click and context menu handlers.
	 */
	private int listOffset;	

	private RefreshAudioCacheTask22 loadTask;

	/**
	 * Null until the service connections provide them. resumePlayback assumes audioService is set,
	 * and the other methods here test these fields first. releaseCache sets cacheService back to
	 * null.
	 */
	AudioService audioService;
	AudioCacheService cacheService;
	boolean cacheServiceBound;
	/**
	 * Set when the activity is kept across a configuration change, and reset in onPause.
	 */
	private boolean configChanging;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton skipButton;
	/**
	 * Last status text set, kept even when the view is missing. It is saved in the instance state
	 * and compared with the app name by the receivers.
	 */
	String statusText;
	
	/**
	 * Track whose info is being fetched; saved under GettingTrackInfo so a recreated activity can
	 * start the lookup again.
	 */
	AudioItem pendingTrack;
	Cancellable trackInfoLoader;

	private Radio24219$AudioServiceReceiver audioReceiver;
	private Radio24219$SetRingtoneReceiver ringtoneReceiver;
	private Radio24219$PlaylistManagerReceiver playlistManagerReceiver;
	private MenuItem refreshMenuItem;
	/**
	 * Records a refresh spinner requested before the menu exists; onCreateOptionsMenu shows it
	 * once the refresh item is found.
	 */
	private boolean startProgressWhenReady;

	private static boolean playbackEnabled = true;
	boolean dontStopService = false;
	/**
	 * Posts the track-info error runnables so they run after the current call returns.
	 */
	private final Handler handler = new Handler();

	private ServiceConnection audioConnection = new AudioServiceConnection11(this);
	
	private ServiceConnection cacheConnection = new AudioCacheConnection11(this);

	/**
	 * Runs BlinkRunnable4 repeatedly while playback is paused; startBlinking and stopBlinking
	 * start and stop it.
	 */
	RepeatingTask positionUpdater = new RepeatingTask(new BlinkRunnable4(this));
	/**
	 * Whether the blinking position text is shown next; BlinkRunnable4 flips it on each run.
	 */
	boolean loadingTrack;
	/**
	 * Posted on positionView one second after updateNowPlaying finds the service playing; onStop
	 * removes it.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable5(this);
	
	/**
	 * Builds the share text for a track: the title, then album, artist and year in brackets with
	 * empty ones skipped, then the URI for remote tracks. Example: title Song, album Live, no
	 * artist and year 1999 give Song (Live, 1999). With no title, the URI alone is used, or an
	 * empty string.
	 */
	private String formatTrackTitle(AudioItem track) {
		String title;
		if(track != null) {
			title = track.getTitle();
			if(title != null && title.length() > 0) {
				String album = track.getAlbum();
				String composer = track.getArtist();
				String performer = track.getYear();
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasComposer = (composer != null && composer.length() > 0);
				boolean hasPerformer = (performer != null && performer.length() > 0);
				if(hasAlbum || hasComposer || hasPerformer) {
					String detail = title + " (";
					if(hasAlbum) {
						detail += album;
						if(hasComposer) {
							detail += ", " + composer;
						}
						if(hasPerformer) {
							detail += ", " + performer;
						}
					} else if(hasComposer) {
						detail += composer;
						if(hasPerformer) {
							detail += ", " + performer;
						}
					} else if(hasPerformer) {
						detail += performer;
					}
					title = detail + ")";
				}

				if(track.isRemote()) {
					if(title.length() > 0) {
						title += " ";
					}
					title += track.getUri();
				}
			} else {
				String fileName = track.getUri();
				if(fileName != null && fileName.length() > 0) {
					title = track.getUri();
				} else {
					title = "";
				}
			}
		} else {
			title = "";
		}
		
		// The text always goes through the share_link format, so a null track still yields that
		// resource's text with an empty argument.
		return getString(R.string.share_link, title);
	}
	
	/**
	 * The item id is the list position and the group id is the action; an item id of -1 or an
	 * unknown group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = false;
		int listIndex = item.getItemId();
		AudioItem track = null;
		if(listIndex != -1) {
			// Turns the adapter position back into a playlist index. onCreateContextMenu stores
			// the bare position as the item id, so the offset is added here.
			listIndex += listOffset;
			result = true;
			boolean autoPlay;
			switch(item.getGroupId()) {
			case ID_CONTEXT_MENU_STREAM:
				playTrack(listIndex);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24219");
				break;
			case ID_CONTEXT_MENU_PLAY:
				playTrack(listIndex);
				Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24219");
				break;
			case ID_CONTEXT_MENU_RINGTONE:
				// The second argument is a type bit: 1 for ringtone, 2 for notification, 4 for
				// alarm, the only values getRingtoneLabel accepts.
				if(ringtoneEnabled) {
					setRingtone(listIndex, 1);
				}
				break;
			case ID_CONTEXT_MENU_NOTIFICATION_SOUND:
				if(notificationEnabled) {
					setRingtone(listIndex, 2);
				}
				break;
			case ID_CONTEXT_MENU_ALARM_SOUND:
				if(alarmEnabled) {
					setRingtone(listIndex, 4);
				}
				break;
			case ID_CONTEXT_MENU_SHARE:
				if(shareEnabled) {
					Intent sendIntent = null;
					if(currentPlaylist != null) {
						track = currentPlaylist.getItem(listIndex);
						if(track != null) {
							String title = formatTrackTitle(track);
							if(title.length() == 0) {
								title =  getString(R.string.share_link, ActionBarHelper.getAppName(this, themeId));
							}
							
							sendIntent = new Intent(android.content.Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, title);
						} else {
							Toast.makeText(this, R.string.could_not_retrieve_podcast, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.no_podcasts_available, Toast.LENGTH_LONG).show();
					}
					if(sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				// Only downloadable tracks that are not streams are sent. With the cache service
				// unbound, the request goes as a DOWNLOAD intent instead, so it still reaches the
				// service.
				autoPlay = true;
				if(currentPlaylist != null) {
					track = currentPlaylist.getItem(listIndex);
					if(track != null &&
							track.isDownloadable() && !track.getTrackType().isStream()) {
						if(cacheService != null) {
							cacheService.download(track.getUri(), false, autoPlay);
						} else {
							Intent downloadIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
							downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", autoPlay);
							startService(downloadIntent);
						}
						Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24219");
					}
				}
				break;
			case ID_CONTEXT_MENU_DOWNLOAD:
				// Same path as download-and-play, with AUTOPLAY false.
				autoPlay = false;
				if(currentPlaylist != null) {
					track = currentPlaylist.getItem(listIndex);
					if(track != null &&
							track.isDownloadable() && !track.getTrackType().isStream()) {
						if(cacheService != null) {
							cacheService.download(track.getUri(), false, autoPlay);
						} else {
							Intent downloadIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
							downloadIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUTOPLAY", autoPlay);
							startService(downloadIntent);
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_CANCEL_DOWNLOAD:
				// Cancelling needs the bound cache service; there is no intent path here as there
				// is for downloads and deletes.
				if(currentPlaylist != null && cacheService != null) {
					track = currentPlaylist.getItem(listIndex);
					if(track != null) {
						cacheService.cancelDownload(track.getUri());
					}
				}
				break;
			case ID_CONTEXT_MENU_DELETE:
				if(currentPlaylist != null) {
					track = currentPlaylist.getItem(listIndex);
					if(track != null) {
						if(cacheService != null) {
							cacheService.deleteCachedFile(track.getUri());
						} else {
							Intent deleteIntent = new Intent("com.mivorio.dev260045.app248543.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							deleteIntent.putExtra("com.mivorio.dev260045.app248543.extra.FROM_URI", track.getUri());
							startService(deleteIntent);
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_REWIND:
				if(audioService != null && currentPlaylist != null) {
					boolean refresh = false;
					// When this row is the service's current track, the service is refreshed, told
					// not to auto-play and rewound. In both branches the track's cache priority is
					// set to 0 when the cache service is bound. The list redraws only when one of
					// these actions ran.
					if(isPlayingThisPlaylist() && currentPlaylist.isCurrentIndex(listIndex)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.rewind();
						if(cacheService != null) {
							cacheService.setPriority(currentPlaylist.getUri(listIndex), 0);
						}
						refresh = true;
					} else if(cacheService != null){
						cacheService.setPriority(currentPlaylist.getUri(listIndex), 0);
						refresh = true;
					}
					if(refresh) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case ID_CONTEXT_MENU_PAUSE:
				if(audioService != null && currentPlaylist != null) {
					// Pause and stop act only on the row the service is currently playing from
					// this playlist; other rows are ignored.
					if(isPlayingThisPlaylist() && currentPlaylist.isCurrentIndex(listIndex)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(pauseIntent);
					}
				}
				break;
			case ID_CONTEXT_MENU_STOP:
				if(audioService != null && currentPlaylist != null) {
					if(isPlayingThisPlaylist() && currentPlaylist.isCurrentIndex(listIndex)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(stopIntent);
					}
				}
				break;
			case ID_CONTEXT_MENU_TRACK_INFO:
				if(currentPlaylist != null) {
					track = currentPlaylist.getItem(listIndex);
					if(track != null) {
						track.getTrackType().isStream();
						// The dialog's prepare step reads pendingTrack to start the lookup, so it
						// must be set before showDialog.
						pendingTrack = track;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			default:
				result = false;
				break;
			}
		}
		
		// Unhandled items fall back to the superclass so other context menus still work.
		if(!result) {
			result = super.onContextItemSelected(item);
		}
		
		return result;
	}

	/**
	 * Builds the row menu, only for a valid index, with group set to the action id and item id set
	 * to info.position. With the flags as they are initialised, only the track info and share
	 * entries are added; the ringtone entry also needs isTelephonyIdle.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int listIndex = info.position + listOffset;
		if(currentPlaylist != null && currentPlaylist.isValidIndex(listIndex)) {
			AudioItem track = currentPlaylist.getItem(listIndex);
			if(track != null) {
				menu.setHeaderTitle(track.getTitle());
				menu.add(ID_CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.track_info_label);
			} else {
				menu.setHeaderTitle(R.string.no_title_file_error);
			}
			if(ringtoneEnabled && isTelephonyIdle()) {
				menu.add(ID_CONTEXT_MENU_RINGTONE, info.position, 0, R.string.set_ringtone_label);
			}
			if(notificationEnabled) {
				menu.add(ID_CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.set_notification_sound_label);
			}
			if(alarmEnabled) {
				menu.add(ID_CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.set_alarm_sound_label);
			}
			if(shareEnabled) {
				menu.add(ID_CONTEXT_MENU_SHARE, info.position, 0, R.string.share_sound_label);
			}
		}
	}
	
	/**
	 * Checks, in order, that external storage is mounted, that there is a playlist and a valid
	 * index, and that the track is not a stream; each failure shows a toast. The ringtone type 1
	 * is also refused while isTelephonyIdle is false. Otherwise SetRingtoneService gets the item,
	 * the playlist folder and the type bit.
	 */
	private void setRingtone(int itemIndex, int bitField) {
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if(currentPlaylist != null) {
				AudioItem audioItem = (currentPlaylist.isValidIndex(itemIndex) ? currentPlaylist.getItem(itemIndex) : null);
				if(audioItem != null) {
					if(audioItem.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.cannot_set_streamed_ringtone, getRingtoneLabel(bitField)),
								Toast.LENGTH_LONG).show();
					} else {
						if(!isTelephonyIdle() && bitField == 1) {
							Toast.makeText(this, R.string.cannot_set_ringtone_in_use, Toast.LENGTH_LONG).show();
						} else {
							Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
							setRingtoneIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM", audioItem);
							setRingtoneIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER", currentPlaylist.getFolder());
							setRingtoneIntent.putExtra("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE", bitField);
							startService(setRingtoneIntent);
						}
					}
				} else {
					Toast.makeText(this, R.string.could_not_retrieve_podcast, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.no_podcasts_available, Toast.LENGTH_LONG).show();
			}			
		} else {
			Toast.makeText(this, getString(R.string.cannot_set_local_ringtone, getRingtoneLabel(bitField)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load Radio24219_playlist.json with the given maximum age. The
	 * receiver installs the list on PLAYLIST_LOADED and starts expandPlaylist on
	 * PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.action.LOAD", null,
				this, Radio24219_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24219_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	/**
	 * Creates each dialog once per id. The track info dialog keeps its inflated view in
	 * trackInfoView for onPrepareDialog and uses ClickResetListener2 and CancelResetListener2. The
	 * indeterminate progress dialog for a lookup gets CancelTaskListener22 for its cancel.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch(id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;
		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.track_information, null);
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(R.string.title_track_information)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ClickResetListener2(this))
					.setOnCancelListener(new CancelResetListener2(this))
					.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new CancelTaskListener22(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
    /**
     * Inflates the menu, then removes share unless shareVisible is set and removes refresh unless
     * needRefreshAction is set. A spinner requested earlier through showRefreshAction is shown
     * here once the refresh item is known.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio24219_menu, menu);
        if(shareVisible) {
      	  MenuItem menuItem = menu.findItem(R.id.menu_share);
      	  if(menuItem != null) {
      		  ShareActionProvider provider = (ShareActionProvider) menuItem.getActionProvider();
      		  if(provider != null) {
      			  provider.a("share_history.xml");
      			  provider.a(createShareIntent());
      		  }
      	  }
        } else {
      	  menu.removeItem(R.id.menu_share);
        }
   
        ActionBarHelper.inflateMenu(inflater, menu);
        if(needRefreshAction) {
      	  refreshMenuItem = menu.findItem(R.id.menu_refresh);
	    	if(startProgressWhenReady) {
	    		showRefreshAction();
	    	}
        } else {
      	  refreshMenuItem = null;
      	  menu.removeItem(R.id.menu_refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Shuffle and sequential return false after acting, so ActionBarHelper and the superclass
	 * still see the item. Repeat items count as handled only when a playlist is present.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch(item.getItemId()) {
		case R.id.SkipButton:
			if(audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			handled = true;
			break;
		case R.id.menu_refresh:
			// The scroll position is saved first so updateList can restore it when the expanded
			// list arrives.
			saveListState();
			expandPlaylist();
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", "Radio24219");
			Analytics.trackEvent(ACTIVITY_TYPE, "Refresh", null);
			handled = true;
			break;
		case R.id.menu_share:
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
			if(currentPlaylist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			} else {
				handled = false;
			}
			break;
		case R.id.RepeatOneTrackButton:
			if(currentPlaylist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			} else {
				handled = false;
			}
			break;
		case R.id.RepeatAllTracksButton:
			if(currentPlaylist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			} else {
				handled = false;
			}
			break;
		case R.id.PlaylistInfoButton:
			if(currentPlaylist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this, R.string.no_playlist_info, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	/**
	 * Cancels a running track info lookup and drops the service, pending track and album art
	 * references; positionUpdater is stopped as well.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService art = audioService;
		if(trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrack = null;

		audioService = null;
		if(positionUpdater != null) {
			positionUpdater.stop();
		}

		if(albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * The check that the receivers and button handlers use: true only when a service is bound, a
	 * playlist exists and the service holds the same playlist by isSamePlaylist.
	 */
	final boolean isPlayingThisPlaylist() {
		return (audioService != null && currentPlaylist != null && 
				currentPlaylist.isSamePlaylist(audioService.getPlaylist()));
	}

	/**
	 * True when the cache service is bound and the file at its local path for this URI exists; a
	 * null or empty URI gives false before any lookup.
	 */
	boolean isTrackCached(String fromUri) {
		return cacheService != null && fromUri != null && fromUri.length() > 0
				&& new File(cacheService.getLocalPath(fromUri)).exists();
	}

	// Hands the given playlist to the audio service, keeping the service's current track when it plays the same list.
	void syncServicePlaylist(Playlist playlist) {
		if(audioService != null && playlist != null) {
			Playlist serviceList = audioService.getPlaylist();
			if(serviceList != null) {
				Playlist.prepare();
				// When the service holds a different object for the same playlist, its current
				// track is carried over. The service index is kept if it still points at the
				// service's current item; otherwise that item is found in the new list by indexOf,
				// then by URI. Example: service index 3, but the current item sits at 5 in the new
				// list, so the new list's index becomes 5.
				if(!serviceList.isIdentical((Object) currentPlaylist)) {
					if(!serviceList.isSamePlaylist(playlist)) {
						// A different playlist leaves the service untouched: the method returns
						// before setPlaylist.
						return;
					}
					int currentId = serviceList.getCurrentIndex();
					if(currentId == -1 || !AudioItem.isSame(serviceList.getItem(currentId), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if(currentItem != null) {
							currentId = playlist.indexOf(currentItem);
							if(currentId == -1) {
								currentId = playlist.indexOfUri(currentItem.getUri());
							}
						} else {
							currentId = -1;
						}
					}
					if(playlist.isValidIndex(currentId)) {
						playlist.setCurrentIndex(currentId);
					}
				}
				// The new list takes the service's playback state whenever the service already had
				// a list.
				playlist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(playlist);
			audioService.refresh();
		}
	}

	/**
	 * Does nothing until positionView has been looked up; otherwise it stops the blinking and
	 * leaves the text visible.
	 */
	void stopBlinking() {
		if(positionUpdater != null && positionView != null) {
			positionUpdater.stop();
			positionView.setVisibility(View.VISIBLE);
		}
	}

	void startBlinking() {
		if(positionUpdater != null) {
			positionUpdater.start();
		}
	}

	/**
	 * Looks up the seek bar lazily, since onStop drops it.
	 */
	void resetPosition() {
		if(seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.SeekBar);
		}
		if(seekBar != null) {
			seekBar.setProgress(0);
		}
		setPositionText(INITIAL_COUNTER_STRING);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The negative check guards against an offset that moves the position below zero.
		int listItem = listOffset + position;
		if(listItem >= 0) {
			playTrack(listItem);
			Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24219");
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Moves the playlist cursor, reads the row through the adapter, gives the service this
	 * playlist and sends it a play intent with TRACK_INDEX. It needs an adapter, because
	 * getListAdapter() is used without a null test. Clearing statusView makes the following
	 * updateNowPlaying rewrite the status text; if the service is not bound yet, the play intent
	 * is also used to bind.
	 */
	void playTrack(int trackIndex) {
		if(currentPlaylist != null) {
			currentPlaylist.setCurrentIndex(trackIndex);
		}
		AudioItem track = (AudioItem) getListAdapter().getItem(trackIndex);
		if(track != null) {
			if(audioService != null) {
				audioService.setPlaylist(currentPlaylist);
				audioService.refresh();
				audioService.setAutoPlay(false);
			  Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
      	startIntent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", trackIndex);
			  startService(startIntent);
			  statusView = null;

				if(!serviceBound) {
					serviceBinding = true;
					bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateNowPlaying();
				}
			}
		}
	}
	
	/**
	 * Runs only while the service plays this playlist. Status text is written only when statusView
	 * is null, which happens after playTrack or onStop clears it. A position of -1 shows 0:00, and
	 * while playing, progressRunnable is posted one second later.
	 */
	final void updateNowPlaying() {
		if(audioService != null && isPlayingThisPlaylist()) {
			if(audioService.hasTrack()) {
				if(statusView == null) {
					setStatusText(audioService.getNowPlayingText());
				}
				int seekPosition = audioService.getPosition();
				if(seekPosition != -1) {
					setPositionText(TimeFormatter.format(seekPosition));
				} else {
					setPositionText(INITIAL_COUNTER_STRING);
				}
				if(audioService.isPlaying() && positionView != null) {
					positionView.postDelayed(progressRunnable, 1000L);
				}
			} else {
				setPositionText(INITIAL_COUNTER_STRING);
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}
	
	/**
	 * Looks the view up lazily, since onStop clears the other cached views and it may not exist
	 * yet.
	 */
	void setPositionText(String value) {
		if(positionView == null) {
			positionView = (TextView) findViewById(R.id.player_item_title);
		}
		if(positionView != null) {
			positionView.setText(value);
		}
	}

	/**
	 * Stores the text first so the instance state and the receivers keep it even before the view
	 * exists.
	 */
	void setStatusText(String value) {
		statusText = value;
		if(statusView == null) {
			statusView = (TextView) findViewById(R.id.status_view_4);
		}
		if(statusView != null) {
			statusView.setText(value);
		}
	}
	
	/**
	 * Set false in onCreate. updateList starts track 0 while it is true and clears it once both a
	 * playlist and a service are present.
	 */
	boolean autoPlayPending;

	
	/**
	 * Creates the PlaylistAdapter on the first call and swaps its playlist on later ones. It then
	 * scrolls to the listIndex and listTop pair saved by saveListState, or to 0 and 0 when none is
	 * stored. A pending auto-play starts track 0 when the service is idle, or active on another
	 * playlist.
	 */
	void updateList(ListView listView) {
		if(listView != null) {
			if(getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, currentPlaylist, R.layout.listitem));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if(adapter != null) {
					adapter.setPlaylist(currentPlaylist);
				}
			}
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if(prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop= prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			if(autoPlayPending) {
				if(currentPlaylist != null && audioService != null) {
					boolean playlistSynced = currentPlaylist.isSamePlaylist(audioService.getPlaylist());
					if(audioService.isIdle() || (audioService.isActive() && !playlistSynced)) {
						playTrack(0);
					}
					autoPlayPending = false;
				}
			}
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
	 * Applies the mode to the screen's list and the service's list, and stores its name under
	 * PLAYLIST_MODE. The toast shows only for a non-empty message, so menu calls passing null are
	 * silent.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String toastMessage) {
		if(currentPlaylist != null) {
			currentPlaylist.setPlaylistMode(playlistMode);
		}
		Playlist serviceList = (audioService != null ? audioService.getPlaylist() : null);
		if(serviceList != null) {
			serviceList.setPlaylistMode(playlistMode);
		}
		
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString(PLAYLIST_MODE, playlistMode.name());
				editor.commit();
			}
		}

		showMessage(toastMessage);
	}
	
	/**
	 * Same pattern for the repeat mode, stored under REPEAT_MODE, where onClick reads it back.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
		if(audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if(currentPlaylist != null) {
			currentPlaylist.setRepeatMode(repeatMode);
		}

		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}

		showMessage(toastMessage);
	}
	
	/**
	 * One Toast reused by showMessage, so a new message replaces the text shown instead of
	 * queueing another toast.
	 */
	private Toast toast = null;
	
	private void showMessage(String message) {
		if(message != null && message.length() > 0) {
			if(toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if(toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v != null) {
			int id = v.getId();
			// Play sends the playlist's current index, or 0 with no playlist, together with
			// mPlayerType.
			if(id == R.id.PlayButton) {
				if(audioService != null) {
					audioService.setPlaylist(currentPlaylist);
					audioService.refresh();
		      Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
		      intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", currentPlaylist != null ? currentPlaylist.getCurrentIndex() : 0);
		      intent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
		      startService(intent);
		      Analytics.trackEvent(ACTIVITY_TYPE, "Play", "Radio24219");
				}
			} else if(id == R.id.PauseButton) {
				if(audioService != null) {
		      startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if(id == R.id.SkipButton) {
				if(audioService != null) {
		      startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if(id == R.id.StartButton) {
				boolean refresh = false;
				if(isPlayingThisPlaylist()) {
		      startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else {
					if(currentPlaylist != null) {
						refresh = true;
						currentPlaylist.previous();
					} else {
						Toast.makeText(this, R.string.no_podcasts_available, Toast.LENGTH_LONG).show();
					}
				}
				if(refresh) {
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if(id == R.id.StopButton) {
				boolean refresh = false;
				if(isPlayingThisPlaylist()) {
		      startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else {
					if(currentPlaylist != null) {
						refresh = true;
						currentPlaylist.next(UpdateMode.MANUAL);
					} else {
						Toast.makeText(this, R.string.no_podcasts_available, Toast.LENGTH_LONG).show();
					}
				}
				if(refresh) {
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if(id == R.id.SequenceCheckBox) {
				if(getPlaylistMode() == PlaylistMode.SEQUENTIAL) { 
					setPlaylistMode(PlaylistMode.SHUFFLE,  getString(R.string.shuffle));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,  getString(R.string.sequential));
				}
			} else if(id == R.id.RepeatButton) {
				// The stored name decides the next mode: OFF goes to ONE_TRACK, ONE_TRACK to
				// ALL_TRACKS and ALL_TRACKS back to OFF. valueOf throws if the stored string names
				// no RepeatMode constant.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE)
						.getString(REPEAT_MODE, RepeatMode.OFF.name()));
				switch(repeatMode) {
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_off));
					break;
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeat_one_track));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeat_all_tracks));
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Takes the mode from the screen's playlist, then from the service, and falls back to
	 * SEQUENTIAL when neither exists.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode result = null;
		if(result == null) {
			if(currentPlaylist != null) {
				result= currentPlaylist.getPlaylistMode();
			} else if(audioService != null) {
				result = audioService.getPlaylistMode();
			} else {
				result = PlaylistMode.SEQUENTIAL;
			}
		}
		return result;
	}
	
	/**
	 * Stores the first visible row and its top offset in pixels, for example row 12 at -30 when it
	 * is partly scrolled off. It also stores the player state and current track when a playlist
	 * exists. updateList reads the first two back.
	 */
	private void saveListState() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null ? 0 : v.getTop());
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if(currentPlaylist != null) {
					editor.putString("playerState", currentPlaylist.getPlayerState().name());
					editor.putInt("currentTrack", currentPlaylist.getCurrentIndex());
				}
				editor.commit();
			}
		}
		 
	}
	
	/**
	 * The pause button shows only while this playlist is playing; every other case shows play.
	 */
	void updatePlayButtons(boolean isPlaying) {
		if(!isPlaying || !isPlayingThisPlaylist()) {
			isPlaying = false;
		}
		if(playButton == null) {
			playButton = (ImageButton) findViewById(R.id.PlayButton);
		}
		if(playButton != null) {
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		}
		if(pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.PauseButton);
		}
		if(pauseButton != null) {
			pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Saves the scroll position each time the screen leaves the foreground, so updateList can
	 * restore it.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		saveListState();
		configChanging = false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Each of the five fields hides its rule, label and text when empty, and shows them with
		// the text otherwise; a blank title shows title_dialog_blank instead.
		if(id == DIALOG_TRACK_INFO) {
			if(showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView.findViewById(R.id.track_info_dialog_title_2);
				if(textView != null) {
					if(trackInfoTitle == null || trackInfoTitle.length() == 0) {
						textView.setText(getString(R.string.title_dialog_blank));
					} else {
						textView.setText(trackInfoTitle);
					}
				}
				View rule1 = trackInfoView.findViewById(R.id.rule_message_track_info_1);
				View labelLayout1 = trackInfoView.findViewById(R.id.track_info_message_label_layout_7);
				TextView artistView = (TextView) trackInfoView.findViewById(R.id.track_info_message_text_14);
				if(trackInfoArtist == null || trackInfoArtist.length() == 0) {
					if(rule1 != null) {
						rule1.setVisibility(View.GONE);
					}
					if(labelLayout1 != null) {
						labelLayout1.setVisibility(View.GONE);
					}
					if(artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				} else {
					if(rule1 != null) {
						rule1.setVisibility(View.VISIBLE);
					}
					if(labelLayout1 != null) {
						labelLayout1.setVisibility(View.VISIBLE);
					}
					if(artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				}

				View rule2 = trackInfoView.findViewById(R.id.rule_message_track_info_2);
				View labelLayout2 = trackInfoView.findViewById(R.id.track_info_message_label_layout_15);
				TextView albumView = (TextView) trackInfoView.findViewById(R.id.track_info_message_text_22);
				if(trackInfoAlbum == null || trackInfoAlbum.length() == 0) {
					if(rule2 != null) {
						rule2.setVisibility(View.GONE);
					}
					if(labelLayout2 != null) {
						labelLayout2.setVisibility(View.GONE);
					}
					if(albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				} else {
					if(rule2 != null) {
						rule2.setVisibility(View.VISIBLE);
					}
					if(labelLayout2 != null) {
						labelLayout2.setVisibility(View.VISIBLE);
					}
					if(albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				}

				View rule3 = trackInfoView.findViewById(R.id.rule_message_track_info_3);
				View labelLayout3 = trackInfoView.findViewById(R.id.track_info_message_label_layout_23);
				TextView yearView = (TextView) trackInfoView.findViewById(R.id.track_info_message_text_30);
				if(trackInfoYear == null || trackInfoYear.length() == 0) {
					if(rule3 != null) {
						rule3.setVisibility(View.GONE);
					}
					if(labelLayout3 != null) {
						labelLayout3.setVisibility(View.GONE);
					}
					if(yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				} else {
					if(rule3 != null) {
						rule3.setVisibility(View.VISIBLE);
					}
					if(labelLayout3 != null) {
						labelLayout3.setVisibility(View.VISIBLE);
					}
					if(yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				}

				View rule4 = trackInfoView.findViewById(R.id.rule_message_track_info_4);
				View labelLayout4 = trackInfoView.findViewById(R.id.track_info_message_label_layout_31);
				TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.track_info_message_text_38);
				if(trackInfoShoutcast == null || trackInfoShoutcast.length() == 0) {
					if(rule4 != null) {
						rule4.setVisibility(View.GONE);
					}
					if(labelLayout4 != null) {
						labelLayout4.setVisibility(View.GONE);
					}
					if(shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				} else {
					if(rule4 != null) {
						rule4.setVisibility(View.VISIBLE);
					}
					if(labelLayout4 != null) {
						labelLayout4.setVisibility(View.VISIBLE);
					}
					if(shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				}

				View rule5 = trackInfoView.findViewById(R.id.rule_message_track_info_5);
				View labelLayout5 = trackInfoView.findViewById(R.id.track_info_message_label_layout_39);
				TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.track_info_message_text_46);
				if(trackInfoDescription == null || trackInfoDescription.length() == 0) {
					if(rule5 != null) {
						rule5.setVisibility(View.GONE);
					}
					if(labelLayout5 != null) {
						labelLayout5.setVisibility(View.GONE);
					}
					if(descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				} else {
					if(rule5 != null) {
						rule5.setVisibility(View.VISIBLE);
					}
					if(labelLayout5 != null) {
						labelLayout5.setVisibility(View.VISIBLE);
					}
					if(descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.track_info_scroll_view_47);
						if(scrollView != null) {
							// ScrollRunnable22 is posted so it runs after the dialog's layout
							// pass.
							scrollView.post(new ScrollRunnable22(this, scrollView));
						}
					}
				}
			}
		} else if(id == DIALOG_GETTING_TRACK_INFO) {
			// Picks the lookup by track kind: streams use ArtworkTask on the URI, assets open a
			// descriptor from the app's assets, and other tracks use RemoteInfoTask. The task is
			// kept in trackInfoTask so onDestroy can cancel it.
			AudioItem track = pendingTrack;
			if(track != null) {
				if(track.getTrackType().isStream()) {
					pendingTrack = track;
					TrackInfoListener2 listener = new TrackInfoListener2(this, track);
					ArtworkTask artworkTask = new ArtworkTask(listener);
					trackInfoTask = artworkTask;
					artworkTask.execute(track.getUri());
				} else {
					pendingTrack = track;
					MetadataTrackInfoListener listener = new MetadataTrackInfoListener(this, track);
					if(track.isAsset()) {
						AssetMediaMetadataTask assetTask = new AssetMediaMetadataTask(listener);
						trackInfoTask = assetTask;
						try {
							String filename = track.getUri();
							// An asset path is prefixed with the playlist folder when there is
							// one; for example, folder sounds and URI a.mp3 give sounds/a.mp3.
							String folderName = currentPlaylist != null ? currentPlaylist.getFolder() : null;
							if(folderName != null && !"".equals(folderName)) {
								filename = folderName + "/" + filename;
							}
							AssetFileDescriptor afd = getAssets().openFd(filename);
							assetTask.execute(afd);
						} catch(IOException ex) {
							// If the asset can't be opened, the lookup state is cleared and
							// AssetErrorRunnable is posted to run after this callback.
							ex.printStackTrace();
							trackInfoTask = null;
							pendingTrack = null;
							if(handler != null) {
								handler.post(new AssetErrorRunnable(this, track));
							}
						}
					} else {
						RemoteInfoTask streamTask = new RemoteInfoTask(listener);
						trackInfoTask = streamTask;
						streamTask.execute(track.getUri());
					}
				}
			} else {
				// A missing track posts DialogDismissToast2 and logs an analytics event instead of
				// starting a lookup.
				if(handler != null) {
					handler.post(new DialogDismissToast2(this));
				}
				Analytics.trackEvent(ACTIVITY_TYPE, "Show Track Info", "Error (AudioItem null)");
			}
		} else if(id == DIALOG_ABOUT) {
			AboutDialog.updateAdsVisibility(dialog);
		}
	}
	
	/**
	 * Only expandable playlists are refreshed. An EXPANDED status starts a new expansion, a SAVED
	 * one reloads the file with a one-day maximum age, and other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Radio24219_PlaylistManager.getStatus(this);
			if(playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if(playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(MAX_AGE_MILLISECS);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable(LIST_STATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(listState != null) {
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
	 * serviceBinding marks a bind in progress so onStart does not bind twice; onStop unbinds when
	 * either flag is set and clears both.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	private boolean cacheBinding = false;

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlaybackSource(this);
		if(!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent startIntent = new Intent("com.mivorio.dev260045.app248543.audio.action.START", null, 
					this, AudioService.class);
			startIntent.putExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", mPlayerType);
			bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound on each onStart while cacheServiceBound is false.
		// cacheBinding lets onStop unbind it even before the connection completes.
		if(!cacheServiceBound) {
			cacheBinding = true;
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only when its field is null, and onStop
		// unregisters it and sets the field to null, so registrations stay paired.
		if(audioReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app248543.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio24219$AudioServiceReceiver(this);
			if(audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}

		if(ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio24219$SetRingtoneReceiver(this);
			if(ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if(playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio24219$PlaylistManagerReceiver(this);
			if(playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		// Refreshes the screen from a service that is already bound; updateNowPlaying does nothing
		// without one.
		updateNowPlaying();
		Analytics.startSession(this, ACTIVITY_TYPE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saves an expandable playlist unless the manager is already saving it.
		if(playlistExpandable && !Radio24219_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
    if(serviceBound || serviceBinding) {
    	unbindService(audioConnection);
    	serviceBound = false;
    	serviceBinding = false;
    }
		if(cacheServiceBound || cacheBinding) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBinding = false;
		}
		if(audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if(ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if(playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// Views looked up lazily are dropped so the next use finds them again.
		statusView = null;
		seekBar = null;
		if(positionView != null) {
			positionView.removeCallbacks(progressRunnable);
		}
		hideRefreshAction();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}
	
	/**
	 * Builds a seed playlist with the station's name and the current playlist mode and puts it in
	 * the manager's static slot. The manager is then asked to expand it from the four resource
	 * arrays and save it to Radio24219_playlist.json, and the receiver hides the spinner shown
	 * here on PLAYLIST_EXPANDED. If the builder returns null, a toast shows and the list is
	 * redrawn with the current playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio24219_PlaylistManager.class);
		Playlist initialPlaylist = new PlaylistBuilder(this)
				.setName("Radio24219/radio_playlist_248543_260045_24219")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName())
				.build();
		if(initialPlaylist != null) {
			Radio24219_PlaylistManager.setPlaylist(initialPlaylist);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID", R.array.radio24219_files);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID", R.array.radio24219_titles);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.radio24219_descriptions);
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.radio24219_track_types);

			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24219_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshAction();
		} else {
			Toast.makeText(this, R.string.refresh_playlist_error, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Puts currentPlaylist in the manager's static slot before starting the SAVE intent, so the
	 * slot is set when the intent goes out.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.action.SAVE", null, this, Radio24219_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME", "Radio24219_playlist.json");
		Radio24219_PlaylistManager.setPlaylist(currentPlaylist);
		startService(intent);
	}

	/**
	 * Swaps in the progress action view, or records the request when the menu is not built yet.
	 */
	private void showRefreshAction() {
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.action_refreshing);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * Clears both the spinner and any deferred request.
	 */
	final void hideRefreshAction() {
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}
	
	/**
	 * Writes the keys that onCreate reads back; the dialog's scroll offset is written only while
	 * the track info dialog is showing.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, listState);
		if(pendingTrack != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrack);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if(showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.track_info_scroll_view_47);
			if(scrollView != null) {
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
	
	/**
	 * Feature flags: playlistExpandable and needRefreshAction are set in onCreate and saved in the
	 * instance state; the others keep the values given here.
	 */
	private boolean playlistExpandable;
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareVisible = false;
	private boolean needRefreshAction;
	
	/**
	 * Maps a type bit to its label: 1 for ringtone, 2 for notification, 4 for alarm. Any other
	 * value, such as 3, throws IllegalArgumentException.
	 */
	private String getRingtoneLabel(int bitField) {
		String result = "";
		boolean ok = true;
		switch(bitField) {
		case 1:
			result = getString(R.string.set_ringtone_label2);
			break;
		case 2:
			result = getString(R.string.set_notification_sound_label2);
			break;
		case 4:
			result = getString(R.string.set_alarm_sound_label2);
			break;
		default:
			ok = false;
			break;
		}
		if(!ok) {
			throw new IllegalArgumentException("Invalid type: " + bitField);
		}
		return result;
	}
	
	// True when there is no telephony manager or the device has a phone radio.
	private boolean isTelephonyIdle() {
		boolean result = false;

	    TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    if(mTelephonyManager != null) {
		    int phoneType = mTelephonyManager.getPhoneType();
		    if(phoneType != TelephonyManager.PHONE_TYPE_NONE) {
		    	result = true;
		    }
	    } else {
	    	result = true;
	    }
	    return result;
	}
  
  /**
   * Prefers the service's now-playing text unless it is empty or equals the app name, then appends
   * the URI of a remote current item. Without a track in the service, it formats the playlist's
   * current item. An empty result falls back to the app name.
   */
  private Intent createShareIntent() {
    String title = "";
    if(audioService != null && audioService.hasTrack()) {
      String nowPlaying = audioService.getNowPlayingText();
      if(nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.app_name))) {
        title = getString(R.string.share_link, nowPlaying);
      }
      AudioItem item = audioService.getCurrentItem();
      if(item != null) {
        if(item.isRemote()) {
          if(title.length() > 0) {
            title += " ";
          }
          title += item.getUri();
        }
      }
    } else if(currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
      title = formatTrackTitle(currentPlaylist.getCurrentItem());
    }
    
    if(title.length() == 0) {
      title =  getString(R.string.share_link, ActionBarHelper.getAppName(this, themeId));
    }

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(android.content.Intent.EXTRA_TEXT, title);
    return intent;
  }

  /**
   * Display rotation recorded in onCreate; it stays -1 when no display was found.
   */
  private int rotation = -1;
	
  /**
   * Inflates the now-playing panel, wires the buttons, applies the theme and restores the track
   * info and refresh state, then decides how the playlist is obtained.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.radio24219_main);

    // The stub gets the now_playing layout; if inflation yields nothing, the stub is hidden.
    ViewStub stub = (ViewStub) findViewById(R.id.across_stub_21);
    if(stub != null) {
      stub.setLayoutResource(R.layout.now_playing);
      stub.setInflatedId(ViewStub.NO_ID);
      View panel = stub.inflate();
      if(panel != null) {
    	TextView statusText = (TextView) panel.findViewById(R.id.status_view_4);
        if(statusText != null) {
          // An invalid colour string leaves the default colour in place.
          try {
            statusText.setTextColor(ColorParser.parseColor("#bebebe"));
          } catch(IllegalArgumentException iex) {
            /* Keep the default text color. */
          }
        }
      } else {
        stub.setVisibility(View.GONE);
      }
    }
   
    if(playButton == null) {
			playButton = (ImageButton) findViewById(R.id.PlayButton);
    }
    if(playButton != null) {
    	playButton.setOnClickListener(this);
    }
    if(pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.PauseButton);
    }
    if(pauseButton != null) {
    	pauseButton.setOnClickListener(this);
    }
    if(skipButton == null) {
			skipButton = (ImageButton) findViewById(R.id.SkipButton);
    }
    if(skipButton != null) {
    	skipButton.setOnClickListener(this);
    }
    
		Analytics.init(this);
    
    if(themeId == -1) {
    	themeId = ActionBarHelper.getThemeId(this);
    }
    
    boolean customizePlusButton = false;
    final ActionBar actionBar = getSupportActionBar();
    if(actionBar != null) {
    	ActionBarHelper.setup(actionBar, customizePlusButton, themeHelper.getStyle(this, "classic"));
      ActionBarHelper.applyTheme(this, actionBar, themeId);
    }

    final ListView listView = getListView();
    
    registerForContextMenu(listView);
    
    albumArtView = (ImageView) findViewById(R.id.album_art_3);
    if(albumArtView != null) {
    	ImageLoader.loadImage(albumArtView, getResources(), R.drawable.no_album);
    }
    View stripe = findViewById(R.id.stripe_22);
    if(stripe != null) {
      stripe.setBackgroundColor(0x7f333333);
    }
    
    boolean gettingTrackInfo;
    if(savedInstanceState != null) {
    	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
    	pendingTrack = savedInstanceState.getParcelable("GettingTrackInfo");
    	// A lookup counts as in progress when a pending track was saved or the info dialog was
    	// showing.
    	gettingTrackInfo = (pendingTrack != null ? true : showingTrackInfo);
    	trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
    	trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
    	trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
    	trackInfoYear = savedInstanceState.getString("TrackInfoYear");
    	trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
    	trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
    	
    	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
    	statusText = savedInstanceState.getString("StatusText");
    	if(statusText != null) {
    		setStatusText(statusText);
    	}
    	startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
    	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
    	playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    } else {
    	gettingTrackInfo = false;
    }
    
    autoPlayPending = false;
    // With the manager idle, an expandable playlist is loaded with a one-day maximum age, or with
    // 0 when track info is being restored. A fixed playlist is built from the resource arrays and
    // shown at once. With the manager busy, only the flags are set, and the spinner shows while it
    // is expanding.
    if(!Radio24219_PlaylistManager.isBusy(this)) {
    	playlistExpandable = Playlist.isExpandable(this, R.array.radio24219_track_types, R.array.radio24219_files);
    	if(playlistExpandable) {
      	needRefreshAction = true;
			  loadPlaylist(!showingTrackInfo && !gettingTrackInfo ? MAX_AGE_MILLISECS : 0L); 
		  } else {
			  currentPlaylist = new PlaylistBuilder(this)
			  		.setName("Radio24219/radio_playlist_248543_260045_24219")
			  		.setResources(this, R.array.radio24219_files, R.array.radio24219_titles, R.array.radio24219_descriptions, R.array.radio24219_track_types)
			  		.setExpandMode(ExpandMode.AUTOMATIC)
			  		.setPlaylistMode(getPlaylistMode())
			  		.setRepeatMode(RepeatMode.OFF)
			  		.setOwner(getClass().getName())
			  		.build();
			  updateList(listView);
		  }
    } else {
    	if(savedInstanceState == null) {
    		// Without saved state the flags are derived again; with saved state they came from the
    		// bundle above.
    		needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.radio24219_track_types, R.array.radio24219_files);
    	}
    	if(Radio24219_PlaylistManager.isExpanding(this)) {
    		showRefreshAction();
    	}
		}
    
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    ActivityLifecycleHelper.onCreate(this);
    AppSetup.init(this);
    
    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    if(display != null) {
    	rotation = display.getRotation();
    }
  }

  @Override
  protected void onUserLeaveHint() {
  	AudioService service = audioService;
  }

	/**
	 * Kept for its callers; the playback state reaches the screen through updateNowPlaying.
	 */
	static void ensureServiceState() {
	}

	/**
	 * The repeat mode the service is given; this station starts its playlists with repeat off.
	 */
	static RepeatMode getPlaybackMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Plays the paused current track on from where it stopped.
	 */
	static void resumePlayback(Radio24219 radio) {
		// Needs audioService and currentPlaylist set, as both are used without a null test; the
		// play intent carries the current index.
		Intent intent = new Intent(radio.audioService.getPlayAction(), null, radio, radio.audioService.getClass());
		intent.putExtra("com.mivorio.dev260045.app248543.extra.TRACK_INDEX", radio.currentPlaylist.getCurrentIndex());
		radio.startService(intent);
	}

	/**
	 * Clears only the reference; cacheServiceBound keeps its value, so onStop still unbinds.
	 */
	static void releaseCache(Radio24219 radio) {
		radio.cacheService = null;
	}

	/**
	 * The lookup is over: its task and track are dropped.
	 */
	static void access$4200(Radio24219 radio) {
		radio.trackInfoTask = null;
		radio.pendingTrack = null;
	}

	/**
	 * Drops the track info dialog shown before, so that it is built again with the new fields.
	 */
	static void access$4600(Radio24219 radio) {
		radio.removeDialog(DIALOG_TRACK_INFO);
	}

	/**
	 * A new track info dialog opens at its top.
	 */
	static void access$5000(Radio24219 radio) {
		radio.trackInfoScrollY = 0;
	}
}
