/*
 * Main hotspot screen: it shows the SSID and password fields, a switch that starts or stops the
 * access point, an auto-off timer switch and a count of connected devices. Stored values are
 * loaded from DroidConfig in onResume and written back in onPause, and the hotspot switch saves
 * them again before the host MainActivityTabs starts or stops the AP. Each refresh re-reads the AP
 * and timer state into the widgets through updateUI, and timerUpdateUI also counts the rows of the
 * kernel ARP table. The host activity must be a MainActivityTabs, since several calls cast
 * getActivity() to it.
 */
package com.bellerel.hotspot.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.MainActivityTabs;
import com.bellerel.hotspot.Message;
import com.bellerel.hotspot.R;
import com.bellerel.hotspot.time.TimeHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private final static String TAG = MainFragment.class.getName();

	private CheckBox mShowPasswordCB;

	private Switch mTurnOnOffHotSpotSW;
	private Switch mTurnOnOffTimerSW;

	private EditText mPasswordET;
	private EditText mSsidET;

	private TextView mDeviceConnectedTV;
	private TextView mTurnOffMinutes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, container, false);
		// Views must be bound before the auto-update timer starts below, because its refresh reads
		// these fields.
		initializeLayout(v);
		// start updating UI
		startAutoUpdateUITimer();

		googleAnalyticsAppView(TAG);

		return v;
	}

	@Override
	public void onPause() {

		// This saves whatever is typed, without the minimum-length check that savePassword
		// applies, so a short password still reaches DroidConfig here.
		savePasswordAndSSID();

		super.onPause();
	}

	@Override
	public void onResume() {

		// Reloads the stored values into the fields and resyncs the switches, so changes made
		// while the fragment was paused show up.
		initializePasswordAndSSID();
		updateUI();

		super.onResume();
	}

	private void initializeLayout(View v) {

		mPasswordET = (EditText) v.findViewById(R.id.editTextPwd);
		mSsidET = (EditText) v.findViewById(R.id.editTextSSID);
		mTurnOnOffHotSpotSW = (Switch) v.findViewById(R.id.switchMobileHotSpot);
		mTurnOnOffTimerSW = (Switch) v.findViewById(R.id.switchTimer);
		mDeviceConnectedTV = (TextView) v
				.findViewById(R.id.TextViewDeviceConneted);
		mTurnOffMinutes = (TextView) v
				.findViewById(R.id.textViewTurnOffMinutes);
		mShowPasswordCB = (CheckBox) v
				.findViewById(R.id.checkBoxSHOW_PASSWORD);

		// Set before the listeners are attached below, so the initial state does not start or stop
		// the AP, restart the timer or send an analytics event.
		mTurnOnOffHotSpotSW.setChecked(isHotSpotRunning());
		mTurnOnOffTimerSW.setChecked(DroidConfig.isTimerOnOff(getActivity()));

		mTurnOnOffHotSpotSW.setOnCheckedChangeListener(this);
		mShowPasswordCB.setOnCheckedChangeListener(this);
		mTurnOnOffTimerSW.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// One listener serves all three controls, and the view id picks the branch. Turning either
		// switch off also asks the host activity to show an ad.
		switch (buttonView.getId()) {
		case R.id.switchMobileHotSpot:

			googleAnalyticsEvent("switchHotSpotOnOff", "onClick",
					String.valueOf(isChecked));

			setHotSpotOnOff(isChecked);

			if (!isChecked) {

				Log.i(TAG, "Display AD");
				((MainActivityTabs) getActivity()).displayAD();
			}

			break;
		case R.id.switchTimer:
			googleAnalyticsEvent("switchTimer", "onClick",
					String.valueOf(isChecked));

			setHotSpotTimerOnOff(isChecked);

			if (!isChecked) {

				Log.i(TAG, "Display AD");
				((MainActivityTabs) getActivity()).displayAD();
			}

			break;
		case R.id.checkBoxSHOW_PASSWORD:

			googleAnalyticsEvent("showPassword", "onClick",
					String.valueOf(isChecked));

			showPassword(isChecked);
			break;
		}
	}

	private void showPassword(boolean isChecked) {

		// TYPE_CLASS_TEXT alone shows plain characters, and adding TYPE_TEXT_VARIATION_PASSWORD
		// masks them again.
		if (isChecked) {

			mPasswordET
					.setInputType(InputType.TYPE_CLASS_TEXT);

		} else {

			mPasswordET
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	private void startOrStopAP(boolean onOff) {

		((MainActivityTabs) getActivity()).startStopAP(onOff);
	}

	/**
	 * Returns the number of distinct IP rows in the ARP table, or 0 when reading fails or is
	 * interrupted.
	 */
	private int countNumMac() {

		Map<String, String> ipNmac = null;
		try {
			ipNmac = getArpMap();
		} catch (IOException e) {
			Log.e(TAG, "countNumMac", e.fillInStackTrace());
		} catch (InterruptedException e) {
			Log.e(TAG, "countNumMac", e.fillInStackTrace());
		}

		return ipNmac != null ? ipNmac.size() : 0;
	}

	/**
	 * Parses /proc/net/arp into an unmodifiable map from IP to hardware address, keeping the first
	 * row seen for each IP.
	 */
	private Map<String, String> getArpMap() throws IOException,
			InterruptedException {

		String currLine = null;

		Map<String, String> checkMapARP = new HashMap<String, String>();

		BufferedReader arpReader = new BufferedReader(new FileReader(
				new File("/proc/net/arp")));

		// wait until the ARP table can be read
		while ((currLine = arpReader.readLine()) == null) {

			// The file is reopened once per second until a first line appears, so this call blocks
			// its thread for as long as the table reads empty.
			arpReader.close();
			Thread.sleep(1000);
			arpReader = new BufferedReader(new FileReader(new File(
					"/proc/net/arp")));
		}

		do {

			// Columns are split on runs of spaces. Field 0 is the IP and field 3 the hardware
			// address, and the header row's first token is exactly "IP", which the check below
			// uses to skip it.
			String[] ipmac = currLine.split("[ ]+");

			// skip the header line
			if (!ipmac[0].matches("IP")) {

				String ip = ipmac[0];
				String mac = ipmac[3];

				// avoid same ip in the Map
				if (!checkMapARP.containsKey(ip))
					checkMapARP.put(ip, mac);
			}

		} while ((currLine = arpReader.readLine()) != null);

		arpReader.close();

		return Collections.unmodifiableMap(checkMapARP);
	}

	/**
	 * When the AP is turned on, the password (if long enough) and the SSID are stored before the
	 * AP starts, so the host reads the new values. In both directions a notification is posted
	 * first, the timer switch is enabled only while the AP is on, and updateUI resyncs the
	 * widgets.
	 */
	public void setHotSpotOnOff(boolean onOff) {

		if (onOff) {

			savePassword();

			DroidConfig.setSSIDName(getActivity(), mSsidET.getText()
					.toString());

			showStartAPNotification();

		} else {

			showStopAPNotification();
		}

		mTurnOnOffTimerSW.setEnabled(onOff);

		// start or stop AP
		startOrStopAP(onOff);

		// update UI
		updateUI();
	}

	private void savePassword() {

		String password = mPasswordET.getText().toString();

		// A shorter password is not stored. A toast is shown, and the previously stored password
		// stays in DroidConfig.
		if (password.length() >= DroidConfig.MIN_PASSWORD_LENGTH) {

			DroidConfig.setPassword(getActivity(), password);

		} else {

			Message.CreateToast(getActivity(),
					getString(R.string.strMinPasswordLength));
		}
	}

	private void showStopAPNotification() {

		// Posted only when notifications are enabled on the settings screen.
		if (DroidConfig.isNotificationsEnabled(getActivity())) {

			Message.CreateNotification(getActivity(),
					getString(R.string.strTapToConfigure),
					getString(R.string.strHotSpotStoped),
					1);
		}

	}

	private void showStartAPNotification() {

		if (DroidConfig.isNotificationsEnabled(getActivity())) {

			Message.CreateNotification(getActivity(),
					getString(R.string.strTapToConfigure),
					getString(R.string.strHotSpotStarted),
					1);
		}
	}

	public void setHotSpotTimerOnOff(Boolean onOff) {

		((MainActivityTabs) getActivity()).setHotSpotTimerOnOff(onOff);
	}

	private void savePasswordAndSSID() {

		DroidConfig.setPassword(getActivity(), mPasswordET.getEditableText()
				.toString());

		DroidConfig.setSSIDName(getActivity(), mSsidET.getEditableText()
				.toString());
	}

	@Override
	public void timerUpdateUI() {

		// The device count is shown only while the hotspot switch is on. Otherwise the label is
		// hidden but keeps its last text.
		if (mTurnOnOffHotSpotSW.isChecked()) {

			int numCLients = countNumMac();
			String connectedDev = getResources().getString(
					R.string.devicesConnected);
			mDeviceConnectedTV.setVisibility(TextView.VISIBLE);
			mDeviceConnectedTV.setText(numCLients + " " + connectedDev);

		} else {

			mDeviceConnectedTV.setVisibility(TextView.INVISIBLE);
		}

		updateUI();
	}

	private void updateUI() {

		// The listener is attached by now, so if the switch differs from the AP's state this call
		// runs onCheckedChanged the same way a user tap would.
		mTurnOnOffHotSpotSW.setChecked(isHotSpotRunning());
		mTurnOnOffTimerSW.setEnabled(isHotSpotRunning());

		mTurnOnOffTimerSW.setChecked(DroidConfig
				.isTimerOnOff(getActivity()));

		// The "?" in the resource string is replaced by the configured number of minutes.
		String timerText = getString(R.string.strTimerSwitch).replace("?",
				"" + DroidConfig.getTimerMinute(getActivity()));

		mTurnOnOffTimerSW.setText(timerText);

		if (DroidConfig.isTimerOnOff(getActivity())
				&& isHotSpotRunning()) {

			mTurnOffMinutes.setVisibility(TextView.VISIBLE);

			Date currentDate = new Date();

			Date stopDate = new Date(
					DroidConfig.getTimerStopTime(getActivity()));

			// One minute is added to the result. If GetTimeDifference returns 4 the label reads 5,
			// and a result of 0 reads 1.
			long timeLeft = TimeHelper.GetTimeDifference(currentDate,
					stopDate, TimeHelper.TimeField.MINUTE) + 1;

			String txtMsg = getString(R.string.strTurnOffTimerInMinutes)
					.replace("?", "" + timeLeft);

			mTurnOffMinutes.setText(txtMsg);

		} else {

			mTurnOffMinutes.setVisibility(TextView.INVISIBLE);
			mTurnOffMinutes.setText("");
		}
	}

	private void initializePasswordAndSSID() {

		mPasswordET.setText(DroidConfig
				.getPassword(getActivity()));

		mSsidET.setText(DroidConfig
				.getSSIDNameUpdateUI(getActivity()));
	}

}
