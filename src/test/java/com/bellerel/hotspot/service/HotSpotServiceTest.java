/*
 * Robolectric tests of the receivers that the service registers. A battery level at or below the
 * limit stops the hotspot. Power connection starts it and opens the activity only when that option
 * is on. Disconnection stops it when its option is on. Each broadcast is sent to the application,
 * and then the service starts the app recorded are run.
 */
package com.bellerel.hotspot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.MainActivityTabs;
import com.bellerel.hotspot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotSpotServiceTest {

	private Application mApp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// the service runs, as ParametersFragment starts it
		Robolectric.buildService(HotSpotService.class).create().startCommand(0, 1);
	}

	/** The host's part: builds the service for each startService() that the app made. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Idling first lets broadcasts already sent reach their receivers, which may start the
		// service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// The loop runs until no recorded start is left.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Each recorded start goes to a newly built service with its intent, reaching
			// onStartCommand as a start from the system would.
			Robolectric.buildService(HotSpotService.class, intent).create().startCommand(0, 1);
		}
	}

	private void deliver(Intent broadcast) {
		mApp.sendBroadcast(broadcast);
		runStartedServices();
	}

	private CharSequence notificationTitle(int id) {
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id) == null ? null
				: shadowOf(shadowOf(nm).getNotification(id)).getContentTitle();
	}

	/**
	 * The percentage is level × 100 / scale; for example, 105 of 500 is 21 %.
	 */
	private Intent battery(int level, Integer scale) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level);
		return scale == null ? intent : intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
	}

	@Test
	public void lowBatteryStopsHotSpotAtOrBelowTheLimit() {
		HotSpotService.setHotSpotOnOff(mApp, true);

		deliver(battery(105, 500)); // 21%
		assertTrue(HotSpotService.isHotSpotRunning(mApp));
		// Notification 2 is the one the receivers post; none is posted while the level is above
		// the limit.
		assertNull(notificationTitle(2));

		deliver(battery(21, null)); // no scale: the level is the percent
		assertTrue(HotSpotService.isHotSpotRunning(mApp));

		// 21 % kept the AP on and 20 % stops it, so with a 20 % limit the stop includes the limit
		// itself.
		deliver(battery(100, 500)); // 20%
		assertFalse(HotSpotService.isHotSpotRunning(mApp));
		assertEquals(mApp.getString(R.string.strLowBatteryLevel), notificationTitle(2));
	}

	@Test
	public void powerConnectedStartsHotSpotOnlyWithItsOption() {
		deliver(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertFalse(HotSpotService.isHotSpotRunning(mApp));
		// Without the option, the activity is not opened either.
		assertNull(shadowOf(mApp).getNextStartedActivity());

		DroidConfig.setTurnOnPowerConnected(mApp, true);
		deliver(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertTrue(HotSpotService.isHotSpotRunning(mApp));
		assertEquals(MainActivityTabs.class.getName(),
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		assertEquals(mApp.getString(R.string.strPowerConnectedNotification), notificationTitle(2));
	}

	@Test
	public void powerDisconnectedStopsHotSpotWithItsOption() {
		HotSpotService.setHotSpotOnOff(mApp, true);
		DroidConfig.setTurnOffPowerDisconnected(mApp, true);

		deliver(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertFalse(HotSpotService.isHotSpotRunning(mApp));
		assertEquals(mApp.getString(R.string.strPowerDisconnectedNotification), notificationTitle(2));
	}
}
