/*
 * Hosts two pages in a ViewPager and keeps them in step with two action-bar tabs: picking a tab
 * sets the pager's page, and a swipe selects the tab. It also has public calls that switch the
 * access point through HotSpotService, start or stop that service to match the hotspot and the
 * power-connected option, set or cancel the alarm that stops the AP after the configured delay,
 * and show an interstitial ad.
 */
package com.bellerel.hotspot;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bellerel.hotspot.fragment.MainFragment;
import com.bellerel.hotspot.fragment.ParametersFragment;
import com.bellerel.hotspot.service.HotSpotService;
import com.bellerel.hotspot.stubs.InterstitialAd;

import java.util.Date;

/**
 * The launcher activity: the Main and Parameters tabs in the action bar, over a ViewPager.
 */
public class MainActivityTabs extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * Passed to InterstitialAd.show as the screen name.
	 */
	private final static String TAG = MainActivityTabs.class.getName();

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

		// a swipe selects its tab
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Selecting the item calls onTabSelected, which asks for the same page again.
				// ViewPager ignores setCurrentItem for the page it already shows, so the two
				// listeners do not call each other in a loop.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// The tabs are added only after the pager has its adapter. Adding the first tab selects
		// it, and onTabSelected then uses mViewPager. The tab order must also match the adapter's
		// positions 0 and 1.
		actionBar.addTab(actionBar.newTab().setText(R.string.tabMain).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tabParameters).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		// A tab's position is the same as its page index.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Turns the AP on or off at once, then starts or stops the service to match.
	 */
	public void startStopAP(boolean onOff) {

		// The AP is switched first, so the isHotSpotRunning check in startOrStopService already
		// sees the new state.
		HotSpotService.setHotSpotOnOff(this, onOff);

		startOrStopService();
	}

	public void startOrStopService() {

		// if hotspot is running or
		// power connected switch is on (this will trigger service)
		if (HotSpotService.isHotSpotRunning(this)
				|| DroidConfig
						.isTurnOnPowerConnected(this)) {

			// start service to detect disconnect battery when AP is running
			// or battery power connected when AP is not running
			startService(new Intent(this, HotSpotService.class));

		} else {

			// stop service when hotspot is off
			stopService(new Intent(this, HotSpotService.class));
		}
	}

	/**
	 * On: saves the stop time and sets an alarm that stops the AP then. Off: cancels that alarm.
	 */
	public void setHotSpotTimerOnOff(Boolean onOff) {

		// The flag is saved on both branches; HotSpotService clears it again whenever a stop
		// reaches it.
		DroidConfig.setTimerOnOff(this, onOff);

		// Both branches build the same intent with the same request code. PendingIntent matching
		// ignores extras, so the one built for Off matches the alarm set for On, and cancel finds
		// it.
		Intent stopAP = new Intent(this, HotSpotService.class);
		stopAP.putExtra("runHotSpot", false);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, stopAP, 0);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		if (onOff) {

			// For example, a 30-minute delay adds 1 800 000 ms to the current time.
			long stopTime = new Date().getTime() + DroidConfig.getTimerDelayMs(this);
			DroidConfig.setTimerStopTime(this, stopTime);
			// RTC_WAKEUP fires at this wall-clock time even while the device sleeps. The alarm
			// then starts HotSpotService with runHotSpot set to false.
			alarmManager.set(AlarmManager.RTC_WAKEUP, stopTime, pendingIntent);

		} else {

			alarmManager.cancel(pendingIntent);
		}
	}

	public void displayAD() {

		InterstitialAd.show(TAG);
	}

	private static class TabsPagerAdapter extends FragmentPagerAdapter {

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 gives the Parameters page. getItem runs only when the
			// FragmentManager holds no fragment for that position, so a new instance here is
			// expected.
			return position == 0 ? new MainFragment() : new ParametersFragment();
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
