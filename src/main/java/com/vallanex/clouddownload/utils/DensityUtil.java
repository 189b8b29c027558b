package com.vallanex.clouddownload.utils;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to px with the screen's density.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
