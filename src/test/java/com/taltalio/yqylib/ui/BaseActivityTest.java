/*
 * Checks the shared base activity through a Screen subclass that records which template hooks run.
 * Two screens built in turn must hold the same non-null utility singletons. initAll must call
 * findViewById, setListener and init in that order. finish must set the push_right animations,
 * while defaultFinish sets none.
 */
package com.taltalio.yqylib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taltalio.yqylib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	public static class Screen extends BaseActivity {
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void findViewById() {
			calls.add("findViewById");
		}

		@Override
		protected void init() {
			calls.add("init");
		}

		@Override
		protected void setListener() {
			calls.add("setListener");
		}
	}

	@Test
	public void screensShareTheUtilitiesAndFinishWithPushRight() {
		Screen first = Robolectric.buildActivity(Screen.class).setup().get();
		// A second screen is built so the fields can be compared across instances.
		Screen second = Robolectric.buildActivity(Screen.class).setup().get();
		for (String field : new String[] { "bitmapIoCache", "bitmapUtil", "preferencesUtil", "screenInfoUtil", "langInfoUtil", "sysInfoUtil" }) {
			Object shared = ReflectionHelpers.getField(first, field);
			assertNotNull(field, shared);
			// assertSame proves the screens share one instance, as the getInstact singletons
			// provide.
			assertSame(field, shared, ReflectionHelpers.getField(second, field));
		}

		first.initAll();
		assertEquals(Arrays.asList("findViewById", "setListener", "init"), first.calls);
		first.showShortToast(R.string.app_name);
		// The toast text comes from the app_name string resource, which resolves to Crack Screen
		// here.
		assertEquals("Crack Screen", ShadowToast.getTextOfLatestToast());
		first.showAlertDialog("Title", "Message");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		first.finish();
		assertEquals(R.anim.push_right_in, shadowOf(first).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.push_right_out, shadowOf(first).getPendingTransitionExitAnimationResourceId());
		second.defaultFinish();
		assertTrue(second.isFinishing());
		// -1 means no pending transition was set, so defaultFinish finishes without the push
		// animation.
		assertEquals(-1, shadowOf(second).getPendingTransitionEnterAnimationResourceId());
	}
}
