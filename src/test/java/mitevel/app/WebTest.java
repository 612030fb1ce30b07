/*
 * Tests that webview_open starts WebActivity for a result with request code 400 and moves
 * webview_state from 1 to 2 when the result comes back, and that open_url starts a VIEW intent for
 * the URL.
 */
package mitevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	private static final String URL = "http://localhost/help.html";
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Engine.start();
	}

	@Test
	public void webviewOpensWebActivityAndItsReturnClosesIt() {
		activity.webview_open(URL);
		assertEquals(1, activity.webview_state);
		// Idling lets any posted start run before the started intent is read.
		Engine.idle(10);

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(400, started.requestCode);
		assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
		// The intent is handed to a WebActivity built directly, which must load the URL from its
		// extra and finish on back.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();
		WebView view = (WebView)((ViewGroup)web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(URL, shadowOf(view).getLastLoadedUrl());
		web.onBackPressed();
		assertTrue(web.isFinishing());

		// A cancelled result with no data is enough to move webview_state to 2.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, activity.webview_state);
	}

	@Test
	public void openUrlStartsAViewIntent() {
		activity.open_url(URL);
		Engine.idle(10);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
	}
}
