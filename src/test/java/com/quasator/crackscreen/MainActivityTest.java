/*
 * Checks MainActivity's launch setup, its exit dialog and its analytics calls under Robolectric.
 * launch starts the activity through the package's launcher intent and runs it up to resumed.
 * analytics returns, in order, the log messages written under the MobclickAgent tag, so tests
 * compare recorded events as strings such as "onEvent a_show".
 */
package com.quasator.crackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app as a launcher does: through the manifest's launcher activity. */
	static ActivityController<MainActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The assertion that follows fails unless the manifest declares MainActivity as the
		// launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric's setup runs create, start, postCreate, resume and visible in turn.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** What the analytics stand-in was given. */
	static List<String> analytics() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchShowsTheCrackSurfaceFullScreenWithoutTitle() {
		MainActivity activity = launch().get();
		assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(shadowOf(activity).getContentView() instanceof MyGressSuface);
	}

	@Test
	public void backShowsTheExitWallWhoseChoicesAreRecorded() {
		MainActivity activity = launch().get();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(analytics().contains("onEvent a_show"));
		// Item 1 records a_rate and leaves the activity running, while item 3 records a_exit and
		// finishes it.
		shadowOf(dialog).clickOnItem(1);
		assertTrue(analytics().contains("onEvent a_rate"));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(analytics().contains("onEvent a_exit"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyTheFirstResumeRecordsStart() {
		launch().pause().resume();
		List<String> analytics = analytics();
		// indexOf equals lastIndexOf only when a_start appears at most once; the next line proves
		// it is there.
		assertEquals(analytics.indexOf("onEvent a_start"), analytics.lastIndexOf("onEvent a_start"));
		// The exact order shows a_start is logged after the first onResume and not after the
		// second one.
		assertEquals("[onResume MainActivity, onEvent a_start, onPause MainActivity, onResume MainActivity]", analytics.toString());
	}
}
