/*
 * Lets the user pick images from a list of addresses passed in the intent and queue the chosen
 * ones for download. initData builds a three-column grid adapter over that list, and the title-bar
 * action selects all through the adapter. The button hands the adapter's checked list to the
 * download manager and closes the screen.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.adapter.ImgListAdapter;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.view.MyItemDecoration;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgListAct extends BaseActivity {

    @BindView(R.id.ac_img_rv)
    RecyclerView mRv;

    @BindView(R.id.ac_img_btn)
    Button mDownloadBtn;

    ImgListAdapter mImgListAdapter;

    private List<String> mData;

    @Override
    protected int getContentId() {
        return R.layout.ac_img_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mData = getIntent().getStringArrayListExtra("mData");
        setTitle("图片下载");
        // The runnable reads mImgListAdapter when it runs, so it relies on the assignment below
        // having already happened.
        setRight("全选", new Runnable() {
            @Override
            public void run() {
                mImgListAdapter.allIn();
            }
        });
        mImgListAdapter = new ImgListAdapter(ImgListAct.this,mData);
        mRv.setLayoutManager(new GridLayoutManager(ImgListAct.this,3));
        mRv.addItemDecoration(new MyItemDecoration());
        mRv.setAdapter(mImgListAdapter);
    }

    @Override
    public void initListen() {
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> tempList = mImgListAdapter.getmCheckList();
                // An empty selection only shows a toast and keeps the screen open; nothing is
                // queued.
                if(tempList.size()==0){
                    ToastUtil.showToast(ImgListAct.this,"暂未选中图片");
                }
                else {
                    DownloadInit.downloadManager.addImgTask(tempList);
                    ToastUtil.showToast(ImgListAct.this,"开始下载");
                    finish();
                }

            }
        });

    }

    @Override
    public void processLogic() {

    }

    public static void startAct(Context context, List<String> mData) {
        Intent intent = new Intent(context, ImgListAct.class);
        // The list must be an ArrayList, since the cast throws ClassCastException for any other
        // List type.
        intent.putStringArrayListExtra("mData",(ArrayList<String>) mData);
        context.startActivity(intent);
    }
}
