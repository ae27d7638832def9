/*
 * Shows user messages, either as a status-bar notification that opens the main tabs activity when
 * tapped or as a long toast.
 */
package com.bellerel.hotspot;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class Message {

	public static void CreateNotification(Context context,String Text,String ticker,int ID)
	{
		Intent notificationIntent = new Intent(context, MainActivityTabs.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(ticker)
		.setContentText(Text)
		.setContentIntent(contentIntent)
		.setAutoCancel(true)
		.setTicker(ticker)
		.setSmallIcon(R.drawable.ic_stat_ap);
		
			
		// The ticker serves as both title and ticker, and Text as the body. Posting again with the
		// same ID replaces the earlier notification, and auto-cancel removes it once tapped.
		notificationManager.notify(ID, builder.build());

	}

	public static void CreateToast(Context context,String Text)
	{
		Toast.makeText(context, Text, Toast.LENGTH_LONG).show();
	}

}
