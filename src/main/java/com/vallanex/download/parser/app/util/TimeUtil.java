/*
 * Converts a duration in whole seconds into an hh:mm:ss string, padding each field below 10 with a
 * leading zero.
 */
package com.vallanex.download.parser.app.util;

public class TimeUtil {

    /**
     * 格式化当前时间，得到时间字符串00:00:00
     *
     * @param duration 当前时间,单位为秒
     * @return 返回当前时间的字符串格式即，00:00:00
     */
    public static String formatTime(int duration) {
        int minute = 0;
        int hour = 0;
        int seconds = 0;
        // For example, 3725 gives minute 62 and seconds 5, then hour 1 and minute 2, producing
        // "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
        if (duration >= 60) {
            minute = duration / 60;
            seconds = duration % 60;
            if (minute >= 60) {
                hour = minute / 60;
                minute = minute % 60;
            }
        } else {
            seconds = duration;
        }

        String ds = "" + (seconds < 10 ? "0" + seconds : seconds);
        String ms = "" + ((minute < 10 ? "0" + minute : minute) + ":" + ds);
        String hs = ""
                + ((hour < 10 ? "0" + hour : hour) + ":"
                + ms);
        return hs;
    }
}
