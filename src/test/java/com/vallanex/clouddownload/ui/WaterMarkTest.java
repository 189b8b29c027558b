/*
 * Exercises the watermark screen opened from the home tab, against a local VideoPlatformServer
 * that serves a temporary folder with one directory per item id. Share text is typed or pasted
 * into the input, and the start button parses it. Three fragment pages then fill in: videos,
 * images and the caption. The tests press their buttons and check the tasks in the download table
 * and the bytes on disk. setUp builds the folder and opens the screen for every test; tearDown
 * destroys it, deletes all tasks and stops the server.
 */
package com.vallanex.clouddownload.ui;

import static com.vallanex.clouddownload.ui.BrowserTest.row;
import static com.vallanex.clouddownload.ui.BrowserTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.MainAct;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.StartApp;
import com.vallanex.clouddownload.common.VmMessageEvent;
import com.vallanex.clouddownload.ui.act.VipTopupAct;
import com.vallanex.clouddownload.ui.act.WaterMarkAct;
import com.vallanex.clouddownload.ui.fg.SonPhotoFragment;
import com.vallanex.clouddownload.ui.fg.SonTextFragment;
import com.vallanex.clouddownload.ui.fg.SonVideoFragment;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.server.AppServer;
import com.vallanex.server.PaidUsers;
import com.vallanex.server.VideoPlatformServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/** The watermark remover's jobs, from the home tab's entry, against the short-video platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WaterMarkTest {
    /**
     * Written to the caption.txt of both items.
     */
    private static final String CAPTION = "Sea at dawn #travel";
    /**
     * 64 KiB filled from Random(7) in setUp, so a byte-for-byte comparison shows that exactly
     * a.mp4 was saved.
     */
    private final byte[] video = new byte[64 * 1024];
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private VideoPlatformServer platform;
    private Application app;
    private ActivityController<WaterMarkAct> screen;
    private WaterMarkAct act;

    @Before
    public void setUp() throws Exception {
        // Seeds the navigation data before MainAct starts, so the home screen has its entries.
        SPUtils.putData("NAVIGATION_KEY", AppServer.local().data.get("navigation").toString());
        app = RuntimeEnvironment.getApplication();
        CommonUtils.priComplete(app);
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // One item: two videos, two images and a caption.
        File root = tmp.newFolder(), item = new File(root, "v1");
        item.mkdir();
        new Random(7).nextBytes(video);
        Files.write(new File(item, "a.mp4").toPath(), video);
        // A second video in v1, so the video tab counts 2.
        Files.write(new File(item, "b.mp4").toPath(), new byte[512]);
        Files.write(new File(item, "1.jpg").toPath(), new byte[]{1, 2});
        Files.write(new File(item, "2.jpg").toPath(), new byte[]{3, 4, 5});
        Files.write(new File(item, "caption.txt").toPath(), CAPTION.getBytes(StandardCharsets.UTF_8));
        // A second item: one video and a caption, no images.
        File videoOnly = new File(root, "v2");
        videoOnly.mkdir();
        Files.write(new File(videoOnly, "a.mp4").toPath(), new byte[256]);
        Files.write(new File(videoOnly, "caption.txt").toPath(), CAPTION.getBytes(StandardCharsets.UTF_8));
        // Port 0 takes a free port, which link() reads back with getListeningPort().
        platform = new VideoPlatformServer(0, root);
        platform.start();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Home entry type_0 opens the watermark screen. Its intent is checked, then built into the
        // screen every test uses.
        main.findViewById(R.id.fg_index_type_0_lin).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WaterMarkAct.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(WaterMarkAct.class, intent).setup();
        act = screen.get();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        DownloadInit.downloadManager.deleteAllTask();
        platform.stop();
    }

    private String link(String id) {
        // Share links take the form /s/<id>, where id is an item directory such as "v1"; "gone"
        // names no directory.
        return "http://127.0.0.1:" + platform.getListeningPort() + "/s/" + id;
    }

    private View page(Class<? extends Fragment> type) {
        // Returns the view of the first fragment of this type and fails, naming the type, when
        // none is attached.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    private void parse(String text) {
        ((EditText) act.findViewById(R.id.edName)).setText(text);
        act.findViewById(R.id.btnStart).performClick();
    }

    /** The task whose URL holds urlPart, once it is complete. */
    private static DownloadInfo finished(String urlPart) throws Exception {
        // Waits for some task whose URL contains the part and whose status is "complete".
        waitFor(() -> DBDownloadHelper.getInstance().getAllData().stream()
                .anyMatch(t -> t.getUrl().contains(urlPart) && "complete".equals(t.getStatus())));
        // Returns the first task whose URL contains the part.
        return DBDownloadHelper.getInstance().getAllData().stream().filter(t -> t.getUrl().contains(urlPart)).findFirst().get();
    }

    private View parsed() throws Exception {
        // The link is surrounded by other words, so parsing has to pick it out of the text.
        parse("Watch this " + link("v1") + " in the app");
        View videoPage = page(SonVideoFragment.class);
        // The download button shows once the video page has its result.
        waitFor(() -> videoPage.findViewById(R.id.btnDown).isShown());
        return videoPage;
    }

    @Test
    public void pastedShareTextIsParsedIntoThreePages() throws Exception {
        String share = "Watch this " + link("v1") + " in the app";
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("share", share));
        TextView pasteOrClear = act.findViewById(R.id.waterPAndCTv);
        // The paste button fills the box from the clipboard, then its label becomes the clear
        // text.
        pasteOrClear.performClick();
        assertEquals(share, ((EditText) act.findViewById(R.id.edName)).getText().toString());
        assertEquals("清空", pasteOrClear.getText().toString());
        act.findViewById(R.id.btnStart).performClick();
        View videoPage = page(SonVideoFragment.class);
        waitFor(() -> videoPage.findViewById(R.id.btnDown).isShown());
        // The preview plays the watermark-free address of the first video.
        String playing = ReflectionHelpers.getField(videoPage.findViewById(R.id.player), "mUrl");
        assertTrue(playing, playing.endsWith("/play/v1/a.mp4"));
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.btnList).getVisibility());
        // The tab titles count the item's contents: 2 videos, 2 images and 1 caption.
        assertEquals(Arrays.asList("视频(2)", "图片(2)", "文案(1)"), StartApp.texts(act.findViewById(R.id.magicIndicator)));
    }

    @Test
    public void videoDownloadNeedsVipThenSavesTheVideoWithoutWatermark() throws Exception {
        View videoPage = parsed();
        SPUtils.putData("username", "wm-user");
        // Without a paid user, the tap opens the VIP top-up screen.
        videoPage.findViewById(R.id.btnDown).performClick();
        Intent vip = StartApp.waitForStart(act);
        assertEquals(VipTopupAct.class.getName(), vip.getComponent().getClassName());

        PaidUsers.markPaid("wm-user");
        videoPage.findViewById(R.id.btnDown).performClick();
        // Once the user is marked paid, the saved file matches a.mp4's random bytes, fetched
        // through the /play/ address.
        assertArrayEquals(video, Files.readAllBytes(new File(finished("/play/v1/a.mp4").getFileSavePath()).toPath()));
        // The loading dialog closes itself 2 s after a tap.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listButtonShowsEveryVideo() throws Exception {
        // The list button opens a dialog with a row for each of v1's two videos.
        parsed().findViewById(R.id.btnListB).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_info_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void imagesOpenFullScreenAndTheCheckedOnesDownloadAsOneTask() throws Exception {
        parsed();
        View photos = page(SonPhotoFragment.class);
        RecyclerView grid = photos.findViewById(R.id.recyclerImg);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Tapping an image opens it full screen in a dialog.
        row(grid, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ((CheckBox) row(grid, 1).findViewById(R.id.login_chk)).setChecked(true);
        // Only the checked image, 2.jpg, is downloaded, as one image task whose directory holds a
        // single file with the bytes 3, 4, 5.
        photos.findViewById(R.id.btnDownImg).performClick();
        DownloadInfo task = finished("/img/v1/2.jpg");
        assertTrue(task.isImg());
        File[] files = new File(task.getFileSavePath()).listFiles();
        assertEquals(1, files.length);
        assertArrayEquals(new byte[]{3, 4, 5}, Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void captionPageShowsAndCopiesTheCaption() throws Exception {
        parsed();
        View textPage = page(SonTextFragment.class);
        assertEquals(CAPTION, ((TextView) textPage.findViewById(R.id.tvContent)).getText().toString());
        // The copy button puts the caption on the clipboard.
        textPage.findViewById(R.id.btnCopy).performClick();
        assertEquals(CAPTION, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void textWithoutLinkIsRefused() {
        // Text without any link is refused with a toast, and nothing is parsed.
        parse("no link in this text");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索内容不包含链接，请重新输入", BrowserTest.text(ShadowToast.getLatestToast().getView(), android.R.id.message));
    }

    /** True when the page ends on its empty hint, its loading view gone. */
    private static boolean showsHint(View page) {
        // Both conditions are needed: the hint shows and the loading view is gone.
        return page.findViewById(R.id.fg_download_hint_lin).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.acSearchLoadLin).getVisibility() == View.GONE;
    }

    @Test
    public void linkThatYieldsNothingShowsTheEmptyHint() throws Exception {
        // "gone" yields nothing, so all three pages end on their hints and the video content stays
        // hidden.
        parse(link("gone"));
        View videoPage = page(SonVideoFragment.class), photos = page(SonPhotoFragment.class), textPage = page(SonTextFragment.class);
        waitFor(() -> showsHint(videoPage) && showsHint(photos) && showsHint(textPage));
        assertEquals(View.GONE, videoPage.findViewById(R.id.videoContent).getVisibility());

        // An item without images: the video and caption show, the image page ends on its hint.
        parse(link("v2"));
        // v2 has no images, so only the image page ends on its hint.
        waitFor(() -> videoPage.findViewById(R.id.btnDown).isShown() && showsHint(photos));
        assertEquals(CAPTION, ((TextView) textPage.findViewById(R.id.tvContent)).getText().toString());

        // An empty image list, then an item with images: the grid and its button show again.
        EventBus.getDefault().post(new VmMessageEvent("set_son_IMG", new ArrayList<String>()));
        // Following an empty image list posted straight to the bus, parsing v1 must show the grid
        // and its download button again.
        parse(link("v1"));
        waitFor(() -> photos.findViewById(R.id.recyclerImg).getVisibility() == View.VISIBLE
                && photos.findViewById(R.id.btnDownImg).getVisibility() == View.VISIBLE);
    }
}
