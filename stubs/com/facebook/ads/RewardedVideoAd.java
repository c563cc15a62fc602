// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// a shown video plays through at once (impression, completed, closed).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

	public RewardedVideoAd(Context context, String placementId) {
		super(placementId);
	}

	public void show() {
		loaded = false;
		listener.onLoggingImpression(this);
		listener.onRewardedVideoCompleted();
		listener.onRewardedVideoClosed();
	}
}
