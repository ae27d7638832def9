/*
 * Settings screen whose checkboxes, switches and spinners write straight into DroidConfig:
 * power-connected and power-disconnected triggers, battery shut-off, hidden SSID, notifications,
 * the battery limit and the timer length. onResume copies the stored values back into the widgets.
 * Most toggles then ask the host MainActivityTabs to start or stop its background service so the
 * change takes effect. timerUpdateUI locks the hidden-SSID switch while the AP runs, and it locks
 * the timer spinner while a timer is active on a running AP.
 */
package com.bellerel.hotspot.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.MainActivityTabs;
import com.bellerel.hotspot.R;

public class ParametersFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	private final static String TAG = ParametersFragment.class.getName();

	private CheckBox mPowerConnectedCB;
	private CheckBox mPowerDisconnectedCB;
	private CheckBox mTurnOFFBatteryCB;

	private Switch mHidenSSIDsw;
	private Switch mShowNotificationsSW;

	private Spinner mBatterylimitSP;
	private Spinner mTimerSP;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_paremeters, container,
				false);

		initializeLayout(v);

		googleAnalyticsAppView(TAG);

		return v;
	}

	private void initializeLayout(View v) {

		mPowerConnectedCB = (CheckBox) v
				.findViewById(R.id.checkBoxPOWER_CONNECTED);

		mPowerDisconnectedCB = (CheckBox) v
				.findViewById(R.id.checkBoxPOWER_DISCONNECTED);

		mTurnOFFBatteryCB = (CheckBox) v.findViewById(R.id.checkBoxBattery);

		mHidenSSIDsw = (Switch) v.findViewById(R.id.switchHiddenSSID);

		mShowNotificationsSW = (Switch) v
				.findViewById(R.id.switchShowNotifications);

		mBatterylimitSP = (Spinner) v.findViewById(R.id.spinnerBatteryLimit);

		mTimerSP = (Spinner) v.findViewById(R.id.spinnerTimer);

		mPowerConnectedCB.setOnCheckedChangeListener(this);
		mPowerDisconnectedCB.setOnCheckedChangeListener(this);
		mTurnOFFBatteryCB.setOnCheckedChangeListener(this);
		mHidenSSIDsw.setOnCheckedChangeListener(this);
		mShowNotificationsSW.setOnCheckedChangeListener(this);

		mBatterylimitSP
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView, View view,
							int selectIndex, long id) {

						// For an item such as "20%", the percent sign is stripped and the rest
						// parsed, so 20 is stored. The index is saved too, so setUIState can
						// restore the selection, and the battery checkbox label shows the chosen
						// item.
						String selectItem = (String) parentView.getAdapter()
								.getItem(selectIndex);

						googleAnalyticsEvent("batteryItem", "onSelect",
								selectItem);

						Log.i(TAG, "Selected item: " + selectItem);

						String batteryLimit = selectItem.replace("%", "");

						int value = Integer.parseInt(batteryLimit.trim());

						// save battery limit
						DroidConfig.setBatteryLimit(
								getActivity(), value);

						DroidConfig.setBatteryLimitSelection(
								getActivity(), selectIndex);

						mTurnOFFBatteryCB.setText(getString(R.string.strBatteryPower) 
													+ " " + selectItem);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

						// fall back to the default battery limit
						DroidConfig.setBatteryLimit(
								getActivity(), DroidConfig.DEFAULT_BATTERY_LIMIT);
					}
				});

		mTimerSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int selectIndex, long id) {

				String selectItem = (String) parentView.getAdapter()
						.getItem(selectIndex);

				googleAnalyticsEvent("timerItem", "onSelect", selectItem);

				Log.i(TAG, "Selected item: " + selectItem);

				// For an item such as "15 min", removing "min" and trimming leaves "15", which is
				// stored as the timer length along with its index.
				String timerMinute = selectItem.replace("min", "");

				int value = Integer.parseInt(timerMinute.trim());

				DroidConfig.setTimerMinute(
						getActivity(), value);

				DroidConfig.setTimerMinuteSelection(
						getActivity(), selectIndex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

				DroidConfig.setTimerMinute(
						getActivity(), DroidConfig.DEFAULT_TIME_MIN);
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecking any of these controls shows an ad before its own handling below.
		if (!isChecked) {

			Log.i(TAG, "Display AD");

			((MainActivityTabs) getActivity()).displayAD();
		}

		switch (buttonView.getId()) {
		case R.id.checkBoxPOWER_CONNECTED:

			googleAnalyticsEvent("powerConnected", "onClick",
					String.valueOf(isChecked));

			onCheckedChangePowerConnected(isChecked);

			break;
		case R.id.checkBoxPOWER_DISCONNECTED:

			googleAnalyticsEvent("powerDisconnected", "onClick",
					String.valueOf(isChecked));

			onCheckedChangePowerDisconnected(isChecked);

			break;
		case R.id.checkBoxBattery:

			googleAnalyticsEvent("battery", "onClick",
					String.valueOf(isChecked));

			onCheckedChangeTurnOffBatery(isChecked);

			break;
		case R.id.switchHiddenSSID:

			googleAnalyticsEvent("hiddenSSID", "onClick",
					String.valueOf(isChecked));

			onCheckedChangeHidenSSID(isChecked);

			break;

		case R.id.switchShowNotifications:

			googleAnalyticsEvent("showNotification", "onClick",
					String.valueOf(isChecked));

			onCheckedChangeShowNotifications(isChecked);

			break;
		}
	}

	/**
	 * Like the other handlers here, this stores the flag first, so the host reads the new value
	 * when it re-evaluates whether its background service should run.
	 */
	private void onCheckedChangeHidenSSID(boolean isChecked) {

		DroidConfig.setHiddenSSID(getActivity(),
				isChecked);

		// start/stop background service
		startOrStopService();
	}

	private void onCheckedChangeShowNotifications(boolean isChecked) {

		DroidConfig.setNotifications(getActivity(),
				isChecked);

		// start/stop background service
		startOrStopService();
	}

	@Override
	public void onResume() {

		// This runs on every resume, after onCreateView has bound the widgets. Listeners are
		// already attached, so a control whose stored value differs from its current state fires
		// onCheckedChanged, which saves the same value again and can show an ad.
		setUIState();

		super.onResume();
	}

	private void setUIState() {

		mPowerConnectedCB.setChecked(DroidConfig
				.isTurnOnPowerConnected(getActivity()));

		mPowerDisconnectedCB.setChecked(DroidConfig
				.isTurnOffPowerDisconnected(getActivity()));

		mTurnOFFBatteryCB.setChecked(DroidConfig
				.getTurnOffBattery(getActivity()));

		mHidenSSIDsw.setChecked(DroidConfig
				.isSSIDHidden(getActivity()));

		mShowNotificationsSW.setChecked(DroidConfig
				.isNotificationsEnabled(getActivity()));

		// Spinners are restored by stored index, not by value, so the index matches only while the
		// item list keeps the same order.
		mTimerSP.setSelection(DroidConfig
				.getTimerMinuteSelection(getActivity()));

		mBatterylimitSP.setSelection(DroidConfig
				.getBatteryLimitSelection(getActivity()));
	}

	private void onCheckedChangeTurnOffBatery(boolean isChecked) {

		Log.i(TAG, "onCheckedChangeTurnOffBatery: " + isChecked);

		DroidConfig.setTurnOffBattery(getActivity(),
				isChecked);

		// start/stop background service
		startOrStopService();
	}

	private void onCheckedChangePowerDisconnected(boolean isChecked) {

		DroidConfig.setTurnOffPowerDisconnected(getActivity(),
				isChecked);

		// start/stop background service
		startOrStopService();
	}

	private void onCheckedChangePowerConnected(boolean isChecked) {

		DroidConfig.setTurnOnPowerConnected(getActivity(),
				isChecked);

		if (isChecked) {

			// don't stop service if power connected is false
			startOrStopService();
		}
	}

	private void startOrStopService() {

		((MainActivityTabs) getActivity()).startOrStopService();
	}

	/**
	 * The hidden SSID can be changed only while the AP is off. The timer length is locked only
	 * when a timer is on and the AP is running, so a timer that is on while the AP is off leaves
	 * the spinner enabled.
	 */
	@Override
	protected void timerUpdateUI() {

		Log.i(TAG, "timerUpdateUI");

		mHidenSSIDsw.setEnabled(!isHotSpotRunning());

		mTimerSP.setEnabled(!DroidConfig
				.isTimerOnOff(getActivity())
				|| !isHotSpotRunning());
	}
}
