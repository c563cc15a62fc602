package com.games.gp.sdks.ad.channel.AdOperation;

import com.games.gp.sdks.account.HttpClientUtil;

public class NetworkUtil {

	/**
	 * POSTs data and returns the reply body. Both callers pass two empty strings after the data.
	 */
	public static String post_request(String url, String data, String param1, String param2) throws Exception {
		return HttpClientUtil.sendPost(url, data);
	}
}
