/*
 * Decides on each call whether to show an interstitial, using two values in private shared
 * preferences: an expiry time and a count of events still to skip. Until the expiry time passes,
 * shouldShow returns false. After it, each call uses up one counted event. When none are left,
 * display() runs, the expiry moves ten minutes ahead and a fresh count is stored. Subclasses
 * supply display() and isEnabled().
 */
package com.mivorio.dev205137.app331619;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialManager {
	boolean enabled = true;

	private static final String PREFS_NAME = "com.mivorio.dev205137.app331619.interstitial";

	protected abstract boolean display(Activity activity);

	protected abstract boolean isEnabled();

	protected void onShown(Activity activity) {
	}

	public final boolean shouldShow(Activity activity) {
		if (activity != null) {
			if (!isEnabled()) {
				return false;
			}

			/* check expiration */
			long expiration = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(
					"interstitialAdExpiration", -1);

			// With no stored expiry the default is -1, so the first check after install always
			// passes.
			if (System.currentTimeMillis() > expiration) {
				/* check if we show now? */
				int eventCount = 0;
				SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				if (settings != null) {
					eventCount = settings.getInt("interstitialAdEventCount", -1);
					// -1 means no count is stored yet; initEventCount both saves a new count and
					// returns it.
					if (eventCount == -1) {
						eventCount = initEventCount(activity);
					}
				}

				boolean showInterstitial = true;
				// For example, a stored count of 3 becomes 2, 1 and 0 over three calls, and the
				// fourth call shows the interstitial.
				if (eventCount > 0) {
					eventCount--;
					saveEventCount(activity, eventCount);
					showInterstitial = false;
				}

				if (showInterstitial) {
					// display()'s result is not checked; the expiry and the count are renewed
					// either way, and true is returned.
					display(activity);
					/*
					 * shown - set a new expiration date and reset the
					 * event count
					 */
					SharedPreferences.Editor edit = activity.getSharedPreferences(
							PREFS_NAME, Context.MODE_PRIVATE).edit();
					/* new expiration date */
					long currentTime = System.currentTimeMillis();
					// 1000 × 60 × 10 = 600000 ms, so the next interstitial comes at least ten
					// minutes later.
					edit.putLong("interstitialAdExpiration", currentTime
							+ (1000 * 60 * 10));
					edit.commit();

					/* reset event count */
					initEventCount(activity);

					return true;
				}
			}
		}

		return false;
	}

	private static int initEventCount(Activity activity) {
		Random r = new Random();
		// nextInt(3) yields 0 to 2; the count is saved at once so later calls count down from it.
		int newEventCount = 2 + r.nextInt(3); /* 2-4 */
		saveEventCount(activity, newEventCount);
		return newEventCount;
	}

	private static void saveEventCount(Activity activity, int eventCount) {
		SharedPreferences.Editor edit = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.edit();
		edit.putInt("interstitialAdEventCount", eventCount);
		edit.commit();
	}
}
