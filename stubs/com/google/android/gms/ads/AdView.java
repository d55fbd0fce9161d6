// Stand-in for the AdMob SDK's banner view (an ad service is not rebuilt here): a plain View whose load is
// answered later on the main looper, as the service's is; the loaded banner logs a line, as the trace of an ad
// put on screen. It draws no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		// Only the banner size exists and nothing is drawn, so there is nothing to keep.
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("AdMob", "banner loaded: " + mAdUnitId);
			}
		});
	}
}
