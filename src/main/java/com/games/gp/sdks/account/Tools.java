package com.games.gp.sdks.account;

import android.content.Context;

public class Tools {

	/**
	 * True when the package manager knows the package. Any failure, a missing context among them,
	 * answers false.
	 */
	public static boolean isInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
