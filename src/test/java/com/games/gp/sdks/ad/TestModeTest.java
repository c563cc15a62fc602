/*
 * Checks the diagnostics sent to TEST_LOG during initAd. When MARKER is on external storage
 * alongside the configuration file that GameHost.startAds writes, each check arrives as JSON
 * carrying its message and a right or wrong result. When MARKER is absent, none is sent.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TestModeTest {
	static final String TEST_LOG = "smsapi.adhost.example/Log/GameTestLog";
	static final String MARKER = ".bb/bb/bb/bbb.txt";

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		// Deleting MARKER keeps one test's file from turning diagnostics on in the next test.
		new File(Environment.getExternalStorageDirectory(), MARKER).delete();
	}

	/** Each message the server got, with its result. */
	private Map<String, String> messages() throws Exception {
		Map<String, String> messages = new HashMap<String, String>();
		for (String body : server.received(TEST_LOG)) {
			JSONObject json = new JSONObject(body);
			// 345 is the part after the underscore in the cgId "12_345" that GameHost gives the
			// Activity.
			assertEquals("345", json.getString("game_id"));
			// Keyed by msg, so a repeated message keeps the result of its last copy.
			messages.put(json.getString("msg"), json.getString("result"));
		}
		return messages;
	}

	@Test
	public void withBothMarkersInitSendsTheDiagnosticsAndTheChecks() throws Exception {
		GameHost.writeExternal(MARKER, "");
		GameHost.startAds(AdSDKApiTest.CONFIG);
		String video = "测试日志:[ Facebook实际使用VideoId<<YOUR_FB_VIDEO_PLACEMENT_ID>> 与后台配置不符 ]";
		String banner = "测试日志:[ Facebook实际使用BannerId<<TEST_FB_BANNER>> 与后台配置相同 ]";
		// Polls, parsing the bodies again each time, until both Facebook placement checks have
		// arrived.
		GameHost.await(() -> messages().containsKey(video) && messages().containsKey(banner));
		Map<String, String> messages = messages();
		assertEquals("wrong", messages.get(video));
		assertEquals("right", messages.get(banner));
		assertEquals("right", messages.get("测试日志:[ 游戏id：345 ]"));
		assertEquals("right", messages.get("测试日志:[ 广告SDK版本：207 ]"));
		assertEquals("right", messages.get("测试日志:[ 支付SDK版本：2.0 ]"));
		assertEquals("right", messages.get("测试日志:[ Facebook实际使用InterstitialId<<TEST_FB_AD>> 与后台配置相同 ]"));
		assertEquals("wrong", messages.get("测试日志:[ Flurry Id：后台未配FlurryId ]"));
		assertEquals("wrong", messages.get("测试日志:[ FB AppId：后台未配Facebook AppId ]"));
	}

	@Test
	public void withoutTheMarkersNothingIsSent() throws Exception {
		GameHost.startAds(AdSDKApiTest.CONFIG);
		// Absence can't be awaited, so the test gives background work 300 ms before checking that
		// nothing came.
		Thread.sleep(300);
		assertTrue(server.received(TEST_LOG).isEmpty());
	}
}
