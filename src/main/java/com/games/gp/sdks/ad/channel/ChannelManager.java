/*
 * Records which ad channels serve which ad type and later asks each recorded channel to initialise
 * those types. AddChannel fills a map from type to a set of channels. StartInit walks that map and
 * reaches each channel's singleton through GetChannel.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class ChannelManager {
	/** The channels that serve each ad type, as the server data names them. */
	private static final EnumMap<PushType, EnumSet<ChannelType>> mChannels = new EnumMap<PushType, EnumSet<ChannelType>>(PushType.class);

	public static void AddChannel(PushType type, ChannelType channel) {
		if (!mChannels.containsKey(type)) {
			// An EnumSet holds each channel once per type, so adding the same pair twice still
			// initialises it only once.
			mChannels.put(type, EnumSet.noneOf(ChannelType.class));
		}
		mChannels.get(type).add(channel);
	}

	/**
	 * Called each time the data has loaded: each recorded channel initialises the types it serves.
	 */
	public static void StartInit() {
		for (Map.Entry<PushType, EnumSet<ChannelType>> entry : mChannels.entrySet()) {
			for (ChannelType type : entry.getValue()) {
				// Null marks an entry name that no carried channel has, and GetChannel would give
				// null for it.
				if (type == ChannelType.Null) {
					continue;
				}
				BaseChannel channel = GetChannel(type);
				switch (entry.getKey()) {
				case AD:
					channel.InitAd();
					break;
				case Video:
					channel.InitVideo();
					break;
				case Banner:
					channel.InitBanner();
					break;
				default:
					break;
				}
			}
		}
	}

	public static BaseChannel GetChannel(ChannelType type) {
		switch (type) {
		case facebook:
			return FacebookManager.getInstance();
		case applovin:
			return ApplovinManager.getInstance();
		default:
			// Any other type, Null among them, has no channel object.
			return null;
		}
	}
}
