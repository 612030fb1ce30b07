/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdOpened() {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}
}
