// Stand-in for the AppLovin SDK (com.applovin), which is not rebuilt here: only what ApplovinManager calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static boolean initialized = false;

	public static void initializeSdk(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
