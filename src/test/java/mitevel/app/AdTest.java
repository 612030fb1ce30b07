/*
 * Robolectric tests of the ad wrappers and of the rectangle ad in the quit dialog, each run on a
 * MainActivity from Engine.start. Loading and showing are expected to finish only once the main
 * looper runs, so every step is followed by Engine.idle before its state is asserted.
 * AdBanner.rect_static is static state shared between tests, and shownAd reads the activity's
 * layout to see which AdView, if any, is attached.
 */
package mitevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Engine.start();
	}

	@After
	public void tearDown() {
		// Clears the static banner reference so a banner from one test cannot turn up in a later
		// test's quit dialog.
		AdBanner.rect_static = null;
	}

	/**
	 * Scans only the direct children of activity.layout and returns the first AdView, or null,
	 * which is how hide and destroy are checked.
	 */
	private AdView shownAd() {
		for (int i = 0; i < activity.layout.getChildCount(); i++) {
			View child = activity.layout.getChildAt(i);
			if (child instanceof AdView) return (AdView)child;
		}
		return null;
	}

	@Test
	public void bannerLoadsShowsHidesAndIsDestroyed() {
		// The banner built with size code 6 is the one expected to become rect_static once loaded.
		AdBanner banner = new AdBanner(activity, "banner-id", 6);
		assertTrue(banner.isLoading());
		Engine.idle(10);
		assertTrue(banner.isLoaded());
		assertSame(banner, AdBanner.rect_static);

		banner.show(0x00, 100, 40);
		Engine.idle(10);
		assertTrue(banner.isShown());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)shownAd().getLayoutParams();
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, params.gravity);
		// With 100 by 40 the expected margins are half of each argument: left 50, right -50, top
		// 20.
		assertEquals(50, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(-50, params.rightMargin);

		banner.hide();
		Engine.idle(10);
		assertTrue(banner.isUsed());
		assertNull(shownAd());

		// Showing again after hide must reattach the view; 0x22 is expected to pin it right and
		// bottom, with the full width as left margin and the negated height as bottom margin.
		banner.show(0x22, 100, 40);
		Engine.idle(10);
		params = (FrameLayout.LayoutParams)shownAd().getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);
		assertEquals(100, params.leftMargin);
		assertEquals(-40, params.bottomMargin);

		banner.destroy();
		Engine.idle(10);
		assertNull(shownAd());
		assertNull(AdBanner.rect_static);
	}

	@Test
	public void bannerFallsBackToBannerSizeAndIgnoresShowWhenFailed() {
		AdBanner banner = new AdBanner(activity, "banner-id", 9);
		AdBanner failed = new AdBanner(activity, "", 2);
		Engine.idle(10);
		// The second banner is expected to fail loading, and showing a failed banner must attach
		// nothing.
		assertTrue(failed.isFailed());
		failed.show(0, 0, 0);
		Engine.idle(10);
		assertNull(shownAd());

		banner.show(0, 0, 0);
		Engine.idle(10);
		AdView view = shownAd();
		// Measuring unspecified lets the view report its own size, expected as 320 by 50 dp; at
		// density 2.0 that is 640 by 100 pixels.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals((int)(320 * density), view.getMeasuredWidth());
		assertEquals((int)(50 * density), view.getMeasuredHeight());
	}

	@Test
	public void interstitialShowsOnceThenIsUsed() {
		AdInterstitial ad = new AdInterstitial(activity, "interstitial-id");
		Engine.idle(10);
		assertTrue(ad.isLoaded());

		ad.show();
		Engine.idle(10);
		assertTrue(ad.isUsed());
		// A second show on a used interstitial must do nothing, so the log line is counted exactly
		// once.
		ad.show();
		Engine.idle(10);

		assertTrue(ad.isUsed());
		assertEquals(1, ShadowLog.getLogs().stream().filter(item -> item.msg.equals("Admob Interstitial Show")).count());
	}

	@Test
	public void rewardPlaysRewardsAndIsUsed() {
		AdReward ad = new AdReward(activity, "reward-id");
		Engine.idle(10);
		assertTrue(ad.isPrepared());
		assertFalse(ad.rewarded);

		ad.play();
		Engine.idle(10);

		assertTrue(ad.rewarded);
		assertTrue(ad.isUsed());
	}

	@Test
	public void exitDialogShowsTheRectangleAd() {
		// With the rectangle ad loaded before onFinish(0, null), the quit dialog is expected to
		// hold the AdView first in its vertical layout, where DialogTest finds the "no ads" text
		// instead.
		new AdBanner(activity, "rect-id", 6);
		Engine.idle(10);

		activity.onFinish(0, null);
		Engine.idle(10);

		DialogFragment dialog = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag("Quit");
		ViewGroup content = (ViewGroup)dialog.getDialog().findViewById(android.R.id.content);
		ViewGroup layoutV = (ViewGroup)content.getChildAt(0);
		assertTrue(layoutV.getChildAt(0) instanceof AdView);
	}
}
