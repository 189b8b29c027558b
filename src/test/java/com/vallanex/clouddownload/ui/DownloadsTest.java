/*
 * Drives the downloads tab of MainAct, and DownloadAct, under Robolectric, against a local server
 * that streams a 300 KiB zero-filled video slowly enough for progress and pausing to be seen.
 * Tasks are either started through DownloadInit.downloadManager or written straight into the
 * download table by task(). status() then reads a task back by its id. Screens reached by a tap
 * are built from the intent the tapping activity recorded, with next(). Each test starts with an
 * empty DownloadInfo table and ends with every task deleted and the server shut down. The shadow
 * media player reports every source as ten minutes long.
 */
package com.vallanex.clouddownload.ui;

import static com.vallanex.clouddownload.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.vallanex.clouddownload.MainAct;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.StartApp;
import com.vallanex.clouddownload.db.DBPlayHelper;
import com.vallanex.clouddownload.ui.act.DownloadAct;
import com.vallanex.clouddownload.ui.act.ImgDetailAct;
import com.vallanex.clouddownload.ui.act.PlayAct;
import com.vallanex.clouddownload.ui.act.PlayDetailAct;
import com.vallanex.clouddownload.ui.act.TaskDetailAct;
import com.vallanex.clouddownload.ui.view.VPlayView;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.XUtilsDBBase;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.UUIDUtil;
import com.vallanex.server.AppServer;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import xyz.doikki.videoplayer.player.VideoView;

/** The downloads tab (and DownloadAct), its lists, the task screens and the players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DownloadsTest {
    /**
     * 307200 bytes. At 8 KiB per 50 ms, a full response takes 37.5 chunks, or about 1.9 s.
     */
    private static final byte[] VIDEO = new byte[300 * 1024];
    private final MockWebServer media = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppServer.local();
        // Stored before the onCreate call below, which runs the application's start-up again with
        // this value already set.
        SPUtils.putData("one_opne_app", "1");
        RuntimeEnvironment.getApplication().onCreate();
        // The app's database handle is static and outlives a test: start each with no tasks.
        XUtilsDBBase.getInstance().getDbManager().delete(DownloadInfo.class);
        // Serves VIDEO slowly, from the asked offset on a Range request.
        media.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String range = r.getHeader("Range");
                // The offset is the first run of digits before a '-'. For example, "bytes=102400-"
                // gives 102400, and the 206 response carries the remaining 204800 bytes. A request
                // without Range gets a 200 response with the whole array.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
                return new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(VIDEO, from, VIDEO.length - from))
                        .throttleBody(8 * 1024, 50, TimeUnit.MILLISECONDS);
            }
        });
        media.start(InetAddress.getByName("127.0.0.1"), 0);
        // Every data source reports a duration of 600000 ms, so positions such as 3000 and 5000
        // lie inside the media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() throws Exception {
        DownloadInit.downloadManager.deleteAllTask();
        media.shutdown();
    }

    /**
     * Clicking the second radio button switches MainAct to the downloads tab before the lists are
     * read.
     */
    private static MainAct downloadsTab() throws Exception {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.ac_main_rb1).performClick();
        idle(() -> false, 3);
        return act;
    }

    /**
     * Stores a /clip.mp4 task with a fresh id and the given status, without starting it. Its
     * declared size is VIDEO.length.
     */
    private DownloadInfo task(String status) {
        String url = media.url("/clip.mp4").toString();
        DownloadInfo info = new DownloadInfo(UUIDUtil.genUUID(), "clip.mp4", "normal", "mp4", url, url, "Clip", VIDEO.length);
        info.setStatus(status);
        DBDownloadHelper.getInstance().addOrUpdate(info);
        return info;
    }

    /**
     * Returns null once the task's row has been deleted.
     */
    private static String status(DownloadInfo info) {
        DownloadInfo row = DBDownloadHelper.getInstance().getDataById(info.getTaskId());
        return row == null ? null : row.getStatus();
    }

    /**
     * The empty hint is a sibling of the list, under the same parent.
     */
    private static View hint(View list) {
        return ((View) list.getParent()).findViewById(R.id.fg_download_hint_lin);
    }

    /**
     * Clicks the first view whose text contains the given text; get(0) throws if none is found.
     */
    private static void click(Activity act, String text) {
        ArrayList<View> found = new ArrayList<>();
        act.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Opens the overflow menu and clicks the item with this text in the dialog that appears.
     */
    private static void menu(Activity act, String item) throws Exception {
        act.findViewById(R.id.fg_new_d_m_iv).performClick();
        idle(() -> false, 2);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(() -> false, 2);
    }

    private static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(() -> false, 2);
    }

    /**
     * Consumes the intent recorded on from, checks its target class and builds that activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aDownloadShowsProgressPausesResumesAndMovesToCompleted() throws Exception {
        MainAct act = downloadsTab();
        String url = media.url("/clip.mp4").toString();
        DownloadInfo info = new DownloadInfo(UUIDUtil.genUUID(), "clip.mp4", "normal", "mp4", url, url, "Clip", VIDEO.length);
        // addTask starts a real download from the throttled server.
        DownloadInit.downloadManager.addTask(info);
        ListView list = act.findViewById(R.id.listView);
        // Waits until the single row shows some progress.
        idle(() -> list.getChildCount() == 1 && ((ProgressBar) list.getChildAt(0).findViewById(R.id.item_downloading_pb)).getProgress() > 0, 100);
        View row = list.getChildAt(0);
        assertEquals("Clip", ((TextView) row.findViewById(R.id.item_downloading_name_tv)).getText().toString());
        // Given the throttle, the row is read mid-transfer, below 100.
        assertTrue(((ProgressBar) row.findViewById(R.id.item_downloading_pb)).getProgress() < 100);

        row.findViewById(R.id.item_downloading_pause_tv).performClick();
        idle(() -> false, 3);
        assertEquals("pause", status(info));
        long size = new File(info.getFileSavePath()).length();
        idle(() -> false, 10);
        // Ten more rounds pass without the file growing, which shows the pause stopped the
        // writing.
        assertEquals(size, new File(info.getFileSavePath()).length());
        TextView resume = list.getChildAt(0).findViewById(R.id.item_downloading_pause_tv);
        // The pause button's label turns to the resume text.
        assertEquals("继续", resume.getText().toString());

        resume.performClick();
        // Resuming finishes from where the file stopped, and the whole 307200 bytes end up on
        // disk.
        idle(() -> "complete".equals(status(info)), 200);
        assertEquals(VIDEO.length, new File(info.getFileSavePath()).length());
        RecyclerView done = act.findViewById(R.id.fg_complete_rv);
        // After completion, the downloading list falls back to its hint and the completed list
        // holds one row.
        idle(() -> hint(list).isShown() && done.getAdapter().getItemCount() == 1, 20);
        assertTrue(hint(list).isShown());
        assertEquals(1, done.getAdapter().getItemCount());
    }

    @Test
    public void detailsShowTheFileCopyTheLinkAndPlayResumesWhereItStopped() throws Exception {
        // Stored before the tab opens, so the list shows it on first load.
        DownloadInfo info = task("pause");
        MainAct act = downloadsTab();
        ListView list = act.findViewById(R.id.listView);
        list.getChildAt(0).performClick();
        TaskDetailAct detail = next(act, TaskDetailAct.class);
        idle(() -> false, 3);
        assertTrue(StartApp.texts(detail.findViewById(R.id.ac_download_detail_rv)).contains(new File(info.getFileSavePath()).getName()));

        detail.findViewById(R.id.ac_download_detail_copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the task's URL on the clipboard.
        assertEquals(info.getUrl(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        detail.findViewById(R.id.ac_detail_play_btn).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The controller is kept so that destroying it makes the player store its position.
        ActivityController<PlayAct> first = Robolectric.buildActivity(PlayAct.class, play).setup();
        VideoView player = first.get().findViewById(R.id.player);
        idle(() -> player.getCurrentPosition() >= 3000, 60);
        first.pause().stop().destroy();
        // For this task, the position is stored under the task's URL.
        long stored = DBPlayHelper.getInstance().getDataById(info.getUrl());
        assertTrue(stored >= 3000);

        VideoView again = Robolectric.buildActivity(PlayAct.class, play).setup().get().findViewById(R.id.player);
        idle(() -> again.isPlaying(), 10);
        // A second PlayAct built from the same intent resumes at or after the stored position.
        assertTrue(again.getCurrentPosition() >= stored);
    }

    @Test
    public void aFinishedVideoPlaysInItsDetailsAndIsDeletedWithItsFile() throws Exception {
        DownloadInfo info = task("complete");
        File file = new File(info.getFileSavePath());
        // Writes the file at the save path and stores a 5000 ms play position under its file path,
        // so the detail player resumes there.
        Files.write(file.toPath(), VIDEO);
        DBPlayHelper.getInstance().addDataOrUpdate(file.getPath(), 5000);
        MainAct act = downloadsTab();
        click(act, "已完成");
        RecyclerView done = act.findViewById(R.id.fg_complete_rv);
        idle(() -> done.getChildCount() == 1, 10);
        done.getChildAt(0).performClick();
        PlayDetailAct detail = next(act, PlayDetailAct.class);
        VPlayView player = detail.findViewById(R.id.player);
        assertEquals(file.getPath(), player.getUrl());
        idle(() -> player.isPlaying(), 10);
        assertTrue(player.getCurrentPosition() >= 5000);

        detail.findViewById(R.id.ac_download_detail_delete_btn).performClick();
        confirm();
        assertTrue(detail.isFinishing());
        assertFalse(file.exists());
        assertNull(status(info));
        // Deleting the task also drops the stored position, which then reads as 0.
        assertEquals(0, DBPlayHelper.getInstance().getDataById(file.getPath()));
        idle(() -> false, 3);
        assertTrue(hint(done).isShown());
    }

    @Test
    public void aFinishedImageTaskShowsItsImagesFullScreenAndIsDeleted() throws Exception {
        // An image task: its URL lists the images, each followed by "%%%", and its save path is a
        // directory holding 0.png and 1.png.
        DownloadInfo info = new DownloadInfo(UUIDUtil.genUUID(), "", "img", "img", "http://127.0.0.1/a.png%%%http://127.0.0.1/b.png%%%", "", "", 0L);
        info.setStatus("complete");
        DBDownloadHelper.getInstance().addOrUpdate(info);
        File dir = new File(info.getFileSavePath());
        dir.mkdirs();
        Files.write(new File(dir, "0.png").toPath(), new byte[]{1});
        Files.write(new File(dir, "1.png").toPath(), new byte[]{2});
        MainAct act = downloadsTab();
        click(act, "已完成");
        RecyclerView done = act.findViewById(R.id.fg_complete_rv);
        idle(() -> done.getChildCount() == 1, 10);
        done.getChildAt(0).performClick();
        ImgDetailAct detail = next(act, ImgDetailAct.class);
        RecyclerView grid = detail.findViewById(R.id.ac_img_rv);
        idle(() -> grid.getChildCount() == 2, 10);

        // Tapping the second image opens a full-screen browser that holds both images.
        grid.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, MNImageBrowser.getImageList().size());
        ShadowDialog.getLatestDialog().dismiss();

        // Deleting removes the image directory and the task row.
        detail.findViewById(R.id.title_right_iv).performClick();
        confirm();
        assertTrue(detail.isFinishing());
        assertFalse(dir.exists());
        assertNull(status(info));
        assertTrue(hint(done).isShown());
    }

    @Test
    public void theMenuStartsPausesAndDeletesAll() throws Exception {
        // Two paused tasks for the same address, each with its own id and file.
        List<DownloadInfo> tasks = List.of(task("pause"), task("pause"));
        MainAct act = downloadsTab();
        menu(act, "全部开始");
        // Start all sets both transfers going, and neither stays paused.
        idle(() -> tasks.stream().allMatch(t -> new File(t.getFileSavePath()).length() > 0), 100);
        assertFalse(tasks.stream().anyMatch(t -> "pause".equals(status(t))));

        menu(act, "全部暂停");
        // Pause all stops both transfers.
        assertTrue(tasks.stream().allMatch(t -> "pause".equals(status(t))));

        menu(act, "全部删除");
        // Delete all, once confirmed, empties the table and removes each file.
        confirm();
        assertTrue(DBDownloadHelper.getInstance().getDownloadData().isEmpty());
        assertFalse(tasks.stream().anyMatch(t -> new File(t.getFileSavePath()).exists()));
        idle(() -> false, 12);
        assertTrue(hint(act.findViewById(R.id.listView)).isShown());
    }

    @Test
    public void theBrowsersDownloadScreenShowsBothEmptyHintsAndCloses() throws Exception {
        ActivityController<DownloadAct> screen = Robolectric.buildActivity(DownloadAct.class).setup();
        DownloadAct act = screen.get();
        idle(() -> false, 3);
        assertTrue(hint(act.findViewById(R.id.listView)).isShown());
        click(act, "已完成");
        idle(() -> false, 3);
        assertTrue(hint(act.findViewById(R.id.fg_complete_rv)).isShown());
        // After recreation the screen holds one fragment, so the fragment is not added a second
        // time.
        act = screen.recreate().get();
        assertEquals(1, act.getSupportFragmentManager().getFragments().size());
        // The left title icon closes the screen.
        act.findViewById(R.id.title_left_iv).performClick();
        assertTrue(act.isFinishing());
    }
}
