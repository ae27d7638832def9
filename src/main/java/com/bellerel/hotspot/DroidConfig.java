/*
 * Keeps the hotspot's settings in one preferences file: network name and hidden flag, password,
 * notification switch, low-battery and power-plug rules, and the auto-off timer. Each static
 * getter and setter opens the file by name and touches a single key, so there is no instance, no
 * cache and no required call order. Setters use commit, which writes before it returns. The
 * broadcast receivers read these flags to decide whether to start or stop the hotspot service and
 * whether to post a notification.
 */
package com.bellerel.hotspot;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Date;

/**
 * All settings live in one SharedPreferences file, PREFS_NAME, opened with Context.MODE_PRIVATE.
 * Every getter passes its own default, so a key that was never written still returns a value.
 */
public class DroidConfig {

	public static final String	PREFS_NAME				= "DroidHotSpotPrefs";
	public static final String	DEFAULT_SSID			= "Droid HotSpot";
	public static final int		MIN_PASSWORD_LENGTH 	= 8;
	/**
	 * A battery percentage. The battery receiver stops the hotspot when the computed level is at
	 * or below the stored limit, so with this default a reading of 20 out of 100 already triggers
	 * it.
	 */
	public static final int		DEFAULT_BATTERY_LIMIT	= 20;
	public static final int		DEFAULT_TIME_MIN	= 60;

	/**
	 * Values are found on disk by these key strings, not by the field names. Changing a string
	 * leaves the value saved under the old key unread, and the getter falls back to its default.
	 */
	private static final String	PREFS_HiddenSSID			= "BROADCAST_SIID";
	private static final String	PREFS_SSIDName				= "SSIDName";
	private static final String	PREFS_EnableNotification	= "Notification";
	private static final String	PREFS_Password				= "PASSWORD";
	private static final String	PREFS_TimerMinute			= "TimerMinute";
	private static final String	PREFS_TurnOffPowerDisconnected	= "TurnOffPowerDisconnected";
	private static final String	PREFS_TurnOffBattery			= "TurnOffBattery";
	private static final String	PREFS_TurnOnPowerConnected		= "TurnOnPowerConnected";
	private static final String	PREFS_BatteryLimit 			= "BatteryLimit";
	private static final String	PREFS_timerOnOff 			= "PREFS_timerOnOff";
	
	/**
	 * Menu positions are stored under their own keys, apart from the values they choose, so a
	 * screen can restore its selected item without mapping the value back to a position.
	 */
	private static final String	PREFS_BatteryLimitSelection	= "BatteryLimitSelection";
	private static final String	PREFS_TimerMinuteSelection	= "TimerMinuteSelection";
	/**
	 * Holds an epoch time in milliseconds, as produced by Date.getTime.
	 */
	private static final String	PREFS_TimerStopTime			= "TimerStopTime";


	
	public static int getBatteryLimit(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(PREFS_BatteryLimit, DEFAULT_BATTERY_LIMIT);		
	}
	
	
	public static Boolean isSSIDHidden(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(PREFS_HiddenSSID, false);			
	}
	
	public static String getSSIDName(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String name = settings.getString(PREFS_SSIDName, DEFAULT_SSID);
		// A stored empty name is replaced by the default, so callers never get an empty SSID; for
		// example, setSSIDName with an empty string reads back as the default name.
		if(name.length() < 1)
			name = DEFAULT_SSID;
		return name;
	}
	
	public static Boolean isNotificationsEnabled(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Notifications are on until the user turns them off.
		return settings.getBoolean(PREFS_EnableNotification, true);			
	}
	
	public static String getPassword(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With no saved password, twelve random letters and digits are made and saved, so each
		// install starts with its own password rather than one that anyone could guess.
		String password = settings.getString(PREFS_Password, null);
		// Only a missing key counts as no password; a stored empty string is returned as it is.
		if(password == null){
			SecureRandom random = new SecureRandom();
			StringBuilder made = new StringBuilder();
			// Character.forDigit with radix 36 maps 0–9 to digits and 10–35 to lowercase letters,
			// so a draw of 11 adds 'b'; the loop stops at exactly twelve characters.
			while(made.length() < 12)
				made.append(Character.forDigit(random.nextInt(36), 36));
			password = made.toString();
			// Saving before returning makes later calls return this same password instead of
			// drawing a new one.
			setPassword(context, password);
		}
		return password;			
	}
	
	public static int getTimerMinute(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Thirty minutes when nothing is stored, which getTimerDelayMs turns into 1,800,000 ms.
		return settings.getInt(PREFS_TimerMinute, 30);			
	}
	
	public static Boolean isTimerOnOff(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(PREFS_timerOnOff, false);	
	}
	
	public static Boolean getTurnOffBattery(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Unlike the two power-plug rules, the low-battery rule starts enabled, so the battery
		// receiver acts before the user changes any setting.
		return settings.getBoolean(PREFS_TurnOffBattery, true);			
	}
	
	public static Boolean isTurnOffPowerDisconnected(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(PREFS_TurnOffPowerDisconnected, false);			
	}
	
	public static Boolean isTurnOnPowerConnected(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(PREFS_TurnOnPowerConnected, false);			
	}
	
	//--------- setters
	
	public static void setBatteryLimit(Context context, int Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_BatteryLimit, Value);
		// commit writes the change to storage on the calling thread before returning, so a getter
		// called next reads the new value.
		editor.commit();
	}
	
	public static void setHiddenSSID(Context context, Boolean Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// putBoolean takes a primitive, so passing a null Boolean throws NullPointerException when
		// it is unboxed.
		editor.putBoolean(PREFS_HiddenSSID, Value);
		editor.commit();
	}
	
	public static void setSSIDName(Context context, String Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFS_SSIDName, Value);
		editor.commit();
	}
	
	public static void setNotifications(Context context, Boolean Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFS_EnableNotification, Value);
		editor.commit();
	}
	
	public static void setPassword(Context context, String Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFS_Password, Value);
		editor.commit();
	}
	
	public static void setTimerMinute(Context context, int Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_TimerMinute, Value);
		editor.commit();
	}
	
	public static void setTurnOffBattery(Context context, Boolean Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFS_TurnOffBattery, Value);
		editor.commit();
	}
	
	public static void setTurnOffPowerDisconnected(Context context, Boolean Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFS_TurnOffPowerDisconnected, Value);
		editor.commit();
	}
	
	public static void setTurnOnPowerConnected(Context context, Boolean Value){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFS_TurnOnPowerConnected, Value);
		editor.commit();
	}
	
	
	
	public static void setTimerOnOff(Context context, Boolean onOFF){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFS_timerOnOff, onOFF);
		editor.commit();
	}
	
	public static String getSSIDNameUpdateUI(Context context){
		String name = getSSIDName(context);
		// Maps the default name back to an empty string so a text field shows blank instead of the
		// placeholder; a saved name that happens to equal the default also comes back empty.
		if(DEFAULT_SSID.equals(name))
			name="";
		return name;
	}
	
	
	/**
	 * Stores which item is selected in the battery menu.
	 * @param context
	 * @param position
	 */
	public static void setBatteryLimitSelection(Context context, int position){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_BatteryLimitSelection, position);
		editor.commit();
	}
	
	public static int getBatteryLimitSelection(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Zero, the first menu item, when no position was saved.
		return settings.getInt(PREFS_BatteryLimitSelection, 0);			
	}
	
	public static void setTimerMinuteSelection(Context context, int position){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_TimerMinuteSelection, position);
		editor.commit();
	}
	
	public static int getTimerMinuteSelection(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(PREFS_TimerMinuteSelection, 0);			
	}
	
	public static void setTimerStopTime(Context context, long time){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PREFS_TimerStopTime, time);
		editor.commit();
	}
	
	public static long getTimerStopTime(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With no stored stop time the default is the moment of the call, so an unset timer reads
		// as stopping now.
		return settings.getLong(PREFS_TimerStopTime, new Date().getTime());		
	}
	
	public static long getTimerDelayMs(Context context){
		// getTimerMinute times 60 is int arithmetic, and the 1000L literal makes the last
		// multiplication long, so 30 minutes becomes 1,800,000 ms.
		return getTimerMinute(context) * 60 * 1000L; 
	}

	
	
	
}
