/*
 * Robolectric tests of the activity, each on a freshly set-up instance. The first checks that it
 * starts with two tabs, shows the Main page and logs a screen view. The second checks that the
 * hotspot switch starts the AP with the typed SSID and password, posts notification 1, starts and
 * stops the service, and shows one ad only on stop. The third checks that the timer switch
 * schedules the stop alarm, and that delivering its intent stops the AP and clears the timer flag.
 */
package com.bellerel.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Switch;

import com.bellerel.hotspot.service.HotSpotService;
import com.bellerel.hotspot.service.HotSpotServiceTest;
import com.bellerel.hotspot.stubs.Analytics;
import com.bellerel.hotspot.stubs.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

	private Application mApp;
	private MainActivityTabs mActivity;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// setup() brings the activity to resumed and visible, so the pager has built the Main page
		// and its views can be found from the activity.
		mActivity = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
	}

	private Notification notification(int id) {
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow returns the notification currently posted under this id, or null if there is
		// none.
		return shadowOf(nm).getNotification(id);
	}

	@Test
	public void startShowsBothTabsAndReportsTheScreens() {
		ActionBar actionBar = mActivity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		assertEquals(mApp.getString(R.string.tabMain), actionBar.getTabAt(0).getText());
		assertEquals(mApp.getString(R.string.tabParameters), actionBar.getTabAt(1).getText());
		assertEquals(0, actionBar.getSelectedNavigationIndex());
		assertTrue(mActivity.findViewById(R.id.switchMobileHotSpot).isShown());
		assertTrue(mActivity.findViewById(R.id.switchHiddenSSID) != null);
		// Analytics logs under its TAG, so a non-empty log shows that a screen view was reported.
		assertFalse(ShadowLog.getLogsForTag(Analytics.TAG).isEmpty());
	}

	@Test
	public void hotSpotSwitchTurnsTheApOnAndOff() {
		((EditText) mActivity.findViewById(R.id.editTextSSID)).setText("My AP");
		((EditText) mActivity.findViewById(R.id.editTextPwd)).setText("secret123");
		Switch hotSpot = (Switch) mActivity.findViewById(R.id.switchMobileHotSpot);

		hotSpot.performClick();
		assertTrue(HotSpotService.isHotSpotRunning(mApp));
		WifiConfiguration config = ((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE))
				.getWifiApConfiguration();
		assertEquals("My AP", config.SSID);
		assertEquals("secret123", config.preSharedKey);
		assertEquals(mApp.getString(R.string.strHotSpotStarted), shadowOf(notification(1)).getContentTitle());
		assertEquals(R.drawable.ic_stat_ap, notification(1).getSmallIcon().getResId());
		assertEquals(HotSpotService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		// No ad is shown while starting; the check after the second click expects exactly one.
		assertTrue(ShadowLog.getLogsForTag(InterstitialAd.TAG).isEmpty());

		hotSpot.performClick();
		assertFalse(HotSpotService.isHotSpotRunning(mApp));
		assertEquals(mApp.getString(R.string.strHotSpotStoped), shadowOf(notification(1)).getContentTitle());
		assertEquals(HotSpotService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		assertEquals(1, ShadowLog.getLogsForTag(InterstitialAd.TAG).size());
	}

	@Test
	public void timerStopsTheApAtTheStopTime() throws Exception {
		mActivity.findViewById(R.id.switchMobileHotSpot).performClick();
		long before = System.currentTimeMillis();
		mActivity.findViewById(R.id.switchTimer).performClick();

		long stopTime = DroidConfig.getTimerStopTime(mApp);
		// The stop time must fall within 30 minutes of the window from just before the click to
		// now. This pins the delay to 30 minutes without fixing the clock.
		assertTrue(stopTime >= before + 30 * 60 * 1000L && stopTime <= System.currentTimeMillis() + 30 * 60 * 1000L);
		AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(stopTime, alarm.getTriggerAtMs());

		// the alarm goes off: its intent goes to the service
		shadowOf(mApp).clearStartedServices();
		// Sending the PendingIntent records a service start that carries runHotSpot false, and
		// runStartedServices delivers it to a new service.
		alarm.operation.send();
		HotSpotServiceTest.runStartedServices();
		assertFalse(HotSpotService.isHotSpotRunning(mApp));
		assertFalse(DroidConfig.isTimerOnOff(mApp));
	}
}
