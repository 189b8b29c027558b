package com.vallanex.clouddownload.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Status bar styling for every screen.
 */
public class StatusBarUtil {

    /**
     * A white status bar with dark icons.
     */
    public static void setStateTitle(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        setStatusBarDarkTheme(activity, true);
    }

    /**
     * dark: dark icons for a light bar; otherwise light icons.
     */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
