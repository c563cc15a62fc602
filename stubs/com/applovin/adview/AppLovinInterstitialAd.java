// Stand-in for the AppLovin SDK (com.applovin), which is not rebuilt here: only what ApplovinManager calls.
// An interstitial is ready once the SDK is initialised; showing it reports nothing back.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Context context) {
		return AppLovinSdk.isInitialized();
	}

	public static void show(Context context) {
	}
}
