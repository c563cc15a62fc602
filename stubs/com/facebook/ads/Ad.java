// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// only what FacebookManager calls. Loads fill at once unless a test turns AdError.noFill on.
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
