/*
 * Shows one download task, found by the "taskId" extra, and keeps its file list current while the
 * screen is open. initData loads the task record into mData, and initView and initListen read it,
 * so initData must run first. initView fills the static fields and starts a handler loop:
 * setFileList reloads the record and rebuilds the list every second until onDestroy clears the
 * pending message. initListen wires delete, share, copy, play and DLNA cast. Each listener reads
 * whatever mData holds at click time, but the save path is captured once when the listeners are
 * set.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBPlayHelper;
import com.vallanex.clouddownload.dlan.ui.DLANAct;
import com.vallanex.clouddownload.dlan.util.ClingUtils;
import com.vallanex.clouddownload.model.FileListInfo;
import com.vallanex.clouddownload.ui.adapter.DlDetailAdapter;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.model.EventBusMessage;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskDetailAct extends BaseActivity {

    @BindView(R.id.ac_download_detail_name_tv)
    TextView mFileNameTv;

    @BindView(R.id.ac_download_detail_size_tv)
    TextView mFileSizeTv;

    @BindView(R.id.ac_detail_play_btn)
    Button mPlayBtn;

    @BindView(R.id.ac_detail_dlan_btn)
    Button mDlanBtn;

    @BindView(R.id.ac_detail_save_path)
    TextView mFilePathTv;

    @BindView(R.id.ac_download_detail_rv)
    RecyclerView mFileRv;

    @BindView(R.id.ac_detail_null_lin)
    LinearLayout mNullLin;

    @BindView(R.id.ac_download_detail_share_btn)
    FloatingActionButton mShareFb;

    @BindView(R.id.ac_download_detail_delete_btn)
    FloatingActionButton mDeleteFb;

    @BindView(R.id.ac_download_detail_copy_btn)
    FloatingActionButton mCopyFb;

    @BindView(R.id.ac_download_detail_type_tv)
    TextView mTypeTv;

    @BindView(R.id.ac_detail_play_lin)
    LinearLayout mMenuLin;

    /**
     * Task record, replaced on every refresh by setFileList, so the click handlers act on the
     * latest status and flags.
     */
    private DownloadInfo mData;
    /**
     * Created on the first setFileList call, then reused through reload on later ticks.
     */
    private DlDetailAdapter dlDetailAdapter;
    /**
     * Kept so each refresh can fetch the record again by id.
     */
    private String mTaskId;


    // Refreshes the file list once per second while the screen is open
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1002 is the only message handled; each run reposts itself 1000 ms later, so one
            // initial send keeps the loop going.
            if (msg.what == 1002) {
                setFileList();
                mHanlder.sendEmptyMessageDelayed(1002, 1000);
            }
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.ac_task_detail;
    }

    @Override
    public void initData(Bundle bundle) {
        // Set by startAct below.
        mTaskId = getIntent().getStringExtra("taskId");
        mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
    }

    @Override
    public void initView() {
        setTitle("任务详情");
        // Only posts the message, so the first list build runs on the main thread after initView
        // returns.
        mHanlder.sendEmptyMessage(1002);
        // Uses the source page title when one exists, and falls back to the file name when it is
        // null or empty.
        mFileNameTv.setText(TextUtils.isEmpty(mData.getSourcePageTitle()) ? mData.getFileName() : mData.getSourcePageTitle());
        mFileSizeTv.setText(FileUtil.getFormatedFileSize(mData.getFileSize()));
        // Drops the primary shared-storage prefix so the path is shown relative to phone storage,
        // e.g. "/storage/emulated/0/Download/a.mp4" becomes "Download/a.mp4".
        String dirPath = mData.getFileSavePath().replace("/storage/emulated/0/", "");
        mFilePathTv.setText(Html.fromHtml("<font color='#1DB1F5'>保存地址：</font>手机存储/" + dirPath));
        // Only the exact status "complete" gets the local-play label; any other status gets the
        // online-play label.
        if (mData.getStatus().equals("complete")) {
            mPlayBtn.setText("本地播放");
        } else {
            mPlayBtn.setText("在线播放");
        }
    }


    @Override
    public void initListen() {
        // Captured once here, so delete and cast use this path even after refreshes swap in a new
        // mData.
        String fileSavePath = mData.getFileSavePath();
        mDeleteFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.show(TaskDetailAct.this, "提示", "是否删除任务以及源文件？", "确认", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                try {
                                    // Removes the task from the download manager, then its files,
                                    // then its play-history row, then notifies and closes; if a
                                    // step throws, the later steps are skipped and the screen
                                    // stays open.
                                    DownloadInit.downloadManager.deleteTask(mData.getTaskId());
                                    // For these tasks the save path is a base name, and up to
                                    // three sibling files are removed, each only if it exists,
                                    // e.g. base "/d/v" gives "/d/v.mp4", "/d/v1.mp4" and
                                    // "/d/v.mp3".
                                    if (mData.isVV()) {
                                        String filePath = fileSavePath + ".mp4";
                                        String filePath1 = fileSavePath + "1.mp4";
                                        String filePath2 = fileSavePath + ".mp3";
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            FileUtil.deleteFile(filePath);
                                        }
                                        File file1 = new File(filePath1);
                                        if (file1.exists()) {
                                            FileUtil.deleteFile(filePath1);
                                        }

                                        File file2 = new File(filePath2);
                                        if (file2.exists()) {
                                            FileUtil.deleteFile(filePath2);
                                        }
                                    } else {
                                        FileUtil.deleteFile(fileSavePath);
                                    }
                                    Log.e("debug_tag", "stop_task");
                                    // Play-history rows are keyed by the same URL that
                                    // getUrlByTaskInfo gives to play and share.
                                    DBPlayHelper.getInstance().deleteDataByUrl(DataParseTools.getUrlByTaskInfo(mData));
                                    // Tells EventBus subscribers, with code 1101, that the
                                    // deletion has finished.
                                    EventBus.getDefault().post(new EventBusMessage(1101));
                                    finish();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                return false;
                            }
                        });
            }
        });
        mShareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same value is treated as a path: if no file exists there it is shared as
                // text, otherwise it is opened in another app.
                String filePath = DataParseTools.getUrlByTaskInfo(mData);
                File file = new File(filePath);
                if (!file.exists()) {
                    DataParseTools.shareText(TaskDetailAct.this, filePath);
                } else {
                    DataParseTools.openFileThirdApp(TaskDetailAct.this, filePath);
                }
            }
        });

        mCopyFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The stored URL can join several links with "%%%", and each marker becomes a
                    // newline, e.g. "a%%%b" is copied as "a\nb".
                    ClipData myClip = ClipData.newPlainText("Label", mData.getUrl().replaceAll("%%%", "\n"));
                    Toast.makeText(TaskDetailAct.this, "复制成功", Toast.LENGTH_SHORT).show();
                    cmb.setPrimaryClip(myClip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mPlayBtn.setOnClickListener(view -> {
            try {

                // Any exception from starting playback is caught, and its message is shown in a
                // toast.
                PlayAct.startAct(this, DataParseTools.getUrlByTaskInfo(mData));

            } catch (Exception e) {
                ToastUtil.showToast(this, "文件播放失败" + e.getMessage());
                e.printStackTrace();
            }

        });
        mDlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiduMTJUtils.add(TaskDetailAct.this, "tp_action", "detail");
                // Completed tasks are cast from the app's local web server. The save-root prefix
                // is removed from the file path and the rest is appended to the server URL on
                // webServerPort, e.g. root "/s" and file "/s/a.mp4" give ".../a.mp4" on that port.
                boolean completed = mData.getStatus().equals("complete");
                String url = null;
                boolean m3U8 = mData.isM3U8();

                if (completed) {
                    // Completed M3U8 tasks take their path from getUrlByTaskInfo instead of the
                    // captured save path.
                    if(m3U8){
                        url=DataParseTools.getUrlByTaskInfo(mData).replaceAll(SPUtils.getSavePath(), "");
                    }else{
                        url = fileSavePath.replaceAll(SPUtils.getSavePath(), "");
                    }
                    url = "http://127.0.0.1:" + DownloadInit.appConfig.webServerPort + url;
                } else {
                    // An unfinished M3U8 task is handed to ClingUtils and returns without opening
                    // DLANAct; other unfinished tasks cast their source URL directly.
                    if (m3U8) {
                        ClingUtils.startM3U8DLAN(TaskDetailAct.this, mData.getUrl());
                        return;
                    } else {
                        url = mData.getUrl();
                    }
                }
                DLANAct.startAct(TaskDetailAct.this, url);
            }
        });
    }

    /**
     * Builds the intent with the "taskId" extra that initData reads.
     */
    public static void startAct(Context context, String taskId) {
        Intent intent = new Intent(context, TaskDetailAct.class);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    /**
     * Reloads the record, sets the type label and builds one list for the task's kind. Exceptions
     * are caught here, so handleMessage still reposts and the loop keeps running.
     */
    private void setFileList() {

        try {
            mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
            mTypeTv.setText("类型：" + mData.getFileExtension());

            List<FileListInfo> datas = new ArrayList<>();
            File dirF = new File(mData.getFileSavePath());

            if (mData.isM3U8()) {
                // Size comes from the bytes the record reports as downloaded, not from a file on
                // disk; the single entry is named after the save directory plus ".mp4".
                long downSize = mData.getTotalDownloaded();
                FileListInfo fileListInfo = new FileListInfo();
                fileListInfo.setFileName(dirF.getName() + ".mp4");
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(downSize));
                fileListInfo.setFileType("m3u8");
                datas.add(fileListInfo);
                Log.e("123", FileUtil.getFormatedFileSize(downSize));
            } else if (mData.isImg()) {
                // Image tasks hide the play and cast menu, overwrite the type label, and list
                // every file in the save directory.
                mTypeTv.setText("类型：图片");
                mMenuLin.setVisibility(View.GONE);
                // If the path is not a directory the list stays empty, and the empty view is shown
                // below.
                if (dirF.isDirectory()) {
                    File[] files = dirF.listFiles();
                    for (File file : files) {
                        FileListInfo fileListInfo = new FileListInfo();
                        String name = file.getName();
                        fileListInfo.setFileName(name);
                        fileListInfo.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                        // The type is the text after the last dot; a name with no dot gives index
                        // -1, so the whole name is used.
                        fileListInfo.setFileType(name.substring(name.lastIndexOf(".") + 1));
                        datas.add(fileListInfo);
                    }
                }
            } else if (mData.isVV()) {
                FileListInfo fileListInfo = new FileListInfo();
                // Shows the ".mp4" file if it exists, otherwise the "1.mp4" one; File.length
                // returns 0 for a file that does not exist.
                File file = new File(mData.getFileSavePath() + ".mp4");
                if (!file.exists()) {
                    file = new File(mData.getFileSavePath() + "1.mp4");
                }
                String name = file.getName();
                fileListInfo.setFileName(name);
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                fileListInfo.setFileType(name.substring(name.lastIndexOf(".") + 1));
                datas.add(fileListInfo);
            } else {
                // For any other task the save path is the file itself.
                FileListInfo fileListInfo = new FileListInfo();
                String name = dirF.getName();
                fileListInfo.setFileName(name);
                fileListInfo.setFileSize(FileUtil.getFormatedFileSize(dirF.length()));
                fileListInfo.setFileType(name.substring(name.lastIndexOf(".") + 1));
                datas.add(fileListInfo);
            }
            // Only the image branch can leave the list empty; every other branch adds exactly one
            // entry.
            if (datas.size() == 0) {
                mNullLin.setVisibility(View.VISIBLE);
            } else {
                mNullLin.setVisibility(View.GONE);
            }
            // The first refresh attaches the adapter and layout manager; later refreshes only
            // reload the data.
            if (dlDetailAdapter == null) {
                dlDetailAdapter = new DlDetailAdapter(datas, this);
                mFileRv.setAdapter(dlDetailAdapter);
                mFileRv.setLayoutManager(new LinearLayoutManager(this));
            } else {
                dlDetailAdapter.reload(datas);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending message ends the refresh loop, so setFileList does not run after
        // destroy.
        mHanlder.removeMessages(1002);
    }
}
