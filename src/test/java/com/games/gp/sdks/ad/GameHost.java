package com.games.gp.sdks.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import android.os.Environment;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.AdOperation.AdOperationUtil;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.log.LogBiz;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.test.TestBiz;
import com.games.gp.sdks.ad.util.DataCenter;
import com.ltad.core.Adunion4Unity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/**
 * The parts that the device and the system play for the game under Robolectric.
 */
public class GameHost {

	/** The game's Activity on a device that holds the Facebook app, with the game's cgId meta-data. */
	public static Activity gameActivity(String cgId) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = facebook.packageName;
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		Bundle metaData = new Bundle();
		metaData.putString("cgId", cgId);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		return activity;
	}

	/**
	 * The game's Activity after AdSDKApi.initAd, once the configuration has loaded: from the test-mode
	 * file when config is given, else from the server. The SDK's static state lives on between tests,
	 * so it starts from a clean slate, as in a new process.
	 */
	public static Activity startAds(String config) throws Exception {
		for (String flag : new String[] { "isInitialized", "isShowAd", "isShowVideo", "isShowBanner" }) {
			set(AdSDKApi.class, flag, false);
		}
		set(AdController.class, "instance", null);
		set(AdOperationUtil.class, "instance", null);
		set(DataCenter.class, "adSpf", null);
		((Map<?, ?>) get(DataCenter.class, "propertyMaps")).clear();
		DataCenter.serverControl.clear();
		DataCenter.isPlaying = false;
		set(TestBiz.class, "isTest", false);
		set(TestBiz.class, "gameId", "");
		set(BaseChannel.class, "mBannerContainer", null);
		BaseChannel.mCurrentBannerChannel = null;
		LogBiz.instance = null;
		Adunion4Unity.isVip = false;
		UnityPlayer.messages.clear();

		Activity activity = gameActivity("12_345");
		AdSDKApi.test = config != null;
		if (config != null) {
			writeExternal(".aa/aa/aa/aaa.txt", config);
		}
		AdSDKApi.initAd(activity);
		set(FacebookManager.class, "_instance", newInstance(FacebookManager.class));
		set(ApplovinManager.class, "instance", newInstance(ApplovinManager.class));
		await(() -> AdController.getInstance().HasData(ShowData.PushType.Null));
		return activity;
	}

	/** Writes a file on the device's external storage. */
	public static void writeExternal(String path, String text) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/** A field's value; target is the object, or the class for a static field. */
	public static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target instanceof Class ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof Class ? null : target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object newInstance(Class<?> cls) throws Exception {
		Constructor<?> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/** Runs what is due on the main looper within the next ms milliseconds. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits, running the main looper, until background work has made the condition true. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			idle(10);
		}
		idle(10);
	}

	/** A game callback that hands each call on as text, e.g. "OnSuccess(0)". */
	public static AdResultCallback callback(Consumer<String> calls) {
		return (AdResultCallback) Proxy.newProxyInstance(AdResultCallback.class.getClassLoader(),
				new Class<?>[] { AdResultCallback.class }, (proxy, method, args) -> {
					String text = Arrays.toString(args);
					calls.accept(method.getName() + "(" + text.substring(1, text.length() - 1) + ")");
					return null;
				});
	}
}
