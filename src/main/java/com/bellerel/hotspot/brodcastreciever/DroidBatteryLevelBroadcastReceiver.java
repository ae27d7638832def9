package com.bellerel.hotspot.brodcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.Message;
import com.bellerel.hotspot.R;
import com.bellerel.hotspot.service.HotSpotService;

/**
 * This class handles Battery Level Changed broadcast  
 * 
 * @see BroadcastReceiver
 */
public class DroidBatteryLevelBroadcastReceiver extends BroadcastReceiver
{
	String TAG = "DroidBatteryLevelBroadcastReceiver";
	private static final int PERCENT = 100;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The whole check is skipped while the low-battery option is off.
		if(DroidConfig.getTurnOffBattery(context))     // is the low-battery turn-off option on?
		{
			checkTurnOffAP(context, intent);
		}
	}

	
	/**
	 * Checking the battery value, turning off the AP 
	 * and showing Notification
	 * @param context
	 * @param intent - the battery changed broadcast
	 */
	private void checkTurnOffAP(Context context, Intent intent)
	{
		// current battery level
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// -1 marks a missing extra. If level is missing, iBatteryVal stays -1, which is at or
		// below any non-negative limit, so the hotspot is stopped.
		int iBatteryVal = -1;

		if(level > -1)
		{
			iBatteryVal = level;
			// With no scale, the raw level is taken as a percent. A scale of 0 would throw
			// ArithmeticException.
			if(scale > -1)
			{
				// Integer division truncates. Example: level 7 on scale 30 gives 700 / 30 = 23.
				iBatteryVal = level * PERCENT / scale;
			}
		}
		
		//Stop Hotspot if power is at or below the battery limit
		if(iBatteryVal <= DroidConfig.getBatteryLimit(context))
		{
			//Stop the service
			Intent service = new Intent(context ,HotSpotService.class);
			// runHotSpot=false tells the service to stop the hotspot. startService delivers the
			// extra even when the service is already running.
			service.putExtra("runHotSpot", false);
			context.startService(service);
			
			showNotification(context);
		}
	}

	/**
	 * Creating Notification Bar
	 * 
	 * @param context
	 */
	private void showNotification(Context context) {
		if(DroidConfig.isNotificationsEnabled(context))
		{	
			Message.CreateNotification(context,
				context.getString(R.string.strTapToConfigure),
				context.getString(R.string.strLowBatteryLevel),
				2);
 		}
	}
}
