// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// a shown video plays through at once (impression, completed, closed).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
	private final String placementId;
	private RewardedVideoAdListener listener;
	private boolean loaded = false;

	public RewardedVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(RewardedVideoAdListener listener) {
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
		listener.onLoggingImpression(this);
		listener.onRewardedVideoCompleted();
		listener.onRewardedVideoClosed();
	}
}
