/*
 * Tracks a two-finger touch gesture and exposes, to its listener, the distance between the first
 * two pointers at the current and the previous accepted events. update() copies the event and
 * derives deltas, focus, time gap and pressures from the stored previous event. The span getters
 * compute lazily from those deltas and cache the result until the next update. The detector
 * obtains and recycles its own MotionEvent copies, and reset() releases them.
 */
package com.mivorio.dev205137.app331619;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class TwoFingerGestureDetector {
	Context context;
	GestureListener listener;
	float edgeSlop;
	boolean ready;
	float lastX;
	float lastY;
	float focusX;
	float focusY;
	float scaleCache;
	MotionEvent previousEvent;
	private MotionEvent currentEvent;
	private float cachedCurrentSpan;
	private float cachedPreviousSpan;
	private float prevDeltaX;
	private float prevDeltaY;
	private float currDeltaX;
	private float currDeltaY;
	long timeDelta;
	boolean inProgress;
	float currentPressure;
	float previousPressure;

	public TwoFingerGestureDetector(Context context, GestureListener listener) {
		ViewConfiguration config = ViewConfiguration.get(context);
		this.context = context;
		this.listener = listener;
		// Edge band width in pixels, scaled for the display density.
		edgeSlop = config.getScaledEdgeSlop();
	}

	public interface GestureListener {
		public boolean onGesture(TwoFingerGestureDetector detector);
	}

	public static class DefaultGestureListener implements GestureListener {
		@Override
		public boolean onGesture(TwoFingerGestureDetector detector) {
			return true;
		}
	}

	/**
	 * Screen X of pointer 1: getRawX() − getX() is the view's screen offset, taken from pointer 0.
	 * For example, raw 300 and local 100 give offset 200, so pointer 1 at local 150 is at 350.
	 */
	static float computeFocusX(MotionEvent m) {
		return m.getRawX() - m.getX() + m.getX(1);
	}

	static float computeFocusY(MotionEvent m) {
		return m.getRawY() - m.getY() + m.getY(1);
	}

	/**
	 * A second finger landing away from the screen edges arms the detector; each two-finger move
	 * then updates it and goes to the listener, whose true keeps the event as the previous one. A
	 * finger lifting or a cancel ends the gesture.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// Both pointer 0's screen position and pointer 1's must lie inside the edge band.
				// The ready flag makes a third finger leave an armed gesture unchanged.
				if (!ready && event.getPointerCount() == 2
						&& awayFromEdges(event.getRawX(), event.getRawY())
						&& awayFromEdges(computeFocusX(event), computeFocusY(event))) {
					previousEvent = MotionEvent.obtain(event);
					ready = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (ready && event.getPointerCount() >= 2) {
					update(event);
					inProgress = true;
					if (listener.onGesture(this)) {
						// When the listener returns false, the old previous event is kept, so
						// later spans are measured against that earlier baseline.
						previousEvent.recycle();
						previousEvent = MotionEvent.obtain(event);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
		}
		// Every event is reported as handled, whatever the state.
		return true;
	}

	private boolean awayFromEdges(float x, float y) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, slop 24 on a 1080-pixel-wide screen accepts X from 24 to 1056.
		return x >= edgeSlop && y >= edgeSlop && x <= metrics.widthPixels - edgeSlop
				&& y <= metrics.heightPixels - edgeSlop;
	}

	final void update(MotionEvent curr) {
		if (currentEvent != null) {
			currentEvent.recycle();
		}
		currentEvent = MotionEvent.obtain(curr);

		// -1 marks the cached values as stale; a real span is never negative, so this cannot clash
		// with a result.
		cachedCurrentSpan = -1;
		cachedPreviousSpan = -1;
		scaleCache = -1;

		MotionEvent prev = previousEvent;
		// Only pointers 0 and 1 are used, so any further fingers do not change the measures.
		float px0 = prev.getX(0);
		float py0 = prev.getY(0);
		float px1 = prev.getX(1);
		float py1 = prev.getY(1);

		float cx0 = curr.getX(0);
		float cy0 = curr.getY(0);
		float cx1 = curr.getX(1);
		float cy1 = curr.getY(1);

		float cdx = cx1 - cx0;
		float cdy = cy1 - cy0;
		float pdx = px1 - px0;
		float pdy = py1 - py0;

		prevDeltaX = pdx;
		prevDeltaY = pdy;
		currDeltaX = cdx;
		currDeltaY = cdy;
		// Midpoint of the two pointers in view coordinates, unlike the screen positions from
		// computeFocusX/Y; pointers at 100 and 300 give 200.
		focusX = cx0 + cdx * 0.5f;
		focusY = cy0 + cdy * 0.5f;
		// Milliseconds between the last accepted event and this one.
		timeDelta = curr.getEventTime() - prev.getEventTime();
		currentPressure = curr.getPressure(0) + curr.getPressure(1);
		previousPressure = prev.getPressure(0) + prev.getPressure(1);
	}

	final void reset() {
		if (previousEvent != null) {
			previousEvent.recycle();
			previousEvent = null;
		}
		if (currentEvent != null) {
			currentEvent.recycle();
			currentEvent = null;
		}
		ready = false;
		inProgress = false;
	}

	public final float getCurrentSpan() {
		// For example, deltas of 30 and 40 give a span of 50, which is then reused until update()
		// runs again.
		if (cachedCurrentSpan == -1f) {
			final float cdx = currDeltaX;
			final float cdy = currDeltaY;
			cachedCurrentSpan = (float) Math.sqrt(cdx * cdx + cdy * cdy);
		}

		return cachedCurrentSpan;
	}

	public final float getPreviousSpan() {
		// Same lazy scheme as the current span, built from the previous event's pointer deltas.
		if (cachedPreviousSpan == -1f) {
			final float pdx = prevDeltaX;
			final float pdy = prevDeltaY;
			cachedPreviousSpan = (float) Math.sqrt(pdx * pdx + pdy * pdy);
		}

		return cachedPreviousSpan;
	}
}
