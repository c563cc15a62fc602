package com.games.gp.sdks.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.games.gp.sdks.ad.inf.AdResultCallback;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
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

	/** Runs what is due on the main looper within the next ms milliseconds. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits, running the main looper, until background work has made the condition true. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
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
