/*
 * Multi-window browser screen in which each window is a BrowFg fragment in mFragmentList, placed
 * in the ac_brow_vp container and backed by a row stored through DbWindowHelper. Startup opens the
 * URL from the "open_url" extra as the first window. EventBus messages of type "add", "delete" and
 * "cut" drive addFg, removeFg and cutFg, and mShowFg tracks the visible fragment. Back goes to the
 * visible fragment first and otherwise closes its window; closing the last window finishes the
 * activity.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DbWindowHelper;
import com.vallanex.clouddownload.model.BrowWindowInfo;
import com.vallanex.clouddownload.model.MessageEvent;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.fg.BrowFg;
import com.vallanex.clouddownload.ui.view.WindowInsetsFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrowAct extends BaseActivity {
    @BindView(R.id.ac_brow_vp)
    WindowInsetsFrameLayout mVp;
    FragmentManager fragmentManager;

    public BrowFg mShowFg;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.ac_brow;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onWindowEvent receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        DbWindowHelper.getInstance().deleteData();
        String openUrl = getIntent().getStringExtra("open_url");
        addFg(openUrl, false);
    }

    @Override
    public void initListen() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 浏览器窗口的新增、关闭和切换事件
    @Subscribe
    public void onWindowEvent(MessageEvent windowEvent) {
          String type = windowEvent.getMessage();
        Object obj = windowEvent.getObj();
        // Payloads: "add" carries a URL, "delete" a string "index%%%rowId" (for example "2%%%7"
        // removes list index 2 with row id 7), and "cut" an Integer list index. Other types are
        // ignored; a null type makes the switch throw NullPointerException.
        switch (type) {
            case "add":
                addFg(obj.toString(),false);
                break;
            case "delete":
                String[] split = obj.toString().split("%%%");
                removeFg( Integer.parseInt(split[0]),Integer.parseInt(split[1]));
                break;
            case "cut":
                cutFg((Integer) obj);
                break;
        }

    }

    public static void startBrow(Context context, String url) {
        Intent intent = new Intent(context, BrowAct.class);
        intent.putExtra("open_url", url);
        context.startActivity(intent);
    }

    /**
     * The new row id is the stored maximum plus one (4 becomes 5), and the fragment gets the same
     * id so removeFg can compare it. With useExits false the new fragment is shown and becomes
     * mShowFg; with true it is added hidden and mShowFg stays visible.
     */
    public void addFg(String url, boolean useExits) {
        BrowWindowInfo data = new BrowWindowInfo();
        int maxId = DbWindowHelper.getInstance().getMaxId() + 1;
        data.setId(  maxId);
        data.setUrl(url);
        data.setTitle("加载中...");
        data.setLogo(null);
        DbWindowHelper.getInstance().addDataOrUpdate(data);
        BrowFg fg = BrowFg.getFg(BrowAct.this, url, maxId );
        mFragmentList.add(fg);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.ac_brow_vp, fg);
        if (!useExits) {
            transaction.show(fg);
            for (Fragment fragment : mFragmentList) {
                if (fragment != fg) {
                    transaction.hide(fragment);
                }
            }
            mShowFg = fg;
        } else {
            transaction.show(mShowFg);
            for (Fragment fragment : mFragmentList) {
                if (fragment != mShowFg) {
                    transaction.hide(fragment);
                }
            }
        }

        transaction.commit();
    }

    /**
     * removePostion is an index into mFragmentList and dbId is the stored row id. With one window
     * left, the activity finishes instead. If the visible window is closed, the view first
     * switches to index 1 when index 0 is removed, or else to the previous index, so removing 3
     * shows 2.
     */
    public void removeFg(int removePostion,int dbId) {
        if (mFragmentList.size() == 1) {
            finish();
            return;
        }
        // 关闭第一个窗口时切到下一个，否则切到前一个
        int cutId = 1;
        if (removePostion != 0) {
            cutId = removePostion-1;
       }
        if (dbId==mShowFg.getDbId()){
            //移除的是显示的
            cutFg(cutId);
        }

        DbWindowHelper.getInstance().deleteDataById(dbId);
        // Removal comes after the switch, so cutId indexes the list as it was; after removing
        // index 0, the shown fragment moves from index 1 to 0.
        Fragment remove = mFragmentList.remove(removePostion);
        fragmentManager.beginTransaction().remove(remove).commit();

    }

    /**
     * toFgId is a list index, not a row id; the fragment at that index is shown, all others are
     * hidden, and it becomes mShowFg. An index outside the list throws IndexOutOfBoundsException.
     */
    public void cutFg(int toFgId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment t = mFragmentList.get(toFgId);
        transaction.show(t);
        for (Fragment fragment : mFragmentList) {
            if (fragment != t) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        mShowFg=(BrowFg)t;
    }

    @Override
    public void onBackPressed() {
        // Only when the visible fragment does not consume the back press is its window closed,
        // through the same removeFg path as a delete event.
        boolean consumed = mShowFg.dispatchKeyEvent();
        if (!consumed) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (mShowFg == mFragmentList.get(i)) {
                    removeFg(i, mShowFg.getDbId());
                    return;
                }
            }

        }
    }
}
