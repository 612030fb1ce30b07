/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdOpened() {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}

	/** loadAd の結果をメインルーパーで後から返す: 広告IDが空なら失敗（不正リクエスト） */
	static void answerLater(final String adUnitId, final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				if (adUnitId == null || adUnitId.isEmpty()) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				else listener.onAdLoaded();
			}
		});
	}
}
