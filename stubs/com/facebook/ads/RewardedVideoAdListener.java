// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
	void onRewardedVideoCompleted();

	void onRewardedVideoClosed();
}
