/*
 * Tests the building blocks on their own against the application context: ImageUtils' sample size
 * under a texture limit, AsyncImageLoader's single callback and cache, TagCheckingImageCallback's
 * tag check, the cubic ease-out, and how TwoFingerGestureDetector measures spans and focus.
 * Synthetic touches come from GalleryTest.touch.
 */
package com.mivorio.dev205137.app331619;

import static com.mivorio.dev205137.app331619.GalleryTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sampleSizeDoublesUntilBothSidesFitTheTextureLimit() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Against 1024 × 1024, sample 2 gives 1500 × 1000, still too wide, and 4 gives 750 × 500,
		// which fits.
		options.outWidth = 3000;
		options.outHeight = 2000;
		assertEquals(4, ImageUtils.computeSampleSize(options, 1024, 1024));
		// With a 512 limit, 4 leaves 750 too wide, so the size doubles to 8, giving 375 × 250.
		ImageUtils.maxTextureWidth = 512;
		ImageUtils.maxTextureHeight = 512;
		try {
			assertEquals(8, ImageUtils.computeSampleSize(options, 1024, 1024));
		} finally {
			// The limits are static, so they are set back to 0 even when the assertion fails,
			// leaving other tests unaffected.
			ImageUtils.maxTextureWidth = 0;
			ImageUtils.maxTextureHeight = 0;
		}
	}

	@Test
	public void loaderCallsBackOnceForAReadableAssetThenAnswersFromItsCache() throws Exception {
		String thumbnail = "Gallery34019/gallery_331619_205137_34019/photo1_thumb.jpg";
		AsyncImageLoader loader = AsyncImageLoader.create(context);
		final List<BitmapDrawable> loaded = new ArrayList<BitmapDrawable>();
		AsyncImageLoader.LoadCallback callback = new AsyncImageLoader.LoadCallback() {
			@Override
			public void onLoaded(BitmapDrawable d) {
				loaded.add(d);
			}
		};
		// A missing asset returns null and, as the count of one below shows, never calls back.
		assertNull(loader.load("Gallery34019/missing.jpg", callback));
		// The first load of a readable asset returns null and calls back later.
		assertNull(loader.load(thumbnail, callback));
		for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, loaded.size());
		// The asset is now cached, so load returns it directly.
		assertNotNull(loader.load(thumbnail, null));
	}

	@Test
	public void callbackLeavesAViewWhoseTagChanged() {
		ImageView view = new ImageView(context);
		view.setTag("another photo");
		// The view's tag no longer matches the path, so the drawable must not be applied.
		new TagCheckingImageCallback(view, "photo").onLoaded(
				new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		assertNull(view.getDrawable());
	}

	@Test
	public void easeOutCubicIsSevenEighthsAtHalfTime() {
		// At half time, 1 − (1 − 0.5)³ = 0.875.
		assertEquals(0.875f, Easing.easeOutCubic(1f, 1f, 2f), 1e-6f);
	}

	@Test
	public void detectorMeasuresSpansAndFocusAwayFromTheEdges() {
		final List<float[]> gestures = new ArrayList<float[]>();
		TwoFingerGestureDetector detector = new TwoFingerGestureDetector(context,
				new TwoFingerGestureDetector.GestureListener() {
					@Override
					public boolean onGesture(TwoFingerGestureDetector d) {
						gestures.add(new float[] { d.getPreviousSpan(), d.getCurrentSpan(), d.focusX, d.focusY });
						return false;
					}
				});
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		detector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The second finger lands 100 below the first: span 100.
		detector.onTouchEvent(touch(secondDown, 100, 100, 100, 200));
		// Span 200, with the focus expected at (100, 200).
		detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
		// The listener returned false, so the previous span stays 100 and the current one is 150.
		detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 250));
		// The listener kept no event, so both moves are measured from the second finger's landing.
		assertEquals(2, gestures.size());
		assertEquals(100f, gestures.get(0)[0], 0.01f);
		assertEquals(200f, gestures.get(0)[1], 0.01f);
		assertEquals(100f, gestures.get(0)[2], 0.01f);
		assertEquals(200f, gestures.get(0)[3], 0.01f);
		assertEquals(100f, gestures.get(1)[0], 0.01f);
		assertEquals(150f, gestures.get(1)[1], 0.01f);

		// After the second finger lifts, further moves are not reported, nor are moves after a
		// finger lands at x 1 near the edge.
		detector.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 100, 250));
		detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
		detector.onTouchEvent(touch(secondDown, 100, 100, 1, 200));
		detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 1, 300));
		assertEquals(2, gestures.size());

		// Shifting the event by (−50, −40) must still give a focus of (200, 150), the second
		// pointer's unshifted position.
		MotionEvent inView = touch(secondDown, 100, 100, 200, 150);
		inView.offsetLocation(-50, -40);
		assertEquals(200f, TwoFingerGestureDetector.computeFocusX(inView), 0.01f);
		assertEquals(150f, TwoFingerGestureDetector.computeFocusY(inView), 0.01f);
	}
}
