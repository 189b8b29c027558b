package com.vallanex.download.parser.app;

import android.net.Uri;

import com.vallanex.download.parser.app.entity.DetectedVideoInfo;
import com.vallanex.download.parser.app.entity.VideoFormat;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.parser.app.util.HttpRequestUtil;
import com.vallanex.download.parser.app.util.M3U8Util;
import com.vallanex.download.parser.app.util.UUIDUtil;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.SPUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Takes the URLs a page requests from the queue and probes each once over HTTP. A video (or an m3u8
 * playlist, with its duration) is reported to the callback on the sniffer's own thread, unless it is
 * shorter or smaller than the settings allow; an image is added to the image list.
 */
public class VideoSniffer {
    private final LinkedBlockingQueue<DetectedVideoInfo> queue;
    private final IDetectedDataCallBack callBack;
    private final ArrayList<String> mImageList = new ArrayList<>();
    private volatile Thread worker;

    public VideoSniffer(LinkedBlockingQueue<DetectedVideoInfo> queue, IDetectedDataCallBack callBack) {
        this.queue = queue;
        this.callBack = callBack;
    }

    /** Starts the worker; does nothing while one is running. */
    public synchronized void startSniffer() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(this::work, "VideoSniffer");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void stopSniffer() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /** Forgets the images (and the addresses seen), as when a new page opens. */
    public void clearImg() {
        synchronized (mImageList) {
            mImageList.clear();
        }
    }

    public ArrayList<String> getmImageList() {
        synchronized (mImageList) {
            return new ArrayList<>(mImageList);
        }
    }

    private void work() {
        Thread self = Thread.currentThread();
        while (worker == self) {
            DetectedVideoInfo detected;
            try {
                detected = queue.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (detected == null || detected.getUrl() == null) {
                continue;
            }
            try {
                probe(detected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void probe(DetectedVideoInfo detected) throws Exception {
        String url = detected.getUrl();
        String referer = NetWorkHelper.getInstance().getReferer(
                StringUtils.isBlank(detected.getSourcePageUrl()) ? url : detected.getSourcePageUrl());
        String path = String.valueOf(Uri.parse(url).getPath()).toLowerCase(Locale.ROOT);
        String ext = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : "";
        String type = "";
        long size = 0;
        try {
            Map<String, List<String>> headers = HttpRequestUtil.performHeadRequest(url, referer).getHeaderMap();
            if (headers.containsKey("Content-Type")) {
                type = headers.get("Content-Type").get(0).toLowerCase(Locale.ROOT);
            }
            if (headers.containsKey("Content-Length")) {
                size = Long.parseLong(headers.get("Content-Length").get(0).trim());
            }
        } catch (Exception e) {
            // No answer to HEAD: the extension decides.
            type = ext.matches("jpe?g|png|gif|webp|bmp") ? "image/" + ext : "";
        }
        VideoInfo info = new VideoInfo();
        if (type.contains("mpegurl") || "m3u8".equals(ext)) {
            info.setDuration(M3U8Util.load(url, referer).getDuration());
            info.setVideoFormat(new VideoFormat("m3u8"));
        } else if (type.startsWith("video/") && !type.contains("mp2t")) {
            String format = ext.matches("[a-z0-9]{2,4}") ? ext : type.substring(6).replace("x-", "").split(";")[0];
            info.setVideoFormat(new VideoFormat(format));
            info.setSize(size);
        } else {
            if (type.startsWith("image/")) {
                synchronized (mImageList) {
                    if (!mImageList.contains(url)) {
                        mImageList.add(url);
                    }
                }
            }
            return;
        }
        // The shortest length and smallest size chosen in the settings.
        if (notAbove(info.getDuration(), SPUtils.getData(SPUtils.SHOW_POP_KEY, "长度不限"))
                || notAbove(info.getSize(), SPUtils.getData(SPUtils.SHOW_POP_SIZE_KEY, "大小不限"))) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null && name.contains(".")) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        info.setUrl(url);
        info.setFileName(StringUtils.isBlank(name) ? UUIDUtil.genUUID() : name);
        info.setSourcePageUrl(detected.getSourcePageUrl());
        info.setSourcePageTitle(detected.getSourcePageTitle());
        callBack.detectedResult(info);
    }

    /**
     * True when a known amount (above 0) is not above the amount of a settings label such as
     * "大于10秒" or "大于1mb" (kb = 1024 bytes, mb = 1024 kb); a label without a number limits nothing.
     */
    private static boolean notAbove(double amount, String label) {
        String number = label.replaceAll("\\D", "");
        if (amount <= 0 || number.isEmpty()) {
            return false;
        }
        return amount <= Long.parseLong(number) * (label.endsWith("mb") ? 1024 * 1024 : label.endsWith("kb") ? 1024 : 1);
    }

    public interface IDetectedDataCallBack {
        void detectedResult(VideoInfo videoInfo);
    }
}
