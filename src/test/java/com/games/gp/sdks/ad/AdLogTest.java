/*
 * Checks that one show saves its request and shown logs in the log_file preferences. A Home press
 * uploads them only when a server answers, and a successful upload clears the buffer.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.games.gp.sdks.ad.log.LogBiz;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdLogTest {
	static final String AD_LOG = "smsapi.example/Log/adSwitchStat";

	private static void pressHome(Activity game) {
		// Sends the same broadcast and reason that HomeWatcher reads as a press of Home.
		game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		GameHost.idle(10);
	}

	@Test
	public void theLogsOfAShowWaitForHomeAndAServerThatTakesThem() throws Exception {
		Activity game = GameHost.startAds(AdSDKApiTest.CONFIG);
		AdSDKApi.Show(10, null);
		GameHost.idle(100);
		SharedPreferences logs = game.getSharedPreferences("log_file", Context.MODE_PRIVATE);
		JSONArray pending = new JSONArray(logs.getString("log_key", ""));
		// One show leaves two entries: the request with send type 1, then the shown log with send
		// type 2.
		assertEquals(2, pending.length());
		JSONObject request = pending.getJSONObject(0);
		assertEquals(1, request.getInt("sendType"));
		assertEquals("facebook", request.getString("adName"));
		assertEquals("ad", request.getString("adType"));
		assertEquals("10", request.getString("position"));
		assertEquals(2, pending.getJSONObject(1).getInt("sendType"));

		// no server answers: the logs stay
		pressHome(game);
		// Waits for the failed attempt to clear isSendLog before checking that the buffer is
		// unchanged.
		GameHost.await(() -> !(Boolean) GameHost.get(LogBiz.instance, "isSendLog"));
		assertEquals(pending.toString(), logs.getString("log_key", ""));

		StandInServer server = StandInServer.start();
		try {
			pressHome(game);
			// The buffer is read as empty only after the server has taken the upload.
			GameHost.await(() -> "".equals(logs.getString("log_key", "")));
		} finally {
			server.stop();
		}
		// The upload wraps the buffered array, unchanged, in its data field beside the game and
		// channel ids.
		JSONObject sent = new JSONObject(server.received(AD_LOG).get(0));
		assertEquals("345", sent.getString("gameId"));
		assertEquals("12", sent.getString("channelId"));
		assertEquals(pending.toString(), sent.getString("data"));
	}
}
