/*
 * Shows short toasts from any thread. A Handler on the main looper, made when the class loads,
 * carries calls from other threads over to the main thread. The application context is used where
 * there is one, so the toast holds no activity.
 */
package com.vallanex.download.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Shows a short toast; from any thread, the toast is posted to the main thread. */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
