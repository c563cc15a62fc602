package com.games.gp.sdks.ad.channel;

/**
 * The ad channels, under the names the server data uses.
 */
public enum ChannelType {
	Null, applovin, facebook;

	/** The name in the server data and in the daily-count keys. */
	public String GetName() {
		return name();
	}

	/** The channel of that name; Null for "" or a channel this SDK does not carry. */
	public static ChannelType Parse(String name) {
		try {
			return valueOf(name);
		} catch (Exception e) {
			return Null;
		}
	}
}
