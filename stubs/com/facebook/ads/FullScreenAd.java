// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: what
// the interstitial and the rewarded video share, a placement and a loaded ad.
package com.facebook.ads;

abstract class FullScreenAd<L extends AdListener> implements Ad {
	private final String placementId;
	L listener;
	boolean loaded = false;

	FullScreenAd(String placementId) {
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(L listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = AdError.load(this, listener);
	}

	public boolean isAdLoaded() {
		return loaded;
	}
}
