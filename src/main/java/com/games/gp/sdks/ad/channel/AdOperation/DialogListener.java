package com.games.gp.sdks.ad.channel.AdOperation;

/**
 * Told when the cross-promotion step lets the ad show.
 */
public interface DialogListener {
	void canShow();
}
