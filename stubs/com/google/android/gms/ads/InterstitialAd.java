// Stand-in for the ad SDK's interstitial: the ad service is not rebuilt here. No ad ever loads,
// so isLoaded() is always false and the screens take their no-ad paths.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
