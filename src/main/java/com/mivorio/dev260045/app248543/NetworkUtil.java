/*
 * Reports offline as the negation of ConnectivityUtil.isConnected for the context.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;

public final class NetworkUtil {
	public static boolean isOffline(Context context) {
		return !ConnectivityUtil.isConnected(context);
	}
}
