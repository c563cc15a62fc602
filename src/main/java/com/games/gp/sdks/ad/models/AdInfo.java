package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

/**
 * One ad_detail entry, name_orderOrRate_maxTimes.
 */
public class AdInfo {
	private ChannelType channel = ChannelType.Null;
	private int orderOrRate;
	private int maxTimes;
	/** Lowered each time the switch mode (切换) picks this entry, so equal channels take turns. */
	public int weight = 0;

	public void setName(String name) {
		channel = ChannelType.Parse(name);
	}

	/** Null when no channel has this entry's name. */
	public ChannelType GetChannel() {
		return channel;
	}

	public int getOrderOrRate() {
		return orderOrRate;
	}

	public void setOrderOrRate(int orderOrRate) {
		this.orderOrRate = orderOrRate;
	}

	public int getMaxTimes() {
		return maxTimes;
	}

	public void setMaxTimes(int maxTimes) {
		this.maxTimes = maxTimes;
	}
}
