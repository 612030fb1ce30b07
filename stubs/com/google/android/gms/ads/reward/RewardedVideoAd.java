/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** show() plays the whole video at once: opened, started, rewarded, closed. */
public final class RewardedVideoAd {
	private RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

	public void loadAd(String adUnitId, AdRequest request) {
		// Needs the listener set first, unlike the SDK.
		AdRequest.answerLater(adUnitId, listener::onRewardedVideoAdLoaded, listener::onRewardedVideoAdFailedToLoad);
	}

	public void show() {
		if (listener == null) return;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewarded(new RewardItem() {});
		listener.onRewardedVideoAdClosed();
	}

	public void destroy(Context context) { listener = null; }
}
