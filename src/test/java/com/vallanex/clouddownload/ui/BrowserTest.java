/*
 * Drives the app's browser and its home-tab entries under Robolectric, against a local
 * MockWebServer that serves pages, a playlist, videos and images. start() builds each activity and
 * records its controller in opened, so tearDown can destroy it. next() follows the intent the last
 * tap queued, and row() lays out a RecyclerView so its rows can be found. Page events are played
 * by calling the shadowed WebView's clients directly: shouldInterceptRequest reports resources and
 * onPageFinished ends a load. Background work is awaited with waitFor, which both sleeps and
 * advances the main looper, so off-thread results and delayed UI posts both get to run.
 */
package com.vallanex.clouddownload.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.MainAct;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DbWindowHelper;
import com.vallanex.clouddownload.ui.act.AddM3U8Act;
import com.vallanex.clouddownload.ui.act.BrowAct;
import com.vallanex.clouddownload.ui.act.ImgListAct;
import com.vallanex.clouddownload.ui.act.RecordAct;
import com.vallanex.clouddownload.ui.act.SearchAct;
import com.vallanex.clouddownload.ui.act.SettingAct;
import com.vallanex.clouddownload.ui.act.StarAct;
import com.vallanex.clouddownload.ui.act.VipTopupAct;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.server.AppServer;
import com.vallanex.server.PaidUsers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The browser's jobs from the home tab; pages are played by calling BrowFg's WebView clients. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private final MockWebServer site = new MockWebServer();
    private Application app;
    /**
     * Every controller started through start(), in start order; tearDown walks it to take each
     * activity down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppServer.local();
        app = RuntimeEnvironment.getApplication();
        CommonUtils.priComplete(app);
        // Sets the all-files-access app op to allowed for this package, so code that checks that
        // op finds it granted without any permission screen.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Answers by path suffix alone, so any path works. A path ending in .m3u8 gets the
        // playlist below; any other path gets 2048 zero bytes.
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                boolean list = p.endsWith(".m3u8");
                // The type falls through the suffixes in order. For example, "/v.mp4" gets
                // video/mp4, "/a.jpg" gets image/jpeg, and a segment such as "/s0.ts", or any
                // unmatched path, gets video/mp2t.
                String type = list ? "application/vnd.apple.mpegurl" : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".jpg") ? "image/jpeg" : "video/mp2t";
                // A finished playlist of two 5-second segments. The names are relative, so s0.ts
                // and s1.ts resolve against this server and come back as 2048-byte TS bodies.
                Buffer body = list ? new Buffer().writeUtf8("#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:5.0,\ns0.ts\n#EXTINF:5.0,\ns1.ts\n#EXT-X-ENDLIST\n")
                        : new Buffer().write(new byte[2048]);
                MockResponse m = new MockResponse().setHeader("Content-Type", type);
                // HEAD gets only the headers, with Content-Length set to the body size it would
                // send (2048 for media). Any other method gets the body itself.
                return r.getMethod().equals("HEAD") ? m.setHeader("Content-Length", body.size()) : m.setBody(body);
            }
        });
        // Port 0 binds a free loopback port; site.url() builds every address the tests use from
        // it.
        site.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // BrowAct leaves EventBus
        site.shutdown();
    }

    /**
     * Polls up to 300 rounds. Each round sleeps 50 ms for background threads and then advances the
     * paused main looper by 50 ms, so the wait is about 15 s of wall time at most. The final
     * assertion fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Runs the work the activity posted while it was being set up, so views are filled before
        // a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Starts the activity the last tap asked for. */
    <T extends Activity> T next(Class<T> type) {
        // Drains the looper first, so a click that posts its startActivity has run.
        // getNextStartedActivity consumes that intent, so each call sees the next one.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    /** Opens a screen from the home tab's entry with this id. */
    <T extends Activity> T fromHome(int entry, Class<T> type) {
        // Builds a fresh MainAct on each call; the earlier one stays in opened until tearDown.
        start(MainAct.class, null).get().findViewById(entry).performClick();
        return next(type);
    }

    static View row(RecyclerView rv, int pos) {
        // Measures 1080 px wide exactly and at most 4000 px high, then lays out at the measured
        // height, so the adapter binds rows. findViewByPosition returns null for a position that
        // falls outside that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BrowAct as BrowAct.startBrow opens it. */
    BrowAct browse(String url) {
        // Carries the start address in the "open_url" extra.
        return start(BrowAct.class, new Intent(app, BrowAct.class).putExtra("open_url", url)).get();
    }

    /** The system WebView under the shown window's X5 WebView. */
    static android.webkit.WebView web(BrowAct act) {
        // mShowFg is the fragment of the window being shown. The first child of its placeholder is
        // the X5 WebView, and getView() yields the system WebView whose shadow holds the clients
        // the app set.
        FrameLayout fl = act.mShowFg.getView().findViewById(R.id.fragmentPlaceHolder);
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) fl.getChildAt(0)).getView();
    }

    /** The page asks for these resources (what the WebView reports to BrowFg's client). */
    static void request(BrowAct act, String... urls) {
        android.webkit.WebView w = web(act);
        // The intercept result is ignored; only the client's reaction to seeing each URL matters
        // here.
        for (String u : urls) shadowOf(w).getWebViewClient().shouldInterceptRequest(w, u);
    }

    static void finishPage(BrowAct act) {
        android.webkit.WebView w = web(act);
        // Reports the load as finished for the WebView's current URL. The bookmark and history
        // tests call this before they read those lists.
        shadowOf(w).getWebViewClient().onPageFinished(w, w.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the media dialog shown last, or null. */
    static RecyclerView links() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown. If the latest dialog is not the media dialog, the
        // lookup itself returns null.
        return d == null ? null : d.findViewById(R.id.dialog_link_info_rv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void searchKeepsHintsAndHistory() {
        SearchAct s = fromHome(R.id.fg_index_search_rv, SearchAct.class);
        // With the box still empty, this tap only shows a toast and starts nothing.
        s.findViewById(R.id.line_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请您输入搜索内容", text(ShadowToast.getLatestToast().getView(), android.R.id.message));
        ((EditText) s.findViewById(R.id.edit_search)).setText("cats");
        // Row 0 of the hint list splits its text over two views; joined, they give the typed word
        // followed by a fixed suffix.
        assertEquals("cats在线播放", text(row(s.findViewById(R.id.ac_hint_rv), 0), R.id.item_hint_0)
                + text(row(s.findViewById(R.id.ac_hint_rv), 0), R.id.item_hint_1));
        s.findViewById(R.id.line_back).performClick();
        // The raw word, not a URL, is passed on as the address to open.
        assertEquals("cats", next(BrowAct.class).getIntent().getStringExtra("open_url"));

        // A second visit shows the earlier search as the first history row.
        s = fromHome(R.id.fg_index_search_rv, SearchAct.class);
        View kept = row(s.findViewById(R.id.historyRv), 0);
        assertEquals("cats", text(kept, R.id.item_search_tv));
        kept.findViewById(R.id.item_search_tv).performClick();
        assertEquals("cats", next(BrowAct.class).getIntent().getStringExtra("open_url"));
        // Clearing the history swaps the list for its empty view.
        s.findViewById(R.id.tvClear).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.tvEmptys).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.historyRv).getVisibility());
    }

    @Test
    public void homeSiteOpensInTheBrowser() throws Exception {
        // Seeds the navigation data in preferences before MainAct starts, so the home list has a
        // section whose first entry can be clicked.
        SPUtils.putData("NAVIGATION_KEY", AppServer.local().data.get("navigation").toString());
        MainAct main = start(MainAct.class, null).get();
        // The outer row is the first section; inside it, the nested list's first entry opens the
        // site.
        View section = row(main.findViewById(R.id.fg_exception_rv), 0);
        row(section.findViewById(R.id.item_index_n_rv), 0).findViewById(R.id.item_new_search_everyone_tv).performClick();
        BrowAct b = next(BrowAct.class);
        assertEquals("https://m.bilibili.com/", shadowOf(web(b)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web(b).getSettings().getMixedContentMode());
    }

    @Test
    public void typingInTheSearchBoxOutlastsThePagesProgress() {
        // This address is only loaded; the page is never finished, so progress events can still
        // arrive.
        BrowAct b = browse(site.url("/loading").toString());
        // The title button swaps the title for the editable search box.
        b.mShowFg.getView().findViewById(R.id.pageTitleButton).performClick();
        EditText box = b.mShowFg.getView().findViewById(R.id.searchInput);
        box.setText("cats");
        // A 50% progress callback arrives while the user is typing and must leave the typed text
        // in place.
        shadowOf(web(b)).getWebChromeClient().onProgressChanged(web(b), 50);
        assertEquals("cats", box.getText().toString());
    }

    @Test
    public void secondWindowIsSwitchedAndClosed() {
        BrowAct b = browse(site.url("/one").toString());
        Object first = b.mShowFg;
        // The bottom button opens the window popup. Row 1 adds a window, since the stored window
        // count rises to 2 and a different fragment is shown.
        b.findViewById(R.id.bottomRefreshButton).performClick();
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_brow_add_rv);
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DbWindowHelper.getInstance().getAll().size());
        assertNotEquals(first, b.mShowFg);

        b.findViewById(R.id.bottomRefreshButton).performClick();
        list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_brow_add_rv);
        // Row 0 is the first window; picking it shows its fragment again.
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, b.mShowFg);

        b.findViewById(R.id.bottomRefreshButton).performClick();
        list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_brow_add_rv);
        // The close icon on row 1 removes the second window. The first window stays shown with its
        // original address.
        row(list, 1).findViewById(R.id.item_brow_window_close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DbWindowHelper.getInstance().getAll().size());
        assertEquals(site.url("/one").toString(), shadowOf(web(b)).getLastLoadedUrl());
    }

    @Test
    public void bookmarkIsReopenedAndDeleted() {
        String url = site.url("/star").toString();
        BrowAct b = browse(url);
        finishPage(b);
        // Once the page has finished, this header button bookmarks it.
        b.findViewById(R.id.headHintQrButton).performClick();
        // The bookmark list opens from a later home screen and is read from storage.
        StarAct star = fromHome(R.id.fg_index_type_1_lin, StarAct.class);
        View first = row(star.findViewById(R.id.fg_record_data_rv), 0);
        assertEquals(url, text(first, R.id.item_h_add_d_url_tv));
        first.findViewById(R.id.item_h_add_d_data_lin).performClick();
        // Tapping the row opens the browser on the saved address.
        assertEquals(url, shadowOf(web(next(BrowAct.class))).getLastLoadedUrl());
        first.findViewById(R.id.item_h_add_d_delete_lin).performClick();
        // Deleting asks for confirmation first; only after ok() is the list empty.
        ok();
        assertEquals(0, ((RecyclerView) star.findViewById(R.id.fg_record_data_rv)).getAdapter().getItemCount());
    }

    @Test
    public void historyIsShownAndCleared() {
        String url = site.url("/seen").toString();
        finishPage(browse(url));
        RecordAct rec = fromHome(R.id.fg_index_type_2_lin, RecordAct.class);
        assertEquals(url, text(row(rec.findViewById(R.id.fg_record_data_rv), 0), R.id.item_h_add_d_url_tv));
        // The title button clears all history after a confirmation.
        rec.findViewById(R.id.title_right_iv).performClick();
        ok();
        assertEquals(0, ((RecyclerView) rec.findViewById(R.id.fg_record_data_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rec.findViewById(R.id.fg_record_hint_lin).getVisibility());
    }

    @Test
    public void pcUserAgentFollowsTheSetting() {
        // Started directly, so the controller is kept for the pause and resume below.
        ActivityController<BrowAct> c = start(BrowAct.class, new Intent(app, BrowAct.class).putExtra("open_url", site.url("/ua").toString()));
        // By default the user agent is a mobile one that contains "iPhone".
        assertTrue(web(c.get()).getSettings().getUserAgentString().contains("iPhone"));
        c.get().findViewById(R.id.bottomHomeButton).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_type_select_rv);
        // Entry 3 of the bottom menu opens the settings screen.
        row(menu, 3).performClick();
        SettingAct set = next(SettingAct.class);
        set.findViewById(R.id.ac_set_s_pc).performClick();
        // Pausing and resuming the browser makes it apply the changed setting, after which the
        // agent contains "Windows".
        c.pause().resume();
        assertTrue(web(c.get()).getSettings().getUserAgentString().contains("Windows"));
    }

    @Test
    public void mediaOfAPageIsFoundAndDownloadedPastTheVipCheck() throws Exception {
        // Gives the VIP check a user name to look up.
        SPUtils.putData("username", "brow-user");
        BrowAct b = browse(site.url("/page").toString());
        String mp4 = site.url("/v.mp4").toString();
        // Reports two media resources; the dialog shows once both rows are listed.
        request(b, mp4, site.url("/p.m3u8").toString());
        waitFor(() -> links() != null && links().getAdapter().getItemCount() == 2);
        RecyclerView rv = links();
        // The row order is not fixed. The row whose time text contains 未知 is picked, and the
        // download awaited below is the mp4's, so that row is the mp4.
        int at = text(row(rv, 0), R.id.item_link_info_time_tv).contains("未知") ? 0 : 1;
        row(rv, at).findViewById(R.id.item_link_info_download_tv).performClick();
        // Without a paid user, the tap opens the VIP top-up screen instead of downloading.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(VipTopupAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After the user is marked paid, the same tap downloads, and the test waits for the mp4
        // task to reach "complete".
        PaidUsers.markPaid("brow-user");
        row(rv, at).findViewById(R.id.item_link_info_download_tv).performClick();
        waitFor(() -> {
            DownloadInfo d = DBDownloadHelper.getInstance().getDownloadInfoByUrl(mp4);
            return d != null && "complete".equals(d.getStatus());
        });
    }

    @Test
    public void twoImagesOfAPageAreDownloaded() throws Exception {
        BrowAct b = browse(site.url("/gallery").toString());
        String a = site.url("/a.jpg").toString(), c = site.url("/c.jpg").toString();
        // Reports three images, in the order a, b, c.
        request(b, a, site.url("/b.jpg").toString(), c);
        waitFor(() -> {
            // The link button is tapped on every poll. The dialog's image button counts the images
            // found when it was shown, so the test waits until that text contains 3.
            b.findViewById(R.id.ac_brow_link_btn).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && text(d.getWindow().getDecorView(), R.id.ac_brow_download_img_btn).contains("3");
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.ac_brow_download_img_btn).performClick();
        ImgListAct list = next(ImgListAct.class);
        RecyclerView grid = list.findViewById(R.id.ac_img_rv);
        // Checks rows 0 and 2, which are a.jpg and c.jpg, leaving b unchecked.
        for (int i : new int[]{0, 2}) ((CheckBox) row(grid, i).findViewById(R.id.item_img_list_ck)).setChecked(true);
        list.findViewById(R.id.ac_img_btn).performClick();
        waitFor(() -> {
            // The image task is keyed by the checked URLs, each followed by "%%%". For example, a
            // + "%%%" + c + "%%%" names the two checked images.
            DownloadInfo d = DBDownloadHelper.getInstance().getDownloadInfoByUrl(a + "%%%" + c + "%%%");
            return d != null && "complete".equals(d.getStatus());
        });
    }

    @Test
    public void linkAddedByHandIsDetected() throws Exception {
        // Home entry type_3 opens the screen for adding a link by hand.
        AddM3U8Act add = fromHome(R.id.fg_index_type_3_lin, AddM3U8Act.class);
        ((EditText) add.findViewById(R.id.ac_add_magnet_ed)).setText(site.url("/hand.m3u8").toString());
        add.findViewById(R.id.ac_add_magnet_ok).performClick();
        waitFor(() -> links() != null && links().getAdapter().getItemCount() == 1);
        View r = row(links(), 0);
        assertTrue(text(r, R.id.item_link_info_name_tv).endsWith(".m3u8"));
        // For a link added by hand, the dialog shows one row, with a name ending in .m3u8, and
        // keeps its other list hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_lv).getVisibility());
    }
}
