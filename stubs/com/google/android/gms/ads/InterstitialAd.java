/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** show() opens the ad and closes it at once. */
public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
	public void setAdListener(AdListener listener) { this.listener = listener; }
	/**
	 * Needs a listener set first, unlike the SDK.
	 */
	public void loadAd(AdRequest request) { AdRequest.answerLater(adUnitId, listener::onAdLoaded, listener::onAdFailedToLoad); }

	public void show() {
		if (listener == null) return;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
