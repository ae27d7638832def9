/*
 * Base for the tab pages. It refreshes a page's views through timerUpdateUI when the page resumes,
 * when it becomes visible, and every 5 seconds once a subclass calls startAutoUpdateUITimer. The
 * repeats stop when the view is destroyed. It also gives subclasses the hotspot state and the
 * analytics calls.
 */
package com.bellerel.hotspot.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bellerel.hotspot.service.HotSpotService;
import com.bellerel.hotspot.stubs.Analytics;

public abstract class BaseFragment extends Fragment {

	private static final long UPDATE_UI_INTERVAL_MS = 5000;

	private final Handler mHandler = new Handler();

	private final Runnable mUpdateUIRunnable = new Runnable() {

		@Override
		public void run() {

			timerUpdateUI();

			// The runnable posts itself again, so the refresh repeats; removeCallbacks in
			// onDestroyView breaks the chain.
			mHandler.postDelayed(this, UPDATE_UI_INTERVAL_MS);
		}
	};

	/**
	 * Refreshes the views from the hotspot state and the settings.
	 */
	protected abstract void timerUpdateUI();

	/**
	 * Runs timerUpdateUI on the UI thread every few seconds until the view is destroyed.
	 */
	protected void startAutoUpdateUITimer() {

		// Removing any pending run first stops a second call from starting a second, parallel
		// chain.
		mHandler.removeCallbacks(mUpdateUIRunnable);
		mHandler.postDelayed(mUpdateUIRunnable, UPDATE_UI_INTERVAL_MS);
	}

	@Override
	public void onResume() {

		super.onResume();

		timerUpdateUI();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// the tab's page became visible
		if (isVisibleToUser && getView() != null) {
			// ViewPager can set the hint before an off-screen page has its views, and the null
			// check skips that case.
			timerUpdateUI();
		}
	}

	@Override
	public void onDestroyView() {

		mHandler.removeCallbacks(mUpdateUIRunnable);

		super.onDestroyView();
	}

	protected boolean isHotSpotRunning() {

		return HotSpotService.isHotSpotRunning(getActivity());
	}

	protected void googleAnalyticsAppView(String screen) {

		Analytics.appView(screen);
	}

	protected void googleAnalyticsEvent(String category, String action, String label) {

		Analytics.event(category, action, label);
	}
}
