/*
 * Holds the four fields of one ad log entry and writes them out as a JSON object under the keys
 * sendType, adName, adType and position.
 */
package com.games.gp.sdks.ad.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad log entry, as LogBiz buffers and uploads it.
 */
public class BaseLog {
	private int sendType;
	/**
	 * The text fields start as empty strings, so an entry whose setter was never called still
	 * writes its key.
	 */
	private String adName = "";
	private String adType = "";
	private String position = "";

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("sendType", sendType);
		json.put("adName", adName);
		json.put("adType", adType);
		json.put("position", position);
		return json;
	}
}
