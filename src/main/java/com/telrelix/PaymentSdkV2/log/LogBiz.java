/*
 * Posts each payment step to the server as a JSON object on its own new thread. Each post is
 * tagged with the package name read when the single instance is first made. The caller never waits
 * for the post.
 */
package com.telrelix.PaymentSdkV2.log;

import android.content.Context;

import com.games.gp.sdks.account.HttpClientUtil;

import org.json.JSONObject;

/**
 * Sends the payment log entries to the server in the background.
 */
public class LogBiz {
	private static LogBiz instance = null;
	private String packageName;

	private LogBiz(Context con) {
		packageName = con.getPackageName();
	}

	/**
	 * Only the first call's context is read; the contexts of later calls are ignored.
	 */
	public static LogBiz getInstance(Context con) {
		if (instance == null) {
			instance = new LogBiz(con);
		}
		return instance;
	}

	/**
	 * step 1 the purchase started, 2 its result; result 1 paid, 0 not.
	 */
	public void sendLog(final int step, final int point, final String price, final int result) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("packageName", packageName);
					json.put("step", step);
					json.put("point", point);
					json.put("price", price);
					json.put("result", result);
					HttpClientUtil.sendPost("http://smsapi.example/Log/payLog", json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
