package mitevel.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page given by the extra "url" in a WebView. Back finishes it, and MainActivity's
 * onActivityResult then sees request code 400.
 */
public final class WebActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.Log("onCreate");

		WebView webView = new WebView(this);	//WEBビュー
		// The WebView is the whole content view, which is why WebTest finds it as the content's
		// first child.
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
