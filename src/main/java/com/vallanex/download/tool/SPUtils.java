package com.vallanex.download.tool;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vallanex.clouddownload.ApplicationData;

/**
 * The download module's name for the app's preferences: everything, the preferences file and the
 * save path included, is com.vallanex.clouddownload.utils.SPUtils's; only the channel is read here.
 */
public class SPUtils extends com.vallanex.clouddownload.utils.SPUtils {

    /** The install channel, from the manifest's meta-data "CHANNEL"; "official" when none is set. */
    public static String getChannel() {
        try {
            ApplicationInfo info = ApplicationData.globalContext.getPackageManager().getApplicationInfo(
                    ApplicationData.globalContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "official";
    }
}
