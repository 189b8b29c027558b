/*
 * Gathers app-wide helpers for the download app: search-history persistence through LitePal, theme
 * and manifest lookups, a full-screen image viewer, URL and suffix parsing, and turning
 * address-bar text into either a page URL or a search query. It also gates third-party
 * initialization behind a one-time consent dialog. showPriDialog checks the stored "one_opne_app"
 * flag through isPri. On first consent it saves the flag, then runs priComplete to start
 * analytics, the download module, the X5 web core and the xUtils database, and finally runs the
 * caller's runnable.
 */
package com.vallanex.clouddownload.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.clouddownload.ApplicationData;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.SearchHistoryBean;
import com.vallanex.clouddownload.ui.dialog.PriDialog;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.XUtilsDBBase;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;
import org.xutils.x;

public class CommonUtils {

    /**
     * Keeps one history row per name: an existing row only gets a fresh timestamp, so repeated
     * searches move it forward instead of adding duplicates. When several rows share the name,
     * only the first one found is updated.
     */
    public static void addHistory(String name){
        List<SearchHistoryBean> listData = LitePal.where("name = ?", name).find(SearchHistoryBean.class);
        if (ObjectUtils.isNotEmpty(listData)) {
            listData.get(0).setTimestamp(System.currentTimeMillis());
            listData.get(0).update(listData.get(0).getId());
        } else {
            SearchHistoryBean historyBean = new SearchHistoryBean();
            historyBean.setName(name);
            historyBean.setTimestamp(System.currentTimeMillis());
            historyBean.save();
        }
    }

    public static int getThemeColorId(Context context,String colorName){
        // Looks up a color resource named after the given name plus "_backup", so "blue" resolves
        // to the resource "blue_backup". Android's getIdentifier returns 0 when no such color
        // exists.
        return context.getResources().getIdentifier( colorName+ "_backup", "color", context.getPackageName());
    }

    /**
     * Opens the image browser at the given position over a custom overlay whose close button ends
     * the browser. The overlay's counter text is kept in step with the current page.
     */
    public static void lookImageView(Context context, ArrayList<String> imgUrlList, View progressView, int position) {
        ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_Default;
        ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
        ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;
        GlideImageEngine imageEngine = new GlideImageEngine();
        View customView = LayoutInflater.from(context).inflate(R.layout.layout_custom_view, null);
        ImageView iv_close = customView.findViewById(R.id.iv_close);

        TextView tv_number_indicator = customView.findViewById(R.id.tv_number_indicator);

        iv_close.setOnClickListener(v -> MNImageBrowser.finishImageBrowser());

        // The counter is 1-based, so position 0 in a list of 5 images shows "1/5".
        tv_number_indicator.setText(position + 1 + "/" + imgUrlList.size());

        MNImageBrowser.with(context)
                .setTransformType(transformType)
                .setIndicatorType(indicatorType)
                .setIndicatorHide(false)
                .setCustomShadeView(customView)
                .setCustomProgressViewLayoutID(0)
                .setCurrentPosition(position)
                .setImageEngine(imageEngine)
                .setImageList(imgUrlList)
                .setScreenOrientationType(screenOrientationType)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(FragmentActivity activity, ImageView view, int position, String url) {
                    }
                })
                .setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public void onLongClick(FragmentActivity activity, ImageView view, int position, String url) {
                    }
                })
                .setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (tv_number_indicator != null) {
                            // Reads the size from the browser's own list, so the counter stays
                            // correct as pages are swiped.
                            tv_number_indicator.setText(position + 1 + "/" + MNImageBrowser.getImageList().size());
                        }
                    }
                })
                .setFullScreenMode(true)
                .setOpenPullDownGestureEffect(true)
                .show(progressView);
    }



    public static String parseSuffix(String fileName) {
        try {
            // find succeeds whenever the string contains a '?' anywhere, because both runs of
            // non-whitespace may be empty.
            Pattern p = Pattern.compile("\\S*[?]\\S*");  //判断是不是含有?的网址
            Matcher m = p.matcher(fileName);
            String[] newFileName = fileName.split("/");  //按/切割，取最后一段
            int position = newFileName.length - 1;
            String newFileNameString = newFileName[position];   //获取到新的文件名
            if (m.find()) {
                //含有
                String[] newFileNameTrim = newFileNameString.split("\\?");   //去掉后边的参数
                if (ObjectUtils.isEmpty(newFileNameTrim)) {
                    return null;
                }
                String[] fileType = newFileNameTrim[0].split("\\."); // 获取到文件格式
                // A name with no dot is returned whole, so "README?x=1" gives "README".
                return fileType.length == 1 ? fileType[0] : fileType[1];

            } else {
                if (newFileNameString.split("\\.").length == 1) {
                    return newFileNameString.split("\\.")[0];
                }
                return newFileNameString.split("\\.")[1];   //判断是否是没有以？拼接之后的文件类型
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception occurred, for example splitting "/" leaves an empty array
        // and indexing at -1 throws. The caller then gets the input back unchanged.
        return fileName;
    }

    /**
     * Collects every match of the URL pattern in order of appearance, case-insensitively. Text
     * with no address yields an empty list rather than null.
     */
    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<String>();
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while (m.find()) {
            urls.add(text.substring(m.start(0), m.end(0)));
        }
        return urls;
    }


    /**
     * Maps ThemeHelper's codes 1 to 8 to color-name strings. Any other code returns null, so
     * callers must handle a null theme.
     */
    public static String getTheme(Context mContext) {
        String theme = null;
            if (ThemeHelper.getTheme(mContext) == 3) {
                theme = "blue";
            } else if (ThemeHelper.getTheme(mContext) == 2) {
                theme = "purple";
            } else if (ThemeHelper.getTheme(mContext) == 4) {
                theme = "green";
            }else if (ThemeHelper.getTheme(mContext) == 5) {
                theme = "green_light";
            }else if (ThemeHelper.getTheme(mContext) == 6) {
                theme = "yellow";
            }else if (ThemeHelper.getTheme(mContext) == 7) {
                theme = "orange";
            }else if (ThemeHelper.getTheme(mContext) == 8) {
                theme = "red";
            }else if (ThemeHelper.getTheme(mContext) == 1) {
                theme = "pink";
            }

        return theme;
    }

    /**
     * Reads a string from the application's manifest meta-data by key. If the lookup throws, for
     * example because the app has no meta-data bundle, it returns the fixed fallback "360" instead
     * of null.
     */
    public static String getMateData(Context context,String key) {
        String myApiKey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            myApiKey = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "360";
        }
        return myApiKey;
    }



    public static String converKeywordLoadOrSearch(String url) {
        String text = url.trim();
        if (text.startsWith("www.")) {
            text = "http://" + text;
        } else if (text.startsWith("ftp.")) {
            text = "ftp://" + text;
        }
        boolean isPoint = text.contains(".");
        boolean isPure = TextUtils.isDigitsOnly(text.replace(".", ""));
        boolean isNumericHost = isPure && (text.replace(".", "").length() >= 4) && text.contains(".");
        boolean boolAbout = text.contains("about:");
        boolean boolHttp = text.startsWith("ftp://") || text.startsWith("http://") || text.startsWith("file://") || text.startsWith("https://") || isNumericHost;
        // 含空格或不含点（且不是about:）时按关键词搜索
        boolean boolSearch = !((!text.contains(" ") && isPoint) || boolAbout);
        if (isNumericHost && (!text.startsWith("http://") || !text.startsWith("https://"))) {
            text = "http://" + text;
        }
        if (boolSearch) {
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The query is URL-encoded first, so spaces and non-ASCII keywords survive inside the
            // wd parameter.
            text = "http://www.baidu.com/s?wd=" + text + "&ie=UTF-8";
        } else {
            if (!boolHttp) {
                text = "http://" + text;
            }
        }
        return text;
    }

    private static final String HTTP = "http://";
    private static final String FILE = "file://";
    private static final String HTTPS = "https://";

    /**
     * Treats the soft keyboard as shown when the visible window area ends above two thirds of the
     * decor view height. For example, with a height of 1800 the threshold is 1200, so a visible
     * bottom of 1000 returns true.
     */
    public static boolean isSoftShowing(Activity activity) {

        //获取当前屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取当前页面窗口的显示范围
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight * 2 / 3 > rect.bottom;
    }


    /**
     * Starts every SDK that waits for privacy consent, in order: Umeng analytics, the download
     * module, the X5 web core, Baidu statistics and xUtils. It uses ApplicationData.globalContext
     * for the download and xUtils setup, so that context must already be an Application.
     */
    public static void priComplete(Context context){
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");

        /**
         * 将应用设置为“自动采集页面模式”，自动采集所有Activity和Fragment的页面访问路径。
         */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //下载内核
        new DownloadInit().init((Application) ApplicationData.globalContext);


        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.e("lxy_test", "x5 ok");
            }

            @Override
            public void onViewInitFinished(boolean initFinish) {
                //x5内核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
                Log.e("lxy_test", "x5 " + initFinish);
            }
        });

        // Statistics authorization, channel tagging and auto-tracing all stay off for the
        // "tencent" channel.
        if(!SPUtils.getChannel().equals("tencent")) {
            //tencent渠道不做百度统计
            StatService.setAuthorizedState(context, true);
            StatService.setAppChannel(context, SPUtils.getChannel(), true);

            StatService.autoTrace(context);
        }
        x.Ext.init((Application) ApplicationData.globalContext);

        // Placed after x.Ext.init so xUtils already has its application when the shared database
        // manager is created.
        XUtilsDBBase.getInstance().getDbManager();
    }


    /**
     * Consent counts as given only when the stored flag is exactly "1"; the default "0" or any
     * other value means not yet agreed.
     */
    public static boolean isPri() {
        String one_opne_app_is = SPUtils.getData("one_opne_app", "0");
        if (!one_opne_app_is.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Runs the runnable immediately when consent is already recorded; otherwise it defers it until
     * the dialog's confirm action. Because the dialog cannot be cancelled, the runnable never runs
     * while consent is missing.
     */
    public static void  showPriDialog(Context context, Runnable runnable){
        if (!isPri()) {
            PriDialog priDialog = new PriDialog(context, () -> {
                // The flag is saved before initialization, so later launches skip the dialog and
                // take the isPri path.
                SPUtils.putData("one_opne_app", "1");
                priComplete(context);
                runnable.run();
            });
            priDialog.setCancelable(false);
            priDialog.show();
        }else {
            runnable.run();
        }
    }



}
