// Stand-in for Google Play billing (the in-app billing helper), which is not rebuilt here: only what
// PaymentGpPay and GpPayActivity call.
// Setup succeeds, answering on the main thread as the store's service connects. A purchase answers unpaid (the user cancelled) unless a test's own call to
// approveNextPurchase approves it; an approved purchase stays owned until consumed.
package com.telrelix.PaymentSdkV2.CheckOut.GpPay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/** What the store account owns, shared by every helper as the device's account is. */
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static boolean approveNext = false;

	private String debugTag = "IabHelper";

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next purchase is paid. */
	public static synchronized void approveNextPurchase() {
		approveNext = true;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debugTag = tag;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(owned);
		}
		listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		boolean removed;
		synchronized (IabHelper.class) {
			removed = owned.remove(purchase);
		}
		listener.onConsumeFinished(purchase, removed
				? new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		launch(ITEM_TYPE_INAPP, sku, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		launch(ITEM_TYPE_SUBS, sku, listener);
	}

	private void launch(String itemType, String sku, OnIabPurchaseFinishedListener listener) {
		Log.d(debugTag, "purchase flow " + itemType + " " + sku);
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			if (approveNext) {
				approveNext = false;
				purchase = new Purchase(itemType, sku);
				owned.add(purchase);
			}
		}
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
	}

	/** The flow answers at once, so no activity result is left for the helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class IabAsyncInProgressException extends Exception {
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
