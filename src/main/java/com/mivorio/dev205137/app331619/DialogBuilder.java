/*
 * Builds the About dialog, reading the version name from the package's own PackageInfo and placing
 * it into the version string resource.
 */
package com.mivorio.dev205137.app331619;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

public final class DialogBuilder {
	/**
	 * The About dialog: the app's name over its version name, closed by OK.
	 */
	public static Dialog createDialog(Activity activity) {
		// If the package lookup fails, the empty default leaves the version blank instead of
		// failing the dialog.
		String versionName = "";
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// OK has no listener, so tapping it only dismisses the dialog.
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(activity.getString(R.string.version, versionName))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
