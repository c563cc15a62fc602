package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;

/**
 * One show request: who asked, where, and how it is to be shown.
 */
public class PushAdConfig {
	public AdResultCallback callback;
	public int position;
	public boolean isConvertFromVideo;
	public ChannelType signChannel;
	public ShowData.PushType type;
}
