/*
 * Hosts a two-page ViewPager, holding DownloadingFG and CompleteFg, under a MagicIndicator tab
 * strip, plus a menu of bulk actions on download tasks. initView builds the pager before the
 * indicator. MyPageChangeListener forwards pager scrolling to the indicator, and tapping a tab
 * title moves the pager, which keeps the two in step. The menu acts through DBDownloadHelper,
 * DownloadInit.downloadManager and FileUtil. After a bulk delete it posts EventBus code 1101,
 * which CompleteFg listens for.
 */
package com.vallanex.clouddownload.ui.fg;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.clouddownload.ui.dialog.ItemSelectDialog;
import com.vallanex.clouddownload.ui.view.ScaleTransitionPagerTitleView;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.model.EventBusMessage;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;
import com.vallanex.download.tool.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class DownloadFg extends BaseFragment implements BaseActivity.OnBackListener {


    @BindView(R.id.magic_indicator6)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.fg_download_vp)
    ViewPager mVp;
    @BindView(R.id.title_left_iv)
    ImageView mBackIv;
    @BindView(R.id.fg_new_d_m_iv)
    ImageView mMeunIv;
    /**
     * Read only once, in initData, to show or hide the back arrow, so setbShowBack must be called
     * before that point; later changes do not reach the view.
     */
    private boolean bShowBack = false;

    /**
     * Pages built by initVP: pager index 0 is mDownloadingFg and index 1 is mCompleteFg, an order
     * the menu logic relies on through getCurrentItem.
     */
    private DownloadingFG mDownloadingFg;
    private CompleteFg mCompleteFg;

    public void setbShowBack(boolean bShowBack) {
        this.bShowBack = bShowBack;
    }

    @Override
    protected int getContentId() {
        return R.layout.fg_download;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (bShowBack)
            mBackIv.setVisibility(View.VISIBLE);
        else
            mBackIv.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        initVP();
        initMagicIndicator();
    }

    @Override
    public void initListen() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole hosting activity rather than just this fragment.
                getActivity().finish();

            }
        });
        mMeunIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                // Captured as final so the delete confirmation below still acts on the page that
                // was showing when the menu opened, even if the user swipes before confirming.
                final int selectPos = mVp.getCurrentItem();
                // Page 0 offers start all, pause all and delete all, while page 1 offers only
                // delete all. The switch below matches these labels as exact strings, so a label
                // changed here must be changed there too.
                if (selectPos == 0) {
                    list.add("全部开始");
                    list.add("全部暂停");
                    list.add("全部删除");
                } else {
                    list.add("全部删除");
                }

                new ItemSelectDialog(getContext(), list, new NetWorkHelper.INetCallBack() {
                    @Override
                    public void onResponse(String content) throws Exception {
                        // The start and pause branches work from this in-progress snapshot, taken
                        // once per selection; the delete branch uses it only for page 0.
                        List<DownloadInfo> data = DBDownloadHelper.getInstance().getDownloadData();
                        switch (content) {
                            case "全部开始":
                                // Only tasks whose status is exactly "pause" are restarted, each
                                // marked "loading" and handed back to downloadManager; tasks in
                                // any other state are skipped.
                                for (DownloadInfo task : data) {
                                    if (task.getStatus().equals("pause")) {
                                        task.setStatus("loading");
                                        DownloadInit.downloadManager.addTask(task);
                                    }
                                }
                                break;
                            case "全部暂停":
                                pauseAll(data);
                                break;
                            case "全部删除":
                                // Deletion waits for the user to confirm in a MessageDialog, and
                                // cancelling does nothing. getContext() is cast to
                                // AppCompatActivity, so this fragment must be attached to one.
                                MessageDialog.show((AppCompatActivity) getContext(), "提示", "是否全部删除？", "确认", "取消")
                                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                try {

                                                    List<DownloadInfo> downloadInfos = null;
                                                    // On page 0 the in-progress snapshot is used, and
                                                    // downloadManager drops all its tasks first. On page
                                                    // 1 the completed list is read now, at confirmation
                                                    // time. Either way, each entry's database row and
                                                    // saved file are then removed.
                                                    if (selectPos == 0) {
                                                        downloadInfos = data;
                                                        DownloadInit.downloadManager.deleteAllTask();
                                                    } else
                                                        downloadInfos = DBDownloadHelper.getInstance().getCompleteData();

                                                    for (DownloadInfo info : downloadInfos) {
                                                        DBDownloadHelper.getInstance().delete(info.getTaskId());
                                                        FileUtil.deleteFile(info.getFileSavePath());
                                                    }
                                                    // Code 1101 makes CompleteFg reload; DownloadingFG
                                                    // sees the change on its own one-second refresh.
                                                    EventBus.getDefault().post(new EventBusMessage(1101));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        });

                                break;
                        }
                    }
                }).show();

            }
        });
    }

    /**
     * Builds the two tab titles and the line indicator. Titles are tied to pages by index, so this
     * list must keep the same order as fragmentList in initVP.
     */
    private void initMagicIndicator() {
        final List<String> mDataList = new ArrayList<>();
        mDataList.add("下载中");
        mDataList.add("已完成");
        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is a ScaleTransitionPagerTitleView at 24sp, grey when idle and darker
                // when selected. Tapping a title selects the page with the same index.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mDataList.get(index));
                titleView.setTextSize(24f);
                titleView.setNormalColor(Color.parseColor("#666666"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 12dp width set below instead of the
                // title width. With a 6dp height, the 3dp corner radius makes both ends fully
                // round.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }

    public void initVP() {
        final List<Fragment> fragmentList = new ArrayList<>();
        mDownloadingFg = new DownloadingFG();
        mCompleteFg = new CompleteFg();
        fragmentList.add(mDownloadingFg);
        fragmentList.add(mCompleteFg);
        // The child fragment manager makes the two pages children of this fragment. getItem
        // returns entries from the fixed list, so the same two instances are served each time.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        mVp.setAdapter(fragmentPagerAdapter);
        // This listener is the only link from pager movement back to the indicator;
        // setOnPageChangeListener replaces any listener set before.
        mVp.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void processLogic() throws Exception {

    }


    /**
     * Passes each of the pager's three callbacks unchanged to mMagicIndicator; without it the tab
     * strip would not follow swipes.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mMagicIndicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mMagicIndicator.onPageScrollStateChanged(state);
        }
    }

    //暂停所有下载
    public void pauseAll(List<DownloadInfo> data) {
        // Each task not already paused is marked "pause" and saved to the database, and then its
        // task is cancelled in downloadManager. Tasks already paused are left alone, so a repeated
        // call changes nothing further.
        for (DownloadInfo infoTask : data) {

            if (!infoTask.getStatus().equals("pause")) {
                infoTask.setStatus("pause");
                DBDownloadHelper.getInstance().addOrUpdate(infoTask);
                DownloadInit.downloadManager.cancelTask(infoTask.getTaskId());
            }
        }
    }
}
