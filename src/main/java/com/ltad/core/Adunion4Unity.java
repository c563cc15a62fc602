package com.ltad.core;

public class Adunion4Unity {
	/** Set from the server's is_vip; VIP users see no interstitials or banners. */
	public static boolean isVip = false;
}
