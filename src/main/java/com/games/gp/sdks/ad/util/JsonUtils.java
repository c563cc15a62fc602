package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

/**
 * The server sends numbers as numbers or as numeric strings ("pop_type":"2"); these read both,
 * and give the default when the key is missing or not a number.
 */
public class JsonUtils {

	public static int GetInt(JSONObject json, String key, int def) {
		return json.optInt(key, def);
	}

	public static int LGetInt(JSONObject json, String key, int def) {
		return (int) json.optLong(key, def);
	}

	public static float GetFloat(JSONObject json, String key, float def) {
		return (float) json.optDouble(key, def);
	}
}
