/*
 * Exercises the push flow under Robolectric: intents from Google's push service go through
 * GCMBroadcastReceiver to GCMIntentService, which registers with a local PushServer, opens or
 * notifies message targets, and logs errors. Before each test the HTTP proxy properties point at
 * the PushServer's port, so the app's plain HTTP calls land there whatever host they name, and
 * After clears them again. deliver keeps one service instance per test, so state the service holds
 * survives between messages.
 */
package com.quasator.crackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;

import example.appserver.push.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer server;
	/** The running service: it handles the messages that arrive while it runs. */
	private GCMIntentService service;

	@Before
	public void pointTheAppAtThePushServerStandIn() throws Exception {
		server = new PushServer();
		// HttpURLConnection honours these properties, so every plain HTTP request goes through the
		// PushServer as a proxy request.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing them stops later tests in the same JVM from sending HTTP through a closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Hands an intent from Google's push service to the app as the manifest's receiver does. */
	private void deliver(Intent intent) {
		new GCMBroadcastReceiver().onReceive(app, intent);
		// Robolectric records the service start instead of running it, so the test takes the
		// intent and handles it itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// The service is built and created only once per test; later deliveries reuse that
		// instance.
		if (service == null) {
			service = Robolectric.buildIntentService(GCMIntentService.class, started).create().get();
		}
		// onHandleIntent is called on the test thread, so the handling has finished when deliver
		// returns.
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started));
	}

	private static Intent registration(String extra, String value) {
		// REGISTRATION intents carry one of registration_id, unregistered or error, as the tests
		// below use.
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
	}

	private static Intent message(String type, String direct, String sound) {
		// type picks the target (message, market or browser), direct "1" opens it at once while
		// "0" posts a notification, and sound "1" turns the notification sound on.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("direct", direct)
				.putExtra("sound", sound).putExtra("alert", "Hello").putExtra("content", "http://example.com/page");
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so posted
		// work lands, then asserts one last time.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	@Test
	public void addGcmRegistersWithGcmOrThePushServerOnlyWhereTheFrameworkIsInstalled() throws Exception {
		MainActivityTest.launch();
		// Without the com.google.android.gsf package installed, a launch starts no registration
		// service.
		assertNull(shadowOf(app).getNextStartedService());

		PackageInfo framework = new PackageInfo();
		framework.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(framework);
		MainActivityTest.launch();
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals(CommonUtilities.SENDER_ID, request.getStringExtra("sender"));

		deliver(registration("registration_id", "id-1"));
		// Clearing the server's registrations makes the next launch register the stored id again
		// by itself.
		server.registrations.clear();
		MainActivityTest.launch();
		// The launch registers asynchronously, so the test polls for the entry.
		await(() -> server.registrations.contains("q_broken/id-1"));

		server.stop();
		// With the server stopped, a launch that cannot register ends in an UNREGISTER request,
		// which the test peeks at without taking it off the queue.
		MainActivityTest.launch();
		await(() -> {
			Intent next = shadowOf(app).peekNextStartedService();
			return next != null && "com.google.android.c2dm.intent.UNREGISTER".equals(next.getAction());
		});
	}

	@Test
	public void registrationReachesThePushServerAndUnregistrationOnlyWhenRegisteredThere() {
		deliver(registration("registration_id", "id-1"));
		assertEquals("id-1", GCMRegistrar.getRegistrationId(app));
		// The server entry is already there when deliver returns, so registration with the server
		// happens within onHandleIntent.
		assertTrue(server.registrations.contains("q_broken/id-1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// An unregistered intent carries the package name; it clears the stored id to an empty
		// string and removes the server entry.
		deliver(registration("unregistered", app.getPackageName()));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertTrue(server.registrations.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		// The entry is put back while the registered-on-server flag is now false, and a second
		// unregistration leaves it alone, so the server is called only while the flag is set.
		server.registrations.add("q_broken/id-1");
		deliver(registration("unregistered", app.getPackageName()));
		assertTrue(server.registrations.contains("q_broken/id-1"));
	}

	@Test
	public void directMessagesOpenTheirTargetAtOnceOrWhenTheUserUnlocks() {
		deliver(message("market", "1", "0"));
		Intent market = shadowOf(app).getNextStartedActivity();
		// A direct market message starts the market activity at once, with the content URL as its
		// data.
		assertEquals("com.android.vending.AssetBrowserActivity", market.getComponent().getClassName());
		assertEquals(Uri.parse("http://example.com/page"), market.getData());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/page"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Main";
		// A browser that resolves the URL is registered, so the view intent has a target to start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
		// Restricted input mode makes the keyguard count as locked, so the browser open is held
		// back until ACTION_USER_PRESENT arrives.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
		deliver(message("browser", "1", "0"));
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Idling runs the receiver that handles the unlock broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("org.example.browser.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// two pushes before one unlock: each opens once
		deliver(message("market", "1", "0"));
		deliver(message("browser", "1", "0"));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		// Both pending targets open on a single unlock; sets are compared because the test does
		// not depend on their order.
		assertEquals(new HashSet<>(Arrays.asList("com.android.vending.AssetBrowserActivity", "org.example.browser.Main")), new HashSet<>(Arrays.asList(
				shadowOf(app).getNextStartedActivity().getComponent().getClassName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName())));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		// A second unlock opens nothing, so each held-back open runs exactly once.
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(false);
		deliver(message("message", "1", "0"));
		// With the keyguard unlocked again, a direct message opens MainActivity at once.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherMessagesPostANotificationThatOpensTheTarget() {
		deliver(message("message", "0", "1"));
		deliver(message("market", "0", "0"));
		// direct "0" posts a notification instead of starting an activity; the first message has
		// sound "1", the second sound "0".
		assertNull(shadowOf(app).getNextStartedActivity());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(manager).size());
		Notification first = shadowOf(manager).getAllNotifications().get(0);
		Notification second = shadowOf(manager).getAllNotifications().get(1);
		assertEquals("Hello", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((first.defaults & Notification.DEFAULT_SOUND) != 0);
		// sound "1" sets DEFAULT_SOUND in defaults and sound "0" leaves it clear.
		assertEquals(0, second.defaults & Notification.DEFAULT_SOUND);
		// Each notification's PendingIntent wraps the same target a direct message would open.
		assertEquals(MainActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("com.android.vending.AssetBrowserActivity", shadowOf(second.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void errorsAreLoggedWithTheirId() {
		deliver(registration("error", "ACCOUNT_MISSING"));
		deliver(registration("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("Received error: ACCOUNT_MISSING", ShadowLog.getLogsForTag("GCMIntentService").get(0).msg);
		// ACCOUNT_MISSING is logged as a plain error and SERVICE_NOT_AVAILABLE as a recoverable
		// one, in the order they arrived.
		assertEquals("Received recoverable error: SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("GCMIntentService").get(1).msg);
	}
}
