// Stand-in for the phone's Wi-Fi hotspot (a device): a Robolectric shadow of WifiManager's soft-AP
// calls, with one static state so that every context sees the same hotspot.
package com.bellerel.hotspot.stubs;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowHotSpotWifiManager extends ShadowWifiManager {

	/**
	 * The app whose hotspot is on, or null when it is off. Robolectric calls no resetter of a
	 * shadow named in its properties, so the hotspot of a new app (each test's) starts off.
	 */
	private static Application sApOwner;

	@Implementation
	protected boolean startSoftAp(WifiConfiguration wifiConfig) {
		// The configuration is ignored and the call always reports success. WifiManager's own
		// startSoftAp can return false.
		sApOwner = RuntimeEnvironment.getApplication();
		return true;
	}

	@Implementation
	protected boolean stopSoftAp() {
		sApOwner = null;
		return true;
	}

	@Implementation
	protected boolean isWifiApEnabled() {
		return sApOwner == RuntimeEnvironment.getApplication();
	}
}
