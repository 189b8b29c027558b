/*
 * Lists browsing history from DBHistoryHelper in a vertical RecyclerView and offers a title-bar
 * action that clears it after confirmation. onResume calls loadData each time the screen comes
 * forward, so entries added elsewhere appear on return. The empty hint is shown after clearing and
 * hidden whenever the loaded list is not empty.
 */
package com.vallanex.clouddownload.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBHistoryHelper;
import com.vallanex.clouddownload.model.BrowserStarInfo;
import com.vallanex.clouddownload.ui.adapter.HistoryActAdapter;
import com.vallanex.clouddownload.ui.base.BaseActivity;

import java.util.List;

public class RecordAct extends BaseActivity{

    @BindView(R.id.fg_record_data_rv)
    RecyclerView mRv;
    @BindView(R.id.fg_record_hint_lin)
    LinearLayout mNullLin;

    /**
     * Created on the first loadData and reused afterwards.
     */
    HistoryActAdapter adapter;

    @Override
    protected int getContentId() {
        return R.layout.fg_history;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
    }
    @Override
    public void initView() {
        setTitle("历史");
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void initListen() {
        // On confirm, this deletes all rows, refills the adapter with the now-empty query result
        // and shows the empty hint.
        setRight("清空", new Runnable() {
            @Override
            public void run() {
                MessageDialog.show(RecordAct.this,"提示","是否要清空历史？","确定","取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                DBHistoryHelper.getInstance().deleteAll();
                                // adapter stays null until the first onResume has run loadData.
                                if(adapter!=null)
                                    adapter.reload(DBHistoryHelper.getInstance().getAllData());
                                mNullLin.setVisibility(View.VISIBLE);
                                return false;
                            }
                        });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    public void loadData() {
        List<BrowserStarInfo> list = DBHistoryHelper.getInstance().getAllData();

        // An empty list leaves the hint's visibility unchanged.
        if(list.size() !=0){
            mNullLin.setVisibility(View.GONE);
        }

        // The first call creates the adapter and layout manager; later calls only swap in new
        // data.
        if(adapter==null){
            adapter = new HistoryActAdapter(list,this);
            mRv.setLayoutManager(new LinearLayoutManager(this){
                {
                    // Instance initializer of the anonymous layout manager, setting vertical
                    // orientation.
                    setOrientation(VERTICAL);
                }
            });
            mRv.setAdapter(adapter);
        }else {
            adapter.reload(list);
        }
    }


}
