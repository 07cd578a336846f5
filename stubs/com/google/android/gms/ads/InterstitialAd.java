package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's interstitial ad, which is not rebuilt here: it never loads, so nothing is
 * shown and its listener is never called.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		// Fixed false here, while AdMob's is true once loaded.
		return false;
	}

	public void show() {
	}
}
