/*
 * Banner variant that stays out of sight: every hook reports disabled or empty, createView yields
 * no view, and show() declines with false.
 */
package com.mivorio.dev205137.app331619;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class HiddenSlideInBanner extends SlideInBanner {
	@Override
	protected final boolean bind(View v) {
		return false;
	}

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final int getLayoutId() {
		// A layout id of zero is harmless here, since the overridden createView never inflates
		// anything.
		return 0;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public final boolean show(Activity activity, ViewGroup parent,
			PromoSupport.SlideDirection direction) {
		return false;
	}
}
