package com.telrelix.PaymentSdkV2.Logic;

import android.app.Activity;

import com.telrelix.PaymentSdkV2.CheckOut.GpPay.PaymentGpPay;
import com.telrelix.PaymentSdkV2.PaymentCb;

import org.json.JSONException;

/**
 * The game's entry to payments: init once, then pay per charge point.
 */
public class PaymentLogic {
	private static PaymentCb mPaymentCb = null;
	private static PaymentGpPay mPay = null;

	public static PaymentCb getPaymentCb() {
		return mPaymentCb;
	}

	/** Sets the game's callback, starts Google Play billing and reads the charges. */
	public static void init(Activity activity, String publicKey, PaymentCb cb) throws JSONException {
		mPaymentCb = cb;
		mPay = new PaymentGpPay();
		mPay.initPay(activity, null, publicKey);
		PaymentConfig.getInstance().load(mPay.readFileByLines("joy_line.chg"));
	}

	/** Buys charge point N (from 1); payStr comes back with the result. */
	public static void pay(Activity activity, int point, String payStr) {
		PaymentCfgData.ChargePoint chargePoint = PaymentConfig.getInstance().getChargePoint(point);
		mPay.Pay(activity, point, chargePoint.productId, payStr, chargePoint.price, chargePoint.isSubs);
	}
}
