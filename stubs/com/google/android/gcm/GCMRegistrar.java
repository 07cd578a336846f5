package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Small working replacement for the GCM client library, which is not served: it sends the
 * registration requests to the Google services framework and keeps the registration id that
 * GCMBaseIntentService receives. Google's push service itself is not rebuilt.
 */
public final class GCMRegistrar {
	static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private static BroadcastReceiver sRetryReceiver;

	/**
	 * Asks GCM for a registration id; the answer comes to GCMBaseIntentService. Until onDestroy,
	 * a recoverable error sends the request again.
	 */
	public static synchronized void register(Context context, final String... senderIds) {
		if (sRetryReceiver == null) {
			sRetryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					send(context, "com.google.android.c2dm.intent.REGISTER", senderIds);
				}
			};
			context.registerReceiver(sRetryReceiver, new IntentFilter(ACTION_RETRY));
		}
		send(context, "com.google.android.c2dm.intent.REGISTER", senderIds);
	}

	public static void unregister(Context context) {
		send(context, "com.google.android.c2dm.intent.UNREGISTER");
	}

	public static synchronized void onDestroy(Context context) {
		if (sRetryReceiver != null) {
			context.unregisterReceiver(sRetryReceiver);
			sRetryReceiver = null;
		}
	}

	public static String getRegistrationId(Context context) {
		// Returns the stored id as is, while the GCM library gives "" once the app's version has
		// changed.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		// No expiry is checked, while the GCM library treats the flag as false after its lifespan,
		// a week by default.
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static void send(Context context, String action, String... senderIds) {
		Intent intent = new Intent(action);
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		if (senderIds.length > 0) {
			intent.putExtra("sender", TextUtils.join(",", senderIds));
		}
		context.startService(intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
