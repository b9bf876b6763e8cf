/*
 * Stand-in for AdMob's interstitial ad (com.google.android.gms.ads.InterstitialAd), an ad service
 * that cannot be had here. It loads and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}
}
