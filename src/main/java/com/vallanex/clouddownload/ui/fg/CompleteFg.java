/*
 * Shows the completed downloads from DBDownloadHelper in a RecyclerView, and swaps to a hint
 * layout when there are none. setListData is the one refresh path. It runs from initView, from
 * onResume, when the fragment becomes visible after the adapter exists, and when an EventBus
 * message with code 1101 arrives on the main thread. The fragment registers on the default
 * EventBus in initData and unregisters in onDestroy, so the subscription lasts as long as the
 * fragment rather than just its view.
 */
package com.vallanex.clouddownload.ui.fg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.adapter.CompleteAdapter;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.model.EventBusMessage;
import com.vallanex.download.parser.app.entity.DownloadInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompleteFg extends BaseFragment {
    @BindView(R.id.fg_complete_rv)
    RecyclerView mRv;
    @BindView(R.id.fg_download_hint_lin)
    LinearLayout mHintLin;

    /**
     * Created on the first setListData call; later calls reuse it and only hand it the new list.
     */
    private CompleteAdapter mAdapter;

    @Override
    protected int getContentId() {
        return R.layout.fg_complete;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // Sets the pool limit for view type 0 to zero, so item views of that type are not kept for
        // reuse once they scroll off and each is inflated anew.
        mRv.getRecycledViewPool().setMaxRecycledViews(0, 0);
        setListData();
    }

    @Override
    public void initListen() {

    }

    @Override
    public void processLogic() throws Exception {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mAdapter check stops a refresh before initView has bound the views and built the
        // adapter, since a ViewPager can deliver this hint before the view exists.
        if (isVisibleToUser && mAdapter != null)
            setListData();
    }
    @Override
    public void onResume() {
        super.onResume();
        setListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadRv(EventBusMessage messageEvent) {
        int what = messageEvent.getWhat();
        // Only code 1101 triggers a reload; DownloadFg posts it after a bulk delete, and other
        // codes are ignored.
        if (what == 1101)
            setListData();
    }

    /**
     * Reads the completed list on every call. An empty list hides the RecyclerView and shows
     * mHintLin, and any other list does the reverse. The adapter gets the list in both cases.
     */
    public void setListData() {
        List<DownloadInfo> data = DBDownloadHelper.getInstance().getCompleteData();
        if (data.size() == 0) {
            mRv.setVisibility(View.GONE);
            mHintLin.setVisibility(View.VISIBLE);
        } else {

            mRv.setVisibility(View.VISIBLE);
            mHintLin.setVisibility(View.GONE);
        }
        if (mAdapter == null) {
            mAdapter = new CompleteAdapter(getContext(), data);
            mRv.setAdapter(mAdapter);
        } else {
            mAdapter.reload(data);
        }
    }
}
