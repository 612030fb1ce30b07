/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

/** Size in dp; a width of -1 fills the parent's width. */
public final class AdSize {
	/**
	 * Fixed 50 dp height; the SDK adapts it.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize LARGE_BANNER = new AdSize(320, 100);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
