/*
 * run() drives the whole task on this thread: it marks the task loading, loads the playlist and
 * counts the segments already on disk to seed progress. It then gives each segment to a pool of
 * SEGMENT_WORKERS threads, waits on the futures and joins the .ts files. Workers share taskInfo
 * through the synchronized addBytes and segmentDone, and key() caches each key URI's bytes in
 * keys, so a key is fetched or read from the store at most once per run. The volatile stopped flag
 * makes workers abort mid-read, stops database saves, and makes run() return without reporting
 * finished or failed.
 */
package com.vallanex.download.downloadtool;

import com.vallanex.download.db.DBKeyHelper;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.model.KeyDataInfo;
import com.vallanex.download.parser.app.DownloadManager;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.HttpRequestUtil;
import com.vallanex.download.parser.app.util.M3U8Util;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.OkHttpUtil;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads an HLS stream: reads the playlist, fetches the segments into the task's folder as
 * <index>.ts (AES-128 segments decrypted, with the key stored while browsing or fetched from the
 * playlist), then joins them in order into <folder>/<folder name>.mp4. Segments already on disk are
 * kept when the task starts again.
 */
public class M3u8DownloadTaskThread extends Thread {
    /**
     * Segments are fetched in parallel, and their order is kept by the index in each file name,
     * not by which worker finishes first.
     */
    private static final int SEGMENT_WORKERS = 3;
    private final DownloadManager.IDownloadCall downloadCall;
    private final DownloadInfo taskInfo;
    /**
     * Only touched inside the synchronized key(), so this plain HashMap is only accessed under
     * this object's lock.
     */
    private final Map<String, byte[]> keys = new HashMap<>();
    /**
     * Volatile so that a stop set from another thread is seen by the workers' read loops and by
     * run() without locking.
     */
    private volatile boolean stopped = false;
    /**
     * Volatile because interruptM3U8Thread() may read it on another thread while run() is creating
     * the pool.
     */
    private volatile ExecutorService segmentPool;
    /**
     * Set in run() before any worker starts, so segmentDone() divides by a positive count.
     */
    private int segmentCount;

    public M3u8DownloadTaskThread(DownloadInfo taskInfo, DownloadManager.IDownloadCall downloadCall) {
        this.taskInfo = taskInfo;
        this.downloadCall = downloadCall;
    }

    /** Stops the segment workers. */
    public void interruptM3U8Thread() {
        // The flag is set first so that any worker still reading sees it; then the pool's threads
        // are interrupted, while the task thread itself is not.
        stopped = true;
        ExecutorService pool = segmentPool;
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    @Override
    public void interrupt() {
        // Only the task thread is interrupted here; the pool's workers learn of the stop through
        // stopped alone.
        stopped = true;
        super.interrupt();
    }

    @Override
    public void run() {
        taskInfo.setStatus("loading");
        // Saved as loading before any network work, so the stored row shows the attempt even if
        // the playlist fetch fails.
        save();
        File dir = new File(taskInfo.getFileSavePath());
        dir.mkdirs();
        // The referer comes from the page the stream was found on, falling back to the playlist
        // URL when no page was recorded.
        String page = StringUtils.isBlank(taskInfo.getSourcePageUrl()) ? taskInfo.getUrl() : taskInfo.getSourcePageUrl();
        String referer = NetWorkHelper.getInstance().getReferer(page);
        try {
            // The same referer is reused for the playlist, every segment and every key request.
            List<M3U8Util.Segment> segments = M3U8Util.load(taskInfo.getUrl(), referer).segments;
            if (segments.isEmpty()) {
                throw new IOException("no segments");
            }
            segmentCount = segments.size();
            long onDisk = 0;
            int done = 0;
            for (int i = 0; i < segmentCount; i++) {
                File ts = new File(dir, i + ".ts");
                // Bytes count both finished .ts files and half-fetched .part files, but only
                // finished .ts files count as done segments.
                onDisk += ts.length() + new File(dir, i + ".ts.part").length();
                done += ts.exists() ? 1 : 0;
            }
            taskInfo.setTotalDownloaded(onDisk);
            taskInfo.setProgressLen(done);
            // Integer division, e.g. 10 segments with 0.ts to 3.ts done gives 4 * 100 / 10 = 40,
            // and 3 of 7 gives 42.
            taskInfo.setProgress(done * 100 / segmentCount);
            // Resets the speed window, so the first speed sample measures only the bytes fetched
            // in this run.
            taskInfo.setLastDurationDownloadSize(0L);
            taskInfo.setLastClearSpeedTime(System.currentTimeMillis());
            taskInfo.setStatus("running");
            save();

            segmentPool = Executors.newFixedThreadPool(SEGMENT_WORKERS);
            // Checked after the pool is assigned, so a stop that arrived just before the
            // assignment still shuts the new pool down.
            if (stopped) {
                segmentPool.shutdownNow();
            }
            List<Future<?>> futures = new ArrayList<>();
            for (int i = 0; i < segmentCount; i++) {
                M3U8Util.Segment segment = segments.get(i);
                File ts = new File(dir, i + ".ts");
                // Each task captures its own segment and target file; the index in the name fixes
                // its place in the joined output.
                futures.add(segmentPool.submit(() -> {
                    downloadSegment(segment, ts, referer);
                    return null;
                }));
            }
            // The first failure found in list order ends the wait and reaches the catch below as
            // an ExecutionException.
            for (Future<?> future : futures) {
                future.get();
            }
            // By this point every future has completed, so this only releases the threads.
            segmentPool.shutdown();
            if (stopped) {
                return;
            }
            // Named after the folder, e.g. folder .../abc gives .../abc/abc.mp4; the segments are
            // appended byte for byte in index order, and the .ts files stay on disk.
            File joined = new File(dir, dir.getName() + ".mp4");
            try (FileOutputStream out = new FileOutputStream(joined)) {
                byte[] buf = new byte[8192];
                for (int i = 0; i < segmentCount; i++) {
                    try (InputStream in = new FileInputStream(new File(dir, i + ".ts"))) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                }
            }
            // The reported size becomes the joined file's length, replacing the running byte
            // count, which also held .part data.
            taskInfo.setFileSize(joined.length());
            taskInfo.setTotalDownloaded(joined.length());
            taskInfo.setProgress(100);
            taskInfo.setCurrentSpeed(0);
        } catch (Exception e) {
            // After a stop, the exception that lands here returns quietly instead of marking the
            // task failed.
            if (stopped) {
                return;
            }
            e.printStackTrace();
            // Interrupts the remaining workers and drops the queued segments before the failure is
            // reported.
            if (segmentPool != null) {
                segmentPool.shutdownNow();
            }
            taskInfo.setStatus("error");
            taskInfo.setFailedReason("文件下载失败");
            taskInfo.setCurrentSpeed(0);
            downloadCall.taskFailed();
            return;
        }
        if (stopped) {
            return;
        }
        // Reached only when the join succeeded and no stop came in, even one that arrived during
        // the join.
        downloadCall.taskFinished();
    }

    /** One segment into <index>.ts.part (resumed), then decrypted if need be into <index>.ts. */
    private void downloadSegment(M3U8Util.Segment segment, File ts, String referer) throws Exception {
        // A .ts file only appears through the rename below, so its presence means that segment is
        // complete and decrypted.
        if (ts.exists()) {
            return;
        }
        // The .part file holds the raw, still encrypted bytes and stays between runs, so the fetch
        // can resume.
        File part = new File(ts.getPath() + ".part");
        // Up to three attempts: an IOException on the third attempt, or any IOException once
        // stopped, is rethrown and fails the segment.
        for (int attempt = 1; ; attempt++) {
            try {
                OkHttpUtil.downloadFile(segment.url, referer, part, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try (InputStream in = response.body().byteStream();
                             FileOutputStream out = new FileOutputStream(part, response.code() == 206)) {
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                // Checked once per buffer, so a stop ends the read within 8 KB;
                                // the InterruptedIOException is rethrown by the retry loop because
                                // stopped is set.
                                if (stopped) {
                                    throw new InterruptedIOException("stopped");
                                }
                                out.write(buf, 0, len);
                                addBytes(len);
                            }
                        }
                    }
                });
                break;
            } catch (IOException e) {
                if (stopped || attempt >= 3) {
                    throw e;
                }
            }
        }
        // The whole segment is read into memory and decrypted in a single doFinal call, which also
        // strips the PKCS#7 padding.
        byte[] data = readAll(part);
        if (segment.keyUri != null) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV comes from the parsed segment, and the key bytes come from key(), which all
            // workers share.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(segment.keyUri, referer), "AES"), new IvParameterSpec(segment.iv));
            data = cipher.doFinal(data);
        }
        // Written to .tmp and then renamed, so a crash mid-write never leaves a short .ts that the
        // exists() check above would take as done.
        File tmp = new File(ts.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(ts)) {
            throw new IOException("cannot write " + ts);
        }
        // The .part file is deleted only after the .ts exists, so a failure before this point
        // keeps it for the next run.
        part.delete();
        segmentDone();
    }

    /**
     * The key stored for this playlist when it was seen while browsing, if it is the same key;
     * else the key fetched now (and stored), or the stored one when fetching fails.
     */
    private synchronized byte[] key(String keyUri, String referer) throws IOException {
        byte[] key = keys.get(keyUri);
        if (key != null) {
            return key;
        }
        // Stored keys are looked up by the playlist URL and used only when their recorded key path
        // equals this key URI.
        KeyDataInfo stored = DBKeyHelper.getInstance().getData(taskInfo.getUrl());
        boolean hasStored = stored != null && StringUtils.isNotBlank(stored.getKeyData());
        if (hasStored && keyUri.equals(stored.getKeyPath())) {
            key = DataParseTools.gson.fromJson(stored.getKeyData(), byte[].class);
        } else {
            try {
                key = HttpRequestUtil.getBytes(keyUri, referer);
                // The fetched bytes are stored as gson JSON, which writes a byte array as a list
                // of numbers.
                DBKeyHelper.getInstance().insert(taskInfo.getUrl(), keyUri, DataParseTools.gson.toJson(key));
            } catch (IOException e) {
                // A stored key with a different path serves as the fallback only when the fetch
                // fails.
                if (!hasStored) {
                    throw e;
                }
                key = DataParseTools.gson.fromJson(stored.getKeyData(), byte[].class);
            }
        }
        // Cached for the rest of the run, so later segments with the same key URI skip both the
        // store and the network.
        keys.put(keyUri, key);
        return key;
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                // Loops because read may return fewer bytes than were asked for.
                int len = in.read(data, off, data.length - off);
                if (len < 0) {
                    break;
                }
                off += len;
            }
        }
        return data;
    }

    /** Counts the bytes; about twice a second saves the task with its speed. */
    private synchronized void addBytes(int len) {
        // Synchronized because all the workers add to the same counters in taskInfo.
        if (taskInfo.countDownloaded(len)) {
            save();
        }
    }

    private synchronized void segmentDone() {
        // Progress counts finished segments, not bytes, e.g. the 5th done of 8 gives 5 * 100 / 8 =
        // 62.
        taskInfo.setProgressLen(taskInfo.getProgressLen() + 1);
        taskInfo.setProgress(taskInfo.getProgressLen() * 100 / segmentCount);
        save();
    }

    private void save() {
        // Once stopped, neither this thread nor its workers write the row again.
        if (!stopped) {
            DBDownloadHelper.getInstance().addOrUpdate(taskInfo);
        }
    }
}
