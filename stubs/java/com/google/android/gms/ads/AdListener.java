// Stand-in for AdMob's AdListener (the ad service is not rebuilt here): told when an ad loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
