/*
 * Connects Facebook Audience Network to the BaseChannel contract for interstitials (AD), banners
 * and rewarded video. Each Init method reads its placement id from DataCenter config and builds
 * the SDK object. Its listener turns SDK events into BaseChannel callbacks such as OnLoaded,
 * OnStart, OnClose, OnNoFill and OnError. Ad loads and banner creation are posted to a main-looper
 * Handler. The Show methods ignore repeat calls for two seconds, then either show a loaded ad or
 * report an error and queue a reload. Closing an interstitial or video queues the next load.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.test.TestBiz;
import com.games.gp.sdks.ad.util.DataCenter;

public class FacebookManager extends BaseChannel{
	/**
	 * Message codes handled by the Handler from GetHandler; each maps to one Request or
	 * DoInitBanner method.
	 */
	private static  final int MSG_LOAD_AD = 0x01;
	private static  final int MSG_LOAD_BANNER = 0x02;
	private static  final int MSG_DO_INIT_BANNER = 0x03;
	private static  final int MSG_LOAD_VIDEO = 0x04;
	
	private InterstitialAd interstitialAd;
	private AdView bannerView;
	private RewardedVideoAd rewardedVideoAd;
	/**
	 * Set once in the constructor by checking whether the Facebook app package is installed. It
	 * gates interstitial and video setup and the AD answer of HasAdType.
	 */
	private boolean hasFB = false;
	
	/**
	 * Built when the class loads, so the constructor queries AdSDKApi.GetContext() at that moment.
	 */
	private static FacebookManager _instance = new FacebookManager();
	
	private FacebookManager(){
		hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
	}
	
	public static FacebookManager getInstance(){
		return _instance;
	}
	
	@Override
	public boolean CanPlay(PushType pushType) {

		// Each type needs the id that its Init method sets to be non-empty, and IsErrorMax must be
		// false. Because the ids start as "", CanPlay returns false until the matching Init
		// succeeds.
		switch (pushType) {
		case AD:
			if("".equals(placementId) || IsErrorMax(pushType)){
				return false;
			}else{
				return true;
			}
		case Banner:
			if("".equals(bannerId) || IsErrorMax(pushType)){
				return false;
			}else{
				return true;
			}
		case Video:
			if("".equals(fbVideoId)|| IsErrorMax(pushType)){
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
		return ChannelType.facebook;
	}

	@Override
	public boolean HasAdType(PushType pushType) {
		switch (pushType) {
		case AD:
			// AD depends on the installed app; Banner and Video answer true here, although
			// InitVideo still refuses to set up video without the app.
			return hasFB;
		case Banner:
			return true;
		case Video:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Stays "" when the app is missing or the config has no value, so a later InitAd call tries
	 * again.
	 */
	String placementId = "";

	@Override
	public void InitAd() {
		super.InitAd();
		// Setup is skipped once an id is set, so repeated InitAd calls do not build a second
		// interstitial.
		if("".equals(placementId)){
			if(!hasFB){
				Logger.d("[InitAd]Facebook 没有安装客户端");
				OnInitialized(PushType.AD, false);
				return;
			}
			placementId = DataCenter.GetStringFromConfig("fbPlacementId", "");
			Logger.d("Facebook 开始初始化:"+placementId);
			if("".equals(placementId)){
				Logger.d("[InitAd]Facebook 插屏没有配置cha.chg");
				OnInitialized(PushType.AD, false);
	        }else{
				TestBiz.setFacebookInterstitialId(placementId);
				interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), placementId);
				interstitialAd.setAdListener(new InterstitialAdListener() {
					
					@Override
					public void onInterstitialDisplayed(Ad ad) {
						Logger.d("onInterstitialDisplayed:"+ad.getPlacementId());
						OnStart(PushType.AD);
						hasShowAd(PushType.AD, "facebook");
					}
					
					@Override
					public void onInterstitialDismissed(Ad ad) {
						Logger.d("onInterstitialDismissed:"+ad.getPlacementId());
						OnCompletion(PushType.AD);
						OnClose(PushType.AD);
						// Queues the next interstitial load so one can be ready for the following
						// ShowAd.
						GetHandler().sendEmptyMessage(MSG_LOAD_AD);
					}
					
					@Override
					public void onError(Ad ad, AdError error) {
						Logger.d("onError:"+ad.getPlacementId() + " , "+error.getErrorCode() + " , "+ error.getErrorMessage());
						// A no-fill goes to OnNoFill; any other failure goes to OnError with the
						// numeric code as text. Both then call OnLoadFailed.
						if(AdError.NO_FILL.getErrorCode()==error.getErrorCode()){
							OnNoFill(PushType.AD);
						}else{
							OnError(PushType.AD, error.getErrorCode()+"");
						}
						OnLoadFailed(PushType.AD, "facebook");
					}
					
					@Override
					public void onAdLoaded(Ad ad) {
						Logger.d("onAdLoaded:"+ad.getPlacementId());
						OnLoaded(PushType.AD, "facebook");
					}
					
					@Override
					public void onAdClicked(Ad ad) {
						Logger.d("onAdClicked:"+ad.getPlacementId());
						onClicked(PushType.AD, "facebook");
					}

					@Override
					public void onLoggingImpression(Ad ad) {
						Logger.d("onLoggingImpression:"+ad.getPlacementId());
					}
				});
				// Loading goes through the Handler, so loadAd runs on the main thread.
				GetHandler().sendEmptyMessage(MSG_LOAD_AD);
	        }
		}

	}
	private Handler mHandler;
	/**
	 * Created lazily and bound to the main looper, so messages sent from SDK callbacks or other
	 * threads run their Request methods on the main thread. super.dispatchMessage still runs after
	 * the switch.
	 */
	private Handler GetHandler(){
		if(mHandler == null){
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case MSG_LOAD_AD:
						RequestAd();
						break;
					case MSG_LOAD_BANNER:
						RequestBanner();
						break;
					case MSG_DO_INIT_BANNER:
						DoInitBanner();
						break;
					case MSG_LOAD_VIDEO:
						RequestVideo();
						break;
					}
					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}
	
	
	private void RequestVideo() {
		if(rewardedVideoAd != null){
			rewardedVideoAd.loadAd();
		}
	}
	private void RequestAd() {
		if(interstitialAd != null){
			interstitialAd.loadAd();
		}
	}

	private void RequestBanner() {
		// bannerView is null until DoInitBanner has run. The resulting exception is logged and
		// reported as a failure.
		try {
			bannerView.loadAd();
		} catch (Exception e) {
			Logger.printStackTrace(e);
			OnError(PushType.Banner, e.toString());
		}
	}

	private String bannerId = "";
	@Override
	public void InitBanner() {
		super.InitBanner();
		// Also re-runs when bannerView is null, which OnDestroyBanner causes, so a destroyed
		// banner can be rebuilt.
		if("".equals(bannerId) || bannerView == null){
			bannerId = DataCenter.GetStringFromConfig("facebookBanner", "");
			Logger.d("Facebook 横幅开始初始化 :"+bannerId);
			if("".equals(bannerId)){
				Logger.d("[InitBanner]Facebook 插屏没有配置cha.chg");
				OnInitialized(PushType.Banner, false);
	        }else{
	        	TestBiz.setFacebookBannerId(bannerId);
	        	// Building the view is posted so it happens on the main thread.
	        	GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
	        }
		}

	}
	
	private void DoInitBanner(){
		
		// 320x50 dp is converted to pixels; for example, density 2 gives a 640x100 px layout.
		float screenDensity = AdSDKApi.GetContext().getResources().getDisplayMetrics().density;
		int dw = (int)(320f * screenDensity);
		int dh = (int)(50f * screenDensity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dw,dh);
		
		// The default is "9". A value that is not numeric makes parseInt throw
		// NumberFormatException. The number is then mapped through getBannerGravity.
		String bannerPos = DataCenter.GetStringFromConfig("bannerPos", "9");
		int gravity = Integer.parseInt(bannerPos);
		gravity = getBannerGravity(gravity);

		params.gravity = gravity;
		bannerView = new AdView(AdSDKApi.GetContext(), bannerId , AdSize.BANNER_HEIGHT_50);
		bannerView.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				Logger.d(GetChannel().GetName() +" Banner onError : "+ad.getPlacementId() + " , "+error.getErrorCode() + " , "+ error.getErrorMessage());
				OnError(PushType.Banner, error.getErrorMessage() );
				OnLoadFailed(PushType.Banner, "facebook");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Logger.d(GetChannel().GetName() +" Banner onAdLoaded : "+ad.getPlacementId());
				OnLoaded(PushType.Banner, "facebook");
				hasShowAd(PushType.Banner, "facebook");
				OnCompletion(PushType.Banner);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Logger.d(GetChannel().GetName() +" Banner onAdClicked : "+ad.getPlacementId());
				onClicked(PushType.Banner, "facebook");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Logger.d(GetChannel().GetName() +" Banner onLoggingImpression : "+ad.getPlacementId());
			}
		});
		// Every DoInitBanner call adds a new AdView to the container from GetBannerContainer.
		GetBannerContainer().addView(bannerView,params);
	}
	@Override
	public void OnDestroyBanner() {
		super.OnDestroyBanner();
		// Nulling the view after destroy makes InitBanner and ShowBanner build it again.
		if(bannerView!=null){
			bannerView.destroy();
			bannerView = null;
		}
	}
	
	private String fbVideoId = "";
	@Override
	public void InitVideo() {
		super.InitVideo();

		// Same one-time setup as InitAd: the app must be installed and fbVideoId must come from
		// config.
		if("".equals(fbVideoId)){
			if(!hasFB){
				Logger.d("[InitVideo]Facebook 没有安装客户端");
				OnInitialized(PushType.Video, false);
				return;
			}
			fbVideoId = DataCenter.GetStringFromConfig("fbVideoId", "");
			Logger.d("Facebook 开始初始化:"+fbVideoId);
			if("".equals(fbVideoId)){
				Logger.d("[InitVideo]Facebook 插屏没有配置cha.chg");
				OnInitialized(PushType.Video, false);
	        }else{
				TestBiz.setFacebookVideoId(fbVideoId);
				rewardedVideoAd = new RewardedVideoAd(AdSDKApi.GetContext(), fbVideoId);
				rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
					
					@Override
					public void onRewardedVideoCompleted() {
						OnCompletion(PushType.Video);
					}
					
					@Override
					public void onRewardedVideoClosed() {
						OnClose(PushType.Video);
						// Queues the next video load after the player closes.
						GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
					}
					
					// The impression callback, not a display event, marks the start of a video and
					// records it as shown.
					@Override
					public void onLoggingImpression(Ad ad) {
						Logger.d("onInterstitialDisplayed:"+ad.getPlacementId());
						OnStart(PushType.Video);
						hasShowAd(PushType.Video, "facebook");
					}
					
					@Override
					public void onError(Ad ad, AdError error) {
						Logger.d("onError:"+error.getErrorMessage());
						if(AdError.NO_FILL.getErrorCode()==error.getErrorCode()){
							OnNoFill(PushType.Video);
						}else{
							OnError(PushType.Video, error.getErrorCode()+"");
						}
						OnLoadFailed(PushType.Video, "facebook");
					}
					
					@Override
					public void onAdLoaded(Ad ad) {
						Logger.d("onAdLoaded:"+ad.getPlacementId());
						OnLoaded(PushType.Video, "facebook");
					}
					
					@Override
					public void onAdClicked(Ad ad) {
						Logger.d("onAdClicked:"+ad.getPlacementId());
						onClicked(PushType.Video, "facebook");
					}
				});
				GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
	        }
		}

	}

	public int px2dp(int px){  
        // Scale is the logical density; for example, density 2 (320 dpi) makes 300 px 150 dp.
        final float scale = AdSDKApi.GetContext().getResources().getDisplayMetrics().density;  
        return Math.round(px/scale);
    }
	/**
	 * Set when ShowAd starts and cleared by a background thread after 2000 ms.
	 */
	private boolean isShowAd = false;
	@Override
	public void ShowAd(int activityId) {
		super.ShowAd(activityId);
		if(isShowAd){
			return;
		}else{
			isShowAd = true;
		}
		// Ignore repeated show requests for two seconds
		new Thread(){
			public void run() {
				try {
					Thread.sleep(2000);
					isShowAd = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			};
		}.start();
		
		// The show request is logged before the readiness check, so failed attempts are recorded
		// too.
		sendLog(1, PushType.AD, "facebook");
		if(interstitialAd.isAdLoaded()){
			interstitialAd.show();
		}else{
			// Reports an error with an empty message and queues a reload after 10 ms; the caller
			// has to call ShowAd again once the ad has loaded.
			OnError(PushType.AD, "");
			GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD,10);
		}
		
		
	}
	
	private boolean isShowBanner = false;
	@Override
	public void ShowBanner(int activityId) {
		super.ShowBanner(activityId);
		if(isShowBanner){
			return;
		}else{
			isShowBanner = true;
		}
		new Thread(){
			public void run() {
				try {
					Thread.sleep(2000);
					isShowBanner = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			};
		}.start();
		
		sendLog(1, PushType.Banner,"facebook");
		// InitBanner posts MSG_DO_INIT_BANNER with no delay, ahead of the load message delayed by
		// 10 ms, so on the same looper the view exists before loadAd runs.
		if(bannerView == null){
			InitBanner();
		}
		GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER,10);
	}
	
	private boolean isShowVideo = false;
	@Override
	public void ShowVideo(int activityId) {
		super.ShowVideo(activityId);
		if(isShowVideo){
			// Unlike AD and Banner, a repeat video request also hides the loading indicator so the
			// caller is not left waiting.
			AdSDKApi.HideLoading(GetChannel(), PushType.Video);
			return;
		}else{
			isShowVideo = true;
		}
		new Thread(){
			public void run() {
				try {
					Thread.sleep(2000);
					isShowVideo = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			};
		}.start();
		
		sendLog(1, PushType.Video,"facebook");
		
		if(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()){
			try {
				// An IllegalStateException from show is reported as an error, and a new load is queued.
				rewardedVideoAd.show();
			} catch (IllegalStateException e) {
				Logger.printStackTrace(e);
				OnError(PushType.Video, e.toString());
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO,10);
			}
		}else{
			// When no video is loaded, an error is reported, a reload is queued and the loading
			// indicator is hidden. After a successful show, this method does not hide it.
			OnError(PushType.Video, "");
			GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO,10);
			AdSDKApi.HideLoading(GetChannel(), PushType.Video);
		}
	}
	
}
