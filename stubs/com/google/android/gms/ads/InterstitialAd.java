/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad. It never fills an ad: isLoaded() is
 * always false, so the app's "show if loaded" branches pass it by.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
