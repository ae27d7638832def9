// Stand-in for the analytics service: it logs each view and event; nothing is sent anywhere.
package com.bellerel.hotspot.stubs;

import android.util.Log;

public class Analytics {

	public static final String TAG = "Analytics";

	public static void appView(String screen) {
		Log.i(TAG, "view " + screen);
	}

	public static void event(String category, String action, String label) {
		Log.i(TAG, "event " + category + " " + action + " " + label);
	}
}
