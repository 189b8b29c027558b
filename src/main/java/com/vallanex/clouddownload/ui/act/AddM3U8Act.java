/*
 * Screen where the user pastes a media link and waits for a downloadable address to be detected. A
 * granted OK tap records a start time, queues the link for the VideoSniffer started in initData,
 * and opens an empty LinkInfoDialog. The sniffer callback clears the start time on the main thread
 * and loads its single result into the dialog. A handler tick every second dismisses the dialog
 * with a notice once more than 30 seconds pass with no result. onDestroy stops both the sniffer
 * and the tick.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.dialog.LinkInfoDialog;
import com.vallanex.download.parser.app.VideoSniffer;
import com.vallanex.download.parser.app.entity.DetectedVideoInfo;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.parser.app.util.UUIDUtil;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.PermissionsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class AddM3U8Act extends BaseActivity {

    /**
     * Handed to the sniffer in initData; each granted OK tap adds one entry to it.
     */
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue = new LinkedBlockingQueue<>();
    private VideoSniffer mVideoSniffer;
    /**
     * Replaced by a new dialog on each granted OK tap; the sniffer callback and the timeout tick
     * act on whichever dialog was created last.
     */
    private LinkInfoDialog linkInfoDialog;
    private Context mContext;

    @BindView(R.id.ac_add_magnet_ed)
    EditText mEd;
    @BindView(R.id.ac_add_magnet_ok)
    Button mOK;

    @BindView(R.id.ac_add_magnet_clear_iv)
    ImageView mClearIv;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null) {
                return;
            }
            // The clear icon is shown only while the field holds text and is hidden once it is
            // empty.
            if (s.length() > 0) {
                mClearIv.setVisibility(View.VISIBLE);
            } else {
                mClearIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Start time of the pending detection in milliseconds; 0 means nothing is pending, which keeps
     * the timeout check from firing.
     */
    private long mDelayedTime = 0;
    // 每秒检查一次，超时未检测到下载地址则提示
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                long delayed = System.currentTimeMillis() - mDelayedTime;
                // Example: a tap at time t stores t, and the first tick more than 30000 ms later
                // dismisses the dialog; resetting to 0 keeps the prompt from repeating on later
                // ticks.
                if (0 != mDelayedTime && delayed > 30 * 1000) {//30秒获取不到
                    linkInfoDialog.dismiss();
                    MessageDialog.show(AddM3U8Act.this, "提示", "未检测到下载地址，请确认链接是否为m3u8/mp4/flv/f4v/mpeg等资源链接");
                    mDelayedTime=0;
                }
                // The tick reschedules itself every second for the activity's whole life, pending
                // or not; onDestroy removes the queued message.
                mHandler.sendEmptyMessageDelayed(1001, 1 * 1000);
            }

        }
    };

    @Override
    protected int getContentId() {
        return R.layout.ac_add_m3u8;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContext=this;
        mVideoSniffer = new VideoSniffer(detectedTaskUrlQueue, new VideoSniffer.IDetectedDataCallBack() {
            @Override
            public void detectedResult(VideoInfo videoInfo) {
                // Results are handled through runOnUiThread, so mDelayedTime and the dialog change
                // only on the main thread, where the handler also reads them.
                AddM3U8Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDelayedTime = 0;//已检测到下载地址，停止超时计时
                        List<VideoInfo> list = new ArrayList<>();
                        list.add(videoInfo);
                        // Each result replaces the dialog's list with that one item rather than
                        // adding to it.
                        linkInfoDialog.reload(list);
                    }
                });
            }

        });
        mVideoSniffer.startSniffer();
        // Starts the once-per-second tick; it has no effect until an OK tap sets mDelayedTime.
        mHandler.sendEmptyMessage(1001);
    }

    @Override
    public void initView() {
        setTitle("新增下载");
    }

    @Override
    public void initListen() {
        setTitle("M3U8下载");
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEd.setText("");
            }
        });
        mEd.addTextChangedListener(textWatcher);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detection starts only if the permission request is granted; onDenied is empty,
                // so a refusal queues nothing and opens no dialog.
                PermissionsUtils.reqManagePermissions(AddM3U8Act.this, new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        BaiduMTJUtils.add(AddM3U8Act.this, "download_action", "AddM3U8Act");
                        // The time is set before queueing, so the 30-second limit covers the whole
                        // detection.
                        mDelayedTime = System.currentTimeMillis();
                        String s = mEd.getText().toString();
                        // The typed text is passed unchanged as both of the first two arguments,
                        // with a fresh UUID; empty text is queued as well.
                        detectedTaskUrlQueue.add(new DetectedVideoInfo(s, s, UUIDUtil.genUUID()));
                        List<VideoInfo> list = new ArrayList<>();
                        // The dialog opens with an empty list and is filled later by the sniffer
                        // callback.
                        linkInfoDialog = new LinkInfoDialog(AddM3U8Act.this, list);
                        linkInfoDialog.show();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sniffer and any queued tick so that neither acts on the finished activity.
        mVideoSniffer.stopSniffer();
        mHandler.removeMessages(1001);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
