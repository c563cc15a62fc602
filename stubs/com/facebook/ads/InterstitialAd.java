// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// a shown interstitial plays through at once (displayed, impression, dismissed).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = AdError.load(this, listener);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onInterstitialDisplayed(this);
		listener.onLoggingImpression(this);
		listener.onInterstitialDismissed(this);
	}
}
