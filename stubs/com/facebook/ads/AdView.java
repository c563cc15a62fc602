// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// a plain view; a load reports loaded and an impression.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (AdError.load(this, listener)) {
			listener.onLoggingImpression(this);
		}
	}

	public void destroy() {
		listener = null;
	}
}
