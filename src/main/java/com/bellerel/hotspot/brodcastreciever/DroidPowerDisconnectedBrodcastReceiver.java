/*
 * When power is unplugged and the matching setting is on, sends HotSpotService a start command
 * carrying runHotSpot false, then posts a notification if notifications are enabled.
 */
package com.bellerel.hotspot.brodcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellerel.hotspot.DroidConfig;
import com.bellerel.hotspot.Message;
import com.bellerel.hotspot.R;
import com.bellerel.hotspot.service.HotSpotService;

/**
 * This class handles POWER DISCONNECTED broadcast  
 * 
 * @see BroadcastReceiver
 */
public class DroidPowerDisconnectedBrodcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(DroidConfig.isTurnOffPowerDisconnected(context))
		{
			//stop the hotspot
			Intent service = new Intent(context ,HotSpotService.class);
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
			// ID 2 is also used by the battery and power-connected receivers, so whichever posts
			// last replaces the others' notification.
			Message.CreateNotification(
				context,
				context.getString(R.string.strTapToConfigure),
				context.getString(R.string.strPowerDisconnectedNotification),
				2);
 		}
	}
}
