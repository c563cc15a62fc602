package com.games.gp.sdks.ad.channel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.inf.impl.AdPlayCallbackImpl;
import com.games.gp.sdks.ad.log.BaseLog;
import com.games.gp.sdks.ad.log.LogBiz;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.util.EnumMap;

/**
 * What every ad channel shares: the play callback, the failure count per type, the ad logs and
 * the banner container.
 */
public abstract class BaseChannel {
	/** After this many failures in a row a type stops being played until it loads again. */
	public static final int MAX_ERROR_TIMES = 3;

	/** Send types of the ad logs; the show request, which the channels send themselves, is 1. */
	public static final int LOG_SHOWN = 2;
	public static final int LOG_CLICKED = 3;

	/** The channel whose banner was shown last; the banner controls act on it. */
	public static BaseChannel mCurrentBannerChannel = null;
	private static FrameLayout mBannerContainer = null;

	private AdPlayCallbackImpl mCallback = null;
	private EnumMap<PushType, Integer> mPositions = new EnumMap<PushType, Integer>(PushType.class);
	private EnumMap<PushType, Integer> mErrorTimes = new EnumMap<PushType, Integer>(PushType.class);

	public abstract boolean CanPlay(PushType pushType);

	public abstract ChannelType GetChannel();

	public abstract boolean HasAdType(PushType pushType);

	public void InitAd() {
	}

	public void InitVideo() {
	}

	public void InitBanner() {
	}

	public void ShowAd(int position) {
		mPositions.put(PushType.AD, position);
	}

	public void ShowVideo(int position) {
		mPositions.put(PushType.Video, position);
	}

	public void ShowBanner(int position) {
		mPositions.put(PushType.Banner, position);
		mCurrentBannerChannel = this;
	}

	public void SetCallback(AdPlayCallbackImpl callback) {
		mCallback = callback;
	}

	private int GetPosition(PushType type) {
		Integer position = mPositions.get(type);
		return position == null ? 0 : position;
	}

	public void OnStart(PushType type) {
		Logger.d(GetChannel().GetName() + " OnStart " + type);
		mCallback.OnStart(GetChannel(), type, GetPosition(type));
	}

	public void OnCompletion(PushType type) {
		Logger.d(GetChannel().GetName() + " OnCompletion " + type);
		mCallback.OnSuccess(type, GetPosition(type));
	}

	public void OnError(PushType type, String msg) {
		Logger.e(GetChannel().GetName() + " OnError " + type + " : " + msg);
		Integer times = mErrorTimes.get(type);
		mErrorTimes.put(type, times == null ? 1 : times + 1);
		mCallback.OnFail(GetChannel(), type, GetPosition(type));
	}

	/** The loading wait gave up: a failure like OnError. */
	public void TimeOut(PushType type) {
		OnError(type, "time out");
	}

	public boolean IsErrorMax(PushType type) {
		Integer times = mErrorTimes.get(type);
		return times != null && times >= MAX_ERROR_TIMES;
	}

	public void OnLoaded(PushType type, String name) {
		Logger.d(name + " OnLoaded " + type);
		mErrorTimes.remove(type);
	}

	public void OnInitialized(PushType type, boolean success) {
		Logger.d(GetChannel().GetName() + " OnInitialized " + type + " : " + success);
	}

	public void OnLoadFailed(PushType type, String name) {
		Logger.d(name + " OnLoadFailed " + type);
	}

	public void OnNoFill(PushType type) {
		Logger.d(GetChannel().GetName() + " OnNoFill " + type);
	}

	public void OnClose(PushType type) {
		Logger.d(GetChannel().GetName() + " OnClose " + type);
	}

	public void sendLog(int sendType, PushType type, String name) {
		BaseLog log = new BaseLog();
		log.setSendType(sendType);
		log.setAdName(name);
		log.setAdType(type.name().toLowerCase());
		log.setPosition(GetPosition(type) + "");
		LogBiz.getInstance(AdSDKApi.GetContext()).saveLog(log);
	}

	public void hasShowAd(PushType type, String name) {
		sendLog(LOG_SHOWN, type, name);
	}

	public void onClicked(PushType type, String name) {
		sendLog(LOG_CLICKED, type, name);
	}

	/**
	 * One full-size layer over the host Activity's content, made on first use, that holds the
	 * banners.
	 */
	public FrameLayout GetBannerContainer() {
		if (mBannerContainer == null) {
			mBannerContainer = new FrameLayout(AdSDKApi.GetContext());
			AdSDKApi.GetContext().addContentView(mBannerContainer,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return mBannerContainer;
	}

	/**
	 * bannerPos 1..9 is a 3x3 grid read from the top-left: 1 top-left, 5 centre, 9 bottom-right.
	 */
	public int getBannerGravity(int bannerPos) {
		int[] vertical = { Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM };
		int[] horizontal = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };
		return vertical[(bannerPos - 1) / 3] | horizontal[(bannerPos - 1) % 3];
	}

	public void HideBanner() {
		GetBannerContainer().setVisibility(View.GONE);
	}

	public void ResumeBanner() {
		GetBannerContainer().setVisibility(View.VISIBLE);
	}

	public boolean HasBannerShow() {
		return GetBannerContainer().getChildCount() > 0 && GetBannerContainer().getVisibility() == View.VISIBLE;
	}

	/** Lets a channel release its banner before the container is emptied. */
	public void OnDestroyBanner() {
	}

	public void DestroyBanner() {
		OnDestroyBanner();
		GetBannerContainer().removeAllViews();
		mCurrentBannerChannel = null;
	}
}
