/*
 * Three buttons: rate opens rate_url with this app's package name appended, more opens the fixed
 * more_url, and exit finishes the screen. Both links go through open, which starts an ACTION_VIEW
 * intent for the URL.
 */
package com.garnoro.video.popup.exit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garnoro.video.popup.NewsMarathonHelper;
import com.garnoro.video.popup.R;

/**
 * The screen Back on the home screen opens: rate this app, see more apps, or exit.
 */
public class ExitListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_list);
		findViewById(R.id.exit_btn_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(NewsMarathonHelper.rate_url + getPackageName());
			}
		});
		findViewById(R.id.exit_btn_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(NewsMarathonHelper.more_url);
			}
		});
		findViewById(R.id.exit_btn_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This closes only this screen; the home screen has already finished when Back
				// opened it.
				finish();
			}
		});
	}

	private void open(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
