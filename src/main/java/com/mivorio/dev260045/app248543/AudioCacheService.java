package com.mivorio.dev260045.app248543;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Started and bound service that owns the audio cache map and forwards every CacheManager call to
 * it. The map is replaced when a cache file loads and set to null in onDestroy. Each delegate
 * therefore checks for null and returns a neutral value instead: an empty item, "", false or NONE.
 */
public class AudioCacheService extends Service implements CacheManager {

	private static final String TAG = AudioCacheService.class.getSimpleName();

	public static final String ACTION_START = "com.mivorio.dev260045.app248543.AudioCache.action.START";

	public static final String ACTION_SAVE_CACHE = "com.mivorio.dev260045.app248543.AudioCache.action.SAVE_CACHE";

	public static final String ACTION_LOAD_CACHE = "com.mivorio.dev260045.app248543.AudioCache.action.LOAD_CACHE";

	public static final String ACTION_SET_ITEM = "com.mivorio.dev260045.app248543.AudioCache.action.SET_ITEM";

	/**
	 * Action arguments
	 * 1. FROM_URI The item to download
	 * 2. OVERWRITE A boolean flag indicating if an existing download (if found) should be replaced
	 * 3. AUTOPLAY A boolean flag passed on with the completion broadcast
	 */
	public static final String ACTION_DOWNLOAD = "com.mivorio.dev260045.app248543.AudioCache.action.DOWNLOAD";

	/**
	 * Action arguments
	 * 1. FROM_URI The item whose cached file should be deleted
	 */
	public static final String ACTION_DELETE = "com.mivorio.dev260045.app248543.AudioCache.action.DELETE";

	/**
	 * Broadcast arguments
	 * AudioCacheService.FILENAME {@link String} The filename of the cache file that was saved
	 */
	public static final String BROADCAST_SAVED = "com.mivorio.dev260045.app248543.AudioCache.broadcast.SAVED";

	/**
	 * Broadcast arguments
	 * AudioCacheService.FILENAME {@link String} The filename of the cache file that was loaded
	 */
	public static final String BROADCAST_LOADED = "com.mivorio.dev260045.app248543.AudioCache.broadcast.LOADED";

	/**
	 * Broadcast arguments
	 * AudioCacheService.FILENAME {@link String} The filename of the cache file whose load or save was cancelled
	 */
	public static final String BROADCAST_CANCELLED = "com.mivorio.dev260045.app248543.AudioCache.broadcast.CANCELLED";

	/**
	 * Broadcast arguments
	 * 1. AudioCacheService.FROM_URI
	 * 2. AudioCacheService.TO_PATH
	 * 3. AudioCacheService.AUTOPLAY
	 */
	public static final String BROADCAST_DOWNLOADED = "com.mivorio.dev260045.app248543.AudioCache.broadcast.DOWNLOADED";

	/**
	 * Broadcast arguments
	 * 1. AudioCacheService.FROM_URI
	 * 2. AudioCacheService.TO_PATH
	 */
	public static final String BROADCAST_DOWNLOADING = "com.mivorio.dev260045.app248543.AudioCache.broadcast.DOWNLOADING";

	/**
	 * Broadcast arguments
	 * 1. AudioCacheService.FROM_URI
	 * 2. AudioCacheService.TO_PATH
	 * 3. AudioCacheService.AUTOPLAY
	 */
	public static final String BROADCAST_ALREADY_IN_CACHE = "com.mivorio.dev260045.app248543.AudioCache.broadcast.ALREADY_IN_CACHE";

	/**
	 * Broadcast arguments
	 * AudioCacheService.FROM_URI
	 * AudioCacheService.TO_PATH
	 */
	public static final String BROADCAST_DELETED = "com.mivorio.dev260045.app248543.AudioCache.broadcast.DELETED";

	/**
	 * Broadcast arguments
	 * AudioCacheService.FILE {@link String} The file being downloaded
	 * AudioCacheService.STATUS {@link String} The new status of the file
	 */
	public static final String BROADCAST_STATUS_CHANGE = "com.mivorio.dev260045.app248543.AudioCache.broadcast.STATUS_CHANGE";

	public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app248543.AudioCache.broadcast.ERROR";

	/**
	 * Extra arguments for download requests
	 * 1. AudioCacheService.FROM_URI {@link String} The item to download
	 * 2. AudioCacheService.OVERWRITE {@link Boolean} Whether an existing download should be replaced
	 * 3. AudioCacheService.AUTOPLAY {@link Boolean} Flag passed back with the download completed broadcast
	 */
	public static final String FROM_URI = 		"com.mivorio.dev260045.app248543.extra.FROM_URI";
	public static final String OVERWRITE = 	"com.mivorio.dev260045.app248543.extra.OVERWRITE";
	public static final String AUTOPLAY = 		"com.mivorio.dev260045.app248543.extra.AUTOPLAY";

	public static final String KEY = "com.mivorio.dev260045.app248543.extra.KEY";

	/**
	 * Extra argument
	 * The error message sent with an error broadcast
	 */
	public static final String ERROR_MESSAGE = "com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE";

	/**
	 * Extra argument
	 * The filename for the cache file
	 */
	public static final String FILENAME = "com.mivorio.dev260045.app248543.extra.FILENAME";
	public static final String FILE = "com.mivorio.dev260045.app248543.extra.FILE";
	public static final String TO_PATH = "com.mivorio.dev260045.app248543.extra.TO_PATH";
	public static final String STATUS = "com.mivorio.dev260045.app248543.extra.STATUS";

	String savingFileName;
	String loadingFileName;
	String pendingFileName = "";
	boolean saving;
	boolean loading;
	String cacheFileName = "";
	CacheManager cache = new AudioCacheMap();

	private final Handler handler = new Handler();

	CacheListener cacheListener;

	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private FileDownloaderReceiver downloaderReceiver;

	/**
	 * The running service (a service has one instance per process), for the states shown in the
	 * stations' lists.
	 */
	private static AudioCacheService running;

	/**
	 * From API 33 a runtime receiver must declare whether it is exported. RECEIVER_NOT_EXPORTED
	 * limits these receivers to broadcasts from this app, and older releases take no flag.
	 */
	private void registerAppReceiver(final BroadcastReceiver _receiver, final IntentFilter _filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(_receiver, _filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(_receiver, _filter);
		}
	}

	/**
	 * Hands the current cache to AudioCacheSaver. Null or empty names are ignored. A request for
	 * the name already being saved is dropped until AudioCacheSaverReceiver clears savingFileName.
	 */
	private void saveCache(final String _fileName) {

		if ((_fileName != null) && (_fileName.length() > 0) && (cache != null)) {
			if (!_fileName.equals(savingFileName)) {

				// Start the cache saver with the current cache
				final Intent serviceIntent = new Intent(this, AudioCacheSaver.class);
				// The cast requires cache to be an AudioCacheMap; any other CacheManager here
				// throws ClassCastException.
				serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.AUDIO_CACHE", (AudioCacheMap) cache);
				serviceIntent.putExtra(AudioCacheService.FILENAME, _fileName);
				saving = true;
				savingFileName = _fileName;
				startService(serviceIntent);
			}
		}
	}

	/**
	 * The cache state of an entry; NONE while the service isn't running.
	 */
	static CacheState stateOf(final String key) {
		return (running != null) ? running.getState(key) : CacheState.NONE;
	}

	@Override
	public final CacheItem getItem(final String key) {
		if (cache != null) return cache.getItem(key);
		return CacheItem.empty();
	}

	@Override
	public final String getCachePath() {
		if (cache != null) return cache.getCachePath();
		return "";
	}

	/**
	 * Only one listener is kept, so a second call replaces the first.
	 */
	@Override
	public final void addListener(final CacheListener _listener) {
		cacheListener = _listener;
	}

	@Override
	public final void setPriority(final String _key, final int _priority) {
		if (cache != null) cache.setPriority(_key, _priority);
	}

	@Override
	public final void putWithPriority(final String _url, final int _priority, final CacheState _state) {
		if (cache != null) {
			cache.putWithPriority(_url, _priority, _state);
		}
	}

	@Override
	public final void store(final String _url, final CacheState _state) {
		if (cache != null)  cache.store(_url, _state);
	}

	@Override
	public final void rename(final String _key, final String _newKey) {
		if (cache != null)  cache.rename(_key, _newKey);
	}

	@Override
	public final void setReady(final String _key, boolean _ready) {
		if (cache != null) cache.setReady(_key, _ready);
	}

	final void broadcastStatusChange(final String _file, final CacheState _status) {

		final Intent intent = new Intent()
			.setAction(AudioCacheService.BROADCAST_STATUS_CHANGE)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(AudioCacheService.STATUS, _status.name())
			.putExtra(AudioCacheService.FILE, _file);

		sendBroadcast(intent);
	}

	@Override
	public final boolean isCached(final String key) {
		if (cache != null) return cache.isCached(key);
		return false;
	}

	/**
	 * Sends an error with an empty FILE extra, for failures not tied to one file.
	 */
	final void broadcastError() {

		final Intent intent = new Intent()
			.setAction(BROADCAST_ERROR)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(FILE, "");

		sendBroadcast(intent);
	}

	final void broadcastFileError(final String _file) {

		final Intent intent = new Intent()
			.setAction(BROADCAST_ERROR)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(FILE, _file);

		sendBroadcast(intent);
	}

	final void broadcastDownloading(final String _url, final String _path) {

		final Intent intent = new Intent()
			.setAction(AudioCacheService.BROADCAST_DOWNLOADING)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(AudioCacheService.FROM_URI, _url)
			.putExtra(AudioCacheService.TO_PATH, _path);

		sendBroadcast(intent);
	}

	final void broadcastSaved(final String _fileName) {
		final Intent intent = new Intent()
			.setAction(AudioCacheService.BROADCAST_SAVED)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(AudioCacheService.FILENAME, _fileName);

		sendBroadcast(intent);
	}

	final void broadcastErrorMessage(final String _url, final String _message) {
		final Intent intent = new Intent()
			.setAction(AudioCacheService.BROADCAST_ERROR)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(AudioCacheService.ERROR_MESSAGE, _message)
			.putExtra(AudioCacheService.FILE, _url);

		sendBroadcast(intent);
	}

	final void broadcastLoaded(final String _fileName) {
		final Intent intent = new Intent()
			.setAction(AudioCacheService.BROADCAST_LOADED)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(AudioCacheService.FILENAME, _fileName);
		sendBroadcast(intent);
	}

	final void broadcastCancelled(final String _fileName) {
		final Intent intent = new Intent()
			.setAction(AudioCacheService.BROADCAST_CANCELLED)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(AudioCacheService.FILENAME, _fileName);
		sendBroadcast(intent);
	}

	@Override
	public final String getLocalPath(final String key) {
		if (cache != null) return cache.getLocalPath(key);
		return "";
	}

    @Override
    public final String getUrl(final String key) {
        if (cache != null) return cache.getUrl(key);
        return "";
    }

    @Override
    public final String getKey(final String path) {
        if (cache != null) return cache.getKey(path);
        return "";
    }

	@Override
	public final CacheState getState(final String key) {
		if (cache != null) return cache.getState(key);
		return CacheState.NONE;
	}

	@Override
	public final boolean isReady(final String key) {
		if (cache != null) return cache.isReady(key);
		return false;
	}

	final void broadcastDeleted(final String _key, final String _path) {
		final Intent intent = new Intent()
			.setAction(AudioCacheService.BROADCAST_DELETED)
			.addCategory(Intent.CATEGORY_DEFAULT)
			.putExtra(AudioCacheService.FROM_URI, _key)
			.putExtra(AudioCacheService.TO_PATH, _path);

		sendBroadcast(intent);
    }

    final void broadcastDownloaded(final String _url, final String _path, final boolean _autoPlay) {
        final Intent intent = new Intent()
            .setAction(AudioCacheService.BROADCAST_DOWNLOADED)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .putExtra(AudioCacheService.FROM_URI, _url)
            .putExtra(AudioCacheService.TO_PATH, _path)
            .putExtra(AudioCacheService.AUTOPLAY, _autoPlay);

        sendBroadcast(intent);
    }

	/**
	 * Starts AudioCacheLoader for a cache file. A repeat request for the name already loading is
	 * ignored. AudioCacheLoaderReceiver applies a result only if it matches loadingFileName.
	 */
	final void loadCache(final String _fileName) {

		if ((_fileName != null) && (_fileName.length() > 0) && (cache != null)) {
			if (!_fileName.equals(loadingFileName)) {
				// Start the cache loader for the requested file
				final Intent serviceIntent = new Intent(this, AudioCacheLoader.class);
				serviceIntent.putExtra(AudioCacheService.FILENAME, _fileName);
				loading = true;
				loadingFileName = _fileName;
				startService(serviceIntent);

				// The load is now in flight, so it no longer needs to wait behind a save.
				if (_fileName.equals(pendingFileName)) pendingFileName = "";
			}
		}
	}

	/**
	 * Switches the active cache file. If another file is active, it is saved first and _url is
	 * parked in pendingFileName. AudioCacheSaverReceiver loads the parked file once the save ends,
	 * whether it was saved, cancelled or failed. Repeated calls overwrite pendingFileName, so only
	 * the latest request is loaded.
	 */
	public final void queueFile(final String _url) {
		
		if ((_url != null) && (_url.length() > 0)) {
			if ((cacheFileName != null) && (cacheFileName.length() != 0)) {
				if (!_url.equals(cacheFileName)) {
					pendingFileName = _url;
					// different cache file, so save current and then load new
					saveCache(cacheFileName);
				} else {
					// does match current cache file, so cancel any pending load
					pendingFileName = "";
				}
			} else {
				// no cache file yet, so load new one
				loadCache(_url);
			}
        }
	}

	/**
	 * Only an item in DOWNLOADING state gets a cancel request; QUEUED and every other state are
	 * left alone.
	 */
	public final void cancelDownload(final String _key) {

		if (cache != null) {
			if (_key != null) {
				if (_key.length() > 0) {
					final CacheState state = cache.getState(_key);
					if (state != CacheState.QUEUED) {
						if (state == CacheState.DOWNLOADING) {

							final Intent cancelIntent = new Intent("com.mivorio.dev260045.app248543.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
							cancelIntent.putExtra(FROM_URI, _key);

							startService(cancelIntent);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true whenever the item passes the isReady check on a writable cache, even when its
	 * local path is empty. An existing file is deleted in the background, so true does not mean
	 * the file is already gone.
	 */
	public final boolean deleteCachedFile(final String _key) {

		boolean success = false;
		if (cache != null) {
			if ((_key != null) && (_key.length() > 0)) {
				if (CacheSettings.isCacheWritable()) {
					// cache structure is in place and writable
					if (cache.isReady(_key)) {

						// file is locally cached so can be deleted
						String path = cache.getLocalPath(_key);
						if ((path != null) && (path.length() > 0)) {
							// file path is valid so items can be deleted
							File file = new File(path);
							if (file.exists()) {
								// cache file exists so delete it in the background
								new DeleteFileTask(new LoaderCallback(this, _key, path)).execute(path);

							} else {
								// cache file does not exist so reset state for item
								cache.setReady(_key, false);
								cache.store(_key, CacheState.READY);
							}
						}
						success = true;
					}
				}
			}
		}
		return success;
	}

	/**
	 * Returns true if the item was served from the cache or a download was started. Returns false
	 * for a null or empty URL, a null cache, or an unwritable cache.
	 */
	public final boolean download(final String _url, final boolean _overwrite, final boolean _autoPlay) {
		boolean success = false;
		if (cache != null) {
			if ((_url != null) && (_url.length() > 0)) {
				if (!_overwrite && cache.isReady(_url)) {
					// not an overwrite and the item is cached, so reuse the local file if it still exists
                    final String path = cache.getLocalPath(_url);
                    final File file = new File(path);
                    // If the local file is gone, execution falls through and the item is
                    // downloaded again.
                    if (file.exists()) {
                        cache.store(_url, CacheState.READY);
                        final Intent intent = new Intent()
                            .setAction(BROADCAST_ALREADY_IN_CACHE)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .putExtra(FROM_URI, _url)
                            .putExtra(TO_PATH, path)
                            .putExtra(AUTOPLAY, _autoPlay);
                        sendBroadcast(intent);
						success = true;
                        return success;
                    }
                }

				if (CacheSettings.isCacheWritable()) {

					// QUEUED is stored before the downloader starts, so cancelDownload skips the
					// item until the downloader's DOWNLOADING broadcast moves it on.
					cache.store(_url, CacheState.QUEUED);

					// mkdirs does nothing when the directory already exists; its result is not
					// checked.
					new File(cache.getCachePath()).mkdirs();

					String key = cache.getKey(_url);
					cache.rename(_url, key);

					// Start the file downloader for the item
					final Intent serviceIntent = new Intent(this, FileDownloader.class);
					serviceIntent.putExtra(FROM_URI, _url);
					serviceIntent.putExtra(TO_PATH, cache.getLocalPath(_url));
					serviceIntent.putExtra("com.mivorio.dev260045.app248543.extra.ACCEPT_HEADER", "audio/*");
					serviceIntent.putExtra(AUTOPLAY, _autoPlay);
					// The downloader always gets OVERWRITE false. _overwrite only decides whether
					// the cached copy above may be reused.
					serviceIntent.putExtra(OVERWRITE, false);
					final ArrayList<String> unacceptableTypes = new ArrayList<>();
					unacceptableTypes.add("text/html");
					serviceIntent.putStringArrayListExtra("com.mivorio.dev260045.app248543.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);

					startService(serviceIntent);
					success = true;
				}
			}
		}
		return success;
	}

    @Override
	public IBinder onBind(final Intent i_intent) {
        return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(final Intent i_intent) {
		// Returning true makes the system call onRebind rather than onBind when clients bind again
		// after all have unbound.
		return true;
	}

	@Override
	public void onCreate()
	{
		running = this;
		// A cache set to null by a previous onDestroy, or left as AudioCacheMap.EMPTY, is replaced
		// with a new map before the listener is attached.
		if ((cache == null) || (cache == AudioCacheMap.EMPTY)) {
			cache = new AudioCacheMap();
		}

		cache.addListener(new ServiceCacheListener(this));

        // Each receiver is created and registered at most once; the null checks prevent a second
        // registration while the field is set.
        if (downloaderReceiver == null) {
            // Listen for the file downloader's broadcasts
            IntentFilter downloaderFilter = new IntentFilter("com.mivorio.dev260045.app248543.FileDownloader.broadcast.DOWNLOADED");
            downloaderFilter.addAction("com.mivorio.dev260045.app248543.FileDownloader.broadcast.DOWNLOADING");
            downloaderFilter.addAction("com.mivorio.dev260045.app248543.FileDownloader.broadcast.CANCELLED");
            downloaderFilter.addAction("com.mivorio.dev260045.app248543.FileDownloader.broadcast.ERROR");
            downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);

            // Instantiates the receiver and registers it
			downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
	            registerAppReceiver(downloaderReceiver, downloaderFilter);
            }
        }

        if (saverReceiver == null) {
            // Listen for the cache saver's broadcasts
            IntentFilter saverFilter = new IntentFilter("com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.SAVED");
            saverFilter.addAction("com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.CANCELLED");
            saverFilter.addAction("com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.ERROR");
            saverFilter.addCategory(Intent.CATEGORY_DEFAULT);

            // Instantiates the receiver and registers it
			saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
	            registerAppReceiver(saverReceiver, saverFilter);
	
	            // Clears any recorded save so a new saveCache call is not rejected as a duplicate.
	            saving = false;
	            savingFileName = "";
            }
        }

        if (loaderReceiver == null) {
            // Listen for the cache loader's broadcasts
            IntentFilter loaderFilter = new IntentFilter("com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.LOADED");
            loaderFilter.addAction("com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.CANCELLED");
            loaderFilter.addAction("com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.ERROR");
            loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);

            // Instantiates the receiver and registers it
			loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
	            registerAppReceiver(loaderReceiver, loaderFilter);
	
	            loading = false;
	            loadingFileName = "";
            }
        }
	}

	@Override
	public int onStartCommand(final Intent intent, final int i_flags, final int i_startId) {

		final String action = intent.getAction();

		if (action.equals(ACTION_START)) {
			// nothing to do beyond starting the service
		} else if (action.equals(ACTION_SAVE_CACHE)) {
			String extraFileName = intent.getStringExtra(FILENAME);
			if ((extraFileName == null) || (extraFileName.length() == 0)) {
				// Without a FILENAME extra the default cache file name is used; the load branch
				// below uses the same name.
				extraFileName = "com.mivorio.dev260045.app248543_cache.dat";
			}
			saveCache(extraFileName);
		} else if (action.equals(ACTION_LOAD_CACHE)) {
			String extraFileName = intent.getStringExtra(FILENAME);
			if ((extraFileName == null) || (extraFileName.length() == 0)) {
				extraFileName = "com.mivorio.dev260045.app248543_cache.dat";
			}
			loadCache(extraFileName);
		} else if (action.equals(ACTION_SET_ITEM)) {
			// this action is accepted but not handled
		} else if (action.equals(ACTION_DOWNLOAD)) {

			final String extraUrl = intent.getStringExtra(FROM_URI);
			final boolean extraForce = intent.getBooleanExtra(OVERWRITE, false);
			final boolean extraAutoplay = intent.getBooleanExtra(AUTOPLAY, false);

			download(extraUrl, extraForce, extraAutoplay);

		} else if (action.equals(ACTION_DELETE)) {
			String extraUrl = intent.getStringExtra(FROM_URI);
			deleteCachedFile(extraUrl);
		}

		// START_NOT_STICKY means that if the process is killed, the service is not restarted until
		// another start request arrives.
		return START_NOT_STICKY;
	}

	@Override
    public void onDestroy() {

        // Unregisters the receivers
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
	        saving = false;
	        savingFileName = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
	        loading = false;
	        loadingFileName = "";
        }

	    // savingFileName was cleared above, so this final save is never skipped as a duplicate.
	    // Its result broadcasts go unhandled because the saver receiver is already unregistered.
	    // An empty cacheFileName makes this call do nothing.
	    saveCache(cacheFileName);

		if (cache != null) cache.addListener(null);
	    // From here on every CacheManager call on the service returns its neutral default.
	    cache = null;
	    running = null;
    }
}
