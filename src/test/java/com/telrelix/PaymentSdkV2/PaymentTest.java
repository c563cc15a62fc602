/*
 * Tests PaymentLogic with the Google Play checkout. init asks the server's SWITCH whether payments
 * are on and registers for PURCHASES_UPDATED. pay starts GpPayActivity, which the test builds from
 * the recorded intent, and the result callback lands in results as a code plus data.
 * IabHelper.approveNextPurchase lets the next purchase be reported paid; without it the purchase
 * is reported unpaid. Billing setup needs the looper to run after init, hence idle(10) before
 * paying.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.ad.GameHost;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.GpPayActivity;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.PaymentGpPay;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.util.IabHelper;
import com.telrelix.PaymentSdkV2.Logic.PaymentLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	static final String SWITCH = "smsapi.example/Pay/checkIsPay";
	static final String PAY_LOG = "smsapi.example/Log/payLog";
	static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

	private StandInServer server;
	private Activity game;
	/**
	 * Each entry is the code then the data, e.g. pay(2, "order-2") after an approval gives "1 [1,
	 * order-2]"; in every case here the first data value is the point minus one.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		// Static state lives on between tests: as in a new process, payments are on, the store account
		// owns nothing, and the last test's module no longer refreshes.
		GameHost.set(PaymentGpPay.class, "isOpenPay", true);
		((List<?>) GameHost.get(IabHelper.class, "owned")).clear();
		Object last = GameHost.get(PaymentLogic.class, "mPay");
		if (last != null) {
			GameHost.set(last, "mHelper", null);
		}
		server = StandInServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	private void init() throws Exception {
		PaymentLogic.init(game, "GAME_PUBLIC_KEY", (code, data) -> results.add(code + " " + Arrays.toString(data)));
	}

	private GpPayActivity pay(int point, String payStr) {
		PaymentLogic.pay(game, point, payStr);
		return Robolectric.buildActivity(GpPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	@Test
	public void startChecksTheSwitchAndSetsUpBilling() throws Exception {
		init();
		GameHost.await(() -> server.received(SWITCH).size() == 1);
		// The switch request's body is form-encoded with the game's package name.
		assertEquals("packageName=" + game.getPackageName(), server.received(SWITCH).get(0));
		// A receiver registered for PURCHASES_UPDATED is the sign that billing was set up.
		assertFalse(shadowOf(game.getApplication()).getReceiversForIntent(new Intent(PURCHASES_UPDATED)).isEmpty());
	}

	@Test
	public void aPurchaseReportsPaidOrNotAndLogsBothSteps() throws Exception {
		init();
		GameHost.idle(10);
		assertTrue(pay(1, "order-1").isFinishing());
		IabHelper.approveNextPurchase();
		assertTrue(pay(2, "order-2").isFinishing());
		IabHelper.approveNextPurchase();
		pay(3, "vip");
		// Code 2 for the unapproved order-1, and code 1 for the two approved purchases.
		assertEquals(Arrays.asList("2 [0, order-1]", "1 [1, order-2]", "1 [2, vip]"), results);
		assertTrue(ShadowLog.getLogsForTag("PaymentGpPay").stream().anyMatch(log -> log.msg.equals("Purchase:Purchase(type:subs):vip_month")));
		// A fresh IabHelper sees no owned purchases, so none of the approved ones is left owned.
		new IabHelper(game, "").queryInventoryAsync((result, inventory) -> assertTrue(inventory.getAllPurchases().isEmpty()));

		GameHost.await(() -> server.received(PAY_LOG).size() == 6);
		Set<String> steps = new HashSet<String>();
		for (String body : server.received(PAY_LOG)) {
			JSONObject log = new JSONObject(body);
			steps.add(log.getInt("step") + "/" + log.getInt("point") + "/" + log.getString("price") + "/" + log.getInt("result"));
		}
		// There are two posts per purchase: step 1 always has result 0, and step 2 has 1 only when
		// the purchase was approved; prices 0.99, 4.99 and 2.99 follow points 1 to 3. They are
		// compared as a set, so order does not count.
		assertEquals(new HashSet<String>(Arrays.asList("1/1/0.99/0", "2/1/0.99/0", "1/2/4.99/0", "2/2/4.99/1", "1/3/2.99/0", "2/3/2.99/1")), steps);
	}

	@Test
	public void switchedOffAPurchaseIsNotSupported() throws Exception {
		server.setPaymentsOff(true);
		init();
		// isOpenPay turns false once the switch answer arrives, so pay is tried only after that.
		GameHost.await(() -> !(Boolean) GameHost.get(PaymentGpPay.class, "isOpenPay"));
		PaymentLogic.pay(game, 1, "order-1");
		GameHost.idle(10);
		assertEquals("Not support billing", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(results.isEmpty());
	}

	@Test
	public void anOwnedPurchaseIsRestoredOnThePurchasesUpdatedBroadcast() throws Exception {
		init();
		GameHost.idle(10);
		pay(1, "order-7");
		// Drops the unpaid result of order-7, so only the restore is counted.
		results.clear();
		// paid in the store, but the game closed before it was consumed
		IabHelper.approveNextPurchase();
		// Buys coins_100 directly through a new IabHelper, bypassing PaymentLogic, so the store
		// owns a purchase that nobody consumed.
		new IabHelper(game, "").launchPurchaseFlow(game, "coins_100", 1, (result, purchase) -> { }, "");
		game.sendBroadcast(new Intent(PURCHASES_UPDATED));
		GameHost.await(() -> !results.isEmpty());
		// The restored purchase comes back as paid, carrying point 1's data and order-7.
		assertEquals(Arrays.asList("1 [0, order-7]"), results);
	}

	@Test
	public void beforeBillingIsSetUpAPurchaseFailsAtOnce() throws Exception {
		init();
		// Pays with no idle after init, so billing setup has not yet run.
		PaymentLogic.pay(game, 2, "order-2");
		// The failure, code 2, is reported synchronously inside pay.
		assertEquals(Arrays.asList("2 [1, order-2]"), results);
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
