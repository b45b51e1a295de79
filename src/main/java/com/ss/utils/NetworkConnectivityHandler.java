/*
 * Reports whether the device has a usable data connection.
 */
package com.ss.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityHandler {

	public NetworkConnectivityHandler() {

	}

	/**
	 * Returns true only when Wi-Fi or mobile is both available and connected. Other network types
	 * are not consulted, so a connection of another type alone yields false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo connctivityWifi = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo connctivityMobile = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// either network type may be absent on the device
		return ((connctivityWifi != null && connctivityWifi.isAvailable() && connctivityWifi.isConnected()) || (connctivityMobile != null
				&& connctivityMobile.isAvailable() && connctivityMobile.isConnected()));
	}
}
