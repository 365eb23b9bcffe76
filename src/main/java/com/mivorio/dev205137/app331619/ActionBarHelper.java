package com.mivorio.dev205137.app331619;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

public final class ActionBarHelper {
	/**
	 * The app's screens, in the order of R.array.activity_titles.
	 */
	static final Class<?>[] ACTIVITIES = { Gallery34019.class };

	/**
	 * The activity's place in the navigation list, or -1 when it is not listed.
	 */
	public static int getActivityIndex(Activity activity) {
		for (int i = 0; i < ACTIVITIES.length; i++) {
			if (ACTIVITIES[i] == activity.getClass()) {
				return i;
			}
		}
		return -1;
	}

	public static void configureActionBar(ActionBar bar, boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/**
	 * About opens dialog 0 and up finishes the activity; anything else is left to the caller.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.about:
				activity.showDialog(0);
				return true;
			case android.R.id.home:
				activity.finish();
				return true;
			default:
				return false;
		}
	}
}
