/*
 * Shows one download task, finished or still running. It looks up the task by the id passed to
 * startAct and plays its media in an embedded player that resumes from a saved position for each
 * URL. It also shows the size, save path, time and name. A Handler loop calls setFileList once a
 * second to re-read the task and rebuild the file summary, and it keeps going until onDestroy
 * removes the pending message. The buttons delete the task and its files, copy the source link,
 * share or open the media, and pass a URL to DLANAct, either on the local web server or the source
 * URL. initView and initListen both read mData, so initData has to load it first.
 */
package com.vallanex.clouddownload.ui.act;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.view.VPlayView;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.model.EventBusMessage;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.DataParseTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.ProgressManager;

/**
 * 下载完成详情
 */
public class PlayDetailAct extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView mBackIv;
    @BindView(R.id.title_name_tv)
    TextView mNameTv;

    @BindView(R.id.player)
    VPlayView videoView;
    /**
     * Created in initView; onConfigurationChanged changes its hide delay, so it must exist before
     * a rotation arrives.
     */
    StandardVideoController controller;

    @BindView(R.id.ac_download_detail_size_tv)
    TextView mFileSizeTv;
    @BindView(R.id.ac_detail_play_btn)
    Button mShareBtn;
    @BindView(R.id.ac_detail_dlan_btn)
    Button mDlanBtn;
    @BindView(R.id.ac_detail_link_btn)
    Button mLinkBtn;

    @BindView(R.id.ac_detail_save_path)
    TextView mFilePathTv;
    @BindView(R.id.ac_detail_null_lin)
    LinearLayout mNullLin;
    @BindView(R.id.ac_download_detail_delete_btn)
    FloatingActionButton mDeleteFb;

    @BindView(R.id.ac_download_detail_type_tv)
    TextView mTimeTv;
    @BindView(R.id.ac_detail_play_lin)
    LinearLayout mMenuLin;

    /**
     * Task id taken from the launching intent; setFileList re-queries the database by it on every
     * tick.
     */
    private String mTaskId;
    /**
     * Task record; setFileList replaces it on every tick, so click handlers see the latest status.
     */
    private DownloadInfo mData;
    /**
     * True while in landscape, false in portrait; set in onConfigurationChanged.
     */
    private boolean mStateVideo;

    /**
     * Puts the id under the "taskId" extra, the same key initData reads back.
     */
    public static void startAct(Context context, String taskId){
        Intent intent = new Intent(context, PlayDetailAct.class);
        intent.putExtra("taskId",taskId);
        context.startActivity(intent);
    }


    /**
     * Message 1002 drives a refresh that repeats itself: each run calls setFileList and posts 1002
     * again with a 1000 ms delay. The loop stops only when onDestroy removes the pending message.
     */
    private Handler mHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1002:
                    setFileList();
                    mHanlder.sendEmptyMessageDelayed(1002,1000);
                    break;
            }
        }
    };


    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        // Starts the refresh loop; the first setFileList runs on a later turn of the main looper,
        // not inside this call.
        mHanlder.sendEmptyMessage(1002);

        mFileSizeTv.setText("大小："+ FileUtil.getFormatedFileSize(mData.getFileSize()));
        String dirPath = mData.getFileSavePath();
        // Strips the primary storage prefix for display, e.g. "/storage/emulated/0/Download/a.mp4"
        // is shown as "手机存储/Download/a.mp4".
        dirPath = dirPath.replace("/storage/emulated/0/","");
        mFilePathTv.setText(Html.fromHtml("<font color='#1DB1F5'>保存地址：</font>手机存储/"+dirPath));
        mTimeTv.setText(mData.getUpdateTime());
        String name = mData.getFileName();
        // A non-empty source page title is used instead of the file name, both in the title bar
        // and in the player header.
        if(!TextUtils.isEmpty(mData.getSourcePageTitle())){
            name = mData.getSourcePageTitle();
        }
        mNameTv.setText(name);

        // This URL string is also the key for saved progress, the target of the share button and
        // the key cleared on delete.
        String url = DataParseTools.getUrlByTaskInfo(mData);
        videoView.setUrl(url);
        controller = new StandardVideoController(this);
        controller.addDefaultControlComponent(name, false);
        videoView.setVideoController(controller);
        // Stores and restores the play position per URL in DBPlayHelper, so reopening the same
        // task resumes where playback stopped.
        videoView.setProgressManager(new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {
                DBPlayHelper.getInstance().addDataOrUpdate(url,progress);
            }
            @Override
            public long getSavedProgress(String url) {
                return DBPlayHelper.getInstance().getDataById(url);
            }
        });
        videoView.start();
        // 60*1000*60 ms is one hour, so in portrait the controls effectively stay visible;
        // onConfigurationChanged switches the delay on rotation.
        controller.setDismissTimeout(60*1000*60);
        controller.startFadeOut();
        controller.show();



    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the controls after 4 s (1000*4 ms); portrait goes back to the one-hour
        // delay. startFadeOut then restarts the hide timer with the new value.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            controller.setDismissTimeout(1000*4);
            mStateVideo = true;
        }else {
            controller.setDismissTimeout(1000*60*60);
            mStateVideo = false;
        }
        controller.startFadeOut();
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        mTaskId = getIntent().getStringExtra("taskId");
        // Loads the task record that initView and initListen read.
        mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void initListen() {
        mBackIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Captured once, so the delete and DLAN handlers use the save path from when the listeners
        // were set, even after setFileList replaces mData.
        final String dir = mData.getFileSavePath();

        mDeleteFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.show(PlayDetailAct.this,"提示",
                        "是否删除任务以及源文件？","确认","取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                try {
                                    // Removes the task from the download manager first, then
                                    // deletes its files on disk.
                                    DownloadInit.downloadManager.deleteTask(mData.getTaskId());
                                    // For this task type the save path is a base name, and the
                                    // media sits at base+".mp4", base+"1.mp4" or base+".mp3". Each
                                    // of these is deleted only if it exists; for other tasks the
                                    // save path itself is deleted.
                                    if (mData.isVV()) {
                                        String path1=dir+".mp4";
                                        String path2=dir+"1.mp4";
                                        String path3=dir+".mp3";
                                        if(new File(path1).exists()){
                                            FileUtil.deleteFile(path1);
                                        }
                                        if(new File(path2).exists()){
                                            FileUtil.deleteFile(path2);
                                        }
                                        if(new File(path3).exists()){
                                            FileUtil.deleteFile(path3);
                                        }
                                    }else {
                                        FileUtil.deleteFile(dir);
                                    }
                                    Log.e("debug_tag","stop_task");
                                    // Drops the saved play progress under the same URL key the
                                    // ProgressManager used.
                                    DBPlayHelper.getInstance().deleteDataByUrl(DataParseTools.getUrlByTaskInfo(mData));
                                    // Posts EventBusMessage 1101 on the default bus for
                                    // subscribers elsewhere.
                                    EventBus.getDefault().post(new EventBusMessage(1101));
                                    finish();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
            }
        });

        mLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String link = mData.getUrl();
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The stored link can hold several URLs joined by "%%%", and each joiner
                    // becomes a newline, e.g. "a%%%b" is copied as "a\nb".
                    ClipData clip = ClipData.newPlainText("Label", link.replaceAll("%%%","\n"));
                    Toast.makeText(PlayDetailAct.this,"复制成功",Toast.LENGTH_SHORT).show();
                    cmb.setPrimaryClip(clip);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        mShareBtn.setOnClickListener((view)->{

                // If the play URL is not an existing local file, such as a remote address, it is
                // shared as text; otherwise the file is opened in another app.
                String path = DataParseTools.getUrlByTaskInfo(mData);
                File file = new File(path);
                if(!file.exists()){
                     DataParseTools.shareText(PlayDetailAct.this,path);
                }else {
                    DataParseTools.openFileThirdApp(PlayDetailAct.this,path);
                }

        } );

        mDlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiduMTJUtils.add(PlayDetailAct.this,"tp_action","detail");
                String path = "";
                // There are four cases. A complete M3U8 task is served from the local web server
                // using its play URL, and another complete task uses its save path on that server.
                // An incomplete M3U8 task goes through ClingUtils with the source URL, and any
                // other incomplete task passes the source URL to DLANAct.
                if(mData.getStatus().equals("complete")){
                    if(mData.isM3U8()){
                        String url = DataParseTools.getUrlByTaskInfo(mData) ;
                        path = "http://127.0.0.1:"+DownloadInit.appConfig.webServerPort+url.replaceAll(SPUtils.getSavePath(),"");
                        DLANAct.startAct(PlayDetailAct.this,path);
                        return;
                    }
                    path = "http://127.0.0.1:"+DownloadInit.appConfig.webServerPort+dir.replaceAll(SPUtils.getSavePath(),"");
                }else {
                    if(mData.isM3U8()){
                        ClingUtils.startM3U8DLAN(PlayDetailAct.this,mData.getUrl());
                        return;
                    }
                    path = mData.getUrl();
                }
                DLANAct.startAct(PlayDetailAct.this,path);
            }
        });
    }

    /**
     * Re-reads the task and builds one summary entry per media file; the size of the resulting
     * list sets whether the empty hint is shown. Any exception is printed and that tick is
     * skipped, while the handler keeps posting again.
     */
    private void setFileList(){
        try{
            mData = DBDownloadHelper.getInstance().getDataById(mTaskId);
            List<FileListInfo> fileList = new ArrayList<>();

            File file = new File(mData.getFileSavePath());
            //m3u8设置
            if(mData.isM3U8()){
                // M3U8 tasks report the bytes downloaded so far, so the shown size grows while the
                // task runs.
                long fileSize = mData.getTotalDownloaded();
                FileListInfo info = new FileListInfo();
                info.setFileName(file.getName()+".mp4");
                info.setFileSize(FileUtil.getFormatedFileSize(fileSize));
                info.setFileType("m3u8");
                fileList.add(info);

                Log.e("123",FileUtil.getFormatedFileSize(fileSize));
                //图集设置
            }else if(mData.isImg()){
                // Image sets hide the action row and list each file in the save directory; a path
                // that is not a directory, or an empty directory, leaves the list empty.
                mMenuLin.setVisibility(View.GONE);
                if(file.isDirectory()){
                    File[] files = file.listFiles();
                    for(File file1: files){
                        FileListInfo info = new FileListInfo();
                        String fileName = file1.getName();
                        info.setFileName(fileName);
                        info.setFileSize(FileUtil.getFormatedFileSize(file1.length()));
                        // The type is the text after the last dot, e.g. "a.jpg" gives "jpg". A
                        // name without a dot gives the whole name, since lastIndexOf returns -1
                        // and the substring then starts at 0.
                        info.setFileType(fileName.substring(fileName.lastIndexOf(".")+1));
                        fileList.add(info);
                    }
                }
                //vv设置
            }else if(mData.isVV()){
                FileListInfo info = new FileListInfo();
                // Prefers base+".mp4" and falls back to base+"1.mp4", the same names the delete
                // handler removes.
                String name = mData.getFileSavePath()+".mp4";
                file = new File(name);
                if(!file.exists()){
                    file = new File(mData.getFileSavePath()+"1.mp4");
                }
                String fileName = file.getName();
                info.setFileName(fileName);
                info.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                info.setFileType(fileName.substring(fileName.lastIndexOf(".")+1));
                fileList.add(info);
                //普通设置
            }else {
                FileListInfo info = new FileListInfo();
                String fileName = file.getName();
                info.setFileName(fileName);
                info.setFileSize(FileUtil.getFormatedFileSize(file.length()));
                info.setFileType(fileName.substring(fileName.lastIndexOf(".")+1));
                fileList.add(info);
            }
            // Only the image branch can leave the list empty; every other branch adds exactly one
            // entry.
            if(fileList.size()==0){
                mNullLin.setVisibility(View.VISIBLE);
            }else {
                mNullLin.setVisibility(View.GONE);
            }

            boolean isPlay = videoView.getUrl().startsWith("http");
            if(isPlay){
                //特殊处理，在线播放
                DownloadInfo data =  DBDownloadHelper.getInstance().getDataById(mData.getTaskId());
                if(data.getStatus().equals("complete")){
                    videoView.getCurrentPosition();
                    DataParseTools.getUrlByTaskInfo(data);
                }
            }
    }catch (Exception e){
        e.printStackTrace();

    }

    }

    @Override
    protected int getContentId() {
        return R.layout.ac_play_detail;
    }


    @Override
    protected void onDestroy() {
        // Stops the player and removes pending 1002 messages so the refresh loop ends with the
        // activity.
        Log.e("lxy_test11","onDestroy111");
        releasePlay();
        mHanlder.removeMessages(1002);
        super.onDestroy();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // videoView is null after releasePlay, hence the check here and in onResume.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, e.g. to leave full screen; the activity handles it
        // only when the player returns false.
        if (videoView != null && !videoView.onBackPressed())
            super.onBackPressed();
    }



    /**
     * Pauses, releases and drops the player; setting the field to null makes a second call and the
     * lifecycle null checks skip it.
     */
    public void releasePlay() {
        if(videoView != null){
            Log.e("lxy_test11","videoView");
            videoView.pause();
            videoView.release();
            videoView = null;
        }
    }

}
