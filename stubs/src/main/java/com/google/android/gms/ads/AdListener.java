// Stand-in for Google Mobile Ads' AdListener: an ad service is not rebuilt; the callbacks the app
// overrides, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
