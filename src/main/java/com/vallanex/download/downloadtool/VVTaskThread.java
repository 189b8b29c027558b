/*
 * Downloads one split video task whose URL holds a video URL and an audio URL joined by "%%%". run
 * saves the video part to the save path plus ".mp4" and records its progress and speed in the
 * shared DownloadInfo and the database. It then saves the audio part to the save path plus ".webm"
 * without progress, and hands the base path to merege. Each stage first checks the interrupt flag,
 * and any thrown exception marks the task failed through the manager's callback.
 */
package com.vallanex.download.downloadtool;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.DownloadManager;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.HttpRequestUtil;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.OkHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class VVTaskThread extends Thread{
    private DownloadManager.IDownloadCall downloadCall;
    private DownloadInfo taskInfo;

    public VVTaskThread(DownloadInfo taskInfo, DownloadManager.IDownloadCall downloadCall){
        super();
        this.taskInfo = taskInfo;
        this.downloadCall = downloadCall;
    }

    @Override
    public void run() {
        super.run();
        taskInfo.setStatus("loading");
        String savePath = taskInfo.getFileSavePath();
        taskInfo.setStatus("running");
        // An interrupted thread returns without calling downloadCall. The manager's delete, cancel
        // and fail paths that interrupt it release its slot themselves.
        if (currentThread().isInterrupted()) {
            return;
        }
        try {
            // The first part is the video URL and the second the audio URL, and text after a
            // further "%%%" is ignored. A URL without the separator makes vvUrl[1] throw, and the
            // catch below turns that into a failed task.
            String[] vvUrl = taskInfo.getUrl().split("%%%");
            String videoUrl = vvUrl[0];
            String voiceUrl = vvUrl[1];
            // Only the video part passes true, so the progress and speed on taskInfo reflect video
            // bytes alone.
            okHttpSaveFile(true, videoUrl, savePath + ".mp4");
            if (currentThread().isInterrupted()) {
                return;
            }
            taskInfo.setStatus("download_voice");
            okHttpSaveFile(false, voiceUrl, savePath + ".webm");
        } catch (Exception e) {
            e.printStackTrace();
            taskInfo.setStatus("error");
            // The reason is stored on taskInfo before taskFailed because the manager's callback
            // saves taskInfo to the database.
            taskInfo.setFailedReason("文件下载失败");
            downloadCall.taskFailed();
            return;
        }
        if (currentThread().isInterrupted()) {
            return;
        }
        // Both parts now sit side by side at savePath + ".mp4" and savePath + ".webm", and merege
        // receives their shared base path.
        merege(savePath);
    }

    public void merege(String savePath) {
    }

    private void okHttpSaveFile(boolean bRefInfo, String url, String savePath) throws IOException {
        if (currentThread().isInterrupted()) {
            return;
        }
        // A response under 10 KB is treated as a pointer. The real URL is fetched from
        // HttpRequestUtil and this method recurses with it, and this repeats while the result is
        // still small.
        if (isSkip(url)) {
            String downloadUrl = HttpRequestUtil.getResponseYoutubeString(url, url);
            okHttpSaveFile(bRefInfo, downloadUrl, savePath);
            return;
        }
        File file = new File(savePath);
        // The Referer is the source page, or the whole task URL with its "%%%" separator when no
        // page is recorded.
        String referUrl = taskInfo.getSourcePageUrl();
        if (StringUtils.isBlank(referUrl)) {
            referUrl = taskInfo.getUrl();
        }
        OkHttpUtil.downloadFile(url, referUrl, file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(null == response) return;
                InputStream is = response.body().byteStream();
                // The file is opened in append mode, so bytes already on disk are kept and new
                // data is added after them.
                // The response, and with it is, is closed by OkHttpUtil once this returns.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file, true)) {
                    //获取响应的流
                    byte[] buf = new byte[2048];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        // currentThread() is the static Thread method, so this checks whichever
                        // thread runs the callback. Returning leaves the try block, which closes
                        // the file.
                        if (currentThread().isInterrupted()) {
                            return;
                        }
                        fileOutputStream.write(buf, 0, len);
                        if (bRefInfo) {
                            setDownloadInfo(len);
                        }
                    }
                    fileOutputStream.flush();
                }
                is.close();
            }
        });
    }

    /**
     * Called for each chunk written. It adds len to the total and interval counters, then computes
     * speed from the bytes gathered since the previous call. For example, 2048 bytes over 4 ms
     * gives 1000 * 2048 / 4 = 512000 bytes per second. The counter and timestamp are reset before
     * the check, so a chunk arriving in the same millisecond returns without a speed update or
     * database save.
     */
    public void setDownloadInfo(int len) {
        try {
            taskInfo.addLastDurationDownloadSize(len);
            taskInfo.addTotalDownloaded(len);
            long lastDownloadTime = taskInfo.getLastClearSpeedTime();
            taskInfo.setLastClearSpeedTime(System.currentTimeMillis());
            long lastDownloadSize = taskInfo.getLastDurationDownloadSize();
            taskInfo.setLastDurationDownloadSize(0);
            long timeDelta = System.currentTimeMillis() - lastDownloadTime;
            if (timeDelta <= 0) {
                return;
            }
            taskInfo.setCurrentSpeed((1000 * lastDownloadSize) / timeDelta);
            if (currentThread().isInterrupted()) {
                return;
            }
            DBDownloadHelper.getInstance().addOrUpdate(taskInfo);
        } catch (Exception e) {
            Log.d("DownloadManager", "thread (" + taskInfo.getTaskId() + ") :Interrupted");
        }
    }

    /**
     * Returns true only when the HEAD response has a Content-Type header and a Content-Length
     * below 10240 bytes; a length of 5000 gives true and 20000 gives false. A missing or
     * unparsable length leaves fileSize at 0, which gives false, as does any exception.
     */
    public boolean isSkip(String url) {
        try {
            // 发送Head请求,获取文件大小
            Map<String, List<String>> headers = HttpRequestUtil.performHeadRequest(url, NetWorkHelper.getInstance().getReferer(url)).getHeaderMap();
            if (null == headers || !headers.containsKey("Content-Type")) {
                Log.d("WorkerThread", "fail 未找到Content-Type:" + JSON.toJSONString(headers) + " taskUrl=" + url);
                return false;
            }
            Log.d("WorkerThread", "Content-Type:" + headers.get("Content-Type").toString() + " taskUrl=" + url);
            Log.d("WorkerThread", JSON.toJSONString(headers));
            long fileSize = 0;
            if (headers.containsKey("Content-Length")) {
                if (headers.get("Content-Length").size() > 0) {
                    try {
                        fileSize = Long.parseLong(headers.get("Content-Length").get(0));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Log.d("WorkerThread", "NumberFormatException", e);
                    }
                }
            }
            if (fileSize == 0) {
                return false;
            } else if (fileSize < (10 * 1024)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
