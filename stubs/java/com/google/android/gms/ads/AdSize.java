// Stand-in for AdMob's AdSize (the ad service is not rebuilt here): a banner's height in dp.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Always 50 dp here; AdMob's smart banner height follows the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
