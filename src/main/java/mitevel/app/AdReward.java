/*
 * Loads a rewarded video through the MobileAds shared instance and reports progress through a
 * state code and a rewarded flag. This object is its own listener. The loaded, failed, opened and
 * closed/left callbacks set the state, and onRewarded sets rewarded, which nothing in this class
 * resets. play proceeds only once the video is loaded and posts show to the main thread.
 */
package mitevel.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class AdReward implements RewardedVideoAdListener {

	public final int ST_IDLE = 0;
	public final int ST_REQ = 1;
	public final int ST_LOADED = 2;
	public final int ST_FAILED = 3;
	public final int ST_SHOWN = 4;
	public final int ST_USED = 5;

	private FragmentActivity activity = null;
	private Handler handler;
	private RewardedVideoAd ad = null;
	/**
	 * Starts idle, and the constructor leaves it idle until a load callback arrives.
	 */
	private int state = ST_IDLE;
	public boolean rewarded = false;

    /**
     * Lets the anonymous Runnable pass this object as the listener, since this inside the Runnable
     * means the Runnable.
     */
    private AdReward getInstance() {
        return this;
    }


	public AdReward(FragmentActivity activity_, final String adid) {
		this.activity = activity_;
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				ad = MobileAds.getRewardedVideoAdInstance(activity);
				// When no instance comes back, no listener is set and no load starts, so the state
				// stays idle.
				if (ad != null) {
					ad.setRewardedVideoAdListener(getInstance());
					ad.loadAd(adid, new AdRequest.Builder().build());
				    DebugLog.Log("Admob Reward New & Request");
				}
			}
		});
	}


	public void destroy() {
		if (ad == null) return;
		// Releases the ad on the UI thread with the same activity it was obtained for, while the
		// state drops to idle immediately.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ad.destroy(activity);
				ad = null;
			}
		});
		state = ST_IDLE;
    	DebugLog.Log("Admob Reward Release");
	}


	/**
	 * Leaves the state unchanged; onRewardedVideoAdOpened moves it to shown once the video
	 * appears.
	 */
	public void play() {
		if (ad == null) return;
		if (isPrepared() == false) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				ad.show();
			    DebugLog.Log("Admob Reward Show");
			}
		});
	}


	public boolean isLoading() { return state == ST_REQ; }
	public boolean isPrepared() { return state == ST_LOADED; }
    public boolean isFailed() { return state == ST_FAILED; }
    public boolean isUsed() { return state == ST_USED; }


	//---------------------------------------------------------------------------------------------
	// RewardedVideoAdListener
	//---------------------------------------------------------------------------------------------
	@Override
	public void onRewarded(RewardItem reward) {
		rewarded = true;
	    DebugLog.Log("Admob Reward Rewarded");
	}


	@Override
	public void onRewardedVideoAdLoaded() {
		state = ST_LOADED;
	    DebugLog.Log("Admob Reward Loaded");
	}


	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		state = ST_FAILED;
	    DebugLog.Log("Admob Reward Failed");
	}


	@Override
	public void onRewardedVideoStarted() {}


	@Override
	public void onRewardedVideoAdOpened() {
		state = ST_SHOWN;
	    DebugLog.Log("Admob Reward Show");
	}


	@Override
	public void onRewardedVideoAdClosed() {
		state = ST_USED;
	    DebugLog.Log("Admob Reward Used");
	}


	@Override
	public void onRewardedVideoAdLeftApplication() {
		state = ST_USED;
	    DebugLog.Log("Admob Reward Used");
	}

}
