package com.games.gp.sdks.ad.inf;

/**
 * The game's callback for one show request. type is the ShowData.PushType value: 0 AD, 1 Video,
 * 2 Banner.
 */
public interface AdResultCallback {
	void OnCD(float time, int position);

	void OnFail(int type);

	void OnLimit(int type);

	void OnSuccess(int type);

	void OnPlaying(int type);

	void OnNoData(int type);

	void OnVIPSkip(int type);
}
