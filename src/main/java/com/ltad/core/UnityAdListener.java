package com.ltad.core;

/**
 * The Unity-side listener that AdSDKApi.setUnityAdListener keeps.
 */
public interface UnityAdListener {
}
