/*
 * run() does all the work on this thread: it marks the task running with the length already on
 * disk counted as downloaded, and skips the request when that length already reaches the known
 * size. Otherwise it streams the response into the file, saving speed and progress as the bytes
 * arrive. On finishing, size and progress are taken from the file on disk and taskFinished is
 * called; an IOException calls taskFailed unless the task was stopped. Once stopped is set, the
 * read loop ends, and neither callback runs nor any database write happens.
 */
package com.vallanex.download.downloadtool;

import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.DownloadManager;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.OkHttpUtil;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads one file to the task's fileSavePath. A task started again after a pause asks only for
 * the bytes after those on disk.
 */
public class NormalFileDownloadTaskThread extends Thread {
    private final DownloadManager.IDownloadCall downloadCall;
    private final DownloadInfo taskInfo;
    /** Set by interrupt(): OkHttp's reads may clear the thread's own flag. */
    private volatile boolean stopped = false;

    public NormalFileDownloadTaskThread(DownloadInfo taskInfo, DownloadManager.IDownloadCall downloadCall) {
        this.taskInfo = taskInfo;
        this.downloadCall = downloadCall;
    }

    @Override
    public void interrupt() {
        stopped = true;
        super.interrupt();
    }

    @Override
    public void run() {
        taskInfo.setStatus("loading");
        final File file = new File(taskInfo.getFileSavePath());
        file.getParentFile().mkdirs();
        // Seeds the counter with the bytes kept from an earlier run, e.g. 3 MB on disk starts the
        // count at 3 MB.
        taskInfo.setTotalDownloaded(file.length());
        taskInfo.setLastDurationDownloadSize(0L);
        taskInfo.setLastClearSpeedTime(System.currentTimeMillis());
        taskInfo.setStatus("running");
        save();
        try {
            // A request is made only when the size is unknown (0 or less) or the file is shorter
            // than that size; a complete file goes straight to finishing.
            if (taskInfo.getFileSize() <= 0 || file.length() < taskInfo.getFileSize()) {
                String page = StringUtils.isBlank(taskInfo.getSourcePageUrl()) ? taskInfo.getUrl() : taskInfo.getSourcePageUrl();
                OkHttpUtil.downloadFile(taskInfo.getUrl(), NetWorkHelper.getInstance().getReferer(page), file, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // 206: the rest of the file; 200: the whole file again.
                        boolean append = response.code() == 206;
                        if (!append) {
                            // A full response replaces the file, so the bytes kept from before no
                            // longer count.
                            taskInfo.setTotalDownloaded(0);
                        }
                        // contentLength is -1 when unknown; otherwise the total is what is kept
                        // plus what is coming, e.g. 3 MB on disk and a 206 of 7 MB gives 10 MB.
                        long length = response.body().contentLength();
                        if (length > 0) {
                            taskInfo.setFileSize(taskInfo.getTotalDownloaded() + length);
                        }
                        try (InputStream in = response.body().byteStream();
                             FileOutputStream out = new FileOutputStream(file, append)) {
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                if (stopped) {
                                    // Returns without an exception, so run() takes its stopped
                                    // branch instead of the failure path.
                                    return;
                                }
                                out.write(buf, 0, len);
                                setDownloadInfo(len);
                            }
                        }
                    }
                });
            }
        } catch (IOException e) {
            if (stopped) {
                return;
            }
            e.printStackTrace();
            taskInfo.setStatus("error");
            taskInfo.setFailedReason("文件下载失败");
            taskInfo.setCurrentSpeed(0);
            downloadCall.taskFailed();
            return;
        }
        if (stopped) {
            return;
        }
        // Size and counters are taken from the file itself, which also covers the case where no
        // request was made.
        taskInfo.setFileSize(file.length());
        taskInfo.setTotalDownloaded(file.length());
        taskInfo.setProgress(100);
        taskInfo.setCurrentSpeed(0);
        downloadCall.taskFinished();
    }

    /** Counts the bytes; about twice a second saves the task with its speed and progress. */
    private void setDownloadInfo(int len) {
        if (!taskInfo.countDownloaded(len)) {
            return;
        }
        // Progress is set only when a size is known, e.g. 5 MB of 20 MB gives 25; the product is
        // computed in long before the cast.
        if (taskInfo.getFileSize() > 0) {
            taskInfo.setProgress((int) (taskInfo.getTotalDownloaded() * 100 / taskInfo.getFileSize()));
        }
        save();
    }

    private void save() {
        // Once stopped, this thread writes nothing more to the stored row.
        if (!stopped) {
            DBDownloadHelper.getInstance().addOrUpdate(taskInfo);
        }
    }
}
