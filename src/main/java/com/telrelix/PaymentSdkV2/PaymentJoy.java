package com.telrelix.PaymentSdkV2;

public class PaymentJoy {
	/** The payment SDK's version, as the ad SDK's test mode reports it. */
	public static String cur_pay_version = "2.0";
}
