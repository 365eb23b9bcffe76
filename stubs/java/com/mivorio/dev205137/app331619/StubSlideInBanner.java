/*
 * Stand-in for an ad network's banner, which can't be had here: a solid strip with the word
 * "Advertisement".
 */
package com.mivorio.dev205137.app331619;

import android.view.View;

public final class StubSlideInBanner extends SlideInBanner {
	@Override
	protected final boolean isEnabled() {
		return true;
	}

	@Override
	protected final boolean bind(View v) {
		return true;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.stub_banner;
	}
}
