/*
 * Exercises MainAct's "me" tab under Robolectric. Each test starts from cleared preferences, opens
 * MainAct, switches to the tab, keeps the tab's root view, then taps views and follows the
 * activities those taps start. The helpers chain together: tap clicks and drains the main looper,
 * next waits for the started-activity intent, checks its target class and builds that activity
 * from it, and waitFor polls a condition while advancing the main looper so that work posted back
 * from other threads can run. signIn goes through the tab to LoginAct and calls its private
 * Wechatlogin with a hand-built WeChatInfo. The state shared between steps is the SPUtils store,
 * the application shadow's queue of started intents, and the latest toast, dialog and log entries.
 */
package com.vallanex.clouddownload.ui.fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.MainAct;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.chaui.activity.ChatActivity;
import com.vallanex.clouddownload.model.WeChatInfo;
import com.vallanex.clouddownload.ui.act.HelpAct;
import com.vallanex.clouddownload.ui.act.HelpFeedBackAct;
import com.vallanex.clouddownload.ui.act.LoginAct;
import com.vallanex.clouddownload.ui.act.SettingAct;
import com.vallanex.clouddownload.ui.act.ShareAct;
import com.vallanex.clouddownload.ui.act.UserInfoAct;
import com.vallanex.clouddownload.ui.act.VipTopupAct;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.clouddownload.wxapi.WXEntryActivity;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.server.AppServer;
import com.vallanex.server.PaidUsers;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of MainAct's "me" tab, against the app server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private Application app;
    /**
     * Root view of the fragment tagged "my", found once in setup; every tap looks its id up here,
     * so only views on the tab can be tapped.
     */
    private View me;

    @Before
    public void openMeTab() throws Exception {
        AppServer.local();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the store is empty before the next write and before
        // MainAct reads it, whatever an earlier test stored (loginStatus, for example).
        SPUtils.sp.edit().clear().commit();
        // Written after the clear and before MainAct is built, so the value is already present
        // when the activity starts.
        SPUtils.putData("one_opne_app", "1");
        CommonUtils.priComplete(app);
        // setup() takes the activity through create, start, resume and visible.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Switches MainAct to the tab; the idle that follows lets the fragment transaction run,
        // without which findFragmentByTag("my") could come back before the fragment has a view.
        main.findViewById(R.id.ac_main_rb2).performClick();
        idle();
        me = main.getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds: each sleeps 50 ms of real time for background threads and moves the
        // looper clock 50 ms so delayed posts run too, about 10 s in all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that never held fails the test here
        // instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** Taps the view with this id on the "me" tab. */
    void tap(int id) {
        me.findViewById(id).performClick();
        idle();
    }

    /** Starts the activity the last tap asked for. */
    <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // The start may come from a callback after background work, hence the wait; peek leaves
        // the intent queued and the next line removes it, so the following call sees the next
        // start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Comparing class names proves the tap led to the expected screen; building from the
        // intent passes its extras to the new activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return act;
    }

    static String text(Activity act, int id) {
        // Throws if the id is missing or its view is not a TextView, which fails the calling test.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog ("" when it has none). */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // "" covers both no dialog shown and a dialog without an android.R.id.message view, such
        // as one with a custom layout; callers compare with equals or startsWith, so neither case
        // matches a non-empty expected text.
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** Signs a user in through LoginAct's path to user/login, as a sign-in service would hand it over. */
    void signIn(String name, String avatar) throws Exception {
        tap(R.id.nickname);
        LoginAct login = next(LoginAct.class);
        WeChatInfo info = new WeChatInfo();
        // openid and unionid are both "open-" plus the name, so a later
        // PaidUsers.markPaid("open-小明") refers to this user.
        info.setOpenid("open-" + name);
        info.setUnionid("open-" + name);
        info.setNickname(name);
        info.setHeadimgurl(avatar);
        // Wechatlogin is private, so it is reached by reflection with access checks switched off.
        Method path = LoginAct.class.getDeclaredMethod("Wechatlogin", WeChatInfo.class);
        path.setAccessible(true);
        path.invoke(login, info);
        // LoginAct finishing itself is taken as the sign that the login completed.
        waitFor(login::isFinishing);
    }

    @Test
    public void signInAttemptsEndInTheirFailureMessages() throws Exception {
        tap(R.id.nickname);
        LoginAct login = next(LoginAct.class);
        // The QQ button answers at once with a toast, with no background work to wait for.
        login.findViewById(R.id.iv_qq_login).performClick();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(true); // no WeChat app on this device
        // With no activity able to take the intent, the SDK logs an entry starting "send fail"
        // under its MMessageAct tag instead of opening WeChat.
        login.findViewById(R.id.btn_wechat_login).performClick();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.MMessageAct").stream().anyMatch(l -> l.msg.startsWith("send fail")));
        // WeChat's part: a granted sign-in reaches LoginAct, whose token request can't reach WeChat's servers here.
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code";
        // The response goes straight to a freshly built WXEntryActivity, as WeChat would deliver
        // it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(granted);
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The default passed is also "0", so this passes whether loginStatus was never written or
        // was written as "0", but fails for any other stored value.
        assertEquals("0", SPUtils.getData("loginStatus", "0"));
    }

    @Test
    public void aSignedInUserSeesNameAndVipInfoAndLogsOut() throws Exception {
        MockWebServer images = new MockWebServer();
        // Only this one response is queued, so it answers only the first avatar request.
        images.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"))));
        // Port 0 picks a free port, bound to the loopback address.
        images.start(InetAddress.getByName("127.0.0.1"), 0);
        ImageView head = me.findViewById(R.id.iv_head_image);
        // Captured before sign-in, so the wait below can tell when a loaded image has replaced it.
        Drawable placeholder = head.getDrawable();
        signIn("小明", images.url("/head.png").toString());
        TextView name = me.findViewById(R.id.tv_title);
        waitFor(() -> "小明".equals(name.getText().toString()) && head.getDrawable() != null && head.getDrawable() != placeholder);
        // The nickname entry hides once a user is signed in and shows again after logout.
        assertEquals(View.GONE, me.findViewById(R.id.nickname).getVisibility());
        images.shutdown();

        // Uses the same "open-" id that signIn set as openid.
        PaidUsers.markPaid("open-小明");
        tap(R.id.tv_edit);
        UserInfoAct info = next(UserInfoAct.class);
        // UserInfoAct fills in the VIP state after it opens, so the test waits for the text
        // instead of reading it at once.
        waitFor(() -> "已开通".equals(text(info, R.id.start_pay)));
        assertTrue(text(info, R.id.pay_dateils).startsWith("年卡VIP开通时间："));

        info.findViewById(R.id.Linear6).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(info.isFinishing());
        // Back on the tab, the nickname entry is visible again, which shows the signed-out state.
        assertEquals(View.VISIBLE, me.findViewById(R.id.nickname).getVisibility());
    }

    @Test
    public void vipTopUpReachesThePaymentStandInAndStaysUnpaid() throws Exception {
        signIn("小红", "");
        tap(R.id.tv_edit);
        next(UserInfoAct.class).findViewById(R.id.start_pay).performClick();
        VipTopupAct top = next(VipTopupAct.class);
        // Two text views joined: the default choice is the permanent VIP tier, priced at 68.
        assertEquals("永久VIP68", text(top, R.id.ac_vip_type_tv3) + text(top, R.id.ac_vip_new_tv3));
        assertEquals("￥68", text(top, R.id.ac_vip_pay_money_tv));
        // Picking the second tier switches both the label and the amount due, to the yearly card
        // at 38.
        top.findViewById(R.id.ac_vip_type_lin_2).performClick();
        assertEquals("年卡VIP", text(top, R.id.ac_vip_type_tv2));
        assertEquals("￥38", text(top, R.id.ac_vip_pay_money_tv));

        top.findViewById(R.id.ac_vip_topup_btn).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        // The first "msp" log entry carries resultStatus=6001; no success dialog follows, and the
        // screen stays open.
        assertTrue(ShadowLog.getLogsForTag("msp").get(0).msg.contains("resultStatus=6001"));
        idle();
        assertFalse(dialogMessage().startsWith("支付成功"));
        assertFalse(top.isFinishing());

        // Selecting the WeChat option sends the next pay tap through WeChat's SDK, which logs an
        // entry starting "pay fail" under its WXApiImplV10 tag.
        top.findViewById(R.id.ac_vip_wx_re).performClick();
        top.findViewById(R.id.ac_vip_topup_btn).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("pay fail")));
        tap(R.id.tv_edit);
        // After both failed attempts, the pay button on UserInfoAct still leads to the top-up
        // screen.
        next(UserInfoAct.class).findViewById(R.id.start_pay).performClick();
        next(VipTopupAct.class);
    }

    @Test
    public void feedbackIsSentAndAnEmptyProblemRefused() throws Exception {
        tap(R.id.tv_feedback);
        HelpFeedBackAct fb = next(HelpFeedBackAct.class);
        ((EditText) fb.findViewById(R.id.relationEt)).setText("QQ 10001");
        fb.findViewById(R.id.commitTv).performClick();
        idle();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) fb.findViewById(R.id.problemEt)).setText("下载到一半停了");
        fb.findViewById(R.id.commitTv).performClick();
        // With a problem text the submit goes out, and a dialog reading "提交成功" appears once it
        // returns.
        waitFor(() -> "提交成功".equals(dialogMessage()));
        fb.findViewById(R.id.commitTv).performClick();
        // Read without waiting: a second submit is refused on the click itself with this message,
        // and nothing is sent again.
        assertTrue(dialogMessage().startsWith("您已经反馈成功啦"));
    }

    @Test
    public void chatShowsTheThreadAndSendsAMessage() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", "vivo");
        // The CHANNEL metadata is set before HelpFeedBackAct is created, so it is in place when
        // that screen decides whether the message entry shows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        tap(R.id.tv_feedback);
        HelpFeedBackAct fb = next(HelpFeedBackAct.class);
        assertEquals(View.VISIBLE, fb.findViewById(R.id.ac_feedback_message).getVisibility());
        fb.findViewById(R.id.ac_feedback_message).performClick();
        ChatActivity chat = next(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.ac_chat_et)).setText("你好，在吗");
        chat.findViewById(R.id.ac_chat_send_btn).performClick();
        ListView list = chat.findViewById(R.id.ac_chat_lv);
        // The list's last item must be "我：" followed by the sent text.
        waitFor(() -> list.getCount() > 0 && "我：你好，在吗".equals(list.getItemAtPosition(list.getCount() - 1)));

        // A second, fresh ChatActivity with no intent shows the same count and the same last
        // message, so the thread outlives the first activity.
        ListView again = Robolectric.buildActivity(ChatActivity.class).setup().get().findViewById(R.id.ac_chat_lv);
        waitFor(() -> again.getCount() == list.getCount() && "我：你好，在吗".equals(again.getItemAtPosition(again.getCount() - 1)));
    }

    @Test
    public void settingsChangeTheSaveFolderAndTheTwoSwitches() throws Exception {
        // Grants the all-files access app-op, which the folder change below relies on.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File movies = new File(SPUtils.getSavePath(), "movies");
        // mkdirs returns false if the folder already exists, so this also asserts that the folder
        // is new.
        assertTrue(movies.mkdirs());
        tap(R.id.tv_setting);
        SettingAct set = next(SettingAct.class);
        // The label shows ".../" plus only the last folder of the save path.
        assertEquals(".../相册", text(set, R.id.ac_set_path_tv));
        set.findViewById(R.id.ac_set_path).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_type_select_rv);
        // Robolectric does not lay out this dialog's RecyclerView by itself; measuring and laying
        // it out at 1080 pixels wide creates the item views, so findViewByPosition(1) is not null.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        items.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_select_tv).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second entry in the picker is the folder chosen, and the positive button confirms
        // it.
        shadowOf(picker).clickOnItem(1);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(".../movies", text(set, R.id.ac_set_path_tv));
        DownloadInfo task = new DownloadInfo("t1", "a", "normal", "mp4", "http://127.0.0.1:1/a.mp4", "", "", 0);
        // A task built after the change has its file under the new folder, followed by a path
        // separator.
        assertTrue(task.getFileSavePath().startsWith(movies.getAbsolutePath() + File.separator));

        set.findViewById(R.id.ac_set_sb).performClick();
        set.findViewById(R.id.ac_set_s_pc).performClick();
        assertFalse(SPUtils.getData("AUTO_SHOW_DIALOG_KEY", true));
        // Each default passed is the opposite of the expected value, so both asserts pass only if
        // the two switches actually wrote their keys.
        assertTrue(SPUtils.getData("OPEN_PC_WEB", false));
    }

    @Test
    public void helpShowsTheSupportNumberTheServerGave() throws Exception {
        // No tap happens first: the value comes from work started while MainAct opened, so the
        // test waits for it.
        waitFor(() -> "123456789".equals(SPUtils.getData("feedback_qq", "")));
        tap(R.id.tv_share);
        assertTrue(text(next(HelpAct.class), R.id.ac_help_qq_tv).contains("客服QQ：123456789"));
    }

    @Test
    public void shareBuildsTheThreeIntents() throws Exception {
        tap(R.id.tv_like);
        ShareAct share = next(ShareAct.class);
        share.findViewById(R.id.activity_wechat_iv).performClick();
        // Each intent is taken right after its click, so it pairs with the button that started it.
        Intent wx = shadowOf(app).getNextStartedActivity();
        share.findViewById(R.id.activity_qq_iv).performClick();
        Intent qq = shadowOf(app).getNextStartedActivity();
        share.findViewById(R.id.activity_message_iv).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " com.tencent.mm", wx.getAction() + " " + wx.getPackage());
        assertEquals(Intent.ACTION_SEND + " com.tencent.mobileqq", qq.getAction() + " " + qq.getPackage());
        assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getData());
        // All shares carry the same text, ending in the app's download link; the SMS puts it under
        // "sms_body".
        assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://files.example/app.apk"));
        assertEquals(wx.getStringExtra(Intent.EXTRA_TEXT), sms.getStringExtra("sms_body"));

        shadowOf(app).checkActivities(true); // a tablet: no app takes the text message
        // Now that no activity resolves, the SMS start fails and ends in a toast.
        share.findViewById(R.id.activity_message_iv).performClick();
        assertEquals("打开短信分享失败", ShadowToast.getTextOfLatestToast());
    }
}
