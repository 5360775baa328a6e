/*
 * Stand-in for the ad service's listener; the stand-in serves no ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

}
