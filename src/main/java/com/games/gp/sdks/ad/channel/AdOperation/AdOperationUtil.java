/*
 * Holds one process-wide promotional ad chosen from a remote settings reply and decides when to
 * show it. init fetches the settings on a background thread, stores the interval and the first
 * listed ad whose package is not installed, and publishes the server's "show" flag last.
 * getAdDialogShow reads that state and launches AdOperationActivity when showing is enabled, an ad
 * was chosen and the interval has passed; otherwise it calls DialogListener.canShow. The timestamp
 * lives in the "Lad" preferences.
 */
package com.games.gp.sdks.ad.channel.AdOperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdOperationUtil {

	
	private String channelId = "";
	private String gameId = "";
	private static AdOperationUtil instance = null;

	/**
	 * Created lazily on first use; every caller shares its ad fields and interval.
	 */
	public static AdOperationUtil getInstance() {
		if (instance == null) {
			synchronized (AdOperationUtil.class) {
				if (instance == null) {
					instance = new AdOperationUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Compared against differences of System.currentTimeMillis, so the server's "interval" is used
	 * as milliseconds. It is only set when the reply says "true".
	 */
	private long time_interval = 0;
	/**
	 * Stays "" until init finishes, so a call to getAdDialogShow before then takes the canShow
	 * branch.
	 */
	private volatile String isShow = "";
	private String dialogIcon , dialogTitle , dialogContent , dialogPackageName , dialogUrl , dialogParams;
	private StringBuilder dialogData;
	
	
	
	
	public void getAdDialogShow(final Activity activity , final DialogListener dialogListener){
		Logger.d("AdOperation getAdDialogShow --->" + isShow);
		try {
			if(isShow.equals("true")){
				// For example, with an interval of 3600000: the first call ever gets 0 and stores
				// now, so the dialog shows at once. A call 10 minutes later gets 600000, which is
				// less, so canShow runs. After two hours the timestamp is reset and the dialog
				// shows again.
				long interval = getTime_interval( activity);
				if(interval != 0 && interval < time_interval){
					if(dialogListener != null){
						dialogListener.canShow();
					}
				}else{
					if(interval >= time_interval){
						resetTime_interval( activity);
					}
					// Null when init found no uninstalled ad on its first run; then the listener
					// is told to continue instead.
					if(dialogPackageName == null || "".equals(dialogPackageName)){
						if(dialogListener != null){
							dialogListener.canShow();
						}
					}else{
						// The launch is posted to the UI thread, so this method returns before the
						// activity starts and the listener is not called on this path.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logger.d("AdOperation Intent AdOperationActivity.class");
								Intent intent = new Intent(activity , AdOperationActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("dialogIcon", dialogIcon);
								bundle.putString("dialogTitle", dialogTitle);
								bundle.putString("dialogContent", dialogContent);
								bundle.putString("dialogPackageName", dialogPackageName);
								bundle.putString("dialogUrl", dialogUrl);
								bundle.putString("dialogParams", dialogParams);
								intent.putExtras(bundle);
								activity.startActivity(intent);	
								return;
							}
						});
					}
				}
			}else{
				if(dialogListener != null){
					dialogListener.canShow();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(dialogListener != null){
				dialogListener.canShow();
			}
		}
	}
	
	/**
	 * True only when getPackageInfo succeeds; a package that is not installed makes it throw,
	 * which returns false.
	 */
	private boolean isPackageInstall(final Activity mActivity,
			String packageName, String signatures) {
		try {
			PackageManager pm = mActivity.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			if (null == info)
				return false;
		} catch (Exception e) {
			return false;
		} catch (Error e) {
			return false;
		}
		return true;
	}

	// Milliseconds since the stored show time; 0 when none was stored yet (it is stored then).
	private long getTime_interval( Context activity) {
		long interval = 0;
		SharedPreferences preferences = activity.getSharedPreferences("Lad", 0);
		long lastShowTime = preferences.getLong("last_inteval", 0);
		if(lastShowTime == 0){
			preferences.edit().putLong("last_inteval", System.currentTimeMillis()).commit();
		}else{
			interval = (System.currentTimeMillis() - lastShowTime);
		}
		return interval;
	}

	/**
	 * Stores the current time so the next interval counts from now.
	 */
	private void resetTime_interval(Context activity) {
		SharedPreferences preferences = activity.getSharedPreferences("Lad", 0);
		preferences.edit().putLong("last_inteval", System.currentTimeMillis()).commit();
	}
	
	// Fetches the ad settings and keeps the first ad whose package is not installed.
	public void init(final Activity activity){
		Logger.d("AdOperation init");
		new Thread(){
			public void run() {
				try {
					// Rebuilt on each init; after a match it holds the six ad fields joined by
					// "&".
					dialogData = new StringBuilder();
					String result = NetworkUtil.post_request("http://stats.example/index.php/notify/params", CryptDES.encode(getParams(activity)),"", "");
					result = CryptDES.decodeValue(result);
					Logger.d(result);
					JSONObject resultJSONObject = new JSONObject(result);
					// isShow is set last, so a reader that sees "true" sees the ad's fields too.
					String show = resultJSONObject.getString("show");
					if(show.equals("true")){
						time_interval = resultJSONObject.getLong("interval");
						String ads = resultJSONObject.getString("ads");
						JSONArray adsJSONArray = new JSONArray(ads);
						// Takes the first ad whose package is not installed. If every listed
						// package is installed, the dialog fields keep their earlier values, which
						// are null on the first run.
						for(int i = 0; i < adsJSONArray.length(); i++){
							JSONObject adObject = adsJSONArray.getJSONObject(i);
							String packageNameString = adObject.getString("packageName");
							if(isPackageInstall(activity, packageNameString, "") == false){
								dialogIcon = adObject.getString("icon");
								dialogTitle = adObject.getString("title");
								dialogContent = adObject.getString("content");
								dialogPackageName = adObject.getString("packageName");
								dialogUrl = adObject.getString("url");
								dialogParams = adObject.getString("params");
								dialogData.append(dialogIcon + "&" + dialogTitle + "&" + dialogContent + "&" + dialogPackageName + "&" + dialogUrl + "&" + dialogParams);
								break;
							}
						}
					}
					isShow = show;
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including an undecodable reply, turns showing off, so
					// getAdDialogShow only calls canShow.
					isShow = "false";
				}
			};

		}.start();
	}
	
	/**
	 * Builds the query sent with every request. The "cgId" meta-data is split at "_": "12_345"
	 * gives channelId=12 and appId=345. A value without "_" makes index [1] throw. Without cgId,
	 * the values from an earlier call (initially "") are sent.
	 */
	public String getParams(Activity mActivity) {
		StringBuilder mParams = new StringBuilder();
		String gameChannelID = AdOperationUtil.getCGid(mActivity);
		if(gameChannelID != null && !(gameChannelID.equals(""))){
			channelId = gameChannelID.split("_")[0];
			gameId = gameChannelID.split("_")[1];
		}
		String packageName = mActivity.getPackageName();
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		mParams.append("androidId=" + Settings.System.getString( mActivity.getContentResolver(), "android_id"));
		mParams.append("&");
		mParams.append("packageName=" + packageName);
		mParams.append("&");
		mParams.append("language=" + language);
		mParams.append("&");
		mParams.append("country=" + country);
		mParams.append("&");
		mParams.append("channelId=" + channelId);
		mParams.append("&");
		mParams.append("appId=" + gameId);
		mParams.append("&");
		mParams.append("version=" + AdSDKApi.ad_version);
		return mParams.toString();

	}
	
	public static String getCGid(Activity mActivity) {
		String mGid = "";
		try {
			ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the app declares none, and the NullPointerException is caught;
			// a missing key makes getString return null, which getParams checks.
			mGid = appInfo.metaData.getString("cgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mGid;
	}
}
