/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public final class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {}

	/** Answers a load later on the main looper: loaded for a non-empty ad unit id, else failed (invalid request). */
	public static void answerLater(final String adUnitId, final Runnable loaded, final IntConsumer failed) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Only the id decides; the SDK fetches ads.
				if (adUnitId == null || adUnitId.isEmpty()) failed.accept(ERROR_CODE_INVALID_REQUEST);
				else loaded.run();
			}
		});
	}

	public static final class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}
