/*
 * Shows each parsed video from a shared list as a row with its name, size or duration, and four
 * actions: cast to a TV, download, play and copy the link. onCreateViewHolder inflates the row and
 * onBindViewHolder passes the position to ViewHolder.setData, which reads mData and wires that
 * row's buttons. Casting and downloading run only inside the callback given to
 * PayHelper.isThrough, then report the row index to the ICallBack from the constructor. Play and
 * copy act at once. reload swaps in new contents and redraws every row.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.dlan.ui.DLANAct;
import com.vallanex.clouddownload.dlan.util.ClingUtils;
import com.vallanex.clouddownload.inf.ICallBack;
import com.vallanex.clouddownload.ui.act.PlayAct;
import com.vallanex.clouddownload.utils.PayHelper;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.model.Result;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.parser.app.util.FileUtil;
import com.vallanex.download.parser.app.util.TimeUtil;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.NetWorkHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LinkInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public LinkInfoAdapter(List<VideoInfo> data,Context context,ICallBack iCallBack){
        this.mData = data;
        this.context = context;
        this.iCallBack = iCallBack;
    }

    /**
     * Clears and refills the list the constructor received instead of replacing the reference, so
     * the caller's list object ends up holding the new items. notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void reload(List<VideoInfo> data){
        this.mData.clear();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    private final List<VideoInfo> mData;

    private final Context context;

    private ICallBack iCallBack;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_link_info, parent, false);
        return new LinkInfoAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        LinkInfoAdapter.ViewHolder viewHolder = (LinkInfoAdapter.ViewHolder) holder;

        viewHolder.setData(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView mNameTv;

        private TextView mSizeTv;

        private TextView mTimeTv;

        private TextView mDlanTv;

        private TextView mPlayTv;

        private TextView mDownloadTv;

        private TextView mVideoType;

        private TextView mCopyLink;


        public ViewHolder(View view){
            super(view);
            mNameTv = view.findViewById(R.id.item_link_info_name_tv);

            mSizeTv = view.findViewById(R.id.item_link_info_size_tv);

            mTimeTv = view.findViewById(R.id.item_link_info_time_tv);

            mDlanTv = view.findViewById(R.id.item_link_info_dlan_tv);

            mPlayTv = view.findViewById(R.id.item_link_info_play_tv);

            mDownloadTv = view.findViewById(R.id.item_link_info_download_tv);

            mVideoType = view.findViewById(R.id.downloadingItemVideoType);

            mCopyLink = view.findViewById(R.id.item_link_info_copy_tv);

        }



        /**
         * Fills the row from mData at position and sets every click listener again, so a recycled
         * holder never keeps actions aimed at an earlier video.
         */
        @SuppressLint("SetTextI18n")
        public void setData(int position){

            VideoInfo videoInfo = mData.get(position);

            String format = videoInfo.getVideoFormat().getName();

            // A blank format name becomes 未知, and the title suffix and the m3u8 checks below see
            // that value.
            format = StringUtils.isBlank(format)?"未知":format;

            // The title prefers the source page title, falls back to the file name, then appends
            // the format; title 'News' with format mp4 gives 'News.mp4'.
            String showName = TextUtils.isEmpty(videoInfo.getSourcePageTitle())?videoInfo.getFileName()+"."+format :videoInfo.getSourcePageTitle()+"."+format;

            // A row is bound only when mData holds it, so this size check always passes and rows
            // are numbered from 1; position 2 shows 视频3：News.mp4.
            showName = mData.size() > 0?"视频"+(position+1)+"："+showName:showName;

            mNameTv.setText(showName);

            mVideoType.setText("MP4");

            // m3u8 streams show a duration (cast to int before formatting) and an unknown size;
            // every other format shows a formatted byte size and an unknown time.
            if ("m3u8".equals(format)){
                mTimeTv.setText("时间："+ TimeUtil.formatTime((int)videoInfo.getDuration()));
                mSizeTv.setText("大小："+"未知");
            }else{
                mTimeTv.setText("时间："+ "未知");
                mSizeTv.setText("大小："+ FileUtil.getFormatedFileSize(videoInfo.getSize()));
            }

            // the callback receives the row's 0-based index in mData
            int finalPosition = position;
            // format is reassigned above, so the listeners cannot capture it directly; they
            // capture this copy.
            String finalFormat = format;
            mDlanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the adapter's context is an Activity, otherwise the cast throws on
                    // click. The stats event, the cast (ClingUtils for m3u8, DLANAct otherwise)
                    // and the index callback run only if PayHelper invokes this callback.
                    PayHelper.getInstance().isThrough(true, (Activity) context, "", videoInfo.getSourcePageUrl(), 1, new NetWorkHelper.ICallBack() {
                        @Override
                        public void onCallBack(Result object) throws Exception {
                            BaiduMTJUtils.add(context,"tp_action","item");
                            Log.e("testKey",finalFormat);
                            if ("m3u8".equals(finalFormat)){
                                Log.e("testKey","1");
                                ClingUtils.startM3U8DLAN(context,videoInfo.getUrl());
                            }else{
                                DLANAct.startAct(context,videoInfo.getUrl());
                            }
                            iCallBack.onCallBack(finalPosition);
                        }
                    });
                }
            });

            int finalPosition1 = position;
            mDownloadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same gate as casting: the download task is added and the index reported only
                    // inside the PayHelper callback.
                    PayHelper.getInstance().isThrough(true, (Activity) context, "", videoInfo.getSourcePageUrl(), 1, new NetWorkHelper.ICallBack() {
                        @Override
                        public void onCallBack(Result object) throws Exception {
                            BaiduMTJUtils.add(context,"download_action","item");
                            DownloadInit.downloadManager.addTask(context,videoInfo);
                            iCallBack.onCallBack(finalPosition1);

                        }
                    });
                }
            });

            // Playing skips the PayHelper gate and never calls iCallBack.
            mPlayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaiduMTJUtils.add(context,"tp_action","item_play");
                    if ("m3u8".equals(finalFormat)){
                        Log.e("testKey","1");
                        ClingUtils.startM3U8Play(context,videoInfo.getUrl());
                    }else{
                        PlayAct.startAct(context,videoInfo.getUrl());
                    }

                }
            });

            mCopyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast shows before setPrimaryClip, so it appears even if writing the
                    // clip throws. Any exception, including a null clipboard service, is only
                    // printed.
                    try {
                        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip=ClipData.newPlainText("Label", videoInfo.getUrl());
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        manager.setPrimaryClip(clip);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


        }



    }
}
