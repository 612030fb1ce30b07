/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	private MobileAds() {}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		// A new one each call; the SDK returns a singleton.
		return new RewardedVideoAd();
	}
}
