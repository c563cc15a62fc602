/*
 * Drives AdSDKApi end to end under Robolectric with the CONFIG data. It covers initialisation,
 * plays of each type, the banner controls, the position rules, the error cap, VIP skipping, the
 * loading dialog and the channel choice. Each test starts the ads through GameHost and records
 * callback results as strings such as OnSuccess(0), where the number is the PushType value.
 * Several tests sleep past the channel's two-second window, because requests that come within it
 * are dropped.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdSDKApiTest {
	/** Interstitials at 10, 11 (one play a day) and -5 (converted from video), video at 27, banner at 12. */
	static final String CONFIG = """
			{"status":1,"is_vip":0,
			"data":[{"pop_type":"2","ad_type":"1","position_detail":["10_1000","11_1000","-5_1000"],"ad_detail":["admob_1_10","facebook_2_10"]},
			{"pop_type":"2","ad_type":"2","position_detail":["27_1000"],"ad_detail":["facebook_1_10"]},
			{"pop_type":"2","ad_type":"3","position_detail":["12_1000"],"ad_detail":["facebook_1_10"]}],
			"coverParam":[{"ext_site":"10","ext_prop":"1000","ext_limit":"999","ext_type":"1","ext_plat":""},
			{"ext_site":"11","ext_prop":"1000","ext_limit":"1","ext_type":"1","ext_plat":""},
			{"ext_site":"-5","ext_prop":"1000","ext_limit":"999","ext_type":"1","ext_plat":""},
			{"ext_site":"27","ext_prop":"1000","ext_limit":"999","ext_type":"2","ext_plat":""},
			{"ext_site":"12","ext_prop":"1000","ext_limit":"999","ext_type":"3","ext_plat":""}],
			"ad_control":["facebook|screen@fbPlacementId=TEST_FB_AD|facebookBanner=TEST_FB_BANNER"]}""";

	/**
	 * Callback results in arrival order, for example OnFail(0) or OnSuccess(2).
	 */
	private final List<String> calls = new ArrayList<String>();

	private void show(int position) {
		// Idles after the request so the channel's results arrive before the assertions run.
		AdSDKApi.Show(position, GameHost.callback(calls::add));
		GameHost.idle(100);
	}

	@After
	public void fillAgain() {
		// AdError.noFill is static, so it is reset after each test to keep one test's no-fill from
		// reaching the next.
		AdError.noFill = false;
	}

	@Test
	public void initLoadsTheDataAndInitialisesFacebook() throws Exception {
		GameHost.startAds(CONFIG);
		for (PushType type : new PushType[] { PushType.AD, PushType.Video, PushType.Banner }) {
			assertTrue(AdController.getInstance().HasData(type));
			assertTrue(FacebookManager.getInstance().CanPlay(type));
		}
	}

	@Test
	public void interstitialAndVideoPlayToSuccess() throws Exception {
		GameHost.startAds(CONFIG);
		show(10);
		show(27);
		assertEquals(Arrays.asList("OnSuccess(0)", "OnSuccess(1)"), calls);
		// After both plays, the latest dialog is the loading ProgressDialog, and it has been
		// hidden.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Thread.sleep(1500);
		// inside the channel's 2 s window a repeated video only hides its loading again
		show(27);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bannerShowsInTheContainerAndFollowsTheControls() throws Exception {
		GameHost.startAds(CONFIG);
		show(12);
		assertEquals(Arrays.asList("OnSuccess(2)"), calls);
		FrameLayout container = FacebookManager.getInstance().GetBannerContainer();
		assertEquals(1, container.getChildCount());
		// bannerPos 8 of cha.chg: bottom centre
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
		assertTrue(AdSDKApi.HasBannerShow());
		AdSDKApi.HideBanner();
		assertFalse(AdSDKApi.HasBannerShow());
		AdSDKApi.ResumeBanner();
		assertTrue(AdSDKApi.HasBannerShow());
		AdSDKApi.DestroyBanner();
		assertFalse(AdSDKApi.HasBannerShow());
		// DestroyBanner empties the container, so HasBannerShow turns false even though the
		// container is still visible.
		assertEquals(0, container.getChildCount());

		Thread.sleep(2500); // the channel drops banner requests within 2 s of the last
		// This form reports to the named object through UnityPlayer messages instead of through a
		// callback.
		AdSDKApi.ShowBanner(12, "Obj");
		GameHost.idle(100);
		assertEquals(Arrays.asList("Obj.OnSuccess(2)"), UnityPlayer.messages);
		assertTrue(AdSDKApi.HasBannerShow());
	}

	@Test
	public void positionRulesAnswerFailLimitAndNoData() throws Exception {
		GameHost.startAds(CONFIG);
		// Position 99 has no rule, so it fails; position 11 allows one play a day, so it succeeds
		// once and then answers OnLimit.
		show(99);
		show(11);
		show(11);
		assertEquals(Arrays.asList("OnFail(0)", "OnSuccess(0)", "OnLimit(0)"), calls);

		calls.clear();
		// The video position keeps its rule, with limit 0 meaning no limit, but no data entry
		// serves type 2, so it answers OnNoData.
		GameHost.startAds("""
				{"status":1,"data":[{"ad_type":"1","position_detail":["10_1000"],"ad_detail":["facebook_1_10"]}],
				"coverParam":[{"ext_site":"27","ext_prop":"1000","ext_limit":"0","ext_type":"2"}]}""");
		show(27);
		assertEquals(Arrays.asList("OnNoData(1)"), calls);
	}

	@Test
	public void aChannelWithNoFillFailsUntilItsErrorCap() throws Exception {
		AdError.noFill = true;
		GameHost.startAds(CONFIG);
		// Three no-fill failures reach MAX_ERROR_TIMES, so the fourth show is refused as a limit
		// rather than tried.
		for (int i = 0; i < 3; i++) {
			show(10);
			Thread.sleep(2500); // the channel drops requests within 2 s of the last
		}
		show(10);
		assertEquals(Arrays.asList("OnFail(0)", "OnFail(0)", "OnFail(0)", "OnLimit(0)"), calls);
	}

	@Test
	public void vipSkipsInterstitialsAndBannersButNotVideos() throws Exception {
		// With is_vip set to 1, the interstitial and the banner are skipped without any callback
		// and only the video plays.
		GameHost.startAds(CONFIG.replace("\"is_vip\":0", "\"is_vip\":1"));
		show(10);
		show(12);
		show(27);
		assertEquals(Arrays.asList("OnSuccess(1)"), calls);
	}

	@Test
	public void theLoadingWaitsForItsOwnLoadThenReportsOneFailure() throws Exception {
		GameHost.startAds(CONFIG);
		// Both passes must end with the dialog hidden and one failure. The second pass also
		// presses the dialog's positive button.
		for (boolean close : new boolean[] { false, true }) {
			show(10);
			Thread.sleep(1500);
			// within the channel's 2 s window the converted interstitial never starts
			show(-5);
			// results of another channel or type leave it open
			AdSDKApi.HideLoading(ChannelType.facebook, PushType.Banner);
			AdSDKApi.HideLoading(ChannelType.applovin, PushType.Video);
			GameHost.idle(100);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// The two idles together run 31 s of scheduled work, so the wait for the converted
			// interstitial can give up.
			GameHost.idle(20000);
			if (close) {
				((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			GameHost.idle(11000);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			Thread.sleep(1500);
		}
		// Each pass adds OnSuccess for position 10 and exactly one OnFail for -5, so pressing
		// close never adds a second failure.
		assertEquals(Arrays.asList("OnSuccess(0)", "OnFail(0)", "OnSuccess(0)", "OnFail(0)"), calls);
	}

	@Test
	public void theLoadingDialogBelongsToTheLatestLoad() throws Exception {
		GameHost.startAds(CONFIG);
		show(10);
		Thread.sleep(1500);
		// the converted interstitial waits within the channel's 2 s window; a video asked for in
		// the same frame takes the loading over and hides it when it starts
		AdSDKApi.Show(-5, GameHost.callback(calls::add));
		show(27);
		assertEquals(Arrays.asList("OnSuccess(0)", "OnSuccess(1)"), calls);
		// Every dialog that was shown, not only the latest, must end hidden.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void theChannelChoiceFollowsThePopType() throws Exception {
		GameHost.startAds(CONFIG);
		// Pop type 1 with orderOrRate 0 against 5 picks applovin all four times. Pop type 2 with 1
		// against 2 picks applovin both times. Pop type 3 with equal values alternates, starting
		// with facebook.
		assertEquals(Collections.nCopies(4, ChannelType.applovin), choices("1", "\"facebook_0_10\",\"applovin_5_10\"", 4));
		assertEquals(Collections.nCopies(2, ChannelType.applovin), choices("2", "\"facebook_1_10\",\"applovin_2_10\"", 2));
		assertEquals(Arrays.asList(ChannelType.facebook, ChannelType.applovin, ChannelType.facebook),
				choices("3", "\"facebook_1_10\",\"applovin_1_10\"", 3));
	}

	private List<ChannelType> choices(String popType, String adDetail, int count) throws Exception {
		// Writes the test marker file that ReadTestData returns as the configuration, so
		// loadNetData reloads from this text.
		GameHost.writeExternal(".aa/aa/aa/aaa.txt", "{\"status\":1,\"data\":[{\"pop_type\":\"" + popType
				+ "\",\"ad_type\":\"1\",\"position_detail\":[\"10_1000\"],\"ad_detail\":[" + adDetail + "]}]}");
		AdController.getInstance().loadNetData();
		List<ChannelType> chosen = new ArrayList<ChannelType>();
		for (int i = 0; i < count; i++) {
			// Each pick can lower the chosen entry's weight, so repeated calls show the rotation
			// rather than one fixed answer.
			chosen.add((ChannelType) GameHost.get(AdController.getInstance().getNextShowChannel(PushType.AD, 10, ChannelType.Null), "channel"));
		}
		return chosen;
	}
}
