/*
 * Runnable that starts a given animation on a view when it is run, holding the view only weakly so
 * a pending post does not keep the view alive.
 */
package com.mivorio.dev205137.app331619;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
	private final WeakReference<View> viewRef;
	private final Animation animation;

	public AnimationStarter(final View v, final Animation anim) {
		this.viewRef = new WeakReference<View>(v);
		this.animation = anim;
	}

	@Override
	public final void run() {
		final View v = viewRef.get();
		if ((v != null) && (animation != null)) {
			// Views set to GONE are skipped, while INVISIBLE ones still get the animation.
			if (v.getVisibility() != View.GONE) {
				v.startAnimation(animation);
			}
		}
	}
}
