/*
 * Wraps an AdMob AdView, either a banner or a medium rectangle, that starts loading when
 * constructed and can then be shown in, hidden from or lent out of the app's main FrameLayout. The
 * constructor sets the requesting state and posts view creation and loading to the main looper.
 * The listener then moves the state to loaded or failed. show proceeds only from loaded or used,
 * and hide marks the ad used. A rectangle-sized instance is published through rect_static so a
 * dialog can borrow its view with getViewExclusive and detach it again with removeView.
 */
package mitevel.app;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdBanner {

	/**
	 * Set by the constructor for size 6, so a later rectangle replaces an earlier one; destroy
	 * clears it whatever this instance's size.
	 */
	public static AdBanner rect_static = null;

	/**
	 * State codes read by the is* queries. show and hide change the state at once, while the
	 * matching view work runs later on the main thread.
	 */
	private static final int ST_IDLE = 0;
	private static final int ST_REQ = 1;
	private static final int ST_LOADED = 2;
	private static final int ST_FAILED = 3;
	private static final int ST_SHOW = 4;
	private static final int ST_USED = 5;

	private Handler handler;
	private String type;
	private FragmentActivity activity = null;
	private AdView adview = null;
	private int state = ST_IDLE;


	public AdBanner(FragmentActivity activity_, final String ad_id, int size) {
		// Any out-of-range size falls back to 2, standard BANNER; for example, size 9 yields
		// BANNER with type "Banner".
		if (size < 0 || size > 6) size = 2;
		// Indexed by size; indexes 0 and 1 both map to SMART_BANNER.
		final AdSize[] ad_size_array = new AdSize[]{
			AdSize.SMART_BANNER,	//0
			AdSize.SMART_BANNER,	//1
			AdSize.BANNER,			//2
			AdSize.LARGE_BANNER,	//3
			AdSize.FULL_BANNER,		//4
			AdSize.LEADERBOARD,		//5
			AdSize.MEDIUM_RECTANGLE,//6
		};
		final AdSize adsize = ad_size_array[size];
		this.type = size==6 ? "Rectangle" : "Banner";
		if (size == 6) rect_static = this;
		this.handler = new Handler(Looper.getMainLooper());
		this.activity = activity_;
		this.state = ST_REQ;
		DebugLog.Log(String.format("Admob %s New & Request", type));
		// adview stays null until this posted runnable runs, so show, hide and destroy called
		// before then return without effect.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adview = new AdView(activity);
				adview.setAdUnitId(ad_id);
				adview.setAdSize(adsize);
				adview.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						state = ST_LOADED;
						DebugLog.Log(String.format("Admob %s Loaded", type));
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						state = ST_FAILED;
						DebugLog.Log(String.format("Admob %s Failed", type));
					}
					@Override
					public void onAdOpened() {}
					@Override
					public void onAdClosed() {}
					@Override
					public void onAdLeftApplication() {}
				});
		        adview.loadAd(new AdRequest.Builder().build());
			}
		});
	}


	public boolean isLoading() { return state == ST_REQ; }
	public boolean isLoaded() { return state == ST_LOADED; }
	public boolean isFailed() { return state == ST_FAILED; }
	public boolean isShown() { return state == ST_SHOW; }
	public boolean isUsed() { return state == ST_USED; }


	public void destroy() {
		if (adview == null) return;
		// The view teardown is queued for the UI thread, but the state drops to idle immediately
		// below, so the is* queries report idle at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup view = (ViewGroup)adview.getParent();
		        if (view != null) view.removeView(adview);
				adview.destroy();
				adview = null;
				rect_static = null;
			}
		});
		state = ST_IDLE;
		DebugLog.Log(String.format("Admob %s Release", type));
	}


	//layout:
	// bits 0-3: h center:0 right:0x2 other:left
	// bits 4-7: v middle:0 bottom:0x20 other:top

	public void show(final int layout, final float ox, final float oy) {
		if (adview == null) return;
		// Only a loaded ad, or one that was hidden or borrowed (used), may be shown; requesting,
		// failed and already-shown states return here.
		if (state != ST_LOADED && state != ST_USED) return;

		state = ST_SHOW;

		handler.post(new Runnable()  {
			@Override
            public void run() {
		        // A view can have only one parent, so it is detached first; this lets it be
		        // re-added after hide or after a dialog borrowed it.
		        ViewGroup view = (ViewGroup)adview.getParent();
		        if (view != null) view.removeView(adview);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				params.setMargins(0,0,0,0);

				{
					// For example, layout 0x22 gives h 0x2 and v 0x20, so RIGHT|BOTTOM; layout 0
					// centres on both axes; another low nibble such as 0x1 means LEFT.
					int h = layout & 0xf;
					int v = layout & 0xf0;
					params.gravity =
							  (h == 0 ? Gravity.CENTER_HORIZONTAL : (h == 0x2 ? Gravity.RIGHT : Gravity.LEFT))
							| (v == 0 ? Gravity.CENTER_VERTICAL : (v == 0x20 ? Gravity.BOTTOM : Gravity.TOP));
					try {
						// FrameLayout centring adds leftMargin minus rightMargin, so a centred
						// axis uses half the offset; every anchoring then shifts the view about ox
						// right and oy down. For example, centred with ox 101 gives mx 50.
						int mx = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (int)(ox / 2) : (int)ox;
						int my = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? ((int)oy) / 2 : (int)oy;
						params.setMargins(mx, my, -mx, -my);
					} catch (Exception e) {}
				}

				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(500);
				animation.setFillAfter(true);

		    	// Adds the view to the layout from MainActivity.getLayout and fades it in over 500
		    	// ms; setFillAfter keeps it at full opacity afterwards.
		    	FrameLayout main_layout = MainActivity.getLayout();
				main_layout.addView(adview, params);
				adview.requestLayout();
				adview.setVisibility(View.VISIBLE);
				adview.setBackgroundColor(Color.BLACK);
				adview.startAnimation(animation);
				adview.invalidate();
				DebugLog.Log(String.format("Admob %s Show", type));
		    }
		});
	}


	public void hide() {
		if (adview == null) return;
		// Marks the ad used even if it was never shown, which lets a later show reattach it; the
		// log prints only when there was a parent to leave.
		state = ST_USED;
		handler.post(new Runnable()  {
			@Override
            public void run() {
				ViewGroup view = (ViewGroup)adview.getParent();
		        if (view != null) {
		        	view.removeView(adview);
		        	DebugLog.Log(String.format("Admob %s Hide", type));
		        }
		    }
		});
	}


	/**
	 * Hands the raw view to a caller that places it in its own layout. A shown banner becomes
	 * used, so a later show is allowed. The view calls here run on the calling thread, not through
	 * the handler.
	 */
	public View getViewExclusive() {
		if (state == ST_SHOW) state = ST_USED;
		adview.requestFocus();
		adview.requestLayout();
		adview.setVisibility(View.VISIBLE);
		adview.setBackgroundColor(Color.BLACK);
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		adview.startAnimation(animation);
		return adview;
	}


	/**
	 * Detaches synchronously and leaves the state unchanged; ExitDialog calls it when detaching.
	 */
	public void removeView() {
        if (adview == null) return;
        ViewGroup view = (ViewGroup)adview.getParent();
        if (view == null) return;
        view.removeView(adview);
	}

}
