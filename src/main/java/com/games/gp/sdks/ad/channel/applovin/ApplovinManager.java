/*
 * Connects the AppLovin SDK to the BaseChannel contract as a single shared instance. InitAd
 * initializes the SDK. InitVideo creates and preloads the incentivized interstitial held in
 * myIncent, which ShowVideo needs. ShowAd shows the SDK's standard interstitial when one is ready.
 * CanPlay and HasAdType accept the AD push type only, so channel selection through them never
 * picks this class for Video or Banner.
 */
package com.games.gp.sdks.ad.channel.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.util.Map;

public class ApplovinManager extends BaseChannel{

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the one instance.
	 */
	private static ApplovinManager instance = new ApplovinManager();
	/**
	 * Null until InitVideo runs, and replaced by a new object on every InitVideo call.
	 */
	private AppLovinIncentivizedInterstitial myIncent = null;

	private ApplovinManager(){
		
	}
	
	public static ApplovinManager getInstance(){
		return instance;
	}
	@Override
	public boolean CanPlay(PushType pushType) {
		// AD is playable while BaseChannel's IsErrorMax reports false for it; every other push
		// type returns false.
		switch (pushType) {
		case AD:
			if(IsErrorMax(pushType)){
				return false;
			}else{
				return true;
			}
		default:
			return false;
		}
	}
	@Override
	public ChannelType GetChannel() {
		return ChannelType.applovin;
	}

	@Override
	public boolean HasAdType(PushType pushType) {
		switch (pushType) {
		case AD:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void InitAd() {
		super.InitAd();
		// super.InitAd runs first, then the SDK is initialized with the shared context from
		// AdSDKApi.
		AppLovinSdk.initializeSdk(AdSDKApi.GetContext());
	}

	@Override
	public void InitVideo() {
		super.InitVideo();
		myIncent = AppLovinIncentivizedInterstitial.create(AdSDKApi.GetContext());
		// Preloading starts fetching an ad so that isAdReadyToDisplay can already be true by the
		// time ShowVideo is called.
		myIncent.preload(new AppLovinAdLoadListener() {

			@Override
			public void adReceived(AppLovinAd ad) {
				
			}
			@Override
			public void failedToReceiveAd(int errorCode) {
				
			}
		});
	}
	@Override
	public void ShowAd(int activityId) {
		super.ShowAd(activityId);
		// If no interstitial is ready, nothing is shown and nothing beyond super.ShowAd is
		// reported.
		if (AppLovinInterstitialAd.isAdReadyToDisplay(AdSDKApi.GetContext())) {
			AppLovinInterstitialAd.show(AdSDKApi.GetContext());
		}
	}
	
	
	@Override
	public void ShowVideo(int activityId) {
		super.ShowVideo(activityId);
		// The null check lets ShowVideo run before InitVideo without throwing; the readiness check
		// skips showing while the preload is still running.
		if(myIncent != null && myIncent.isAdReadyToDisplay()){
			// show takes four listeners in this order: reward, video playback, display and click.
			myIncent.show(AdSDKApi.GetContext(), new AppLovinAdRewardListener() {
				
				@Override
				public void validationRequestFailed(AppLovinAd ad, int errorCode) {
					
				}
				
				@Override
				public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
					
				}
				
				@Override
				public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
					
				}
				
				@Override
				public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

				}
				
				@Override
				public void userDeclinedToViewAd(AppLovinAd ad) {
					
				}
			}, new AppLovinAdVideoPlaybackListener() {
				
				@Override
				public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
					
				}
				
				@Override
				public void videoPlaybackBegan(AppLovinAd ad) {
					
				}
			}, new AppLovinAdDisplayListener() {
				
				@Override
				public void adHidden(AppLovinAd ad) {
					
				}
				
				@Override
				public void adDisplayed(AppLovinAd ad) {

				}
			}, new AppLovinAdClickListener() {
				
				@Override
				public void adClicked(AppLovinAd ad) {
				}
			});
			
		}
		
	}
}
