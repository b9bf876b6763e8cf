package com.garnoro.video.popup.exit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the app's privacy policy, a page shipped in the assets.
 */
public class PolicyWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		// Loaded from the APK's assets, so the page shows without a network.
		web.loadUrl("file:///android_asset/privacy_policy.html");
	}
}
