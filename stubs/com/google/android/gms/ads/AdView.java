/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * Not the SDK: only the members that AdBanner, AdInterstitial and AdReward call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view that measures to its AdSize in dp. */
public final class AdView extends View {
	private String adUnitId;
	private AdSize adSize = AdSize.BANNER;
	private AdListener listener;

	public AdView(Context context) { super(context); }

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
	public void setAdSize(AdSize adSize) { this.adSize = adSize; }
	public void setAdListener(AdListener listener) { this.listener = listener; }
	/**
	 * Needs a listener set first; the SDK does not.
	 */
	public void loadAd(AdRequest request) { AdRequest.answerLater(adUnitId, listener::onAdLoaded, listener::onAdFailedToLoad); }
	public void destroy() { listener = null; }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int)(adSize.width * density);
		setMeasuredDimension(w, (int)(adSize.height * density));
	}
}
