/*
 * Binds a list of DownloadInfo to item_complete rows. Each row shows a title, a formatted size and
 * the update time, and a tap picks one of two detail screens by the task's image flag, passing the
 * task id. The list is held by reference and replaced whole by reload, which redraws every row.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.act.ImgDetailAct;
import com.vallanex.clouddownload.ui.act.PlayDetailAct;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;

import java.util.List;

/**
 * Rows of the finished tasks. A tap opens ImgDetailAct for an image task and PlayDetailAct for
 * any other.
 */
public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so later edits by the caller show only after a notify call.
     */
    private List<DownloadInfo> mData;

    public CompleteAdapter(Context context, List<DownloadInfo> data) {
        mContext = context;
        mData = data;
    }

    public void reload(List<DownloadInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_complete, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DownloadInfo info = mData.get(position);
        // The page title wins. An empty title falls back to the file name, and an image with
        // neither gets the fixed image label on the next line.
        String name = TextUtils.isEmpty(info.getSourcePageTitle()) ? info.getFileName() : info.getSourcePageTitle();
        holder.nameTv.setText(TextUtils.isEmpty(name) && info.isImg() ? "图片" : name);
        // Images, and tasks whose size is unknown (zero or negative), show the bytes received so
        // far instead. For example, a file size of 0 with 2048 bytes downloaded shows the
        // formatted 2048.
        holder.sizeTv.setText(FileUtil.getFormatedFileSize(info.isImg() || info.getFileSize() <= 0 ? info.getTotalDownloaded() : info.getFileSize()));
        holder.timeTv.setText(info.getUpdateTime());
        holder.itemView.setOnClickListener(v -> {
            // info is captured on each bind, so a recycled holder gets a fresh listener for its
            // new row.
            if (info.isImg())
                ImgDetailAct.startAct(mContext, info.getTaskId());
            else
                PlayDetailAct.startAct(mContext, info.getTaskId());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView sizeTv;
        TextView timeTv;

        ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_complete_name_tv);
            sizeTv = view.findViewById(R.id.item_complete_size_tv);
            timeTv = view.findViewById(R.id.item_complete_time_tv);
        }
    }
}
