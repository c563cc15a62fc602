/*
 * Holds the payment configuration's data types: each charge's product, price and subscription
 * flag.
 */
package com.telrelix.PaymentSdkV2.Logic;

public class PaymentCfgData {

	/** One charge of joy_line.chg. */
	public static class ChargePoint {
		public String productId;
		public String price;
		public boolean isSubs;
	}
}
