/*
 * Shows a full-screen splash with an animated logo, then moves on to MainAct once startup work has
 * finished. The flow runs from onCreate to the callback given to CommonUtils.showPriDialog, which
 * runs deleteTask and getNavigationData. The network callback stores the navigation result and
 * posts message 1 with a one-second delay, and the handler then calls openMain, which starts
 * MainAct and finishes the splash. Window setup in onCreate chooses between the platform cutout
 * mode and a reflective vendor flag call, depending on OSUtils.isMiui().
 */
package com.vallanex.clouddownload.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vallanex.clouddownload.MainAct;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.model.Result;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;
import com.vallanex.download.parser.app.util.M3U8Util;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.OSUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SplashActivity extends Activity {

    ImageView mNameIv;

    /**
     * Created on the UI thread, so it uses the main looper; only what == 1 is acted on, and the
     * message posted by getNavigationData is the only one sent, making it the sole route to
     * openMain.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if(message.what == 1){
                openMain();
            }
        }
    };

    /** Leaving the splash during the delay drops the pending opening of the main screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * finish() drops the splash from the back stack, so Back from MainAct does not return here;
     * any exception is only logged, leaving the splash on screen.
     */
    private void openMain(){
        try {
            Intent intent = new Intent();
            intent.setClass(this, MainAct.class);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();

        // The cutout mode field exists only from API 28 (P); the try keeps a failing window update
        // from aborting onCreate.
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_splash);

        // When OSUtils.isMiui() returns true, the reflective extra-flags call is used instead of
        // the platform cutout mode.
        if(!OSUtils.isMiui()){
            setGoogleNotch();
        }else{
            setMIUINotch();
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mNameIv = findViewById(R.id.ac_we_tv);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1500);

        mNameIv.setVisibility(View.VISIBLE);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.alipo_we);
        mNameIv.startAnimation(shake);

        // deleteTask and getNavigationData run only inside this callback, so no task reset or
        // navigation request happens until showPriDialog invokes it.
        CommonUtils.showPriDialog(this, new Runnable() {
            @Override
            public void run() {
                deleteTask();
                getNavigationData();
            }
        });


    }

    /**
     * Nothing else posts message 1, so if this callback never fires the splash stays on screen;
     * the response data is stored under NAVIGATION_KEY before the delayed switch is scheduled.
     */
    public void getNavigationData(){
        NetWorkHelper.getInstance().requestByXutils(NetWorkHelper.getInstance().getXParams(
                com.vallanex.clouddownload.utils.APICommon.GET_NAVIGATION), new NetWorkHelper.ICallBackByString() {
            @Override
            public void onCallBack(Result result) throws Exception {
                SPUtils.putData("NAVIGATION_KEY", result.getData());
                // Waits one second after the data is stored before the handler opens the main
                // screen.
                mhandler.sendMessageDelayed(mhandler.obtainMessage(1),1000);
            }
        });
    }


    private void setGoogleNotch(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * addExtraFlags is looked up by reflection, so where Window has no such method getMethod
     * throws and the only effect is a log line.
     */
    private void setMIUINotch(){
        try
        {
            Window window = getWindow();
            // MIUI extra flags for drawing into the notch area
            int flag = 1792;
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, flag);
        }
        catch (Exception e)
        {
            Log.i("launch", "addExtraFlag not found.");
        }
    }

    /**
     * Every task from getDownloadData is set to "pause" and written back, so stored tasks start
     * out paused. Then, for each completed M3U8 task whose save path exists, FileUtil.deleteTsFile
     * runs with M3U8Util.refMedia as its callback. A single try covers both loops, so an exception
     * on one task skips every task after it.
     */
    public void deleteTask(){
        try {
            for(DownloadInfo d : DBDownloadHelper.getInstance().getDownloadData()){
                d.setStatus("pause");
                DBDownloadHelper.getInstance().addOrUpdate(d);
            }
            List<DownloadInfo> data = DBDownloadHelper.getInstance().getCompleteData();
            for(DownloadInfo d : data){
                // Prefers the source page title and falls back to the file name when the title is
                // null or empty.
                String taskName = TextUtils.isEmpty(d.getSourcePageTitle())?d.getFileName():d.getSourcePageTitle();
                File saveFile = new File(d.getFileSavePath());
                if(d.isM3U8()&& saveFile.exists()){
                    FileUtil.deleteTsFile(d.getFileSavePath(), taskName, new Runnable() {
                        @Override
                        public void run() {
                            M3U8Util.refMedia();
                        }
                    });
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 隐藏状态栏，全屏显示
     */
    protected void hideBottomUIMenu() {
        // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar; LAYOUT_STABLE keeps the content layout
        // from shifting as the system bars show or hide.
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
    }

}
