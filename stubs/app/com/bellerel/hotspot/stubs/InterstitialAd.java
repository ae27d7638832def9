// Stand-in for the interstitial ad service: it logs that an ad was shown; no ad is fetched or shown.
package com.bellerel.hotspot.stubs;

import android.util.Log;

public class InterstitialAd {

	public static final String TAG = "InterstitialAd";

	public static void show(String screen) {
		Log.i(TAG, "interstitial ad shown on " + screen);
	}
}
