// Stand-in for the AppLovin SDK (com.applovin), which is not rebuilt here: only what ApplovinManager calls.
// preload receives an ad; show runs the display, playback and reward listeners at once.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
	private AppLovinAd ad = null;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(AppLovinAdLoadListener listener) {
		ad = new AppLovinAd() {
		};
		listener.adReceived(ad);
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
			AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
		AppLovinAd shown = ad;
		ad = null;
		display.adDisplayed(shown);
		playback.videoPlaybackBegan(shown);
		playback.videoPlaybackEnded(shown, 100, true);
		reward.userRewardVerified(shown, new HashMap<String, String>());
		display.adHidden(shown);
	}
}
