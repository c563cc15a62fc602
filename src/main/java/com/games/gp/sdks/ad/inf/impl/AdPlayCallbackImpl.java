package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

/**
 * The one play callback that every channel reports to.
 */
public class AdPlayCallbackImpl {

	/** The ad began: it counts towards the daily channel and position limits. */
	public void OnStart(ChannelType channel, PushType type, int position) {
		AdController.getInstance().addChannelTimes(channel, type, position);
		AdSDKApi.HideLoading(channel, type);
	}

	public void OnSuccess(PushType type, int position) {
		AdController.getInstance().OnPlaySuccess(type, position);
	}

	public void OnFail(ChannelType channel, PushType type, int position) {
		AdController.getInstance().OnPlayFailed(type, position);
		AdSDKApi.HideLoading(channel, type);
	}
}
