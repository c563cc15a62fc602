// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here.
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No fill");

	/** While a test keeps this set, every load answers NO_FILL. */
	public static boolean noFill = false;

	private final int errorCode;
	private final String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** Answers one load: onAdLoaded, or onError with NO_FILL; true when it filled. */
	static boolean load(Ad ad, AdListener listener) {
		if (noFill) {
			listener.onError(ad, NO_FILL);
			return false;
		}
		listener.onAdLoaded(ad);
		return true;
	}
}
