/*
 * Drives PermissionActivityUtils.requestIMSI: the game Activity starts a helper Activity, and the
 * test builds it from the recorded intent and checks that it asked for READ_PHONE_STATE. The test
 * then feeds the helper a grant or a refusal through onRequestPermissionsResult. When granted, the
 * subscriber id reaches the delegate; when refused, the delegate is not called; either way the
 * helper finishes. The last test runs the same request on the class of the same name in the
 * AdOperation package.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.games.gp.sdks.ad.util.PermissionActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	static final String[] PHONE_STATE = { Manifest.permission.READ_PHONE_STATE };

	/**
	 * Collects each subscriber id the delegate is given; JUnit makes a new instance per test, so
	 * each test starts with it empty.
	 */
	private final List<String> ids = new ArrayList<String>();

	/** requestIMSI's activity, once it has asked for the phone state. */
	private PermissionActivityUtils requestIMSI() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionActivityUtils.requestIMSI(game, ids::add);
		// Robolectric only records the start, so the helper is built here from that intent.
		PermissionActivityUtils activity = Robolectric.buildActivity(PermissionActivityUtils.class, shadowOf(game).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList(PHONE_STATE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		return activity;
	}

	@Test
	public void onceGrantedTheSubscriberIdGoesToTheDelegate() {
		PermissionActivityUtils activity = requestIMSI();
		// Grants the permission and sets the subscriber id on the shadow TelephonyManager before
		// the result arrives, so the id that is delivered can be compared.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId("310150123456789");
		activity.onRequestPermissionsResult(0, PHONE_STATE, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Arrays.asList("310150123456789"), ids);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedTheDelegateIsNotCalled() {
		PermissionActivityUtils activity = requestIMSI();
		activity.onRequestPermissionsResult(0, PHONE_STATE, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(ids.isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCrossPromotionsActivityAsksAndCloses() {
		// Fully qualified because a class with the same simple name is imported from the util
		// package; this one is built from a plain intent with no extras.
		Activity activity = Robolectric.buildActivity(com.games.gp.sdks.ad.channel.AdOperation.PermissionActivityUtils.class,
				new Intent(RuntimeEnvironment.getApplication(), com.games.gp.sdks.ad.channel.AdOperation.PermissionActivityUtils.class)).setup().get();
		assertEquals(Arrays.asList(PHONE_STATE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		activity.onRequestPermissionsResult(0, PHONE_STATE, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
	}
}
