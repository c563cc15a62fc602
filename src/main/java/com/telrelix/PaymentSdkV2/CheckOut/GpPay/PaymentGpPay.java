/*
 * Connects the payment SDK to Google Play in-app billing. initPay stores the app's public key,
 * asks the server on a worker thread whether payment is allowed (isOpenPay), and loads product ids
 * from an asset. It then builds the IabHelper on the UI thread; after setup it sets initStatus to
 * 2, registers for purchase-update broadcasts and queries the inventory. Pay saves each product's
 * payStr in the "pay_file" preferences, hands the helper and callback to GpPayActivity, starts a
 * polling thread, and opens that activity. Each inventory query consumes any owned purchase. The
 * consume listener finds the SKU's position in goodsList and reports it, with the saved payStr,
 * through PaymentLogic's callback.
 */
package com.telrelix.PaymentSdkV2.CheckOut.GpPay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.Adapter.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Adapter.PaymentPayImp;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.IabBroadcastReceiver;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.IabHelper;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.IabResult;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.Inventory;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.Purchase;
import com.telrelix.PaymentSdkV2.Logic.PaymentCfgData;
import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.Logic.PaymentLogic;
import com.telrelix.PaymentSdkV2.log.LogBiz;
import com.telrelix.PaymentSdkV2.net.DataReq;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentGpPay extends PaymentPayImp implements IabBroadcastReceiver.IabBroadcastListener {
	public static final String TAG = "PaymentGpPay";

	/**
	 * Message code the polling thread sends so that mHandler queries the inventory again.
	 */
	private static final int REFRESH_PAY = 1;

	private IabHelper mHelper;
	private Activity mAct = null;
	private String base64EncodedPublicKey;

	// 0 闲置状态 1 不支持googleplay 2 可支付
	private int initStatus = 0;
	/**
	 * Starts true, so Pay works before the server answers; any error in the check sets it back to
	 * true.
	 */
	private static boolean isOpenPay = true;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				final Inventory inventory) {
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				Log.i(TAG, "Failed to query inventory: " + result);
			} else {
				Log.i(TAG, "Query inventory was successful.");
				// Every purchase still owned is handed to a worker thread, and each consumeAsync
				// call posts back to the UI thread.
				final List<Purchase> purchases = inventory
						.getAllPurchases();

				Log.d(TAG, "purchases: " + purchases.toString());
				if (purchases == null || purchases.isEmpty()) {
				} else {
					new Thread(new Runnable() {
						public void run() {
							try {
								for (Purchase purchase : purchases) {
									consumeAsync(purchase);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

			}
		}

	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Stays 0 when the SKU is not in goodsList; if the SKU appears more than once, the
			// last match wins. A null goodsList throws inside the try, and no result is reported.
			int goodsIndex = 0;
			Log.i(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			if (mHelper == null)
				return;

			try {
				String sku = purchase.getSku();
				String payStr = "";
				SharedPreferences sPreferences = mAct.getSharedPreferences(
						"pay_file", mAct.MODE_PRIVATE);
				// The value Pay stored under this product id, or "" if none was saved.
				payStr = sPreferences.getString(sku, "");
				for (int i = 0; i < goodsList.size(); i++) {
					String goodsId = goodsList.get(i);
					if (sku.equals(goodsId)) {
						goodsIndex = i;
					}
				}

				if (result.isSuccess()) {
					try{
						// Charge points are looked up one-based: a SKU at index 2 uses charge
						// point 3 and is logged with index 2.
						PaymentCfgData.ChargePoint chargePoint = PaymentConfig.getInstance()
								.getChargePoint(goodsIndex + 1);
						LogBiz.getInstance(mAct).sendLog(2, goodsIndex,
								chargePoint.price, 1);
						
					}catch (Exception e) {
						e.printStackTrace();
					}

					if (PaymentLogic.getPaymentCb() != null) {
						if(!"".equals(payStr)){
							// Status 1 for a successful consumption; the index is the zero-based
							// goodsList position.
							PaymentLogic.getPaymentCb().PaymentResult(1,
									new String[] { goodsIndex + "", payStr });
						}else {
							PaymentLogic.getPaymentCb().PaymentResult(1,
									new String[] { goodsIndex + "", "" });
						}
					}
				} else {
					// handle error
					if (PaymentLogic.getPaymentCb() != null) {
						if(!"".equals(payStr)){
							PaymentLogic.getPaymentCb().PaymentResult(2,
									new String[] { goodsIndex + "", payStr });
						}else{
							PaymentLogic.getPaymentCb().PaymentResult(2,
									new String[] { goodsIndex + "", "" });
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public PaymentGpPay() {
	}

	private void consumeAsync(final Purchase purchase) {
		mAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Failures such as another running helper operation are only printed, so the
					// purchase is left for a later inventory query.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public boolean initPay(Activity activity, PaymentInnerCb cb,
			Object... params) {
		Log.i(TAG, "initPay");
		mAct = activity;
		if (params != null) {
			base64EncodedPublicKey = String.valueOf(params[0]);
		}

		new Thread() {
			public void run() {
				try {
					String result = DataReq.getInstance().checkIsPay(mAct);
					// A status of 1 allows payment and any other value blocks it; a reply with no
					// "status" leaves the flag unchanged.
					if (result != null && !"".equals(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("status")) {
							int status = jsonObject.getInt("status");
							if (status == 1) {
								isOpenPay = true;
							} else {
								isOpenPay = false;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					isOpenPay = true;
				}
			}
		}.start();

		// Reads product ids from the asset on the calling thread, before the helper exists.
		getGoods(activity);

		// 在UI线程中初始化IabHelper
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 创立到Google Play的连接。
				mHelper = new IabHelper(mAct, base64EncodedPublicKey);
				mHelper.enableDebugLogging(true, TAG);

				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {

						if (!result.isSuccess()) {
							Log.i(TAG, "initPay failed");
							// Setup failed, so no broadcast receiver is registered and no
							// inventory query runs.
							initStatus = 1;
							return;
						}

						if (mHelper == null)
							return;

						Log.i(TAG, "initPay success");
						initStatus = 2;
						// 注册购买更新广播的接收器。
						IabBroadcastReceiver broadcastReceiver = new IabBroadcastReceiver(
								PaymentGpPay.this);
						// Purchase-update broadcasts reach receivedBroadcast, which queries the
						// inventory again.
						IntentFilter filter = new IntentFilter(
								"com.android.vending.billing.PURCHASES_UPDATED");
						mAct.registerReceiver(broadcastReceiver, filter);
						try {
							// The first query consumes any purchases left from earlier sessions.
							mHelper.queryInventoryAsync(mGotInventoryListener);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		});
		return true;
	}

	/**
	 * Handler() binds to the looper of the thread that builds this object, and inventory queries
	 * run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_PAY:
				try {
					if (mHelper != null)
						mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	/**
	 * Static and never reset, so only one polling thread starts per process.
	 */
	public static boolean isQuery = false;
	
	private void query(){
		synchronized (this) {
			if(isQuery){
				return;
			}
			isQuery = true;
			new Thread() {
	
				@Override
				public void run() {
					// Sends REFRESH_PAY every 20 seconds for as long as the process lives.
					while(true){
						try {
							Thread.sleep(20000l);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(REFRESH_PAY);
					}
				}
	
			}.start();
		}
	}
	
	@Override
	public void Pay(Activity activity, Object... params) {
		Log.i(TAG, "Pay");
		// Server has disabled payment: a toast is shown and no callback is made.
		if (!isOpenPay) {
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mAct, "Not support billing",
							Toast.LENGTH_SHORT).show();

				}
			});
			return;
		}

		// 将购买标志设置为空串
		String productId = "";
		String payStr = "";
		String price = "";
		int point = 0;
		boolean isSubs = false;
		if (params != null) {
			// Expected order: point, productId, payStr, price, with a Boolean subscription flag
			// last, e.g. {3, "sku", "x", "0.99", false}.
			point = Integer.parseInt(String.valueOf(params[0]));
			productId = String.valueOf(params[1]);
			payStr = String.valueOf(params[2]);
			price = String.valueOf(params[3]);
			isSubs = (Boolean) params[params.length - 1];

			SharedPreferences sPreferences = activity.getSharedPreferences(
					"pay_file", activity.MODE_PRIVATE);
			String savedPayStr = sPreferences.getString(productId, "");
			// Only a non-empty payStr replaces the stored value, so an empty one keeps the earlier
			// value for the consume callback.
			if ("".equals(savedPayStr) || !payStr.equals(savedPayStr)) {
				if (!"".equals(payStr)) {
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putString(productId, payStr);
					editor.commit();
				}
			}
		}

		if (mHelper != null && initStatus == 2) {
			// Must come before startActivity, because GpPayActivity.onCreate reads these static
			// fields at once.
			GpPayActivity.setCallBack(mHelper, PaymentLogic.getPaymentCb());
			query();
			Intent intent = new Intent(activity, GpPayActivity.class);
			if (isSubs) {
				// 订阅商品
				intent.putExtra("ItemType", "subs");
			} else {
				intent.putExtra("ItemType", "inapp");
			}
			intent.putExtra("point", point);
			intent.putExtra("productId", productId);
			intent.putExtra("payStr", payStr);
			intent.putExtra("price", price);
			activity.startActivity(intent);
		} else {
			// The helper is not ready, so failure (status 2) is reported with point - 1.
			if (PaymentLogic.getPaymentCb() != null) {
				PaymentLogic
						.getPaymentCb()
						.PaymentResult(
								2,
								new String[] { (point - 1) + "", payStr });
			}
		}
	}

	@Override
	public void Logout(int point, Activity activity) {

	}

	@Override
	public void Login(Activity activity) {

	}

	@Override
	public void Final() {

	}

	@Override
	public void doStart() {

	}

	@Override
	public void doStop() {

	}

	@Override
	public void doDestroy() {

	}

	/**
	 * Product ids in the order of the asset's "charges" array; positions are the indexes reported
	 * in callbacks.
	 */
	private ArrayList<String> goodsList = null;

	@Override
	public void getGoods(Activity activity) {
		try {
			// A missing asset makes this null, the JSONObject constructor then throws, and the
			// catch leaves goodsList unchanged.
			String result = readFileByLines("joy_line.chg");
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("charges")) {
				JSONArray charges = jsonObject.getJSONArray("charges");
				// An empty "charges" array leaves goodsList null.
				if (charges.length() > 0)
					goodsList = new ArrayList<String>(charges.length());
				for (int i = 0; i < charges.length(); i++) {
					JSONObject obj = charges.getJSONObject(i);
					if (obj.has("product_id")) {
						String pid = obj.getString("product_id");
						goodsList.add(pid);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getSingleGoods(Activity activity, Object... params) {
		
		return "";
	}

	@Override
	public void receivedBroadcast() {
		try {
			if (mHelper != null) {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole asset with a single read sized by available(), decodes it as UTF-8, and
	 * returns null on an IOException.
	 */
	public String readFileByLines(String fileName) {
		InputStream in = null;
		try {
			in = mAct.getAssets().open(fileName);
			// 获取文件的字节数
			byte[] bytes = new byte[in.available()];
			// 将字节序写入到字节数组
			in.read(bytes);
			// 将字节数组转化成字符串
			String text = new String(bytes, "utf8");
			return text;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	@Override
	public void queryPay(Activity activity) {

	}

}
