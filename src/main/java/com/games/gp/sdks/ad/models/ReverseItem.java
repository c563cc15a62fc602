package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One position's rule from the server's coverParam.
 */
public class ReverseItem {
	public int position;
	/** Plays a day; 0 or less is no limit. */
	public int maxPlayTime;
	public ShowData.PushType mPushType;
	/** Per-mille chance that an AD shows. */
	public int mPushRate;
	/** The channel this position asks for; Null lets the controller choose. */
	public ChannelType signChannel;

	/**
	 * The server sends every value as a string, e.g. {"ext_site":"10","ext_prop":"1000",
	 * "ext_limit":"999","ext_type":"1","ext_plat":""}. One item per position.
	 */
	public static List<ReverseItem> Parse(JSONObject json) {
		List<ReverseItem> list = new ArrayList<ReverseItem>();
		ReverseItem item = new ReverseItem();
		item.position = JsonUtils.GetInt(json, "ext_site", 0);
		item.mPushRate = JsonUtils.GetInt(json, "ext_prop", 0);
		item.maxPlayTime = JsonUtils.GetInt(json, "ext_limit", 0);
		item.mPushType = ShowData.PushType.Parse(JsonUtils.GetInt(json, "ext_type", 0));
		item.signChannel = ChannelType.Parse(json.optString("ext_plat", ""));
		list.add(item);
		return list;
	}
}
