package com.vallanex.clouddownload.dlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.MainAct;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.StartApp;
import com.vallanex.clouddownload.dlan.ui.DLANAct;
import com.vallanex.clouddownload.ui.act.AddM3U8Act;
import com.vallanex.clouddownload.ui.act.PlayAct;
import com.vallanex.clouddownload.ui.act.PlayDetailAct;
import com.vallanex.clouddownload.ui.act.TaskDetailAct;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.server.AppServer;
import com.vallanex.server.RendererStub;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Casting to a TV (the stand-in renderer on 127.0.0.1) and playing a found m3u8. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private RendererStub tv;
    private final MockWebServer site = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppServer.local();
        CommonUtils.priComplete(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS pick a free port, and the probe socket closes at the end of the try
        // so the web server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            DownloadInit.appConfig.webServerPort = free.getLocalPort();
        }
        // Serves the save directory, which local() strips from file paths to build URLs.
        DownloadInit.webServerManager.startServer(DownloadInit.appConfig.webServerPort, SPUtils.getSavePath());
        tv = new RendererStub();
        System.setProperty(DLANAct.SSDP_ADDRESS, "127.0.0.1:" + tv.getSsdpPort());
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // No body to a HEAD, or the next request on the connection reads it.
                return "HEAD".equals(r.getMethod()) ? new MockResponse()
                        : new MockResponse().setBody(r.getPath().endsWith(".m3u8") ? "#EXTM3U\n#EXTINF:5.0,\ns0.ts\n#EXT-X-ENDLIST\n" : "video");
            }
        });
        site.start(InetAddress.getByName("127.0.0.1"), 0);
        // Every played source reports a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        tv.stop();
        site.shutdown();
        DownloadInit.webServerManager.stopServer();
        // Deletes every stored task, so the next test's lists start empty.
        for (DownloadInfo d : DBDownloadHelper.getInstance().getAllData()) DBDownloadHelper.getInstance().delete(d);
        System.clearProperty(DLANAct.SSDP_ADDRESS);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        StartApp.idle(done, 300);
        // Fails if done is still false after 300 idle steps, about 15 s of real sleeping.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the activity the last tap started. */
    static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // Read from the application's shadow, so starts made by any activity built here are seen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The downloads tab, on its downloading or its completed list. */
    static MainAct downloads(boolean completed) throws Exception {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.ac_main_rb1).performClick();
        if (completed) {
            ArrayList<View> found = new ArrayList<>();
            act.getWindow().getDecorView().findViewsWithText(found, "已完成", View.FIND_VIEWS_WITH_TEXT);
            // The completed list is reached by tapping the first view whose text matches 已完成.
            found.get(0).performClick();
        }
        // Three idle steps let the list load its tasks before callers look.
        StartApp.idle(() -> false, 3);
        return act;
    }

    DownloadInfo task(String type, String path, String status) throws Exception {
        String url = site.url(path).toString();
        // Passes the path without its leading slash, such as clip.mp4 from /clip.mp4, and gives
        // the mock site's URL twice.
        DownloadInfo info = new DownloadInfo(UUID.randomUUID().toString(), path.substring(1), type, type, url, url, "Clip", 5);
        info.setStatus(status);
        DBDownloadHelper.getInstance().addOrUpdate(info);
        Files.createDirectories(Paths.get(SPUtils.getSavePath()));
        // Writes a small file at the task's save path, so a cast from the local server has
        // something to serve.
        Files.write(Paths.get(info.getFileSavePath()), "video".getBytes());
        return info;
    }

    /** Chooses the stand-in TV on the cast screen and waits until it plays what it was sent. */
    DLANAct castToTv(String url) throws InterruptedException {
        DLANAct act = next(DLANAct.class);
        ListView list = act.findViewById(R.id.ac_dlan_lv);
        waitFor(() -> list.getCount() == 1);
        assertEquals("Stand-in TV", String.valueOf(list.getItemAtPosition(0)));
        shadowOf(list).performItemClick(0);
        // Waits first on the renderer's own state, then on the screen's state line once the app
        // has seen PLAYING.
        waitFor(() -> "PLAYING".equals(tv.getState()));
        assertEquals(url, tv.getUri());
        TextView state = act.findViewById(R.id.ac_dlan_state_tv);
        waitFor(() -> state.getText().toString().startsWith("PLAYING"));
        return act;
    }

    static String local(DownloadInfo info) {
        return "http://127.0.0.1:" + DownloadInit.appConfig.webServerPort + info.getFileSavePath().replace(SPUtils.getSavePath(), "");
    }

    @Test
    public void aFinishedDownloadIsCastFromItsDetailsPausedAndStopped() throws Exception {
        DownloadInfo info = task("normal", "/clip.mp4", "complete");
        RecyclerView done = downloads(true).findViewById(R.id.fg_complete_rv);
        waitFor(() -> done.getChildCount() == 1);
        done.getChildAt(0).performClick();
        next(PlayDetailAct.class).findViewById(R.id.ac_detail_dlan_btn).performClick();
        DLANAct act = castToTv(local(info));
        act.findViewById(R.id.ac_dlan_pause_btn).performClick();
        waitFor(() -> "PAUSED_PLAYBACK".equals(tv.getState()));
        act.findViewById(R.id.ac_dlan_stop_btn).performClick();
        waitFor(() -> "STOPPED".equals(tv.getState()));
    }

    @Test
    public void aDownloadThatFinishesWhileItsTaskDetailsShowIsCastFromItsFile() throws Exception {
        DownloadInfo info = task("normal", "/clip.mp4", "pause");
        ListView list = downloads(false).findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        TaskDetailAct detail = next(TaskDetailAct.class);
        // The task turns complete while its detail screen is open. After 12 idle steps, the cast
        // button must send the local file.
        info.setStatus("complete");
        DBDownloadHelper.getInstance().addOrUpdate(info);
        StartApp.idle(() -> false, 12);
        detail.findViewById(R.id.ac_detail_dlan_btn).performClick();
        castToTv(local(info));
    }

    @Test
    public void anUnfinishedM3u8TaskIsCastFromItsStream() throws Exception {
        // A paused m3u8 task is cast from its remote stream URL, not from a local file.
        DownloadInfo info = task("m3u8", "/p.m3u8", "pause");
        ListView list = downloads(false).findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        next(TaskDetailAct.class).findViewById(R.id.ac_detail_dlan_btn).performClick();
        castToTv(info.getUrl());
    }

    @Test
    public void noTvAnsweringShowsTheEmptyList() throws Exception {
        // A bound socket that never answers stands in for a network with no TV, so discovery ends
        // with an empty list.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(DLANAct.SSDP_ADDRESS, "127.0.0.1:" + silent.getLocalPort());
            // A throwaway activity opens the cast screen directly on a site URL.
            DLANAct.startAct(Robolectric.setupActivity(Activity.class), site.url("/v.mp4").toString());
            DLANAct act = next(DLANAct.class);
            TextView empty = act.findViewById(R.id.ac_dlan_empty_tv);
            waitFor(() -> empty.getText().toString().equals(act.getString(R.string.dlan_empty)));
            assertEquals(0, ((ListView) act.findViewById(R.id.ac_dlan_lv)).getCount());
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
    }

    @Test
    public void theM3u8PlayButtonOfTheLinkDialogOpensThePlayer() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.fg_index_type_3_lin).performClick();
        AddM3U8Act add = next(AddM3U8Act.class);
        String url = site.url("/hand.m3u8").toString();
        ((EditText) add.findViewById(R.id.ac_add_magnet_ed)).setText(url);
        add.findViewById(R.id.ac_add_magnet_ok).performClick();
        waitFor(() -> {
            RecyclerView rv = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_info_rv);
            return rv != null && rv.getAdapter().getItemCount() == 1;
        });
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_info_rv);
        // Measures and lays out the dialog's list by hand at 1080 px wide, so its item view exists
        // before it is tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.getChildAt(0).findViewById(R.id.item_link_info_play_tv).performClick();
        // The play button must hand the typed m3u8 URL to PlayAct as its url extra.
        assertEquals(url, next(PlayAct.class).getIntent().getStringExtra("url"));
    }
}
