/*
 * Keeps the charge list in one process-wide instance. load parses the text into a fresh list and
 * swaps it in only after every charge has parsed. getChargePoint looks a charge up by its number,
 * counted from 1.
 */
package com.telrelix.PaymentSdkV2.Logic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The charges of the asset joy_line.chg: {"charges":[{"product_id":..., "price":..., "subs":...}]}.
 */
public class PaymentConfig {
	private static PaymentConfig instance = null;
	private ArrayList<PaymentCfgData.ChargePoint> mChargePoints = new ArrayList<PaymentCfgData.ChargePoint>();

	public static PaymentConfig getInstance() {
		if (instance == null) {
			instance = new PaymentConfig();
		}
		return instance;
	}

	public void load(String text) throws JSONException {
		ArrayList<PaymentCfgData.ChargePoint> points = new ArrayList<PaymentCfgData.ChargePoint>();
		JSONArray charges = new JSONObject(text).getJSONArray("charges");
		for (int i = 0; i < charges.length(); i++) {
			JSONObject charge = charges.getJSONObject(i);
			PaymentCfgData.ChargePoint point = new PaymentCfgData.ChargePoint();
			// getString throws when product_id or price is missing, which aborts the whole load
			// and leaves the previous list in place.
			point.productId = charge.getString("product_id");
			point.price = charge.getString("price");
			// A missing subs flag reads as false.
			point.isSubs = charge.optBoolean("subs", false);
			points.add(point);
		}
		mChargePoints = points;
	}

	/** Charge points are numbered from 1. */
	public PaymentCfgData.ChargePoint getChargePoint(int point) {
		// Point 1 is index 0; point 0, or a point past the end of the list, throws
		// IndexOutOfBoundsException.
		return mChargePoints.get(point - 1);
	}
}
