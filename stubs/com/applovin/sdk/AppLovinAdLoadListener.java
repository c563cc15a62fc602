// Stand-in for the AppLovin SDK (com.applovin), which is not rebuilt here: only what ApplovinManager calls.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
