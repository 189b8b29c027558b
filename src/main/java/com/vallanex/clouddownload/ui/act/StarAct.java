/*
 * Lists stored bookmarks from DBBrowserStarHelper in a vertical RecyclerView and shows an
 * empty-state hint when there are none. loadData rereads the data in every onResume, so bookmarks
 * changed on other screens show up on return. The first load creates the adapter and layout
 * manager; later loads pass the fresh list to adapter.reload.
 */
package com.vallanex.clouddownload.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBBrowserStarHelper;
import com.vallanex.clouddownload.model.BrowserStarInfo;
import com.vallanex.clouddownload.ui.adapter.StarAdapter;
import com.vallanex.clouddownload.ui.base.BaseActivity;

import java.util.List;

public class StarAct extends BaseActivity {

    @BindView(R.id.fg_record_data_rv)
    RecyclerView mRv;
    @BindView(R.id.fg_record_hint_lin)
    LinearLayout mNullLin;
    @BindView(R.id.ac_star_null_tv)
    TextView mNullTv;

    @Override
    protected int getContentId() {
        return R.layout.fg_history;
    }

    @Override
    public void initView() {
        setTitle("书签");
        // The history layout is reused here, so only the empty-hint text is set differently.
        mNullTv.setText("暂时还没有书签哦~");
    }

    @Override
    public void initListen() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void processLogic() {

    }
    /**
     * Created by the first loadData call; whether it is null decides between first-time setup and
     * a reload.
     */
    StarAdapter adapter;
    public void loadData(){
        List<BrowserStarInfo> data = DBBrowserStarHelper.getInstance().getAllData();
        // Only the hint's visibility changes here; the RecyclerView is left as it is whether or
        // not the list is empty.
        if(data.size() != 0){
            mNullLin.setVisibility(View.GONE);
        }else{
            mNullLin.setVisibility(View.VISIBLE);
        }
        if(adapter == null){
            adapter = new StarAdapter(data, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(adapter);
        }else{
            adapter.reload(data);
        }
    }
}
