/*
 * Hosts the FragmentEnum tabs in one container and keeps one fragment per tab, tagged with the
 * enum name. initView builds mTabs in FragmentEnum order, so initListen and showFragment can reach
 * each tab's button through the enum's ordinal. showFragment adds a fragment on first use, hides
 * the one in mShown and shows the new one, so a tab keeps its state while another is shown.
 * EventBus registration runs from initData until onDestroy, and processLogic starts the update
 * check.
 */
package com.vallanex.clouddownload;

import android.os.Bundle;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallanex.clouddownload.enums.FragmentEnum;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.clouddownload.ui.fg.DownloadFg;
import com.vallanex.clouddownload.ui.fg.ExceptionFg;
import com.vallanex.clouddownload.ui.fg.MyFg;
import com.vallanex.clouddownload.utils.UpdateUtils;
import com.vallanex.download.parser.app.event.ShowToastMessageEvent;
import com.vallanex.download.tool.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: home, downloads and me in one container, switched by the bottom buttons (mRb0
 * is home). Back is offered to the shown fragment first.
 */
public class MainAct extends BaseActivity {

    public RadioButton mRb0;

    /**
     * Indexed by FragmentEnum.ordinal(), so the array order must stay index, download, my.
     */
    private RadioButton[] mTabs;

    /**
     * The fragment now visible; null until the first showFragment call. onBackPressed asks it
     * first.
     */
    private Fragment mShown;

    @Override
    protected int getContentId() {
        return R.layout.ac_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mRb0 = findViewById(R.id.ac_main_rb0);
        mTabs = new RadioButton[]{mRb0, findViewById(R.id.ac_main_rb1), findViewById(R.id.ac_main_rb2)};
        showFragment(FragmentEnum.index);
    }

    @Override
    public void initListen() {
        // Each lambda captures its own enum value, so every button opens its own tab.
        for (FragmentEnum fe : FragmentEnum.values()) {
            mTabs[fe.ordinal()].setOnClickListener(v -> showFragment(fe));
        }
    }

    @Override
    public void processLogic() {
        UpdateUtils.update(this);
        UpdateUtils.setQQ();
    }

    /**
     * Shows the tab's fragment (created on first use, then kept), hides the others and checks the
     * tab's button.
     */
    public void showFragment(FragmentEnum fe) {
        FragmentManager fm = getSupportFragmentManager();
        // The enum name is the tag, so a tab's fragment is found again instead of being created
        // twice.
        Fragment fg = fm.findFragmentByTag(fe.name());
        FragmentTransaction ft = fm.beginTransaction();
        if (fg == null) {
            // index maps to ExceptionFg, download to DownloadFg, and any other value (my) to MyFg.
            fg = fe == FragmentEnum.index ? new ExceptionFg() : fe == FragmentEnum.download ? new DownloadFg() : new MyFg();
            ft.add(R.id.ac_main_fl, fg, fe.name());
        }
        // Clicking the tab already shown skips the hide, so show alone is applied to it.
        if (mShown != null && mShown != fg) {
            ft.hide(mShown);
        }
        // commitNow runs the transaction at once, so mShown matches the fragment manager on
        // return; the state-loss variant keeps a switch after onSaveInstanceState from throwing.
        ft.show(fg).commitNowAllowingStateLoss();
        mShown = fg;
        mTabs[fe.ordinal()].setChecked(true);
    }

    @Override
    public void onBackPressed() {
        // The three listener types are tried in order; the first that returns true consumes back,
        // otherwise the default back runs.
        if (mShown instanceof BaseActivity.OnBackListener && ((BaseActivity.OnBackListener) mShown).onBackPressed()
                || mShown instanceof BaseFragment.IBackListener && ((BaseFragment.IBackListener) mShown).onBackPressed()
                || mShown instanceof MyFg && ((MyFg) mShown).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * DownloadManager has no Context where it posts these, so they are shown here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowToast(ShowToastMessageEvent event) {
        ToastUtil.showToast(this, event.getMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
