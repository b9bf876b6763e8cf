/*
 * Stand-in for AdMob's ad listener (com.google.android.gms.ads.AdListener), an ad service that
 * cannot be had here. The stand-in ads never call it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
