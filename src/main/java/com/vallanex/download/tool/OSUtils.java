/*
 * Compares Build.MANUFACTURER, ignoring case, with two device makers' names so callers can branch
 * on the vendor.
 */
package com.vallanex.download.tool;

import android.os.Build;

public class OSUtils {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
