/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {}

	public static final class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}
