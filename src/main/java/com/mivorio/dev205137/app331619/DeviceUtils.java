package com.mivorio.dev205137.app331619;

import android.os.Build;

public final class DeviceUtils {
	/**
	 * Amazon devices' launchers take no wallpaper from apps, so the wallpaper action is not
	 * offered there.
	 */
	public static boolean isRestrictedDevice() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
