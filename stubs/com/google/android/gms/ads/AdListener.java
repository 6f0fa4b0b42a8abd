// Stand-in for the ad SDK's AdListener: the ad service is not rebuilt here. No ad ever opens or
// closes, so these callbacks are never called by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
