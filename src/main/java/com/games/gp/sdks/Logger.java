/*
 * Sends the SDK's debug, info and error messages, and whole stack traces, to the Android log under
 * one fixed tag.
 */
package com.games.gp.sdks;

import android.util.Log;

/**
 * The SDK's log, on android.util.Log under one tag.
 */
public class Logger {
	private static final String TAG = "AdSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void printStackTrace(Throwable e) {
		// The full trace goes out as a single error entry.
		Log.e(TAG, Log.getStackTraceString(e));
	}
}
