/*
 * Stand-in for AdMob's banner view (com.google.android.gms.ads.AdView), an ad service that cannot
 * be had here. It is an empty view the layout inflates; it shows and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
