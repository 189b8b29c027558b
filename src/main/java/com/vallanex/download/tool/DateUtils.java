/*
 * Makes a new SimpleDateFormat on each call, so no formatter is shared between threads; times use
 * the default time zone, and Locale.ROOT keeps ASCII digits.
 */
package com.vallanex.download.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Today, as "2024-01-31". */
    public static String getTodayTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** Now, as "2024-01-31 08:05:09". */
    public static String getFullTodayTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
