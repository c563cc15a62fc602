/*
 * Checks the cross-promotion path: when the local server serves PROMOTION, AdSDKApi.Show opens
 * AdOperationActivity in place of the ad. The dialog then fills its views, reports a view and a
 * click to STATS, and opens the promoted link. Each test starts a fresh StandInServer, and
 * startAds has the promotion answer loaded before any Show. show collects the game's callbacks
 * into calls as text. Robolectric only records a started Activity, so the tests build the dialog
 * from the recorded intent.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.gp.sdks.ad.channel.AdOperation.AdOperationActivity;
import com.games.gp.sdks.ad.channel.AdOperation.AdOperationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
	static final String PROMOTION = """
			{"show":"true","interval":60000,"ads":[{"packageName":"com.other.game","icon":"","title":"Play Forever",
			"content":"A new game","url":"http://game.example/get","params":""}]}""";
	static final String STATS = "stats.example/index.php/notify/stats_new";

	private StandInServer server;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity startAds(String promotion) throws Exception {
		server.setCrossPromotion(promotion);
		Activity game = GameHost.startAds(AdSDKApiTest.CONFIG);
		// Waits until AdOperationUtil's isShow holds something other than the empty string, so the
		// first Show already sees the server's promotion answer.
		GameHost.await(() -> !"".equals(GameHost.get(AdOperationUtil.getInstance(), "isShow")));
		return game;
	}

	private void show(int position) {
		AdSDKApi.Show(position, GameHost.callback(calls::add));
		// Runs what the Show posted on the main looper for 100 ms, so callbacks and started
		// activities are recorded before the asserts.
		GameHost.idle(100);
	}

	@Test
	public void theDialogOpensInsteadOfTheAdAndReportsTheViewAndTheClick() throws Exception {
		Activity game = startAds(PROMOTION);
		show(10);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(AdOperationActivity.class.getName(), intent.getComponent().getClassName());
		// No callback reaches the game on this first Show, since the promotion dialog took the
		// ad's place.
		assertTrue(calls.isEmpty());

		AdOperationActivity dialog = Robolectric.buildActivity(AdOperationActivity.class, intent).setup().get();
		assertNotNull(((ImageView) GameHost.get(dialog, "iconView")).getDrawable());
		assertEquals("Play Forever", ((TextView) GameHost.get(dialog, "textOne")).getText().toString());
		assertEquals("A new game", ((TextView) GameHost.get(dialog, "textTwo")).getText().toString());
		// The view report goes out in the background, so the test waits for it before clicking;
		// the click then brings the count to 2.
		GameHost.await(() -> server.received(STATS).size() == 1);
		((View) GameHost.get(dialog, "okBtn")).performClick();
		assertEquals(Uri.parse("http://game.example/get"), shadowOf(dialog).getNextStartedActivity().getData());
		assertTrue(dialog.isFinishing());
		GameHost.await(() -> server.received(STATS).size() == 2);
		// The two reports differ only in their flags: view=1&ok=0 for the dialog being shown,
		// view=0&ok=1 for the OK click.
		assertTrue(server.received(STATS).get(0).endsWith("&package=com.other.game&view=1&ok=0"));
		assertTrue(server.received(STATS).get(1).endsWith("&package=com.other.game&view=0&ok=1"));

		// within the interval the ad shows as before
		Thread.sleep(5);
		show(10);
		// calls holds just this second Show's result, because the first Show produced none.
		assertEquals(Arrays.asList("OnSuccess(0)"), calls);
	}

	@Test
	public void withoutAUrlOkOpensTheStorePageAndCancelCloses() throws Exception {
		// A hand-built intent with an empty dialogUrl, so OK has no link to open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdOperationActivity.class).putExtra("dialogIcon", "")
				.putExtra("dialogTitle", "Play").putExtra("dialogContent", "").putExtra("dialogPackageName", "com.other.game")
				.putExtra("dialogUrl", "").putExtra("dialogParams", "");
		AdOperationActivity dialog = Robolectric.buildActivity(AdOperationActivity.class, intent).setup().get();
		((View) GameHost.get(dialog, "okBtn")).performClick();
		Intent store = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.other.game"), store.getData());
		assertEquals("com.android.vending", store.getPackage());

		// A second dialog is built from the same intent because the first one has finished.
		dialog = Robolectric.buildActivity(AdOperationActivity.class, intent).setup().get();
		((View) GameHost.get(dialog, "cancelBtn")).performClick();
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(dialog).getNextStartedActivity());
	}

	@Test
	public void whenTheServerSaysNoTheAdShowsAsBefore() throws Exception {
		// Passing null makes the server say no, so Show goes straight to the ad.
		Activity game = startAds(null);
		show(10);
		assertEquals(Arrays.asList("OnSuccess(0)"), calls);
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
