/*
 * Lists in-progress downloads from DBDownloadHelper in a ListView, with a hint layout when there
 * are none, and keeps the list current by polling. initData fills the list once. processLogic then
 * starts a Handler loop in which each code-1001 message reloads the list and schedules the next
 * one a second later. onDestroy removes all pending messages, and that is what ends the loop.
 */
package com.vallanex.clouddownload.ui.fg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.adapter.DownloadingInfoAdapter;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DownloadInfo;

import java.util.List;

public class DownloadingFG extends BaseFragment {
    @BindView(R.id.listView)
    ListView mList;
    @BindView(R.id.fg_download_hint_lin)
    LinearLayout mHintLin;
    /**
     * Built on the first setListData call and reused afterwards; each refresh passes it the
     * freshly read list.
     */
    DownloadingInfoAdapter adapter;
    @Override
    protected int getContentId() {
        return R.layout.fg_downloading;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setListData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListen() {

    }

    @Override
    public void processLogic() throws Exception {
        mHandler.sendEmptyMessage(1001);
    }

    /**
     * Each 1001 message schedules exactly one more. Sending 1001 again while one is pending
     * therefore starts a second chain, giving two refreshes per second.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                setListData();
                mHandler.sendEmptyMessageDelayed(1001, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending message, breaking the polling chain so no refresh
        // touches the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Re-reads the in-progress list on each call. An empty result hides the ListView and shows
     * mHintLin, and otherwise the reverse.
     */
    public void setListData() {
        List<DownloadInfo> data = DBDownloadHelper.getInstance().getDownloadData();
        if (data.size() == 0) {
            mList.setVisibility(View.GONE);
            mHintLin.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.VISIBLE);
            mHintLin.setVisibility(View.GONE);
        }
        if (adapter == null) {
             adapter = new DownloadingInfoAdapter(getContext(), data);
            mList.setAdapter(adapter);
        } else {
            adapter.reload(data);
        }
    }
}
