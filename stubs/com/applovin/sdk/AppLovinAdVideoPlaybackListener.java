// Stand-in for the AppLovin SDK (com.applovin), which is not rebuilt here: only what ApplovinManager calls.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
	void videoPlaybackBegan(AppLovinAd ad);

	void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
