/*
 * Wraps an AdMob interstitial whose creation and loading are posted to the main looper from the
 * constructor. Listener callbacks move the state to loaded, to failed or, after closing or leaving
 * the app, to used. show acts only in the loaded state and posts ad.show to the main thread.
 */
package mitevel.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdInterstitial {

	private static final int ST_IDLE = 0;
	private static final int ST_REQ = 1;
	private static final int ST_LOADED = 2;
	private static final int ST_FAILED = 3;
	private static final int ST_SHOW = 4;
	private static final int ST_USED = 5;

	private Handler handler;
	private InterstitialAd ad = null;
	private int state = ST_IDLE;


	public AdInterstitial(final FragmentActivity activity, final String ad_id) {
		// The state reads requesting before the posted runnable creates ad; a show call in that
		// window returns because ad is still null.
		this.state = ST_REQ;
		DebugLog.Log("Admob Interstitial New & Request");
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				ad = new InterstitialAd(activity);
				ad.setAdUnitId(ad_id);
				ad.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						state = ST_LOADED;
						DebugLog.Log("Admob Interstitial Loaded");
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						state = ST_FAILED;
						DebugLog.Log("Admob Interstitial Failed");
					}
					@Override
					public void onAdOpened() {}
					@Override
					public void onAdClosed() { state = ST_USED; }
					@Override
					public void onAdLeftApplication() { state = ST_USED; }
				});
				ad.loadAd(new AdRequest.Builder().build());
			}
		});
	}


	/**
	 * Drops the reference and resets the state without posting anything to the main thread.
	 */
	public void destroy() {
		ad = null;
		state = ST_IDLE;
		DebugLog.Log("Admob Interstitial Release");
	}


	public boolean isLoading() { return state == ST_REQ; }
	public boolean isLoaded() { return state == ST_LOADED; }
	public boolean isFailed() { return state == ST_FAILED; }
	public boolean isShown() { return state == ST_SHOW; }
	public boolean isUsed() { return state == ST_USED; }


	public void show() {
		if (ad == null) return;
		if (isLoaded() == false) return;
		state = ST_SHOW;
		DebugLog.Log("Admob Interstitial Show");
		handler.post(new Runnable() {
			@Override
			public void run() { ad.show(); }
		});
	}

}
