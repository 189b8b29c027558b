package com.vallanex.download.parser.app.util;

import java.util.Locale;
import java.util.UUID;

public class UUIDUtil {

    /**
     * 32 hex digits: the creation time in milliseconds (12 digits) and 20 random ones, so ids sort
     * in the order they were made.
     */
    public static String genUUID() {
        String random = UUID.randomUUID().toString().replace("-", "");
        return String.format(Locale.ROOT, "%012x", System.currentTimeMillis()) + random.substring(0, 20);
    }
}
