/*
 * Runs one Google Play purchase in its own screen and reports the outcome to a payment callback.
 * setCallBack must store the billing helper and callback in static fields before the activity
 * starts, because onCreate uses them at once. onCreate reads the purchase details from the intent
 * extras and starts a subscription or one-time purchase flow. onActivityResult passes the result
 * back to the helper, which calls the purchase listener. That listener reports status 2 for
 * failure or 1 for success, consumes a successful purchase, and the consume listener closes the
 * screen.
 */
package com.telrelix.PaymentSdkV2.CheckOut.GpPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.IabHelper;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.IabResult;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.Purchase;
import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.log.LogBiz;

public class GpPayActivity extends Activity {
	public static final String TAG = "PaymentGpPay";
	private static final int RC_REQUEST = 10001; // 请求PURCHASE代码。
	// 与Google Play中心通信的IabHelper对象。
	private static IabHelper mHelper;

	static PaymentCb paymentCb;

	/**
	 * Becomes -1 when the intent has no "point" extra; callbacks report point - 1, so point 3 is
	 * sent as "2".
	 */
	private int point = 0;
	private String productId = "";
	private String payStr = "";
	private String price = "";
	private String itemType = "";

	// （接收来自Google Play中心的购买完成消息）。
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result,
				Purchase purchase) {
			Log.i(TAG, "result="+result.getResponse()+"|"+result.getMessage());
			// With the helper gone, the screen closes and no callback is made.
			if (mHelper == null){
				finish();
				return;
			}

			if (result.isFailure()) {
				Log.i(TAG, " onCreate pay fail ");
				// The last argument is 0 here and 1 on the success path; both calls pass point,
				// not point - 1.
				LogBiz.getInstance(GpPayActivity.this)
						.sendLog(2, point,
								price, 0);
				if (paymentCb != null) {
					// A null or empty payStr is sent as "", so the second array slot is never
					// null.
					if(payStr == null || "".equals(payStr)){
						paymentCb.PaymentResult(2, new String[]{(point - 1)+"",""});
					}else{
						paymentCb.PaymentResult(2,
								new String[] { (point - 1) + "", payStr });
					}
				}
				
				finish();
			} else if (result.isSuccess()) {
				try{
					Log.i(TAG, " onCreate pay success ");
					LogBiz.getInstance(GpPayActivity.this)
							.sendLog(2, point,
									price, 1);

					if (paymentCb != null) {
						if(payStr == null || "".equals(payStr)){
							paymentCb.PaymentResult(1, new String[]{(point - 1)+"",""});
						}else{
							paymentCb.PaymentResult(1,
									new String[] { (point - 1) + "", payStr });
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					finish();
				}
				
				
				// This has its own try, so consumption is still attempted after the callback
				// throws.
				try{
					consumeAsync(purchase);
				}catch (Exception e) {
					e.printStackTrace();
					finish();
				}
				

			}
		}
	};

	private void consumeAsync(final Purchase purchase){
		// Consumption is started on the UI thread; if another helper operation is running, the
		// screen closes and the purchase stays unconsumed.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					finish();
				}
				Log.d(TAG, "Purchase:"+purchase.toString());
			}
		});
		
	}
	
	public static void setCallBack(IabHelper helper, PaymentCb cb) {
		mHelper = helper;
		paymentCb = cb;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 将onActivityResult交给IABUtil处理
		Log.i(TAG, " onActivityResult");
		// The helper returns true when the request code belongs to its purchase flow, and it then
		// calls mPurchaseFinishedListener.
		if (mHelper == null){
			
		}else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// 不是IABUtil处理的答案，需要正常处理。
			Log.i(TAG, " onActivityResult helper!=null");
			super.onActivityResult(requestCode, resultCode, data);
		}else {
			Log.i("GpPayActivity", "onActivityResult handled by IABUtil.");
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		Intent intent = getIntent();
		if (intent != null) {
			point = intent.getIntExtra("point", -1);
			productId = intent.getStringExtra("productId");
			payStr = intent.getStringExtra("payStr");
			price = intent.getStringExtra("price");
			itemType = intent.getStringExtra("ItemType");
			Log.i(TAG, "payment ---->" + point + "<>" + productId
					+ "<>" + payStr +"<>"+price+"<>"+itemType);
		}

		LogBiz.getInstance(this).sendLog(1,
				point, price, 0);
		try {
			// A missing ItemType extra leaves itemType null, and the NullPointerException goes to
			// the catch below.
			if (itemType.equals("subs")) {
				//订阅商品
				mHelper.launchSubscriptionPurchaseFlow(GpPayActivity.this,
						productId, RC_REQUEST, mPurchaseFinishedListener, "");
			} else {
				mHelper.launchPurchaseFlow(GpPayActivity.this, productId,
						RC_REQUEST, mPurchaseFinishedListener, "");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(paymentCb != null){
				// Unlike the listener, this path passes payStr as it is, even when it is null.
				paymentCb.PaymentResult(2, new String[]{(point - 1)+"",payStr});
			}
			finish();
		}

	}

	/** 消费完成后关闭界面 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// The screen closes whether or not consumption succeeded.
			if (result.isSuccess()) {
			}
			finish();
		}
	};

}
