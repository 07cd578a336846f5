/*
 * Checks that Volley screens load images into the application's shared cache, cancel their own
 * pending requests when stopped, and that a fragment's queue threads end on destroy. A local
 * HttpServer answers every path with one PNG, and a ServerSocket that never replies keeps a
 * request pending long enough to be cancelled.
 */
package com.taltalio.yqylib.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;
import com.taltalio.yqylib.YqyAppContextVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = YqyAppContextVolley.class)
public class VolleyScreensTest {
	private HttpServer images;
	/** Takes connections and never answers, so requests to it stay pending. */
	private ServerSocket silent;

	public static class Screen extends BaseActivityVolley {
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

	public static class Part extends BaseFragmentVolley {
	}

	@Before
	public void startServers() throws Exception {
		// The PNG is read relative to the working directory, so the tests must run from the module
		// root.
		final byte[] png = Files.readAllBytes(Paths.get("res/drawable/yqy_image_fail.png"));
		// Port 0 lets the system choose a free port, which getAddress reads back later.
		images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		silent = new ServerSocket(0);
	}

	@After
	public void stopServers() throws Exception {
		images.stop(0);
		silent.close();
	}

	private void assertLoadsIntoTheApplicationCacheAndCancelsOnStop(ImageLoader imageLoader, RequestQueue queue, Object screen,
			ActivityController<?> host) throws Exception {
		String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/a.png";
		// With zero default and error ids the listener only sets the bitmap on a throwaway
		// ImageView; the request itself is what fills the cache.
		imageLoader.get(url, ImageLoader.getImageListener(new ImageView(RuntimeEnvironment.getApplication()), 0, 0));
		// A second loader over the application cache sees the bitmap only if the screen's loader
		// wrote into that shared cache.
		ImageLoader overApplicationCache = new ImageLoader(queue, ((YqyAppContextVolley) RuntimeEnvironment.getApplication()).imageCache);
		// Polls up to 500 times at 10 ms, idling the main looper so Volley's replies posted there
		// are delivered.
		for (int i = 0; i < 500 && !overApplicationCache.isCached(url, 0, 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(overApplicationCache.isCached(url, 0, 0));

		StringRequest pending = new StringRequest("http://127.0.0.1:" + silent.getLocalPort() + "/", null, null);
		// Tagging the request with the screen is what lets cancelAll(this) in onStop find it.
		pending.setTag(screen);
		queue.add(pending);
		// pause then stop follows the real lifecycle order; onStop cancels before the silent
		// server could ever reply.
		host.pause().stop();
		assertTrue(pending.isCanceled());
	}

	@Test
	public void activityScreenLoadsImagesAndCancelsItsRequestsOnStop() throws Exception {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		assertLoadsIntoTheApplicationCacheAndCancelsOnStop(screen.imageLoader, screen.mRequestQueue, screen, controller);
	}

	@Test
	public void fragmentScreenLoadsImagesAndCancelsItsRequestsOnStop() throws Exception {
		// A plain Activity hosts the fragment; only the application class has to be
		// YqyAppContextVolley.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Part part = new Part();
		controller.get().getFragmentManager().beginTransaction().add(part, "part").commitNow();
		assertLoadsIntoTheApplicationCacheAndCancelsOnStop(part.imageLoader, part.mRequestQueue, part, controller);

		// The cache dispatcher thread is read by field name before destroy so its end can be
		// observed.
		Thread dispatcher = ReflectionHelpers.getField(part.mRequestQueue, "mCacheDispatcher");
		controller.destroy();
		dispatcher.join(5000);
		// The thread ends within 5 s because onDestroy stops the queue.
		assertFalse(dispatcher.isAlive());
	}
}
