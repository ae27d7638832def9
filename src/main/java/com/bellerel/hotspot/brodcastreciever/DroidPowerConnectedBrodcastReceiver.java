package com.bellerel.hotspot.brodcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.MainActivityTabs;
import com.bellerel.hotspot.Message;
import com.bellerel.hotspot.R;
import com.bellerel.hotspot.service.HotSpotService;

public class DroidPowerConnectedBrodcastReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Only acts when the user has enabled turn-on at power connection.
		if(DroidConfig.isTurnOnPowerConnected(context))
		{
			startDroidHotSpot(context);
		}
	}

	/**
	 * Starting service 
	 * @param context
	 */
	private void startDroidHotSpot(Context context)
	{
		//start the service
		Intent service = new Intent(context  ,HotSpotService.class);
		// runHotSpot=true asks the service to start the hotspot.
		service.putExtra("runHotSpot", true);
		context.startService(service);
		
			
		//start the activity
		Intent i = new Intent(context, MainActivityTabs.class);
		// A receiver has no activity task, so NEW_TASK is required. CLEAR_TASK together with it
		// replaces any existing task for the activity with a fresh one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
		showNotification(context);
		
		
	}

	/**
	 * Creating Notification Bar
	 * 
	 * @param context
	 */
	private void showNotification(Context context) 
	{
		if(DroidConfig.isNotificationsEnabled(context))
		{
			// The tap hint goes in as the body and the power-connected string as the title.
			Message.CreateNotification(
				context,
				context.getString(R.string.strTapToConfigure),
				context.getString(R.string.strPowerConnectedNotification),
				2);
 		}
	}
}
