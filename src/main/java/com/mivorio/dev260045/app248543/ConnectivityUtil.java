package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

public final class ConnectivityUtil {

	/**
	 * True when the device has a network connection.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return (info != null) && info.isConnected();
	}

	/**
	 * Determine whether the display is taller than 500 pixels.
	 * @param context The context for determining dimensions.
	 * @return True if large screen, also when it can't be determined.
	 */
	public static boolean isLargeScreen(Context context) {
		// A null context counts as a large screen. For example, 480 px tall is not large, but 501
		// px is.
		DisplayMetrics dm = new DisplayMetrics();

		// Get dimensions from context.
		if (context != null) {
			// Activities report the display size through the window manager; other contexts fall
			// back to resource metrics.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				Display d = activity.getWindowManager().getDefaultDisplay();
				d.getMetrics(dm);
			} else {
				Resources resources = context.getResources();
				dm = new DisplayMetrics();
				if (resources != null) {
					dm = resources.getDisplayMetrics();
				}
			}
		}
		
		// Determine from height.
		return ((context != null) && (dm != null)) ? (dm.heightPixels > 500) : true;
	}

	/**
	 * True when the active network is Wi-Fi.
	 */
	public static boolean isOnWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return (info != null) && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

}
