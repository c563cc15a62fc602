// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: it logs each message sent
// to the game's objects and keeps them for the run to read.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + "." + method + "(" + message + ")";
		Log.i("UnityPlayer", line);
		messages.add(line);
	}
}
