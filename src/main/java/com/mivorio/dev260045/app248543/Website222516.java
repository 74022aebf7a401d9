/*
 * An activity that hosts a WebView showing either a bundled asset page chosen by an intent extra
 * or the home URL. onCreate applies the theme and action bar and configures the WebView. It then
 * loads a page or restores saved history. The reload menu item doubles as a progress indicator:
 * the chrome and page clients swap it to a progress bar while loading. Lifecycle callbacks forward
 * to ActivityLifecycleHelper, Analytics, CookieSyncManager and the WebView's own onPause/onResume.
 */
package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Website222516 extends SherlockActivity {
	private static final String TAG = "WebView";	

	private static final int DIALOG_ABOUT = 0;
	
	boolean dataFlag = false;
	/**
	 * When true, the progress bar replaces the reload item as soon as the menu is created.
	 */
	boolean showProgressOnCreate = false;
	/**
	 * Only toggles the WebView geolocation setting in onCreate; prompts are answered by
	 * ChromeClient.
	 */
	boolean geolocationEnabled = false;
	WebView webView;
	/**
	 * -1 means not yet resolved; onCreate fetches it before the action bar is themed.
	 */
	int themeId = -1;
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * Null until onCreateOptionsMenu runs, so showing or hiding progress before then does nothing.
	 */
	private MenuItem reloadItem;
	private int menuId = -1;
	/**
	 * Drives all four zoom and viewport settings in onCreate together.
	 */
	private boolean zoomEnabled = true;
	
	// Invokes a no-argument WebView method by name; failures are ignored.
	private void invokeWebViewMethod(String name) {
		// Does nothing before onCreate has set webView.
		if (webView != null) {
			try {
				WebView.class.getMethod(name).invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	/**
	 * Swaps the reload item for the progress bar layout; hideProgressView restores it by clearing
	 * the action view.
	 */
	protected final void showProgressView() {
		if (reloadItem != null) {
			reloadItem.setActionView(R.layout.actionbar_progress_bar);
		}
	}

	protected final void hideProgressView() {
		if (reloadItem != null) {
			reloadItem.setActionView(null);
		}
	}
	
	public void onBackPressed() {	    
		ActivityLifecycleHelper.onBackPressed(this);
	    super.onBackPressed();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.website);
		Analytics.init(this);
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// Must run before onResume and onPause call CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new ChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new WebClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// Plugin state is set only on API levels above 7.
		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadHandler(this));

		String url = "";

		Intent intent = getIntent();

		if (intent != null) {
			String page = intent
					.getStringExtra("com.mivorio.dev260045.app248543.NAVIGATION_PAGE");
			if (page != null && !page.equals("")) {
				url = "file:///android_asset/Website222516" + page;
			}
		}

		// Without a page extra, saved WebView history is restored if present; otherwise the home
		// URL string is loaded.
		if (url == null || url.equals("")) {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				url = getString(R.string.homeUrl);
				webView.loadUrl(url);
			}
		} else {
			webView.loadUrl(url);
		}
		
		ActivityLifecycleHelper.setupLayout(this, (LinearLayout)findViewById(R.id.root), ScrollDirection.NONE);
		AppSetup.init(this);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.create2(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.web, menu);
		ActionBarHelper.inflateMenu(inflater, menu);

		// Fetched before the optional progress view, since showProgressView acts on this item.
		reloadItem = menu.findItem(R.id.menuReload);

		if (showProgressOnCreate) {
			showProgressView();
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; the activity handles the key only when no earlier
		// page exists.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {        
		boolean handled = true;
		
		switch (item.getItemId()) {
		case R.id.menuReload:
			if (webView != null) {
				webView.reload();
			}
			break;
		default:
			// Unknown items go to ActionBarHelper first, and to the superclass only if it
			// declines.
			handled = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
			break;
		}

		return handled;		
	}

	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// The WebView is paused after the activity's own pause, and cookie syncing stops last.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog d) {                      		
		super.onPrepareDialog(id, d);

		switch (id) {			
		case DIALOG_ABOUT:
			AboutDialog.updateAdsVisibility(d);
			break;
		}        
	}

	protected void onResume() {
		super.onResume();
		// Mirrors onPause in reverse: WebView resume and cookie sync start come before the helper
		// call.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityLifecycleHelper.onResume(this);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView history goes into the bundle too; onCreate restores it when no page extra
		// is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		Analytics.startSession(this, "Website");
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.onStop(this);
		Analytics.endSession(this);
	}

	private class ChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int progress) {
			// WebView progress 0–100 is scaled to the window range 0–10000, so 45 becomes 4500.
			Website222516.this.setProgress(progress * 100);
			
			// 0 and 100 both count as idle and restore the reload item; any value between shows
			// the progress bar.
			if (progress == 100 || progress == 0) {
				hideProgressView();
			} else {
				showProgressView();
			}
		}

		/**
		 * OK grants the origin's request, while Cancel and dismissing both deny it. The final
		 * false means the choice is not retained.
		 */
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(Website222516.this)
					.setTitle("Share your location?")
					.setMessage(origin)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}
	}

	private class WebClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressView();
		}

		public void onPageFinished(WebView view, String url) {
			hideProgressView();
		}

		/**
		 * Returning false lets the WebView load every link itself instead of handing it to another
		 * app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

}
