package com.telrelix.PaymentSdkV2.Adapter;

/**
 * The inner callback a payment channel is given at initPay.
 */
public interface PaymentInnerCb {
}
