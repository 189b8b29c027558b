/*
 * Shows the first video of a list of parsed videos in an embedded player and starts its download
 * when the user asks. EventBus messages drive the screen: a set_son_video message carries the list
 * and switches between the hint, loading and player views, and video_destroy releases the player
 * and clears the list. The player is configured only while its tag is "t". After that the tag is
 * "f" until video_destroy sets it back. The download button asks for storage permission, then
 * either queues an http URL for the VideoSniffer, whose callback calls startDownload, or parses
 * the URL string as a JSON VideoInfo and calls startDownload directly.
 */
package com.vallanex.clouddownload.ui.fg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.common.ImageParm;
import com.vallanex.clouddownload.common.VmMessageEvent;
import com.vallanex.clouddownload.inf.UserEvent;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.clouddownload.ui.dialog.LinkInfoDialog;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.PayHelper;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.model.Result;
import com.vallanex.download.parser.app.VideoSniffer;
import com.vallanex.download.parser.app.entity.DetectedVideoInfo;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.parser.app.util.UUIDUtil;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.ui.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.VideoView;

@UserEvent
public class SonVideoFragment extends BaseFragment {

    @BindView(R.id.player)
    VideoView videoView;
    @BindView(R.id.videoContent)
    RelativeLayout videoContent;
    @BindView(R.id.fg_download_hint_lin)
    LinearLayout fgDownloadHintLin;
    @BindView(R.id.btnDown)
    Button btnDown;
    @BindView(R.id.btnList)
    CardView btnList;
    @BindView(R.id.btnListB)
    Button btnListB;
    @BindView(R.id.acSearchLoadLin)
    LinearLayout acSearchLoadLin;

    public static SonVideoFragment getInstance() {
        return new SonVideoFragment();
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_son_video;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListen() {
    }

    /**
     * 创建缩略图
     */
    class GetImageTask extends AsyncTask<ImageParm, Integer, Bitmap> {
        /**
         * Set on the background thread in doInBackground and read later in onPostExecute, which
         * runs after it on the main thread.
         */
        ImageView thumbImageView;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(ImageParm... parms) {  //第二步

            // Only the first ImageParm is used; any further ones passed to execute are ignored.
            thumbImageView = parms[0].getImageView();
            String url = parms[0].getUrl();
            return getVideoThumb(url);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {//第三步
            super.onPostExecute(bitmap);
            // A null bitmap means no frame could be read, so a black background takes the place of
            // the thumbnail.
            if (ObjectUtils.isEmpty(bitmap)) {
                thumbImageView.setBackgroundResource(R.color.black);
            } else {
                thumbImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * First entry of the latest non-empty list and the video btnDown downloads. It stays null
     * until such a list arrives, and an empty list later does not reset it.
     */
    VideoInfo value;
    /**
     * Replaced by each set_son_video event and cleared on video_destroy. LinkInfoDialog is given
     * this list.
     */
    List<VideoInfo> mData = new ArrayList<>();
    VideoSniffer mVideoSniffer;
    /**
     * Shared with mVideoSniffer, which gets it at construction. btnDown adds each http URL to it
     * after starting the sniffer.
     */
    LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue = new LinkedBlockingQueue<>();

    /**
     * Runs on the main thread so it can change views. Messages other than the three handled here
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String msg = event.getMessage();
        if (ObjectUtils.equals(msg, "set_son_video")) {
            mData = (List<VideoInfo>) event.getObj();
            // A null or empty list shows the hint, hides the download button and pauses playback.
            if (ObjectUtils.isEmpty(mData)) {
                fgDownloadHintLin.setVisibility(View.VISIBLE);
                acSearchLoadLin.setVisibility(View.GONE);
                btnDown.setVisibility(View.GONE);
                videoView.pause();
                return;
            }
            // The list button appears only when there is more than one video. For example, two
            // entries show it and one entry hides it.
            if (mData.size() > 1) {
                btnList.setVisibility(View.VISIBLE);
            } else {
                btnList.setVisibility(View.GONE);
            }

            value = mData.get(0);

          // A result whose URL suffix contains mp3 has no video, so it gets a short toast and is
          // treated like an empty list.
          String suffix = CommonUtils.parseSuffix(value.getUrl());
            if (suffix.contains("mp3")) {
                ToastUtils.showShort("链接无视频");
                fgDownloadHintLin.setVisibility(View.VISIBLE);
                acSearchLoadLin.setVisibility(View.GONE);
                btnDown.setVisibility(View.GONE);
                videoView.pause();
                return;
            }
            // The tag works as a flag. "t" means the player has no source yet, so a new
            // PrepareView, thumbnail task, URL and controller are set up. Otherwise the earlier
            // setup is kept and only the visibility changes below run.
            if (videoView.getTag().equals("t")) {

                PrepareView prepareView = new PrepareView(getActivity());
                prepareView.setClickStart();
                ImageView thumb = prepareView.findViewById(R.id.thumb);
                // The thumbnail frame is read off the main thread and then put into the prepare
                // view's thumb image.
                GetImageTask task = new GetImageTask();
                task.execute(new ImageParm(value.getUrl(), thumb));
                // Links from this host are played without extra headers. All others get the
                // request headers NetWorkHelper builds for that URL.
                if (value.getUrl().contains("qqaku.com")) {
                    videoView.setUrl(value.getUrl());
                } else {
                    Map<String, String> headDatas = NetWorkHelper.getInstance()
                            .getHeadMap(value.getUrl());
                    videoView.setUrl(value.getUrl(), headDatas);
                }
                StandardVideoController controller = new StandardVideoController(getContext());
                controller.addDefaultControlComponent("视频播放", false);
                controller.addControlComponent(prepareView);
                videoView.setVideoController(controller);
            }
            // Marks the player as set up, so later events do not replace its source until
            // video_destroy sets the tag back to "t".
            videoView.setTag("f");

            fgDownloadHintLin.setVisibility(View.GONE);
            acSearchLoadLin.setVisibility(View.GONE);

            btnDown.setVisibility(View.VISIBLE);
            videoContent.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        } else if (ObjectUtils.equals(msg, "video_destroy")) {
            // ObjectUtils.isNotEmpty is false for null, so nothing happens once the bound views
            // have been cleared.
            if (ObjectUtils.isNotEmpty(videoView)) {
                videoView.setTag("t");
                mData.clear();
                // Releasing the player together with the "t" tag makes the next set_son_video
                // build a fresh source and controller.
                videoView.release();
                videoContent.setVisibility(View.GONE);
                fgDownloadHintLin.setVisibility(View.GONE);
                acSearchLoadLin.setVisibility(View.VISIBLE);
            }
        } else if (ObjectUtils.equals(msg, "video_NULL")) {
            // Only swaps the loading view for the hint. The player and the list are left as they
            // are.
            fgDownloadHintLin.setVisibility(View.VISIBLE);
            acSearchLoadLin.setVisibility(View.GONE);
        }
    }

    /**
     * 播放下载数据的下载视频回调
     * @param value
     */
    public void startDownload(VideoInfo value) {
        // Called from the sniffer callback and from the permission callback, so the work is posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The task is added only when PayHelper.isThrough calls back. The video's source
                // page URL is passed in, and the callback records an event before handing the
                // video to the download manager.
                PayHelper.getInstance().isThrough(false, (Activity) SonVideoFragment.this.getContext(), "", value.getSourcePageUrl(), 1,
                        new NetWorkHelper.ICallBack() {
                            @Override
                            public void onCallBack(Result entity) throws Exception {
                                BaiduMTJUtils.add(SonVideoFragment.this.getContext(), "qsy_tj", "下载视频");
                                DownloadInit.downloadManager.addTask(SonVideoFragment.this.getActivity(), value);
                            }
                        });
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach this fragment only
        // between those two calls.
        EventBus.getDefault().register(this);
        videoContent.setVisibility(View.GONE);

        fgDownloadHintLin.setVisibility(View.VISIBLE);

        videoContent.setVisibility(View.GONE);
        btnList.setVisibility(View.GONE);

        // The sniffer hands each video it finds to startDownload.
        mVideoSniffer = new VideoSniffer(detectedTaskUrlQueue, videoInfo -> {
            //下载
            startDownload(videoInfo);
        });

        btnDown.setOnClickListener(view -> {

            LoadDialog loadDialog = new LoadDialog(getContext());
            loadDialog.show();
            // The loading dialog closes after 2000 ms whatever the permission result or download
            // outcome; then the timer's thread ends.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    timer.cancel();
                }
            }, 2000);

            // Requests all-files storage access. Only onGranted goes on to the download.
            XXPermissions.with(getContext())
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // value is still null if no non-empty list has been received yet.
                            if (ObjectUtils.isEmpty(value)) {
                                ToastUtils.showShort("下载地址为空");

                                return;
                            }

                            try {

                                String pageTitle = value.getSourcePageTitle();
                                // A blank title is replaced by a generated UUID so the download
                                // still has a name.
                                if (StringUtils.isBlank(pageTitle)) {
                                    pageTitle = UUIDUtil.genUUID();
                                }
                                String url = value.getUrl();

                                //如果是没有被解析,解析下载
                                if (url.startsWith("http")) {
                                    // An address starting with http still needs sniffing. The
                                    // sniffer is started, then the address is queued as both page
                                    // and video URL along with the title. Any other string is
                                    // parsed below as a VideoInfo stored as JSON.
                                    mVideoSniffer.startSniffer();
                                    detectedTaskUrlQueue.add(new DetectedVideoInfo(url, url, pageTitle));

                                } else {
                                    //播放下载
                                    VideoInfo info = DataParseTools.gson.fromJson(url, VideoInfo.class);
                                    // The title chosen above overrides the one inside the parsed
                                    // JSON.
                                    info.setSourcePageTitle(pageTitle);
                                    startDownload(info);
                                }


                            } catch (Exception e) {
                                // Any failure here, such as malformed JSON or a null URL, is
                                // printed and shown as a failure toast.
                                e.printStackTrace();
                                ToastUtils.showShort("下载失败");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial is only logged, using the flag XXPermissions passes; no
                            // download starts.
                            LogUtils.d(never);

                        }
                    });
        });


        // Shows the whole current list, not only the first entry that plays.
        btnListB.setOnClickListener(view -> {
            LinkInfoDialog linkInfoDialog = new LinkInfoDialog(getContext(), mData, null);
            linkInfoDialog.show();
        });


    }

    /**
     * 根据视频的URL获取视频的缩略图
     *
     * @param videoPath 视频路径
     * @return Bitmap
     */
    public Bitmap getVideoThumb(String videoPath) {
        // Reads the frame closest to 3 s (3,000,000 µs, since getFrameAtTime takes microseconds).
        // If that gives null, it tries 30 s (30,000,000 µs). Exceptions from the first attempt are
        // printed and fall through to the second.
        MediaMetadataRetriever media = null;
        Bitmap bitmap = null;
        try {
            media = new MediaMetadataRetriever();
            // The overload with a header map is used from API 14 on. The map is empty, so no extra
            // headers are sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                media.setDataSource(videoPath, new HashMap<String, String>());
            else
                media.setDataSource(videoPath);
            bitmap = media.getFrameAtTime(3000000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            bitmap = media.getFrameAtTime(30000000, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        try {
            // A failing release is only printed, so the frame read so far is still returned.
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void processLogic() throws Exception {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Playback paused when the fragment was hidden goes on.
            if (ObjectUtils.isNotEmpty(videoView)) {
                videoView.resume();
            }
        } else {
            // Pausing when hidden keeps the player from running off screen.
            if (ObjectUtils.isNotEmpty(videoView))
                videoView.pause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field can be null after the binding's unbind has cleared it.
        if (ObjectUtils.isNotEmpty(videoView))
            videoView.release();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
