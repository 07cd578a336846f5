package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Part of the GCM client replacement (see GCMRegistrar), declared in the manifest: hands what
 * Google's push service sends to the app's GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Takes no wake lock, unlike the GCM library.
		context.startService(intent);
	}
}
