package com.telrelix.PaymentSdkV2.net;

import android.app.Activity;

import com.games.gp.sdks.account.HttpClientUtil;

import java.io.IOException;

public class DataReq {
	private static DataReq instance = null;

	public static DataReq getInstance() {
		if (instance == null) {
			instance = new DataReq();
		}
		return instance;
	}

	/** The payment switch for this package: {"status":1} when payments are on. */
	public String checkIsPay(Activity activity) throws IOException {
		return HttpClientUtil.getString("http://smsapi.example/Pay/checkIsPay?packageName=" + activity.getPackageName());
	}
}
