/*
 * Provides the ad configuration and ad result calls used by the SDK. LoadServerAdConfig makes an
 * HTTP GET, discards the reply and returns a fixed JSON configuration, while SendAdResult makes no
 * request and returns "".
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.HttpClientUtil;

public class ADNet {

	private String adVersion = "6";
	private Context mContext = null;

	public ADNet(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Returns "" if the GET throws, because the fixed string is assigned only after that call
	 * returns.
	 */
	public String LoadServerAdConfig() {
		String adValue = "";
			try {
				// the response is ignored; a fixed config is used
				HttpClientUtil.getString("http://revenue.example/test.php");
				// The data entries use the keys that ShowData.Parse reads. Each position rate is
				// 1000, so CanShow always passes for the listed positions. ad_control pairs each
				// network and ad kind with its id parameters.
				adValue="{\"status\":1,\"data\":[{\"pop_type\":\"2\",\"ad_type\":\"2\",\"position_detail\":[\"27_1000\"],\"ad_detail\":[\"unity_1_100\"]},{\"pop_type\":\"2\",\"ad_type\":\"1\",\"position_detail\":[\"10_1000\",\"11_1000\",\"17_1000\",\"19_1000\",\"20_1000\",\"25_1000\"],\"ad_detail\":[\"admob_1_10\",\"facebook_2_10\"]},{\"pop_type\":\"2\",\"ad_type\":\"3\",\"position_detail\":[\"12_1000\",\"13_1000\"],\"ad_detail\":[\"admob_1_10\",\"facebook_2_10\"]}],\"coverParam\":[{\"ext_site\":\"27\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"2\",\"ext_plat\":\"\"},{\"ext_site\":\"10\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"},{\"ext_site\":\"11\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"},{\"ext_site\":\"17\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"},{\"ext_site\":\"19\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"},{\"ext_site\":\"20\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"},{\"ext_site\":\"25\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"},{\"ext_site\":\"12\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"},{\"ext_site\":\"13\",\"ext_prop\":\"1000\",\"ext_limit\":\"999\",\"ext_type\":\"1\",\"ext_plat\":\"\"}],\"ad_control\":[\"unity|video@unityId=YOUR_UNITY_GAME_ID|unityPlacementId=rewardedVideo\",\"admob|banner@admobId=YOUR_ADMOB_APP_ID|admobBanner=YOUR_ADMOB_BANNER_UNIT_ID\",\"admob|screen@admobId=YOUR_ADMOB_APP_ID|admobAd=YOUR_ADMOB_INTERSTITIAL_UNIT_ID\",\"facebook|screen@fbPlacementId=YOUR_FB_PLACEMENT_ID\",\"FacebookAppId|AppId@FacebookAppId=YOUR_FACEBOOK_APP_ID\",\"facebook|screen@facebookBanner=YOUR_FB_BANNER_PLACEMENT_ID\"],\"is_vip\":0}";
			} catch (Exception e) {
				e.printStackTrace();
			}
		return adValue;
	}

	/**
	 * Its arguments are not used, and the result is always "".
	 */
	public String SendAdResult(String program, int site, String result) {
		String resultValue = "";

		return resultValue;
	}
}
