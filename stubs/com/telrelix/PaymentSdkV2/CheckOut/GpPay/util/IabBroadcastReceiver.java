// Stand-in for Google Play billing (the in-app billing helper), which is not rebuilt here: only what
// PaymentGpPay and GpPayActivity call.
package com.telrelix.PaymentSdkV2.CheckOut.GpPay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes the store's purchases-updated broadcast on to its listener. */
public class IabBroadcastReceiver extends BroadcastReceiver {
	private final IabBroadcastListener listener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.receivedBroadcast();
	}

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}
}
