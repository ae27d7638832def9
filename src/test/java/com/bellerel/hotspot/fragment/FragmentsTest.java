/*
 * Robolectric tests of the two pages, run through the activity. They cover the Main page's device
 * count and minutes-left text and their 5-second refresh, and the password field's show toggle and
 * minimum length. They also check that Parameters options survive a recreate, and that the
 * hidden-SSID switch and timer spinner lock while the hotspot or timer is on. start() keeps the
 * controller so a test can recreate the activity.
 */
package com.bellerel.hotspot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.MainActivityTabs;
import com.bellerel.hotspot.R;
import com.bellerel.hotspot.service.HotSpotService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivityTabs> mController;

	private Activity start() {
		mController = Robolectric.buildActivity(MainActivityTabs.class).setup();
		return mController.get();
	}

	private void showTab(Activity activity, int position) {
		activity.getActionBar().setSelectedNavigationItem(position);
		// idle() runs the work queued by the tab change without moving the clock, so the 5-second
		// refresh does not fire here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mainTabShowsDeviceCountAndCountDownAndRefreshesThem() throws Exception {
		HotSpotService.setHotSpotOnOff(mApp, true);
		DroidConfig.setTimerOnOff(mApp, true);
		// 4.5 minutes left is expected to show as 5, and 1.5 minutes below as 2, so the shown
		// value is not the truncated count (4 and 1).
		DroidConfig.setTimerStopTime(mApp, System.currentTimeMillis() + 270000); // 4.5 min
		Activity activity = start();

		// The expected count is the number of distinct addresses in the first column of the ARP
		// table, skipping its header line.
		List<String> arp = Files.readAllLines(Paths.get("/proc/net/arp"));
		Set<String> ips = new HashSet<String>();
		for (String line : arp.subList(1, arp.size())) {
			// Columns are separated by runs of spaces; the first field is the IP address.
			ips.add(line.split("[ ]+")[0]);
		}
		assertEquals(ips.size() + " " + mApp.getString(R.string.devicesConnected),
				text(activity, R.id.TextViewDeviceConneted));
		assertEquals("Hotspot turns off in 5 min", text(activity, R.id.textViewTurnOffMinutes));

		DroidConfig.setTimerStopTime(mApp, System.currentTimeMillis() + 90000);
		// Advancing 5 seconds fires the periodic refresh, which picks up the new stop time with no
		// other trigger.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Hotspot turns off in 2 min", text(activity, R.id.textViewTurnOffMinutes));
	}

	@Test
	public void passwordIsShownOnRequestAndKeptOnlyWhenLongEnough() {
		Activity activity = start();
		EditText password = (EditText) activity.findViewById(R.id.editTextPwd);
		View showPassword = activity.findViewById(R.id.checkBoxSHOW_PASSWORD);

		showPassword.performClick();
		// Each click toggles the input type between plain text and password text.
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		showPassword.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

		// with none set, the hotspot gets the shown password, made for this install
		String shown = password.getText().toString();
		assertTrue(shown.length() >= DroidConfig.MIN_PASSWORD_LENGTH && !shown.equals("password"));
		password.setText("short");
		activity.findViewById(R.id.switchMobileHotSpot).performClick();
		// A password that is too short is refused with a toast, and the AP's configuration keeps
		// the earlier, shown password.
		assertEquals(mApp.getString(R.string.strMinPasswordLength), ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE))
				.getWifiApConfiguration().preSharedKey);
	}

	@Test
	public void parametersAreSavedAndShownAgain() {
		Activity activity = start();
		showTab(activity, 1);
		int[] options = { R.id.checkBoxPOWER_CONNECTED, R.id.checkBoxPOWER_DISCONNECTED,
				R.id.checkBoxBattery, R.id.switchHiddenSSID, R.id.switchShowNotifications };
		boolean[] checked = new boolean[options.length];
		for (int i = 0; i < options.length; i++) {
			// Each option's state is read after its click rather than assumed, because the test
			// does not fix the starting states.
			activity.findViewById(options[i]).performClick();
			checked[i] = ((CompoundButton) activity.findViewById(options[i])).isChecked();
		}
		// power-connected start keeps the service running while the hotspot is off
		assertEquals(HotSpotService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		((Spinner) activity.findViewById(R.id.spinnerBatteryLimit)).setSelection(2);
		((Spinner) activity.findViewById(R.id.spinnerTimer)).setSelection(3);
		// The looper is idled so the spinners' selection listeners have run before DroidConfig is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 of the battery list maps to 15 %, and position 3 of the timer list maps to 90
		// minutes.
		assertEquals(15, DroidConfig.getBatteryLimit(mApp));
		assertEquals(90, DroidConfig.getTimerMinute(mApp));

		// recreate() destroys and rebuilds the activity; the checks below read the new activity's
		// views.
		activity = mController.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < options.length; i++) {
			assertEquals(checked[i], ((CompoundButton) activity.findViewById(options[i])).isChecked());
		}
		assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerBatteryLimit)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spinnerTimer)).getSelectedItemPosition());
		assertEquals(mApp.getString(R.string.strBatteryPower) + " 15%", text(activity, R.id.checkBoxBattery));
	}

	@Test
	public void hiddenSsidAndTimerLengthLockAsTheTabIsShown() {
		Activity activity = start();
		View hiddenSSID = activity.findViewById(R.id.switchHiddenSSID);
		View timerLength = activity.findViewById(R.id.spinnerTimer);

		activity.findViewById(R.id.switchMobileHotSpot).performClick();
		// The tab is shown after the click, so the refresh that runs when the page becomes visible
		// reads the new hotspot state.
		showTab(activity, 1);
		assertFalse(hiddenSSID.isEnabled());
		// Only a running timer locks the timer length; the hotspot alone does not.
		assertTrue(timerLength.isEnabled());

		showTab(activity, 0);
		activity.findViewById(R.id.switchTimer).performClick();
		showTab(activity, 1);
		assertFalse(timerLength.isEnabled());

		showTab(activity, 0);
		activity.findViewById(R.id.switchMobileHotSpot).performClick();
		showTab(activity, 1);
		assertTrue(hiddenSSID.isEnabled());
		assertTrue(timerLength.isEnabled());
	}
}
