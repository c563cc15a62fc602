// Stand-in for Google Play billing (the in-app billing helper), which is not rebuilt here: only what
// PaymentGpPay and GpPayActivity call.
package com.telrelix.PaymentSdkV2.CheckOut.GpPay.util;

public class Purchase {
	private final String itemType;
	private final String sku;

	public Purchase(String itemType, String sku) {
		this.itemType = itemType;
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + itemType + "):" + sku;
	}
}
