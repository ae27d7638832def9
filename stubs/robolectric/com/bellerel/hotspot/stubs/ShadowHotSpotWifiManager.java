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

	private static boolean sApEnabled;

	/**
	 * The app whose device this is. Robolectric calls no resetter of a shadow named in its
	 * properties, so the hotspot of a new app (each test's) starts off.
	 */
	private static Application sApplication;

	private static void setApEnabled(boolean enabled) {
		sApplication = RuntimeEnvironment.getApplication();
		sApEnabled = enabled;
	}

	@Implementation
	protected boolean startSoftAp(WifiConfiguration wifiConfig) {
		setApEnabled(true);
		return true;
	}

	@Implementation
	protected boolean stopSoftAp() {
		setApEnabled(false);
		return true;
	}

	@Implementation
	protected boolean isWifiApEnabled() {
		return sApEnabled && sApplication == RuntimeEnvironment.getApplication();
	}
}
