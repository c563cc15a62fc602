/*
 * Registers a receiver for the close-system-dialogs broadcast and turns its reason extra into
 * listener calls. The reason homekey becomes a press and recentapps becomes a long press. The
 * listener may be set before or after startWatch.
 */
package com.games.gp.sdks.ad.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when Home is pressed or held, from the system's close-system-dialogs broadcast.
 */
public class HomeWatcher {
	private static final String REASON = "reason";
	private static final String REASON_HOME_KEY = "homekey";
	private static final String REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private OnHomePressedListener mListener = null;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(REASON);
			// A broadcast that arrives before any listener is set is dropped.
			if (mListener == null) {
				return;
			}
			// Any other reason, or a missing one, is ignored.
			if (REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (REASON_RECENT_APPS.equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// Reasons reach the listener only from this call on.
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}
}
