package com.mivorio.dev205137.app331619;

import android.app.Activity;

public final class StartupHelper {
	/**
	 * Counts this start towards the next interstitial, which shows when its rules allow.
	 */
	public static void init(Activity activity) {
		new StubInterstitialManager().shouldShow(activity);
	}
}
