package com.vallanex.clouddownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallanex.clouddownload.ui.act.BrowAct;
import com.vallanex.clouddownload.ui.act.PriAct;
import com.vallanex.clouddownload.ui.act.SplashActivity;
import com.vallanex.clouddownload.ui.act.StatementAct;
import com.vallanex.clouddownload.ui.dialog.PriDialog;
import com.vallanex.clouddownload.ui.fg.DownloadFg;
import com.vallanex.clouddownload.ui.fg.MyFg;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.parser.app.event.ShowToastMessageEvent;
import com.vallanex.server.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/** The start of the app from its launcher, against the app server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StartTest {

    /**
     * Shared by every test. Its data JSON is what the app receives and also what the assertions
     * compare against, so a test that changes it puts it back.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.local();
    }

    /** SPUtils keeps the preferences of the first start in this process: each test starts with none. */
    @Before
    public void noPreferences() {
        // Points the static handle at the current application's initData file before clearing it.
        // commit writes synchronously, so the clear is done before the splash reads anything.
        SPUtils.sp = RuntimeEnvironment.getApplication().getSharedPreferences("initData", Context.MODE_PRIVATE);
        SPUtils.sp.edit().clear().commit();
    }

    @After
    public void clearPreferences() {
        // Clearing afterwards as well leaves no consent or start flag for whatever runs next in
        // this process.
        SPUtils.sp.edit().clear().commit();
    }

    private static Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void click(int id) {
        // Always acts on the newest dialog, so clicks must follow the order in which dialogs open.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Ticks the consent checkbox and confirms. */
    private static void accept() {
        click(R.id.dialog_pri_lin);
        click(R.id.dialog_pri_btn);
    }

    /** Launcher, consent, navigation: the MainAct that the splash opens. */
    private static MainAct startToMain() throws Exception {
        Activity splash = splash();
        // Confirming without ticking the box must leave the dialog open and consent unrecorded.
        click(R.id.dialog_pri_btn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(CommonUtils.isPri());
        accept();
        // Waits up to 300 idle steps for the splash to start the next activity.
        // withTheServerDownTheSplashStays shows that it only moves on once the server answers.
        Intent main = StartApp.waitForStart(splash);
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Robolectric records started Intents without launching them, so the Intent is replayed
        // into a freshly built MainAct.
        return Robolectric.buildActivity(MainAct.class, main).setup().get();
    }

    @Test
    public void firstStartShowsTheConsentDialog() throws Exception {
        Activity splash = splash();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PriDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Twenty idle steps give the splash time to navigate, and none must happen while the
        // dialog waits.
        StartApp.idle(() -> false, 20);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePolicy() {
        Activity splash = splash();
        click(R.id.dialog_pri_service_text);
        Intent statement = shadowOf(splash).getNextStartedActivity();
        assertEquals(StatementAct.class.getName(), statement.getComponent().getClassName());
        click(R.id.dialog_pri_pri_text);
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(PriAct.class.getName(), policy.getComponent().getClassName());
        // Each recorded Intent is built into its activity to check which bundled asset page it
        // loads. startsWith allows anything after the file name.
        WebView page = Robolectric.buildActivity(StatementAct.class, statement).setup().get().findViewById(R.id.statement_wv);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/s.html"));
        page = Robolectric.buildActivity(PriAct.class, policy).setup().get().findViewById(R.id.statement_wv);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/l.html"));
    }

    @Test
    public void decliningEndsTheApp() {
        Activity splash = splash();
        int[] exit = {0};
        // Allows every permission but turns System.exit into an exception carrying the status.
        // This keeps the test JVM alive and lets the exit code be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is saved before throwing, because the throw is what stops the exit.
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(R.id.dialog_pri_close_btn);
        } finally {
            // Removed in finally, so later tests run without it even if the click throws.
            System.setSecurityManager(null);
        }
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, exit[0]);
        assertFalse(CommonUtils.isPri());
    }

    @Test
    public void acceptingOpensTheHomeTabWithTheServersSitesByType() throws Exception {
        // Cleared first, so the check below proves that accepting consent gives the download
        // module the application context.
        DownloadInit.globalContext = null;
        MainAct act = startToMain();
        assertTrue(CommonUtils.isPri());
        assertSame(RuntimeEnvironment.getApplication(), DownloadInit.globalContext);
        assertTrue(act.mRb0.isChecked());
        // Groups sites by siteType in the order the types first appear, with each type's heading
        // followed by its names. For example, navigation [A:x, B:y, A:z] gives [A, x, z, B, y].
        Map<String, List<String>> byType = new LinkedHashMap<>();
        for (JsonElement e : server.data.getAsJsonArray("navigation")) {
            JsonObject site = e.getAsJsonObject();
            byType.computeIfAbsent(site.get("siteType").getAsString(), k -> new ArrayList<>()).add(site.get("name").getAsString());
        }
        List<String> expected = new ArrayList<>();
        byType.forEach((type, names) -> {
            expected.add(type);
            expected.addAll(names);
        });
        assertEquals(expected, StartApp.texts(act.findViewById(R.id.fg_exception_rv)));
        // The sys settings arrive in the background, so up to 100 steps are waited before
        // comparing.
        StartApp.idle(() -> SPUtils.getData("feedback_qq") != null, 100);
        assertEquals(server.data.getAsJsonObject("sys").get("feedback_qq").getAsString(), SPUtils.getData("feedback_qq"));
        // A toast event posted on the bus must reach a subscriber that shows it as a toast.
        EventBus.getDefault().post(new ShowToastMessageEvent("下载任务添加成功"));
        assertEquals("下载任务添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        JsonObject update = server.data.getAsJsonObject("update");
        // A coerceVersion of 9.9 makes the server's version the newer one. finally sets it back to
        // 1.0, so other tests are not offered the update.
        update.addProperty("coerceVersion", "9.9");
        try {
            startToMain();
            StartApp.idle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 100);
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(update.get("message").getAsString(), message.getText().toString());
        } finally {
            update.addProperty("coerceVersion", "1.0");
        }
    }

    @Test
    public void secondStartSkipsTheDialog() throws Exception {
        // Sets the one_opne_app flag and reruns Application.onCreate, so start-up state is built
        // as on a later launch.
        SPUtils.putData("one_opne_app", "1");
        RuntimeEnvironment.getApplication().onCreate();
        Activity splash = splash();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainAct.class.getName(), StartApp.waitForStart(splash).getComponent().getClassName());
    }

    @Test
    public void tappingASiteOpensTheBrowserOnItsUrl() throws Exception {
        MainAct act = startToMain();
        JsonObject site = server.data.getAsJsonArray("navigation").get(1).getAsJsonObject();
        ArrayList<View> cells = new ArrayList<>();
        // The cell is found by its label text. The second site is used, and its navigationUrl must
        // reach BrowAct as open_url.
        act.findViewById(R.id.fg_exception_rv).findViewsWithText(cells, site.get("name").getAsString(), View.FIND_VIEWS_WITH_TEXT);
        cells.get(0).performClick();
        Intent brow = shadowOf(act).getNextStartedActivity();
        assertEquals(BrowAct.class.getName(), brow.getComponent().getClassName());
        assertEquals(site.get("navigationUrl").getAsString(), brow.getStringExtra("open_url"));
    }

    @Test
    public void theTabsSwitch() throws Exception {
        MainAct act = startToMain();
        act.findViewById(R.id.ac_main_rb1).performClick();
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("download") instanceof DownloadFg);
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("download").isVisible());
        assertFalse(act.getSupportFragmentManager().findFragmentByTag("index").isVisible());
        act.findViewById(R.id.ac_main_rb2).performClick();
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("my") instanceof MyFg);
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("my").isVisible());
        // Back from another tab returns to the home tab. Only a back pressed on the home tab
        // finishes the activity.
        act.onBackPressed();
        assertTrue(act.mRb0.isChecked());
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("index").isVisible());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void withTheServerDownTheSplashStays() throws Exception {
        // With the server stopped, the splash must neither navigate nor finish within 40 steps.
        // finally restarts the same server object for later tests.
        server.stop();
        try {
            Activity splash = splash();
            accept();
            StartApp.idle(() -> false, 40);
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
        } finally {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        }
    }
}
