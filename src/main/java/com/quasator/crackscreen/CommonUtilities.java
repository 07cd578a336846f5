/*
 * Holds constants shared across the app: the log tag, the registration server URL prefix, the GCM
 * sender id, the app name and the message extra key.
 */
package com.quasator.crackscreen;

/**
 * Constants common to other classes in the app.
 */
public final class CommonUtilities {

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMDemo";

	static final String SERVER_URL = "http://push.appserver.example/reg.php?send_id=";

	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	static final String APP_NAME = "q_broken";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	static final String EXTRA_MESSAGE = "message";
}
