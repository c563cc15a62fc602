package com.games.gp.sdks.ad.util;

/**
 * Receives the subscriber id that PermissionActivityUtils.requestIMSI reads.
 */
public interface Delegate {
	void callback(String result);
}
