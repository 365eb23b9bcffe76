package com.mivorio.dev205137.app331619;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once it has slid out, so it no longer takes space in its parent.
 */
final class AnimationEndListener implements Animation.AnimationListener {
	private final View view;

	public AnimationEndListener(final View v) {
		this.view = v;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
