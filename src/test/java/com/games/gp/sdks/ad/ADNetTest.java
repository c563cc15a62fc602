/*
 * Checks under Robolectric that ADNet returns the ad configuration only while a StandInServer is
 * running. Also checks that startup loads that configuration into AdController and DataCenter. The
 * loaded data is expected to cover all three ad types and the position rules.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ADNetTest {

	@Test
	public void theConfigurationComesOnlyWhenTheServerAnswers() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			assertTrue(new ADNet(RuntimeEnvironment.getApplication()).LoadServerAdConfig().startsWith("{\"status\":1,"));
			// A single load makes exactly one request to the test.php path.
			assertEquals(1, server.received("revenue.example/test.php").size());
		} finally {
			server.stop();
		}
		// With the server stopped, the load gives an empty string rather than throwing.
		assertEquals("", new ADNet(RuntimeEnvironment.getApplication()).LoadServerAdConfig());
	}

	@Test
	public void initLoadsTheServerDataThroughADNet() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			GameHost.startAds(null);
		} finally {
			// The server stops right after startup, so the checks below can only see what startup
			// already loaded.
			server.stop();
		}
		AdController controller = AdController.getInstance();
		assertTrue(controller.HasData(PushType.AD) && controller.HasData(PushType.Video) && controller.HasData(PushType.Banner));
		assertEquals(PushType.Video, controller.CheckTypeOfPosition(27).mPushType);
		assertEquals(999, controller.CheckTypeOfPosition(10).maxPlayTime);
		assertEquals("YOUR_FB_BANNER_PLACEMENT_ID", DataCenter.serverControl.get("facebookBanner"));
	}
}
