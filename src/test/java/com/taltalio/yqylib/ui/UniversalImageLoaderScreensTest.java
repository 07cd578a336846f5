/*
 * Checks the Universal Image Loader base screens under the matching application class. Their
 * display options carry the application's stub, empty and fail drawables, and the activity keeps
 * its pause flags when it is created again. Their loading listener shows and hides the host's
 * progress spinner and shows a hint toast while offline. The fragment's listener works through its
 * activity and must cope with a load that completes after the fragment is removed.
 */
package com.taltalio.yqylib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.taltalio.yqylib.R;
import com.taltalio.yqylib.YqyAppContext_UniversalImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = YqyAppContext_UniversalImageLoader.class)
public class UniversalImageLoaderScreensTest {

	public static class Screen extends BaseActivity_UniversalImageLoader {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme and the progress feature come before super.onCreate because
			// requestWindowFeature must precede any content, and the spinner must exist for the
			// listener to drive.
			setTheme(android.R.style.Theme);
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			super.onCreate(savedInstanceState);
			EditText text = new EditText(this);
			// A view with an id has its text saved by Android, so the restored text shows the base
			// keeps normal state saving.
			text.setId(1);
			setContentView(text);
		}

		@Override
		protected void findViewById() {
		}

		@Override
		protected void init() {
		}

		@Override
		protected void setListener() {
		}
	}

	public static class Part extends BaseFragment_UniversalImageLoader {
	}

	private static void assertOptionsCarryTheApplicationImages(DisplayImageOptions options) {
		assertEquals(R.drawable.yqy_image_stub, options.getStubImage());
		assertEquals(R.drawable.yqy_image_empty, options.getImageForEmptyUri());
		assertEquals(R.drawable.yqy_image_fail, options.getImageOnFail());
	}

	/** The listener drives the host's spinner, and hints on every 25th attempt while offline. */
	private static void assertListenerWorks(Activity host, ImageLoadingListener listener) {
		// The spinner is the platform's progress_circular view, which exists because the screen
		// requested FEATURE_INDETERMINATE_PROGRESS.
		View spinner = host.findViewById(Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
		listener.onLoadingStarted("http://example.com/a.png", null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		listener.onLoadingFailed("http://example.com/a.png", null, null);
		assertEquals(View.GONE, spinner.getVisibility());

		// A null active network reads as offline from here on.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// 24 offline starts show no toast and the 25th shows the hint.
		for (int attempt = 1; attempt < 25; attempt++) {
			listener.onLoadingStarted("http://example.com/a.png", null);
		}
		assertEquals(0, ShadowToast.shownToastCount());
		listener.onLoadingStarted("http://example.com/a.png", null);
		assertEquals("please check you network", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activityScreenBuildsOptionsKeepsPauseFlagsAndDrivesTheSpinner() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		assertOptionsCarryTheApplicationImages(screen.options);

		// The flags are set by hand, so the restored screen can only get them from the saved
		// state.
		screen.pauseOnScroll = true;
		screen.pauseOnFling = true;
		((EditText) screen.findViewById(1)).setText("typed");
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// A new activity built from the saved bundle plays the part of the recreated screen.
		Screen restored = Robolectric.buildActivity(Screen.class).setup(saved).get();
		assertTrue(restored.pauseOnScroll && restored.pauseOnFling);
		assertEquals("typed", ((EditText) restored.findViewById(1)).getText().toString());

		// MyListener is an inner class, so it is created on the screen instance.
		assertListenerWorks(screen, screen.new MyListener());
	}

	@Test
	public void fragmentScreenBuildsOptionsAndDrivesItsActivitySpinner() {
		Screen host = Robolectric.buildActivity(Screen.class).setup().get();
		Part part = new Part();
		// commitNow runs the fragment's lifecycle at once, so its options exist by the next line.
		host.getFragmentManager().beginTransaction().add(part, "part").commitNow();
		assertOptionsCarryTheApplicationImages(part.options);
		ImageLoadingListener listener = part.new MyListener();
		assertListenerWorks(host, listener);

		// the user leaves the screen before the load ends
		host.getFragmentManager().beginTransaction().remove(part).commitNow();
		// Completing a load after removal must not throw, even though the fragment no longer has
		// an activity.
		listener.onLoadingComplete("http://example.com/a.png", null, null);
	}
}
