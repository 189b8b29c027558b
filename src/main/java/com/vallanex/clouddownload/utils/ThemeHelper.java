package com.vallanex.clouddownload.utils;

import android.content.Context;

public class ThemeHelper {

    /**
     * The stored theme, 1 to 8 (see CommonUtils.getTheme); 3, blue, when none is stored.
     */
    public static int getTheme(Context context) {
        return SPUtils.getData("theme", 3);
    }
}
