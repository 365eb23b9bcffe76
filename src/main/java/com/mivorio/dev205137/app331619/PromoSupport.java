package com.mivorio.dev205137.app331619;

import android.app.Activity;

public final class PromoSupport {
	public enum SlideDirection {
		UP, DOWN
	}

	public static final class ActivityCheck {
		/**
		 * A finishing activity gets no animation, since its views are about to go.
		 */
		public static boolean isAllowed(Activity activity) {
			return !activity.isFinishing();
		}
	}
}
