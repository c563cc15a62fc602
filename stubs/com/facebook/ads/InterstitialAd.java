// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// a shown interstitial plays through at once (displayed, impression, dismissed).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

	public InterstitialAd(Context context, String placementId) {
		super(placementId);
	}

	public void show() {
		loaded = false;
		listener.onInterstitialDisplayed(this);
		listener.onLoggingImpression(this);
		listener.onInterstitialDismissed(this);
	}
}
