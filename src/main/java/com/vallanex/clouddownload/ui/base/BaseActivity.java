/*
 * Base activity that runs a fixed setup sequence in onCreate and cleans up in onDestroy. It sets
 * the subclass layout, styles the status bar, binds ButterKnife views, then calls four subclass
 * hooks in this order: initData, initView, initListen, processLogic. Any exception in that
 * sequence is logged and swallowed, so the hooks after it are skipped while the activity stays
 * open. setTitle and setRight wire a shared title bar, and both timer overloads queue delayed UI
 * work on one Timer that onDestroy cancels.
 */
package com.vallanex.clouddownload.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.utils.StatusBarUtil;
import com.vallanex.download.tool.LogcatHelper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AppCompatActivity {

    private static final int INVALID_VAL = -1;
    private Unbinder unbinder;
    private Timer mTimer;
    public interface OnBackListener {
        public boolean onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before ButterKnife.bind, because bind looks its views up in
            // the inflated content.
            setContentView(getContentId());
            Log.e("baseAct--->", getClass().getSimpleName());
            StatusBarUtil.setStateTitle(this);
            unbinder = ButterKnife.bind(this);
            initData(savedInstanceState);
            initView();
            initListen();
            processLogic();
        } catch (Exception e) {
            LogcatHelper.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * 加载layout
     */
    protected abstract int getContentId();

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化事件绑定
     */
    public abstract void initListen();

    /**
     * 逻辑处理
     */
    public abstract void processLogic();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder stays null when an exception came before bind was reached.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // A cancelled java.util.Timer throws IllegalStateException on any later schedule, so
        // timer() must not be called after onDestroy.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    protected void startActivity(Class<? extends AppCompatActivity> c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    public void setTitle(String title) {
        // The layout must contain title_name_tv and title_left_iv; otherwise findViewById returns
        // null and the setText call throws.
        TextView mTitleTv = findViewById(R.id.title_name_tv);
        mTitleTv.setText(title);
        ImageView mBackIv = findViewById(R.id.title_left_iv);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void setRight(String title,Runnable action){
        // title_right_iv is used as a TextView and is made visible only when this method is
        // called.
        TextView mRightTv = findViewById(R.id.title_right_iv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(title);
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    /**
     * Runs the runnable once on the UI thread after 1000 ms. All calls share mTimer, so onDestroy
     * cancels every pending one.
     */
    public void timer(final Runnable runnable){
        // The Timer is created on first use, and its single background thread runs the queued
        // tasks one after another.
        if (mTimer == null) mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(runnable);
            }
        },1000);
    }
    
    /**
     * Same as timer(runnable) but with a delay in milliseconds; time 500 runs the runnable half a
     * second later on the UI thread.
     */
    public void timer(final Runnable runnable,long time){
        if (mTimer == null) mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(runnable);
            }
        },time);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
