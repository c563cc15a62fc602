/*
 * Holds one ad slot's configuration parsed from a server JSON object. The slot data covers its id,
 * pop mode, ad kind, price, channel list, display flag, per-position show rates and ad network
 * entries. Parse fills these fields and registers each fully parsed ad network with ChannelManager
 * under the slot's ad kind. CanShow then uses the position rates to decide, at random, whether the
 * slot shows at a given position.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowData {
	public enum PushType {
		Null(-1), AD(0), Video(1), Banner(2);
		public int value = 0;

		PushType(int value) {
			this.value = value;
		}

		/**
		 * Server codes are 1→AD, 2→Video and 3→Banner, and anything else gives Null. These codes
		 * are one higher than each constant's own value field.
		 */
		public static PushType Parse(int value) {
			if (value == 1) {
				return AD;
			} else if (value == 2) {
				return Video;
			} else if (value == 3) {
				return Banner;
			}
			return Null;
		}
	}

	public enum PopType {
		概率, 顺序, 切换
	}

	private int id;
	private PopType mPopType;
	private PushType type;
	private float adPrice;

	private HashMap<Integer, Integer> posDetail = new HashMap<>();
	private ArrayList<String> channels = null;
	private boolean display = true;
	private ArrayList<AdInfo> adInfos;

	/**
	 * 1 gives 概率 and 2 gives 顺序; any other code, including the default 0 when the key is absent,
	 * gives 切换.
	 */
	private void setPopType(int popType) {
		if (popType == 1) {
			mPopType = PopType.概率;
		} else if (popType == 2) {
			mPopType = PopType.顺序;
		} else {
			mPopType = PopType.切换;
		}
	}

	/**
	 * nextInt(1000) yields 0–999, so a rate of 1000 always shows, 250 shows about a quarter of the
	 * time, and 0 never does. A position with no entry never shows.
	 */
	public boolean CanShow(int position) {
		if (posDetail.containsKey(position)) {
			int rate = posDetail.get(position);
			// rate is out of 1000
			if (rate > new Random().nextInt(1000)) {
				return true;
			}
		}
		return false;
	}

	public void Parse(JSONObject json) {
		try {
			setId(JsonUtils.GetInt(json, "id", 0));
			setPopType(JsonUtils.GetInt(json, "pop_type", 0));
			// The type must be set before ad_detail is read below, because it picks the
			// ChannelManager list for each entry.
			setType(JsonUtils.GetInt(json, "ad_type", 0));
			setAdPrice(JsonUtils.GetFloat(json, "ad_price", 0));
			if (json.has("channel_id")) {
				String val = json.getString("channel_id");
				if (!"".equals(val)) {
					// "a|b" becomes the channel list [a, b].
					String[] vals = val.split("\\|");
					if (vals != null && vals.length != 0) {
						ArrayList<String> temp = new ArrayList<>();
						for (int i = 0; i < vals.length; i++) {
							temp.add(vals[i]);
						}
						setChannels(temp);
					}
				}
			}
			// The key defaults to 1, so the slot is displayed unless the key holds 0 or less.
			setDisplay(JsonUtils.GetInt(json, "display", 1));
			// A separate try block, so a malformed position_detail still lets ad_detail be parsed.
			try {
				if (json.has("position_detail")) {
					JSONArray jsonArray = json.getJSONArray("position_detail");
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							String value = jsonArray.get(i).toString();
							if (!"".equals(value)) {
								// "27_1000" maps position 27 to rate 1000. Entries without "_" or
								// with non-numeric parts are skipped, and a repeated position
								// keeps the last rate.
								String[] strs = value.split("_");
								if (strs != null && strs.length > 1) {
									int index = -1;
									int count = -1;
									try {
										index = Integer.parseInt(strs[0]);
										count = Integer.parseInt(strs[1]);
									} catch (Exception e) {
										Logger.printStackTrace(e);
										continue;
									}

									posDetail.put(index, count);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
			if (json.has("ad_detail")) {
				JSONArray jsonArray = json.getJSONArray("ad_detail");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<AdInfo> infos = new ArrayList<AdInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						String jString = jsonArray.getString(i);
						if (jString.contains("_")) {
							AdInfo adInfo = new AdInfo();
							// The entry is added before its fields are parsed, so an item with
							// fewer than three parts stays in the list without its fields set.
							infos.add(adInfo);
							// unity_1_100
							String[] adPos = jString.split("_");
							if (adPos.length >= 3) {
								adInfo.setName(adPos[0]);
								// A non-numeric part throws to the outer catch, which drops the
								// remaining entries and leaves adInfos as it was.
								adInfo.setOrderOrRate(Integer.parseInt(adPos[1]));
								adInfo.setMaxTimes(Integer.parseInt(adPos[2]));
								if (getType() == PushType.Video) {
									// A slot whose type is Null registers no channel.
									ChannelManager.AddChannel(PushType.Video, adInfo.GetChannel());
								} else if (getType() == PushType.AD) {
									ChannelManager.AddChannel(PushType.AD, adInfo.GetChannel());
								} else if (getType() == PushType.Banner) {
									ChannelManager.AddChannel(PushType.Banner, adInfo.GetChannel());
								}
							}
						}
					}
					setAdInfos(infos);
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

	}

	public ArrayList<AdInfo> getAdInfos() {
		return adInfos;
	}

	public float getAdPrice() {
		return adPrice;
	}

	public int getId() {
		return id;
	}

	public PopType getPopType() {
		return mPopType;
	}

	public PushType getType() {
		return type;
	}

	public void setAdInfos(ArrayList<AdInfo> adInfos) {
		this.adInfos = adInfos;
	}

	public void setAdPrice(float adPrice) {
		this.adPrice = adPrice;
	}

	/**
	 * Stores a copy, so later changes to the caller's list do not reach this object.
	 */
	public void setChannels(ArrayList<String> channels) {
		this.channels = new ArrayList<>();
		this.channels.addAll(channels);
	}

	public void setDisplay(int display) {
		if (display > 0) {
			this.display = true;
		} else {
			this.display = false;
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = PushType.Parse(type);
	}

}
