/*
 * Downloads a set of images for one task on its own thread, saving each into the task's directory
 * under its position number plus an extension taken from the response. run splits the task URL on
 * "%%%", takes a referer from the source page or else the image URL, and hands each image to
 * OkHttpUtil. The response callback streams the body to disk and, for each chunk, updates
 * progress, speed and the stored row through setDownloadInfo. An IOException marks the task failed
 * and calls taskFailed; otherwise taskFinished is called unless the thread was interrupted.
 */
package com.vallanex.download.downloadtool;

import android.text.TextUtils;
import android.util.Log;

import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.DownloadManager;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.M3U8Util;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.OkHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ImgDownloadTaskThread extends Thread{
    private DownloadManager.IDownloadCall downloadCall;
    private DownloadInfo taskInfo;
    private boolean isInterrupt = false;

    public ImgDownloadTaskThread(DownloadInfo downloadInfo, DownloadManager.IDownloadCall iDownloadCall) {
        this.taskInfo = downloadInfo;
        this.downloadCall = iDownloadCall;
    }

    @Override
    public void run() {
        super.run();
        taskInfo.setStatus("loading");
        String dirPath = taskInfo.getFileSavePath();
        File dirFile = new File(dirPath);
        try {
            dirFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskInfo.setStatus("running");
        // An interrupt ends run with no callback at all, neither finished nor failed; the checks
        // inside the loop and after it behave the same way.
        if (Thread.currentThread().isInterrupted())
            return;
        try {
            String[] arr = taskInfo.getUrl().split("%%%");
            for (int i = 0; i < arr.length; i++) {
                if (Thread.currentThread().isInterrupted())
                    return;
                String url = arr[i];
                String sourcePageUrl = taskInfo.getSourcePageUrl();
                if (StringUtils.isBlank(sourcePageUrl))
                    sourcePageUrl = url;
                String referer = NetWorkHelper.getInstance().getReferer(sourcePageUrl);
                // 完整的下载路径
                String fileSavePath = dirPath + File.separator + i;
                // The path has no extension yet; onResponse appends one, so image 3 may become
                // <dir>/3.png.
                okHttpSaveFile(url, referer, fileSavePath, i, arr.length);
            }
            M3U8Util.refMedia();
        } catch (IOException e) {
            e.printStackTrace();
            taskInfo.setStatus("error");
            taskInfo.setFailedReason("文件下载失败");
            downloadCall.taskFailed();
            return;
        }

        if (Thread.currentThread().isInterrupted())
            return;

        if(isInterrupt) {
            return;
        }
        downloadCall.taskFinished();
    }

    private void okHttpSaveFile(String url, String referer, final String saveFile, final int index, final int count) throws IOException {
        OkHttpUtil.downloadIMGFile(url, referer, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    String fileType = getImgFileType(response);

                    InputStream in = response.body().byteStream();
                    final File file = new File(saveFile + fileType);
                    // An existing file is kept and the body is not read, so rerunning a task skips
                    // images already saved.
                    if (file.exists())  return;
                    // The response, and with it in, is closed by OkHttpUtil once this returns.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[2048];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            if (Thread.currentThread().isInterrupted())
                                return;
                            out.write(buffer, 0, len);
                            setDownloadInfo(len, index, count);
                        }
                        out.flush();
                    }
                    in.close();
                }
            }
        });

    }

    public void setDownloadInfo(int size, float index, float len) {
        // Progress counts images, not bytes: image index 1 of 4 gives (1 + 1) / 4 * 100 = 50 for
        // every chunk of that image, and the last image gives 100.
        int progress = (int) (((index + 1) / len ) * 100);
        try {
            taskInfo.setProgress(progress);
            taskInfo.addLastDurationDownloadSize(size);
            taskInfo.addTotalDownloaded(size);
            //计算速度
            long lastClearSpeedTime = taskInfo.getLastClearSpeedTime();
            // The clock is reset on every call, so the speed covers only the time since the
            // previous chunk; the byte counter, which already includes this chunk, is cleared for
            // the next one.
            taskInfo.setLastClearSpeedTime(System.currentTimeMillis());
            long lastDurationDownloadSize = taskInfo.getLastDurationDownloadSize();
            taskInfo.setLastDurationDownloadSize(0L);
            long durationTime = System.currentTimeMillis() - lastClearSpeedTime;
            //时间间隔无效时不计算速度
            if (durationTime<=0){
                return;
            }
            // Bytes per second: 2048 bytes over 4 ms gives 2048 * 1000 / 4 = 512000.
            long currentSpeed = lastDurationDownloadSize * 1000 / (durationTime);
            taskInfo.setCurrentSpeed(currentSpeed);

                //更新数据库
                DBDownloadHelper.getInstance( ).addOrUpdate(taskInfo);
        } catch (Exception e) {
            // Any failure here is only logged under the DownloadManager tag, and the read loop in
            // onResponse carries on.
            Log.d("DownloadManager","thread (" + taskInfo.getTaskId( ) + ") :Interrupted");
        }
    }

    private static String getImgFileType(Response response) {
        try {
            if (response.toString().toLowerCase(Locale.ROOT).endsWith("gif"))
                return ".gif";
            String contentDisposition = response.header("Content-Disposition");
            if (!TextUtils.isEmpty(contentDisposition)) {
                contentDisposition = contentDisposition.replace("attachment;filename=", "");
                contentDisposition = contentDisposition.replace("filename*=utf-8", "");
                String[] split = contentDisposition.split("; ");
                if (split.length > 1) {
                    // Example: attachment; filename="a.png" splits into attachment and
                    // filename="a.png"; the second part loses filename= and the quotes, leaving
                    // a.png, and the text after its first dot gives .png. A name with no dot
                    // throws here and falls through to the check below.
                    return "." + split[1].replace("filename=", "").replace("\"", "").split("\\.")[1];
                }
                return ".jpg";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when there is no Content-Disposition or parsing it threw; OkHttp's
        // Response.toString includes the request URL, so a URL containing gif anywhere yields
        // .gif.
        if (response.toString().toLowerCase(Locale.ROOT).contains("gif"))
            return ".gif";

        return ".jpg";
    }

}
