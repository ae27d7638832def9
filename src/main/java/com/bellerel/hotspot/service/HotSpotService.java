/*
 * Keeps three broadcast receivers registered for as long as the service lives, and applies on/off
 * requests sent in the start intent. After each start the service stops itself if the hotspot is
 * off and power-connected start is disabled. Otherwise it asks to be restarted. The static helpers
 * switch and read the access point through WifiManager, and callers use them without a running
 * service.
 */
package com.bellerel.hotspot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.brodcastreciever.DroidBatteryLevelBroadcastReceiver;
import com.bellerel.hotspot.brodcastreciever.DroidPowerConnectedBrodcastReceiver;
import com.bellerel.hotspot.brodcastreciever.DroidPowerDisconnectedBrodcastReceiver;

/**
 * Runs in the background while the hotspot is on or power-connected start is enabled, and detects
 * power and battery changes through the receivers it registers. The extra "runHotSpot" turns the
 * hotspot on or off.
 */
public class HotSpotService extends Service {

	private final static String TAG = HotSpotService.class.getName();

	private DroidBatteryLevelBroadcastReceiver mBatteryLevelReceiver;
	private DroidPowerConnectedBrodcastReceiver mPowerConnectedReceiver;
	private DroidPowerDisconnectedBrodcastReceiver mPowerDisconnectedReceiver;

	@Override
	public void onCreate() {

		super.onCreate();

		mBatteryLevelReceiver = new DroidBatteryLevelBroadcastReceiver();
		mPowerConnectedReceiver = new DroidPowerConnectedBrodcastReceiver();
		mPowerDisconnectedReceiver = new DroidPowerDisconnectedBrodcastReceiver();

		// ACTION_BATTERY_CHANGED can only be received by a receiver registered at run time.
		registerReceiver(mBatteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(mPowerConnectedReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		registerReceiver(mPowerDisconnectedReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system restarts a sticky service with a null intent. An intent without the extra,
		// such as the one startOrStopService sends, only rechecks whether the service is still
		// needed.
		if (intent != null && intent.hasExtra("runHotSpot")) {

			boolean runHotSpot = intent.getBooleanExtra("runHotSpot", false);

			Log.i(TAG, "runHotSpot: " + runHotSpot);

			setHotSpotOnOff(this, runHotSpot);

			// A timer that has fired, or a stop for any other reason, leaves no count-down.
			if (!runHotSpot) {
				DroidConfig.setTimerOnOff(this, false);
			}
		}

		// This is the same condition as in startOrStopService. It is checked here too because a
		// stop from the extra or the alarm can leave nothing for the service to watch.
		if (!isHotSpotRunning(this) && !DroidConfig.isTurnOnPowerConnected(this)) {
			stopSelf();
		}

		// START_STICKY: if the process is killed, the system recreates the service and calls this
		// method again with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {

		// These calls pair with the registrations in onCreate. Unregistering a receiver that is
		// not registered throws.
		unregisterReceiver(mBatteryLevelReceiver);
		unregisterReceiver(mPowerConnectedReceiver);
		unregisterReceiver(mPowerDisconnectedReceiver);

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Starts the access point with the SSID, password and hidden flag of DroidConfig, or stops it.
	 */
	public static void setHotSpotOnOff(Context context, boolean onOff) {

		WifiManager wifiManager = getWifiManager(context);

		if (onOff) {

			WifiConfiguration config = new WifiConfiguration();
			config.SSID = DroidConfig.getSSIDName(context);
			config.preSharedKey = DroidConfig.getPassword(context);
			config.hiddenSSID = DroidConfig.isSSIDHidden(context);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			wifiManager.setWifiApConfiguration(config);
			wifiManager.startSoftAp(config);

		} else {

			wifiManager.stopSoftAp();
		}
	}

	public static boolean isHotSpotRunning(Context context) {

		return getWifiManager(context).isWifiApEnabled();
	}

	private static WifiManager getWifiManager(Context context) {

		// The WifiManager is looked up on the application context, so it is not tied to the
		// calling activity or service.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
