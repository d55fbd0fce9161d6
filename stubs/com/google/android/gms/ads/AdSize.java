// Stand-in for the AdMob SDK's ad size (an ad service is not rebuilt here): only the banner size that the
// platform layer asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
