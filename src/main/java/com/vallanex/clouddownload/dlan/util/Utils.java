/*
 * Static helpers for null checks and for converting between a millisecond count and an "HH:MM:SS"
 * string; getIntTime turns a string from getStringTime back into milliseconds for whole-second
 * values.
 */
package com.vallanex.clouddownload.dlan.util;

import java.util.Formatter;
import java.util.Locale;

public class Utils {

	public static boolean isNull(Object obj) {
		return obj == null;
	}

	public static boolean isNotNull(Object obj) {
		return !isNull(obj);
	}

	public static String getStringTime(int cnt) {
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// Sub-second milliseconds are dropped and hours do not wrap, so 3725000 gives "01:02:05"
		// and 90000000 gives "25:00:00".
		int totalSeconds = cnt / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);

		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();

	}

	public static int getIntTime(String strTime) {
		if (isNull(strTime)) {
			return 0;
		}
		String[] split = strTime.split(":");
		if (split.length < 3) {
			return 0;
		}
		// Only the first three parts are read, so "01:02:05" gives (3600 + 120 + 5) * 1000 =
		// 3725000; a non-numeric part makes Integer.valueOf throw NumberFormatException.
		return (Integer.valueOf(split[0]) * 3600 + Integer.valueOf(split[1]) * 60 + Integer.valueOf(split[2])) * 1000;
	}
}
