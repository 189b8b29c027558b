/*
 * Gives static access to the private "initData" SharedPreferences file, which is opened once from
 * the application context, together with device, app, clipboard and login helpers. A device id of
 * the form MODEL:androidId is built on first use and stored with its creation time, and later
 * calls return the stored copy. Some flags are read from config strings made of comma-separated
 * "channel%%%version" entries and match only when both the current channel and the current app
 * version name agree. Every write commits synchronously.
 */
package com.vallanex.clouddownload.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vallanex.clouddownload.ApplicationData;
import com.vallanex.clouddownload.model.VersionUpdate;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.LogcatHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SPUtils {
    /**
     * Opened during class initialisation, so ApplicationData.globalContext must already be set
     * before any SPUtils member is first used.
     */
    public static SharedPreferences sp = ApplicationData.globalContext.getSharedPreferences("initData", Context.MODE_PRIVATE);
    public static final String SHOW_POP_KEY = "SHOW_POP_KEY";
    public static final String NAVIGATION_KEY = "NAVIGATION_KEY";
    public static final String SHOW_POP_SIZE_KEY = "SHOW_POP_SIZE_KEY";
    public static final String AUTO_SHOW_DIALOG_KEY = "AUTO_SHOW_DIALOG_KEY";
    public static final String OPEN_PC_WEB = "OPEN_PC_WEB";

    /**
     * The first call stores "MODEL:id" together with today's time as createTime; every later call
     * returns the stored string, so a time-based fallback id stays fixed once it has been saved.
     */
    public static String getSingleValue() {
        String pcka = sp.getString("singleValue", null);
        if (pcka == null) {
            String devideId = android.os.Build.MODEL + ":" + getAndroidId();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("singleValue", devideId);
            editor.putString("createTime", DateUtils.getTodayTime());
            editor.commit();
            // clear() only marks this editor; with no later commit it leaves the stored values
            // alone.
            editor.clear();
            pcka = devideId;
        }
        return pcka;
    }

    public static String getCreateTime() {
        return sp.getString("createTime", "");
    }

    /**
     * "update_data" holds a JSON array of VersionUpdate, and only the first element is returned;
     * null is returned when the key is absent or blank, and an empty array makes get(0) throw.
     */
    public static VersionUpdate getUpdateInfo() {
        String data = getData("update_data");
        if (!StringUtils.isBlank(data) && data != null) {
            Type listType = new TypeToken<ArrayList<VersionUpdate>>() {
            }.getType();
            List<VersionUpdate> res = DataParseTools.gson.fromJson(data, listType);
            return res.get(0);
        }
        return null;
    }


    /**
     * Joins the two values with "%%%"; when no createTime is stored the result starts with "%%%".
     */
    public static String getCreateTimeAndChannel() {
        return getCreateTime() + "%%%" + getChannel();
    }

    public static String getChannel() {
        // Delegates to the download module's SPUtils.
        return com.vallanex.download.tool.SPUtils.getChannel();
    }


    /**
     * A stored "rootDataPath" wins; otherwise the default is a YQDownload folder under the public
     * DCIM directory.
     */
    public static String getSavePath() {
        String defPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "YQDownload";
        return SPUtils.getData("rootDataPath", defPath);
    }

    /**
     * Tests the app's target SDK, not the API level of the device.
     */
    public static boolean isAndroid30() {
        return ApplicationData.globalContext.getApplicationInfo().targetSdkVersion >= 30;
    }

    public static void setSavePath(String path) {
        SPUtils.putData("rootDataPath", path);
    }

    /**
     * Returns "" both when versionName is null or empty and when the lookup throws, because
     * versionName starts as "".
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = ApplicationData.globalContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ApplicationData.globalContext.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogcatHelper.getInstance().log(e);
        }
        return versionName;
    }

    /**
     * Falls back to "a" plus a timestamp when the id is null, shorter than 5 characters, or equal
     * to one fixed value; this fallback changes on every call.
     */
    public static String getAndroidId() {
        String s = null;
        try {
            s = Settings.Secure.getString(ApplicationData.globalContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogcatHelper.getInstance().log("get android id error");
        }
        if (s == null || s.equals("9774d56d682e549c") || s.length() < 5) {
            s = "a" + getDeviceIdByDate();
        }
        return s;
    }

    public static String getDeviceIdByDate() {
        String ans = "";
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int mi = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        int msec = calendar.get(Calendar.MILLISECOND);
        // ans is "", so substring(2, 4) keeps the last two digits of the four-digit year; no field
        // is zero-padded, so 7 minutes appears as "7".
        return ((ans + y) + "").substring(2, 4) + "/" + m + "/" + d + "-" +
                h + ":" + mi + ":" + s + ":" + msec;
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return 成功则返回版本号，失败返回0.0
     */
    public static Double getLocalVersionName(Context context) {
        // Parses versionName as a number, so "1.5" gives 1.5; 0.0 comes back only on
        // NameNotFoundException, and a name such as "1.2.3" throws NumberFormatException to the
        // caller.
        Double versionName = 0.0;
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = Double.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogcatHelper.getInstance().log(e);
        }
        return versionName;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static boolean isLogin() {
        String userInfo = SPUtils.getData("login_info", null);
        // Logged in means a login_info value exists and differs from the "未登录" marker; quitLogin
        // writes null, which removes the key.
        return userInfo != null && !userInfo.equals("未登录");
    }

    public static String paste() {
        String paste = "";
        ClipboardManager clip = (ClipboardManager) ApplicationData.globalContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null && clip.hasPrimaryClip()) {
            if (clip.getPrimaryClip().getItemCount() > 0) {
                // A first item that holds no text becomes the string "null" through
                // String.valueOf, and that string is not empty, so it is returned.
                CharSequence addedText = clip.getPrimaryClip().getItemAt(0).getText();
                String addedTextString = String.valueOf(addedText);
                if (!TextUtils.isEmpty(addedTextString)) {
                    paste = addedTextString;
                }
            }
        }
        return paste;
    }

    public static void setCurrentSearch(String url, String word) {
        // The separator here is four percent signs, unlike the three used elsewhere.
        SPUtils.putData("current_search_", url + "%%%%" + word);
    }

    public static void quitLogin() {
        SPUtils.putData("login_info", null);
    }

    public static boolean isVideoState() {
        try {
            // For example, "c1%%%1.2,c2%%%1.3" is true for channel c2 at version 1.3; an entry
            // without "%%%" throws on res[1] only when its first part equals the channel, and the
            // swallowed exception returns false even if a later entry would match.
            String flag = SPUtils.getData("sys_cof_data_no_video", "无");
            String[] datas = flag.split(",");
            for (String data : datas) {
                String[] res = data.split("%%%");
                if (res[0].equals(SPUtils.getChannel()) && res[1].equals(SPUtils.getAppVersionName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isSearchState() {
        try {
            // Same entry format and matching as isVideoState, read from
            // "sys_cof_data_search_state".
            String flag = SPUtils.getData("sys_cof_data_search_state", "无");
            String[] datas = flag.split(",");
            for (String data : datas) {
                String[] res = data.split("%%%");
                if (res[0].equals(SPUtils.getChannel()) && res[1].equals(SPUtils.getAppVersionName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isVivoOneOpen() {
        String oneOpen = SPUtils.getData("one_open_vivo", "");
        // True only on the first call where OSUtils.isVivo() holds; storing "1" makes every later
        // call false.
        if (com.vallanex.download.tool.OSUtils.isVivo() && StringUtils.isBlank(oneOpen)) {
            SPUtils.putData("one_open_vivo", "1");
            return true;
        } else {
            return false;
        }
    }

    public static String getPageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Returns the app's own package name, or null if the lookup throws.
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only this overload is synchronized; commit blocks until the file is written, and a null data
     * value removes the key.
     */
    public synchronized static void putData(String key, String data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        editor.commit();
        editor.clear();
    }

    public static void putData(String key, long data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, data);
        editor.commit();
        editor.clear();
    }

    public static void putData(String key, int data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, data);
        editor.commit();
        editor.clear();
    }

    public static void putData(String key, boolean data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, data);
        editor.commit();
        editor.clear();
    }

    public static void putSetData(String key, Set<String> data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, data);
        editor.commit();
        editor.clear();
    }

    public static String getData(String key) {
        return sp.getString(key, null);
    }

    public static String getData(String key, String def) {
        return sp.getString(key, def);
    }

    public static long getData(String key, long def) {
        return sp.getLong(key, def);
    }

    public static int getData(String key, int def) {
        return sp.getInt(key, def);
    }

    public static boolean getData(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public static String getDataNotNull(String key) {
        // A missing key yields the literal text "not null", never null.
        return sp.getString(key, "not null");
    }
}
