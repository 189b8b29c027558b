/*
 * Shows the files saved for one download task in a two-column grid and lets the user delete the
 * task with its files. initData loads the task record by the taskId extra. A handler message sent
 * from initView then reruns loadImgList every second, rebuilding the list only when the file count
 * changes, until onDestroy removes the pending message. Deleting removes the task, its files and
 * its play record, then posts event 1101 and closes the screen.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBPlayHelper;
import com.vallanex.clouddownload.ui.adapter.ImgDownloadAdapter;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.view.MyItemDecoration;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.model.EventBusMessage;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImgDetailAct extends BaseActivity {

    @BindView(R.id.ac_img_rv)
    RecyclerView mRv;

    /**
     * Created lazily on the first change in the list, not in initData.
     */
    ImgDownloadAdapter mImgListAdapter;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place on each change
     * rather than replaced.
     */
    private List<String> mListData = new ArrayList<>();

    private String mTaskId;

    private DownloadInfo mData;

    @Override
    protected int getContentId() {
        return R.layout.ac_img_detail;
    }

    @Override
    public void initView() {
        // The message is queued, so the first loadImgList runs on a later pass of the main loop,
        // not inside this call.
        mHanlder.sendEmptyMessage(1002);
    }

    // Reloads the image list once per second while the activity is alive
    private Handler mHanlder= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1002){
                loadImgList();
                // Re-queues itself, which keeps the one-second poll going; removing message 1002
                // is the only way shown to stop it.
                mHanlder.sendEmptyMessageDelayed(1002,1000);
            }
        }
    };

    @Override
    public void initListen() {

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTaskId = getIntent().getStringExtra("taskId");
        mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
        setTitle("图片详情");
        setRight("删除", new Runnable() {
            @Override
            public void run() {
                // The path is read when the delete action is tapped, before the confirm dialog
                // appears.
                final String fileSavePath = mData.getFileSavePath();
                MessageDialog.show(ImgDetailAct.this, "提示", "是否删除任务以及源文件？", "确认", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Steps run in order and any exception jumps to the toast; steps finished
                        // before the exception are not undone, and the activity stays open.
                        try{
                            DownloadInit.downloadManager.deleteTask(mData.getTaskId());
                            FileUtil.deleteFile(fileSavePath);
                            Log.e("debug_tag","stop_task");
                            DBPlayHelper.getInstance().deleteDataByUrl(DataParseTools.getUrlByTaskInfo(mData));
                            EventBus.getDefault().post(new EventBusMessage(1101));
                            finish();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showToast(ImgDetailAct.this, "删除失败");
                        }
                        return false;
                    }
                });
            }
        });

    }

    public void loadImgList(){
        List<String> mTempData = new ArrayList<>();

        // Only a directory path yields entries; a plain file or a missing path leaves the temp
        // list empty.
        File imgDir = new File(mData.getFileSavePath());
        if(imgDir.isDirectory()){
            File[] files = imgDir.listFiles();
            for(File f:files){
                mTempData.add(f.getPath());
            }
        }
        // Change is judged by count alone: going from 3 files to 5 reloads, but replacing one file
        // with another keeps the count, so the grid stays as it was. While the directory is empty
        // both counts are 0, so the adapter is not created yet.
        if(mTempData.size()!=mListData.size()){
            mListData.clear();
            mListData.addAll(mTempData);
            if(mImgListAdapter==null){
                mImgListAdapter = new ImgDownloadAdapter(ImgDetailAct.this,mListData);
                mRv.setLayoutManager(new GridLayoutManager(ImgDetailAct.this,2));
                mRv.addItemDecoration(new MyItemDecoration());
                mRv.setAdapter(mImgListAdapter);
            }
            else {
                mImgListAdapter.reload(mListData);
            }
        }

    }
    public static void startAct(Context context, String taskId) {
        Intent intent = new Intent(context, ImgDetailAct.class);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHanlder.removeMessages(1002);
    }
}
