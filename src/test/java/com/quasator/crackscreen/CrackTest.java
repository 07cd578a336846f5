/*
 * Drives the crack-screen views under Robolectric with native graphics and checks their pixels.
 * Robolectric's surface gives no canvas, so drawIntoScreen swaps in a proxy holder that draws into
 * a 400x400 bitmap and releases a semaphore for each posted frame. framePosted then idles the main
 * looper and waits on that semaphore, which lets a test tell whether a frame appeared within a
 * time window. A pixel counts as cracked when it is not zero.
 */
package com.quasator.crackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrackTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
	/** Released each time the surface posts a frame. */
	private final Semaphore posted = new Semaphore(0);

	/** Robolectric's surface gives no canvas: this holder draws into {@link #screen}. */
	private void drawIntoScreen(MyGressSuface view) {
		final Canvas canvas = new Canvas(screen);
		// lockCanvas always returns the same canvas, so every frame draws onto screen; all other
		// methods return null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("unlockCanvasAndPost")) {
						posted.release();
					}
					return method.getName().equals("lockCanvas") ? canvas : null;
				});
		// Replaces the view's surfaceHolder field by its name, so this must happen before the view
		// starts drawing, and renaming the field breaks the tests.
		ReflectionHelpers.setField(view, "surfaceHolder", holder);
	}

	private boolean framePosted(long millis) throws InterruptedException {
		// Polls in 20 ms slices until the deadline, idling the main looper each time so runnables
		// posted to it run; framePosted(5000) makes at most about 250 tries.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (posted.tryAcquire(20, TimeUnit.MILLISECONDS)) {
				return true;
			}
		}
		return false;
	}

	private static void tap(View view, float x, float y) {
		// Sends only an ACTION_DOWN at time 0 with no meta state, which is enough for the views to
		// take a tap, as the tests show.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static boolean cracked(Bitmap bitmap, int x, int y) {
		// A new ARGB_8888 bitmap is filled with 0, so any drawn pixel counts as cracked.
		return bitmap.getPixel(x, y) != 0;
	}

	@Test
	public void tapPlaysTheSoundAndDrawsACentredCrackThatStays() throws Exception {
		MyGressSuface view = new MyGressSuface(context);
		drawIntoScreen(view);
		tap(view, 100, 100);
		assertTrue(framePosted(5000));
		// the crack picture is a 64 px disc
		assertTrue(cracked(screen, 100, 100) && cracked(screen, 70, 100) && cracked(screen, 130, 100));
		// 66 and 134 lie just outside the 64 px disc around x=100, which with radius 32 spans 68
		// to 132, and the point 300,300 has not been tapped yet.
		assertFalse(cracked(screen, 66, 100) || cracked(screen, 134, 100) || cracked(screen, 300, 300));

		tap(view, 300, 300);
		assertTrue(framePosted(5000));
		// The first crack is still there after the second tap, so this surface keeps earlier
		// cracks.
		assertTrue(cracked(screen, 100, 100) && cracked(screen, 300, 300));

		// Reaches the pool through the fields named soundManager and mSoundPool, so renaming
		// either one breaks this test.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "soundManager"), "mSoundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.pyutklitfr, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pyutklitfr));
	}

	@Test
	public void fadingSurfaceRemovesTheOldestCrackEvery3500msUntilDestroyed() throws Exception {
		// Passing true builds the fading surface; three cracks are queued before the surface
		// exists.
		MyGressSuface view = new MyGressSuface(context, true);
		drawIntoScreen(view);
		view.addPoint(50, 50);
		view.addPoint(150, 150);
		view.addPoint(250, 250);
		// Takes the callback the view registered on Robolectric's fake holder, so the test can
		// call surfaceCreated and surfaceDestroyed by hand.
		SurfaceHolder.Callback surface = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
		surface.surfaceCreated(null);
		assertTrue(framePosted(2000));
		// By the first frame the oldest crack, at 50,50, is already gone while 150,150 remains.
		assertTrue(!cracked(screen, 50, 50) && cracked(screen, 150, 150));

		assertFalse(framePosted(3000));
		// No frame in the next 3000 ms but one within the following 1500 ms places the next
		// removal between about 3000 and 4500 ms after the first, which fits a 3500 ms period.
		assertTrue(framePosted(1500));
		assertTrue(!cracked(screen, 150, 150) && cracked(screen, 250, 250));

		surface.surfaceDestroyed(null);
		// After surfaceDestroyed no frame comes for 4000 ms, longer than one period, and the last
		// crack stays on the bitmap.
		assertFalse(framePosted(4000));
		assertTrue(cracked(screen, 250, 250));

		// back from the background: the surface is created again and the fading goes on
		surface.surfaceCreated(null);
		assertTrue(framePosted(2000));
		// The crack at 250,250 was the last one queued, so the first frame after the surface is
		// created again shows none.
		assertFalse(cracked(screen, 250, 250));
	}

	@Test
	public void glassViewDrawsEachTapIntoItsCachedPicture() {
		GlassView view = new GlassView(context);
		// layout gives the view a 400x400 size before it is drawn; before any tap it holds no
		// cached picture.
		view.layout(0, 0, 400, 400);
		view.draw(new Canvas(screen));
		assertNull(view.getCurrentBitamp());

		tap(view, 100, 100);
		view.draw(new Canvas(screen));
		assertTrue(cracked(screen, 100, 100));
		tap(view, 300, 300);
		view.draw(new Canvas(screen));
		// Both taps show in the cached picture itself while 200,200 between them stays blank, so
		// each tap adds to one accumulated bitmap.
		assertTrue(cracked(view.getCurrentBitamp(), 100, 100) && cracked(view.getCurrentBitamp(), 300, 300));
		assertFalse(cracked(view.getCurrentBitamp(), 200, 200));
	}

	@Test
	public void soundManagerPlaysTheSoundAddedUnderAnIndex() {
		SoundManager soundManager = new SoundManager();
		soundManager.initSounds(context);
		// Sounds are played by the index given to addSound; here index 1 maps to R.raw.pyutklitfr.
		soundManager.addSound(1, R.raw.pyutklitfr);
		soundManager.playSound(1);
		SoundPool pool = ReflectionHelpers.getField(soundManager, "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pyutklitfr));
	}
}
