package com.telrelix.PaymentSdkV2;

/**
 * The game's payment callback. code 1 paid, 2 not paid; data is the charge's index from 0 and the
 * game's payStr.
 */
public interface PaymentCb {
	void PaymentResult(int code, String[] data);
}
