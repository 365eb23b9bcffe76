/*
 * Base for banners that inflate a subclass layout into a parent and, twenty seconds later, slide
 * it out. show() builds the view through createView, which inflates getLayoutId() and lets bind()
 * fill it only while isEnabled() holds. For UP or DOWN, when PromoSupport.ActivityCheck allows the
 * activity, it schedules a half-second TranslateAnimation with an AnimationEndListener through an
 * AnimationStarter.
 */
package com.mivorio.dev205137.app331619;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class SlideInBanner {
	boolean shown = false;
	BannerHost host;

	protected abstract boolean isEnabled();

	protected abstract boolean bind(View v);

	protected abstract int getLayoutId();

	/**
	 * Returns true once the view is added, even when no animation is scheduled.
	 */
	public boolean show(Activity activity, ViewGroup parent, PromoSupport.SlideDirection direction) {
		if ((activity != null) && (parent != null)) {
			View v = createView(activity.getLayoutInflater());
			if (v != null) {
				parent.addView(v);

				// Any direction other than UP or DOWN leaves the view in place with no animation.
				switch (direction) {
					case UP: {
						if (PromoSupport.ActivityCheck.isAllowed(activity)) {
							Handler handler = new Handler();

							// Moves Y from 0 to −1 of the view's own height, so the banner slides
							// up by its full height.
							Animation anim = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, -1f);

							anim.setDuration(500);
							anim.setInterpolator(new AccelerateInterpolator(1f));
							anim.setAnimationListener(new AnimationEndListener(
									v));
							// Started after 20000 ms; AnimationStarter holds the view weakly and
							// skips it if it is GONE by then.
							handler.postDelayed(new AnimationStarter(v, anim),
									20000);
						}
					}
						break;

					case DOWN: {
						if (PromoSupport.ActivityCheck.isAllowed(activity)) {
							Handler handler = new Handler();

							// Y goes from 0 to +1 of the view's height, sliding the banner down
							// out of place.
							Animation anim = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 0f,
									Animation.RELATIVE_TO_SELF, 1f);

							anim.setDuration(500);
							anim.setInterpolator(new AccelerateInterpolator(1f));
							anim.setAnimationListener(new AnimationEndListener(
									v));
							handler.postDelayed(new AnimationStarter(v, anim),
									20000);
						}
					}
						break;
				}

				return true;
			}
		}

		return false;
	}

	public View createView(LayoutInflater inflater) {
		View result = null;
		int layoutId = getLayoutId();
		// When the banner is disabled or there is no inflater, null is returned and show() then
		// returns false.
		if (isEnabled() && (inflater != null)) {
			// Inflated with no parent, so parent.addView supplies the layout params.
			result = inflater.inflate(layoutId, null);
			if (result != null) {
				// The result of bind() is ignored; the inflated view is returned either way.
				bind(result);
			}
		}

		return result;
	}

}
