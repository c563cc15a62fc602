/*
 * Queues ad log entries as one JSON array string in private SharedPreferences and uploads them in
 * a batch when the Home key is pressed. saveLog appends an entry and, the first time it runs,
 * starts a HomeWatcher whose Home callback calls sendLogToSer. sendLogToSer posts the queued
 * entries from a background thread, together with channel and game ids from manifest meta-data and
 * device fields. On a status 1 reply it removes only the entries it sent. The isSendLog flag keeps
 * a second upload from starting while one is running.
 */
package com.games.gp.sdks.ad.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.log.HomeWatcher.OnHomePressedListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogBiz {
	/**
	 * Only the key "log_key" is used: a JSON array string of pending entries, or "" when none are
	 * pending.
	 */
	private SharedPreferences spf = null;
	private Context mContext = null;

	/**
	 * Only getInstance assigns this, so the first Context it receives is kept for every later
	 * call.
	 */
	public static LogBiz instance = null;
	/**
	 * Created on the first saveLog, so Home presses trigger uploads only after at least one entry
	 * has been saved in this process.
	 */
	private HomeWatcher mHomeWatcher = null;
	/**
	 * Set before the upload thread starts and cleared when it ends, whether it succeeded or
	 * failed.
	 */
	private boolean isSendLog = false;

	private LogBiz(Context con) {
		spf = con.getSharedPreferences("log_file", Context.MODE_PRIVATE);
		mContext = con;
	}

	/**
	 * Returns "" when the lookup throws, for example when the manifest has no meta-data at all.
	 * Bundle.getString gives null if only the "cgId" key is missing, so callers check both.
	 */
	public static String getCGid(Context con) {
		String cGid = "";
		try {
			ApplicationInfo appInfo = con.getPackageManager().getApplicationInfo(con.getPackageName(),
					PackageManager.GET_META_DATA);
			cGid = appInfo.metaData.getString("cgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cGid;
	}

	public static LogBiz getInstance(Context con) {
		if (instance == null) {
			instance = new LogBiz(con);
		}
		return instance;
	}

	/**
	 * Rewrites the whole array on each call. It holds the same monitor as the trimming block in
	 * sendLogToSer, so an append cannot be lost between that block's read and its write.
	 */
	public synchronized void saveLog(final BaseLog log) {
		try {
			String spfLog = spf.getString("log_key", "");
			JSONArray array = null;
			// An empty string marks an empty queue, because new JSONArray("") would throw.
			if ("".equals(spfLog)) {
				array = new JSONArray();
			} else {
				array = new JSONArray(spfLog);
			}

			array.put(log.toJson());
			Editor edit = spf.edit();
			edit.putString("log_key", array.toString());
			edit.commit();
			if (mHomeWatcher == null) {
				mHomeWatcher = new HomeWatcher(mContext);
				mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
					@Override
					public void onHomePressed() {
						sendLogToSer();
					}

					@Override
					public void onHomeLongPressed() {
					}
				});
				mHomeWatcher.startWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendLogToSer() {
		if (isSendLog) {
			return;
		}
		isSendLog = true;
		// The queue is read on the caller's thread; the worker parses and sends exactly this copy.
		final String spfLog = spf.getString("log_key", "");
		if ("".equals(spfLog)) {
			isSendLog = false;
			return;
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						JSONArray array = new JSONArray(spfLog);
						JSONObject json = new JSONObject();
						json.put("data", array.toString());

						String cGid = getCGid(mContext);
						// Expects "channel_game": "12_345" gives channelId "12" and gameId "345",
						// and any further parts are ignored.
						if (cGid != null && !cGid.equals("") && cGid.contains("_")) {
							String channelId = cGid.split("_")[0];
							json.put("gameId", cGid.split("_")[1]);
							json.put("channelId", channelId);
						}
						json.put("packageName", mContext.getPackageName());
						TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
						String simOperator = tm.getSimOperator();
						if (simOperator == null || "".equals(simOperator)) {
							simOperator = "";
						}
						String androidId = Settings.Secure.getString(mContext.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						// 版本号
						String androidVersion = Build.VERSION.RELEASE;
						// 把版本号、id、移动国别放入json
						json.put("androidVersion", androidVersion);
						json.put("androidId", androidId);
						json.put("imsi", simOperator);
						json.put("adversion", AdSDKApi.ad_version);
						Logger.e(json.toString());
						JSONObject result = new JSONObject(
								HttpClientUtil.sendPost("http://smsapi.example/Log/adSwitchStat", json.toString()));
						// Only status 1 clears the sent logs; those saved meanwhile stay. Any other
						// reply, or an exception, keeps the logs for the next Home press.
						if (result.has("status")) {
							if (result.getInt("status") == 1) {
								synchronized (LogBiz.this) {
									JSONArray saved = new JSONArray(spf.getString("log_key", ""));
									JSONArray rest = new JSONArray();
									// saveLog only appends, so the first array.length() saved
									// entries are the ones just sent. For example, if 3 were sent
									// and 5 are stored now, the last 2 are kept.
									for (int i = array.length(); i < saved.length(); i++) {
										rest.put(saved.get(i));
									}
									Editor edit = spf.edit();
									// Writes "" rather than "[]" so the emptiness checks in
									// saveLog and sendLogToSer still match.
									edit.putString("log_key", rest.length() == 0 ? "" : rest.toString());
									edit.commit();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					isSendLog = false;
				}
			}.start();
		}

	}

	public static void test() {
		BaseLog log = new BaseLog();
		log.setSendType(1);
		log.setAdName("admob");
		log.setAdType("banner");
		log.setPosition("7");
	}
}
