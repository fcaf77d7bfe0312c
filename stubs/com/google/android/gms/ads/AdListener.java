/*
 * Stand-in for the Google Mobile Ads SDK's ad listener. The stand-in ads never open, so it is never
 * called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
