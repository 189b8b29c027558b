package com.vallanex.download.tool;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Analytics events through Baidu statistics; the "tencent" channel sends none, as at start-up.
 */
public class BaiduMTJUtils {

    public static void add(Context context, String eventId, String label) {
        if (context == null || "tencent".equals(SPUtils.getChannel())) {
            return;
        }
        StatService.onEvent(context, eventId, label, 1);
    }
}
