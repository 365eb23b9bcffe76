/*
 * Turns a pick in the action-bar list into a screen start: the picked position indexes
 * ActionBarHelper.ACTIVITIES, and FLAG_ACTIVITY_CLEAR_TOP brings an existing copy of that screen
 * forward by clearing what sits above it.
 */
package com.mivorio.dev205137.app331619;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

/**
 * Starts the screen picked in the action-bar list; picking the current screen does nothing.
 */
public final class ActionBarNavigationListener implements ActionBar.OnNavigationListener {
	private final Context context;
	private final int index;

	public ActionBarNavigationListener(Context context, int index, ActionBar bar) {
		this.context = context;
		this.index = index;
	}

	@Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The index given at construction is the current screen's place, so picking it again
		// starts nothing.
		if (itemPosition != index) {
			Intent intent = new Intent(context, ActionBarHelper.ACTIVITIES[itemPosition]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		// The pick is reported as handled whether or not a screen was started.
		return true;
	}
}
