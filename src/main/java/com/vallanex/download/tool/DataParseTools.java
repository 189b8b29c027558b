package com.vallanex.download.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.vallanex.download.parser.app.entity.DownloadInfo;

import java.io.File;
import java.util.Locale;

public class DataParseTools {
    public static Gson gson = new Gson();

    /**
     * Where a task can be played: its remote address until it is complete, then the local file (for
     * m3u8 the joined file in the task's folder, for vv the video file, for img the folder).
     */
    public static String getUrlByTaskInfo(DownloadInfo info) {
        if (!"complete".equals(info.getStatus())) {
            return info.getUrl();
        }
        String path = info.getFileSavePath();
        if (info.isM3U8()) {
            return path + File.separator + new File(path).getName() + ".mp4";
        }
        if (info.isVV()) {
            return new File(path + ".mp4").exists() || !new File(path + "1.mp4").exists() ? path + ".mp4" : path + "1.mp4";
        }
        return path;
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** Opens a local file in another app, through the app's FileProvider. */
    public static void openFileThirdApp(Activity activity, String path) {
        try {
            File file = new File(path);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type == null ? "*/*" : type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "打开方式"));
        } catch (Exception e) {
            LogcatHelper.getInstance().log(e);
            ToastUtil.showToast(activity, "没有可以打开此文件的应用");
        }
    }
}
