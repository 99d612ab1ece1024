package com.fenberix.onkotool.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, before a request is sent.
 */
public class InternetStatus {

	private static InternetStatus instance;

	public static synchronized InternetStatus getInstance() {
		if (instance == null) {
			instance = new InternetStatus();
		}
		return instance;
	}

	public boolean isConnectedToInternet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
