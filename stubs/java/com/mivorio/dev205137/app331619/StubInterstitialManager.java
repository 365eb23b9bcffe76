/*
 * Stand-in for an ad network's interstitial, which can't be had here: a plain dialog with the word
 * "Advertisement" and a Close button.
 */
package com.mivorio.dev205137.app331619;

import android.app.Activity;
import android.app.AlertDialog;

public final class StubInterstitialManager extends InterstitialManager {
	@Override
	protected final boolean isEnabled() {
		return true;
	}

	@Override
	protected final boolean display(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("Advertisement").setPositiveButton("Close", null).show();
		return true;
	}
}
