// Stand-in for ImmersionBar (com.gyf.barlibrary), not served by the registries: status bar capability check.
package com.gyf.barlibrary;

import android.os.Build;

public class ImmersionBar {
    /** Dark status bar icons (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) exist from API 23. */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
