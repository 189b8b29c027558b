/*
 * Drives the download engine end to end against a local MockWebServer whose dispatcher maps fixed
 * paths to fixed bodies, some slowed down or delayed. Setup points the save path at a temp folder,
 * reruns Application.onCreate so DownloadInit is built with that path, and starts the server;
 * teardown deletes all tasks. Tests add tasks through DownloadInit.downloadManager from a plain
 * Activity, then poll the task's row by URL with await until it reaches a status, because the work
 * runs on the engine's own threads. Other tests cover the xUtils request dialogs, the download
 * service's notification and VideoSniffer's filtering.
 */
package com.vallanex.download.parser.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DetectedVideoInfo;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.entity.VideoFormat;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.parser.app.service.DownloadService;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.NetWorkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.RequestParams;

/** The download engine through DownloadManager as the app calls it, the sniffer and the local file server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * 300 KiB, that is 307200 bytes, larger than any single throttle chunk below.
     */
    private static final byte[] FILE = random(300 * 1024);
    /**
     * Sizes 5000, 7001 and 3000; 7001 is not a multiple of 16, so its encrypted form pads to 7008
     * bytes and decryption must strip the padding for the joined file to match.
     */
    private static final byte[][] SEGMENTS = {random(5000), random(7001), random(3000)};
    /**
     * 16 ASCII bytes, the length an AES-128 key needs.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    /**
     * Segment 0 is plain, segment 1 is under the key at k.key, and METHOD=NONE ends encryption
     * before segment 2; the durations add up to 4.0 + 3.5 + 2.5 = 10.0 seconds.
     */
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\n0.ts\n"
            + "#EXT-X-KEY:METHOD=AES-128,URI=\"k.key\"\n#EXTINF:3.5,\n1.ts\n#EXT-X-KEY:METHOD=NONE\n#EXTINF:2.5,\n2.ts\n#EXT-X-ENDLIST\n";
    /**
     * Twelve entries, all pointing at the same t.ts, so every segment request hits that throttled
     * path.
     */
    private static final String MANY = "#EXTM3U\n" + "#EXTINF:4.0,\nt.ts\n".repeat(12) + "#EXT-X-ENDLIST\n";
    private static File saveRoot;
    private final MockWebServer web = new MockWebServer();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // Created only while null and then reused, so the tests share one save folder.
        if (saveRoot == null) saveRoot = Files.createTempDirectory("dl").toFile();
        SPUtils.setSavePath(saveRoot.getPath());
        SPUtils.putData("one_opne_app", "1");
        // Run after the save path and the key are written, so the app's startup sees them.
        RuntimeEnvironment.getApplication().onCreate();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                String path = r.getRequestUrl().encodedPath();
                // HEAD requests get headers only, through answer.
                boolean head = "HEAD".equals(r.getMethod());
                switch (path) {
                    case "/v.mp4": return answer(head, "video/mp4", FILE);
                    // Headers come 500 ms late, so this file finishes after one added later.
                    case "/late.mp4": return answer(head, "video/mp4", SEGMENTS[1]).setHeadersDelay(500, TimeUnit.MILLISECONDS);
                    // 100 KiB per 300 ms: 307200 bytes take 3 chunks, about 900 ms, which keeps
                    // this task busy while others wait.
                    case "/slow.bin": return answer(head, "application/octet-stream", FILE).throttleBody(100 * 1024, 300, TimeUnit.MILLISECONDS);
                    // 2 << 20 is 2 MiB of zeros, above the 1 MB minimum one test sets.
                    case "/big.mp4": return answer(head, "video/mp4", new byte[2 << 20]);
                    case "/long.m3u8": return answer(head, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXTINF:30.0,\n0.ts\n#EXT-X-ENDLIST\n".getBytes());
                    case "/s.m3u8": return answer(head, "application/vnd.apple.mpegurl", PLAYLIST.getBytes());
                    case "/0.ts": return answer(head, "video/mp2t", SEGMENTS[0]);
                    case "/1.ts": return answer(head, "video/mp2t", encrypt(SEGMENTS[1]));
                    case "/2.ts": return answer(head, "video/mp2t", SEGMENTS[2]);
                    case "/k.key": return answer(head, "application/octet-stream", KEY);
                    case "/many.m3u8": return answer(head, "application/vnd.apple.mpegurl", MANY.getBytes());
                    // 1024 bytes per second for 307200 bytes is about 300 s per segment, so
                    // segment workers are still busy when tasks are deleted.
                    case "/t.ts": return answer(head, "video/mp2t", FILE).throttleBody(1024, 1, TimeUnit.SECONDS);
                    case "/api": return new MockResponse().setBody("{\"success\":true,\"code\":200}");
                    case "/a.jpg": case "/b.png": return answer(head, "image/jpeg", SEGMENTS[0]);
                    // Every other path, including /missing.mp4, answers 404.
                    default: return new MockResponse().setResponseCode(404);
                }
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Stops running tasks and removes their rows, so nothing carries over into the next test.
        DownloadInit.downloadManager.deleteAllTask();
        web.shutdown();
    }

    @Test
    public void normalFileDownloadsOnceIsServedBackAnd404Fails() throws Exception {
        VideoInfo video = video("/v.mp4", "mp4", "视频 一");
        DownloadInit.downloadManager.addTask(act, video);
        DownloadInfo done = await(video.getUrl(), "complete");
        assertArrayEquals(FILE, Files.readAllBytes(new File(done.getFileSavePath()).toPath()));

        DownloadInit.downloadManager.addTask(act, video);
        // Adding the same video again must keep one row and make no new request; even a HEAD would
        // raise the count of 1.
        Thread.sleep(300);
        assertEquals(1, DBDownloadHelper.getInstance().getAllData().stream().filter(d -> d.getUrl().equals(video.getUrl())).count());
        assertEquals(1, web.getRequestCount());

        int port;
        // Port 0 borrows a free port, which is released when the socket closes, before the file
        // server binds to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        DownloadInit.appConfig.webServerPort = port;
        DownloadInit.webServerManager.startServer(port, SPUtils.getSavePath());
        // The file server's root is the save path, so the URL path is the file path relative to
        // it.
        String path = done.getFileSavePath().replace(SPUtils.getSavePath(), "");
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + port + path).build()).execute().body().bytes();
        assertArrayEquals(FILE, served);

        VideoInfo missing = video("/missing.mp4", "mp4", "缺");
        DownloadInit.downloadManager.addTask(act, missing);
        // A 404 ends the task with the status "error".
        await(missing.getUrl(), "error");
    }

    @Test
    public void twoVideosOfOnePageLandInTwoFiles() throws Exception {
        // Both share a page title, and late.mp4 finishes after v.mp4 although it was added first;
        // each must still land in its own file with its own bytes.
        VideoInfo first = video("/late.mp4", "mp4", "同一页"), second = video("/v.mp4?second", "mp4", "同一页");
        DownloadInit.downloadManager.addTask(act, first);
        DownloadInit.downloadManager.addTask(act, second);
        File a = new File(await(first.getUrl(), "complete").getFileSavePath()), b = new File(await(second.getUrl(), "complete").getFileSavePath());
        assertArrayEquals(SEGMENTS[1], Files.readAllBytes(a.toPath()));
        assertArrayEquals(FILE, Files.readAllBytes(b.toPath()));
    }

    @Test
    public void m3u8JoinsPlainSegmentsAndImagesLandInTheTaskFolder() throws Exception {
        VideoInfo stream = video("/s.m3u8", "m3u8", "直播");
        DownloadInit.downloadManager.addTask(act, stream);
        DownloadInfo done = await(stream.getUrl(), "complete");
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (byte[] segment : SEGMENTS) plain.write(segment);
        // The output must be the plain segments joined in order, so segment 1 has been decrypted
        // with the key.
        assertArrayEquals(plain.toByteArray(), Files.readAllBytes(new File(DataParseTools.getUrlByTaskInfo(done)).toPath()));

        List<String> images = Arrays.asList(url("/a.jpg"), url("/b.png"));
        DownloadInit.downloadManager.addImgTask(images);
        // An image task's URL is its image URLs, each followed by "%%%"; its save path is a folder
        // holding one file per image.
        DownloadInfo set = await(images.get(0) + "%%%" + images.get(1) + "%%%", "complete");
        assertEquals(2, new File(set.getFileSavePath()).list().length);
    }

    @Test
    public void aTaskBeyondMaxConcurrentWaitsForAFreeSlotAndAPausedOneNeverStarts() throws Exception {
        // One slot: slow.bin takes it, and the other tasks must wait.
        DownloadInit.appConfig.maxConcurrentTask = 1;
        VideoInfo slow = video("/slow.bin", "bin", "慢");
        VideoInfo paused = video("/v.mp4?paused", "mp4", "暂停");
        VideoInfo next = video("/v.mp4?next", "mp4", "下一个");
        // The query strings make the three URLs differ, so each gets its own row although two
        // share a path.
        for (VideoInfo info : new VideoInfo[]{slow, paused, next}) DownloadInit.downloadManager.addTask(act, info);
        DownloadInfo pausedTask = DBDownloadHelper.getInstance().getDownloadInfoByUrl(paused.getUrl());
        pausedTask.setStatus("pause");
        DBDownloadHelper.getInstance().addOrUpdate(pausedTask);
        // The task is marked paused in the database and cancelled before any slot opens for it.
        DownloadInit.downloadManager.cancelTask(pausedTask.getTaskId());
        assertEquals("/slow.bin", web.takeRequest(20, TimeUnit.SECONDS).getPath());
        Thread.sleep(300);
        assertEquals("loading", DBDownloadHelper.getInstance().getDownloadInfoByUrl(next.getUrl()).getStatus());
        // 300 ms after slow.bin started, the next task is still "loading" and no second request
        // has reached the server.
        assertEquals(1, web.getRequestCount());
        await(next.getUrl(), "complete");
        await(slow.getUrl(), "complete");
        Thread.sleep(300);
        assertEquals(2, web.getRequestCount());
        // Only slow.bin and next were ever requested, and the paused task keeps its status.
        assertEquals("pause", DBDownloadHelper.getInstance().getDownloadInfoByUrl(paused.getUrl()).getStatus());
    }

    @Test
    public void deletingAllStopsTheSegmentWorkersOfAnM3u8() throws Exception {
        DownloadInit.downloadManager.addTask(act, video("/many.m3u8", "m3u8", "多段"));
        // Waits up to 10 s for four requests to reach the server, then asserts exactly four.
        for (int i = 0; i < 100 && web.getRequestCount() < 4; i++) Thread.sleep(100);
        assertEquals(4, web.getRequestCount());
        DownloadInit.downloadManager.deleteAllTask();
        Thread.sleep(2500);
        // 2.5 s after deleteAllTask the count has not moved, so no worker starts another segment
        // request.
        assertEquals(4, web.getRequestCount());
    }

    @Test
    public void overlappingRequestsEachCloseTheirOwnDialog() throws Exception {
        // An array, so the callback lambda can change the count.
        int[] answers = {0};
        for (int i = 0; i < 2; i++) {
            NetWorkHelper.getInstance().requestByXutilsNotCheckResult(act, new RequestParams(url("/api")), true, result -> answers[0]++);
        }
        for (int i = 0; i < 100 && answers[0] < 2; i++) {
            Thread.sleep(50);
            // Sleeps for the network threads and advances the main looper so callbacks and dialog
            // dismissals posted to it run.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, answers[0]);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Each request showed its own dialog, and both are closed once both answers arrive.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theDownloadNotificationShowsWithoutAlertingOnEveryRefresh() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // The channel must not be muted.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel("YQNotification").getImportance());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // FLAG_ONLY_ALERT_ONCE stops each refresh of the notification from sounding or vibrating
        // again.
        assertTrue((shown.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
    }

    @Test
    public void snifferReportsVideosWithDurationAndListsImages() throws Exception {
        LinkedBlockingQueue<DetectedVideoInfo> queue = new LinkedBlockingQueue<>();
        List<VideoInfo> found = new CopyOnWriteArrayList<>();
        VideoSniffer sniffer = new VideoSniffer(queue, found::add);
        sniffer.startSniffer();
        // Started twice; a second consumer would report videos twice and break the count of 2
        // below.
        sniffer.startSniffer();
        for (String path : new String[]{"/v.mp4", "/s.m3u8", "/a.jpg", "/missing.mp4"}) {
            queue.add(new DetectedVideoInfo(url(path), "http://page.test/", "Page"));
        }
        // Polls up to 10 s until two videos and an image are found and the queue is drained; the
        // extra 300 ms lets the 404 item finish.
        for (int i = 0; i < 100 && (found.size() < 2 || sniffer.getmImageList().isEmpty() || !queue.isEmpty()); i++) Thread.sleep(100);
        Thread.sleep(300);
        sniffer.stopSniffer();
        assertEquals(2, found.size());
        // Reports can arrive in either order, so the mp4 is picked by its URL suffix.
        VideoInfo mp4 = found.get(0).getUrl().endsWith("mp4") ? found.get(0) : found.get(1);
        VideoInfo m3u8 = found.get(0) == mp4 ? found.get(1) : found.get(0);
        assertEquals("mp4", mp4.getVideoFormat().getName());
        // 307200, taken from the Content-Length that answer sets on HEAD.
        assertEquals(FILE.length, mp4.getSize());
        assertEquals("m3u8", m3u8.getVideoFormat().getName());
        // The sum of the playlist's durations, 4.0 + 3.5 + 2.5.
        assertEquals(10.0, m3u8.getDuration(), 0.001);
        // Only a.jpg is an image here; /missing.mp4 answers 404 and is reported as nothing.
        assertEquals(Arrays.asList(url("/a.jpg")), sniffer.getmImageList());
    }

    @Test
    public void snifferLeavesOutVideosShorterOrSmallerThanTheSettingsAllow() throws Exception {
        SPUtils.putData(SPUtils.SHOW_POP_KEY, "大于10秒");
        SPUtils.putData(SPUtils.SHOW_POP_SIZE_KEY, "大于1mb");
        LinkedBlockingQueue<DetectedVideoInfo> queue = new LinkedBlockingQueue<>();
        List<String> found = new CopyOnWriteArrayList<>();
        VideoSniffer sniffer = new VideoSniffer(queue, info -> found.add(info.getUrl()));
        try {
            // Queued before start in a fixed order; s.m3u8 lasts 10.0 s, which is not more than 10
            // s, and v.mp4 is 300 KiB, so both are left out, while the 30 s playlist and the 2 MiB
            // file pass, in queue order.
            for (String path : new String[]{"/s.m3u8", "/long.m3u8", "/v.mp4", "/big.mp4"}) {
                queue.add(new DetectedVideoInfo(url(path), "http://page.test/", "Page"));
            }
            sniffer.startSniffer();
            for (int i = 0; i < 100 && found.size() < 2; i++) Thread.sleep(100);
            assertEquals(Arrays.asList(url("/long.m3u8"), url("/big.mp4")), found);
        } finally {
            sniffer.stopSniffer();
            // Removes both settings so the other tests' sniffing is not filtered.
            SPUtils.sp.edit().remove(SPUtils.SHOW_POP_KEY).remove(SPUtils.SHOW_POP_SIZE_KEY).commit();
        }
    }

    private static MockResponse answer(boolean head, String type, byte[] body) {
        MockResponse response = new MockResponse().setHeader("Content-Type", type);
        // HEAD answers carry Content-Length but no body; GET answers carry the body.
        return head ? response.setHeader("Content-Length", body.length) : response.setBody(new Buffer().write(body));
    }

    private DownloadInfo await(String url, String status) throws InterruptedException {
        DownloadInfo info = null;
        // 200 polls of 100 ms, about 20 s; on timeout the error names the URL and either its last
        // status or "missing".
        for (int i = 0; i < 200; i++) {
            info = DBDownloadHelper.getInstance().getDownloadInfoByUrl(url);
            if (info != null && status.equals(info.getStatus())) return info;
            Thread.sleep(100);
        }
        throw new AssertionError(url + " is " + (info == null ? "missing" : info.getStatus()) + ", not " + status);
    }

    private String url(String path) {
        return web.url(path).toString();
    }

    private VideoInfo video(String path, String format, String title) {
        VideoInfo info = new VideoInfo();
        info.setUrl(url(path));
        // Every task gets the same file name, so separate save paths have to come from the engine
        // itself.
        info.setFileName("file");
        info.setVideoFormat(new VideoFormat(format));
        info.setSourcePageUrl("http://page.test/");
        info.setSourcePageTitle(title);
        return info;
    }

    private static byte[] encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // All zero except the last byte.
            byte[] iv = new byte[16];
            iv[15] = 1; // the segment's media sequence number
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        // Seeded by the size, so each array is the same on every run, and arrays of different
        // sizes differ.
        new Random(size).nextBytes(bytes);
        return bytes;
    }
}
