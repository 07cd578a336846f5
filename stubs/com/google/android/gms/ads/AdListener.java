package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener, which is not rebuilt here. The stand-in's ads never load, so
 * it is never called.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
