/*
 * Stand-in for AdMob's ad request (com.google.android.gms.ads.AdRequest), an ad service that cannot
 * be had here. It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
