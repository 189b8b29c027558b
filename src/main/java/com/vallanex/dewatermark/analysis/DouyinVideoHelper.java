package com.vallanex.dewatermark.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.vallanex.download.parser.app.entity.VideoFormat;
import com.vallanex.download.parser.app.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a short-video share link. The link redirects to its item page, a JSON object with the
 * caption ("desc"), the play addresses of its videos ("videos") and its image URLs ("images"). A
 * play address under "/playwm/" serves the video with the platform's watermark; the same path under
 * "/play/" serves it without, and that is the URL handed on.
 * Results go to the caller's handler, from a worker thread: one WHAT_IMAGE per image URL, then
 * WHAT_CONTENT with the List of VideoInfo in obj and the caption under "textData"; WHAT_NONE when
 * the link yields nothing. A parse that Destroy() ended reports nothing.
 */
public class DouyinVideoHelper {
    public static final int WHAT_CONTENT = 2184;
    public static final int WHAT_IMAGE = 2168;
    public static final int WHAT_NONE = 2152;

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    private static DouyinVideoHelper instance;

    private volatile OkHttpClient client;
    private String tmpUrl;

    public static synchronized DouyinVideoHelper getInstance() {
        if (instance == null) {
            instance = new DouyinVideoHelper();
        }
        return instance;
    }

    /**
     * Opens the HTTP client of one parse.
     */
    public void init(Activity activity) {
        client = new OkHttpClient.Builder().followRedirects(true)
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Cancels the running parse, if any, and drops its client.
     */
    public void Destroy() {
        OkHttpClient old = client;
        client = null;
        if (old != null) {
            old.dispatcher().cancelAll();
        }
    }

    public void setTmpUrl(String url) {
        tmpUrl = url;
    }

    /**
     * Starts parsing url on a worker thread and returns at once with the link being parsed.
     */
    public String getVideoUrl(String url, Activity activity, Handler handler) {
        if (client == null) {
            init(activity);
        }
        OkHttpClient http = client;
        new Thread(() -> parse(http, url, handler), "dewatermark").start();
        return tmpUrl;
    }

    private void parse(OkHttpClient http, String url, Handler handler) {
        String caption = "";
        List<VideoInfo> videos = new ArrayList<>();
        List<String> images = new ArrayList<>();
        try (Response response = http.newCall(new Request.Builder().url(url).header("User-Agent", USER_AGENT).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String itemId = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
                JSONObject item = new JSONObject(response.body().string());
                caption = item.optString("desc").trim();
                JSONArray playAddrs = item.optJSONArray("videos");
                for (int i = 0; playAddrs != null && i < playAddrs.length(); i++) {
                    String videoUrl = playAddrs.getString(i).replace("/playwm/", "/play/");
                    videos.add(videoInfo(videoUrl, itemId + "_" + (i + 1), url, caption));
                }
                JSONArray imageUrls = item.optJSONArray("images");
                for (int i = 0; imageUrls != null && i < imageUrls.length(); i++) {
                    images.add(imageUrls.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (http != client) {
            return;
        }
        if (videos.isEmpty() && images.isEmpty() && caption.isEmpty()) {
            handler.sendEmptyMessage(WHAT_NONE);
            return;
        }
        for (String image : images) {
            handler.sendMessage(handler.obtainMessage(WHAT_IMAGE, image));
        }
        Message message = handler.obtainMessage(WHAT_CONTENT, videos);
        Bundle data = new Bundle();
        data.putString("textData", caption);
        message.setData(data);
        handler.sendMessage(message);
    }

    private static VideoInfo videoInfo(String url, String fileName, String shareUrl, String caption) {
        VideoInfo info = new VideoInfo();
        info.setUrl(url);
        info.setFileName(fileName);
        info.setSourcePageUrl(shareUrl);
        info.setSourcePageTitle(caption);
        info.setVideoFormat(new VideoFormat(MimeTypeMap.getFileExtensionFromUrl(url)));
        return info;
    }
}
