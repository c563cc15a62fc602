/*
 * Runs the game's side once with no assertions, printing what the game would receive: initAd on an
 * Activity with cgId "12_345", two Shows, the banner calls, the Unity messages, then a purchase
 * through PaymentLogic. Unlike GameHost.startAds, it resets no static SDK state and writes no
 * configuration file.
 */
package com.games.gp.sdks.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.ShowData;
import com.telrelix.PaymentSdkV2.CheckOut.GpPay.GpPayActivity;
import com.telrelix.PaymentSdkV2.Logic.PaymentLogic;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Plays the Unity game's part: ads through AdSDKApi, one purchase through PaymentLogic, printing
 * every callback the game receives. Not a test: mvn -B test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

	@Test
	public void play() throws Exception {
		StandInServer server = StandInServer.start();
		Activity game = GameHost.gameActivity("12_345");

		AdSDKApi.initAd(game);
		// Show is called only once AdController has data, as the tests do.
		GameHost.await(() -> AdController.getInstance().HasData(ShowData.PushType.Null));
		AdSDKApi.Show(10, GameHost.callback(call -> System.out.println("AdResultCallback (interstitial, 10): " + call)));
		AdSDKApi.Show(27, GameHost.callback(call -> System.out.println("AdResultCallback (video, 27): " + call)));
		AdSDKApi.ShowBanner(12, "AdCallback");
		GameHost.idle(100);
		AdSDKApi.HideBanner();
		// HasBannerShow is printed after each banner call, so the three states can be compared.
		System.out.println("HasBannerShow after HideBanner: " + AdSDKApi.HasBannerShow());
		AdSDKApi.ResumeBanner();
		System.out.println("HasBannerShow after ResumeBanner: " + AdSDKApi.HasBannerShow());
		AdSDKApi.DestroyBanner();
		System.out.println("HasBannerShow after DestroyBanner: " + AdSDKApi.HasBannerShow());
		for (String message : UnityPlayer.messages) {
			System.out.println("UnitySendMessage: " + message);
		}

		PaymentLogic.init(game, "GAME_PUBLIC_KEY", (code, data) -> System.out.println("PaymentResult(" + code + ", " + Arrays.toString(data) + ")"));
		GameHost.idle(10);
		PaymentLogic.pay(game, 1, "order-1");
		// Robolectric only records the started GpPayActivity, so it is built here to run the
		// purchase.
		Robolectric.buildActivity(GpPayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// Two payLog posts, step 1 and step 2 of the purchase as PaymentTest counts them, mark the
		// purchase done before the server stops.
		GameHost.await(() -> server.received("smsapi.example/Log/payLog").size() == 2);
		server.stop();
	}
}
