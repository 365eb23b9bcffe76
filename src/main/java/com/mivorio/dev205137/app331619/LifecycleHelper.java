package com.mivorio.dev205137.app331619;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Lifecycle hooks for the promo services; only the banner has work to do here.
 */
public final class LifecycleHelper {
	public static void onCreate(Activity activity, ViewGroup contentLayout) {
		new StubSlideInBanner().show(activity, contentLayout, PromoSupport.SlideDirection.DOWN);
	}

	public static void onDestroy() {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop() {
	}

	public static void onPause() {
	}

	public static void onActivityPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
	}
}
