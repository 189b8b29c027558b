package com.vallanex.download.tool;

import android.util.Log;

/**
 * The app's log: messages and exceptions go to logcat under one tag.
 */
public class LogcatHelper {
    private static final String TAG = "LogcatHelper";
    private static final LogcatHelper instance = new LogcatHelper();

    public static LogcatHelper getInstance() {
        return instance;
    }

    public void log(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
