// Stand-in for the AppLovin SDK (com.applovin), which is not rebuilt here: only what ApplovinManager calls.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
