// Stand-in for the Chartboost ad SDK, which no registry reached here serves and whose ad service is not rebuilt:
// one shared instance with the calls that the platform layer makes. Caching makes an interstitial ready;
// showing uses it up and logs a line, as the trace of an ad put on screen.
package com.chartboost.sdk;

import android.util.Log;

public class Chartboost {
	private static final Chartboost sShared = new Chartboost();
	private boolean mCached = false;

	public static Chartboost sharedChartboost() {
		return sShared;
	}

	public boolean hasCachedInterstitial() {
		return mCached;
	}

	public void cacheInterstitial() {
		// Ready at once, unlike Chartboost's network load.
		mCached = true;
	}

	public void showInterstitial() {
		if (mCached) {
			mCached = false;
			Log.i("Chartboost", "interstitial shown");
		}
	}
}
