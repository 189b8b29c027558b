/*
 * Plays one video URL passed in the launch intent and resumes from saved progress. startAct puts
 * the URL into the intent and initData reads it. initView sets up a VideoView with a standard
 * controller and a ProgressManager backed by DBPlayHelper, then starts playback. The lifecycle
 * methods pause, resume and release the player.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBPlayHelper;
import com.vallanex.clouddownload.ui.base.BaseActivity;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.ProgressManager;
import xyz.doikki.videoplayer.player.VideoView;

public class PlayAct extends BaseActivity {

    @BindView(R.id.player) VideoView videoView;
    String mUrl;
    @Override
    public void initData(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void initView() {
        // The "url" extra must be present; without it mUrl is null and contains throws.
        if (mUrl.contains("qqaku.com")) {
            videoView.setUrl(mUrl);
        } else {
            videoView.setUrl(mUrl);
        }
        StandardVideoController controller = new StandardVideoController(this);
        // Adds the stock control components, with the title text and false as the second argument.
        controller.addDefaultControlComponent("视频播放", false);
        videoView.setVideoController(controller);

        //设置进度管理器，用于保存播放进度
        videoView.setProgressManager(new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {
                DBPlayHelper.getInstance().addDataOrUpdate(url, progress);
            }

            @Override
            public long getSavedProgress(String url) {
                return DBPlayHelper.getInstance().getDataById(url);
            }
        });
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) videoView.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, while the view is still attached.
        if (videoView != null) videoView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player handles the back press first; only when its onBackPressed returns false does
        // the activity close.
        if (videoView != null && !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }


    public static void startAct(Context context, String url) {
        Log.e("debug_tag", url);
        Intent intent = new Intent(context, PlayAct.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.ac_test;
    }

    @Override
    public void initListen() {

    }

    @Override
    public void processLogic() {

    }
}
