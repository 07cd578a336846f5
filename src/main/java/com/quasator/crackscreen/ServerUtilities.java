/*
 * Registers and unregisters this device's push registration id with the app server through plain
 * HTTP GETs, and records the outcome in GCMRegistrar's registered-on-server flag. Both register
 * and unregister build the URL from SERVER_URL, the encoded id and APP_NAME, and hand it to get,
 * which reports success only for a 200 reply.
 */
package com.quasator.crackscreen;

import static com.quasator.crackscreen.CommonUtilities.APP_NAME;
import static com.quasator.crackscreen.CommonUtilities.SERVER_URL;
import static com.quasator.crackscreen.CommonUtilities.TAG;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the app's push server. Not on the UI thread.
 */
public final class ServerUtilities {

	/**
	 * Registers the device on the server.
	 * @return whether the server took it
	 */
	static boolean register(Context context, String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		// The id is URI-encoded because it is appended straight after SERVER_URL into the query;
		// the flag is set only when get returns true.
		if (get(SERVER_URL + Uri.encode(regId) + "&app=" + APP_NAME)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		}
		return false;
	}

	/**
	 * Removes the device from the server.
	 */
	static void unregister(Context context, String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		get(SERVER_URL + Uri.encode(regId) + "&app=" + APP_NAME + "&action=unregister");
		// The flag is cleared whatever the server answered, since get's result is ignored here.
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	private static boolean get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				int status = conn.getResponseCode();
				if (status == HttpURLConnection.HTTP_OK) {
					return true;
				}
				Log.e(TAG, "Server refused " + url + ": " + status);
			} finally {
				// Runs on every path, including the early return on 200, so no connection is left
				// open.
				conn.disconnect();
			}
		} catch (IOException e) {
			// Any connection failure, such as an unreachable host, ends in the same false result
			// as a refusal.
			Log.e(TAG, "Server unreachable: " + url, e);
		}
		return false;
	}
}
