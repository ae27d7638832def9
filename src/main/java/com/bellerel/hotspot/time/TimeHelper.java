/*
 * Turns the time between two dates into whole units of a TimeField, where MINUTE is 60 000 ms; for
 * example, 270 000 ms gives 4.
 */
package com.bellerel.hotspot.time;

import java.util.Date;

public class TimeHelper {

	public enum TimeField {

		MINUTE(60 * 1000L);

		private final long mMillis;

		TimeField(long millis) {
			mMillis = millis;
		}
	}

	/**
	 * Whole units of field from "from" to "to", truncated toward zero; negative when "to" is
	 * earlier.
	 */
	public static long GetTimeDifference(Date from, Date to, TimeField field) {

		return (to.getTime() - from.getTime()) / field.mMillis;
	}
}
