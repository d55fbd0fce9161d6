// Stand-in for the AdMob SDK's ad listener (an ad service is not rebuilt here): the callbacks that the
// platform layer overrides, doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
