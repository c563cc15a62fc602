/*
 * Declares what a payment channel supplies: setup with an inner callback, paying, login and
 * logout, lifecycle hooks and goods queries. The Object varargs carry arguments specific to each
 * channel.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;

/**
 * What a payment channel implements.
 */
public abstract class PaymentPayImp {

	public abstract boolean initPay(Activity activity, PaymentInnerCb cb, Object... params);

	/**
	 * PaymentLogic passes the point, product id, payStr, price and subscription flag here, in that
	 * order.
	 */
	public abstract void Pay(Activity activity, Object... params);

	public abstract void Logout(int point, Activity activity);

	public abstract void Login(Activity activity);

	public abstract void Final();

	public abstract void doStart();

	public abstract void doStop();

	public abstract void doDestroy();

	public abstract void getGoods(Activity activity);

	public abstract String getSingleGoods(Activity activity, Object... params);

	public abstract void queryPay(Activity activity);
}
